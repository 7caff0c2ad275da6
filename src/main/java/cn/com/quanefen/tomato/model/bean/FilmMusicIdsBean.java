/*
 * Holds a list of music IDs. FilmTemplateBean fills it by parsing its own filmMusicJson, and a
 * music category's filmMusicJson, through IssJsonToBean. Each ID is then resolved with
 * DBUtil.getFilmMusicByMusicId, and getFilmMusic uses only the first ID.
 */
package cn.com.quanefen.tomato.model.bean;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 保存{@link FilmMusicBean#musicId}数据
 */
public class FilmMusicIdsBean extends BaseBean<FilmMusicIdsBean /* 模版音乐ID bean */> {

    private static final long serialVersionUID = 1L;

    /**
     * 音乐ID列表<br>
     */
    public ArrayList<String> filmMusicIds;

    @Override
    public FilmMusicIdsBean parseJSON(JSONObject jsonObj) {
        return null;
    }

    @Override
    public JSONObject toJSON() {
        return null;
    }

    @Override
    public FilmMusicIdsBean cursorToBean(Cursor c) {
        return this;
    }

    @Override
    public ContentValues beanToValues() {
        return null;
    }

}
