/*
 * Lets the signed-in user move the account to a new mobile number after proving it with an SMS
 * code. The resend tap validates the number, starts a 60-second countdown in mHandler and requests
 * a code, and a reply with result 1 stores that code in lastCode. The finish tap runs check(),
 * which fills phoneNumber and identifyCode and requires the typed code to equal lastCode. It then
 * sends an updateAccount request and, on success, saves the returned user data and closes.
 */
package cn.com.quanefen.tomato.ui.setting.account.update_bind;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.quanefen.tomato.R;
import cn.com.quanefen.tomato.database.sp.UserInfoUtils;
import cn.com.quanefen.tomato.model.bean.success.SucLoginBean;
import cn.com.quanefen.tomato.model.bean.success.SucMobileIdentityCodeBean;
import cn.com.quanefen.tomato.task.async.RequestAsync;
import cn.com.quanefen.tomato.task.async.request.Request1;
import cn.com.quanefen.tomato.ui.common.base.TitleActivity;
import cn.com.quanefen.tomato.utils.device.PhoneInfo;
import cn.com.quanefen.tomato.utils.network.iss.httpclient.IssJsonToBean;
import cn.com.quanefen.tomato.utils.network.iss.httpclient.IssRequest1;
import cn.com.quanefen.tomato.utils.string.MyTextUtils;
import cn.com.quanefen.tomato.utils.ui.TextChangedUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改手机号
 * 
 */
public class SettingUpdatePhoneNumActivity extends TitleActivity implements
		View.OnClickListener {
	private static final String TAG = "SettingUpdatePhoneNumActivity";

	// 修改手机号码
	private String phoneNumber;
	private EditText mEtPhoneNumber;

	// 验证码部分
	private int time = 60;
	/**
	 * The resend view is disabled and grayed while the countdown field time is below 60, and it is
	 * re-enabled when time runs back to 0.
	 */
	private LinearLayout mLlResend;
	private TextView mTvTime;
	/**
	 * lastCode is null until a code reply with result 1 arrives; check() compares the typed code
	 * against it, so submitting before fetching a code always fails.
	 */
	private String identifyCode, lastCode;
	private EditText mEtIdentifyCode;

	private TextView tv_finsh;

	@Override
	protected void initView() {
		super.setTitle(s(R.string.update_phone_number_title));

		super.hideButton(rvRight); // 隐藏右边按钮
		mTvTime.setText(getString(R.string.get_identifying_code) + "(" + time
				+ ")");
	}

	@Override
	protected void findViewId() {
		super.addView(View.inflate(this, R.layout.activity_update_phone, null));

		mEtPhoneNumber = (EditText) findViewById(R.id.etPhoneNumber);
		mEtIdentifyCode = (EditText) findViewById(R.id.etIdentifyCode);
		mLlResend = (LinearLayout) findViewById(R.id.resendIdentifyingCode);
		tv_finsh = (TextView) findViewById(R.id.tv_finsh);
		mTvTime = (TextView) findViewById(R.id.tvTime);
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void setListener() {
		rvLeft.setOnClickListener(this);
		mLlResend.setOnClickListener(this);
		tv_finsh.setOnClickListener(this);

		TextChangedUtils textChangedUtils = new TextChangedUtils(
				SettingUpdatePhoneNumActivity.this, tv_finsh);
		textChangedUtils.isEmpty(mEtPhoneNumber, mEtIdentifyCode);
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		if (v == mLlResend) {
			/** 验证手机号 */
			String errorPhone = checkPhone();
			if (errorPhone != null) {
				showToast(errorPhone);
				return;
			}

			/** 点击获取验证码 */
			if (time == 60) {
				// Together with the time == 60 check, disabling the view stops a second tap from
				// starting a parallel countdown or request.
				mLlResend.setEnabled(false);
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
					mLlResend.setBackground(getResources().getDrawable(
							R.drawable.btn_shape_radius_gray));
				} else {
					mLlResend
							.setBackgroundResource(R.drawable.btn_shape_radius_gray);
				}
				// Sent with no delay, so the label shows 59 at once; the handler schedules each
				// later tick one second apart.
				mHandler.sendEmptyMessage(0);
				getIdentityCodeRequest(paramsOfGetIdentityCode(phoneNumber));
			}

		} else if (v == tv_finsh) {
			/** 验证手机号,验证码 */
			String checkErrorPrompt = check();
			if (checkErrorPrompt != null) {
				showToast(checkErrorPrompt);
				return;
			}

			// Reached only when check() returned null, so the builder reads the phoneNumber and
			// identifyCode that passed validation.
			updatePhoneNum(paramsOfupdatePhoneNum());

		} else if (v == rvLeft) {

			finish();
		}
	}

	/**
	 * 验证电话号码
	 * 
	 * @return 错误提示信息,不能违法返回null
	 */
	private String checkPhone() {
		// Kept in a field because both request builders read it after validation.
		phoneNumber = mEtPhoneNumber.getText().toString();

		/** 检测手机号是否输入 */
		if (TextUtils.isEmpty(phoneNumber)) {
			return getString(R.string.et_telephone_default);
		}
		/** 检测手机号是否合法 */
		if (!MyTextUtils.isMobileNO(phoneNumber)) {
			return getString(R.string.phone_format_error);
		}

		return null;
	}

	/**
	 * 验证手机号,验证码 违法返回错误提示信息
	 */
	private String check() {
		String errorPhone = checkPhone();
		if (errorPhone != null) {
			return errorPhone;
		}

		// Checks stop at the first failure: an empty number reports et_telephone_default before
		// the code is examined, and a wrong code reports identifying_code_error_regain.
		identifyCode = mEtIdentifyCode.getText().toString();
		/** 检测验证码是否输入 */
		if (TextUtils.isEmpty(identifyCode)) {
			return getString(R.string.identifying_code_default);
		}
		/** 检测验证码是否正确 */
		if (!identifyCode.equals(lastCode)) {
			return getString(R.string.identifying_code_error_regain);
		}

		return null;
	}

	/**
	 * 修改手机号参数
	 */
	private Map<String, String> paramsOfupdatePhoneNum() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("m", "register");// 模块名称
		map.put("c", "api");// 控制器名称
		map.put("a", "updateAccount");// 函数名称

		// 固定把以下4个字段发过去
		map.put("APPVer", getAppVer());// 应用版本号
		map.put("APPOS", PhoneInfo.OS_VERSION);// 操作系统版本
		map.put("token", "");// 用户token
		map.put("currentUserId", UserInfoUtils.getUserId(this));// 当前用户ID

		map.put("userAccountType", "mobile");
		// The new number goes under newAccount and the code under identityCode, not under
		// mobileIdentityCode as in the bind screen.
		map.put("newAccount", phoneNumber);// 新账号
		map.put("identityCode", identifyCode);// 手机验证码
		return map;
	}

	/**
	 * 获取手机验证码
	 */
	private Map<String, String> paramsOfGetIdentityCode(String telephoneNumber) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("m", "register");// 模块名称
		map.put("c", "api");// 控制器名称
		map.put("a", "getMobileIdentityCode");// 函数名称

		// 固定把以下4个字段发过去
		map.put("APPVer", super.getAppVer());// 应用版本号
		map.put("APPOS", PhoneInfo.OS_VERSION);// 操作系统版本
		map.put("token", "");// 用户token
		// The code request sends no user id, while the update request sends the signed-in user's
		// id from UserInfoUtils.
		map.put("currentUserId", "");// 当前用户ID

		map.put("mobile", telephoneNumber);// 手机号码
		map.put("smsType", "1");// 验证码类型
		return map;
	}

	// 更新手机号
	private void updatePhoneNum(Map<String, String> params) {
		IssRequest1 issRequest1 = new IssRequest1(new Request1() {
			@Override
			public void requestCompleted(String result) {
				IssJsonToBean<SucLoginBean> issJsonToBean = new IssJsonToBean<SucLoginBean>();
				SucLoginBean sucLoginBean = issJsonToBean.parseToBean(result,
						SucLoginBean.class);

				if (sucLoginBean != null) {
					Log.d(TAG, sucLoginBean.toString());

					// Only result 1 saves the returned SucLoginBean through
					// UserInfoUtils.saveUserInfo and closes the screen, and any other result shows
					// the server's message and keeps the form. A null bean means the reply did not
					// parse, and it is reported as a network problem.
					if (sucLoginBean.getResult() == 1) {
						showToast(getString(R.string.update_phone_success));
						UserInfoUtils.saveUserInfo(
								SettingUpdatePhoneNumActivity.this,
								sucLoginBean);// 操作成功之后直接把当前用户状态更新
						finish();
					} else {
						showToast(sucLoginBean.getMessage());
					}
				} else {
					showToast(getString(R.string.request_internet_exception));
				}
			}
		});
		new RequestAsync(issRequest1, this).execute(params);
	}

	// 获取验证码请求网络
	private void getIdentityCodeRequest(Map<String, String> map) {
		IssRequest1 issRequest1 = new IssRequest1(new Request1() {

			@Override
			public void requestCompleted(String result) {
				IssJsonToBean<SucMobileIdentityCodeBean> issJsonToBean = new IssJsonToBean<SucMobileIdentityCodeBean>();
				SucMobileIdentityCodeBean bean = issJsonToBean.parseToBean(
						result, SucMobileIdentityCodeBean.class);
				if (bean != null) {
					Log.e(TAG, bean.toString());
					// 1 stores the code for check(); 0 and 3 show the message and shorten the
					// countdown; 2 does nothing, so the countdown runs its full length.
					switch (bean.getResult()) {
					case 0:
						showToast(bean.getMessage());
						// With time at 1, the already scheduled tick decrements it to 0 and
						// re-enables the resend view about a second later.
						time = 1;
						break;
					case 2:
						break;
					case 3:
						showToast(bean.getMessage());
						time = 1;
						break;
					case 1:
						lastCode = bean.getData();
						showToast(getString(R.string.identifying_code_get_success));
						break;
					}
				} else {
					showToast(getString(R.string.request_internet_exception));
				}
			}
		});

		new RequestAsync(issRequest1, this, false).execute(map);
	}

	/**
	 * One message per countdown tick; handleMessage reschedules itself every 1000 ms until time
	 * reaches 0.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
		public void handleMessage(Message msg) {
			time--;
			// Example: the immediate tick takes 60 to 59, then 59 delayed ticks reach 0 about 59
			// seconds after the tap, when the view is re-enabled and restyled.
			if (time == 0) {
				mLlResend.setEnabled(true);
				mTvTime.setText(getString(R.string.get_identifying_code) + "("
						+ time + ")");
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
					mLlResend.setBackground(getResources().getDrawable(
							R.drawable.btn_shape_radius));
				} else {
					mLlResend
							.setBackgroundResource(R.drawable.btn_shape_radius);
				}
				// Back at 60, the onClick gate accepts the next resend tap.
				time = 60;
			} else {
				mHandler.sendEmptyMessageDelayed(0, 1000);
			}

			// Runs after either branch, so at the reset the label shows the resend text with 60.
			mTvTime.setText(getString(R.string.tv_resend_identifying_code)
					+ "(" + time + ")");
		};
	};
}
