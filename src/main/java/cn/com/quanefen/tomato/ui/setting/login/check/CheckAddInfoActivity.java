/*
 * Completes a registration by collecting nickname, sex, password and invite code, plus an optional
 * head image, then sends the register request. The launching intent's extras serve as a shared
 * Bundle: initData reads sex from it, check() writes nickName, sex and password into it, and
 * paramsOfRegister reads them back with the account fields passed in by the caller. A head image
 * is picked through ChooseLocalPhotoActivity, and this screen redraws it when a
 * RefreshAddInfoHeadEvent arrives on EventBus. On a result of 1 or 3, nextStep renames the head
 * file from the old AppConstant.currentUserId to the new one, saves the user info and marks the
 * session logged in. It then shows a dialog that leads to HomeActivity.
 */
package cn.com.quanefen.tomato.ui.setting.login.check;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.quanefen.tomato.R;
import cn.com.quanefen.tomato.database.sp.UserInfoUtils;
import cn.com.quanefen.tomato.model.bean.success.SucLoginBean;
import cn.com.quanefen.tomato.model.events.RefreshAddInfoHeadEvent;
import cn.com.quanefen.tomato.task.async.RequestAsync;
import cn.com.quanefen.tomato.task.async.request.BaseRequest1;
import cn.com.quanefen.tomato.task.async.request.Request1;
import cn.com.quanefen.tomato.ui.common.base.TitleActivity;
import cn.com.quanefen.tomato.ui.common.popupwindow.ChooseLocalPhotoActivity;
import cn.com.quanefen.tomato.ui.common.views.CircleImageView;
import cn.com.quanefen.tomato.ui.home.HomeActivity;
import cn.com.quanefen.tomato.utils.config.AppConstant;
import cn.com.quanefen.tomato.utils.device.PhoneInfo;
import cn.com.quanefen.tomato.utils.encrypt.Md5Util;
import cn.com.quanefen.tomato.utils.file.FileUtils;
import cn.com.quanefen.tomato.utils.image.BitmapUtils;
import cn.com.quanefen.tomato.utils.message.ToastAlone;
import cn.com.quanefen.tomato.utils.network.iss.httpclient.IssJsonToBean;
import cn.com.quanefen.tomato.utils.network.iss.httpclient.IssRequest1;
import cn.com.quanefen.tomato.utils.network.iss.imageloader.utils.DialogUtils;
import cn.com.quanefen.tomato.utils.string.MyTextUtils;
import cn.com.quanefen.tomato.utils.ui.TextChangedUtils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * desc : 补充注册信息
 */
public class CheckAddInfoActivity extends TitleActivity implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	private static final String TAG = "CheckAddInfoActivity";
	private CircleImageView iv_head_img;
	private EditText mEtNickName;
	private CheckBox cbMale, cbFemale;
	private TextView tv_finsh;
	private EditText mEtPwd, mEtConfirmPwd, etInviteCode;
	private String nickName, pwd, confirmPwd, sex;
	/**
	 * Set lazily to the intent extras by putBundle(); all later reads and writes go through that
	 * same object.
	 */
	private Bundle mBundle;

	@Override
	protected void initView() {
		super.setTitle(getString(R.string.add_info_phone_title));
		super.hideButton(rvRight);
		// Registered here and unregistered in onDestroy, so onEventMainThread only gets head-image
		// events while this screen exists.
		EventBus.getDefault().register(this);
	}

	@Override
	protected void findViewId() {
		super.addView(View.inflate(CheckAddInfoActivity.this,
				R.layout.activity_add_info, null));
		iv_head_img = (CircleImageView) super.findViewById(R.id.iv_head_img);
		mEtNickName = (EditText) super.findViewById(R.id.nickName);
        etInviteCode = (EditText)  findViewById(R.id.etInviteCode);
		cbMale = (CheckBox) findViewById(R.id.cbMale);
		cbFemale = (CheckBox) findViewById(R.id.cbFemale);
		tv_finsh = (TextView) findViewById(R.id.tv_finsh);
		mEtPwd = (EditText) findViewById(R.id.etSettingPwd);
		mEtConfirmPwd = (EditText) findViewById(R.id.etConfirmPwd);
	}

	@Override
	protected void initData() {
		// Extras sex "1" checks male and "0" checks female; any other value, or none, leaves both
		// boxes as the layout sets them.
		String sex = putBundle().getString("sex");
		if (sex != null && sex.equals("1")) {
			cbMale.setChecked(true);
			cbFemale.setChecked(false);
		} else if (sex != null && sex.equals("0")) {
			cbFemale.setChecked(true);
			cbMale.setChecked(false);
		}
		// 去除之前的头像文件
		FileUtils.deleteFile(new File(AppConstant.DIR_HEAD_IMG + AppConstant.currentUserId + ".jpgz"));
	}

	@Override
	protected void setListener() {
		rvRight.setOnClickListener(this);
		rvLeft.setOnClickListener(this);
		cbMale.setOnCheckedChangeListener(this);
		cbFemale.setOnCheckedChangeListener(this);
		tv_finsh.setOnClickListener(this);
		iv_head_img.setOnClickListener(this);
		// The invite code is not passed in, so only the nickname and the two password fields are
		// watched.
		new TextChangedUtils(this, tv_finsh).isEmpty(mEtNickName, mEtPwd, mEtConfirmPwd);
	}

	@Override
	public void onClick(View v) {
        if (v == tv_finsh) {// 完成按钮
            // check() shows its own toast and returns false on any failed rule, so nothing is sent
            // then.
            if (check()){
                registerRequest(paramsOfRegister());
            }

		} else if (v == rvLeft) {// 返回
			finish();
		} else if (v == iv_head_img) {// 修改头像
			Intent intent = new Intent(this, ChooseLocalPhotoActivity.class);
			// The screen only shows a new head image when a RefreshAddInfoHeadEvent arrives, not
			// from an activity result.
			intent.putExtra("type", 2);
			startActivity(intent);
		}
	}

	//设置头像的时候，刷新当前头像
	public void onEventMainThread(RefreshAddInfoHeadEvent event) {
		// The file name uses the current AppConstant.currentUserId, the same name initData
		// deleted; a null bitmap leaves the shown image unchanged.
		Bitmap bitmap = BitmapUtils.loadBitmapFile(AppConstant.DIR_HEAD_IMG + AppConstant.currentUserId + ".jpgz");
		if (bitmap != null) {
			iv_head_img.setImageBitmap(bitmap);
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean ischeck) {
		// Keeps exactly one box checked. Unchecking male checks female, whose listener then sets
		// male false; male is already false, so setChecked fires no further callback and the chain
		// stops.
		if (buttonView.getId() == R.id.cbMale) {
			if (ischeck) {
				cbFemale.setChecked(false);
			} else {
				cbFemale.setChecked(true);
			}
		} else if (buttonView.getId() == R.id.cbFemale) {
			if (ischeck) {
				cbMale.setChecked(false);
			} else {
				cbMale.setChecked(true);
			}
		}
	}

	/**
	 * 填写检查
	 */
	private boolean check() {
		// Rules in order: nickname present and at most 8 characters, then password present,
		// length6_16 and aZ09, then the confirmation. Example: a 9-character nickname shows the
		// max-length text followed by 8 and the word text.
		boolean flag = false;
		nickName = mEtNickName.getText().toString();
		if (TextUtils.isEmpty(nickName)) {
			// 昵称为空
			showToast(getString(R.string.et_nick_name_default));
		} else if (nickName.length() > 8) {
			showToast(getString(R.string.et_nick_name_maxlength)+8+getString(R.string.word));
		} else {
			// Nickname and sex go into the bundle before the passwords are checked, so they are
			// stored even when a later rule fails.
			putBundle().putString("nickName", nickName);
			if (cbMale.isChecked()) {
				putBundle().putString("sex", "1");
			} else {
				putBundle().putString("sex", "0");
			}
			pwd = mEtPwd.getText().toString();
			if (TextUtils.isEmpty(pwd)) {
				showToast(getString(R.string.input_pwd));
			} else if (!MyTextUtils.length6_16(pwd)) {
				showToast(getString(R.string.input_pwd_6_16_length));
			} else if (!MyTextUtils.aZ09(pwd)) {
                showToast(getString(R.string.input_pwd_a_z_0_9));
            } else {
                confirmPwd = mEtConfirmPwd.getText().toString();
				if (TextUtils.isEmpty(confirmPwd)) {
					showToast(getString(R.string.confirm_pwd_default_prompt));// 确认密码为空
				} else if(!MyTextUtils.length6_16(confirmPwd)){
					showToast(getString(R.string.input_pwd_length_is)+confirmPwd.length()+","+getString(R.string.input_pwd_6_16_length));
				} else {
					// When the confirmation fails aZ09 it cannot equal pwd, which passed, so the
					// difference toast below also shows and flag stays false.
					if (!MyTextUtils.aZ09(confirmPwd)) {
						showToast(getString(R.string.input_pwd_a_z_0_9));
					} else {
						putBundle().putString("password", confirmPwd);
					}

					if (!pwd.equals(confirmPwd)) {
						showToast(getString(R.string.confirm_pwd_difference));
					} else {
						// This is the only path that returns true.
						flag = true;
					}
				}
			}
		}
		return flag;
	}

	/**
	 * After the first call this returns the same Bundle every time, so values put by check() are
	 * seen by paramsOfRegister and nextStep.
	 */
	private Bundle putBundle() {
		if (mBundle == null) {
			mBundle = getIntent().getExtras();
		}
		return mBundle;
	}

	/**
	 * 验证成功后，执行下一步操作
	 */
	private void nextStep(final SucLoginBean sucLoginBean, String message){
		// 头像文件的处理
		String filepPath = AppConstant.DIR_HEAD_IMG + AppConstant.currentUserId + ".jpgz";
		String desDir = AppConstant.DIR_HEAD_IMG;
		// The temp head path above was built with the old id, so it has to be computed before this
		// reassignment, or the move would look under the new id.
		AppConstant.currentUserId = sucLoginBean.getUserBean().getUserId();// 获取userId
		String newFileName = AppConstant.currentUserId + ".jpgz";// 以获取到的userId命名
		// Example: the image saved under the old id becomes the new user id plus .jpgz in the same
		// directory.
		FileUtils.move(filepPath, desDir, newFileName);// 移动到新目录
		// The reply's user bean gets userAccountType from the intent extras before it is saved.
		sucLoginBean.getUserBean().setUserAccountType(putBundle().getString("userAccountType"));// 为bean赋值
		// Only a successful save marks the session logged in and shows the dialog; its listener
		// dismisses the dialog and opens HomeActivity.
		if (UserInfoUtils.saveUserInfo(this, sucLoginBean)) {
			super.setLogin(true);// 设置为已登录
			DialogUtils.showDialog(this,
					getString(R.string.register_success),
					message,
					getString(R.string.i_know),
					getString(R.string.cancel),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							// 跳转到首页
							Intent intent = new Intent(CheckAddInfoActivity.this, HomeActivity.class);
							startActivity(intent);
						}
					}, false);
		} else {
			ToastAlone.makeText(CheckAddInfoActivity.this, getString(R.string.save_userinfo_error), 1).show();
		}
	}

	/**
	 * 注册接口传递的参数
	 */
	private Map<String, String> paramsOfRegister() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("m", "register");
		params.put("c", "api");
		params.put("a", "register");
		params.put("APPVer", getAppVer());
		params.put("APPOS", PhoneInfo.OS_VERSION);
		params.put("userId", UserInfoUtils.getUserId(this));
		params.put("userAccountType", putBundle().getString("userAccountType"));
		params.put("userAccount", putBundle().getString("userAccount"));
		// The password comes from the bundle, where check() stored it only after the confirmation
		// passed; it is sent through Md5Util.getMD5Str.
		params.put("password", Md5Util.getMD5Str(putBundle().getString("password")));
		params.put("mobileIdentityCode", putBundle().getString("mobileIdentityCode"));
		params.put("nickName", putBundle().getString("nickName"));
		params.put("sex", putBundle().getString("sex"));
		params.put("deviceType", "A");
		params.put("deviceToken", "");
		params.put("setupId", "");
		params.put("deviceId", PhoneInfo.getDeviceId(this));
		// Read straight from the field, so it may be empty.
		params.put("inviteCode", etInviteCode.getText().toString());
		return params;
	}

	/**
	 * 进行注册请求
	 */
	private void registerRequest(Map<String, String> params) {
		// Nothing is sent when super.checkNetwork() returns false.
		if (super.checkNetwork()) {
			BaseRequest1 request1 = new IssRequest1(new Request1() {
				@Override
				public void requestCompleted(String s) {
					SucLoginBean sucLoginBean = new IssJsonToBean<SucLoginBean>().parseToBean(s, SucLoginBean.class);
					if (sucLoginBean != null) {
						// Result 0 shows the server's message, 1 and 3 both go on to nextStep, and
						// any other value does nothing; a null bean shows the network error.
						int result = sucLoginBean.getResult();
						if (result == 0) {
							showToast(sucLoginBean.getMessage());
						} else if (result == 1 || result == 3) {
							nextStep(sucLoginBean, sucLoginBean.getMessage());
						}
					} else {
						showToast(getString(R.string.request_internet_exception));
					}
				}
			});
			RequestAsync requestAsync = new RequestAsync(request1, this);
			requestAsync.execute(params);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

}
