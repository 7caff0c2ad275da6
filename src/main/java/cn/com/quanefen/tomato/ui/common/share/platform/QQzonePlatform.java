/*
 * Builds Umeng ShareAction content for QQ Zone: a film share and an invitation, each writing
 * title, text, image and link into the action it is given and returning it. The film share uses
 * the same title and text rules as the QQ share, but takes its image from a bitmap cache rather
 * than a URL.
 */
package cn.com.quanefen.tomato.ui.common.share.platform;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import cn.com.quanefen.tomato.R;
import cn.com.quanefen.tomato.model.bean.success.filmDetailInfo;
import cn.com.quanefen.tomato.utils.config.AppConstant;
import cn.com.quanefen.tomato.utils.device.PhoneInfo;
import cn.com.quanefen.tomato.utils.global.AppGlobal;
import cn.com.quanefen.tomato.utils.image.OtherUtils;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.media.UMImage;

public class QQzonePlatform {

	/**
	 * Same value as the "5" literal appended to the film share link below.
	 */
	public static final String PLATFORM_ID = "5";

	public static ShareAction getRecommendContent(Context context,
			ShareAction shareAction, filmDetailInfo detailFilmInfo) {
		 String qq_title = null;
		 if(TextUtils.isEmpty(detailFilmInfo.filmName)){
			 qq_title = context.getString(R.string.uning);
		 }else{
			 qq_title = detailFilmInfo.filmName;
		 }
		 String qq_content = null;
			   // Partner "1" or a status accepted by checkIsNoWater gives a one-space text;
			   // otherwise the text is the nickname plus the added phrase.
			   if((detailFilmInfo.partner != null && detailFilmInfo.partner.equals("1") )||
				      AppGlobal.checkIsNoWater(detailFilmInfo.purchStatus)){
				   qq_content = " ";
			   }else{
				   qq_content = detailFilmInfo.nickName + context.getString(R.string.share_content_add_text);
		   }
			   String qq_target_url = detailFilmInfo.shareVideoUrl + "5";
			   // The image is looked up by shareImageUrl in OtherUtils' cache and wrapped as a
			   // bitmap.
			   Bitmap bitmap=OtherUtils.getInstance(context).getCacheBitmap(detailFilmInfo.shareImageUrl);
			   UMImage image = new UMImage(context, bitmap);
			   shareAction.withText(qq_content).withMedia(image).withTitle(qq_title).withTargetUrl(qq_target_url);
			   return shareAction;
	}
	
	public static ShareAction getInviteContent(Context context,ShareAction shareAction){
		String wx_title = context.getString(R.string.share_invite_title);
		String wx_content = context.getString(R.string.share_invite_content);
		// The invite link carries the encrypted current user id, the OS version and the app
		// version, in that slot order.
		String mWebUrl = String.format("http://api.app.example/bjxMng/index.php?m=Home&c=inviteFriendForScore&a=invite&userId=%1$s&APPOS=%2$s&APPVer=%3$s",
    			AppGlobal.getAES256Base64EncryptData(AppConstant.currentUserId),PhoneInfo.OS_VERSION,PhoneInfo.getAppVersion(context));
		
		String wx_target_url = mWebUrl;
		UMImage image = new UMImage(context, R.drawable.applogo);
		shareAction.withText(wx_content).withMedia(image).withTitle(wx_title).withTargetUrl(wx_target_url);
		return shareAction;
	}
}
