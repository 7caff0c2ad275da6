/*
 * Builds the per-element record of a film description from a FilmElementBean. setData picks photo,
 * video or text from the file suffix and copies only the fields that kind needs. It also writes
 * back into the source bean, filling in a missing adjust parameter and a non-positive FFmpeg
 * duration. The database and JSON hooks inherited from BaseBean return null, or return this
 * unchanged, so this type is filled only through setData or direct field access.
 */
package cn.com.quanefen.tomato.model.bean;

import android.content.ContentValues;
import android.database.Cursor;

import cn.com.quanefen.tomato.utils.string.TimeUtils;

import java.util.ArrayList;

import org.json.JSONObject;

public class ElementBean extends BaseBean<ElementBean> {

	private static final long serialVersionUID = 1L;

	/**
	 * Values that setData writes to type, chosen from the suffix.
	 */
	public static final String PHOTO = "photo";
	public static final String VIDEO = "video";
	public static final String TEXT = "text"; // 勾选导语或片尾

	/**
	 * Suffixes that setData recognises; any other suffix, including null, is treated as a text
	 * element.
	 */
	public static final String JPG = "jpg";
	public static final String PNG = "png";
	public static final String MP4 = "mp4";

	public String eid;
	public ArrayList<ElementDescBean> desc;
	public String suffix; // 文件后缀 jpg png mp4
	public String type; // 片头 对应文件后缀
	public String md5;
	public String order;
	public String originalSound; // 原始声音 开启 或 关闭  //仅mp4存在
	public String fileSize ; // 文件大小
	public String ewidth;
	public String eheight;
	public String elength; // 导语和图片长度 以及视频最长长度
	public String textElementStyleType;
	public AdjustParamBean AdjustParam;
	public String cropVideoStartTime; // 剪切视频时长CropVideoStartTime
	public String cropVideoEndTime; // CropVideoEndTime
	public String cropVideoDurationTime;
	public String cropVideoStartTimeForFFmpeg; // CropVideoStartTimeForFFmpeg
	public String cropVideoDurationTimeForFFmpeg;
	/**
	 * Starts empty, but setData overwrites it with the source bean's value, which may be null.
	 */
	public String elementEditId="";


	// 按素材类型拷贝字段；isUploadToServer 为 false 时同时保留视频剪切时间
	public void setData(FilmElementBean bean, boolean isUploadToServer){

		// Fields common to every kind are copied first; desc refers to the same list object as the
		// source's desc1, not a copy.
		this.eid=bean.filmElementId;
		this.desc=bean.desc1;
		this.suffix=bean.mediaType;
		this.ewidth=bean.mediaWidth;
		this.eheight=bean.mediaHeight;
		this.elementEditId=bean.elementEditId;

		// Photo branch: length, original-file checksum and size are copied straight from the
		// source.
		if (JPG.equals(suffix) || PNG.equals(suffix)) {
			this.type=PHOTO;

			this.elength=bean.mediaLength;
			this.md5=bean.mediaOriginalFile;
			this.fileSize = bean.filmElementFileSize;

			// An empty adjust parameter is put on the source bean itself, so the reads below
			// cannot hit null; the source is changed as a side effect.
			if(bean.mAdjustParam==null)
				bean.mAdjustParam = new AdjustParam();

			// A new AdjustParamBean is built on each call, so this element never shares an adjust
			// object with the source.
			this.AdjustParam=new AdjustParamBean();
			this.AdjustParam.centerOffset= new CenterOffsetBean();
			this.AdjustParam.centerOffset.offsetX=bean.mAdjustParam.centerOffsetX;
			this.AdjustParam.centerOffset.offsetY=bean.mAdjustParam.centerOffsetY;
			this.AdjustParam.rotateScale=bean.mAdjustParam.rotateScale;
			this.AdjustParam.zoomScale=bean.mAdjustParam.zoomScale;

		} else
		if (MP4.equals(suffix) ) {
			this.type=VIDEO;
			this.originalSound=bean.originalSound;
			this.md5=bean.mediaOriginalFile;
			this.fileSize = bean.filmElementFileSize;
			// If the FFmpeg duration converts to zero or less seconds, the plain crop duration is
			// copied into the source's FFmpeg field, and elength is set from it. For example, an
			// FFmpeg duration of 0 s with a plain duration of 12 s gives an elength of 12 seconds.
			if(TimeUtils.formatTimeFrom000000ToS(bean.cropVideoDurationTimeForFFmpeg)<=0)
				bean.cropVideoDurationTimeForFFmpeg=bean.cropVideoDurationTime;
			this.elength=String.valueOf(TimeUtils.formatTimeFrom000000ToS(bean.cropVideoDurationTimeForFFmpeg));

			if(bean.mAdjustParam==null)
				bean.mAdjustParam = new AdjustParam();

			this.AdjustParam=new AdjustParamBean();
			this.AdjustParam.centerOffset= new CenterOffsetBean();
			this.AdjustParam.centerOffset.offsetX=bean.mAdjustParam.centerOffsetX;
			this.AdjustParam.centerOffset.offsetY=bean.mAdjustParam.centerOffsetY;
			this.AdjustParam.rotateScale=bean.mAdjustParam.rotateScale;
			this.AdjustParam.zoomScale=bean.mAdjustParam.zoomScale;

			// Crop times are copied only when isUploadToServer is false; otherwise these fields
			// keep whatever they held before.
			if(!isUploadToServer) {
				this.cropVideoStartTime = bean.cropVideoStartTime;
				this.cropVideoEndTime = bean.cropVideoEndTime;
				this.cropVideoDurationTime = bean.cropVideoDurationTime;
				this.cropVideoStartTimeForFFmpeg = bean.cropVideoStartTimeForFFmpeg;
				this.cropVideoDurationTimeForFFmpeg = bean.cropVideoDurationTimeForFFmpeg;
			}
		} else {
			// Any other suffix becomes a text element: only the length is copied, with no
			// checksum, size or adjust values.
			this.type=TEXT;
			this.elength=bean.mediaLength;
		}
	}

	/**
	 * The database and JSON hooks do nothing: the conversions return null, and cursorToBean
	 * returns this without reading the cursor.
	 */
	@Override
	public ContentValues beanToValues() {
		return null;
	}

	@Override
	public ElementBean cursorToBean(Cursor cursor) {
		return this;
	}

	@Override
	public JSONObject toJSON() {
		return null;
	}

	@Override
	public ElementBean parseJSON(JSONObject jsonObj) {
		return null;
	}
}
