/*
 * Holds the editing limits for the film name shown at the ending: a status string, the minimum and
 * maximum number of characters a user may type, and a remark. FilmTemplateEndInfoBean creates one
 * as endFilmNameInfo when it is constructed.
 */
package cn.com.quanefen.tomato.model.bean;

import android.content.ContentValues;
import android.database.Cursor;

import org.json.JSONObject;

public class FilmTemplateEndFilmNameInfoBean extends
		BaseBean<FilmTemplateEndFilmNameInfoBean> {
	private static final long serialVersionUID = 1L;
	/**
	 * status<br>
	 */
	public String endNameStatus;
	/**
	 * 字数控制(字幕编辑可以编辑的最小字数)<br>
	 */
	public String minCount;
	/**
	 * 字数控制(字幕编辑可以编辑的最大字数)<br>
	 */
	public String maxCount;
	/**
	 * 备注<br>
	 */
	public String remark;

	@Override
	public FilmTemplateEndFilmNameInfoBean parseJSON(JSONObject jsonObj) {
		return null;
	}

	@Override
	public JSONObject toJSON() {
		return null;
	}

	@Override
	public FilmTemplateEndFilmNameInfoBean cursorToBean(Cursor c) {
		return this;
	}

	@Override
	public ContentValues beanToValues() {
		return null;
	}

}
