/*
 * Describes one picture slot of a template's opening: the text style, whether text is required,
 * the media name, the minimum and maximum character counts, a remark, the play time and its own
 * crop margin. All values that hold numbers are kept as strings. FilmTemplateOpeningInfoBean keeps
 * a list of these as leaderPhotoInfo.
 */
package cn.com.quanefen.tomato.model.bean;

import android.content.ContentValues;
import android.database.Cursor;

import org.json.JSONObject;

public class FilmTemplateLeaderPhotoInfoBean extends
		BaseBean<FilmTemplateLeaderPhotoInfoBean> {
	private static final long serialVersionUID = 1L;
	/**
	 * 文字样式<br>
	 */
	public String wordStyle;
	/**
	 * isWordRequire<br>
	 */
	public String isWordRequire;
	/**
	 * 片头素材名称<br>
	 */
	public String leaderMediaName;
	/**
	 * 字数控制(字幕编辑可以编辑的最小字数)<br>
	 */
	public String minCount;
	/**
	 * 字数控制(字幕编辑可以编辑的最大字数)<br>
	 */
	public String maxCount;
	/**
	 * 备注<br>
	 */
	public String remark;
	/**
	 * 播放时间长度<br>
	 */
	public String timeLength;
	/**
	 * 裁剪边距<br>
	 */
	public FilmTemplateCropMarginBean cropMargin;

	@Override
	public FilmTemplateLeaderPhotoInfoBean cursorToBean(Cursor c) {
		return this;
	}

	@Override
	public ContentValues beanToValues() {
		return null;
	}

	@Override
	public FilmTemplateLeaderPhotoInfoBean parseJSON(JSONObject jsonObj) {
		return null;
	}

	@Override
	public JSONObject toJSON() {
		return null;
	}

	/**
	 * 预留，目前不做任何处理<br>
	 * 
	 * @param filmElementBean
	 */
	public void setDate(FilmElementBean filmElementBean) {

	}

}
