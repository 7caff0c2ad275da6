/*
 * Maps one user row between a cursor and ContentValues and also serves as the IDB type for user
 * records. Both directions use the same seven columns; serverUpdateId is in neither.
 */
package cn.com.quanefen.tomato.model.bean;

import android.content.ContentValues;
import android.database.Cursor;

import cn.com.quanefen.tomato.database.sqlite.IDB;

import org.json.JSONObject;

/**
 * 用户表信息
 * 
 */
public class UserBean extends BaseBean<UserBean> implements IDB<UserBean> {
	private static final long serialVersionUID = -4074996493552344624L;
	public String userId;
	public String nickName;
	public String sex;
	/**
	 * Defaults to "1" for a new bean; cursorToBean replaces it with the stored value.
	 */
	public String userType = "1";
	public int localUpdateId;
	public int serverUpdateId;
	public int userScore;
	public int userVIP;

	@Override
	public UserBean parseJSON(JSONObject jsonObj) {
		return null;
	}

	@Override
	public JSONObject toJSON() {
		return null;
	}

	@Override
	public UserBean cursorToBean(Cursor cursor) {
		// The cursor must sit on a row that includes all seven columns. The fields are overwritten
		// in place and this is returned.
		userId = cursor.getString(cursor.getColumnIndex("userId"));
		nickName = cursor.getString(cursor.getColumnIndex("nickName"));
		sex = cursor.getString(cursor.getColumnIndex("sex"));
		userType = cursor.getString(cursor.getColumnIndex("userType"));
		localUpdateId = cursor.getInt(cursor
				.getColumnIndex("localUpdateId"));
		userScore = cursor.getInt(cursor.getColumnIndex("userScore"));
		userVIP = cursor.getInt(cursor.getColumnIndex("userVIP"));
		return this;
	}

	@Override
	public ContentValues beanToValues() {
		ContentValues contentValues = new ContentValues();
		contentValues.put("userId", userId);
		contentValues.put("nickName", nickName);
		contentValues.put("sex", sex);
		contentValues.put("userType", userType);
		contentValues.put("localUpdateId", localUpdateId);
		contentValues.put("userScore", userScore);
		contentValues.put("userVIP", userVIP);
		return contentValues;
	}

	/**
	 * Leaves out userType, userScore and serverUpdateId.
	 */
	@Override
	public String toString() {
		return "UserBean [id=" + userId + ", nickName=" + nickName + ", sex="
				+ sex + ", userVIP=" + userVIP + ", localUpdateId="
				+ localUpdateId + "]";
	}
}
