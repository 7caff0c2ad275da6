/*
 * Lets a signed-in user change their password. findViewId adds the layout into the title screen
 * and looks up the two password fields and the finish button. setListener wires that button and
 * the back button, and hands the button and both fields to TextChangedUtils. A tap on finish runs
 * check(), which also stores the typed values in fields that paramsOfUpdatePwd then reads, so the
 * two must run in that order. The map goes to RequestAsync, and the IssRequest1 callback parses a
 * GeneralBean to choose a toast and whether to close.
 */
package cn.com.quanefen.tomato.ui.setting.account.update_pwd;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.quanefen.tomato.R;
import cn.com.quanefen.tomato.database.sp.UserInfoUtils;
import cn.com.quanefen.tomato.model.bean.success.GeneralBean;
import cn.com.quanefen.tomato.task.async.RequestAsync;
import cn.com.quanefen.tomato.task.async.request.Request1;
import cn.com.quanefen.tomato.ui.common.base.TitleActivity;
import cn.com.quanefen.tomato.utils.device.PhoneInfo;
import cn.com.quanefen.tomato.utils.encrypt.Md5Util;
import cn.com.quanefen.tomato.utils.network.iss.httpclient.IssJsonToBean;
import cn.com.quanefen.tomato.utils.network.iss.httpclient.IssRequest1;
import cn.com.quanefen.tomato.utils.string.MyTextUtils;
import cn.com.quanefen.tomato.utils.ui.TextChangedUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * desc : 修改密码
 */
public class SettingUpdatePwdActivity extends TitleActivity implements
		View.OnClickListener {
	private static final String TAG = "SettingUpdatePwdActivity";
	private TextView tv_finsh;
	private EditText mEtNewPwd, mEtConfirmNewPwd;
	/**
	 * Filled in by check(); paramsOfUpdatePwd reads newPwd, so it is only valid after check() has
	 * returned null.
	 */
	private String newPwd, confirmNewPwd;

	@Override
	protected void initView() {
		super.hideButton(rvRight);
		super.setTitle(s(R.string.update_pwd));
	}

	@Override
	protected void findViewId() {
		// The layout must be added before the findViewById calls below, or they would find no
		// views and return null.
		super.addView(View.inflate(SettingUpdatePwdActivity.this, R.layout.activity_update_pwd, null));
		mEtNewPwd = (EditText) findViewById(R.id.etNewPwd);
		mEtConfirmNewPwd = (EditText) findViewById(R.id.etConirmNewPwd);
		tv_finsh = (TextView) findViewById(R.id.tv_finsh);
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void setListener() {
		tv_finsh.setOnClickListener(this);
		rvLeft.setOnClickListener(this);
		new TextChangedUtils(SettingUpdatePwdActivity.this, tv_finsh).isEmpty(mEtNewPwd, mEtConfirmNewPwd);
	}

	@Override
	public void onClick(View v) {
		// check() returns an error message, or null when every rule passed, and only null sends
		// the request.
		if (v == tv_finsh) {// 完成
			String s = check();
			if (s == null) {
				updatePwdRequest(paramsOfUpdatePwd());
			} else {
				showToast(s);
			}
		} else if (v == rvLeft) {
			finish();
		}
	}

	/**
	 * Returns the message of the first failing rule, in order: new password present, passes
	 * MyTextUtils.length6_16, passes aZ09, confirmation present and equal, and stored user id not
	 * empty.
	 */
	private String check() {
		newPwd = mEtNewPwd.getText().toString();
		if (TextUtils.isEmpty(newPwd)) {
			return getString(R.string.et_new_pwd_default);
		} else if (!MyTextUtils.length6_16(newPwd)) {
			// Example: a 4-character entry gives the length-is text, then 4, a comma, and the 6_16
			// length text.
			return getString(R.string.input_pwd_length_is) + newPwd.length() + "," + getString(R.string.input_pwd_6_16_length);
		} else if (!MyTextUtils.aZ09(newPwd)) {
            return getString(R.string.input_pwd_a_z_0_9);
        }
		// The confirmation is read only after the new password passes, so confirmNewPwd keeps an
		// older value when an earlier rule fails.
		confirmNewPwd = mEtConfirmNewPwd.getText().toString();
		if (TextUtils.isEmpty(confirmNewPwd)) {
			return getString(R.string.et_confirm_new_pwd_default);
		} else if (!newPwd.equals(confirmNewPwd)) {
			return getString(R.string.et_confirm_new_pwd_defference);
		}
		// An empty stored user id stops the request, because that id is sent as currentUserId.
		if (UserInfoUtils.getUserId(this).equals("")) {
			return getString(R.string.faild_getuserid);
		}
		return null;
	}

	/**
	 * 修改密码接口参数
	 */
	private Map<String, String> paramsOfUpdatePwd() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("m", "register");
		params.put("c", "api");
		params.put("a", "updatePassword");
		params.put("APPVer", getAppVer());
		params.put("APPOS", PhoneInfo.OS_VERSION);
		params.put("token", "");
		params.put("currentUserId", UserInfoUtils.getUserId(this));
		params.put("userAccountType", UserInfoUtils.getUserAccountType(this));
		// The password is sent as the result of Md5Util.getMD5Str, not as typed.
		params.put("newPassword", Md5Util.getMD5Str(newPwd));
		return params;
	}

	private void updatePwdRequest(Map<String, String> params) {
		IssRequest1 issRequest1 = new IssRequest1(new Request1() {

			@Override
			public void requestCompleted(String result) {
				// A null bean counts as a network or parse failure; result 1 shows success and
				// closes the screen, and any other result shows the server's message.
				GeneralBean bean = new IssJsonToBean<GeneralBean>().parseToBean(result,
						GeneralBean.class);
				if (bean != null) {
					Log.e(TAG, bean.toString());
					if (bean.getResult() == 1) {
						showToast(getString(R.string.update_pwd_success));
						finish();
					} else {
						showToast(bean.getMessage());
					}
				} else {
					showToast(getString(R.string.request_internet_exception));
				}
			}
		});
		RequestAsync requestAsync = new RequestAsync(issRequest1, this);
		requestAsync.execute(params);
	}

}
