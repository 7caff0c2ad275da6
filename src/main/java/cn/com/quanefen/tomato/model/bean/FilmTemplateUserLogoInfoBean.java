/*
 * Holds a single userLogoStatus string. cursorToBean returns the instance unchanged without
 * reading the cursor, and the JSON and ContentValues hooks produce nothing.
 */
package cn.com.quanefen.tomato.model.bean;

import android.content.ContentValues;
import android.database.Cursor;

import org.json.JSONObject;

/**
 * 模板角标用信息表 
 * 
 */
public class FilmTemplateUserLogoInfoBean extends
		BaseBean<FilmTemplateUserLogoInfoBean> {
	private static final long serialVersionUID = 1L;
	public String userLogoStatus;

	@Override
	public FilmTemplateUserLogoInfoBean parseJSON(JSONObject jsonObj) {
		return null;
	}

	@Override
	public JSONObject toJSON() {
		return null;
	}

	@Override
	public FilmTemplateUserLogoInfoBean cursorToBean(Cursor cursor) {
		return this;
	}

	@Override
	public ContentValues beanToValues() {
		return null;
	}

}
