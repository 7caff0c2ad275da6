/*
 * Builds Umeng ShareAction content for WeChat chats: a film share, an app recommendation and an
 * invitation, each writing into the action passed in and returning it. The film share follows the
 * QQ rules for title and text. It also attaches a UMVideo built from the film's video URL next to
 * the image.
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
import com.umeng.socialize.media.UMVideo;

public class WXPlatform {

	/**
	 * Equals the "2" literal appended to the film share's target URL.
	 */
	public static final String PLATFORM_ID = "2";

	public static ShareAction getSharedContent(Context context,
			ShareAction shareAction, filmDetailInfo detailFilmInfo) {
		String wx_title = null;
		 if(TextUtils.isEmpty(detailFilmInfo.filmName)){
			 wx_title = context.getString(R.string.uning);
		 }else{
			 wx_title = detailFilmInfo.filmName;
		 }
		String wx_content = null;
		   // A partner of "1" or a status accepted by checkIsNoWater gives a one-space text;
		   // otherwise the text is the nickname plus the added phrase.
		   if((detailFilmInfo.partner != null && detailFilmInfo.partner.equals("1"))||
			      AppGlobal.checkIsNoWater(detailFilmInfo.purchStatus)){
			   wx_content = " ";
		   }else{
			   wx_content = detailFilmInfo.nickName + context.getString(R.string.share_content_add_text);
		   }
		String wx_target_url = detailFilmInfo.shareVideoUrl + "2";
		UMImage image = new UMImage(context, detailFilmInfo.shareImageUrl);
		// The video takes the film name as both constructor argument and title. Its target and
		// media URL are the bare shareVideoUrl, without the "2" suffix used for the action's
		// target URL.
		UMVideo video = new UMVideo(detailFilmInfo.filmName);
		video.setTitle(detailFilmInfo.filmName);
		video.setTargetUrl(detailFilmInfo.shareVideoUrl);
		video.setMediaUrl(detailFilmInfo.shareVideoUrl);
		// The video is passed to withMedia before the image, and both calls go onto the same
		// action.
		shareAction.withText(wx_content).withMedia(video).withMedia(image).withTitle(wx_title).withTargetUrl(wx_target_url);
		return shareAction;
	}
	
	public static ShareAction getRecommendContent(Context context,ShareAction shareAction){
		String wx_title = context.getString(R.string.share_app_name);
		String wx_content = context.getString(R.string.share_content);
		String wx_target_url = context.getString(R.string.web_url);
		// Uses the wxshareapplogo drawable, as the WeChat Moments recommendation does.
		UMImage image = new UMImage(context, R.drawable.wxshareapplogo);
		shareAction.withText(wx_content).withMedia(image).withTitle(wx_title).withTargetUrl(wx_target_url);
		return shareAction;
	}
	
	public static ShareAction getInviteContent(Context context,ShareAction shareAction){
		String wx_title = context.getString(R.string.share_invite_title);
		String wx_content = context.getString(R.string.share_invite_content);
		// The link format and its slot order (encrypted user id, OS version, app version) are the
		// same in every platform's invitation.
		String mWebUrl = String.format("http://api.app.example/bjxMng/index.php?m=Home&c=inviteFriendForScore&a=invite&userId=%1$s&APPOS=%2$s&APPVer=%3$s",
    			AppGlobal.getAES256Base64EncryptData(AppConstant.currentUserId),PhoneInfo.OS_VERSION,PhoneInfo.getAppVersion(context));
		
		String wx_target_url = mWebUrl;
		UMImage image = new UMImage(context, R.drawable.applogo);
		shareAction.withText(wx_content).withMedia(image).withTitle(wx_title).withTargetUrl(wx_target_url);
		return shareAction;
	}
}
