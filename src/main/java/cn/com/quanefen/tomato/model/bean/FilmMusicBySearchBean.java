/*
 * Holds a music search result row with its sort order. cursorToBean and beanToValues share six
 * columns: id, user, name, type, orderBy and length. Singer, album, serverUpdateId and the
 * selected and playing flags are not stored. Its JSON hooks return null.
 */
package cn.com.quanefen.tomato.model.bean;

import android.content.ContentValues;
import android.database.Cursor;

import org.json.JSONObject;

public class FilmMusicBySearchBean extends BaseBean<FilmMusicBySearchBean> {

	private static final long serialVersionUID = 1L;

	public String filmMusicId;
	public String filmMusicName;
	public String filmMusicType;
	public String userId;
	public String filmMusicLength;
	public int orderBy;
	public int serverUpdateId;
	public String filmMusicSinger; // 歌手
	public String filmMusicAlbum; // 专辑
	public boolean isSelected;
	public boolean isPlaying;

	@Override
	public FilmMusicBySearchBean cursorToBean(Cursor cursor) {
		// Columns are looked up by name, so the cursor must contain all six.
		filmMusicId = cursor.getString(cursor.getColumnIndex("filmMusicId"));
		userId = cursor.getString(cursor.getColumnIndex("userId"));
		filmMusicName = cursor.getString(cursor.getColumnIndex("filmMusicName"));
		filmMusicType = cursor.getString(cursor.getColumnIndex("filmMusicType"));
		orderBy = cursor.getInt(cursor.getColumnIndex("orderBy"));
		filmMusicLength = cursor.getString(cursor.getColumnIndex("filmMusicLength"));
		return this;
	}

	@Override
	public ContentValues beanToValues() {

		// Values are put unchanged, nulls included, under the names that cursorToBean reads, so a
		// saved row reads back with these six fields.
		ContentValues values = new ContentValues();
		values.put("filmMusicId", filmMusicId);
		values.put("userId", userId);
		values.put("filmMusicName", filmMusicName);
		values.put("filmMusicType", filmMusicType);
		values.put("orderBy", orderBy);
		values.put("filmMusicLength", filmMusicLength);
		return values;
	}

	@Override
	public FilmMusicBySearchBean parseJSON(JSONObject jsonObj) {

		return null;
	}

	@Override
	public JSONObject toJSON() {

		return null;
	}

}
