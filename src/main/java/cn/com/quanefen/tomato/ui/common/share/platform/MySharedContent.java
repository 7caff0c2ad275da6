/*
 * Getters only, with no setters: each implementation decides where its share text, media and link
 * come from.
 */
package cn.com.quanefen.tomato.ui.common.share.platform;

import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMVideo;

/**
 * 一个平台要分享的内容: 文字、标题、图片、链接及视频
 */
public interface MySharedContent {
	String getShareContent();

	String getTitle();

	UMImage getImage();

	String getTargetUrl();

	UMVideo getVideo();
}
