/*
 * Lets the user ask for a password recovery for an account typed into one field. A tap on the
 * submit view runs check(), which reads the field, rejects empty input with a toast, and sets the
 * account type to email or mobile. Only then is the parameter map built from those fields and sent
 * through RequestAsync. The callback parses the reply into a GeneralBean: on result 1 it shows a
 * message for the account type and closes the screen, on any other code it shows the server's
 * message, and on an unparseable reply it shows a network error toast.
 */
package cn.com.quanefen.tomato.ui.setting.login.check;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.quanefen.tomato.R;
import cn.com.quanefen.tomato.model.bean.success.GeneralBean;
import cn.com.quanefen.tomato.task.async.RequestAsync;
import cn.com.quanefen.tomato.task.async.request.Request1;
import cn.com.quanefen.tomato.ui.common.base.TitleActivity;
import cn.com.quanefen.tomato.utils.device.PhoneInfo;
import cn.com.quanefen.tomato.utils.network.iss.httpclient.IssJsonToBean;
import cn.com.quanefen.tomato.utils.network.iss.httpclient.IssRequest1;
import cn.com.quanefen.tomato.utils.ui.TextChangedUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * <p/>
 * 验证帐户
 */
public class CheckRegainPwdActivity extends TitleActivity implements View.OnClickListener {

    private static final String TAG = "CheckPhoneActivity";

    private EditText mEtAccount;
    private TextView tv_finsh;
    private String account;
    private String userAccountType;
    private Context context = this;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void findViewId() {
        // Inflates this screen's layout into the base title screen through addView, then finds the
        // account field and submit view inside it.
        super.addView(View.inflate(this, R.layout.activity_check_regain_pwd, null));
        mEtAccount = (EditText) super.findViewById(R.id.etAccount);
        tv_finsh = (TextView) findViewById(R.id.tv_finsh);
    }

    @Override
    protected void initView() {
        super.setTitle(getString(R.string.regain));
        // The right title button is hidden, yet setListener still attaches this listener to it;
        // onClick has no branch for it, so a click there does nothing.
        super.hideButton(rvRight);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setListener() {
        rvRight.setOnClickListener(this);
        rvLeft.setOnClickListener(this);
        tv_finsh.setOnClickListener(this);
        TextChangedUtils textChangedUtils = new TextChangedUtils(this, tv_finsh);
        textChangedUtils
                .isEmpty(mEtAccount);
    }

    @Override
    public void onClick(View v) {
        // check() has to succeed before the map is built, because it is what fills account and
        // userAccountType.
        if (v == tv_finsh) {
            if (check()) {
                forgetPasswordRequest(paramsOfForgetPassword());
            }
        } else if (v == rvLeft) {
            finish();
        }

    }

    /**
     * Holds the fixed m, c and a entries, app version and OS, an empty token, and the account and
     * type last set by check(); if called before check(), the last two are null.
     */
    private Map<String, String> paramsOfForgetPassword(){
        Map<String, String> map = new HashMap<String, String>();
        map.put("m", "register");
        map.put("c", "api");
        map.put("a", "forgetPassword");
        map.put("APPVer", super.getAppVer());
        map.put("APPOS", PhoneInfo.OS_VERSION);
        map.put("token", "");
        map.put("userAccountType", userAccountType);
        map.put("userAccount", account);
        return map;
    }

    /**
     * 检查帐号是否为空，并确定帐号类型（邮箱或手机号）
     *
     * @return
     */
    private boolean check() {
        boolean flag = false;
        account = mEtAccount.getText().toString();
        // Only a truly empty field is rejected; input made only of spaces passes and is sent as
        // typed.
        if (account == null || account.equals("")) {
            flag = false;
            showToast(getString(R.string.input_phone_number_note));
        } else {
            flag = true;
            if (account.indexOf("@") > -1) {
                userAccountType = "email";
            } else {
                userAccountType = "mobile";
            }
        }
        return flag;
    }

    /**
     * The map is final so the callback reads the account type that was actually sent.
     */
    private void forgetPasswordRequest(final Map<String, String> map){
        Request1 request1 = new Request1() {
            @Override
            public void requestCompleted(String result) {
                IssJsonToBean parseJsonToBean = new IssJsonToBean();
                GeneralBean resultBean = (GeneralBean) parseJsonToBean.parseToBean(result, GeneralBean.class);
                if (resultBean != null) {
                    int resultCode = resultBean.getResult();
                    // Result 0 and any code other than 1 both just show the server's message; only
                    // 1 counts as success.
                    if (resultCode == 0) {
                        showToast(resultBean.getMessage());
                    } else if (resultCode == 1) {
                        // The mobile message appends the current account field value, which
                        // check() refreshes only on the next tap.
                        if (map.get("userAccountType").equals("email")) {
                            showToast(s(R.string.find_message_email));
                        } else if (map.get("userAccountType").equals("mobile")) {
                            showToast(s(R.string.find_message_mobile) + account);
                        }
                        finish();
                    } else {
                        showToast(resultBean.getMessage());
                    }
                } else {
                    showToast(getString(R.string.request_internet_exception));
                }
            }
        };
        // The callback is wrapped in IssRequest1 and run by RequestAsync with the map as its
        // parameter; requestCompleted gets the raw reply string.
        IssRequest1 request = new IssRequest1(request1);
        RequestAsync async = new RequestAsync(request, this);
        async.execute(map);
    }
}
