/*
 * Copies cookies between an Apache HttpClient cookie store and the WebView cookie manager, in both
 * directions. Going to the WebView, every client cookie is set as name=value under the given
 * domain. Going back, only the session-id cookie read for the fixed site URL is added to the
 * client, with the site-wide domain and the root path.
 */
package cn.com.quanefen.tomato.utils.network.session;

import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import java.util.List;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.cookie.BasicClientCookie;

public class SessionSync {
	public static String YOUR_DOMAIN = "your.domain";
	private static final String SESSID = "PHPSESSID";
	private static final String COOKIE_DOMAIN = "." + YOUR_DOMAIN;
	private static final String COOKIE_URL = "http://" + YOUR_DOMAIN;

	/**
	 * 将HttpClient中的Cookie同步到WebView
	 * 
	 * @param httpClient
	 * @param domain
	 */
	public static void httpClient2WebView(DefaultHttpClient httpClient,
			String domain) {
		String cooki_domain = domain;
		CookieStore store = httpClient.getCookieStore();
		List<Cookie> cookies = store.getCookies();
		CookieManager cookieManager = CookieManager.getInstance();
		for (Cookie cookie : cookies) {
			String cookieString = cookie.getName() + "=" + cookie.getValue();
			cookieManager.setCookie(cooki_domain, cookieString);
			// The sync runs inside the loop, so the manager is flushed after each cookie rather
			// than once at the end.
			CookieSyncManager.getInstance().sync();
		}
	}

	/**
	 * 将WebView中的Cookie同步到HttpClient
	 * 
	 * @param httpClient
	 */
	public static void webView2HttpClient(DefaultHttpClient httpClient) {
		String cookieString = CookieManager.getInstance().getCookie(COOKIE_URL);
		if (cookieString == null) {
			return;
		}
		// A header such as "a=1; PHPSESSID=xyz" is split into pairs, each pair is trimmed and then
		// split on '='. Pairs without a value are skipped, and a value containing '=' keeps only
		// the text before its second '='.
		String cookies[] = cookieString.split(";");
		for (String setCookie : cookies) {
			setCookie = setCookie.trim();
			String cookie[] = setCookie.split("=");
			if (cookie.length < 2) {
				continue;
			}
			String name = cookie[0];
			String value = cookie[1];
			if (SESSID.equals(name)) {
				BasicClientCookie bCookie = new BasicClientCookie(name,value);
				bCookie.setDomain(COOKIE_DOMAIN);
				bCookie.setPath("/");
				CookieStore store = httpClient.getCookieStore();
				store.addCookie(bCookie);
			}
		}
	}
}
