/*
 * Holds the music category IDs that FilmTemplateBean.getMusicList parses from
 * filmTemplateMusicClassJson. Each ID is resolved to a FilmTemplateMusicClassBean, and its
 * position in the list plus one becomes the index given to that category's music.
 */
package cn.com.quanefen.tomato.model.bean;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 保存{@link FilmTemplateMusicClassBean#filmTemplateMusicClassId}数据
 */
public class FilmTemplateMusicIdsBean extends BaseBean<FilmTemplateMusicIdsBean /* 模版音乐ID bean */> {

    private static final long serialVersionUID = 1L;

    /**
     * 模版音乐分类ID列表，用于分组音乐<br>
     */
    public ArrayList<String> filmTemplateMusicClassIds;

    @Override
    public FilmTemplateMusicIdsBean parseJSON(JSONObject jsonObj) {
        return null;
    }

    @Override
    public JSONObject toJSON() {
        return null;
    }

    @Override
    public FilmTemplateMusicIdsBean cursorToBean(Cursor c) {
        return this;
    }

    @Override
    public ContentValues beanToValues() {
        return null;
    }

}
