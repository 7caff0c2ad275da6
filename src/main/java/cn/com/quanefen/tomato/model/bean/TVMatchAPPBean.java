/*
 * Maps one pairing row (device id, user id, device alias, match status and deletion flag) between
 * a cursor and ContentValues. Both directions use the same five columns; serverUpdateId is in
 * neither, so it keeps whatever value the instance holds.
 */
package cn.com.quanefen.tomato.model.bean;

import android.content.ContentValues;
import android.database.Cursor;

import org.json.JSONObject;

/**
 * 电视与APP配对信息
 * 
 */
public class TVMatchAPPBean extends BaseBean<TVMatchAPPBean> {
	private static final long serialVersionUID = 1L;
	public String TVDeviceId;
	public String userId;
	public String TVDeviceAlias;
	public int matchStatus;
	public int isDeleted;
	public int serverUpdateId;

	@Override
	public TVMatchAPPBean parseJSON(JSONObject jsonObj) {
		return null;
	}

	@Override
	public JSONObject toJSON() {
		return null;
	}

	@Override
	public TVMatchAPPBean cursorToBean(Cursor cursor) {
		// Overwrites the five fields in place and returns this. A caller that keeps results from
		// several rows therefore needs a fresh object for each row.
		TVDeviceId = cursor.getString(cursor
				.getColumnIndex("TVDeviceId"));
		userId = cursor.getString(cursor.getColumnIndex("userId"));
		TVDeviceAlias = cursor.getString(cursor
				.getColumnIndex("TVDeviceAlias"));
		matchStatus = cursor.getInt(cursor
				.getColumnIndex("matchStatus"));
		isDeleted = cursor.getInt(cursor.getColumnIndex("isDeleted"));
		return this;
	}

	@Override
	public ContentValues beanToValues() {
		ContentValues contentValues = new ContentValues();
		contentValues.put("TVDeviceId", TVDeviceId);
		contentValues.put("userId", userId);
		contentValues.put("TVDeviceAlias", TVDeviceAlias);
		contentValues.put("matchStatus", matchStatus);
		contentValues.put("isDeleted", isDeleted);
		return contentValues;
	}
}
