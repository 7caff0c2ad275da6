// Stand-in for the Umeng social SDK: one share to one platform. No network and no other app:
// share() reports to the callback as the SDK does for a share that went through.
package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMediaObject;

import java.util.ArrayList;
import java.util.List;

public class ShareAction {

	private final Activity activity;
	private SHARE_MEDIA platform;
	private String text;
	private String title;
	private String targetUrl;
	private final List<UMediaObject> media = new ArrayList<UMediaObject>();
	private UMShareListener callback;

	public ShareAction(Activity activity) {
		this.activity = activity;
	}

	public ShareAction setPlatform(SHARE_MEDIA platform) {
		this.platform = platform;
		return this;
	}

	public ShareAction withText(String text) {
		this.text = text;
		return this;
	}

	public ShareAction withTitle(String title) {
		this.title = title;
		return this;
	}

	public ShareAction withTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
		return this;
	}

	public ShareAction withMedia(UMediaObject mediaObject) {
		media.add(mediaObject);
		return this;
	}

	public ShareAction setCallback(UMShareListener callback) {
		this.callback = callback;
		return this;
	}

	public void share() {
		if (callback != null) {
			callback.onResult(platform);
		}
	}
}
