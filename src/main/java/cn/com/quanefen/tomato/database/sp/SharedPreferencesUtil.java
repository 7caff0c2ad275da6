/*
 * Persists the app's small settings in one private SharedPreferences file: first-run and tip
 * flags, a prompt timestamp, the album size limit, login and withdrawal identifiers, notice
 * counts, a cookie string, and arbitrary serialized objects. getInstance must run first, because
 * it opens the file and creates the single editor held in static fields that every getter and
 * putter then uses. Each getter reads one fixed key with its own default. Each putter writes that
 * key and commits at once, returning whether the write reached storage. Objects go through Java
 * serialization and Base64 so they fit in a string entry.
 */
package cn.com.quanefen.tomato.database.sp;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;

import org.apache.commons.codec.binary.Base64;

/**
 * Singleton with a private constructor, so getInstance is the only way to obtain it, and all its
 * state is static.
 */
public class SharedPreferencesUtil {

	/**
	 * Volatile so the double-checked test in getInstance sees an instance that another thread has
	 * already published.
	 */
	private static volatile SharedPreferencesUtil uniqueInstance;

	/**
	 * Set once in getInstance from whichever Context arrives first; every later call ignores its
	 * own context.
	 */
	private static SharedPreferences saveInfo;
	/**
	 * One editor shared by every put method. Puts are batched on it until commit, so a commit also
	 * writes anything another thread has put but not yet committed.
	 */
	private static SharedPreferences.Editor saveEditor;

	private static final String sh_data_name = "tomato_data";

	/**
	 * These strings are the keys stored in the file. Renaming one leaves the old value
	 * unreachable, and the getter then falls back to its default.
	 */
	private static final String isPromptSwitchTemplate = "isPromptSwitchTemplate";
	private static final String isFirstShowTemplateHelp = "isFirstShowTemplateHelp";
	private static final String isFirstExceed = "isFirstExceed";
	private static final String hasNewNote = "hasNewNote";
	private static final String promptTime = "promptTime";
	private static final String filmPhotoMaxSize = "filmPhotoMaxSize";
	private static final String isFirstInApp = "isFirstInApp";
	private static final String isVersionUpFirstInApp = "isVersionUpFirstInApp";
	private static final String withdrawalsWeiXinNickName = "withdrawalsWeiXinNickName";
	private static final String withdrawalsWeiXinOpenid = "withdrawalsWeiXinOpenid";
	private static final String lastUserLoginUserId = "lastUserLoginUserId";
	private static final String lastUserLoginAccountType = "lastUserLoginAccountType";
	private static final String launchAdsLocalSavePath = "launchAdsLocalSavePath";
	private static final String appActionLog = "appActionLog";
	private static final String lastUserLoginAccount = "lastUserLoginAccount";

	// 用户操作提示对应的常量
	private static final String showTemplateTips = "showTemplateTips";// 文字、相册页面三个按钮操作提示
	private static final String showHomeTips = "showHomeTips";// 选择模板页，效果示例提示
	private static final String showCommunityMenuTips = "showCommunityMenuTips";// 社区页右上角菜单提示
	private static final String showCommunityAddTips = "showCommunityAddTips";// 社区页+号提示
	private static final String showHome8Tips = "showHome8Tips";// 首页操作提示
	private static final String showMenuTips = "showMenuTips";// 侧滑菜单呼出，样例照片展示
	private static final String showEditTips = "showEditTips";// 相册页包月切换等说明
	private static final String showCropTips = "showCropTips";// 图片截视频页面操作提示
	private static final String showCropVideo8sBarTips = "showCropVideo8sBarTips";// 图片截视频页面操作提示
	private static final String showEditVideo8sTips = "showEditVideo8sTips";// 视频编辑页操作提示
	private static final String showCropVideoFineTuningTips = "showCropVideoFineTuningTips";// 视频截取微调操作提示
	private static final String showChangeNameTips = "showChangeNameTips";// 用户改名提示

	/** 打赏消息数量 */
	private static final String RewardNoticeCount = "RewardNoticeCount";
	/** 用户BBS消息数量 */
	private static final String BBSNoticeCount = "BBSNoticeCount";
	// BBS登录所依赖的cookie
	private static final String BBSLoginCookie = "BBSLoginCookie";



	/**
	 * Creates the instance under a class lock and checks null twice, so calls after creation skip
	 * the lock. The Context is read only on the first call, which must pass a non-null one; later
	 * calls return the existing instance.
	 */
	public static SharedPreferencesUtil getInstance(Context context) {
		if (uniqueInstance == null) {
			synchronized (SharedPreferencesUtil.class) {
				if (uniqueInstance == null) {
					uniqueInstance = new SharedPreferencesUtil();
					// MODE_PRIVATE keeps the file readable only by this app.
					saveInfo = context.getSharedPreferences(sh_data_name,
							Context.MODE_PRIVATE);
					saveEditor = saveInfo.edit();

				}
			}
		}
		return uniqueInstance;
	}

	private SharedPreferencesUtil() {
	}

	/**
	 * 是否提示切换模板标识
     */
	public boolean isPromptSwitchTemplate() {
		// Defaults to true, so the switch prompt stays due until putIsPromptSwitchTemplate(false)
		// is stored.
		return saveInfo.getBoolean(isPromptSwitchTemplate, true);
	}

	public boolean putIsPromptSwitchTemplate(boolean value) {
		saveEditor.putBoolean(isPromptSwitchTemplate, value);
		// commit writes synchronously and returns false if the write to storage fails, so callers
		// can check the result.
		return saveEditor.commit();
	}

	/**
	 * 超出相册的最大容量之后的标识
	 * */
	public boolean getIsFirstExceed() {
		return saveInfo.getBoolean(isFirstExceed, true);
	}

	public boolean putIsFirstExceed(boolean value) {
		saveEditor.putBoolean(isFirstExceed, value);
		return saveEditor.commit();
	}

	public boolean getHasNewNote() {
		return saveInfo.getBoolean(hasNewNote, false);
	}

	public boolean putHasNewNote(boolean value) {
		saveEditor.putBoolean(hasNewNote, value);
		return saveEditor.commit();
	}

	public long getPromptTime() {
		// 0 means no prompt time has been stored yet.
		return saveInfo.getLong(promptTime, 0);
	}

	public boolean putPromptTime(long value) {
		saveEditor.putLong(promptTime, value);
		return saveEditor.commit();
	}
	/** 获取相册的最大容量 */
	public int getFilmPhotoAlbumMaxLength() {
		// Falls back to 120 when no limit has been stored, for example on a fresh install before
		// putFilmPhotoAlbumMaxLength runs.
		return saveInfo.getInt(filmPhotoMaxSize, 120);
	}

	public boolean putFilmPhotoAlbumMaxLength(int value) {
		saveEditor.putInt(filmPhotoMaxSize, value);
		return saveEditor.commit();
	}
	public boolean isFirstInApp() {
		// True on a fresh install or after cleanAll, because the key is then absent.
		return saveInfo.getBoolean(isFirstInApp, true);
	}

	public boolean putIsFirstInApp(boolean value) {
		saveEditor.putBoolean(isFirstInApp, value);
		return saveEditor.commit();
	}
	public boolean isVersionUpFirstInApp() {
		return saveInfo.getBoolean(isVersionUpFirstInApp, true);
	}

	public boolean putVersionUpFirstInApp(boolean value) {
		saveEditor.putBoolean(isVersionUpFirstInApp, value);
		return saveEditor.commit();
	}
	/**
	 * 是否第一次显示模板编辑帮助
	 * */
	public boolean isFirstShowTemplateHelp() {
		return saveInfo.getBoolean(isFirstShowTemplateHelp, true);
	}

	public boolean putIsFirstShowTemplateHelp(boolean value) {
		saveEditor.putBoolean(isFirstShowTemplateHelp, value);
		return saveEditor.commit();
	}

	/***** 提现微信信息   start ********/
	public String getWithdrawalsWeiXinNickName() {
		// A missing value comes back as an empty string rather than null, so an unset value and a
		// stored empty one look the same.
		return saveInfo.getString(withdrawalsWeiXinNickName, "");
	}
	public boolean putWithdrawalsWeiXinNickName(String value) {
		saveEditor.putString(withdrawalsWeiXinNickName, value);
		return saveEditor.commit();
	}
	public String getWithdrawalsWeiXinOpenid() {
		return saveInfo.getString(withdrawalsWeiXinOpenid, "");
	}
	public boolean putWithdrawalsWeiXinOpenid(String value) {
		saveEditor.putString(withdrawalsWeiXinOpenid, value);
		return saveEditor.commit();
	}
	/***** 提现微信信息   end ********/

	/**
	 * 最后一次登录的用户id
	 * */
	public String getLastUserLoginUserId() {
		return saveInfo.getString(lastUserLoginUserId, "");
	}

	public boolean putLastUserLoginUserId(String value) {
		saveEditor.putString(lastUserLoginUserId, value);
		return saveEditor.commit();
	}

	/**
	 * 最后一次登录的用户 account_type
	 */
	public String getLastUserLoginAccountType() {
		return saveInfo.getString(lastUserLoginAccountType, "");
	}

	public boolean putLastUserLoginAccountType(String value) {
		saveEditor.putString(lastUserLoginAccountType, value);
		return saveEditor.commit();
	}
	/**
	 * 开屏广告的本地缓存的链接信息
	 * */
	public String getLaunchAdsLocalSavePath() {
		return saveInfo.getString(launchAdsLocalSavePath, "");
	}

	public boolean putLaunchAdsLocalSavePath(String value) {
		saveEditor.putString(launchAdsLocalSavePath, value);
		return saveEditor.commit();
	}

	public String getAppActionLog(){
		return saveInfo.getString(appActionLog,"");
	}
	public boolean putAppActionLog(String value){
		saveEditor.putString(appActionLog,value);
		return saveEditor.commit();
	}

	/** 获取最后一次登录用户的账户（手机号、邮箱、微信id） */
	public String getLastUserLoginAccount() {
		return saveInfo.getString(lastUserLoginAccount, "");
	}
	public boolean putLastUserLoginAccount(String value) {
		saveEditor.putString(lastUserLoginAccount, value);
		return saveEditor.commit();
	}

	/*------操作提示相关接口 start------*/
	/** 模板页（文字、相册页）上面三个按钮的提示 */
	public boolean showTemplateTips(){
		// Every tip flag defaults to true: a tip stays due until its put method stores false.
		return saveInfo.getBoolean(showTemplateTips, true);
	}
	public boolean putShowTemplateTips(boolean value) {
		saveEditor.putBoolean(showTemplateTips, value);
		return saveEditor.commit();
	}
	/** 首页提示 */
	public boolean showHomeTips(){
		return saveInfo.getBoolean(showHomeTips, true);
	}
	public boolean putShowHomeTips(boolean value) {
		saveEditor.putBoolean(showHomeTips, value);
		return saveEditor.commit();
	}
	/** 社区页右上角提示 */
	public boolean showCommunityMenuTips(){
		return saveInfo.getBoolean(showCommunityMenuTips, true);
	}
	public boolean putShowCommunityMenuTips(boolean value) {
		saveEditor.putBoolean(showCommunityMenuTips, value);
		return saveEditor.commit();
	}
	/** 社区页加号提示 */
	public boolean showCommunityAddTips(){
		return saveInfo.getBoolean(showCommunityAddTips, true);
	}
	public boolean putShowCommunityAddTips(boolean value) {
		saveEditor.putBoolean(showCommunityAddTips, value);
		return saveEditor.commit();
	}
	/** 首页操作提示 */
	public boolean showHome8Tips(){
		return saveInfo.getBoolean(showHome8Tips, true);
	}
	public boolean putShowHome8Tips(boolean value) {
		saveEditor.putBoolean(showHome8Tips, value);
		return saveEditor.commit();
	}
	/** 侧滑菜单介绍 */
	public boolean showMenuTips(){
		return saveInfo.getBoolean(showMenuTips, true);
	}
	public boolean putShowMenuTips(boolean value) {
		saveEditor.putBoolean(showMenuTips, value);
		return saveEditor.commit();
	}
	/** 编辑页提示 */
	public boolean showEditTips(){
		return saveInfo.getBoolean(showEditTips, true);
	}
	public boolean putShowEditTips(boolean value) {
		saveEditor.putBoolean(showEditTips, value);
		return saveEditor.commit();
	}
	/** 图片生成视频提示 */
	public boolean showCropTips(){
		return saveInfo.getBoolean(showCropTips, true);
	}
	public boolean putShowCropTips(boolean value) {
		saveEditor.putBoolean(showCropTips, value);
		return saveEditor.commit();
	}
	public boolean showCropVideo8sBarTips(){
		return saveInfo.getBoolean(showCropVideo8sBarTips, true);
	}
	public boolean putShowCropVideo8sBarTips(boolean value) {
		saveEditor.putBoolean(showCropVideo8sBarTips, value);
		return saveEditor.commit();
	}
	/** 编辑视频页提示 大于8s的视频时候裁剪使用 */
	public boolean showEditVideo8sTips(){
		return saveInfo.getBoolean(showEditVideo8sTips, true);
	}

	public boolean putShowEditVideo8sTips(boolean value) {
		saveEditor.putBoolean(showEditVideo8sTips, value);
		return saveEditor.commit();
	}
	/** 保存视频页面点击微调提示 */
	public boolean showCropVideoFineTuningTips(){
		return saveInfo.getBoolean(showCropVideoFineTuningTips, true);
	}

	public boolean putShowCropVideoFineTuningTips(boolean value) {
		saveEditor.putBoolean(showCropVideoFineTuningTips, value);
		return saveEditor.commit();
	}

	/** 用户改名提示 */
	public boolean showChangeNameTips(){
		return saveInfo.getBoolean(showChangeNameTips, true);
	}

	public boolean putShowChangeNameTips(boolean value) {
		saveEditor.putBoolean(showChangeNameTips, value);
		return saveEditor.commit();
	}
	/*------操作提示相关接口 end------*/

	/* -------------社区按条数显示的消息  start ------------ */
	/**
	 * 获取打赏消息提醒个数
	 * */
	public int getRewardNoticeCount(){
		// Counts default to 0 when none has been stored.
		return saveInfo.getInt(RewardNoticeCount, 0);
	}

	public boolean putRewardNoticeCount(int noticeCount){
		saveEditor.putInt(RewardNoticeCount, noticeCount);
		return saveEditor.commit();
	}

	/**
	 * 返回BBS消息提醒个数
	 * */
	public int getBBSNoticeCount(){
		return saveInfo.getInt(BBSNoticeCount, 0);
	}

	public boolean putBBSNoticeCount(int noticeCount){
		saveEditor.putInt(BBSNoticeCount, noticeCount);
		return saveEditor.commit();
	}

	/**
	 * 获取社区登录所需要的cookie
	 */
	public String getBBSLoginCookie(){
		return saveInfo.getString(BBSLoginCookie, "");
	}
	public boolean putBBSLoginCookie(String value) {
		saveEditor.putString(BBSLoginCookie, value);
		return saveEditor.commit();
	}
	/* -------------社区按条数显示的消息  end ------------ */

	public boolean cleanAll() {
		// Clears every entry in the file, not just the named keys, including objects saved by
		// saveSerializable and the login cookie.
		saveEditor.clear();
		return saveEditor.commit();
	}


	// putObject Base64的方式的保存
	public  void saveSerializable(String key,Object value){
		 // The object is serialized into memory, Base64-encoded into ASCII text, and stored under
		 // the lower-cased key.
		 ByteArrayOutputStream baos=new ByteArrayOutputStream();
		 try {
			ObjectOutputStream oos=new ObjectOutputStream(baos);
			// value must be Serializable. Otherwise writeObject throws NotSerializableException,
			// an IOException, which is printed, and nothing is stored.
			oos.writeObject(value);
			oos.flush();
			// Closing before toByteArray flushes any buffered block data, so the byte array holds
			// the complete stream.
			oos.close();
			//由于SharedPreferences不支持Object类型，只支持String类型，这里使用了Apache的Base64,将byte转为String
			String strData = new String(Base64.encodeBase64(baos.toByteArray()));
			// Lower-casing makes keys that differ only in case share one entry.
			// restoreSerializable lower-cases the same way, so lookups still match.
			saveEditor.putString(key.toLowerCase(),strData);
			saveEditor.commit();
		    
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			if(baos!=null){
				try {
					baos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	// getObject base64的方式的获取
	public Object restoreSerializable(String _key){
		// For example, saving under "UserInfo" stores at "userinfo", and restoring with "USERINFO"
		// finds the same entry.
		String key = _key.toLowerCase();
		Object obj=null;
		// A null default distinguishes a missing key, which returns null without any decoding.
		String objectInfo = saveInfo.getString(key, null);
		if(objectInfo == null){
			return obj;
		}
		// Base64 text is ASCII, so the platform charset used by getBytes does not change the
		// decoded bytes.
		ByteArrayInputStream bais=new ByteArrayInputStream(Base64.decodeBase64(objectInfo.getBytes()));
		// Data that is not a serialization stream, a read error, or a class absent from the
		// running app each print a trace and leave obj null. A null result therefore means the
		// entry is either missing or unreadable.
		try {
			ObjectInputStream ois=new ObjectInputStream(bais);
			// Returns the object as Object, and the caller casts it to the type that was saved.
			obj=ois.readObject();
			ois.close();
		} catch (StreamCorruptedException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}finally{
			if(bais!=null){
				try {
					bais.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return obj;
	}


}
