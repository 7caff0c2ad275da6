/*
 * Describes a template's main segment: an enabled flag (1 or 0 as a string), its maximum length, a
 * crop margin, whether to keep the original sound, and lists of main-text, subtitle and caption
 * slots. Unlike FilmTemplateEndInfoBean, none of its nested fields are initialised, so each may be
 * null until it is set.
 */
package cn.com.quanefen.tomato.model.bean;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 模版关键数据包含的正文部分<br>
 */
public class FilmTemplateFormalInfoBean extends BaseBean<FilmTemplateFormalInfoBean> {
	private static final long serialVersionUID = 1L;
	/**
	 * 正片部分可用：1可用，0不可用<br>
	 */
	public String formalInfoEnable;
	/**
	 * 正片部分最大的时间<br>
	 */
	public String formalMaxLength;
	/**
	 * 裁剪边距<br>
	 */
	public FilmTemplateCropMarginBean cropMargin;
	/**
	 * 是否加原声：1) 使用原声 0) 不使用原声<br>
	 */
	public String originalSound;
	/**
	 * 正文文字<br>
	 */
	public ArrayList<FilmTemplateMainTextInfoBean> mainTextInfo;
	/**
	 * 字幕<br>
	 */
	public ArrayList<FilmTemplateSubtitlesInfoBean> subtitlesInfo;
	/**
	 * 说明文字<br>
	 */
	public ArrayList<FilmTemplateCaptionInfoBean> captionInfo;

	@Override
	public FilmTemplateFormalInfoBean cursorToBean(Cursor c) {
		return this;
	}

	@Override
	public ContentValues beanToValues() {
		return null;
	}

	@Override
	public FilmTemplateFormalInfoBean parseJSON(JSONObject jsonObj) {
		return null;
	}

	@Override
	public JSONObject toJSON() {
		return null;
	}

}
