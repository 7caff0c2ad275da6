/*
 * Maps one film template category between a cursor row and ContentValues, using the same six
 * columns in both directions so that a written row reads back through cursorToBean. serverUpdateId
 * takes part in neither direction. allTypeBean turns an instance into an entry labelled with the
 * all string resource.
 */
package cn.com.quanefen.tomato.model.bean;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import cn.com.quanefen.tomato.R;

import org.json.JSONObject;

/**
 * 电影模板分类
 * 
 */
public class FilmTemplateTypeBean extends BaseBean<FilmTemplateTypeBean> {
	private static final long serialVersionUID = 1L;
	public String filmTemplateTypeId;
	public String filmTemplateTypeName;
	public String filmTemplateOrderBy;
	public String filmTemplateUse;
	public int orderBy;
	public int isDeleted;
	public int serverUpdateId;

	@Override
	public FilmTemplateTypeBean cursorToBean(Cursor cursor) {
		filmTemplateTypeId = cursor.getString(cursor
				.getColumnIndex("filmTemplateTypeId"));
		filmTemplateTypeName = cursor
				.getString(cursor
						.getColumnIndex("filmTemplateTypeName"));
		filmTemplateOrderBy = cursor
				.getString(cursor
						.getColumnIndex("filmTemplateOrderBy"));
		filmTemplateUse = cursor.getString(cursor
				.getColumnIndex("filmTemplateUse"));
		orderBy = cursor.getInt(cursor
				.getColumnIndex("orderBy"));
		isDeleted = cursor.getInt(cursor
				.getColumnIndex("isDeleted"));
		return this;
	}

	@Override
	public ContentValues beanToValues() {
		ContentValues contentValues = new ContentValues();
		contentValues.put("filmTemplateTypeId",
				filmTemplateTypeId);
		contentValues.put("filmTemplateTypeName",
				filmTemplateTypeName);
		contentValues.put("filmTemplateOrderBy",
				filmTemplateOrderBy);
		contentValues
				.put("filmTemplateUse", filmTemplateUse);

		contentValues.put("orderBy", orderBy);
		contentValues.put("isDeleted", isDeleted);
		return contentValues;
	}

	@Override
	public FilmTemplateTypeBean parseJSON(JSONObject jsonObj) {
		return null;
	}

	@Override
	public JSONObject toJSON() {
		return null;
	}

	/**
	 * Sets only the id and the name, leaving the other fields as they were, and returns this so
	 * the call can be chained after the constructor.
	 */
	public FilmTemplateTypeBean allTypeBean(Context mContext) {
		this.filmTemplateTypeId = "FTT";
		this.filmTemplateTypeName = mContext.getString(R.string.all);
		return this;
	}
}
