// Stand-in for the Umeng social SDK: one share to one platform. No network and no other app:
// share() reports a share that went through when the platform's app is installed
// (UMShareAPI.isInstall), else an error.
package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMediaObject;

public class ShareAction {

	private final Activity activity;
	private SHARE_MEDIA platform;
	private UMShareListener callback;

	public ShareAction(Activity activity) {
		this.activity = activity;
	}

	public ShareAction setPlatform(SHARE_MEDIA platform) {
		this.platform = platform;
		return this;
	}

	/**
	 * Text, title, target URL and media are all dropped; the SDK's ShareAction sends them with the
	 * share.
	 */
	public ShareAction withText(String text) {
		return this;
	}

	public ShareAction withTitle(String title) {
		return this;
	}

	public ShareAction withTargetUrl(String targetUrl) {
		return this;
	}

	public ShareAction withMedia(UMediaObject mediaObject) {
		return this;
	}

	public ShareAction setCallback(UMShareListener callback) {
		this.callback = callback;
		return this;
	}

	public void share() {
		if (callback == null) {
			return;
		} else if (UMShareAPI.get(activity).isInstall(activity, platform)) {
			callback.onResult(platform);
		} else {
			callback.onError(platform, new IllegalStateException(platform + " is not installed"));
		}
	}
}
