/*
 * Builds Umeng ShareAction content for Sina Weibo for a film share, an app recommendation and an
 * invitation, each setting fields on the given action and returning it. Only the film share leaves
 * out a target URL and carries its link in the text. The recommendation and the invitation still
 * set one.
 */
package cn.com.quanefen.tomato.ui.common.share.platform;

import android.content.Context;
import android.text.TextUtils;

import cn.com.quanefen.tomato.R;
import cn.com.quanefen.tomato.model.bean.success.filmDetailInfo;
import cn.com.quanefen.tomato.utils.config.AppConstant;
import cn.com.quanefen.tomato.utils.device.PhoneInfo;
import cn.com.quanefen.tomato.utils.global.AppGlobal;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.media.UMImage;

public class SinaWeiboPlatform {

	/**
	 * Equals the "6" appended to the film link in getSharedContent.
	 */
	public static final String PLATFORM_ID = "6";

	public static ShareAction getSharedContent(Context context,
			ShareAction shareAction, filmDetailInfo detailFilmInfo) {
		 String sina_title = null;
		 // The title falls back to R.string.uning when the film name is null or empty. The text
		 // below does not use the film name at all.
		 if(TextUtils.isEmpty(detailFilmInfo.filmName)){
			 sina_title = context.getString(R.string.uning);
		 }else{
			 sina_title = detailFilmInfo.filmName;
		 }
		 String sina_content = null;
		
		   // the link goes into the text; no target url is set for Weibo
		   sina_content =detailFilmInfo.shareContent + context.getString(R.string.share_content_add_text_weibo) + detailFilmInfo.shareVideoUrl + "6";
		   // The text is built from shareContent, a Weibo-specific phrase and the video URL with
		   // "6" appended. No partner or purchase-status check applies here, unlike the QQ and
		   // WeChat film shares.
		   UMImage image = new UMImage(context, detailFilmInfo.shareImageUrl);
		   shareAction.withText(sina_content).withTitle(sina_title).withMedia(image);
		   
		   return shareAction;
	}
	
	public static ShareAction getRecommendContent(Context context,ShareAction shareAction){
		String weibo_title = context.getString(R.string.share_app_name);
		String weibo_content = context.getString(R.string.share_content_weibo);
		String weibo_target_url = context.getString(R.string.web_url);
		UMImage image = new UMImage(context, R.drawable.applogo);
		shareAction.withText(weibo_content).withMedia(image).withTitle(weibo_title).withTargetUrl(weibo_target_url);
		return shareAction;
	}
	
	public static ShareAction getInviteContent(Context context,ShareAction shareAction){
		String wx_title = context.getString(R.string.share_invite_title);
		// The invitation uses a Weibo-specific text resource but the same link format as the other
		// platforms.
		String wx_content = context.getString(R.string.share_invite_weibo_content);
		String mWebUrl = String.format("http://api.app.example/bjxMng/index.php?m=Home&c=inviteFriendForScore&a=invite&userId=%1$s&APPOS=%2$s&APPVer=%3$s",
		AppGlobal.getAES256Base64EncryptData(AppConstant.currentUserId),PhoneInfo.OS_VERSION,PhoneInfo.getAppVersion(context));
			
		String wx_target_url = mWebUrl;
		UMImage image = new UMImage(context, R.drawable.applogo);
		shareAction.withText(wx_content).withMedia(image).withTitle(wx_title).withTargetUrl(wx_target_url);
		return shareAction;
	}
}
