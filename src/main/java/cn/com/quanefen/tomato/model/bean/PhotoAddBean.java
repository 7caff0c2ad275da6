/*
 * Groups a list of FilmElementBean photos under a take time and a group date, with Boolean flags
 * for first and all-selected state. Only the accessors carry behaviour; the base-class hooks map
 * nothing.
 */
package cn.com.quanefen.tomato.model.bean;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 照片排队bean
 * 
 */
public class PhotoAddBean extends BaseBean<PhotoAddBean> implements
		Comparable<PhotoAddBean> {
	private static final long serialVersionUID = 1L;
	/**
	 * This is a boxed Boolean that starts false. setIsFirst accepts null, after which getIsFirst
	 * returns null.
	 */
	public Boolean isFirst = false;
	public ArrayList<FilmElementBean> listPhoto;
	public String mediaTakeTime;
	public Boolean isAllSelected = false;
	public String photoGroupDate;

	public Boolean getIsFirst() {
		return isFirst;
	}

	public void setIsFirst(Boolean isFirst) {
		this.isFirst = isFirst;
	}

	public ArrayList<FilmElementBean> getListPhoto() {
		return listPhoto;
	}

	public void setListPhoto(ArrayList<FilmElementBean> listPhoto) {
		this.listPhoto = listPhoto;
	}

	@Override
	public int compareTo(PhotoAddBean another) {
		return 0;
	}

	@Override
	public PhotoAddBean parseJSON(JSONObject jsonObj) {
		return null;
	}

	@Override
	public JSONObject toJSON() {
		return null;
	}

	@Override
	public PhotoAddBean cursorToBean(Cursor cursor) {
		return null;
	}

	@Override
	public ContentValues beanToValues() {
		return null;
	}
}
