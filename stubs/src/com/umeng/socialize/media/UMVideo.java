// Stand-in for the Umeng social SDK: a video link attached to a share.
package com.umeng.socialize.media;

public class UMVideo implements UMediaObject {

	private String mediaUrl;
	private String targetUrl;
	private String title;

	public UMVideo(String mediaUrl) {
		this.mediaUrl = mediaUrl;
	}

	public void setMediaUrl(String mediaUrl) {
		this.mediaUrl = mediaUrl;
	}

	public void setTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
