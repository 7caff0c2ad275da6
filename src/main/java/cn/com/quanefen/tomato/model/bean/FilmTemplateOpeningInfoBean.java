/*
 * Describes a template's opening segment: an enabled flag (1 or 0 as a string), its length,
 * whether to keep the original sound, and a list of picture slots. The list starts as null, so
 * code that walks leaderPhotoInfo must check it first.
 */
package cn.com.quanefen.tomato.model.bean;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 模版关键数据包含的开头部分<br>
 */
public class FilmTemplateOpeningInfoBean extends
		BaseBean<FilmTemplateOpeningInfoBean> {
	private static final long serialVersionUID = 1L;
	/**
	 * 片头可用：1可用，0不可用<br>
	 */
	public String openingInfoEnable;
	/**
	 * 片头时间长度<br>
	 */
	public String openingTimeLength;
	/**
	 * 是否加原声:Bool
	 */
	public String originalSound;
	/**
	 * 片头图片信息
	 */
	public ArrayList<FilmTemplateLeaderPhotoInfoBean> leaderPhotoInfo;

	@Override
	public FilmTemplateOpeningInfoBean cursorToBean(Cursor c) {
		return this;
	}

	@Override
	public ContentValues beanToValues() {
		return null;
	}

	@Override
	public FilmTemplateOpeningInfoBean parseJSON(JSONObject jsonObj) {
		return null;
	}

	@Override
	public JSONObject toJSON() {
		return null;
	}

}
