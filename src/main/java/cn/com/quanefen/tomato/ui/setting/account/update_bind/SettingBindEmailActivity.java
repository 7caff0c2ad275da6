/*
 * Binds an email account with a password. check() validates the fields and returns the first
 * problem as a message, or null. Only on null are the parameters built from the email and password
 * that check() saved, and then sent. When the server reports success, the returned bound accounts
 * are stored and the screen closes; the list screen rebuilds itself on return.
 */
package cn.com.quanefen.tomato.ui.setting.account.update_bind;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.quanefen.tomato.R;
import cn.com.quanefen.tomato.database.sp.UserInfoUtils;
import cn.com.quanefen.tomato.model.bean.success.SucBindBean;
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
 * 绑定邮箱
 *
 */
public class SettingBindEmailActivity extends TitleActivity implements View.OnClickListener{

    private static final String TAG = "SettingBindEmailActivity";
    private TextView tv_finsh;
    private EditText et_email;
    private EditText et_pwd;
    private EditText et_confirm_pwd;
    private String email;
    private String pwd;
    private String confirmPwd;



    @Override
    protected void initView() {
        super.hideView(rvRight);
        super.setTitle(s(R.string.bind_email));
    }

    @Override
    protected void findViewId() {
        addView(View.inflate(SettingBindEmailActivity.this, R.layout.activity_bind_email, null));
        et_email = (EditText) findViewById(R.id.et_email);
        et_pwd = (EditText) findViewById(R.id.et_pwd);
        et_confirm_pwd = (EditText) findViewById(R.id.et_confirm_pwd);
        tv_finsh = (TextView) findViewById(R.id.tv_finsh);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setListener() {
        rvLeft.setOnClickListener(this);
        tv_finsh.setOnClickListener(this);

        TextChangedUtils changedUtils = new TextChangedUtils(SettingBindEmailActivity.this,tv_finsh);
        // Ties the finish button to the three inputs through TextChangedUtils.
        changedUtils.isEmpty(et_email,et_pwd,et_confirm_pwd);
    }

    @Override
    public void onClick(View v) {
        if (v == tv_finsh) {
            // Must run before paramsOfBindEmail, because it is what assigns email and pwd.
            String check = check();
            if (check == null) {
                bindEmailRequest(paramsOfBindEmail());
            } else {
                showToast(check);
            }
        } else if (v == rvLeft) {
            this.finish();
        }
    }

    /**
     * Checks the email, then the password, then the confirmation, and stops at the first failure;
     * pwd is assigned only after the email passes. For example, a valid email with password "abc"
     * fails the 6 to 16 length rule, and the confirmation field is never read.
     */
    private String check() {
        String reason = null;
        email = et_email.getText().toString();
        if (TextUtils.isEmpty(email)) {
            reason = s(R.string.input_email_prompt);
        } else  {
            if (!MyTextUtils.isEmail(email)) {
                reason = s(R.string.email_format_error);
            }else {
                pwd = et_pwd.getText().toString();
                if (TextUtils.isEmpty(pwd)) { // 密码
                    reason = s(R.string.input_pwd);
                } else if (!MyTextUtils.length6_16(pwd)) {
                    reason = s(R.string.input_pwd_6_16_length);
                } else if (!MyTextUtils.aZ09(pwd)) {
                    reason = s(R.string.input_pwd_a_z_0_9);
                } else {
                    confirmPwd = et_confirm_pwd.getText().toString();
                    if (TextUtils.isEmpty(confirmPwd)) { // 确认密码
                        reason = s(R.string.confirm_pwd_default_prompt);
                    } else if (!pwd.equals(confirmPwd)) {
                        reason = s(R.string.confirm_pwd_difference);
                    }
                }
            }
        }
        return reason;
    }

    /**
     * The type is fixed to "email". The password is sent as the string Md5Util returns for pwd,
     * not as typed.
     */
    private Map<String, String> paramsOfBindEmail() {
        Map<String, String> map = new HashMap<>();
        map.put("m", "register");
        map.put("c", "api");
        map.put("a", "userAccountBind");
        map.put("APPVer", getAppVer());
        map.put("APPOS", PhoneInfo.OS_VERSION);
        map.put("currentUserId",UserInfoUtils.getUserId(SettingBindEmailActivity.this));
        map.put("userAccountType","email");
        map.put("userAccount", email);
        map.put("password", Md5Util.getMD5Str(pwd));
        map.put("mobileIdentityCode", "");
        return map;
    }
    /**
     * A result of 1 stores the returned bound accounts, shows the server message and closes the
     * screen. Other results only show the message, and a failed parse shows a network error.
     */
    private void bindEmailRequest(Map<String, String> params) {
        IssRequest1 request1 = new IssRequest1(new Request1() {
            @Override
            public void requestCompleted(String json) {
                Log.d(TAG, json);
                SucBindBean bindBean = new IssJsonToBean<SucBindBean>().parseToBean(json, SucBindBean.class);
                if (bindBean != null) {
                    Log.d(TAG, bindBean.toString());
                    if (bindBean.getResult() == 1) {
                        UserInfoUtils.rewriteBindUserAccount(SettingBindEmailActivity.this, bindBean);
                        showToast(bindBean.getMessage());

                        finish();
                    }  else {
                        showToast(bindBean.getMessage());
                    }
                }else {
                    showToast(getString(R.string.request_internet_exception)); //bindBean null
                }
            }
        });
        new RequestAsync(request1, SettingBindEmailActivity.this).execute(params);

    }
}
