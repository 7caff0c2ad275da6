/*
 * Carries four crop margin values as strings in fields t, b, l and r. FilmTemplateFormalInfoBean
 * and FilmTemplateLeaderPhotoInfoBean each reference one as cropMargin, and callers must parse the
 * strings before using them as numbers.
 */
package cn.com.quanefen.tomato.model.bean;

import android.content.ContentValues;
import android.database.Cursor;

import org.json.JSONObject;

/**
 * 模版的裁剪边距(上、下、左、右)<br>
 */
public class FilmTemplateCropMarginBean extends BaseBean<FilmTemplateCropMarginBean> {
	private static final long serialVersionUID = 1L;

	public String t;
	public String b;
	public String l;
	public String r;

	@Override
	public FilmTemplateCropMarginBean cursorToBean(Cursor c) {
		return this;
	}

	@Override
	public ContentValues beanToValues() {
		return null;
	}

	@Override
	public FilmTemplateCropMarginBean parseJSON(JSONObject jsonObj) {
		return null;
	}

	@Override
	public JSONObject toJSON() {
		return null;
	}

}
