/*
 * Top-level film description: client and device strings, template and background-music settings,
 * then the opening elements, the main elements and the ending group. The three sections start null
 * and must be assigned before they are read. The inherited database and JSON hooks return null or
 * this.
 */
package cn.com.quanefen.tomato.model.bean;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 电影素材片尾 片头JSON
 * <p/>
 * leaderElements 片头
 * elements 片身
 * endElements 片尾
 */
public class FilmElementJsonBean extends BaseBean<FilmElementJsonBean> {

	private static final long serialVersionUID = 5084941697015307379L;

	public String tver;

	public String appOS;

	public String appver;

	public String deviceModel;

	public String filmTemplateUse;

	public String bgMusicEnable;

	public ArrayList<ElementBean> leaderElements;
	public EndElementBean endElements;
	public ArrayList<ElementBean> elements;

	@Override
	public FilmElementJsonBean cursorToBean(Cursor cursor) {
		return this;
	}

	@Override
	public ContentValues beanToValues() {
		return null;
	}

	@Override
	public JSONObject toJSON() {
		return null;
	}

	@Override
	public FilmElementJsonBean parseJSON(JSONObject jsonObj) {
		return null;
	}

}
