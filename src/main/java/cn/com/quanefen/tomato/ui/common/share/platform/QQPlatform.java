/*
 * Fills a Umeng ShareAction with title, text, image and link for QQ, in three flavours: a film
 * being shared, the app being recommended, and an invitation for the current user. Each method
 * sets fields on the action passed in and returns that same action, so the caller keeps it and can
 * chain further calls on it.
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

public class QQPlatform {

	/**
	 * Matches the "4" appended to the film share link in getSharedContent. That method uses its
	 * own literal, so changing this value alone leaves the link unchanged.
	 */
	public static final String PLATFORM_ID = "4";

	public static ShareAction getSharedContent(Context context,
			ShareAction shareAction, filmDetailInfo detailFilmInfo) {
		 String qq_title = null;
		 // A null or empty film name falls back to the R.string.uning text.
		 if(TextUtils.isEmpty(detailFilmInfo.filmName)){
			 qq_title = context.getString(R.string.uning);
		 }else{
			 qq_title = detailFilmInfo.filmName;
		 }
		 String qq_content = null;
			   // A partner of "1" or a purchase status accepted by checkIsNoWater gives a
			   // one-space text; otherwise the text is the sharer's nickname plus an added phrase.
			   // A null partner skips the equals call and leaves only the status check.
			   if((detailFilmInfo.partner != null && detailFilmInfo.partner.equals("1") )||
				      AppGlobal.checkIsNoWater(detailFilmInfo.purchStatus)){
				   qq_content = " ";
			   }else{
				   qq_content = detailFilmInfo.nickName + context.getString(R.string.share_content_add_text);
		   }
			   // The link is the video share URL with the platform digit appended, so a
			   // shareVideoUrl of ".../v?id=7" becomes ".../v?id=74".
			   String qq_target_url = detailFilmInfo.shareVideoUrl + "4";
			   UMImage image = new UMImage(context, detailFilmInfo.shareImageUrl);
			   shareAction.withText(qq_content).withMedia(image).withTitle(qq_title).withTargetUrl(qq_target_url);
			   return shareAction;
	}
	
	public static ShareAction getRecommendContent(Context context,ShareAction shareAction){
		String qq_title = context.getString(R.string.share_app_name);
		String qq_content = context.getString(R.string.share_content);
		String qq_target_url = context.getString(R.string.web_url);
		UMImage image = new UMImage(context, R.drawable.applogo);
		shareAction.withText(qq_content).withMedia(image).withTitle(qq_title).withTargetUrl(qq_target_url);
		return shareAction;
	}
	
	public static ShareAction getInviteContent(Context context,ShareAction shareAction){
		String wx_title = context.getString(R.string.share_invite_title);
		String wx_content = context.getString(R.string.share_invite_content);
		// The three positional slots take, in order, the current user id after
		// AppGlobal.getAES256Base64EncryptData, the OS version and the app version.
		String mWebUrl = String.format("http://api.app.example/bjxMng/index.php?m=Home&c=inviteFriendForScore&a=invite&userId=%1$s&APPOS=%2$s&APPVer=%3$s",
    			AppGlobal.getAES256Base64EncryptData(AppConstant.currentUserId),PhoneInfo.OS_VERSION,PhoneInfo.getAppVersion(context));
		
		String wx_target_url = mWebUrl;
		UMImage image = new UMImage(context, R.drawable.applogo);
		shareAction.withText(wx_content).withMedia(image).withTitle(wx_title).withTargetUrl(wx_target_url);
		return shareAction;
	}
}
