/*
 * Lets a logged-in user change the account email. The TitleActivity hooks inflate the layout, set
 * the title and attach listeners. Tapping the finish text runs check, which validates the input
 * and stores it in the email field. paramsOfupdatePhoneNum then reads that field to build the
 * request map, so it must run after check. updateEmail sends the request through RequestAsync. On
 * result 1 it saves the returned user info and closes the screen; on any other result it shows the
 * server's message.
 */
package cn.com.quanefen.tomato.ui.setting.account.update_email;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.quanefen.tomato.R;
import cn.com.quanefen.tomato.database.sp.UserInfoUtils;
import cn.com.quanefen.tomato.model.bean.success.SucLoginBean;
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
 * 必现要登陆才能修改，故判断登陆没判断
 * 
 * 
 */
public class SettingUpdateEmailActivity extends TitleActivity implements View.OnClickListener {
	private static final String TAG = "SettingUpdateEmailActivity";
	private TextView tv_finsh;
	private EditText et_email;

	/**
	 * Written only by check and read by paramsOfupdatePhoneNum.
	 */
	private String email;

	@Override
	protected void initView() {
		// 先隐藏右边。需要时再启用
		hideButton(rvRight);
		tvTitle.setText(R.string.update_email);
	}

	@Override
	protected void findViewId() {
		// The layout is added first because the fields below are looked up by id in the inflated
		// content.
		addView(View.inflate(this, R.layout.activity_update_email, null));
		et_email = (EditText) findViewById(R.id.et_email);
		tv_finsh = (TextView) findViewById(R.id.tv_finsh);

	}

	@Override
	protected void initData() {
	}

	@Override
	protected void setListener() {
		rvLeft.setOnClickListener(this);
		tv_finsh.setOnClickListener(this);

		TextChangedUtils textChangedUtils = new TextChangedUtils(this, tv_finsh);
		textChangedUtils.isEmpty(et_email);

	}

	@Override
	public void onClick(View v) {

		if (v == rvLeft) {
			finish();
		} else if (v == tv_finsh) {
			// A null result means the input is valid; any other value is the message to show.
			String str = check();
			if (str == null) {
				updateEmail(paramsOfupdatePhoneNum());
			}else {
				
				showToast(str);
			}
		}
	}

	/**
	 * 检查输入的邮箱
	 * 
	 * @return 错误提示，输入有效时为null
	 */
	private String check() {
		String str = null;
		email = et_email.getText().toString();
		// The emptiness test comes first, so blank input gets the "enter new email" prompt instead
		// of the format error.
		if (TextUtils.isEmpty(email)) {
			str = s(R.string.input_new_email);
		}else if (!MyTextUtils.isEmail(email)) {
			str = s(R.string.email_format_error);
		}
		
		return str;
	}

	/**
	 * 请求参数
	 * 
	 * @return
	 */
	private Map<String, String> paramsOfupdatePhoneNum() {
		// The m, c and a keys select the update-account API. userAccountType "email" tells it
		// which account to replace with newAccount. token and identityCode are sent as empty
		// strings.
		Map<String, String> map = new HashMap<String, String>();
		map.put("m", "register");
		map.put("c", "api");
		map.put("a", "updateAccount");
		map.put("APPVer", getAppVer());
		map.put("APPOS", PhoneInfo.OS_VERSION);

		map.put("token", "");
		map.put("currentUserId", UserInfoUtils.getUserId(this));
		map.put("userAccountType", "email");
		map.put("newAccount", email);
		map.put("identityCode", "");
		return map;
	}

	/**
	 * 网络请求修改邮箱
	 * @param map 
	 * 
	 */
	private void updateEmail(Map<String, String> map) {

		IssRequest1 request = new IssRequest1(new Request1() {

			@Override
			public void requestCompleted(String json) {
				IssJsonToBean<SucLoginBean> jsonToBean = new IssJsonToBean<SucLoginBean>();
				SucLoginBean sucLoginBean = jsonToBean.parseToBean(json, SucLoginBean.class);

				// A null bean means the reply could not be turned into a SucLoginBean, and it is
				// reported as a network exception.
				if (sucLoginBean != null) {
					Log.d(TAG, sucLoginBean.toString());

					// Only result 1 counts as success. The returned bean is saved to
					// SharedPreferences before finish, so screens that read the stored user see
					// the new email.
					if (sucLoginBean.getResult() == 1) {
						showToast(getString(R.string.update_email_success));
						// 修改成功，保存信息到sp
						UserInfoUtils.saveUserInfo(SettingUpdateEmailActivity.this, sucLoginBean);
						finish();
					} else {
						showToast(sucLoginBean.getMessage());
					}
				} else {
					showToast(getString(R.string.request_internet_exception));
				}

			}
		});

		// The request runs asynchronously, and requestCompleted above gets the raw JSON reply.
		RequestAsync request2 = new RequestAsync(request, this);
		request2.execute(map);
	}

}
