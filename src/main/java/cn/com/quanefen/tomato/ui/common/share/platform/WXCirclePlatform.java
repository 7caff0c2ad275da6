/*
 * Builds Umeng ShareAction content for WeChat Moments: a film share, an app recommendation and an
 * invitation, each writing into the action passed in and returning it. For films, one partner or
 * no-water test decides both title and text. When it holds, the title is the bare film name and
 * the text a single space. Otherwise the nickname phrase goes on a second line of the title and
 * the text repeats the film name.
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

public class WXCirclePlatform {

	/**
	 * Equals the "3" literal appended to the film share link.
	 */
	public static final String PLATFORM_ID = "3";

	public static ShareAction getSharedContent(Context context,
			ShareAction shareAction, filmDetailInfo detailFilmInfo) {
		String wx_title = null;
		// The empty-name check comes first, so a missing name gives the R.string.uning title even
		// for partner or no-water films.
		if(TextUtils.isEmpty(detailFilmInfo.filmName)){
			wx_title = context.getString(R.string.uning);
		}else if((detailFilmInfo.partner != null && detailFilmInfo.partner.equals("1") )||
			      AppGlobal.checkIsNoWater(detailFilmInfo.purchStatus)){
			wx_title = detailFilmInfo.filmName;
		}else{
			wx_title = detailFilmInfo.filmName + "\n" + detailFilmInfo.nickName + context.getString(R.string.share_content_add_text);
		}
		String wx_content = null;
		if((detailFilmInfo.partner != null && detailFilmInfo.partner.equals("1") )||
			      AppGlobal.checkIsNoWater(detailFilmInfo.purchStatus)){
			wx_content =" ";
		}else{
			// With filmName "A" the text is "A", a newline, then the added phrase. An empty
			// filmName leaves just a newline before the phrase, since only the title has a
			// fallback.
			wx_content = detailFilmInfo.filmName + "\n" + context.getString(R.string.share_content_add_text);
		}
		String wx_target_url = detailFilmInfo.shareVideoUrl + "3";
		UMImage image = new UMImage(context, detailFilmInfo.shareImageUrl);
		shareAction.withText(wx_content).withMedia(image).withTitle(wx_title).withTargetUrl(wx_target_url);
		return shareAction;
	}
	
	public static ShareAction getRecommendContent(Context context,ShareAction shareAction){
		String wx_title = context.getString(R.string.share_app_name);
		String wx_content = context.getString(R.string.share_content);
		String wx_target_url = context.getString(R.string.web_url);
		// The recommendation uses the wxshareapplogo drawable, while the invitation below uses
		// applogo.
		UMImage image = new UMImage(context, R.drawable.wxshareapplogo);
		shareAction.withText(wx_content).withMedia(image).withTitle(wx_title).withTargetUrl(wx_target_url);
		return shareAction;
	}
	
	public static ShareAction getInviteContent(Context context,ShareAction shareAction){
		String wx_title = context.getString(R.string.share_invite_title);
		String wx_content = context.getString(R.string.share_invite_content);
		String mWebUrl = String.format("http://api.app.example/bjxMng/index.php?m=Home&c=inviteFriendForScore&a=invite&userId=%1$s&APPOS=%2$s&APPVer=%3$s",
    			AppGlobal.getAES256Base64EncryptData(AppConstant.currentUserId),PhoneInfo.OS_VERSION,PhoneInfo.getAppVersion(context));
		
		String wx_target_url = mWebUrl;
		UMImage image = new UMImage(context, R.drawable.applogo);
		shareAction.withText(wx_content).withMedia(image).withTitle(wx_title).withTargetUrl(wx_target_url);
		return shareAction;
	}
}
