/*
 * Gives database helper subclasses one way to build content URIs, by appending a path to
 * TomatoContract's base URI.
 */
package cn.com.quanefen.tomato.database.sqlite;

import android.net.Uri;

/**
 * 数据库操作基类: 生成TomatoContentProvider的URI
 */
public class BaseDBUtil {

	/**
	 * content://cn.com.quanefen.tomato.db/path
	 */
	protected static Uri build(String path) {
		return Uri.parse(TomatoContract.CONTENT_URI + "/" + path);
	}
}
