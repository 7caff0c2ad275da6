/*
 * Runs the "my account" screen: avatar, nickname, login type, links to edit the avatar, profile,
 * password, phone or email and bound accounts, and logout. The layout depends on the stored
 * account type. QQ, qq, weibo and weixin accounts hide the password and account rows, while other
 * types inflate them from ViewStubs, so those two rows may be null. The avatar reloads on every
 * resume and on each UpdateLoginUserIconEvent received over EventBus. Logout runs as confirm
 * dialog, then paramsOfLogout, then logoutRequest, and on success logout() clears user state and
 * opens LoginActivity. A result code of 100 with isUpdated true saves the user with a new local
 * update id and starts sync.
 */
package cn.com.quanefen.tomato.ui.setting.account;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.quanefen.tomato.R;
import cn.com.quanefen.tomato.database.sp.SharedPreferencesUtil;
import cn.com.quanefen.tomato.database.sp.UserInfoUtils;
import cn.com.quanefen.tomato.database.sqlite.DBUtil;
import cn.com.quanefen.tomato.model.bean.UserBean;
import cn.com.quanefen.tomato.model.bean.success.GeneralBean;
import cn.com.quanefen.tomato.model.events.UpdateLoginUserIconEvent;
import cn.com.quanefen.tomato.service.SyncService;
import cn.com.quanefen.tomato.task.async.LoadHeadImgAsync;
import cn.com.quanefen.tomato.task.async.RequestAsync;
import cn.com.quanefen.tomato.task.async.request.Request1;
import cn.com.quanefen.tomato.ui.common.AppLication;
import cn.com.quanefen.tomato.ui.common.base.TitleActivity;
import cn.com.quanefen.tomato.ui.common.popupwindow.ChooseLocalPhotoActivity;
import cn.com.quanefen.tomato.ui.setting.account.update_bind.SettingBindAccountActivity;
import cn.com.quanefen.tomato.ui.setting.account.update_bind.SettingUpdatePhoneNumActivity;
import cn.com.quanefen.tomato.ui.setting.account.update_email.SettingUpdateEmailActivity;
import cn.com.quanefen.tomato.ui.setting.account.update_info.SettingUpdateInfoActivity;
import cn.com.quanefen.tomato.ui.setting.account.update_pwd.SettingUpdatePwdActivity;
import cn.com.quanefen.tomato.ui.setting.login.LoginActivity;
import cn.com.quanefen.tomato.utils.config.AppConstant;
import cn.com.quanefen.tomato.utils.device.PhoneInfo;
import cn.com.quanefen.tomato.utils.image.ImageUtil;
import cn.com.quanefen.tomato.utils.network.iss.httpclient.IssJsonToBean;
import cn.com.quanefen.tomato.utils.network.iss.httpclient.IssRequest1;
import cn.com.quanefen.tomato.utils.network.iss.imageloader.utils.DialogUtils;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * 我的账户
 *
 */
public class SettingMyAccountActivity extends TitleActivity implements View.OnClickListener {

	private static final String TAG = "SettingMyAccountActivity";
	/**
	 * Each included row reuses the tvCommonLeft1 and tvCommonRight1 ids, so their text views must
	 * be looked up inside the row, not on the whole activity.
	 */
	private RelativeLayout inUpdateHeadImage, inUpdateInfo, inBindOthers;
	private TextView updateHeadImage, updateInfo, userName, bindOthers, currentLogin,tv_finsh;

	// 修改密码，修改绑定手机号和绑定的邮箱（第三方登录时为空）
	private RelativeLayout rl_update_pwd, rl_update_user_account;
	/**
	 * These stay null for third-party accounts because their ViewStubs are never inflated.
	 * setListener null-checks them, and onClick never matches them.
	 */
	private	TextView tv_update_pwd, tv_update_user_account;
	// 默认用户头像
	private Bitmap userDefaultIconBmp;
	private ImageView iv_film_user_icon, iv_film_user_icon_mask, iv_film_user_icon_vip;
	private RelativeLayout rl_film_user_icon;

	@Override
	protected void initView() {
		super.hideButton(rvRight);
		super.setTitle(getString(R.string.myaccount_title));
		// The subscription made here is removed in onDestroy. Registering makes onEventMainThread
		// receive avatar-change events.
		EventBus.getDefault().register(this);
		updateHeadImage.setText(getString(R.string.update_head_image));
		updateInfo.setText(getString(R.string.update_info));
		String key = UserInfoUtils.getUserAccountType(this);
		// Only mobile and email get a label. tv_update_user_account exists only when the stubs
		// were inflated, which these two types always are. For other non-third-party types the
		// label stays unset, and onClick then matches neither screen.
		if(key.equals("mobile")){
			tv_update_user_account.setText(getString(R.string.update_phone_number));
		}else if(key.equals("email")){
			tv_update_user_account.setText(getString(R.string.update_email));
		}
		userName.setText(UserInfoUtils.getUserInfo(this).getNickName());

		bindOthers.setText(s(R.string.bind_others));
		// The label is the "used" string plus the text from getCurrentLoginType, for example
		// "used" followed by the phone-login string for a mobile account.
		currentLogin.setText(s(R.string.used)
				+ getCurrentLoginType(UserInfoUtils.getUserInfo(this).getUserAccountType()));
	}

	@Override
	protected void findViewId() {
		super.addView(View.inflate(this, R.layout.activity_my_account, null));

		inUpdateHeadImage = (RelativeLayout) findViewById(R.id.inUpdateHeadImage);
		updateHeadImage = (TextView) inUpdateHeadImage.findViewById(R.id.tvCommonLeft1);

		inUpdateInfo = (RelativeLayout) findViewById(R.id.inUpdateInfo);
		updateInfo = (TextView) inUpdateInfo.findViewById(R.id.tvCommonLeft1);
		userName = (TextView) inUpdateInfo.findViewById(R.id.tvCommonRight1);

		// 电影头像
		iv_film_user_icon = (ImageView) inUpdateHeadImage.findViewById(R.id.iv_film_user_icon);
		// 头像遮罩
		iv_film_user_icon_mask = (ImageView) inUpdateHeadImage.findViewById(R.id.iv_film_user_icon_mask);
		// 电影头像的容器
		rl_film_user_icon = (RelativeLayout) inUpdateHeadImage.findViewById(R.id.rl_film_user_icon);
		iv_film_user_icon_vip = (ImageView) inUpdateHeadImage.findViewById(R.id.iv_film_user_icon_vip);
		// The badge is hidden first and then shown only when getUserVIP returns anything other
		// than 0.
		iv_film_user_icon_vip.setVisibility(View.INVISIBLE);
		//如果不是VIP 就隐藏角标
		if(UserInfoUtils.getUserVIP(this) == 0){
			iv_film_user_icon_vip.setVisibility(View.INVISIBLE);
		}else{
			iv_film_user_icon_vip.setVisibility(View.VISIBLE);
		}

		// QQ is matched in both cases but weibo and weixin only in lower case. A match removes
		// both containers with GONE so they take no space.
		if(UserInfoUtils.getUserAccountType(this).equals("QQ") || UserInfoUtils.getUserAccountType(this).equals("qq")
				|| UserInfoUtils.getUserAccountType(this).equals("weibo") || UserInfoUtils.getUserAccountType(this).equals("weixin")
				){

			Log.e(TAG, "QQ登录");
			findViewById(R.id.cl_update_pwd).setVisibility(View.GONE);
			findViewById(R.id.cl_user_account).setVisibility(View.GONE);

		}else{
			//修改密码的容器
			ViewStub viewStub_update_pwd = (ViewStub)findViewById(R.id.vs_update_pwd);
			// inflate() puts the stub's layout in its place, so rl_update_pwd and tv_update_pwd
			// can only be found after this call.
			viewStub_update_pwd.inflate();
			rl_update_pwd = (RelativeLayout) findViewById(R.id.rl_update_pwd);
			//修改密码的标题
			tv_update_pwd = (TextView) findViewById(R.id.tv_update_pwd);
			tv_update_pwd.setText(getString(R.string.update_pwd));

			//用户账号修改的容器
			ViewStub viewStub_user_account = (ViewStub)findViewById(R.id.vs_user_account);
			viewStub_user_account.inflate();
			rl_update_user_account= (RelativeLayout) findViewById(R.id.rl_update_user_account);
			tv_update_user_account = (TextView) findViewById(R.id.tv_update_user_account);

		}


		tv_finsh = (TextView) findViewById(R.id.tv_finsh);

		inBindOthers = (RelativeLayout) findViewById(R.id.inBindOthers);
		bindOthers = (TextView) inBindOthers.findViewById(R.id.tvCommonLeft1);
		currentLogin = (TextView) inBindOthers.findViewById(R.id.tvCommonRight1);
	}

	@Override
	protected void initData() {
		// The default icon is decoded once here and recycled in onDestroy.
		userDefaultIconBmp = ImageUtil.readBitmapByResId(R.drawable.home_0_headphoto_normal,  1);
	}

	@Override
	protected void setListener() {
		inUpdateHeadImage.setOnClickListener(this);
		tv_finsh.setOnClickListener(this);
		rvLeft.setOnClickListener(this);
		// The null checks cover third-party accounts, where these rows were never inflated.
		if(rl_update_pwd != null){
			rl_update_pwd.setOnClickListener(this);
		}
		inUpdateInfo.setOnClickListener(this);
		if(rl_update_user_account != null){
			rl_update_user_account.setOnClickListener(this);
		}
		inBindOthers.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == inUpdateHeadImage) {
			Log.d(TAG, "inUpdateHeadImage is click");
			//选择相册的头像
			Intent intent2 = new Intent(this,ChooseLocalPhotoActivity.class);
			// Opens the photo chooser with the extra "type" set to 2. When this screen returns,
			// onResume reloads the avatar.
			intent2.putExtra("type", 2);
			startActivity(intent2);

		} else if (v == tv_finsh) {
			logoutAlert();
		} else if (v == rvLeft) {
			finish();
		} else if (v == rl_update_pwd) {
			super.gotoActivity(SettingUpdatePwdActivity.class);
		}else if (v == inUpdateInfo) {
			super.gotoActivity(SettingUpdateInfoActivity.class);
		}else if (v == rl_update_user_account) {
			// The target screen is picked by comparing the label text set in initView. The label
			// and these branches must use the same string resources.
			String userAccountStr = tv_update_user_account.getText().toString();
			if(userAccountStr.equals(s(R.string.update_phone_number)) ){
				super.gotoActivity(SettingUpdatePhoneNumActivity.class);
			}else if(userAccountStr.equals(s(R.string.update_email)) ){
				super.gotoActivity(SettingUpdateEmailActivity.class);
			}
			
		} else if (v == inBindOthers) {
			super.gotoActivity(SettingBindAccountActivity.class);
		}
	}


	/**
	 * 注销登录提示框
	 */
	private void logoutAlert() {

		DialogUtils.showDialog(SettingMyAccountActivity.this, getString(R.string.prompt), getString(R.string.logout_prompt),
				getString(R.string.sure), getString(R.string.cancel),

				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The dialog is closed before the logout request is sent, so it does not
						// stay open while the request runs.
						dialog.dismiss();
						logoutRequest(paramsOfLogout());
					}
				}, true);

	}

	@Override
	   protected void onResume() {
	       super.onResume();
	       // Reloading on every resume makes changes made in child screens show up when the user
	       // comes back.
	       updateLoginUserIncon();
	   }
	/**
	 * 处理用户头像变更事件 更新用户头像信息
	 */
	public void onEventMainThread(UpdateLoginUserIconEvent event) {
		updateLoginUserIncon();
	}

	/**
	 * 更新用户头像
	 */
	private void updateLoginUserIncon() {
		// 更新用户头像
		if (isLogin()) {
			LoadHeadImgAsync asyncTask = new LoadHeadImgAsync(iv_film_user_icon);
			// The avatar path is DIR_HEAD_IMG plus the current user id plus ".jpgz"; for example,
			// user id 42 gives DIR_HEAD_IMG + "42.jpgz".
			asyncTask.execute(AppConstant.DIR_HEAD_IMG + AppConstant.currentUserId + ".jpgz");
			userName.setText(UserInfoUtils.getUserInfo(SettingMyAccountActivity.this).getNickName());
		} else {
			userName.setText(getString(R.string.no_login));
			iv_film_user_icon.setImageResource(R.drawable.menu_headphoto_unlogin);
		}
	}
	/**
	 * 注销登录的参数
	 */
	private Map<String, String> paramsOfLogout() {
		Map<String, String> params = new HashMap<String, String>();

		params.put("m", "register");
		params.put("c", "api");
		params.put("a", "logout");

		params.put("APPVer", getAppVer());
		params.put("APPOS", PhoneInfo.OS_VERSION);
		// Logout sends an empty token, while the user id and push device token are still sent.
		params.put("token", "");
		params.put("currentUserId", UserInfoUtils.getUserId(this));

		// deviceType is fixed to "A".
		params.put("deviceType", "A");
		params.put("deviceToken", PhoneInfo.DEVICE_TOKEN);

		return params;
	}

	/**
	 * 注销登录
	 */
	private void logoutRequest(final Map<String, String> params) {
		IssRequest1 mIssRequest1 = new IssRequest1(new Request1() {

			@Override
			public void requestCompleted(String response) {
				Log.d(TAG, response);
				GeneralBean generalBean = new IssJsonToBean<GeneralBean>().parseToBean(response, GeneralBean.class);
				if (generalBean != null) {
					Log.d(TAG, generalBean.toString());
					// Only a result of 1 logs the user out. Any other result shows the server's
					// message and keeps the session.
					if (generalBean.getResult() == 1) { // 显示成功
						logout(generalBean);
					} else { // 显示错误信息
						showToast(generalBean.getMessage());
					}
				} else {
					showToast(getString(R.string.request_internet_exception));
				}
			}
		});

		RequestAsync requestAsync = new RequestAsync(mIssRequest1, this);
		requestAsync.execute(params);
	}

	/**
	 * 处理注销逻辑
	 */
	private void logout(GeneralBean generalBean) {
		// Failures while stopping the sync service are swallowed so logout always continues.
		super.setLogin(false);

		try {
			stopService(new Intent(this, SyncService.class));
		} catch (Exception e) {

		}

		// The last user id, account and account type are saved before UserInfoUtils.clear, because
		// they are read from the stored user info that clear removes.
		SharedPreferencesUtil.getInstance(this).putLastUserLoginUserId(AppConstant.currentUserId);
		SharedPreferencesUtil.getInstance(this).putLastUserLoginAccount(
				UserInfoUtils.getUserInfo(SettingMyAccountActivity.this).getUserAccount());
		SharedPreferencesUtil.getInstance(this).putLastUserLoginAccountType(
				UserInfoUtils.getUserInfo(SettingMyAccountActivity.this).getUserAccountType());
		UserInfoUtils.clear(this);
		UserInfoUtils.setLogoutFlag(this, true);

		SharedPreferencesUtil.getInstance(this).putWithdrawalsWeiXinNickName( "" );
		SharedPreferencesUtil.getInstance(this).putWithdrawalsWeiXinOpenid( "" );

		showToast(s(R.string.logout_success));

		// currentUserId is cleared only after it was saved as the last login id above.
		AppConstant.currentUserId = null;

		// All tracked activities are closed before LoginActivity opens, and this one finishes too.
		AppLication.removeAllActivity();

		gotoActivity(LoginActivity.class);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.e(TAG, "onActivityResult");
		// Only result code 100 with a non-null intent is handled. The user is re-saved only when
		// "isUpdated" is true.
		if ((resultCode == 100) && (data != null)) {
			Log.e(TAG, "data is not null");
			if (data.getBooleanExtra("isUpdated", false)) {
				Log.e(TAG, "需要同步");
				UserBean userBean = DBUtil.getUser(SettingMyAccountActivity.this, AppConstant.currentUserId);
				// The user record gets localUpdateId from getMaxEvenNumLocalUpdateId and is saved
				// back before sync starts, so the change is queued for upload.
				userBean.localUpdateId = DBUtil.getMaxEvenNumLocalUpdateId(SettingMyAccountActivity.this);
				DBUtil.addUser(SettingMyAccountActivity.this, userBean);

				AppConstant.startSyncService(SettingMyAccountActivity.this);
			}
		}
	}

	/**
	 * Maps a stored account type to its login label. QQ and qq share one label, and any unlisted
	 * type returns null.
	 */
	private String getCurrentLoginType(String type) {
		String loginOfType = null;

		if (type.equals("mobile")) {
			loginOfType = s(R.string.phone_login);
		} else if (type.equals("QQ") || type.equals("qq")) {
			loginOfType = s(R.string.qq_login);
		} else if (type.equals("weibo")) {
			loginOfType = s(R.string.weibo_login);
		} else if (type.equals("email")) {
			loginOfType = s(R.string.email_login);
		} else if (type.equals("weixin")) {
			loginOfType = s(R.string.weixin_login);
		}

		return loginOfType;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The EventBus subscription from initView is removed, and the default bitmap is recycled
		// only if it exists and is not already recycled.
		EventBus.getDefault().unregister(this);
		if (userDefaultIconBmp != null && !userDefaultIconBmp.isRecycled()) {
			userDefaultIconBmp.recycle();
		}
	}

}
