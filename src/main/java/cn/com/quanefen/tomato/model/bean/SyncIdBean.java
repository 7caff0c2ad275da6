/*
 * Maps one sync record (userId, tableName and serverUpdateId) between a cursor row and
 * ContentValues. Both directions use the same three columns, so a written row reads back whole.
 */
package cn.com.quanefen.tomato.model.bean;

import android.content.ContentValues;
import android.database.Cursor;

import org.json.JSONObject;

/**
 * 同步表信息
 * 
 */
public class SyncIdBean extends BaseBean<SyncIdBean> {
	private static final long serialVersionUID = 1L;
	public String userId;
	public String tableName;
	public int serverUpdateId;

	@Override
	public SyncIdBean parseJSON(JSONObject jsonObj) {
		return null;
	}

	@Override
	public JSONObject toJSON() {
		return null;
	}

	@Override
	public SyncIdBean cursorToBean(Cursor cursor) {
		// The cursor must be on a row whose projection includes all three columns.
		userId = cursor.getString(cursor.getColumnIndex("userId"));
		tableName = cursor.getString(cursor
				.getColumnIndex("tableName"));
		serverUpdateId = cursor.getInt(cursor
				.getColumnIndex("serverUpdateId"));
		return this;
	}

	@Override
	public ContentValues beanToValues() {
		ContentValues contentValues = new ContentValues();
		contentValues.put("userId", userId);
		contentValues.put("tableName", tableName);
		contentValues.put("serverUpdateId", serverUpdateId);
		return contentValues;
	}

	/**
	 * Prints the userId value under the label id.
	 */
	@Override
	public String toString() {
		return "SyncIdBean [id=" + userId + ", tableName=" + tableName
				+ ", serverUpdateId=" + serverUpdateId + "]";
	}
}
