/*
 * Plain holder of three strings for one cached request entry, with no behaviour.
 */
package cn.com.quanefen.tomato.model.bean;

public class UrlRequestCacheBean {
	// 缓存键
	public String urlKey;
	// 参数
	public String param;
	// 返回结果
	public String responseValue;
}
