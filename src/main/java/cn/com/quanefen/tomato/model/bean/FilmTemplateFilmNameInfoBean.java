/*
 * Holds the minimum and maximum number of characters a user may enter for the film name, plus a
 * remark, all as strings. FilmTemplateEndInfoBean keeps one as filmNameInfo, created at
 * construction.
 */
package cn.com.quanefen.tomato.model.bean;

import android.content.ContentValues;
import android.database.Cursor;

import org.json.JSONObject;

public class FilmTemplateFilmNameInfoBean extends
		BaseBean<FilmTemplateFilmNameInfoBean> {
	private static final long serialVersionUID = 1L;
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
	public FilmTemplateFilmNameInfoBean cursorToBean(Cursor c) {
		return this;
	}

	@Override
	public ContentValues beanToValues() {
		return null;
	}

	@Override
	public FilmTemplateFilmNameInfoBean parseJSON(JSONObject jsonObj) {
		return null;
	}

	@Override
	public JSONObject toJSON() {
		return null;
	}

}
