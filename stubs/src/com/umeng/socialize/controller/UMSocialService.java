// Stand-in for the Umeng social SDK (old API): shares go through at once (status 200), with no
// network. Sign-in answers with the account a test set through UMShareAPI.setAccount, and is
// cancelled without one.
package com.umeng.socialize.controller;

import android.app.Activity;
import android.os.Bundle;

import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMediaObject;

import java.util.HashMap;
import java.util.Map;

public class UMSocialService {

	private static final int ST_OK = 200;
	private static final int ST_NOT_SIGNED_IN = 401;

	private final SocializeEntity entity = new SocializeEntity();
	private final SocializeConfig config = new SocializeConfig();
	private UMediaObject shareMedia;

	UMSocialService() {
	}

	public void setShareMedia(UMediaObject media) {
		shareMedia = media;
	}

	/** The share panel of the SDK; the stand-in has none to show. */
	public void openShare(Activity activity, boolean silent) {
	}

	public void directShare(Activity activity, SHARE_MEDIA platform, SocializeListeners.SnsPostListener listener) {
		postShare(activity, platform, listener);
	}

	public void postShare(Activity activity, SHARE_MEDIA platform, SocializeListeners.SnsPostListener listener) {
		listener.onStart();
		listener.onComplete(platform, ST_OK, entity);
	}

	public void doOauthVerify(Activity activity, SHARE_MEDIA platform, SocializeListeners.UMAuthListener listener) {
		Map<String, String> account = UMShareAPI.getAccount(platform);
		if (account == null) {
			listener.onCancel(platform);
			return;
		}
		Bundle value = new Bundle();
		for (Map.Entry<String, String> e : account.entrySet()) {
			value.putString(e.getKey(), e.getValue());
		}
		listener.onComplete(value, platform);
	}

	public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, SocializeListeners.UMDataListener listener) {
		listener.onStart();
		Map<String, String> account = UMShareAPI.getAccount(platform);
		if (account == null) {
			listener.onComplete(ST_NOT_SIGNED_IN, null);
		} else {
			listener.onComplete(ST_OK, new HashMap<String, Object>(account));
		}
	}

	/** Reports, per platform, true when no account is signed in there. */
	public void checkTokenExpired(Activity activity, SHARE_MEDIA[] platforms, SocializeListeners.UMDataListener listener) {
		listener.onStart();
		Map<String, Object> expired = new HashMap<String, Object>();
		for (SHARE_MEDIA platform : platforms) {
			expired.put(String.valueOf(platform), UMShareAPI.getAccount(platform) == null);
		}
		listener.onComplete(ST_OK, expired);
	}

	public SocializeConfig getConfig() {
		return config;
	}
}
