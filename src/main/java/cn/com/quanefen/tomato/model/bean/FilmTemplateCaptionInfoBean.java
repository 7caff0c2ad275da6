/*
 * Describes one caption text slot of a template's main segment: its name, the range of characters
 * allowed when editing, the shortest, longest and default display time, and a remark, all held as
 * strings. FilmTemplateFormalInfoBean keeps a list of these as captionInfo.
 */
package cn.com.quanefen.tomato.model.bean;

import android.content.ContentValues;
import android.database.Cursor;

import org.json.JSONObject;

public class FilmTemplateCaptionInfoBean extends BaseBean<FilmTemplateCaptionInfoBean> {
	private static final long serialVersionUID = 1L;
	/**
	 * 文字名称<br>
	 */
	public String textName;
	/**
	 * 字数控制(字幕编辑可以编辑的最小字数)<br>
	 */
	public String minCount;
	/**
	 * 字数控制(字幕编辑可以编辑的最大字数)<br>
	 */
	public String maxCount;
	/**
	 * 字幕最短时间<br>
	 */
	public String minTime;
	/**
	 * 字幕最长时间<br>
	 */
	public String maxTime;
	/**
	 * 默认的字幕时间<br>
	 */
	public String defaultTime;
	/**
	 * 备注<br>
	 */
	public String remark;

	@Override
	public FilmTemplateCaptionInfoBean parseJSON(JSONObject jsonObj) {
		return null;
	}

	@Override
	public JSONObject toJSON() {
		return null;
	}

	@Override
	public FilmTemplateCaptionInfoBean cursorToBean(Cursor c) {
		return this;
	}

	@Override
	public ContentValues beanToValues() {
		return null;
	}

}
