// Stand-in for the Umeng social SDK: a video link attached to a share.
package com.umeng.socialize.media;

public class UMVideo implements UMediaObject {

	public UMVideo(String mediaUrl) {
	}

	/**
	 * Setters drop their values, which the SDK's UMVideo keeps.
	 */
	public void setMediaUrl(String mediaUrl) {
	}

	public void setTargetUrl(String targetUrl) {
	}

	public void setTitle(String title) {
	}
}
