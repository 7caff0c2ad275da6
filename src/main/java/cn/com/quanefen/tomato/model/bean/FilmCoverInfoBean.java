/*
 * Mirrors ElementBean's identity, type, size and adjust fields for a cover element, without
 * captions, sound or crop times. All its database and JSON hooks return null or this, so its
 * fields are set directly.
 */
package cn.com.quanefen.tomato.model.bean;

import android.content.ContentValues;
import android.database.Cursor;

import org.json.JSONObject;

/**
 * 片尾Bean
 */

public class FilmCoverInfoBean extends BaseBean<FilmCoverInfoBean> {

	private static final long serialVersionUID = 1L;

	public String eid;
	public String order;
	public String elementEditId;
	public String suffix;
	public String fileSize;
	public String md5;
	public String type;
	public String ewidth;
	public String eheight;
	public String elength;
	
	public AdjustParamBean AdjustParam;

	@Override
	public FilmCoverInfoBean cursorToBean(Cursor cursor) {
		return this;
	}

	@Override
	public ContentValues beanToValues() {
		return null;
	}

	@Override
	public JSONObject toJSON() {
		return null;
	}

	@Override
	public FilmCoverInfoBean parseJSON(JSONObject jsonObj) {
		return null;
	}

}
