// Stand-in for the Umeng social SDK (old API). Its only user, the app's PlatformController, is
// abstract and never created (shares and sign-in go through UMShareAPI and ShareAction), so
// nothing here runs: the calls do nothing.
package com.umeng.socialize.controller;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMediaObject;

public class UMSocialService {

	private final SocializeConfig config = new SocializeConfig();

	UMSocialService() {
	}

	public void setShareMedia(UMediaObject media) {
	}

	public void openShare(Activity activity, boolean silent) {
	}

	public void directShare(Activity activity, SHARE_MEDIA platform, SocializeListeners.SnsPostListener listener) {
	}

	public void postShare(Activity activity, SHARE_MEDIA platform, SocializeListeners.SnsPostListener listener) {
	}

	public void doOauthVerify(Activity activity, SHARE_MEDIA platform, SocializeListeners.UMAuthListener listener) {
	}

	public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, SocializeListeners.UMDataListener listener) {
	}

	public void checkTokenExpired(Activity activity, SHARE_MEDIA[] platforms, SocializeListeners.UMDataListener listener) {
	}

	public SocializeConfig getConfig() {
		return config;
	}
}
