/*
 * Describes a music category stored in a local table by id, name, order and deleted flag, which
 * cursorToBean and beanToValues map alike. allTypeBean and myTypeBean instead turn the bean into
 * one of two built-in entries whose names come from string resources. The JSON hooks return null.
 */
package cn.com.quanefen.tomato.model.bean;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import cn.com.quanefen.tomato.R;

import org.json.JSONObject;

/**
 * 音乐分类 Bean
 */
public class FilmMusicClassBean extends BaseBean<FilmMusicClassBean> {
	private static final long serialVersionUID = 1L;

	public String filmMusicClassId; // 音乐类型ID
	public String filmMusicClassName; // 音乐种类名
	public int orderBy; // 排序
	public int isDeleted;
	public int serverUpdateId;

	@Override
	public FilmMusicClassBean cursorToBean(Cursor cursor) {
		filmMusicClassId = cursor.getString(cursor.getColumnIndex("filmMusicClassId"));
		filmMusicClassName = cursor.getString(cursor.getColumnIndex("filmMusicClassName"));
		orderBy = cursor.getInt(cursor.getColumnIndex("orderBy"));
		isDeleted = cursor.getInt(cursor.getColumnIndex("isDeleted"));
		return this;
	}

	@Override
	public ContentValues beanToValues() {
		ContentValues values = new ContentValues();
		values.put("filmMusicClassId", filmMusicClassId);
		values.put("filmMusicClassName", filmMusicClassName);
		values.put("orderBy", orderBy);
		values.put("isDeleted", isDeleted);
		return values;
	}

	@Override
	public FilmMusicClassBean parseJSON(JSONObject jsonObj) {
		return null;
	}

	@Override
	public JSONObject toJSON() {
		return null;
	}

	/**
	 * Sets the id to the fixed code "FMC" and the name to the localized "all" label, then returns
	 * this for chaining; orderBy and isDeleted keep their current values.
	 */
	public FilmMusicClassBean allTypeBean(Context mContext) {
		filmMusicClassId = "FMC";
		filmMusicClassName = mContext.getString(R.string.all);
		return this;
	}

	/**
	 * Gives the bean an empty id and the my_music label; like allTypeBean, it changes this bean in
	 * place and returns it.
	 */
	public FilmMusicClassBean myTypeBean(Context mContext) {
		filmMusicClassId = "";
		filmMusicClassName = mContext.getString(R.string.my_music);
		return this;
	}

}
