/*
 * Holds one media bucket's id, display name and data string, plus a selection flag. Its database
 * and JSON hooks return null or this unchanged, so it is filled by direct field access.
 */
package cn.com.quanefen.tomato.model.bean;

import android.content.ContentValues;
import android.database.Cursor;

import org.json.JSONObject;

public class ElementBucketBean extends BaseBean<ElementBucketBean> {

	private static final long serialVersionUID = 1L;

	public String bucket_display_name;
	public String data;
	public String bucket_id;

	public boolean isSelect ;

	@Override
	public ContentValues beanToValues() {

		return null;
	}

	@Override
	public ElementBucketBean cursorToBean(Cursor cursor) {
		return this;
	}

	@Override
	public JSONObject toJSON() {

		return null;
	}

	@Override
	public ElementBucketBean parseJSON(JSONObject jsonObj) {

		return null;
	}

}
