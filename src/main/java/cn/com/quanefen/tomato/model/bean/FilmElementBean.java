/*
 * Represents one media element of a film as the editor keeps it: database columns, captions,
 * adjust parameters and crop times. cursorToBean and beanToValues map the same fourteen columns,
 * so a saved bean reads back with those fields, while captions, adjust values, crop times and
 * flags stay in memory only. compareTo orders elements by take time, and clone gives a partial
 * copy. ElementBean.setData reads this type to build the record for a film description.
 */
package cn.com.quanefen.tomato.model.bean;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONObject;

public class FilmElementBean extends BaseBean<FilmElementBean> implements Comparable<FilmElementBean> {

	private static final long serialVersionUID = 1L;

	public String filmElementId;
	/**
	 * Starts empty rather than null, but cursorToBean overwrites it with whatever the column
	 * holds.
	 */
	public String filmId = "";
	public String userId;
	public String mediaType; // jpg png mp4
	public String mediaOriginalFile; // 视频原始文件 MD5
	public String addTime;
	public int isUpload;
	public String mediaTakeTime;
	public String mediaWidth;
	public String mediaHeight;
	public String mediaLength;
	public String originalFilePath;
	public long origId; // 对应文件表里的 id
	public int serverUpdateId;
	public boolean isHaveFilmElement = false; // 该电影素材是否存在
	public String desc="";
	/**
	 * Starts as an empty list; clone and ElementBean.setData pass this same list on rather than
	 * copying it.
	 */
	public ArrayList<ElementDescBean> desc1 =new ArrayList<>();
	public String filmElementFileSize; // 素材文件大小
	/**
	 * Created up front, but setmAdjustParam can set it to null; getAdjustParam and
	 * ElementBean.setData both replace a null with a new empty instance.
	 */
	public AdjustParam mAdjustParam = new AdjustParam();
	public int outWidth, outHeight; // 读取图片时的原始尺寸
	/**
	 * Because these fields are transient, this flag and isOpeningEmptyFocus are dropped by Java
	 * serialization and come back false.
	 */
	public transient boolean isSelect;
	public boolean hasText; // 自动生成文字
	public transient boolean isOpeningEmptyFocus = false; // 是否弹出 添加文字弹窗
	// 导语和片尾专用
	public String textElementStyleType;
	public String originalSound; // 原始声音 开启 或 关闭
	public int needReupload;
	public boolean isInsert ; //是否已保存本地,true：已保存,false:未已保存
	public String elementEditId="";
	public String cropVideoStartTime; // 剪切视频时长CropVideoStartTime
	public String cropVideoEndTime; // CropVideoEndTime
	public String cropVideoDurationTime;
	public String cropVideoStartTimeForFFmpeg; // CropVideoStartTimeForFFmpeg
	public String cropVideoDurationTimeForFFmpeg;

	/**
	 * Style codes are kept as strings, and the two non-zero ones also as ints with the same
	 * digits.
	 */
	public static final String DESC_SYTLE0 = "00";
	public static final String DESC_SYTLE1 = "21";
	public static final String DESC_SYTLE2 = "11";
	public static final int SYTLE1 = 21;
	public static final int SYTLE2 = 11;

	/**
	 * Replaces a null adjust parameter on first access, so callers always get an object, and later
	 * calls return that same instance.
	 */
	public AdjustParam getAdjustParam() {
		if (mAdjustParam == null) {
			mAdjustParam = new AdjustParam();
		}
		return mAdjustParam;
	}

	public void setmAdjustParam(AdjustParam mAdjustParam) {
		this.mAdjustParam = mAdjustParam;
	}

	@Override
	public FilmElementBean cursorToBean(Cursor cursor) {
		// The cursor must include every one of these column names, because each is looked up by
		// name before it is read.
		filmElementId = cursor.getString(cursor.getColumnIndex("filmElementId"));
		filmId = cursor.getString(cursor.getColumnIndex("filmId"));
		userId = cursor.getString(cursor.getColumnIndex("userId"));
		mediaType = cursor.getString(cursor.getColumnIndex("mediaType"));
		mediaOriginalFile = cursor.getString(cursor.getColumnIndex("mediaOriginalFile"));
		addTime = cursor.getString(cursor.getColumnIndex("addTime"));
		isUpload = cursor.getInt(cursor.getColumnIndex("isUpload"));
		mediaTakeTime = cursor.getString(cursor.getColumnIndex("mediaTakeTime"));
		mediaWidth = cursor.getString(cursor.getColumnIndex("mediaWidth"));
		mediaHeight = cursor.getString(cursor.getColumnIndex("mediaHeight"));
		mediaLength = cursor.getString(cursor.getColumnIndex("mediaLength"));
		originalFilePath = cursor.getString(cursor.getColumnIndex("originalFilePath"));
		origId = cursor.getInt(cursor.getColumnIndex("origId"));
		filmElementFileSize = cursor.getString(cursor.getColumnIndex("filmElementFileSize"));
		return this;
	}

	@Override
	public ContentValues beanToValues() {
		ContentValues values = new ContentValues();
		values.put("filmElementId", filmElementId);
		values.put("filmId", filmId);
		values.put("userId", userId);
		values.put("mediaType", mediaType);
		values.put("mediaOriginalFile", mediaOriginalFile);
		values.put("addTime", addTime);
		values.put("isUpload", isUpload);
		values.put("mediaTakeTime", mediaTakeTime);
		values.put("mediaWidth", mediaWidth);
		values.put("mediaHeight", mediaHeight);
		values.put("mediaLength", mediaLength);
		// A null path is stored as an empty string, and a null or empty file size is also stored
		// as empty; the other strings are put as they are, nulls included.
		values.put("originalFilePath", originalFilePath == null ? "" : originalFilePath);
		values.put("origId", origId);
		values.put("filmElementFileSize", TextUtils.isEmpty(filmElementFileSize) ? "" : filmElementFileSize);
		return values;
	}

	@Override
	public FilmElementBean parseJSON(JSONObject jsonObj) {
		return null;
	}

	@Override
	public JSONObject toJSON() {
		return null;
	}

	@Override
	public int compareTo(FilmElementBean another) {
		// Take times are compared as numbers, so "2.5" comes before "10". Equal times give 0,
		// and a null or unparsable time sorts after every parsable one.
		Double mine = parseTakeTime(mediaTakeTime);
		Double other = parseTakeTime(another.mediaTakeTime);
		if (mine == null) {
			return other == null ? 0 : 1;
		}
		if (other == null) {
			return -1;
		}
		return Double.compare(mine, other);
	}

	/**
	 * Used by compareTo: for example, "10" yields 10.0, while null or "abc" yields null instead of
	 * throwing.
	 */
	private static Double parseTakeTime(String time) {
		if (time == null) {
			return null;
		}
		try {
			return Double.valueOf(time);
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/**
	 * Copies the persisted columns plus text style, captions, sound, size and isInsert. The adjust
	 * parameter comes back as a new default instance, and crop times, desc, elementEditId, sizes
	 * and the other flags keep their defaults. desc1 is the same list as the original's, so
	 * editing captions on the copy changes both.
	 */
	@Override
	public FilmElementBean clone() {
		FilmElementBean bean=new FilmElementBean();
		bean.filmElementId = filmElementId;
		bean.filmId = filmId;
		bean.userId = userId;
		bean.mediaType = mediaType;
		bean.mediaOriginalFile = mediaOriginalFile;
		bean.addTime = addTime;
		bean.isUpload = isUpload;
		bean.mediaTakeTime = mediaTakeTime;
		bean.mediaWidth = mediaWidth;
		bean.mediaHeight = mediaHeight;
		bean.mediaLength = mediaLength;
		bean.originalFilePath = originalFilePath;
		bean.origId = origId;
		bean.textElementStyleType=textElementStyleType;
		bean.desc1=desc1;
		bean.originalSound=originalSound;
		bean.filmElementFileSize=filmElementFileSize;
		bean.isInsert=isInsert;
		return bean;
	}

}
