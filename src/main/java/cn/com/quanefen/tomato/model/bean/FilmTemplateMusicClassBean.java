/*
 * Maps one music category row between a SQLite Cursor and ContentValues: the category ID, its
 * display name, a JSON string of music IDs and a deleted flag. FilmTemplateBean.getMusicList loads
 * one through DBUtil.getFilmTemplateMusicClassByClassId. It then parses filmMusicJson into a
 * FilmMusicIdsBean and uses filmTemplateMusicClassName as the section title.
 */
package cn.com.quanefen.tomato.model.bean;

import android.content.ContentValues;
import android.database.Cursor;

import org.json.JSONObject;

/**
 * 本地数据库的模版音乐分类对象<br>
 */
public class FilmTemplateMusicClassBean extends
		BaseBean<FilmTemplateMusicClassBean> {

	private static final long serialVersionUID = 121280367643859858L;

	/**
	 * id<br>
	 */
	public String filmTemplateMusicClassId;

	/**
	 * 模版音乐分类名称<br>
	 */
	public String filmTemplateMusicClassName;

	/**
	 * 音乐ID<br>
	 */
	public String filmMusicJson;

	/**
	 * 是否已删除：0不删，1删除<br>
	 */
	public int isDeleted;

	/**
	 * Neither cursorToBean nor beanToValues touches serverUpdateId, so it does not survive a
	 * database round trip.
	 */
	public int serverUpdateId;

	/**
	 * Reads the same four column names that beanToValues writes, so a stored row loads back into
	 * the same field values; returns this after filling it from the cursor's current row.
	 */
	@Override
	public FilmTemplateMusicClassBean cursorToBean(Cursor c) {
		filmTemplateMusicClassId = c.getString(c
				.getColumnIndex("filmTemplateMusicClassId"));
		filmTemplateMusicClassName = c.getString(c
				.getColumnIndex("filmTemplateMusicClassName"));
		filmMusicJson = c.getString(c.getColumnIndex("filmMusicJson"));
		isDeleted = c.getInt(c.getColumnIndex("isDeleted"));
		return this;
	}

	@Override
	public ContentValues beanToValues() {
		ContentValues values = new ContentValues();
		values.put("filmTemplateMusicClassId", filmTemplateMusicClassId);
		values.put("filmTemplateMusicClassName", filmTemplateMusicClassName);
		values.put("filmMusicJson", filmMusicJson);
		values.put("isDeleted", isDeleted);
		return values;
	}

	@Override
	public FilmTemplateMusicClassBean parseJSON(JSONObject jsonObj) {
		return null;
	}

	@Override
	public JSONObject toJSON() {
		return null;
	}

}
