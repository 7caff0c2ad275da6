/*
 * Wraps a single title text for the ending section. The inherited database and JSON hooks are
 * no-ops that return null or this, so txt is set directly.
 */
package cn.com.quanefen.tomato.model.bean;

import android.content.ContentValues;
import android.database.Cursor;

import org.json.JSONObject;

/**
 * 片尾 片名
 */

public class EndFilmNameInfoBean extends BaseBean<EndFilmNameInfoBean> {

	private static final long serialVersionUID = 1L;
	
	public String txt;

	@Override
	public EndFilmNameInfoBean cursorToBean(Cursor cursor) {
		return this;
	}

	@Override
	public EndFilmNameInfoBean parseJSON(JSONObject jsonObj) {
		return null;
	}

	@Override
	public ContentValues beanToValues() {
		return null;
	}

	@Override
	public JSONObject toJSON() {
		return null;
	}

}
