/*
 * Wraps each server call of the app in its own method, which fills a ParamsList with named string
 * fields and posts it to one fixed address. Every method begins with the same header: the m, c and
 * a fields, where c is always api, then APPVer and APPOS. Each method then adds its own fields in
 * a fixed order. The filled list goes to HttpRequestUtil.postMethod together with REQUEST_URL. The
 * method returns whatever HttpRequestUtil.getRequestResult gives for that request, without
 * inspecting it. The methods share nothing but the two constants and each builds a fresh list, so
 * the class itself needs no particular order of calls.
 */
package cn.com.quanefen.tomato.utils.network.iss.httpclient;

import android.os.Build;

import cn.com.quanefen.tomato.utils.encrypt.Md5Util;
import cn.com.quanefen.tomato.utils.network.iss.httpclient.ParamsList.StringParameter;
import com.github.kevinsawicki.http.HttpRequest;

/**
 * Has no instance fields, so every instance behaves the same. The methods differ only in the m and
 * a values and the extra fields they add after the common header.
 */
public class IssRequest {

	private static final String TAG = "IssRequest";

	/**
	 * Built once when the class loads by joining the literal Android directly to the platform
	 * release string, with no separator, so a release of 4.4.2 gives Android4.4.2. Every method
	 * sends it as APPOS, and uploadIssues sends it a second time.
	 */
	private static final String OS_VERSION = "Android" + android.os.Build.VERSION.RELEASE;

	/**
	 * Every method posts to this one address. The db value is carried in the query string, while
	 * the m, c and a fields in the body are the only fixed values that tell one call from another.
	 */
	private static final String REQUEST_URL = "http://api.server.example/api_tomato/webapps/index.php?db=tomato";

	/**
	 * 检测版本更新信息
	 */
	public String requestUpdateVersion(String APPVer, String token, String currentUserId) {
		// Sends only the header plus token and currentUserId, under module version and action
		// version. This is the same body shape as getUserShareMVCount and getServerInfo apart from
		// the m and a values.
		ParamsList paramsList = new ParamsList();
		paramsList.add(new StringParameter("m", "version")); // 模块名称
		paramsList.add(new StringParameter("c", "api")); // 类
		paramsList.add(new StringParameter("a", "version")); // 方法
		// APPVer is supplied by the caller on every call, while APPOS is fixed for the life of the
		// loaded class, so the two header fields vary independently.
		paramsList.add(new StringParameter("APPVer", APPVer));
		paramsList.add(new StringParameter("APPOS", OS_VERSION));
		paramsList.add(new StringParameter("token", token));
		paramsList.add(new StringParameter("currentUserId", currentUserId));
		// The finished list and REQUEST_URL go to postMethod. This same pair of calls ends every
		// method in the class.
		HttpRequest request = HttpRequestUtil.postMethod(REQUEST_URL, paramsList);
		// The value from getRequestResult is returned with no check, so a failure reaches the
		// caller in whatever form that helper gives it.
		String result = HttpRequestUtil.getRequestResult(request);
		return result;
	}

	/**
	 * 找回密码
	 */
	public String forgetPassword(String APPVer, String token, String currentUserId, String userAccountType, String userAccount) {
		// Names the account to act on under module register with action forgetPassword. No
		// password or code is sent in this call.
		ParamsList paramsList = new ParamsList();
		paramsList.add(new StringParameter("m", "register")); // 模块名称
		paramsList.add(new StringParameter("c", "api")); // 类
		paramsList.add(new StringParameter("a", "forgetPassword")); // 方法
		paramsList.add(new StringParameter("APPVer", APPVer));
		paramsList.add(new StringParameter("APPOS", OS_VERSION));
		paramsList.add(new StringParameter("token", token));
		paramsList.add(new StringParameter("currentUserId", currentUserId));
		// userAccountType travels beside userAccount, the same pair of fields that login and
		// register send, so an account is named the same way across these calls.
		paramsList.add(new StringParameter("userAccountType", userAccountType));
		paramsList.add(new StringParameter("userAccount", userAccount));
		HttpRequest request = HttpRequestUtil.postMethod(REQUEST_URL, paramsList);
		String result = HttpRequestUtil.getRequestResult(request);
		return result;
	}

	/**
	 * 获取手机短信数字码
	 */
	public String getMobileIdentityCode(String APPVer, String token, String currentUserId, String mobile, String smsType) {
		// Asks under module register for a code tied to the given mobile number. smsType is passed
		// through untouched, so the caller chooses its value.
		ParamsList paramsList = new ParamsList();
		paramsList.add(new StringParameter("m", "register")); // 模块名称
		paramsList.add(new StringParameter("c", "api")); // 类
		paramsList.add(new StringParameter("a", "getMobileIdentityCode")); // 方法
		paramsList.add(new StringParameter("APPVer", APPVer));
		paramsList.add(new StringParameter("APPOS", OS_VERSION));
		paramsList.add(new StringParameter("token", token));
		paramsList.add(new StringParameter("currentUserId", currentUserId));
		paramsList.add(new StringParameter("mobile", mobile));
		paramsList.add(new StringParameter("smsType", smsType));
		HttpRequest request = HttpRequestUtil.postMethod(REQUEST_URL, paramsList);
		String result = HttpRequestUtil.getRequestResult(request);
		return result;
	}

	/**
	 * 修改手机号码
	 */
	public String updateMobile(String APPVer, String token, String currentUserId, String newMobile, String identityCode) {
		// Sends newMobile and identityCode as plain strings under action updateMobile. Neither
		// value is checked or transformed on the client.
		ParamsList paramsList = new ParamsList();
		paramsList.add(new StringParameter("m", "register")); // 模块名称
		paramsList.add(new StringParameter("c", "api")); // 类
		paramsList.add(new StringParameter("a", "updateMobile")); // 方法
		paramsList.add(new StringParameter("APPVer", APPVer));
		paramsList.add(new StringParameter("APPOS", OS_VERSION));
		paramsList.add(new StringParameter("token", token));
		paramsList.add(new StringParameter("currentUserId", currentUserId));
		paramsList.add(new StringParameter("newMobile", newMobile));
		paramsList.add(new StringParameter("identityCode", identityCode));
		HttpRequest request = HttpRequestUtil.postMethod(REQUEST_URL, paramsList);
		String result = HttpRequestUtil.getRequestResult(request);
		return result;
	}

	/**
	 * 修改密码
	 */
	public String updatePassword(String APPVer, String token, String currentUserId, String userAccountType, String newPassword) {
		// Changes the password of the signed-in user, identified by token and currentUserId, under
		// action updatePassword.
		ParamsList paramsList = new ParamsList();
		paramsList.add(new StringParameter("m", "register")); // 模块名称
		paramsList.add(new StringParameter("c", "api")); // 类
		paramsList.add(new StringParameter("a", "updatePassword")); // 方法
		paramsList.add(new StringParameter("APPVer", APPVer));
		paramsList.add(new StringParameter("APPOS", OS_VERSION));
		paramsList.add(new StringParameter("token", token));
		paramsList.add(new StringParameter("currentUserId", currentUserId));
		paramsList.add(new StringParameter("userAccountType", userAccountType));
		// Only newPassword is passed through Md5Util.getMD5Str, so the server receives that
		// function's output rather than the argument. Callers must pass the unprocessed text,
		// since an already processed value would be processed a second time.
		paramsList.add(new StringParameter("newPassword", Md5Util.getMD5Str(newPassword)));
		HttpRequest request = HttpRequestUtil.postMethod(REQUEST_URL, paramsList);
		String result = HttpRequestUtil.getRequestResult(request);
		return result;
	}

	/**
	 * 请求注册用户
	 */
	public String register(String APPVer, String userId, String userAccountType, String userAccount, String password, String mobileIdentityCode,
			String nickName, String sex, String deviceType, String deviceToken, String setupId) {
		// Sends no token or currentUserId. The password goes out exactly as passed, with no
		// Md5Util step, unlike login and updatePassword, so the caller decides its form.
		ParamsList paramsList = new ParamsList();
		paramsList.add(new StringParameter("m", "register")); // 模块名称
		paramsList.add(new StringParameter("c", "api")); // 类
		paramsList.add(new StringParameter("a", "register")); // 方法
		paramsList.add(new StringParameter("APPVer", APPVer));
		paramsList.add(new StringParameter("APPOS", OS_VERSION));
		// userId is the only optional field in the class: it is left out of the body entirely when
		// null, while every other argument here is added whatever its value.
		if (userId != null) {
			paramsList.add(new StringParameter("userId", userId));
		}
		paramsList.add(new StringParameter("userAccountType", userAccountType));
		paramsList.add(new StringParameter("userAccount", userAccount));
		paramsList.add(new StringParameter("password", password));
		paramsList.add(new StringParameter("mobileIdentityCode", mobileIdentityCode));
		paramsList.add(new StringParameter("nickName", nickName));
		paramsList.add(new StringParameter("sex", sex));
		paramsList.add(new StringParameter("deviceType", deviceType));
		paramsList.add(new StringParameter("deviceToken", deviceToken));
		paramsList.add(new StringParameter("setupId", setupId));
		HttpRequest request = HttpRequestUtil.postMethod(REQUEST_URL, paramsList);
		String result = HttpRequestUtil.getRequestResult(request);
		return result;
	}

	/**
	 * 请求登录用户
	 */
	public String login(String APPVer, String userAccountType, String userAccount, String password, String deviceType, String deviceToken) {
		// Sends no token or currentUserId. The user is named only by account type, account and
		// password, plus the deviceType and deviceToken pair.
		ParamsList paramsList = new ParamsList();
		paramsList.add(new StringParameter("m", "register")); // 模块名称
		paramsList.add(new StringParameter("c", "api")); // 类
		paramsList.add(new StringParameter("a", "login")); // 方法
		paramsList.add(new StringParameter("APPVer", APPVer));
		paramsList.add(new StringParameter("APPOS", OS_VERSION));
		paramsList.add(new StringParameter("userAccountType", userAccountType));
		paramsList.add(new StringParameter("userAccount", userAccount));
		// The value sent is Md5Util.getMD5Str(password), the same step updatePassword applies to
		// newPassword. The same text therefore yields the same value in both calls.
		paramsList.add(new StringParameter("password", Md5Util.getMD5Str(password)));
		paramsList.add(new StringParameter("deviceType", deviceType));
		paramsList.add(new StringParameter("deviceToken", deviceToken));
		HttpRequest request = HttpRequestUtil.postMethod(REQUEST_URL, paramsList);
		String result = HttpRequestUtil.getRequestResult(request);
		return result;
	}

	/**
	 * 注销用户
	 */
	public String logout(String APPVer, String token, String currentUserId, String deviceType, String deviceToken) {
		// Sends token and currentUserId together with deviceType and deviceToken, the same device
		// pair that login and loginNonRegister send.
		ParamsList paramsList = new ParamsList();
		paramsList.add(new StringParameter("m", "register")); // 模块名称
		paramsList.add(new StringParameter("c", "api")); // 类
		paramsList.add(new StringParameter("a", "logout")); // 方法
		paramsList.add(new StringParameter("APPVer", APPVer));
		paramsList.add(new StringParameter("APPOS", OS_VERSION));
		paramsList.add(new StringParameter("token", token));
		paramsList.add(new StringParameter("currentUserId", currentUserId));
		paramsList.add(new StringParameter("deviceType", deviceType));
		paramsList.add(new StringParameter("deviceToken", deviceToken));
		HttpRequest request = HttpRequestUtil.postMethod(REQUEST_URL, paramsList);
		String result = HttpRequestUtil.getRequestResult(request);
		return result;
	}

	/**
	 * 未注册用户登录
	 */
	public String loginNonRegister(String APPVer, String userId, String deviceType, String deviceToken) {
		// Names the user only by userId and the device pair. Unlike login, no account, password or
		// token is sent.
		ParamsList paramsList = new ParamsList();
		paramsList.add(new StringParameter("m", "register")); // 模块名称
		paramsList.add(new StringParameter("c", "api")); // 类
		paramsList.add(new StringParameter("a", "loginNonRegister")); // 方法
		paramsList.add(new StringParameter("APPVer", APPVer));
		paramsList.add(new StringParameter("APPOS", OS_VERSION));
		paramsList.add(new StringParameter("userId", userId));
		paramsList.add(new StringParameter("deviceType", deviceType));
		paramsList.add(new StringParameter("deviceToken", deviceToken));
		HttpRequest request = HttpRequestUtil.postMethod(REQUEST_URL, paramsList);
		String result = HttpRequestUtil.getRequestResult(request);
		return result;
	}

	/**
	 * 上传音乐
	 */
	public String uploadMusic(String APPVer, String token, String currentUserId, String filmMusicId, String filmMusicName, String filmMusicType,
			String filmMusicNamePinYin, String filmMusicLength, String hasSongWord, String isDeleted, String filmMusicSinger, String filmMusicAlbum) {
		// Module sync, action uploadMusic. Every descriptive field is a String, including
		// filmMusicLength, hasSongWord and isDeleted, so numbers and flags are converted to text
		// by the caller before the call.
		ParamsList paramsList = new ParamsList();
		paramsList.add(new StringParameter("m", "sync")); // 模块名称
		paramsList.add(new StringParameter("c", "api")); // 类
		paramsList.add(new StringParameter("a", "uploadMusic")); // 方法

		paramsList.add(new StringParameter("APPVer", APPVer));
		paramsList.add(new StringParameter("APPOS", OS_VERSION));
		paramsList.add(new StringParameter("token", token));
		paramsList.add(new StringParameter("currentUserId", currentUserId));
		paramsList.add(new StringParameter("filmMusicId", filmMusicId));
		paramsList.add(new StringParameter("filmMusicName", filmMusicName));
		paramsList.add(new StringParameter("filmMusicType", filmMusicType));
		paramsList.add(new StringParameter("filmMusicNamePinYin", filmMusicNamePinYin));
		paramsList.add(new StringParameter("filmMusicLength", filmMusicLength));
		paramsList.add(new StringParameter("hasSongWord", hasSongWord));
		paramsList.add(new StringParameter("isDeleted", isDeleted));
		paramsList.add(new StringParameter("filmMusicSinger", filmMusicSinger));
		paramsList.add(new StringParameter("filmMusicAlbum", filmMusicAlbum));

		HttpRequest request = HttpRequestUtil.postMethod(REQUEST_URL, paramsList);
		String result = HttpRequestUtil.getRequestResult(request);
		return result;
	}

	/**
	 * 上传用户
	 */
	public String uploadUser(String APPVer, String token, String currentUserId, String nickName, String sex, String setupId) {
		// Sends nickName, sex and setupId, the same three profile values register sends, here tied
		// to an existing token and currentUserId.
		ParamsList paramsList = new ParamsList();
		paramsList.add(new StringParameter("m", "sync")); // 模块名称
		paramsList.add(new StringParameter("c", "api")); // 类
		paramsList.add(new StringParameter("a", "uploadUser")); // 方法
		paramsList.add(new StringParameter("APPVer", APPVer));
		paramsList.add(new StringParameter("APPOS", OS_VERSION));
		paramsList.add(new StringParameter("token", token));
		paramsList.add(new StringParameter("currentUserId", currentUserId));
		paramsList.add(new StringParameter("nickName", nickName));
		paramsList.add(new StringParameter("sex", sex));
		paramsList.add(new StringParameter("setupId", setupId));
		HttpRequest request = HttpRequestUtil.postMethod(REQUEST_URL, paramsList);
		String result = HttpRequestUtil.getRequestResult(request);
		return result;
	}

	/**
	 * 上传素材
	 */
	public String uploadFilmElement(String APPVer, String token, String currentUserId, String filmElementId, String filmId, String mediaType,
			String mediaTakeTime, String mediaWidth, String mediaHeight, String mediaLength, String mediaOriginalFile, String mediaLeaveCount,
			String setupId, String filmElementFileSize) {
		// All fourteen arguments are sent, along with APPOS, and currentUserId is sent a second
		// time, so this call takes no separate user argument.
		ParamsList paramsList = new ParamsList();
		paramsList.add(new StringParameter("m", "sync")); // 模块名称
		paramsList.add(new StringParameter("c", "api")); // 类
		paramsList.add(new StringParameter("a", "uploadFilmElement")); // 方法
		paramsList.add(new StringParameter("APPVer", APPVer));
		paramsList.add(new StringParameter("APPOS", OS_VERSION));
		paramsList.add(new StringParameter("token", token));
		paramsList.add(new StringParameter("currentUserId", currentUserId));
		// The same currentUserId goes out again under the key userId. uploadFilm, by contrast,
		// takes userId as an argument of its own.
		paramsList.add(new StringParameter("userId", currentUserId));
		paramsList.add(new StringParameter("filmElementId", filmElementId));
		paramsList.add(new StringParameter("filmId", filmId));
		paramsList.add(new StringParameter("mediaType", mediaType));
		paramsList.add(new StringParameter("mediaTakeTime", mediaTakeTime));
		paramsList.add(new StringParameter("mediaWidth", mediaWidth));
		paramsList.add(new StringParameter("mediaHeight", mediaHeight));
		paramsList.add(new StringParameter("mediaLength", mediaLength));
		// mediaLeaveCount is added before mediaOriginalFile, the reverse of their order in the
		// signature. Each argument still goes under its own key.
		paramsList.add(new StringParameter("mediaLeaveCount", mediaLeaveCount));
		paramsList.add(new StringParameter("mediaOriginalFile", mediaOriginalFile));
		paramsList.add(new StringParameter("setupId", setupId));
		paramsList.add(new StringParameter("filmElementFileSize", filmElementFileSize));
		HttpRequest request = HttpRequestUtil.postMethod(REQUEST_URL, paramsList);
		String result = HttpRequestUtil.getRequestResult(request);
		return result;
	}

	/**
	 * 上传视频信息
	 */
	public String uploadFilm(String APPVer, String token, String currentUserId, String filmId, String userId, String filmElementJson, String filmName,
			String filmMakeTime, String filmLength, String hasSongWord, String filmTemplateId, String filmMusicId, String playCountApp,
			String playSpeed, String filmActor, String filmDirector, String isDeleted, String setupId, String mediaLeaveCount,
			String buildStatus, String parentFilmId, String filmElementJsonMD5) {
		// Takes twenty-two String arguments and sends each under its parameter's own name. A call
		// site that swaps two arguments still compiles and sends the values under the wrong keys.
		ParamsList paramsList = new ParamsList();
		paramsList.add(new StringParameter("m", "sync")); // 模块名称
		paramsList.add(new StringParameter("c", "api")); // 类
		paramsList.add(new StringParameter("a", "uploadFilm")); // 方法
		paramsList.add(new StringParameter("APPVer", APPVer));
		paramsList.add(new StringParameter("APPOS", OS_VERSION));
		paramsList.add(new StringParameter("token", token));
		paramsList.add(new StringParameter("currentUserId", currentUserId));
		paramsList.add(new StringParameter("filmId", filmId));
		paramsList.add(new StringParameter("userId", userId));
		paramsList.add(new StringParameter("filmElementJson", filmElementJson));
		paramsList.add(new StringParameter("filmName", filmName));
		paramsList.add(new StringParameter("filmMakeTime", filmMakeTime));
		paramsList.add(new StringParameter("filmLength", filmLength));
		paramsList.add(new StringParameter("hasSongWord", hasSongWord));
		paramsList.add(new StringParameter("filmTemplateId", filmTemplateId));
		paramsList.add(new StringParameter("filmMusicId", filmMusicId));
		paramsList.add(new StringParameter("playCountApp", playCountApp));
		paramsList.add(new StringParameter("playSpeed", playSpeed));
		paramsList.add(new StringParameter("filmActor", filmActor));
		paramsList.add(new StringParameter("filmDirector", filmDirector));
		paramsList.add(new StringParameter("isDeleted", isDeleted));
		paramsList.add(new StringParameter("setupId", setupId));
		paramsList.add(new StringParameter("mediaLeaveCount", mediaLeaveCount));
		paramsList.add(new StringParameter("buildStatus", buildStatus));
		paramsList.add(new StringParameter("parentFilmId", parentFilmId));
		// filmElementJsonMD5 is sent as given. This class does not compute it from
		// filmElementJson; the caller supplies both values.
		paramsList.add(new StringParameter("filmElementJsonMD5", filmElementJsonMD5));
		HttpRequest request = HttpRequestUtil.postMethod(REQUEST_URL, paramsList);
		String result = HttpRequestUtil.getRequestResult(request);
		return result;
	}

	/**
	 * 上传问题反馈信息
	 */
	public String uploadIssues(String APPVer, String token, String currentUserId, String issuesType, String issuesContent) {
		// Files a report under module issues with action uploadIssues. issuesType and
		// issuesContent are passed through untouched.
		ParamsList paramsList = new ParamsList();
		paramsList.add(new StringParameter("m", "issues")); // 模块名称
		paramsList.add(new StringParameter("c", "api")); // 类
		paramsList.add(new StringParameter("a", "uploadIssues")); // 方法
		paramsList.add(new StringParameter("APPVer", APPVer));
		paramsList.add(new StringParameter("APPOS", OS_VERSION));
		paramsList.add(new StringParameter("token", token));
		paramsList.add(new StringParameter("currentUserId", currentUserId));
		paramsList.add(new StringParameter("issuesType", issuesType));
		// sysVersion repeats OS_VERSION, and appVersion on the next line repeats APPVer, so each
		// of these pairs always holds matching values within one request.
		paramsList.add(new StringParameter("sysVersion", OS_VERSION));
		paramsList.add(new StringParameter("appVersion", APPVer));
		paramsList.add(new StringParameter("issuesContent", issuesContent));
		HttpRequest request = HttpRequestUtil.postMethod(REQUEST_URL, paramsList);
		String result = HttpRequestUtil.getRequestResult(request);
		return result;
	}

	/**
	 * 分享
	 */
	public String shareMV_(String APPVer, String token, String currentUserId, String shareType, String filmId) {
		// The Java name ends in an underscore, but the action sent is shareMV. What the server
		// receives is set by the a literal, not by the method name.
		ParamsList paramsList = new ParamsList();
		paramsList.add(new StringParameter("m", "share")); // 模块名称
		paramsList.add(new StringParameter("c", "api")); // 类
		paramsList.add(new StringParameter("a", "shareMV")); // 方法
		paramsList.add(new StringParameter("APPVer", APPVer));
		paramsList.add(new StringParameter("APPOS", OS_VERSION));
		paramsList.add(new StringParameter("token", token));
		paramsList.add(new StringParameter("currentUserId", currentUserId));
		paramsList.add(new StringParameter("shareType", shareType));
		paramsList.add(new StringParameter("filmId", filmId));
		HttpRequest request = HttpRequestUtil.postMethod(REQUEST_URL, paramsList);
		String result = HttpRequestUtil.getRequestResult(request);
		return result;
	}

	/**
	 * 视频完成
	 */
	public String filmFinish(String APPVer, String token, String currentUserId, String filmId, String buildStatus, String filmLength) {
		// Module film, action filmFinish. Reports buildStatus and filmLength for one filmId;
		// uploadFilm carries both of these fields as well.
		ParamsList paramsList = new ParamsList();
		paramsList.add(new StringParameter("m", "film")); // 模块名称
		paramsList.add(new StringParameter("c", "api")); // 类
		paramsList.add(new StringParameter("a", "filmFinish")); // 方法
		paramsList.add(new StringParameter("APPVer", APPVer));
		paramsList.add(new StringParameter("APPOS", OS_VERSION));
		paramsList.add(new StringParameter("token", token));
		paramsList.add(new StringParameter("currentUserId", currentUserId));
		paramsList.add(new StringParameter("filmId", filmId));
		paramsList.add(new StringParameter("buildStatus", buildStatus));
		paramsList.add(new StringParameter("filmLength", filmLength));
		HttpRequest request = HttpRequestUtil.postMethod(REQUEST_URL, paramsList);
		String result = HttpRequestUtil.getRequestResult(request);
		return result;
	}

	/**
	 * 服务器同步数据
	 */
	public String uploadData(String APPVer, String currentUserId, String token, String setupId, String userJson, String filmJson) {
		// Takes currentUserId before token, the reverse of the order in most methods above.
		// Because both are String, swapped arguments compile without warning. The two JSON strings
		// go out under the short keys user and film, not under their parameter names.
		ParamsList paramsList = new ParamsList();
		paramsList.add(new StringParameter("m", "sync")); // 模块名称
		paramsList.add(new StringParameter("c", "api")); // 类
		paramsList.add(new StringParameter("a", "uploadData")); // 方法
		paramsList.add(new StringParameter("APPVer", APPVer));
		paramsList.add(new StringParameter("APPOS", OS_VERSION));
		paramsList.add(new StringParameter("currentUserId", currentUserId));
		paramsList.add(new StringParameter("token", token));
		paramsList.add(new StringParameter("setupId", setupId));
		paramsList.add(new StringParameter("user", userJson));
		paramsList.add(new StringParameter("film", filmJson));
		HttpRequest request = HttpRequestUtil.postMethod(REQUEST_URL, paramsList);
		String result = HttpRequestUtil.getRequestResult(request);
		return result;
	}

	/**
	 * 获得文字的拼音
	 */
	public String getWordsPinYin(String APPVer, String token, String currentUserId, String words) {
		// Sends free text under the key words to module film. The class performs no conversion
		// itself and returns the response string as received.
		ParamsList paramsList = new ParamsList();
		paramsList.add(new StringParameter("m", "film")); // 模块名称
		paramsList.add(new StringParameter("c", "api")); // 类
		paramsList.add(new StringParameter("a", "getWordsPinYin")); // 方法

		paramsList.add(new StringParameter("APPVer", APPVer));
		paramsList.add(new StringParameter("APPOS", OS_VERSION));
		paramsList.add(new StringParameter("token", token));
		paramsList.add(new StringParameter("currentUserId", currentUserId));
		paramsList.add(new StringParameter("words", words));

		HttpRequest request = HttpRequestUtil.postMethod(REQUEST_URL, paramsList);
		String result = HttpRequestUtil.getRequestResult(request);
		return result;
	}

	/**
	 * 用户分享计数
	 */
	public String getUserShareMVCount(String APPVer, String token, String currentUserId) {
		// Carries only the header, token and currentUserId under module film, action
		// getUserShareMVCount.
		ParamsList paramsList = new ParamsList();
		paramsList.add(new StringParameter("m", "film")); // 模块名称
		paramsList.add(new StringParameter("c", "api")); // 类
		paramsList.add(new StringParameter("a", "getUserShareMVCount")); // 方法
		paramsList.add(new StringParameter("APPVer", APPVer));
		paramsList.add(new StringParameter("APPOS", OS_VERSION));
		paramsList.add(new StringParameter("token", token));
		paramsList.add(new StringParameter("currentUserId", currentUserId));
		HttpRequest request = HttpRequestUtil.postMethod(REQUEST_URL, paramsList);
		String result = HttpRequestUtil.getRequestResult(request);
		return result;
	}

	/**
	 * 获取制作完成时间
	 */
	public String getFilmFinishTime(String APPVer, String token, String filmId) {
		// The only call in the class that sends token without currentUserId; the film is picked by
		// filmId alone.
		ParamsList paramsList = new ParamsList();
		paramsList.add(new StringParameter("m", "film")); // 模块名称
		paramsList.add(new StringParameter("c", "api")); // 类
		paramsList.add(new StringParameter("a", "getFilmFinishTime")); // 方法
		paramsList.add(new StringParameter("APPVer", APPVer));
		paramsList.add(new StringParameter("APPOS", OS_VERSION));
		paramsList.add(new StringParameter("token", token));
		paramsList.add(new StringParameter("filmId", filmId));
		HttpRequest request = HttpRequestUtil.postMethod(REQUEST_URL, paramsList);
		String result = HttpRequestUtil.getRequestResult(request);
		return result;
	}

	/**
	 * 在线音乐搜索
	 */
	public String searchOnlineMusic(String APPVer, String token, String currentUserId, String searchValue) {
		// searchValue is sent as passed. The class applies no trimming or escaping to it.
		ParamsList paramsList = new ParamsList();
		paramsList.add(new StringParameter("m", "film")); // 模块名称
		paramsList.add(new StringParameter("c", "api")); // 类
		paramsList.add(new StringParameter("a", "searchOnlineMusic")); // 方法
		paramsList.add(new StringParameter("APPVer", APPVer));
		paramsList.add(new StringParameter("APPOS", OS_VERSION));
		paramsList.add(new StringParameter("token", token));
		paramsList.add(new StringParameter("currentUserId", currentUserId));
		paramsList.add(new StringParameter("searchValue", searchValue));
		HttpRequest request = HttpRequestUtil.postMethod(REQUEST_URL, paramsList);
		String result = HttpRequestUtil.getRequestResult(request);
		return result;
	}

	/**
	 * 获取在线音乐播放地址
	 */
	public String getOnlineFilmMusicUrl(String APPVer, String token, String currentUserId, String filmMusicId) {
		// Uses the same action, getOnlineMusicUrl, as the next method. The two bodies differ only
		// in the id key, filmMusicId here and musicId there, so the kind of id the caller holds
		// decides which method to use.
		ParamsList paramsList = new ParamsList();
		paramsList.add(new StringParameter("m", "film")); // 模块名称
		paramsList.add(new StringParameter("c", "api")); // 类
		paramsList.add(new StringParameter("a", "getOnlineMusicUrl")); // 方法
		paramsList.add(new StringParameter("APPVer", APPVer));
		paramsList.add(new StringParameter("APPOS", OS_VERSION));
		paramsList.add(new StringParameter("token", token));
		paramsList.add(new StringParameter("currentUserId", currentUserId));
		paramsList.add(new StringParameter("filmMusicId", filmMusicId));
		HttpRequest request = HttpRequestUtil.postMethod(REQUEST_URL, paramsList);
		String result = HttpRequestUtil.getRequestResult(request);
		return result;
	}

	/**
	 * 获取平台在线音乐播放地址
	 */
	public String getOnlineMusicUrl(String APPVer, String token, String currentUserId, String musicId) {
		// Sends musicId rather than filmMusicId. musicId is also the key that confirmOnlineMusic
		// sends.
		ParamsList paramsList = new ParamsList();
		paramsList.add(new StringParameter("m", "film")); // 模块名称
		paramsList.add(new StringParameter("c", "api")); // 类
		paramsList.add(new StringParameter("a", "getOnlineMusicUrl")); // 方法
		paramsList.add(new StringParameter("APPVer", APPVer));
		paramsList.add(new StringParameter("APPOS", OS_VERSION));
		paramsList.add(new StringParameter("token", token));
		paramsList.add(new StringParameter("currentUserId", currentUserId));
		paramsList.add(new StringParameter("musicId", musicId));
		HttpRequest request = HttpRequestUtil.postMethod(REQUEST_URL, paramsList);
		String result = HttpRequestUtil.getRequestResult(request);
		return result;
	}

	/**
	 * 确认在线音乐
	 */
	public String confirmOnlineMusic(String APPVer, String token, String currentUserId, String musicId, String musicName, String singer) {
		// Sends musicId, musicName and singer as given. Nothing is looked up or checked on the
		// client before the post.
		ParamsList paramsList = new ParamsList();
		paramsList.add(new StringParameter("m", "film")); // 模块名称
		paramsList.add(new StringParameter("c", "api")); // 类
		paramsList.add(new StringParameter("a", "confirmOnlineMusic")); // 方法
		paramsList.add(new StringParameter("APPVer", APPVer));
		paramsList.add(new StringParameter("APPOS", OS_VERSION));
		paramsList.add(new StringParameter("token", token));
		paramsList.add(new StringParameter("currentUserId", currentUserId));
		paramsList.add(new StringParameter("musicId", musicId));
		paramsList.add(new StringParameter("musicName", musicName));
		paramsList.add(new StringParameter("singer", singer));
		HttpRequest request = HttpRequestUtil.postMethod(REQUEST_URL, paramsList);
		String result = HttpRequestUtil.getRequestResult(request);
		return result;
	}

	/**
	 * 获取服务器的相关信息
	 */
	public String getServerInfo(String APPVer, String token, String currentUserId) {
		// Module server is used by no other method here. The body carries only the header, token
		// and currentUserId.
		ParamsList paramsList = new ParamsList();
		paramsList.add(new StringParameter("m", "server")); // 模块名称
		paramsList.add(new StringParameter("c", "api")); // 类
		paramsList.add(new StringParameter("a", "getServerInfo")); // 方法
		paramsList.add(new StringParameter("APPVer", APPVer));
		paramsList.add(new StringParameter("APPOS", OS_VERSION));
		paramsList.add(new StringParameter("token", token));
		paramsList.add(new StringParameter("currentUserId", currentUserId));
		HttpRequest request = HttpRequestUtil.postMethod(REQUEST_URL, paramsList);
		String result = HttpRequestUtil.getRequestResult(request);
		return result;
	}

	/**
	 * 检查素材数据
	 */
	public String checkFilmElementData(String APPVer, String token, String currentUserId, String filmMusicIds) {
		// filmMusicIds is a single string, and the class neither splits nor joins values, so
		// whatever list format is needed is built by the caller.
		ParamsList paramsList = new ParamsList();
		paramsList.add(new StringParameter("m", "sync")); // 模块名称
		paramsList.add(new StringParameter("c", "api")); // 类
		paramsList.add(new StringParameter("a", "checkFilmElementData")); // 方法

		paramsList.add(new StringParameter("APPVer", APPVer));
		paramsList.add(new StringParameter("APPOS", OS_VERSION));
		paramsList.add(new StringParameter("token", token));
		paramsList.add(new StringParameter("currentUserId", currentUserId));
		paramsList.add(new StringParameter("filmMusicIds", filmMusicIds));

		HttpRequest request = HttpRequestUtil.postMethod(REQUEST_URL, paramsList);
		String result = HttpRequestUtil.getRequestResult(request);
		return result;
	}

	/**
	 * 同步下载影片
	 */
	public String downloadFilm(String APPVer, String currentUserId, String token, String film_serverUpdateId, String setupId) {
		// The download calls from here down take currentUserId before token. Each sends setupId,
		// and each except downloadFilmPlayCount also sends a serverUpdateId field. The class
		// stores none of these, so the caller supplies them on every call.
		ParamsList paramsList = new ParamsList();
		paramsList.add(new StringParameter("m", "sync")); // 模块名称
		paramsList.add(new StringParameter("c", "api")); // 类
		paramsList.add(new StringParameter("a", "downloadFilm")); // 方法

		paramsList.add(new StringParameter("APPVer", APPVer));
		paramsList.add(new StringParameter("APPOS", OS_VERSION));
		paramsList.add(new StringParameter("currentUserId", currentUserId));
		paramsList.add(new StringParameter("token", token));
		paramsList.add(new StringParameter("film_serverUpdateId", film_serverUpdateId));
		paramsList.add(new StringParameter("setupId", setupId));

		HttpRequest request = HttpRequestUtil.postMethod(REQUEST_URL, paramsList);
		String result = HttpRequestUtil.getRequestResult(request);
		return result;
	}

	/**
	 * 同步下载影片模板
	 */
	public String downloadFilmTemplate(String APPVer, String currentUserId, String token, String filmTemplate_serverUpdateId,
			String filmTemplateType_serverUpdateId, String setupId) {

		// Carries two serverUpdateId fields side by side, filmTemplate_ and filmTemplateType_, in
		// one request.
		ParamsList paramsList = new ParamsList();
		paramsList.add(new StringParameter("m", "sync")); // 模块名称
		paramsList.add(new StringParameter("c", "api")); // 类
		paramsList.add(new StringParameter("a", "downloadFilmTemplate")); // 方法
		paramsList.add(new StringParameter("APPVer", APPVer));
		paramsList.add(new StringParameter("APPOS", OS_VERSION));
		paramsList.add(new StringParameter("currentUserId", currentUserId));
		paramsList.add(new StringParameter("token", token));
		paramsList.add(new StringParameter("filmTemplate_serverUpdateId", filmTemplate_serverUpdateId));
		paramsList.add(new StringParameter("filmTemplateType_serverUpdateId", filmTemplateType_serverUpdateId));
		paramsList.add(new StringParameter("setupId", setupId));

		HttpRequest request = HttpRequestUtil.postMethod(REQUEST_URL, paramsList);
		String result = HttpRequestUtil.getRequestResult(request);
		return result;
	}

	/**
	 * 同步下载影片音乐
	 */
	public String downloadFilmMusic(String APPVer, String currentUserId, String token, String filmMusicClass_serverUpdateId,
			String filmMusic_serverUpdateId, String filmTemplateMusicClass_serverUpdateId, String filmMusicBySearch_serverUpdateId, String setupId) {

		// Sends four serverUpdateId fields in one request: filmMusicClass_, filmMusic_,
		// filmTemplateMusicClass_ and filmMusicBySearch_. Each goes under its parameter's own
		// name, so mixing two of them up at the call site compiles without complaint.
		ParamsList paramsList = new ParamsList();
		paramsList.add(new StringParameter("m", "sync")); // 模块名称
		paramsList.add(new StringParameter("c", "api")); // 类
		paramsList.add(new StringParameter("a", "downloadFilmMusic")); // 方法

		paramsList.add(new StringParameter("APPVer", APPVer));
		paramsList.add(new StringParameter("APPOS", OS_VERSION));
		paramsList.add(new StringParameter("currentUserId", currentUserId));
		paramsList.add(new StringParameter("token", token));
		paramsList.add(new StringParameter("filmMusicClass_serverUpdateId", filmMusicClass_serverUpdateId));
		paramsList.add(new StringParameter("filmMusic_serverUpdateId", filmMusic_serverUpdateId));
		paramsList.add(new StringParameter("filmTemplateMusicClass_serverUpdateId", filmTemplateMusicClass_serverUpdateId));
		paramsList.add(new StringParameter("filmMusicBySearch_serverUpdateId", filmMusicBySearch_serverUpdateId));
		paramsList.add(new StringParameter("setupId", setupId));

		HttpRequest request = HttpRequestUtil.postMethod(REQUEST_URL, paramsList);
		String result = HttpRequestUtil.getRequestResult(request);
		return result;
	}

	/**
	 * 同步下载用户
	 */
	public String downloadUser(String APPVer, String currentUserId, String token, String user_serverUpdateId, String setupId) {

		// Same shape as downloadFilm and downloadNote, with only the key changed to
		// user_serverUpdateId.
		ParamsList paramsList = new ParamsList();
		paramsList.add(new StringParameter("m", "sync")); // 模块名称
		paramsList.add(new StringParameter("c", "api")); // 类
		paramsList.add(new StringParameter("a", "downloadUser")); // 方法
		paramsList.add(new StringParameter("APPVer", APPVer));
		paramsList.add(new StringParameter("APPOS", OS_VERSION));
		paramsList.add(new StringParameter("currentUserId", currentUserId));
		paramsList.add(new StringParameter("token", token));
		paramsList.add(new StringParameter("user_serverUpdateId", user_serverUpdateId));
		paramsList.add(new StringParameter("setupId", setupId));

		HttpRequest request = HttpRequestUtil.postMethod(REQUEST_URL, paramsList);
		String result = HttpRequestUtil.getRequestResult(request);
		return result;
	}

	/**
	 * 同步下载影片播放数
	 */
	public String downloadFilmPlayCount(String APPVer, String currentUserId, String token, String setupId) {

		// The only download call without a serverUpdateId field. It sends just the header,
		// currentUserId, token and setupId.
		ParamsList paramsList = new ParamsList();
		paramsList.add(new StringParameter("m", "sync")); // 模块名称
		paramsList.add(new StringParameter("c", "api")); // 类
		paramsList.add(new StringParameter("a", "downloadFilmPlayCount")); // 方法
		paramsList.add(new StringParameter("APPVer", APPVer));
		paramsList.add(new StringParameter("APPOS", OS_VERSION));
		paramsList.add(new StringParameter("currentUserId", currentUserId));
		paramsList.add(new StringParameter("token", token));
		paramsList.add(new StringParameter("setupId", setupId));

		HttpRequest request = HttpRequestUtil.postMethod(REQUEST_URL, paramsList);
		String result = HttpRequestUtil.getRequestResult(request);
		return result;
	}

	/**
	 * 同步下载Note数据
	 */
	public String downloadNote(String APPVer, String currentUserId, String token, String note_serverUpdateId, String setupId) {

		// Sends note_serverUpdateId with setupId under action downloadNote; otherwise identical to
		// downloadUser.
		ParamsList paramsList = new ParamsList();
		paramsList.add(new StringParameter("m", "sync")); // 模块名称
		paramsList.add(new StringParameter("c", "api")); // 类
		paramsList.add(new StringParameter("a", "downloadNote")); // 方法
		paramsList.add(new StringParameter("APPVer", APPVer));
		paramsList.add(new StringParameter("APPOS", OS_VERSION));
		paramsList.add(new StringParameter("currentUserId", currentUserId));
		paramsList.add(new StringParameter("token", token));
		paramsList.add(new StringParameter("note_serverUpdateId", note_serverUpdateId));
		paramsList.add(new StringParameter("setupId", setupId));

		HttpRequest request = HttpRequestUtil.postMethod(REQUEST_URL, paramsList);
		String result = HttpRequestUtil.getRequestResult(request);
		return result;
	}

	/**
	 * 同步下载TV应用程序文件
	 */
	public String downloadTVMatchAPP(String APPVer, String currentUserId, String token, String TVMatchAPP_serverUpdateId, String setupId) {

		// The key keeps its capitalised TVMatchAPP_ prefix as a string literal, so renaming the
		// parameter leaves the sent key unchanged.
		ParamsList paramsList = new ParamsList();
		paramsList.add(new StringParameter("m", "sync")); // 模块名称
		paramsList.add(new StringParameter("c", "api")); // 类
		paramsList.add(new StringParameter("a", "downloadTVMatchAPP")); // 方法
		paramsList.add(new StringParameter("APPVer", APPVer));
		paramsList.add(new StringParameter("APPOS", OS_VERSION));
		paramsList.add(new StringParameter("currentUserId", currentUserId));
		paramsList.add(new StringParameter("token", token));
		paramsList.add(new StringParameter("TVMatchAPP_serverUpdateId", TVMatchAPP_serverUpdateId));
		paramsList.add(new StringParameter("setupId", setupId));

		HttpRequest request = HttpRequestUtil.postMethod(REQUEST_URL, paramsList);
		String result = HttpRequestUtil.getRequestResult(request);
		return result;
	}

	/**
	 * 获取启动广告
	 */
	public String getLaunchAds(String APPVer, String currentUserId, String token, String screenWidth, String screenHeight) {

		// screenWidth and screenHeight are Strings, so the caller turns numbers into text first;
		// for example, 1080 and 1920 are sent as the texts 1080 and 1920. Like the download calls,
		// this method takes currentUserId before token.
		ParamsList paramsList = new ParamsList();
		paramsList.add(new StringParameter("m", "film")); // 模块名称
		paramsList.add(new StringParameter("c", "api")); // 类
		paramsList.add(new StringParameter("a", "getLaunchAds")); // 方法
		paramsList.add(new StringParameter("APPVer", APPVer));
		paramsList.add(new StringParameter("APPOS", OS_VERSION));
		paramsList.add(new StringParameter("currentUserId", currentUserId));
		paramsList.add(new StringParameter("token", token));
		paramsList.add(new StringParameter("screenWidth", screenWidth));
		paramsList.add(new StringParameter("screenHeight", screenHeight));

		HttpRequest request = HttpRequestUtil.postMethod(REQUEST_URL, paramsList);
		String result = HttpRequestUtil.getRequestResult(request);
		return result;
	}

	/**
	 * 获取影片的合作信息
	 */
	public String getPartnerInfo(String APPVer, String currentUserId, String token, String filmId) {

		// Module film, action getPartnerInfo, keyed by filmId. Like getLaunchAds, it takes
		// currentUserId before token, so argument order at call sites needs care.
		ParamsList paramsList = new ParamsList();
		paramsList.add(new StringParameter("m", "film")); // 模块名称
		paramsList.add(new StringParameter("c", "api")); // 类
		paramsList.add(new StringParameter("a", "getPartnerInfo")); // 方法
		paramsList.add(new StringParameter("APPVer", APPVer));
		paramsList.add(new StringParameter("APPOS", OS_VERSION));
		paramsList.add(new StringParameter("currentUserId", currentUserId));
		paramsList.add(new StringParameter("token", token));
		paramsList.add(new StringParameter("filmId", filmId));

		HttpRequest request = HttpRequestUtil.postMethod(REQUEST_URL, paramsList);
		String result = HttpRequestUtil.getRequestResult(request);
		return result;
	}

}
