/*
 * Splits the query part of a URL into a map from lowercase keys to lowercase values.
 */
package cn.com.quanefen.tomato.utils.string;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class URLUtils {

	/**
	 * 取出网址 "?" 之后的参数。整个网址先转成小写，所以键和值都是小写（页面传 "c=buyScore"，
	 * 这里得到 c → "buyscore"）。"&" 和 "#" 都作分隔，"#pay_confirm_action" 这样的锚点不会粘在值上；
	 * 没有 "=" 的片段忽略，值不做 URL 解码。
	 */
	public static Map<String, String> URLRequest(String url) {
		Map<String, String> params = new HashMap<String, String>();
		String lower = url.trim().toLowerCase(Locale.US);
		int start = lower.indexOf('?');
		if (start < 0) {
			return params;
		}
		// "a.html?C=Pay&x#top" gives the pieces "c=pay", "x" and "top"; the last two have no '='
		// and are dropped. eq > 0 also drops pieces like "=v", and a later duplicate key
		// overwrites the earlier one.
		for (String pair : lower.substring(start + 1).split("[&#]")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				params.put(pair.substring(0, eq), pair.substring(eq + 1));
			}
		}
		return params;
	}
}
