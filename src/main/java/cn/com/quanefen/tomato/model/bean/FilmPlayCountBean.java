/*
 * Pairs a film ID with how many times that film has been played. Both values are kept as strings,
 * so a caller that needs to compare or add to playCount must parse it into a number first.
 */
package cn.com.quanefen.tomato.model.bean;

import android.content.ContentValues;
import android.database.Cursor;

import org.json.JSONObject;

/**
 * 一个{@link FilmBean}对应的播放次数<br>
 */
public class FilmPlayCountBean extends BaseBean<FilmPlayCountBean> {
    private static final long serialVersionUID = 1L;

    /**
     * filmId<br>
     */
    public String filmId;

    /**
     * 播放次数<br>
     */
    public String playCount;

    @Override
    public FilmPlayCountBean parseJSON(JSONObject jsonObj) {
        return null;
    }

    @Override
    public JSONObject toJSON() {
        return null;
    }


    @Override
    public FilmPlayCountBean cursorToBean(Cursor c) {
        return null;
    }

    @Override
    public ContentValues beanToValues() {
        return null;
    }

}
