/*
 * Converts a bean to ContentValues and rebuilds one from a Cursor row.
 */
package cn.com.quanefen.tomato.database.sqlite;

import android.content.ContentValues;
import android.database.Cursor;

public interface IDB<T> {
	public ContentValues beanToValues();
	public T cursorToBean(Cursor cursor);
}
