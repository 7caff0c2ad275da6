/*
 * Collects an email address, a password and its confirmation, checks them locally, then asks the
 * server whether the email can be registered before moving on to CheckAddInfoEmailActivity. A tap
 * on the next-step view runs check(), which fills the email and pwd fields as it goes. Only when
 * check() returns null are those fields packed by paramsOfUserCheckEmail and sent by
 * userCheckEmailRequest, whose callback reads the same fields to build the next screen's bundle.
 * The two agreement links open WebViewL1Activity with a title and a page address, and the back
 * view finishes the activity.
 */
package cn.com.quanefen.tomato.ui.setting.login.check;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.quanefen.tomato.R;
import cn.com.quanefen.tomato.model.bean.success.GeneralBean;
import cn.com.quanefen.tomato.task.async.RequestAsync;
import cn.com.quanefen.tomato.task.async.request.Request1;
import cn.com.quanefen.tomato.ui.common.base.TitleActivity;
import cn.com.quanefen.tomato.ui.common.webview.WebViewL1Activity;
import cn.com.quanefen.tomato.utils.device.PhoneInfo;
import cn.com.quanefen.tomato.utils.network.iss.httpclient.IssJsonToBean;
import cn.com.quanefen.tomato.utils.network.iss.httpclient.IssRequest1;
import cn.com.quanefen.tomato.utils.string.MyTextUtils;
import cn.com.quanefen.tomato.utils.ui.TextChangedUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 邮箱注册
 */
public class CheckEmailSiginActivity extends TitleActivity implements View.OnClickListener,
		TextWatcher {
	private static final String TAG = "CheckEmailSiginActivity";
	private EditText et_email;
	private EditText et_pwd;
	private EditText et_confirm_pwd;
	private TextView tv_next_step;
	private TextView privacy_agreement;
	private TextView square_agreement;

	/**
	 * Filled by check() as validation advances. pwd and confirm_pwd are only read once the earlier
	 * fields pass, so after a failed tap they can still hold values from a previous tap.
	 */
	private String email;
	private String pwd;
	private String confirm_pwd;

	@Override
	protected void initView() {
		super.hideButton(rvRight);
		setTitle(s(R.string.email_sigin));

	}

	@Override
	protected void findViewId() {
		addView(View.inflate(this, R.layout.activity_sigin_email, null));
		et_email = (EditText) findViewById(R.id.et_email);
		et_pwd = (EditText) findViewById(R.id.et_pwd);
		et_confirm_pwd = (EditText) findViewById(R.id.et_confirm_pwd);
		tv_next_step = (TextView) findViewById(R.id.tv_next_step);
		privacy_agreement = (TextView) findViewById(R.id.privacy_agreement);
		square_agreement = (TextView) findViewById(R.id.square_agreement);
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void setListener() {
		rvLeft.setOnClickListener(this);
		tv_next_step.setOnClickListener(this);
		privacy_agreement.setOnClickListener(this);
		square_agreement.setOnClickListener(this);
		et_email.addTextChangedListener(this);
		// TextChangedUtils is given the next-step view and all three inputs. The activity's own
		// TextWatcher on et_email has empty callbacks.
		TextChangedUtils check = new TextChangedUtils(this,tv_next_step);
		check.isEmpty(et_email,et_pwd,et_confirm_pwd);

	}

	@Override
	public void onClick(View v) {
		if (v == rvLeft) {
			finish();
		} else if (v == tv_next_step) {
			// null means every rule passed. Any other value is the message to show, so the request
			// is never sent after a failed check.
			String isRight = check(); // 验证是否可以到下一页
			// 如果符合上述规则就可以走到下一页
			if (isRight == null) {
				Map<String, String> params = paramsOfUserCheckEmail();
				userCheckEmailRequest(params);
			} else {
				showToast(isRight);
			}

		} else if (v == privacy_agreement) {
			Bundle b = new Bundle();
			b.putString("title",
					getString(R.string.tv_service_agreement));
			b.putString("url",
					"http://api.video-app.example/yunying/app/app_ys/index.php");
			gotoActivity(WebViewL1Activity.class, b);
		} else if (v == square_agreement) {
			Bundle b = new Bundle();
			b.putString("title",
					getString(R.string.tv_square_check_agreement));
			b.putString("url",
					"http://api.video-app.example/bjxMng/index.php?m=Home&c=appGcsh");
			gotoActivity(WebViewL1Activity.class, b);
		}
	}

	/**
	 * @Description : 通过判断EditText输入的邮箱地址或密码是否合法来决定是否跳转到下一页
	 * @return : String 不合法时返回提示信息，合法时返回null
	 */
	private String check() {
		// Rules are checked in a fixed order and only the first failure is reported: email empty,
		// email format, password empty, password length, password characters, confirmation empty,
		// confirmation format, then equality.
		email = et_email.getText().toString();
		String isRight = null;
		if (TextUtils.isEmpty(email)) { // 如果邮箱地址为空
			isRight = s(R.string.input_email_prompt);

		} else if (!MyTextUtils.isEmail(email)) { // 判断邮箱格式是否正确
			isRight = s(R.string.email_format_error);
		} else {
			pwd = et_pwd.getText().toString();

			if (TextUtils.isEmpty(pwd)) { // 1.判断密码是否为空
				isRight = s(R.string.input_pwd);

			} else if (!MyTextUtils.length6_16(pwd)) { // 判断密码是否在6-16位以内
				// Example: a 4-character password yields the length-is text, then 4, a comma, then
				// the 6-16 hint.
				int length = pwd.length(); // 获取输入密码的位数
				isRight = getString(R.string.input_pwd_length_is) + length + ","
						+ getString(R.string.input_pwd_6_16_length);
			} else if (!MyTextUtils.aZ09(pwd)) {
				// 2.校验密码字符
				isRight = getString(R.string.input_pwd_a_z_0_9);
			} else {
				confirm_pwd = et_confirm_pwd.getText().toString();

				if (TextUtils.isEmpty(confirm_pwd)) { // 判断确认密码是否为空
					isRight = s(R.string.confirm_pwd_default_prompt);
				} else if (!MyTextUtils.aZ09_6_16(confirm_pwd)) {
					isRight = s(R.string.input_pwd_6_16_length);
				} else if (!pwd.equals(confirm_pwd)) { // 判断密码与确认密码是否相同
					isRight = s(R.string.et_confirm_new_pwd_defference);
				}
			}
		}
		return isRight;
	}

	/**
	 * 通过输入的邮箱，查询是否是新用户的请求参数
	 */
	private Map<String, String> paramsOfUserCheckEmail() {
		// Throws instead of sending a request without APPVer; onClick does not catch this
		// exception.
		String appVer = super.getAppVer();
		if (appVer == null) {
			throw new RuntimeException("appVer is null");
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("m", "register");
		map.put("c", "api");
		map.put("a", "checkEmail");
		map.put("APPVer", appVer);
		map.put("APPOS", PhoneInfo.OS_VERSION);
		// email and pwd come from the last successful check(), so this method must run after it.
		map.put("email", email);
		map.put("password", pwd);
		return map;
	}

	/**
	 * Builds login parameters from the same email and pwd fields, with the email account type,
	 * device type A and the device token.
	 */
	private Map<String, String> paramsOfLogin() {
		String appVer = super.getAppVer();
		if (appVer == null) {
			throw new RuntimeException("appVer is null");
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("m", "register");
		map.put("c", "api");
		map.put("a", "login");
		map.put("APPVer", appVer);
		map.put("APPOS", PhoneInfo.OS_VERSION);
		map.put("userAccountType", "email");
		map.put("userAccount", email);
		map.put("password", pwd);
		map.put("deviceType", "A");
		map.put("deviceToken", PhoneInfo.DEVICE_TOKEN);
		return map;
	}

	/*
	 * 发送查询邮箱是否存在的请求
	 */
	private void userCheckEmailRequest(Map<String, String> params) {
		IssRequest1 request = new IssRequest1(new Request1() {

			@Override
			public void requestCompleted(String entity) {
				IssJsonToBean<GeneralBean> jsonToBean = new IssJsonToBean<GeneralBean>();
				GeneralBean mEmailCodeBean = jsonToBean.parseToBean(entity,
						GeneralBean.class);
				// A null bean means the response could not be parsed, which is reported as a
				// network error.
				if (mEmailCodeBean != null) {
					// Result 3 stops here and shows the server's message. Every other result, not
					// only one specific success code, moves on to the next screen.
					if (mEmailCodeBean.getResult() == 3) {

						showToast(mEmailCodeBean.getMessage());
					} else {
						Bundle bundle = new Bundle();
						bundle.putString("password", pwd);
						bundle.putString("userAccount", email);
						bundle.putString("userAccountType", "email");
						// Email sign-up has no SMS code, so this key is passed as an empty string.
						bundle.putString("mobileIdentityCode", "");
						gotoActivity(CheckAddInfoEmailActivity.class, bundle); // 成功之后跳转到个人信息页面
					}
				} else {
					showToast(CheckEmailSiginActivity.this.getString(R.string.request_internet_exception));
				}
			}
		});
		RequestAsync requestAsync = new RequestAsync(request,
				CheckEmailSiginActivity.this);
		requestAsync.execute(params);
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void afterTextChanged(Editable s) {

	}

}
