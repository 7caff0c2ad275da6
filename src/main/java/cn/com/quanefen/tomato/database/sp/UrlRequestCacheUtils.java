/*
 * Caches server responses as strings keyed by their request URL in one private preferences file,
 * and keeps a single last-request timestamp in a second file. Every method opens the file from the
 * given Context on each call and commits writes at once. Each method also swallows any exception,
 * so a failed read returns an empty string or 0 and a failed write is dropped silently.
 */
package cn.com.quanefen.tomato.database.sp;

import android.content.Context;
import android.content.SharedPreferences;

public class UrlRequestCacheUtils {
	/**
	 * 缓存的信息 + 时间的 存取
	 */
	
	/** 保存url 返回信息的信息文件名   */
	private static final String XML_URL_REQUEST_CACHE_INFO = "url_request_cache_info";
	
	/** 保存最后一次请求的时间文件名   */
	private static final String XML_URL_REQUEST_LAST_TIME = "url_request_last_time";
	
	
	/** 保存最后一次请求时间的key  **/
	private static final String KEY_URL_REQUEST_LAST_TIME = "key_url_request_last_time";
	
	
	/**
	 * 获得缓存的信息
	 * @param _context
	 * @param url_str
	 * @return
	 */
	public static String getUrlRequestCacheInfo(Context _context,String url_str){
		String cacheInfo = "";
		try{
			// The URL string itself is the key, so the same URL with its query parameters in a
			// different order gets a separate entry.
			SharedPreferences share = _context.getSharedPreferences(XML_URL_REQUEST_CACHE_INFO,Context.MODE_PRIVATE);
			cacheInfo = share.getString(url_str, "");
		}catch(Exception e){
		}
		return cacheInfo;
	}
	
	/**
	 * 设置缓存的数据
	 * @param _context
	 * @param url_str
	 * @param value
	 */
	public static void setUrlRequestCacheInfo(Context _context,String url_str,String value){
		try{
			SharedPreferences share = _context.getSharedPreferences(XML_URL_REQUEST_CACHE_INFO,Context.MODE_PRIVATE);
			SharedPreferences.Editor edit = share.edit();
			// Replaces any earlier cached response for the same URL.
			edit.putString(url_str, value);
			edit.commit();
		}catch(Exception e){
		}

	}
	
	/**
	 * 移除缓存的数据
	 * @param _context
	 * @param url_str
	 */
	public static void removeUrlRequestCacheInfo(Context _context,String url_str){
		try{
			SharedPreferences share = _context.getSharedPreferences(XML_URL_REQUEST_CACHE_INFO,Context.MODE_PRIVATE);
			SharedPreferences.Editor edit = share.edit();
			edit.remove(url_str);
			edit.commit();
		}catch(Exception e){
		}

	}
	
	/**
	 * 清空缓存的数据
	 * @param _context
	 */
	public static void clearUrlRequestCacheInfo(Context _context){
		try{
			SharedPreferences share = _context.getSharedPreferences(XML_URL_REQUEST_CACHE_INFO,Context.MODE_PRIVATE);
			SharedPreferences.Editor edit = share.edit();
			// Removes every cached URL response; the timestamp file is separate and left
			// untouched.
			edit.clear();
			edit.commit();
		}catch(Exception e){
		}

	}
	
	
	/** 设置上次的时间**/
	public static void setUrlRequestLastTime(Context _context,Long last_time){
		try{
			SharedPreferences share = _context.getSharedPreferences(XML_URL_REQUEST_LAST_TIME,Context.MODE_PRIVATE);
			SharedPreferences.Editor edit = share.edit();
			// One timestamp is shared by all URLs rather than kept per URL. A null last_time fails
			// on unboxing, the exception is swallowed, and the old value stays.
			edit.putLong(KEY_URL_REQUEST_LAST_TIME, last_time);
			edit.commit();
		}catch(Exception e){
		}

	}
	
	/** 获取请求的时间**/
	public static Long getUrlRequestLastTime(Context _context){
		// 0 means no time has been stored or the read failed.
		Long last_time = (long) 0;
		try{
			SharedPreferences share = _context.getSharedPreferences(XML_URL_REQUEST_LAST_TIME,Context.MODE_PRIVATE);
			last_time = share.getLong(KEY_URL_REQUEST_LAST_TIME, 0);
		}catch(Exception e){
		}
		return last_time;
	}
	
	
	/** 清空请求记录的文件**/
	public static void clearUrlRequestLastTime(Context _context){
		try{
			SharedPreferences share = _context.getSharedPreferences(XML_URL_REQUEST_LAST_TIME,Context.MODE_PRIVATE);
			SharedPreferences.Editor edit = share.edit();
			edit.clear();
			edit.commit();
		}catch(Exception e){
		}

	}
}
