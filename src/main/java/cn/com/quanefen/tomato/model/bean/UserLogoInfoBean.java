/*
 * Holds seven strings: eid, type, suffix, ewidth, eheight, elength and order. cursorToBean returns
 * the instance without reading the cursor, and the other hooks produce nothing.
 */
package cn.com.quanefen.tomato.model.bean;

import android.content.ContentValues;
import android.database.Cursor;

import org.json.JSONObject;

/**
 * 用户角标信息表
 * 
 */
public class UserLogoInfoBean extends BaseBean<UserLogoInfoBean> {
	private static final long serialVersionUID = 1L;
	public String eid;
	public String type;
	public String suffix;
	public String ewidth;
	public String eheight;
	public String elength;
	public String order;

	@Override
	public UserLogoInfoBean parseJSON(JSONObject jsonObj) {
		return null;
	}

	@Override
	public JSONObject toJSON() {
		return null;
	}

	@Override
	public UserLogoInfoBean cursorToBean(Cursor cursor) {
		return this;
	}

	@Override
	public ContentValues beanToValues() {
		return null;
	}
}
