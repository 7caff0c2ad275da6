/*
 * Second step of phone sign-up: the user types the SMS code sent to the number passed in the
 * intent. The code is compared locally with the expected code, and on a match the number, code and
 * account type go to CheckAddInfoActivity. A Handler-driven countdown held in time gates the
 * resend view: while it runs the view is disabled, and when it reaches zero the view is re-enabled
 * and time is parked at 60, which onClick treats as resend allowed. A resend restarts the
 * countdown and, on a successful reply, replaces lastCode. finish() stores the remaining time and
 * the number in the application object, and initData reads them back.
 */
package cn.com.quanefen.tomato.ui.setting.login.check;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.quanefen.tomato.R;
import cn.com.quanefen.tomato.model.bean.success.SucMobileIdentityCodeBean;
import cn.com.quanefen.tomato.task.async.RequestAsync;
import cn.com.quanefen.tomato.task.async.request.BaseRequest1;
import cn.com.quanefen.tomato.task.async.request.Request1;
import cn.com.quanefen.tomato.ui.common.AppLication;
import cn.com.quanefen.tomato.ui.common.base.TitleActivity;
import cn.com.quanefen.tomato.utils.device.PhoneInfo;
import cn.com.quanefen.tomato.utils.network.iss.httpclient.IssJsonToBean;
import cn.com.quanefen.tomato.utils.network.iss.httpclient.IssRequest1;
import cn.com.quanefen.tomato.utils.ui.TextChangedUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 验证手机号以后输入验证码的页面
 */
public class CheckInputIdentifyingCodeActivity extends TitleActivity implements
		View.OnClickListener{
	private static final String TAG = "CheckSetPwdActivity";
	private RelativeLayout mRlResend;
	private TextView mTvTime;
	private TextView tv_next_step;
	private EditText mTvIdentifyingCode;
	/* 用户输入的验证码 */
	private String identifyingCode;
	/**
	 * Expected code, taken first from the identityCode extra and later replaced by the data of a
	 * successful resend; check() compares the typed input against it.
	 */
	private String lastCode;
	private String telephoneNum = null;

	/*
	 * mHandler 每秒倒计时一次：时间小于等于0时恢复"重新发送"按钮并把时间重置为60，
	 * 否则继续计时；每次都刷新界面上显示的时间。
	 */
	private Handler mHandler = new Handler() {

		@SuppressLint("NewApi")
		@Override
		public void handleMessage(Message msg) {
			// Trace from 60: the first tick shows 59 and schedules the next one a second later.
			// When the decrement reaches 0, the view is enabled, time becomes 60 and the text
			// shows 60 with nothing more scheduled. If time is already 0 or less when a tick
			// arrives, that tick ends the countdown at once.
			time--;
			if (time <= 0) {
				mRlResend.setEnabled(true);
				if (Build.VERSION.SDK_INT >= 16) {
					mRlResend.setBackground(getResources().getDrawable(
							R.drawable.btn_shape_radius));
				} else {
					mRlResend
							.setBackgroundResource(R.drawable.btn_shape_radius);
				}
				// 60 is the value onClick requires before allowing another resend, so it must be
				// restored here.
				time = 60;
			} else {
				mHandler.sendEmptyMessageDelayed(0, 1000); // 执行定时
			}
			
			mTvTime.setText(getString(R.string.tv_resend_identifying_code) + "("+time+")");
		};
	};
	/**
	 * Seconds left in the countdown, shared by the handler, onClick, initView and finish().
	 */
	private int time;
	
	/** 
	* 初始化界面并开始倒计时
	*/
	@SuppressLint("NewApi")
	@Override
	protected void initView() {
		super.setTitle(getString(R.string.identifying_code_title));
		super.hideButton(rvRight);
		// Only a successful send on the previous screen restarts the countdown from 60 and shows
		// the success toast. Otherwise the countdown continues from whatever time holds.
		if (getIdentifyingCodeSuccess()) {
			time = 60;
			mHandler.sendEmptyMessage(0);
			Toast toast = Toast.makeText(this,getString(R.string.identifying_code_get_success),Toast.LENGTH_LONG);
			toast.show();
		} else {
			mHandler.sendEmptyMessage(0);
		}
		
		// sendEmptyMessage only queues the tick, so this gray background is applied first. The
		// tick that ends the countdown later swaps it for the normal background.
		if (Build.VERSION.SDK_INT >= 16) {
			mRlResend.setBackground(getResources().getDrawable(
					R.drawable.btn_shape_radius_gray));
		} else {
			mRlResend.setBackgroundResource(R.drawable.btn_shape_radius_gray);
		}
	}

	@Override
	protected void findViewId() {
		super.addView(View.inflate(this, R.layout.activity_identifying_code, null));
		mTvIdentifyingCode = (EditText)super.findViewById(R.id.identifyingCode);
		mRlResend = (RelativeLayout)super. findViewById(R.id.resendIdentifyingCode);
		mTvTime = (TextView) super.findViewById(R.id.time);
		tv_next_step = (TextView)super. findViewById(R.id.tv_next_step);
	}

	@Override
	protected void initData() {
		// Restores the expected code from the intent, and the countdown and number saved by
		// finish() in the application object.
		lastCode = getIdentifyingCode();
		// 获得上次保存的倒计时时间
		time = ((AppLication) getApplication()).getIdentifyCodeTime();
		telephoneNum = ((AppLication) getApplication()).getTelephoneNum();
	}

	@Override
	protected void setListener() {
		rvRight.setOnClickListener(this);
		mRlResend.setOnClickListener(this);
		rvLeft.setOnClickListener(this);
		tv_next_step.setOnClickListener(this);
		TextChangedUtils check = new TextChangedUtils(this,tv_next_step);
		 check.isEmpty(mTvIdentifyingCode);
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View view) {
		if (view==tv_next_step) {
			if (check()) {
				// Request code 1 pairs with onActivityResult, which clears the success extra when
				// that screen returns.
				Intent intent = new Intent(this, CheckAddInfoActivity.class);
				intent.putExtras(putBundle());
				startActivityForResult(intent, 1);
			}
		} else if (view==mRlResend) {
			// 判断验证码是否可以点击
			if (time == 60) {
				mRlResend.setEnabled(false); 

				if (Build.VERSION.SDK_INT >= 16) {
					mRlResend.setBackground(getResources().getDrawable(
							R.drawable.number_identifying_bg_touch));
				} else {
					mRlResend
							.setBackgroundResource(R.drawable.number_identifying_bg_touch);
				}
				// The countdown restarts before the request goes out, so the view stays disabled
				// for the full period even if the request fails.
				mHandler.sendEmptyMessage(0); // 开始倒计时
				String number = getTelephoneNumber();
				getIdentityCodeRequest(paramsOfGetIdentityCode(number)); // 发送请求
			}
		} else if (view==rvLeft) {
			finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	private Bundle putBundle() {
		Bundle userCheck = new Bundle();
		// The account is the number from the intent, not the one saved in the application object.
		userCheck.putString("userAccount", getTelephoneNumber());
		userCheck.putString("mobileIdentityCode", identifyingCode);
		userCheck.putString("userAccountType", "mobile");
		return userCheck;
	}

	/*
	 * 获得一个telephoneNumber
	 */
	private String getTelephoneNumber() {
		Intent intent = getIntent();
		String telephoneNumber = intent.getStringExtra("telephoneNumber");
		return telephoneNumber;
	}

	/*
	 * 获得一个Code
	 */
	private String getIdentifyingCode() {
		Intent intent = getIntent();
		String identifyingCode = intent.getStringExtra("identityCode");
		return identifyingCode;
	}

	/*
	 * 获得一个是否标识码发送成功
	 */
	private boolean getIdentifyingCodeSuccess() {
		Intent intent = getIntent();
		boolean success = intent.getBooleanExtra("success", false);
		return success;
	}

	/*
	 * 检查是否应该跳转到下一个界面
	 */
	private boolean check() {
		boolean ifNext = false;
		identifyingCode = mTvIdentifyingCode.getText().toString();
		// Checks in order: empty input, no expected code available, mismatch. Each failure shows
		// its own toast and leaves the result false.
		if (identifyingCode == null || identifyingCode.equals("")) {
			showToast(s(R.string.identifying_code_default));
		} else if (lastCode == null || lastCode.equals("")) {
			showToast(getString(R.string.identifying_code_invalidate));
		} else if (!identifyingCode.equals(lastCode)) {
			showToast(getString(R.string.identifying_code_error_regain));
		} else {
			ifNext = true;
		}
		return ifNext;
	}

	private Map<String, String> paramsOfGetIdentityCode(String telephoneNumber) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("m", "register");
		map.put("c", "api");
		map.put("a", "getMobileIdentityCode");
		map.put("APPVer", super.getAppVer());
		map.put("APPOS", PhoneInfo.OS_VERSION);
		map.put("token", "");
		map.put("currentUserId", "");
		map.put("mobile", telephoneNumber);
		map.put("smsType", "1");
		return map;
	}

	/*
	 * 发送重新获得验证码的请求，成功时更新lastCode并提示获取成功
	 */
	private void getIdentityCodeRequest(Map<String, String> params) {
		IssRequest1 request = new IssRequest1(new Request1() {

			@Override
			public void requestCompleted(String entity) {
				IssJsonToBean<SucMobileIdentityCodeBean> jsonToBean = new IssJsonToBean<SucMobileIdentityCodeBean>();
				SucMobileIdentityCodeBean mSucMobileIdentityCodeBean = jsonToBean
						.parseToBean(entity, SucMobileIdentityCodeBean.class);
				// -1 stands for no parsed result. A null bean returns early with a network error
				// toast.
				int result = -1;
				if (mSucMobileIdentityCodeBean != null) {
					result = mSucMobileIdentityCodeBean.getResult();
				}else {
					showToast(getString(R.string.request_internet_exception));
					return;
				}
				// Results 0 and 3 show the server's message, 1 replaces lastCode, and any other
				// value is ignored.
				switch (result) {
				case 0:
				case 3:
					showToast(mSucMobileIdentityCodeBean.getMessage());
					break;
				case 1:
					lastCode = mSucMobileIdentityCodeBean.getData();
					showToast(getString(R.string.identifying_code_get_success));
					break;

				}

			}
		});
		RequestAsync asyncRequest = new RequestAsync(request, this,false);
		asyncRequest.execute(params);
	}

	/**
	 * 保存剩余的倒计时时间和手机号，供再次进入时使用
	 */
	@Override
	public void finish() {
		// The remaining seconds and the number are saved after super.finish() so that initData can
		// resume the countdown on the next entry.
		super.finish();
		((AppLication) getApplication()).setIdentifyCodeTime(time);
		((AppLication) getApplication()).setTelephoneNum(getTelephoneNumber());

	}

	private Map<String, String> getMapParams() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("m", "register");
		map.put("c", "api");
		map.put("a", "getMobileIdentityCode");
		map.put("APPVer", getAppVer());
		map.put("APPOS", PhoneInfo.OS_VERSION);
		map.put("token", "");
		map.put("currentUserId", "");
		map.put("mobile", "10000000000");
		map.put("smsType", "1");
		return map;
	}

	/*
	 * 重新发送验证码
	 */
	private void resendIdentifyingCode(Map<String, String> params) {
		BaseRequest1 request1 = new IssRequest1(new Request1() {

			@Override
			public void requestCompleted(String entity) {

				IssJsonToBean<SucMobileIdentityCodeBean> jsonToBean = new IssJsonToBean<SucMobileIdentityCodeBean>();
				SucMobileIdentityCodeBean bean = jsonToBean.parseToBean(entity,
						SucMobileIdentityCodeBean.class);
			}
		});
		RequestAsync asyncRequest1 = new RequestAsync(request1, this);
		asyncRequest1.execute(params);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Removing the extra makes getIdentifyingCodeSuccess return false afterwards. A later
		// initView then neither resets the countdown to 60 nor repeats the success toast.
		getIntent().removeExtra("success");
	}

}
