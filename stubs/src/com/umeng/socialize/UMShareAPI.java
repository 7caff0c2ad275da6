// Stand-in for the Umeng social SDK: sign-in with QQ, Weibo and WeChat. No platform is reached;
// a sign-in is cancelled unless a test has set the account that platform answers with
// (setAccount). A platform's app counts as installed when its package is on the device.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {

	private static final int ACTION_AUTHORIZE = 0;
	private static final int ACTION_DELETE = 1;
	private static final int ACTION_GET_PROFILE = 2;

	private static final Map<SHARE_MEDIA, Map<String, String>> ACCOUNTS =
			new EnumMap<SHARE_MEDIA, Map<String, String>>(SHARE_MEDIA.class);
	private static final UMShareAPI INSTANCE = new UMShareAPI();

	/**
	 * Test hook: the account the platform answers sign-in and profile calls with, as the keys the
	 * app reads (uid, unionid, openid, access_token, screen_name, nickname, gender, sex, ...).
	 * null takes it away again, so that sign-in is cancelled.
	 */
	public static void setAccount(SHARE_MEDIA platform, Map<String, String> account) {
		synchronized (ACCOUNTS) {
			if (account == null) {
				ACCOUNTS.remove(platform);
			} else {
				ACCOUNTS.put(platform, new HashMap<String, String>(account));
			}
		}
	}

	/** The account set for the platform (a copy), or null. */
	private static Map<String, String> getAccount(SHARE_MEDIA platform) {
		synchronized (ACCOUNTS) {
			Map<String, String> account = ACCOUNTS.get(platform);
			return account == null ? null : new HashMap<String, String>(account);
		}
	}

	public static UMShareAPI get(Context context) {
		return INSTANCE;
	}

	public void doOauthVerify(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
		answer(platform, ACTION_AUTHORIZE, listener);
	}

	public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
		answer(platform, ACTION_GET_PROFILE, listener);
	}

	/** Forgets the local authorization; the account itself stays with the platform. */
	public void deleteOauth(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
		listener.onComplete(platform, ACTION_DELETE, null);
	}

	public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
		String pkg;
		switch (platform) {
		case QQ:
		case QZONE:
			pkg = "com.tencent.mobileqq";
			break;
		case SINA:
			pkg = "com.sina.weibo";
			break;
		default:
			pkg = "com.tencent.mm";
			break;
		}
		try {
			activity.getPackageManager().getPackageInfo(pkg, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/** No other app is started, so no result belongs to the SDK. */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	/**
	 * Answers at once on the caller's thread and opens no screen; the SDK answers later, once the
	 * platform's app or web page returns, and needs onActivityResult passed on for that.
	 */
	private static void answer(SHARE_MEDIA platform, int action, UMAuthListener listener) {
		Map<String, String> account = getAccount(platform);
		if (account == null) {
			listener.onCancel(platform, action);
		} else {
			listener.onComplete(platform, action, account);
		}
	}
}
