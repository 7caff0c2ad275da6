/*
 * Drives the login screen, with account-and-password login against the app server and third-party
 * login through the Umeng SDK for QQ, Weibo and WeChat. A password login runs checkLogin, then
 * paramsOflogin, then loginRequest. A third-party login runs doOauthVerify, then umAuthListener
 * fills a LoginBean, then getPlatformInfo, then umDataListener adds the nickname and sex, then
 * loginCheckRequest. Both paths reach loginSuccess when the server returns result 1; it stores the
 * user, remembers the account and posts events. The last-login type, account and user id from
 * SharedPreferences decide which icon is highlighted, whether the account field is prefilled and
 * which avatar shows.
 */
package cn.com.quanefen.tomato.ui.setting.login;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.quanefen.tomato.R;
import cn.com.quanefen.tomato.database.sp.SharedPreferencesUtil;
import cn.com.quanefen.tomato.database.sp.UserInfoUtils;
import cn.com.quanefen.tomato.model.bean.LoginBean;
import cn.com.quanefen.tomato.model.bean.success.SucLoginBean;
import cn.com.quanefen.tomato.model.events.OpenBBSFromLoginEvent;
import cn.com.quanefen.tomato.model.events.RefreshFilmEvent;
import cn.com.quanefen.tomato.task.async.RequestAsync;
import cn.com.quanefen.tomato.task.async.request.Request1;
import cn.com.quanefen.tomato.ui.common.AppLication;
import cn.com.quanefen.tomato.ui.common.base.TitleActivity;
import cn.com.quanefen.tomato.ui.common.push.PushUtil;
import cn.com.quanefen.tomato.ui.home.HomeActivity;
import cn.com.quanefen.tomato.ui.setting.login.check.CheckAddInfoThirdPartyActivity;
import cn.com.quanefen.tomato.ui.setting.login.check.CheckRegainPwdActivity;
import cn.com.quanefen.tomato.ui.setting.login.popupwindow.LoginSelectPopupWindowActivity;
import cn.com.quanefen.tomato.utils.config.AppConstant;
import cn.com.quanefen.tomato.utils.device.PhoneInfo;
import cn.com.quanefen.tomato.utils.encrypt.Md5Util;
import cn.com.quanefen.tomato.utils.file.FileUtils;
import cn.com.quanefen.tomato.utils.image.BitmapUtils;
import cn.com.quanefen.tomato.utils.listener.SoftKeyboardUtil;
import cn.com.quanefen.tomato.utils.network.iss.httpclient.IssJsonToBean;
import cn.com.quanefen.tomato.utils.network.iss.httpclient.IssRequest1;
import cn.com.quanefen.tomato.utils.string.MyTextUtils;
import cn.com.quanefen.tomato.utils.ui.TextChangedUtils;
import cn.com.quanefen.tomato.utils.ui.UI;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 登录
 *
 */
public class LoginActivity extends TitleActivity
		implements View.OnClickListener {
	public static final String CAUSE_FORGET_PWD = "忘记密码";
	private static final String TAG = "LoginActivity";
	/** 手机号或邮箱 */
	private String account;
	/** 密码 */
	private String pwd;
	/** 账户类型 */
	private String userAccountType = null;
	/**
	 * Both input fields are handed to TextChangedUtils with tv_finsh in setListener, and
	 * checkLogin reads them when tv_finsh is clicked.
	 */
	private EditText mEtAccount;
	private EditText mEtPwd;
	private TextView mTvForgetPwd;
	/**获取 输入手机号所在的相对布局*/
	private RelativeLayout inPhoneNumber;
	/**获取 输入密码所在的相对布局*/
	private RelativeLayout inPwd;
	/**
	 * Login button; clicking it runs checkLogin and then the password request.
	 */
	private TextView tv_finsh;
	private TextView tv_register_app;
	/**获取 删除last login主键*/
	private ImageView iv_delete_user_info;
	/***微信登录**/
	private ImageView iv_wechat_icon;
	/***微博登录**/
	private ImageView iv_weibo_icon;
	/***QQ登录**/
	private ImageView iv_qq_icon;
	/***微信登录**/
	private TextView tv_wechat_icon;
	/***微博登录**/
	private TextView tv_weibo_icon;
	/***QQ登录**/
	private TextView tv_qq_icon;
	/**
	 * 如果取消授权，则置为true
	 */
	private boolean cancel = false;
	/**
	 * 第三方登录信息
	 */
	private LoginBean login = null;
	/**SC_ROOT*/
	private ScrollView sc_root;
	/**rl用户图像布局*/
	private RelativeLayout rl_user_face_layout;
	/** 用户图像*/
	private ImageView iv_user_face;


	/**
	 * Loaded in initLoginButtonStatus and blanked for QQ, Weibo, WeChat and unknown types, so
	 * checkLastUserLoginAccount can only match a remembered email or mobile number.
	 */
	private String lastUserLoginAccountType;
	private String lastUserLoginAccount;
	private String lastUserLoginUserId;
	/**输入所在的线性布局*/
	private LinearLayout ll_edit;
	/** LoginTitle背景圖*/
	private LinearLayout ll_login_navi_layout_dummy;
	/**
	 * 友盟集成UMShareAPI
	 */
	private UMShareAPI mShareAPI = null;
	/**
	 * 当前使用的第三方平台
	 */
	private SHARE_MEDIA platform = null;
	//----------------------------------友盟sdk集成-------------------------------------
	/**
	 * 腾讯，微信，微博登录回调接口
	 */
	private UMAuthListener umAuthListener = new UMAuthListener() {
		// Each authorization builds a fresh LoginBean in the shared login field, which
		// umDataListener and loginCheckRequest later read. QQ and Sina are keyed by "uid" and
		// WeChat by "unionid". The type strings "QQ", "weibo" and "weixin" are the same ones
		// initLoginButtonStatus compares against the stored last-login type.
		@Override
		public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {

			boolean isSuccess = true;
			login = new LoginBean();
			if (platform.equals(SHARE_MEDIA.QQ)) {
				// 获取相关授权信息
				String uid = data.get("uid");
				Log.e(TAG, "[login] uid:" + uid);
				Log.e(TAG, "[login] value:" + data.keySet());
				if (data == null || TextUtils.isEmpty(uid)) {
					isSuccess = false;
				} else {
					login.setUserAccount(uid);
					login.setUserAccountType("QQ");
					login.setPassword(data.get("access_token"));
				}
			} else if (platform.equals(SHARE_MEDIA.SINA)) {
				// 获取相关授权信息
				String uid = data.get("uid");
				Log.e(TAG, "[login] uid:" + uid);
				Log.e(TAG, "[login] value:" + data.keySet());
				if (data == null || TextUtils.isEmpty(uid)) {
					isSuccess = false;
				} else {
					login.setUserAccount(uid);
					login.setUserAccountType("weibo");
					login.setPassword(data.get("access_token"));
				}
			} else if (platform.equals(SHARE_MEDIA.WEIXIN)) {
				// 获取相关授权信息
				String unionid = data.get("unionid");
				Log.e(TAG, "[login] unionid:" + unionid);
				Log.e(TAG, "[login] value:" + data.keySet());
				if (data == null || TextUtils.isEmpty(unionid)) {
					isSuccess = false;
				} else {
					login.setUserAccount(unionid);
					login.setUserAccountType("weixin");
					login.setPassword(data.get("access_token"));
				}
			}
			// Only a successful authorization moves on to the profile request, and its result
			// arrives in umDataListener.
			if (isSuccess) {
				// 微信，QQ，微博三方登录,自动从友盟服务器上获取接口信息
				mShareAPI.getPlatformInfo(LoginActivity.this, platform, umDataListener);
			} else {
				Toast.makeText(LoginActivity.this,
						getString(R.string.authorize_failed), Toast.LENGTH_SHORT)
						.show();
			}
			// The progress dialog that onActivityResult showed is closed here, even while
			// getPlatformInfo is still pending.
			dismissProgressDialog();
		}

		@Override
		public void onError(SHARE_MEDIA platform, int action, Throwable t) {
			dismissProgressDialog();
			Toast.makeText(getApplicationContext(),
					getString(R.string.authorize_failed), Toast.LENGTH_SHORT)
					.show();
		}

		@Override
		public void onCancel(SHARE_MEDIA platform, int action) {
			// Setting this keeps onActivityResult from showing the progress dialog after the user
			// backs out of the platform screen.
			cancel = true;
			dismissProgressDialog();
		}
	};
	/**
	 * 第三方回掉接口
	 */
	private UMAuthListener umDataListener = new UMAuthListener() {
		// Adds the nickname and sex to the bean that umAuthListener built. Any exception while
		// reading the map, for example a missing QQ gender making equals throw, turns into an
		// authorization-failed toast instead of a server call.
		@Override
		public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
			boolean isSuccess = true;
			String sex;
			String nickName;
			try {
				if (platform.equals(SHARE_MEDIA.QQ)) {
					// 保存QQ授权信息到本地
					nickName = data.get("screen_name");
					sex = data.get("gender");
					// QQ gender is compared with the localized male string: a match becomes "1",
					// and any other value becomes "0". Sina and WeChat pass their raw values
					// through unchanged.
					if (sex.equals(getString(R.string.male))) {
						sex = "1";
					} else
						sex = "0";
					login.setNickName(nickName);
					login.setSex(sex);
				} else if (platform.equals(SHARE_MEDIA.SINA)) {
					// 保存新浪授权信息到本地
					nickName = data.get("screen_name");
					sex = data.get("gender");
					login.setNickName(nickName);
					login.setSex(sex);
				} else if (platform.equals(SHARE_MEDIA.WEIXIN)) {
					// 保存微信授权信息到本地
					nickName = data.get("nickname");
					sex = data.get("sex");
					login.setNickName(nickName);
					login.setSex(sex);
				}
			} catch (Exception e) {
				isSuccess = false;
			}

			if (isSuccess) {
				// 进行三方登录验证
				loginCheckRequest(paramsOfLogin(login));
			} else {
				Toast.makeText(LoginActivity.this,
						getString(R.string.authorize_failed), Toast.LENGTH_SHORT)
						.show();
			}
			dismissProgressDialog();
		}

		@Override
		public void onError(SHARE_MEDIA platform, int action, Throwable t) {
			dismissProgressDialog();
			Toast.makeText(getApplicationContext(),
					getString(R.string.authorize_failed), Toast.LENGTH_SHORT)
					.show();
		}

		@Override
		public void onCancel(SHARE_MEDIA platform, int action) {
			cancel = true;
			dismissProgressDialog();
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be obtained before any click or activity result, since onClick and onActivityResult
		// both use it.
		mShareAPI = UMShareAPI.get(this);
	}

	@Override
	protected void initView() {
		setTitle(s(R.string.tv_login));
		// After a logout, the back button and title bar are hidden and the dummy navigation
		// background stands in for the bar; otherwise the real title bar shows.
		if (UserInfoUtils.getLogoutFlag(this)) {
			hideButton(rvLeft);
			hideTitleBar();
			ll_login_navi_layout_dummy.setVisibility(View.VISIBLE);
		} else {
			ll_login_navi_layout_dummy.setVisibility(View.GONE);
			showTitleBar();
		}
		super.hideView(ivRight);
		tvRight.setText(getString(R.string.sigin));
		mTvForgetPwd.setText(getString(R.string.tv_forget_pwd));
		mEtAccount.setHint(R.string.input_phone_or_email);
		mEtPwd.setHint(R.string.et_pwd);
		// Combining both flags gives a masked single-line text field.
		mEtPwd.setInputType(EditorInfo.TYPE_TEXT_VARIATION_PASSWORD | EditorInfo.TYPE_CLASS_TEXT);
		mTvForgetPwd.setText(R.string.tv_forget_pwd);
		// Must run before setRegisterAndForgetPwdStatus, because that method reads
		// lastUserLoginAccountType, which is loaded here.
		initLoginButtonStatus();
		setRegisterAndForgetPwdStatus(false);
	}

	/**
	 * 初始化登陆按钮状态 和lastUserLoginAccount 信息
	 */
	private void initLoginButtonStatus() {
		// All three icons are reset to their default look first, so only the remembered platform
		// ends up with the last-login style.
		mEtAccount.setText("");
		iv_qq_icon.setBackgroundResource(R.drawable.btn_login_qq);
		iv_weibo_icon.setBackgroundResource(R.drawable.btn_login_weibo);
		iv_wechat_icon.setBackgroundResource(R.drawable.btn_login_weixin);
		tv_wechat_icon.setText(getString(R.string.wechat_login));
		tv_weibo_icon.setText(getString(R.string.weibo_login));
		tv_qq_icon.setText(getString(R.string.qq_login));
		tv_wechat_icon.setTextColor(getResources().getColor(R.color.c_bbbce2));
		tv_weibo_icon.setTextColor(getResources().getColor(R.color.c_bbbce2));
		tv_qq_icon.setTextColor(getResources().getColor(R.color.c_bbbce2));
		lastUserLoginAccountType = SharedPreferencesUtil.getInstance(this)
				.getLastUserLoginAccountType();
		lastUserLoginAccount = SharedPreferencesUtil.getInstance(this)
				.getLastUserLoginAccount();
		lastUserLoginUserId = SharedPreferencesUtil.getInstance(this)
				.getLastUserLoginUserId();
		// An empty type means no remembered login, so the logo replaces the avatar. Example: a
		// stored "weixin" highlights the WeChat icon and clears lastUserLoginAccount, while
		// "mobile" prefills the field with the stored number.
		if (!TextUtils.isEmpty(lastUserLoginAccountType)) {
			initUserFaceStatus();
			if (lastUserLoginAccountType
					.equals("QQ")){
				lastUserLoginAccount = "";
				iv_qq_icon.setBackgroundResource(R.drawable.btn_login_last_qq);
				tv_qq_icon.setText(getString(R.string.last_login));
				tv_qq_icon.setTextColor(getResources().getColor(R.color.last_login_qq_icon));
			}else if (lastUserLoginAccountType
					.equals("weibo")){
				lastUserLoginAccount = "";
				iv_weibo_icon.setBackgroundResource(R.drawable.btn_login_last_weibo);
				tv_weibo_icon.setText(getString(R.string.last_login));
				tv_weibo_icon.setTextColor(getResources().getColor(R.color.last_login_weibo_icon));
			}else if (lastUserLoginAccountType
					.equals("weixin")){
				lastUserLoginAccount = "";
				iv_wechat_icon.setBackgroundResource(R.drawable.btn_login_last_weixin);
				tv_wechat_icon.setText(getString(R.string.last_login));
				tv_wechat_icon.setTextColor(getResources().getColor(R.color.last_login_weixin_icon));
			}else if (lastUserLoginAccountType
					.equals("email")){
				// setText fires mAccountTextWatcher, which calls checkLastUserLoginAccount and
				// shows the cached avatar because the text now equals lastUserLoginAccount.
				mEtAccount.setText(!TextUtils.isEmpty(lastUserLoginAccount) ? lastUserLoginAccount : "");
			}else if (lastUserLoginAccountType
					.equals("mobile")){
				mEtAccount.setText(!TextUtils.isEmpty(lastUserLoginAccount) ? lastUserLoginAccount: "");
			}else{
				lastUserLoginAccount = "";
			}
		} else {
			lastUserLoginAccount = "";
			iv_user_face.setImageResource(R.drawable.login_logo);
		}
	}
	/**
	 * 设置用户头像存在状态
	 */
	private void initUserFaceStatus() {
		// The avatar cache path is DIR_HEAD_IMG plus the user id plus ".jpgz". For user id "abc"
		// it is DIR_HEAD_IMG + "abc.jpgz". A missing file, a null or recycled bitmap, or any
		// exception all fall back to the not-logged-in head image.
		String lastUserFaceFilePath = AppConstant.DIR_HEAD_IMG
				+ lastUserLoginUserId + ".jpgz";
		try {
			File lastUserFaceFilePathFile = new File(lastUserFaceFilePath);
			if (lastUserFaceFilePathFile.exists()){
				Bitmap bitmap = BitmapUtils.loadBitmapFile(lastUserFaceFilePath);
				if (bitmap == null || bitmap.isRecycled()) {
					iv_user_face.setImageResource(R.drawable.menu_headphoto_unlogin);
				} else {
					iv_user_face.setImageBitmap(bitmap);
				}
			}else{
				iv_user_face.setImageResource(R.drawable.menu_headphoto_unlogin);
			}

		} catch (Exception e) {
			iv_user_face.setImageResource(R.drawable.menu_headphoto_unlogin);
		}

	}

	@Override
	protected void findViewId() {
		// The layout is added to the base container first; every findViewById below depends on
		// that.
		super.addView(View.inflate(this, R.layout.activity_login, null));
		sc_root = (ScrollView) findViewById(R.id.sc_root);
		sc_root.setVerticalScrollBarEnabled(false);
		inPhoneNumber= (RelativeLayout) findViewById(R.id.inPhoneNumber);
		rl_user_face_layout= (RelativeLayout) findViewById(R.id.rl_user_face_layout);
		mEtAccount = (EditText) findViewById(R.id.et_account);
		inPwd= (RelativeLayout)findViewById(R.id.inPwd);
		// The password field is looked up inside inPwd rather than across the whole activity.
		mEtPwd = (EditText) inPwd.findViewById(R.id.commonLeft2);
		mTvForgetPwd = (TextView) findViewById(R.id.inTvforgetPwd);
		tv_finsh = (TextView) findViewById(R.id.tv_finsh);
		tv_register_app = (TextView) findViewById(R.id.tv_register_app);
		iv_delete_user_info = (ImageView) findViewById(R.id.iv_delete_user_info);
		iv_user_face = (ImageView) findViewById(R.id.iv_user_face);
		iv_wechat_icon=(ImageView) findViewById(R.id.iv_wechat_icon);
		iv_weibo_icon=(ImageView) findViewById(R.id.iv_weibo_icon);
		iv_qq_icon=(ImageView) findViewById(R.id.iv_qq_icon);
		tv_wechat_icon=(TextView) findViewById(R.id.tv_wechat_icon);
		tv_weibo_icon=(TextView) findViewById(R.id.tv_weibo_icon);
		tv_qq_icon=(TextView) findViewById(R.id.tv_qq_icon);
		ll_edit=(LinearLayout) findViewById(R.id.ll_edit);
		ll_login_navi_layout_dummy=(LinearLayout)findViewById(R.id.ll_login_navi_layout_dummy);
		ll_login_navi_layout_dummy.setLayoutParams(
				UI.getLinearLayoutPararmWH(dmw, dmh, 480, 65));
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void setListener() {
		tv_finsh.setOnClickListener(this);
		mTvForgetPwd.setOnClickListener(this);
		rvLeft.setOnClickListener(this);
		tv_register_app.setOnClickListener(this);
		iv_wechat_icon.setOnClickListener(this);
		iv_weibo_icon.setOnClickListener(this);
		iv_qq_icon.setOnClickListener(this);
		iv_delete_user_info.setOnClickListener(this);
		TextChangedUtils textChangedUtils=new TextChangedUtils(this,tv_finsh);
		textChangedUtils.isEmpty(mEtAccount, mEtPwd);
		mEtAccount.addTextChangedListener(mAccountTextWatcher);
		// Moving focus into or out of the account field swaps the forget-password and register
		// links and the delete icon.
		mEtAccount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
		     setRegisterAndForgetPwdStatus(hasFocus);
			}
		});
		// Registered last, after every view reference it uses has been assigned in findViewId.
		keyboardChangeListener();
	}
    /**
     * 设置注册和忘记密码按钮状态
     */
	private void setRegisterAndForgetPwdStatus(boolean hasFocus) {

		// With focus, forget-password shows and register hides when there is a remembered type or
		// the account field is focused; otherwise the reverse. The delete icon shows only when the
		// account text is non-empty. Without focus, the delete icon and forget-password hide and
		// register shows.
		if (hasFocus){
			if (!TextUtils.isEmpty(lastUserLoginAccountType)){
				mTvForgetPwd.setVisibility(View.VISIBLE);
				tv_register_app.setVisibility(View.INVISIBLE);
			}else{
				if (mEtAccount.isFocused()){
					mTvForgetPwd.setVisibility(View.VISIBLE);
					tv_register_app.setVisibility(View.INVISIBLE);
				}else{
					mTvForgetPwd.setVisibility(View.INVISIBLE);
					tv_register_app.setVisibility(View.VISIBLE);
				}
			}
			if (!TextUtils.isEmpty(mEtAccount.getText().toString())){
				iv_delete_user_info.setVisibility(View.VISIBLE);
			}else{
				iv_delete_user_info.setVisibility(View.INVISIBLE);
			}
		}else{
			iv_delete_user_info.setVisibility(View.INVISIBLE);
			mTvForgetPwd.setVisibility(View.INVISIBLE);
			tv_register_app.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * 账号输入监听
	 */
	TextWatcher mAccountTextWatcher = new TextWatcher() {
		// All three phases repeat the same two refreshes, so programmatic setText calls also
		// update the links and the avatar.
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			setRegisterAndForgetPwdStatus(mEtAccount.isFocused());
			checkLastUserLoginAccount();
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
									  int after) {
			setRegisterAndForgetPwdStatus(mEtAccount.isFocused());
			checkLastUserLoginAccount();
		}
		@Override
		public void afterTextChanged(Editable s) {
			setRegisterAndForgetPwdStatus(mEtAccount.isFocused());
			checkLastUserLoginAccount();
		}
	};

	/**
	 * 键盘高度监听
	 */
	private void keyboardChangeListener() {
		SoftKeyboardUtil.observeSoftKeyboard(LoginActivity.this, new SoftKeyboardUtil.
				OnSoftKeyboardChangeListener() {
			@Override
			public void onSoftKeyBoardChange(int softKeybardHeight, boolean visible) {
				// The bottom of ll_edit is divided by 1.5 and rounded. Example: bottom 600 gives
				// 400, and a 500-pixel keyboard scrolls the root by 100; a keyboard of 400 or less
				// does not scroll.
				int bottomDp = ( int )(ll_edit.getBottom()/1.5 + 0.5);
				if (softKeybardHeight>bottomDp){
					int moveY = softKeybardHeight-bottomDp;
					sc_root.scrollTo(0, moveY);
				}
			}
		});
	}
	@Override
	public void onClick(View v) {
		  // The back button always closes the screen; every other action first needs a network
		  // connection.
		  if (v==rvLeft){
			 finish();
	       }else {
			 if (!isNetwork()) {
				 showToast(getString(R.string.network_unavailable));
		      }else {
               if (v == tv_finsh) {
	               // checkLogin also fills the account, pwd and userAccountType fields that
	               // paramsOflogin reads, so it must run first.
	               if (checkLogin()) {
					   loginRequest(paramsOflogin());
	                }
               } else if (v == mTvForgetPwd) {
		       gotoActivity(CheckRegainPwdActivity.class);
	           } else if (v == tv_register_app) {
                super.gotoActivity(LoginSelectPopupWindowActivity.class);
	           } else if (v == iv_delete_user_info) {
					deleteLastLoginUserInfo();
				} else if (v == iv_wechat_icon) {
				   platform = SHARE_MEDIA.WEIXIN;
				 // Starts platform authorization; results come back through onActivityResult to
				 // umAuthListener.
				 mShareAPI.doOauthVerify(this, platform, umAuthListener);
			    } else if (v == iv_qq_icon) {
			       // QQ登录
			       platform = SHARE_MEDIA.QQ;
			       mShareAPI.doOauthVerify(this, platform, umAuthListener);
			    } else if (v == iv_weibo_icon) {
			     platform = SHARE_MEDIA.SINA;
			     mShareAPI.doOauthVerify(this, platform, umAuthListener);
              }
		      if (AppConstant.currentUserId == null) {
			     FileUtils.deleteFile(new File(AppConstant.DIR_HEAD_IMG + AppConstant.currentUserId
				    + ".jpgz"));
			  }
		    }
	      }
		}

	private boolean checkLogin() {
		account = mEtAccount.getText().toString();
		if (account == null || account.equals("")) {
			showToast(getString(R.string.et_telephone_default));
			return false;
		} else {
			if (MyTextUtils.isEmail(account)
					|| MyTextUtils.isMobileNO(account)) {
			} else {
				showToast(s(R.string.email_or_phone_format_error));
				return false;
			}
		}
		pwd = mEtPwd.getText().toString();
		if (pwd == null || pwd.equals("")) {
			showToast(getString(R.string.et_pwd_default));
			return false;
		}
		if (account.indexOf("@") > -1) {
			userAccountType = "email";
		} else
			userAccountType = "mobile";
		return true;
	}
	/**
	 * 删除最近登录用户信息
	 */
	private void deleteLastLoginUserInfo() {
		// Deletes the cached avatar of the remembered user id and blanks all three last-login
		// preferences and both inputs. It then re-runs initLoginButtonStatus, which now sees an
		// empty type, resets the icons and shows the logo.
		FileUtils.deleteFile(new File(AppConstant.DIR_HEAD_IMG
				+ SharedPreferencesUtil.getInstance(this)
				.getLastUserLoginUserId()
				+ ".jpgz"));
		SharedPreferencesUtil.getInstance(this).putLastUserLoginAccountType(
				"");
		SharedPreferencesUtil.getInstance(this).putLastUserLoginAccount("");
		SharedPreferencesUtil.getInstance(this).putLastUserLoginUserId("");
		mEtAccount.setText("");
		mEtPwd.setText("");
		initLoginButtonStatus();
		setRegisterAndForgetPwdStatus(false);
	}

	/**
	 * 手机号或邮箱登录参数
	 */
	private Map<String, String> paramsOflogin() {
		// The m, c and a keys select the server action. The password is sent as its MD5 hash,
		// never as plain text.
		Map<String, String> map = new HashMap<>();
		map.put("m", "register");
		map.put("c", "api");
		map.put("a", "login");
		map.put("APPVer", getAppVer());
		map.put("APPOS", PhoneInfo.OS_VERSION);
		map.put("userAccountType", userAccountType);
		map.put("userAccount", account);
		map.put("password", Md5Util.getMD5Str(pwd));
		map.put("deviceType", "A");
		map.put("deviceToken", PhoneInfo.DEVICE_TOKEN);
		return map;
	}

	/**
	 * 手机号或邮箱登录请求
	 */
	private void loginRequest(Map<String, String> params) {
		// The dialog is dismissed before branching. Result 1 logs in, any other result shows the
		// server message, and an unparsable response shows the network-error toast.
		Log.d(TAG, "map:" + params.keySet());
		Request1 request1 = new Request1() {
			@Override
			public void requestCompleted(String json) {
				Log.d(TAG, "json" + json);
				SucLoginBean sucLoginBean = new IssJsonToBean<SucLoginBean>()
						.parseToBean(json, SucLoginBean.class);
				Log.d(TAG, "SucLoginBean" + sucLoginBean);
				dismissProgressDialog();
				if (sucLoginBean != null) {
					if (sucLoginBean.getResult() == 1) {
						// 登录成功
						loginSuccess(sucLoginBean);
					} else {
						showToast(sucLoginBean.getMessage());
					}
				} else {
					showToast(getString(R.string.request_internet_exception));
				}
			}
		};
		IssRequest1 issRequest1=new IssRequest1(request1);
		RequestAsync requestAsync = new RequestAsync(issRequest1,
				this);
		requestAsync.execute(params);
	}
	/**
	 * 登录成功
	 *
	 */
	private void loginSuccess(SucLoginBean Bean) {
		// The global currentUserId is set first, because the icon cache key and the push alias are
		// built from it. The alias replaces hyphens with underscores, so "ab-cd" becomes "ab_cd".
		AppConstant.currentUserId = Bean.getUserBean().getUserId();
		String userIconServerUrl = "http://bj.bcebos.com/v1/example-bucket/"
				+ AppConstant.currentUserId
				+ "/" + AppConstant.currentUserId
				+ ".jpg";
		AppLication.aFB.clearCache(userIconServerUrl);
		PushUtil pushUtil = new PushUtil();
		pushUtil.setAlias(this, AppConstant.currentUserId.replaceAll("-", "_"));

		UserInfoUtils.saveUserInfo(this, Bean);
		setLogin(true); // 设置为已登录
		// The last account and type are read back from the user info saved just above, so the next
		// visit highlights or prefills them.
		SharedPreferencesUtil
				.getInstance(this)
				.putLastUserLoginAccount(UserInfoUtils.getUserInfo(this).getUserAccount());
		SharedPreferencesUtil
				.getInstance(this)
				.putLastUserLoginAccountType(UserInfoUtils.getUserInfo(this).getUserAccountType());

		// When not opened from the forum, any live HomeActivity is finished so gotoHomeActivity
		// can start a fresh one.
		boolean isFromBBS=getIntent().getBooleanExtra("isFromBBS", false);
		if (!isFromBBS) {
			HomeActivity homeActivity=(HomeActivity)((AppLication) getApplication()).containActivity(HomeActivity.class);
			if (homeActivity!=null) {
				homeActivity.finish();
			}
		}

		// Posted on both paths. From the forum, OpenBBSFromLoginEvent also goes out and this
		// screen closes, returning to the caller.
		EventBus.getDefault().post(new RefreshFilmEvent());
		if (isFromBBS) {
			EventBus.getDefault().post(new OpenBBSFromLoginEvent());
			finish();
		}else {
			gotoHomeActivity();
		}

	}

	private void gotoHomeActivity() {
		// The isLogin extra tells the new HomeActivity that a login just happened, and this screen
		// finishes behind it.
		Bundle bundle = new Bundle();
		bundle.putBoolean("isLogin", true);
		super.gotoActivity(HomeActivity.class, bundle);
		finish();
	}

	/**
	 * 第三方账户登录请求，先到番茄服务器上进行验证
	 */
	private void loginCheckRequest(Map<String, String> params) {
		// Result 1 logs in and result 9 only shows the server message. Any other result opens
		// CheckAddInfoThirdPartyActivity with the platform account, type, nickname and sex, so the
		// user can complete the account.
		Log.d(TAG, "map:" + params.toString());
		Request1 request1 = new Request1() {
			@Override
			public void requestCompleted(String json) {
				Log.d(TAG, "SucLoginBean" + json);
				SucLoginBean sucLoginBean = new IssJsonToBean<SucLoginBean>()
						.parseToBean(json, SucLoginBean.class);
				dismissProgressDialog();
				if (sucLoginBean != null) {
					if (sucLoginBean.getResult() == 1) {
						// 登录成功
						loginSuccess(sucLoginBean);
					} else if(sucLoginBean.getResult()==9){
                         showToast(sucLoginBean.getMessage());
					}else {
						// 其他返回结果，跳转到补充第三方账户信息页面
						Bundle mBundle=new Bundle();
						mBundle.putString("userAccount",login.getUserAccount());
						mBundle.putString("userAccountType",login.getUserAccountType());
						mBundle.putString("password",login.getNickName());
						mBundle.putString("nickName",login.getNickName());
						mBundle.putString("mobileIdentityCode","");
						mBundle.putString("sex",login.getSex());
						gotoActivity(CheckAddInfoThirdPartyActivity.class,mBundle);
					}
				} else {
					showToast(getString(R.string.request_internet_exception));
				}
			}
		};

		IssRequest1 issRequest1=new IssRequest1(request1);
		RequestAsync requestAsync = new RequestAsync(issRequest1,
				this, false);
		requestAsync.execute(params);
	}
	/**
	 * 第三方账户登录为番茄服务器上的账户
	 */
	private Map<String, String> paramsOfLogin(LoginBean loginBean) {
		// A null app version throws, and because umDataListener calls this outside its try block,
		// the exception propagates from the SDK callback.
		String appVer = super.getAppVer();
		if (appVer == null) {
			throw new RuntimeException("appVer is null");
		}
		Map<String, String> map = new HashMap<>();
		map.put("m", "register");
		map.put("c", "api");
		map.put("a", "login");
		map.put("APPVer", appVer);
		map.put("APPOS", PhoneInfo.OS_VERSION);
		// Account and type come from the bean that umAuthListener filled for the chosen platform.
		map.put("userAccountType", loginBean.getUserAccountType());
		map.put("userAccount", loginBean.getUserAccount());
		map.put("password", loginBean.getNickName());
		map.put("deviceType", "A");
		map.put("deviceToken", PhoneInfo.DEVICE_TOKEN);
		return map;
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwarding the result is what lets the SDK deliver its callbacks to umAuthListener and
		// then umDataListener.
		mShareAPI.onActivityResult(requestCode, resultCode, data);
		Log.e(TAG, "requestCode" + requestCode);
		// A positive request code shows the progress dialog while the SDK finishes, unless the
		// user cancelled. The password field is cleared on every result.
		if (requestCode > 0 && !cancel)
			showProgressDialog();
		if (mEtPwd!=null){
			mEtPwd.setText("");
		}

	}

	/**
	 * 根据输入的账号设置用户头像
	 */
	private void checkLastUserLoginAccount() {
		if (!TextUtils.isEmpty(lastUserLoginAccount)) {
			if (mEtAccount.getText().toString().equals(lastUserLoginAccount)) {
				initUserFaceStatus();
			} else {
				iv_user_face.setImageResource(R.drawable.menu_headphoto_unlogin);
			}
		} else {
			iv_user_face.setImageResource(R.drawable.login_logo);
		}
	}

}
