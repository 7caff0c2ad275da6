/*
 * Maps one text note row from a cursor and into ContentValues. cursorToBean reads five columns,
 * while beanToValues writes only four, leaving out isDeleted; serverUpdateId is in neither
 * direction.
 */
package cn.com.quanefen.tomato.model.bean;

import android.content.ContentValues;
import android.database.Cursor;

import org.json.JSONObject;

/**
 * 文本表
 * 
 */
public class NoteBean extends BaseBean<NoteBean> {
	private static final long serialVersionUID = 1L;
	public String noteId;
	public String noteType;
	public String noteContent;
	public String addTime;
	public int isDeleted;
	public int serverUpdateId;

	@Override
	public NoteBean cursorToBean(Cursor cursor) {
		noteId = cursor
				.getString(cursor.getColumnIndex("noteId"));
		noteType = cursor.getString(cursor
				.getColumnIndex("noteType"));
		noteContent = cursor.getString(cursor
				.getColumnIndex("noteContent"));
		addTime = cursor.getString(cursor
				.getColumnIndex("addTime"));
		// isDeleted is read here but never written by beanToValues, so changing it on the bean
		// does not reach the database through that method.
		isDeleted = cursor.getInt(cursor
				.getColumnIndex("isDeleted"));
		return this;
	}

	@Override
	public ContentValues beanToValues() {
		ContentValues contentValues = new ContentValues();
		contentValues.put("noteId", noteId);
		contentValues.put("noteType", noteType);
		contentValues.put("noteContent", noteContent);
		contentValues.put("addTime", addTime);
		return contentValues;
	}

	@Override
	public NoteBean parseJSON(JSONObject jsonObj) {
		return null;
	}

	@Override
	public JSONObject toJSON() {
		return null;
	}
}
