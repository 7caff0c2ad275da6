/*
 * Holds one main-text slot of the main segment: its name, the minimum and maximum characters
 * allowed when editing the film name or subtitle, a remark and a play time. Each value is a
 * string, and FilmTemplateFormalInfoBean lists these slots in mainTextInfo.
 */
package cn.com.quanefen.tomato.model.bean;

import android.content.ContentValues;
import android.database.Cursor;

import org.json.JSONObject;

public class FilmTemplateMainTextInfoBean extends
		BaseBean<FilmTemplateMainTextInfoBean> {
	private static final long serialVersionUID = 1L;
	/**
	 * 文字名称<br>
	 */
	public String textName;
	/**
	 * 字数控制(片名/字幕编辑可以编辑的最小字数)<br>
	 */
	public String minCount;
	/**
	 * 字数控制(片名/字幕编辑可以编辑的最大字数)<br>
	 */
	public String maxCount;
	/**
	 * 备注<br>
	 */
	public String remark;
	/**
	 * 播放时间长度</br>
	 */
	public String timeLength;

	@Override
	public FilmTemplateMainTextInfoBean cursorToBean(Cursor c) {
		return this;
	}

	@Override
	public ContentValues beanToValues() {
		return null;
	}

	@Override
	public FilmTemplateMainTextInfoBean parseJSON(JSONObject jsonObj) {
		return null;
	}

	@Override
	public JSONObject toJSON() {
		return null;
	}

}
