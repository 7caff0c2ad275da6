/*
 * Media object the social SDK can share, extended with setters that addShareContent uses to copy
 * text, target URL, title, video and image.
 */
package cn.com.quanefen.tomato.ui.common.share.platform;

import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMVideo;
import com.umeng.socialize.media.UMediaObject;

public interface ShareContent extends UMediaObject{
	public void setMyShareContent(String shareContent);
	public void setShareImage(UMImage image);
	public void setMyTargetUrl(String targetUrl);
	public void setMyTitle(String title);
	public void setMyShareMedia(UMVideo url);
}
