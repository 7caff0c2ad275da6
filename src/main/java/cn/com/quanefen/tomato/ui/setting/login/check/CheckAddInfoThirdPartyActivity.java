/*
 * Completes registration for a sign-in through a third party: it shows the nickname received in
 * the intent extras for editing, collects sex and an invite code, sends the register request and,
 * on success, saves the user and logs in. The extras are cached in one Bundle by putBundle.
 * check() writes the edited nickname and sex into it, and paramsOfRegister builds the request from
 * it. An avatar picked during this screen is stored under AppConstant.currentUserId, reloaded when
 * an EventBus event arrives, and renamed to the server's user id in nextStep.
 */
package cn.com.quanefen.tomato.ui.setting.login.check;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.quanefen.tomato.R;
import cn.com.quanefen.tomato.database.sp.UserInfoUtils;
import cn.com.quanefen.tomato.model.bean.success.SucLoginBean;
import cn.com.quanefen.tomato.model.events.RefreshAddInfoThirdPartyHeadEvent;
import cn.com.quanefen.tomato.task.async.RequestAsync;
import cn.com.quanefen.tomato.task.async.request.BaseRequest1;
import cn.com.quanefen.tomato.task.async.request.Request1;
import cn.com.quanefen.tomato.ui.common.base.TitleActivity;
import cn.com.quanefen.tomato.ui.common.popupwindow.ChooseLocalPhotoActivity;
import cn.com.quanefen.tomato.ui.common.views.CircleImageView;
import cn.com.quanefen.tomato.ui.home.HomeActivity;
import cn.com.quanefen.tomato.utils.config.AppConstant;
import cn.com.quanefen.tomato.utils.device.PhoneInfo;
import cn.com.quanefen.tomato.utils.file.FileUtils;
import cn.com.quanefen.tomato.utils.image.BitmapUtils;
import cn.com.quanefen.tomato.utils.message.ToastAlone;
import cn.com.quanefen.tomato.utils.network.iss.httpclient.IssJsonToBean;
import cn.com.quanefen.tomato.utils.network.iss.httpclient.IssRequest1;
import cn.com.quanefen.tomato.utils.network.iss.imageloader.utils.DialogUtils;
import cn.com.quanefen.tomato.utils.ui.TextChangedUtils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class CheckAddInfoThirdPartyActivity extends TitleActivity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {
	private static final String TAG = "CheckAddInfoActivity";
	private EditText mEtNickName;
	private CheckBox cbMale, cbFemale;
	private TextView tv_finsh;
	private CircleImageView iv_head_img;
	private String nickName, pwd, sex;
	private Bundle mBundle;
	private EditText etInviteCode;

	@Override
	protected void initView() {
		super.setTitle(getString(R.string.add_info_title));
		super.hideButton(rvRight);
		// Paired with the unregister call in onDestroy, so onEventMainThread only runs while this
		// screen exists.
		EventBus.getDefault().register(this);
		// Relies on findViewId having already bound mEtNickName. It prefills the nickname from the
		// extras and puts the cursor at the trimmed length: for "Tom  " the cursor lands after
		// "Tom", not after the trailing spaces.
		mEtNickName.setText(putBundle().getString("nickName"));
		mEtNickName.setSelection(mEtNickName.getText().toString().trim().length());
	}

	@Override
	protected void findViewId() {
		super.addView(View.inflate(this, R.layout.activity_add_info_third_party, null));
		iv_head_img = (CircleImageView) super.findViewById(R.id.iv_head_img);
		mEtNickName = (EditText) super.findViewById(R.id.nickName);
		etInviteCode = (EditText) findViewById(R.id.etInviteCode);
		cbMale = (CheckBox)findViewById(R.id.cbMale);
		cbFemale = (CheckBox)findViewById(R.id.cbFemale);

		tv_finsh = (TextView) findViewById(R.id.tv_finsh);
	}

	@Override
	protected void initData() {
		// A sex value of "1" or "0" in the extras preselects male or female; any other value
		// leaves the layout's initial states.
		String _sex = putBundle().getString("sex");
		if (_sex != null && _sex.equals("1")) {
			cbMale.setChecked(true);
			cbFemale.setChecked(false);
		} else if (_sex != null &&  _sex.equals("0")) {
			cbFemale.setChecked(true);
			cbMale.setChecked(false);
		}
		// Removes any avatar file already stored under the current id, so an earlier picture is
		// not displayed or moved into the new account.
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
		TextChangedUtils textChangedUtils = new TextChangedUtils(CheckAddInfoThirdPartyActivity.this, tv_finsh);
		textChangedUtils.isEmpty(mEtNickName);
	}

	/**
	 * Delivered on the main thread. It loads the avatar file for currentUserId and leaves the view
	 * unchanged if the bitmap comes back null.
	 */
	public void onEventMainThread(RefreshAddInfoThirdPartyHeadEvent event) {
		Bitmap head_img = BitmapUtils.loadBitmapFile(AppConstant.DIR_HEAD_IMG + AppConstant.currentUserId + ".jpgz");
		if (head_img != null) {
			iv_head_img.setImageBitmap(head_img);
		}
	}

	@Override
	public void onClick(View v) {
		// Validation runs first because check() stores the nickname and sex that paramsOfRegister
		// sends.
		if (v == tv_finsh) {
			if (check()) {
				registerRequest(paramsOfRegister());
			}
		} else if (v == rvLeft) {
			finish();
		} else if (v == iv_head_img) {
			Intent intent = new Intent(CheckAddInfoThirdPartyActivity.this, ChooseLocalPhotoActivity.class);
			// Opens the photo picker with type 2; this screen only learns of the new image when
			// RefreshAddInfoThirdPartyHeadEvent arrives.
			intent.putExtra("type", 2);
			startActivity(intent);
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (buttonView.getId() == R.id.cbMale) {
			if (isChecked) {
				cbFemale.setChecked(false);
			} else {
				cbFemale.setChecked(true);
			}
		} else if (buttonView.getId() == R.id.cbFemale)  {
			if (isChecked) {
				cbMale.setChecked(false);
			} else {
				cbMale.setChecked(true);
			}
		}
	}

	/**
	 * Returns true only for a nickname of 1 to 8 characters; in that case it also records the
	 * nickname and sex ("1" for male, "0" otherwise) in the Bundle.
	 */
	private boolean check() {
		boolean isPassed = false;
		nickName = mEtNickName.getText().toString();
		if (TextUtils.isEmpty(nickName)) {
			showToast(getString(R.string.et_nick_name_default));
		} else {
			// For example, a 9-character name triggers a toast built as the max-length text, then
			// 8, then the word unit.
			if (nickName.length() > 8) {
				showToast(getString(R.string.et_nick_name_maxlength) + 8 + getString(R.string.word));
			} else {
				putBundle().putString("nickName", nickName);
				if (cbMale.isChecked()) {
					putBundle().putString("sex", "1");
				} else {
					putBundle().putString("sex", "0");
				}
				isPassed = true;
			}
		}
		return isPassed;
	}

	/**
	 * Runs when the result is 1 or 3. It renames the avatar, copies in the account type, saves the
	 * user and shows the success dialog, whose confirm button opens HomeActivity.
	 */
	private void nextStep(SucLoginBean m, String message) {
		// This path uses the id from before registration, so it must be computed before
		// currentUserId is overwritten with the server's id on the next line.
		String fromPath = AppConstant.DIR_HEAD_IMG + AppConstant.currentUserId + ".jpgz";
		String toDirPath = AppConstant.DIR_HEAD_IMG;
		AppConstant.currentUserId = m.getUserBean().getUserId();
		String toFileName = AppConstant.currentUserId + ".jpgz";
		if (FileUtils.move(fromPath, toDirPath, toFileName)) {
			Log.e(TAG, "修改头像文件名成功");
		}
		m.getUserBean().setUserAccountType(putBundle().getString("userAccountType"));
		boolean saved = UserInfoUtils.saveUserInfo(CheckAddInfoThirdPartyActivity.this, m);
		// Login is set only when the user info was saved; otherwise an error toast is shown and
		// the screen stays open.
		if (saved) {
			super.setLogin(true);
			DialogUtils.showDialog(CheckAddInfoThirdPartyActivity.this, getString(R.string.register_success), message, getString(R.string.i_know),
					getString(R.string.cancel), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							Intent intent = new Intent(CheckAddInfoThirdPartyActivity.this, HomeActivity.class);
							startActivity(intent);
						}
					}, false);
		} else {
			ToastAlone.makeText(CheckAddInfoThirdPartyActivity.this, getString(R.string.save_userinfo_error), Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Assembles the register form from the cached extras, device info and the invite-code field;
	 * the m, c and a entries select the API route.
	 */
	private Map<String, String> paramsOfRegister() {
		Map<String, String> params = new HashMap<>();
		params.put("m", "register");
		params.put("c", "api");
		params.put("a", "register");
		params.put("APPVer", getAppVer());
		params.put("APPOS", PhoneInfo.OS_VERSION);
		params.put("userId", UserInfoUtils.getUserId(CheckAddInfoThirdPartyActivity.this));
		params.put("userAccountType", putBundle().getString("userAccountType"));
		params.put("userAccount", putBundle().getString("userAccount"));
		// Unlike the email path, this sends the extras' password value unchanged.
		params.put("password", putBundle().getString("password"));
		params.put("mobileIdentityCode", putBundle().getString("mobileIdentityCode"));
		params.put("nickName", putBundle().getString("nickName"));
		params.put("sex", putBundle().getString("sex"));
		params.put("deviceType", "A");
		// On this path, the device token is taken from PhoneInfo.DEVICE_TOKEN, while the setup id
		// stays empty.
		params.put("deviceToken", PhoneInfo.DEVICE_TOKEN);
		params.put("setupId", "");
		params.put("deviceId", PhoneInfo.getDeviceId(CheckAddInfoThirdPartyActivity.this));
		params.put("inviteCode", etInviteCode.getText().toString());
		return params;
	}

	@SuppressWarnings("serial")
	private void registerRequest(Map<String, String> params) {
		BaseRequest1 request = new IssRequest1(new Request1() {

			@Override
			public void requestCompleted(String serverBackDatas) {
				SucLoginBean m = new IssJsonToBean<SucLoginBean>().parseToBean(serverBackDatas, SucLoginBean.class);
				if (m != null) {
					int result = m.getResult();
					// A result of 0 shows the server's message, and 1 or 3 continue to nextStep.
					// Any other result does nothing, and an unparsable reply shows the network
					// error toast.
					if (result == 0) {
						showToast(m.getMessage());
					} else if (result == 1 || result == 3) {
						nextStep(m, m.getMessage());
					}
				} else {
					showToast(getString(R.string.request_internet_exception));
				}
			}});
		RequestAsync async = new RequestAsync(request, CheckAddInfoThirdPartyActivity.this);
		// execute takes varargs, so the single params map is passed as a one-element array.
		@SuppressWarnings("unchecked")
		Map<String, String>[] p = new Map[1];
		p[0] = params;
		async.execute(p);
	}

	/**
	 * Loads the intent extras once; later reads and writes all use this one cached Bundle.
	 */
	private Bundle putBundle() {
		if (mBundle == null) {
			mBundle = getIntent().getExtras();
		}
		return mBundle;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

}
