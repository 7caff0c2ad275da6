/*
 * Groups the ending section of a film description as three lists: ElementBean logos,
 * EndFilmNameInfoBean titles and cover elements. Each list starts empty, so callers can add to it
 * without null checks. Its database and JSON hooks return null or this unchanged.
 */
package cn.com.quanefen.tomato.model.bean;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 片尾片头 电影
 */

public class EndElementBean extends BaseBean<EndElementBean> {

	private static final long serialVersionUID = 1L;
	
	public ArrayList<ElementBean> userLogoInfo = new ArrayList<ElementBean>(); // 个人头像
	
	public ArrayList<EndFilmNameInfoBean> endFilmNameInfo = new ArrayList<EndFilmNameInfoBean>(); // 片名信息
	
	public ArrayList<ElementBean> filmCoverInfo = new ArrayList<ElementBean>(); 
	
	@Override
	public EndElementBean cursorToBean(Cursor cursor) {
		return this;
	}

	@Override
	public EndElementBean parseJSON(JSONObject jsonObj) {
		return null;
	}

	@Override
	public ContentValues beanToValues() {
		return null;
	}

	@Override
	public JSONObject toJSON() {
		return null;
	}

}
