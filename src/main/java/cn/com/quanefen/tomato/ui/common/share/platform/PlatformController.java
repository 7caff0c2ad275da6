/*
 * Wraps the social SDK's UMSocialService for one share or login target. getInstance picks a
 * concrete controller by matching a display name against the @Platform annotations on this class's
 * fields and instantiating that field's type. A caller then runs shareConfig, loginConfig or
 * loginWxConfig, which fetch the service, let the subclass register its handler through hooks, and
 * prepare share content or a login object. The action methods afterwards reuse the stored
 * activity, mController and mPlatform, so a config call has to come first.
 */
package cn.com.quanefen.tomato.ui.common.share.platform;

import android.app.Activity;

import cn.com.quanefen.tomato.model.object.film.BaseFilmModel;
import cn.com.quanefen.tomato.model.object.login.AbstractLogin;
import cn.com.quanefen.tomato.ui.common.share.annotation.Platform;
import cn.com.quanefen.tomato.utils.log.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;

import java.lang.reflect.Field;

public abstract class PlatformController {

	/**
	 * Share and login flows ask UMServiceFactory for their service under these two different
	 * descriptors.
	 */
	public static final String COM_UMENG_SHARE = "com.umeng.share";
	public static final String COM_UMENG_LOGIN = "com.umeng.login";
	public static final String WEIXIN = "微信好友";
	public static final String WEIXIN_CIRCLE = "微信朋友圈";
	protected UMSocialService mController=null;
	/**
	 * Only the annotation and declared type of these fields matter: getInstance maps each
	 * platformName to the class it instantiates.
	 */
	@Platform(platformName="QQ好友")
	private QQPlatform qqController =null;
	@Platform(platformName="QQ空间")
	private QQzonePlatform qqZoneController=null;
	@Platform(platformName="新浪微博")
	private SinaWeiboPlatform sinaWeiboController=null;
	@Platform(platformName="微信好友")
	private WXPlatform wxController=null;
	@Platform(platformName="微信朋友圈")
	private WXCirclePlatform wxCircleController=null;
	protected Activity activity;
	/**
	 * Set by subclasses in addSsoHandler or addWXHandler; if left null, the registration step is
	 * skipped.
	 */
	protected UMSsoHandler ssoHandler;
	protected UMWXHandler wxHandler;
	/**
	 * Target platform for the action methods; directShare, postShare and doOauthVerify throw
	 * through platformIsNull while it is null.
	 */
	protected SHARE_MEDIA mPlatform;
	protected ShareContent shareContent;
	protected AbstractLogin login;
	protected String shareType="";
	/**
	 * Scans only fields declared on PlatformController, not on subclasses, and the match is exact.
	 * A matching field's type is loaded and built through its no-arg constructor. Reflection
	 * errors are printed and the loop goes on, so an unknown name or a failed instantiation
	 * returns null, while a type that is not a PlatformController fails the cast.
	 */
	public static PlatformController getInstance(String platformName){
		Field[] fields =PlatformController.class.getDeclaredFields();
		Log.e(fields.toString());
		for(Field f: fields){
			if(f.isAnnotationPresent(Platform.class)){
				Platform p = f.getAnnotation(Platform.class);
				if(p.platformName().equals(platformName)){
					try {
						return (PlatformController) Class.forName(f.getType().getCanonicalName()).newInstance();
					} catch (InstantiationException e) {
						e.printStackTrace();
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					} catch (ClassNotFoundException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return null;
	}

	/**
	 * Needed by getInstance's newInstance call; activity stays null until a config method or
	 * setActivity sets it.
	 */
	public PlatformController(){};
	
	public PlatformController(Activity activity){
		this.activity = activity;
	}
	/**
	 * Subclass hooks supplying the film share payload and the recommendation payload; a null
	 * result leaves shareContent's fields unset.
	 */
	public abstract MySharedContent getSharedContent(BaseFilmModel filmModel);
	public abstract MySharedContent getRecommendContent();
	public void shareConfig(Activity activity,BaseFilmModel filmModel){
		this.activity = activity;
		// Order matters: the service must exist before handlers register, and shareContent is
		// filled before setShareContent hands it to the service.
		mController= UMServiceFactory.getUMSocialService(COM_UMENG_SHARE);
		addToSocialSDK();
		addShareContent(getSharedContent(filmModel));
		setShareContent();
	}
	public void shareConfig(Activity activity){
		this.activity = activity;
		mController= UMServiceFactory.getUMSocialService(COM_UMENG_SHARE);
		addToSocialSDK();
		addShareContent(getRecommendContent());
		setShareContent();
	}
	
	/**
	 * Returns whatever instanceLogin stored in login; the base hook does nothing, so without an
	 * override this is null or an earlier value.
	 */
	public AbstractLogin loginConfig(Activity activity){
		this.activity=activity;
		mController = UMServiceFactory.getUMSocialService(COM_UMENG_LOGIN);
		addToSocialSDK();
		instanceLogin();
		return login;
	}
	/**
	 * Same as loginConfig but registers the handler from addWXHandler instead of addSsoHandler.
	 */
	public AbstractLogin loginWxConfig(Activity activity) {
		this.activity=activity;
		mController = UMServiceFactory.getUMSocialService(COM_UMENG_LOGIN);
		addWXToSocialSDK();
		instanceLogin();
		return login;
	}
	
	protected void instanceLogin(){
		
	}
	protected abstract void addSsoHandler();
	protected void addToSocialSDK() {
		addSsoHandler();
		if(ssoHandler!=null)
			ssoHandler.addToSocialSDK();
	}
	protected abstract void addWXHandler();
	protected void addWXToSocialSDK() {
		addWXHandler();
		if(wxHandler!=null)
			wxHandler.addToSocialSDK();
	}
	/**
	 * 设置分享的内容
	 * 
	 * @param myContent
	 */
	protected void addShareContent(MySharedContent myContent) {
		// initShareContent must assign shareContent first; the base hook is empty, so shareContent
		// must be set by an override whenever myContent is non-null.
		initShareContent();
		if(myContent!=null){
			shareContent.setMyShareContent(myContent.getShareContent());
			shareContent.setMyTargetUrl(myContent.getTargetUrl());
			shareContent.setMyTitle(myContent.getTitle());
			shareContent.setMyShareMedia(myContent.getVideo());
			shareContent.setShareImage(myContent.getImage());
		}
	}
	protected void initShareContent(){
		
	}
	protected void setShareContent(){
		if(mController!=null)
			mController.setShareMedia(shareContent);
	}
	public void directShare(SocializeListeners.SnsPostListener snsPostListener){
		platformIsNull();
		mController.directShare(activity, mPlatform, snsPostListener);
	}
	
	public void postShare(SocializeListeners.SnsPostListener snsPostListener){
		platformIsNull();
		mController.postShare(activity, mPlatform, snsPostListener);
	}
	
	public void openShare(boolean silent){
		mController.openShare(activity, silent);
	}
	
	public void doOauthVerify(SocializeListeners.UMAuthListener umAuthListener){
		platformIsNull();
		mController.doOauthVerify(activity, mPlatform, umAuthListener);
	}
	
	public void getPlatformInfo(SocializeListeners.UMDataListener umDataListener){
		mController.getPlatformInfo(activity, mPlatform, umDataListener);
	}
	
	public void checkTokenExpired(SocializeListeners.UMDataListener umDataListener){
		// The SDK takes an array of platforms; only this controller's one is checked.
		SHARE_MEDIA[] pfArray = {mPlatform};
		mController.checkTokenExpired(activity, pfArray, umDataListener);
	}
	
	private void platformIsNull(){
		if(mPlatform==null)
			throw new NullPointerException("platform is null");
	}
	
	/**
	 * 
	 * @param requestCode
	 * @return Ssohandler
	 */
	public UMSsoHandler getSsoHandler(int requestCode){
		// Looks up the SSO handler held in the service's config for requestCode; requires
		// mController from an earlier config call.
		return mController.getConfig().getSsoHandler(requestCode);
	}
	public void setPlatform(SHARE_MEDIA mPlatform) {
		this.mPlatform = mPlatform;
	}
	
	public AbstractLogin getLogin() {
		return login;
	}
	public void setActivity(Activity activity) {
		this.activity = activity;
	}
	/**
	 * @return the mController
	 */
	public UMSocialService getController() {
		return mController;
	}

	/**
	 * A free-form tag kept for callers; nothing in this class reads it.
	 */
	public String getShareType() {
		return shareType;
	}

	public void setShareType(String shareType) {
		this.shareType = shareType;
	}

}
