/*
 * Maps one row of setupId, id, localUpdateId and setupTime between a cursor and ContentValues,
 * though the two directions cover different column sets.
 */
package cn.com.quanefen.tomato.model.bean;

import android.content.ContentValues;
import android.database.Cursor;

import org.json.JSONObject;

/**
 * 硬件认证表
 * 
 */
public class LocalAuthorizeBean extends BaseBean<LocalAuthorizeBean> {
	private static final long serialVersionUID = 1L;
	public String setupId;
	public String id;
	public int localUpdateId;
	public long setupTime;

	@Override
	public LocalAuthorizeBean parseJSON(JSONObject jsonObj) {
		return null;
	}

	@Override
	public JSONObject toJSON() {
		return null;
	}

	@Override
	public LocalAuthorizeBean cursorToBean(Cursor cursor) {
		// Reads three columns but not id, so id keeps whatever value the instance already held.
		setupId = cursor.getString(cursor
				.getColumnIndex("setupId"));
		localUpdateId = cursor.getInt(cursor
				.getColumnIndex("localUpdateId"));
		setupTime = cursor.getLong(cursor
				.getColumnIndex("setupTime"));
		return this;
	}

	@Override
	public ContentValues beanToValues() {
		ContentValues contentValues = new ContentValues();
		contentValues.put("setupId", setupId);
		// id goes in as whatever the caller set, or null if unset.
		contentValues.put("id", id);
		contentValues.put("localUpdateId", localUpdateId);
		contentValues.put("setupTime", setupTime);
		return contentValues;
	}
}
