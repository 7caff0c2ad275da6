/*
 * Describes one music track, both as a row of a local table and as a list item. cursorToBean and
 * beanToValues use the same thirteen columns, so a stored track reads back with those fields.
 * serverUpdateId, the album bitmap, index, and the selected, playing, last and section fields live
 * only in memory. The JSON hooks return null.
 */
package cn.com.quanefen.tomato.model.bean;

import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;

import org.json.JSONObject;

public class FilmMusicBean extends BaseBean<FilmMusicBean> {

	private static final long serialVersionUID = 1L;

	public String filmMusicId;
	public String filmMusicName;
	public String filmMusicNamePinYin;
	public String filmMusicType;
	public String filmMusicClassId;
	public String filmMusicLength;
	public String userId;
	/**
	 * A new bean defaults to "0", but cursorToBean replaces this with the column value.
	 */
	public String hasSongWord = "0"; // 歌词
	public int isDeleted;
	public int localUpdateId;
	public int serverUpdateId;
	public String filmMusicSinger; // 歌手
	public String filmMusicAlbum; // 专辑
	public boolean isSelected;
	public String originalFilePath;   //本地路径
	public boolean isPlaying;
	public Bitmap imaBitmap; // 音乐专辑图片
	public long index;
	public boolean isLast; // 是否最后一个
	public String section; // 列表分组标题

	@Override
	public FilmMusicBean cursorToBean(Cursor cursor) {
		// Columns are looked up by name, so the query must select all thirteen of them.
		filmMusicId = cursor.getString(cursor.getColumnIndex("filmMusicId"));
		filmMusicName = cursor.getString(cursor.getColumnIndex("filmMusicName"));
		filmMusicNamePinYin = cursor.getString(cursor.getColumnIndex("filmMusicNamePinYin"));
		filmMusicType = cursor.getString(cursor.getColumnIndex("filmMusicType"));
		filmMusicClassId = cursor.getString(cursor.getColumnIndex("filmMusicClassId"));
		filmMusicLength = cursor.getString(cursor.getColumnIndex("filmMusicLength"));
		userId = cursor.getString(cursor.getColumnIndex("userId"));
		hasSongWord = cursor.getString(cursor.getColumnIndex("hasSongWord"));
		isDeleted = cursor.getInt(cursor.getColumnIndex("isDeleted"));
		localUpdateId = cursor.getInt(cursor.getColumnIndex("localUpdateId"));
		filmMusicSinger = cursor.getString(cursor.getColumnIndex("filmMusicSinger"));
		filmMusicAlbum = cursor.getString(cursor.getColumnIndex("filmMusicAlbum"));
		originalFilePath = cursor.getString(cursor.getColumnIndex("originalFilePath"));
		return this;
	}

	@Override
	public ContentValues beanToValues() {

		// Values are put unchanged, nulls included, under the same names that cursorToBean reads.
		ContentValues values = new ContentValues();
		values.put("filmMusicId", filmMusicId);
		values.put("filmMusicName", filmMusicName);
		values.put("filmMusicNamePinYin", filmMusicNamePinYin);
		values.put("filmMusicType", filmMusicType);
		values.put("filmMusicClassId", filmMusicClassId);
		values.put("filmMusicLength", filmMusicLength);
		values.put("userId", userId);
		values.put("hasSongWord", hasSongWord);
		values.put("isDeleted", isDeleted);
		values.put("localUpdateId", localUpdateId);
		values.put("filmMusicSinger", filmMusicSinger);
		values.put("filmMusicAlbum", filmMusicAlbum);
		values.put("originalFilePath", originalFilePath);
		return values;
	}

	@Override
	public FilmMusicBean parseJSON(JSONObject jsonObj) {

		return null;
	}

	@Override
	public JSONObject toJSON() {

		return null;
	}

}
