/*
 * Lists the accounts bound to the current user and binds or unbinds them. refresh() builds one row
 * per entry that BindController returns for the bound accounts stored by UserInfoUtils, and gives
 * every row the shared bindListener. Tapping an unbound QQ, WeChat or Weibo row starts an OAuth
 * verify through UMShareAPI. umAuthListener fills the shared login bean with the account id and
 * token, then umDataListener adds nickname and sex and sends the bind request. Phone and email
 * rows open their own screens, and onActivityResult rebuilds the list when they return. Unbinding
 * asks for confirmation, sends a cancel request and rebuilds the list when the server reports
 * success.
 */
package cn.com.quanefen.tomato.ui.setting.account.update_bind;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.quanefen.tomato.R;
import cn.com.quanefen.tomato.database.sp.UserInfoUtils;
import cn.com.quanefen.tomato.model.bean.LoginBean;
import cn.com.quanefen.tomato.model.bean.success.SucBindBean;
import cn.com.quanefen.tomato.model.bean.success.UserAccountBean;
import cn.com.quanefen.tomato.task.async.RequestAsync;
import cn.com.quanefen.tomato.task.async.request.Request1;
import cn.com.quanefen.tomato.ui.common.base.TitleActivity;
import cn.com.quanefen.tomato.ui.setting.account.update_bind.bind.Bind;
import cn.com.quanefen.tomato.ui.setting.account.update_bind.bind.BindController;
import cn.com.quanefen.tomato.utils.device.PhoneInfo;
import cn.com.quanefen.tomato.utils.network.iss.httpclient.IssJsonToBean;
import cn.com.quanefen.tomato.utils.network.iss.httpclient.IssRequest1;
import cn.com.quanefen.tomato.utils.network.iss.imageloader.utils.DialogUtils;
import cn.com.quanefen.tomato.utils.ui.DensityUtil;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 绑定其他
 * <p/>
 * 添加已绑定
 */
public class SettingBindAccountActivity extends TitleActivity implements View.OnClickListener {
    private static final String TAG = "SettingBindAccountActivity";
    /**
     * Request codes passed to requestActivity for the phone and email screens; onActivityResult
     * matches them to know when to rebuild the list.
     */
    private static final int BIND_PHONE = 1;
    private static final int BIND_EMAIL = 2;
    private static final int BIND_WECHAT = 3;
    private ScrollView scrollview;
    /**
     * Filled in two stages: umAuthListener creates it with account id, type and token, and
     * umDataListener adds nickname and sex before paramsOfBind reads it.
     */
    private LoginBean login;
    private SHARE_MEDIA platform = null;
    /**
     * Created in initView; it must exist before any row is tapped and before onActivityResult
     * forwards results to it.
     */
    private UMShareAPI mShareAPI = null;
    private RelativeLayout rl_item1;
    private RelativeLayout rl_btn1;
    private LinearLayout ll_scroll;
    /**
     * Rows from the latest refresh(); the unbind branch searches them for the entry whose type
     * matches the tapped row.
     */
    private List<Bind> binds;

    @Override
    protected void initView() {
        super.hideButton(rvRight);
        super.setTitle(s(R.string.bind_others));
        mShareAPI = UMShareAPI.get(SettingBindAccountActivity.this);
    }

    @Override
    protected void findViewId() {
        // The whole page is inflated once and kept, so refresh() can detach it and attach it again
        // while only ll_scroll's children change.
        scrollview = (ScrollView) View.inflate(SettingBindAccountActivity.this, R.layout.activity_bind_others, null);
        ll_scroll = (LinearLayout) scrollview.findViewById(R.id.ll_scroll);
        // Runs here and not in initData because ll_scroll exists only after the inflate above.
        refresh();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setListener() {
        rvLeft.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        if (v == rvLeft) {
            this.finish();
        }
    }



   /**
    * Shared by every row. The row's content description names the account type, and the text of
    * its tv_bind child decides whether a tap binds or unbinds.
    */
   private View.OnClickListener bindListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Checked first, so that offline no OAuth flow, bind screen or unbind dialog is
            // started.
            if (!isNetwork()) {
                showToast(getString(R.string.network_unavailable));
                return;
            }
            String des = v.getContentDescription().toString(); //mobile   weixin   weibo     qq       email
            if (v.getContentDescription() != null) {
                TextView tv_bind = (TextView) v.findViewById(R.id.tv_bind);
                if (tv_bind != null) {
                    // A row whose label equals the bind string is treated as unbound; any other
                    // label takes the unbind branch.
                    if (tv_bind.getText().equals(s(R.string.bind))) { //绑定
                        if (des.equals("weixin")) {
                            platform = SHARE_MEDIA.WEIXIN;
                            mShareAPI.doOauthVerify(SettingBindAccountActivity.this, platform, umAuthListener);
                        }
                        // Both spellings are accepted; umAuthListener later stores the type as
                        // "QQ".
                        if (des.equals("QQ") || des.equals("qq")) {
                            platform = SHARE_MEDIA.QQ;
                            mShareAPI.doOauthVerify(SettingBindAccountActivity.this, platform, umAuthListener);
                        }
                        if (des.equals("weibo")) {
                            platform = SHARE_MEDIA.SINA;
                            mShareAPI.doOauthVerify(SettingBindAccountActivity.this, platform, umAuthListener);
                        }
                        // Phone and email binding happen in separate screens; their request codes
                        // make onActivityResult rebuild this list when they close.
                        if (des.equals("mobile")) {
                            requestActivity(SettingBindPhoneNumActivity.class, BIND_PHONE);
                        }
                        if (des.equals("email")) {
                            requestActivity(SettingBindEmailActivity.class, BIND_EMAIL);
                        }
                    } else {
                        for (Bind bind : binds) {
                            // Unbinding the type the user is logged in with is refused with a
                            // toast. This check sits inside the loop, so it runs only when binds
                            // has at least one entry.
                            if (des.equals(getCurrentUserAccountType())) {
                                showToast(s(R.string.bind_cancel_current_account_enable));
                                return;
                            }
                            // The first stored bind whose type equals the row's description is
                            // offered for removal; its type and account are what the cancel
                            // request sends.
                            if (bind.getUserAccountType().equals(des)) {
                                alterCancel(bind,des);
                                return;
                            }
                        }
                    }
                }
            }
        }



        // Only the confirm button sends bindCancelRequest; dismissing the dialog sends nothing.
        public void alterCancel(final Bind bind,String des) {
            DialogUtils.showDialog(SettingBindAccountActivity.this, getString(R.string.prompt), getString(R.string.unbind_sure), getString(R.string.sure),
                    getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            bindCancelRequest(paramsOfBindCancel(bind));
                        }
                    }, true);
        }
    };

    /**
     * First stage after OAuth verify. QQ and Weibo return the account id under uid and WeChat
     * under unionid; the access_token value goes into login's password field. The platform profile
     * is fetched only when an id is present.
     */
    private UMAuthListener umAuthListener = new UMAuthListener() {
        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            boolean isSuccess = true;
            // A new bean for each authorisation, so values from an earlier platform never carry
            // over.
            login = new LoginBean();
            if (platform.equals(SHARE_MEDIA.QQ)) {
                String uid = data.get("uid");
                Log.e(TAG, "[login] " + "uid:" + uid);
                Log.e(TAG, "[login] " + "value:" + (data != null ? data.keySet() : null));
                if (data != null && !TextUtils.isEmpty(uid)) {
                    login.setUserAccount(uid);
                    login.setUserAccountType("QQ");
                    login.setPassword(data.get("access_token"));
                } else {

                    isSuccess = false;
                }
            } else if (platform.equals(SHARE_MEDIA.SINA)) {
                String uid = data.get("uid");
                Log.e(TAG, "[login] " + "uid:" + uid);
                Log.e(TAG, "[login] " + "value:" + (data != null ? data.keySet() : null));
                if (data != null && !TextUtils.isEmpty(uid)) {
                    login.setUserAccount(uid);
                    login.setUserAccountType("weibo");
                    login.setPassword(data.get("access_token"));
                } else {
                    isSuccess = false;
                }
            } else if (platform.equals(SHARE_MEDIA.WEIXIN)) {
                String unionid = data.get("unionid");
                Log.e(TAG, "[login] " + "unionid:" + unionid);
                Log.e(TAG, "[login] " + "value:" + (data != null ? data.keySet() : null));
                if (data != null && !TextUtils.isEmpty(unionid)) {
                    login.setUserAccount(unionid);
                    login.setUserAccountType("weixin");
                    login.setPassword(data.get("access_token"));
                } else {
                    isSuccess = false;
                }
            }
            // Continues the chain: the profile request calls umDataListener, which sends the bind
            // request.
            if (isSuccess) {
                // 授权成功后再取平台用户信息
                mShareAPI.getPlatformInfo(SettingBindAccountActivity.this, platform, umDataListener);
            } else {
                Toast.makeText(SettingBindAccountActivity.this, getString(R.string.authorize_failed), Toast.LENGTH_SHORT).show();
            }
            // Runs on both branches, so the progress dialog never stays open after this stage.
            dismissProgressDialog();
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            dismissProgressDialog();
            Toast.makeText(getApplicationContext(), getString(R.string.authorize_failed), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            dismissProgressDialog();
        }
    };

    /**
     * Second stage. Profile keys differ per platform: screen_name and gender for QQ and Weibo,
     * nickname and sex for WeChat. Any exception counts as failure, and then no bind request is
     * sent.
     */
    private UMAuthListener umDataListener = new UMAuthListener() {
        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            boolean isSuccess = true;
            try {
                if (platform.equals(SHARE_MEDIA.QQ)) {
                    String nickName = data.get("screen_name");
                    String sex = data.get("gender");
                    // If QQ's gender equals the localised male string, sex becomes "1"; any other
                    // value becomes "0". A missing gender throws NullPointerException here, which
                    // the catch turns into a failure.
                    if (sex.equals(getString(R.string.male))) {
                        sex = "1";
                    } else {
                        sex = "0";
                    }
                    login.setNickName(nickName);
                    login.setSex(sex);
                } else if (platform.equals(SHARE_MEDIA.SINA)) {
                    String nickName = data.get("screen_name");
                    String sex = data.get("gender");
                    login.setNickName(nickName);
                    login.setSex(sex);
                } else if (platform.equals(SHARE_MEDIA.WEIXIN)) {
                    String nickName = data.get("nickname");
                    String sex = data.get("sex");
                    login.setNickName(nickName);
                    login.setSex(sex);
                }
            } catch (Exception e) {
                isSuccess = false;
            }
            if (isSuccess) {
                // login now holds the results of both stages.
                bindRequest(paramsOfBind(login));
            } else {
                Toast.makeText(SettingBindAccountActivity.this, getString(R.string.authorize_failed), Toast.LENGTH_SHORT).show();
            }
            dismissProgressDialog();
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            dismissProgressDialog();
            Toast.makeText(getApplicationContext(), getString(R.string.authorize_failed), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            dismissProgressDialog();
        }
    };
    /**
     * Its onComplete does nothing; only errors and cancellation are handled, by closing the
     * progress dialog.
     */
    private UMAuthListener umdelAuthListener = new UMAuthListener() {

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            dismissProgressDialog();
            Toast.makeText(getApplicationContext(), getString(R.string.authorize_failed), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            dismissProgressDialog();
        }
    };


    /**
     * 绑定请求参数
     */
    private Map<String, String> paramsOfBind(LoginBean login) {
        Map<String, String> map = new HashMap<>();
        map.put("m", "register");
        map.put("c", "api");
        map.put("a", "userAccountBind");
        map.put("APPVer", getAppVer());
        map.put("APPOS", PhoneInfo.OS_VERSION);
        map.put("currentUserId",UserInfoUtils.getUserId(SettingBindAccountActivity.this));
        map.put("userAccountType", login.getUserAccountType());
        map.put("userAccount", login.getUserAccount());
        map.put("password", login.getNickName());
        map.put("mobileIdentityCode", "");
        return map;
    }

    /**
     * 取消绑定请求参数
     */
    private Map<String, String> paramsOfBindCancel(Bind bind) {
        Map<String, String> map = new HashMap<>();
        map.put("m", "register");
        map.put("c", "api");
        map.put("a", "userAccountCancel");
        map.put("APPVer", getAppVer());
        map.put("APPOS", PhoneInfo.OS_VERSION);
        map.put("currentUserId",UserInfoUtils.getUserId(SettingBindAccountActivity.this));
        map.put("userAccountType", bind.getUserAccountType());
        map.put("userAccount", bind.getUserAccount());
        return map;
    }


    /**
     * The request runs through RequestAsync, and the callback parses the JSON into SucBindBean. A
     * result of 1 stores the returned bound accounts with saveBindUserAccount and rebuilds the
     * list. Any other result only shows the server message, and JSON that cannot be parsed shows a
     * network error.
     */
    private void bindRequest(Map<String, String> params) {
        IssRequest1 request1 = new IssRequest1(new Request1() {
            @Override
            public void requestCompleted(String json) {
                Log.d(TAG, json);
                SucBindBean bindBean = new IssJsonToBean<SucBindBean>().parseToBean(json, SucBindBean.class);
                if (bindBean != null) {
                   Log.d(TAG, bindBean.toString());
                    if (bindBean.getResult() == 1) {
                        UserInfoUtils.saveBindUserAccount(SettingBindAccountActivity.this,bindBean);
                        showToast(bindBean.getMessage());
                        refresh();
                    }  else {
                        showToast(bindBean.getMessage());
                    }
                }else {
                    showToast(getString(R.string.request_internet_exception)); //bindBean null
                }
            }
        });
        new RequestAsync(request1, SettingBindAccountActivity.this).execute(params);
    }

    /**
     * Same flow as bindRequest, but on success the bound accounts are stored with
     * rewriteBindUserAccount before the list is rebuilt.
     */
    private void bindCancelRequest(Map<String, String> params) {
        IssRequest1 request1 = new IssRequest1(new Request1() {
            @Override
            public void requestCompleted(String json) {
                Log.d(TAG, json);
                SucBindBean bindBean = new IssJsonToBean<SucBindBean>().parseToBean(json, SucBindBean.class);
                if (bindBean == null) {
                    showToast(getString(R.string.request_internet_exception));
                    return;
                }
                Log.d(TAG, bindBean.toString());
                if (bindBean.getResult() == 1) {
                    UserInfoUtils.rewriteBindUserAccount(SettingBindAccountActivity.this,bindBean);
                    showToast(bindBean.getMessage());
                    refresh();
                } else {
                    showToast(bindBean.getMessage());
                }
            }
        });
        new RequestAsync(request1, SettingBindAccountActivity.this).execute(params);
    }

    /**
     * Writes each returned account under numbered keys starting at 1, for example two accounts
     * give bindUserAccountType1, bindUserAccount1, bindUserAccountType2 and bindUserAccount2. A
     * null list writes nothing.
     */
    private void saveUserAccount(SucBindBean bindBean) {
        List<UserAccountBean> beans = bindBean.getUserAccountBean();
        if (beans != null) {
            SharedPreferences share = getSharedPreferences("user_info", MODE_PRIVATE);
            SharedPreferences.Editor edit = share.edit();
            int i = 0;
            for (UserAccountBean bean : beans) {
                edit.putString("bindUserAccountType" + (++i), bean.getUserAccountType());
                edit.putString("bindUserAccount" + i, bean.getUserAccount());
            }
            edit.putInt("bindUserAccountCount", ++i);
            edit.commit();
        }
    }

    /**
     * Reads numbered keys 1 through the stored count and defaults each missing value to an empty
     * string. With no count stored, the count is 0 and an empty list is returned.
     */
    private List<UserAccountBean> getUserAccount() {
        SharedPreferences share = getSharedPreferences("user_info", MODE_PRIVATE);
        List<UserAccountBean> list = new ArrayList<>();
        int count = share.getInt("bindUserAccountCount", 0);
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                String userAccount = share.getString("bindUserAccount" + (i+1), "");
                String userAccountType = share.getString("bindUserAccountType" + (i+1), "");
                String userName = share.getString("bindUserName" + (i+1), "");
                UserAccountBean bean = new UserAccountBean(userAccountType, userAccount, userName);
                list.add(bean);
            }
        }
        Log.e(TAG, "hello" + list.toString());
        return list;
    }


    public class BindingInfo {
        int icon;
        String number;
        boolean isBind;
        String status;
        String way;
    }

    /**
     * Rebuilds the page: it detaches scrollview and clears ll_scroll so repeated calls never
     * duplicate rows, creates rows from the bound accounts now stored, appends the prompt text and
     * attaches the page again. binds is replaced, so the unbind branch always searches the latest
     * rows.
     */
    private void refresh() {
        removeView(scrollview);
        ll_scroll.removeAllViews();

        BindController controller = new BindController(SettingBindAccountActivity.this, bindListener, UserInfoUtils.getBindUserAccount(SettingBindAccountActivity.this));
        binds = controller.getBinds();
        for (Bind bind : binds) { //加载数据（动态加载）
            ll_scroll.addView(bind.getView());
        }

        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The prompt is indented 60dp from the left and placed 18dp below the last row.
        params1.setMargins(DensityUtil.dip2px(SettingBindAccountActivity.this, 60), DensityUtil.dip2px(SettingBindAccountActivity.this, 18), 0, 0);
        TextView tv_prompt = (TextView) View.inflate(SettingBindAccountActivity.this, R.layout.common_tv, null);
        tv_prompt.setText(R.string.bind_prompt);
        ll_scroll.addView(tv_prompt,params1);
        addView(scrollview);

    }

    /**
     * Login account type saved in user_info, or an empty string when none is saved.
     */
    private String getCurrentUserAccountType() {
        SharedPreferences share = getSharedPreferences("user_info", MODE_PRIVATE);
        String userAccountType = share.getString("userAccountType", "");
        return userAccountType;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded for every request code, so that UMShareAPI can finish an OAuth flow that
        // returns to this activity.
        mShareAPI.onActivityResult(requestCode, resultCode, data);

        // The list is rebuilt whatever resultCode is, so returning from either screen shows
        // whatever is stored.
        switch (requestCode) {
            case BIND_PHONE:
                refresh();
                break;
            case BIND_EMAIL:
                refresh();
                break;
            default:
                break;
        }
    }
}
