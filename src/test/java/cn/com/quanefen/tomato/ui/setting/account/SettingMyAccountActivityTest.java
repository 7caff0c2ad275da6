/*
 * Covers the account screens a logged-in user reaches from Settings: avatar, profile, email,
 * password, phone and logout. myAccount logs in and opens the account screen, row opens a
 * sub-screen from a tapped row, and login checks a change on the server by calling the login API
 * directly with the MD5 of the password. Where a rule applies, input the screen must refuse by
 * toast is tried first. Valid input follows, and its effect is checked in local user data and on
 * the server.
 */
package cn.com.quanefen.tomato.ui.setting.account;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import cn.com.quanefen.tomato.R;
import cn.com.quanefen.tomato.database.sp.UserInfoUtils;
import cn.com.quanefen.tomato.database.sqlite.DBUtil;
import cn.com.quanefen.tomato.service.SyncService;
import cn.com.quanefen.tomato.ui.common.AppLication;
import cn.com.quanefen.tomato.ui.home.HomeActivity;
import cn.com.quanefen.tomato.ui.setting.account.update_bind.SettingUpdatePhoneNumActivity;
import cn.com.quanefen.tomato.ui.setting.account.update_email.SettingUpdateEmailActivity;
import cn.com.quanefen.tomato.ui.setting.account.update_info.SettingUpdateInfoActivity;
import cn.com.quanefen.tomato.ui.setting.account.update_pwd.SettingUpdatePwdActivity;
import cn.com.quanefen.tomato.ui.setting.login.LoginActivity;
import cn.com.quanefen.tomato.utils.config.AppConstant;
import cn.com.quanefen.tomato.utils.encrypt.Md5Util;
import standin.server.TomatoServer;

import static cn.com.quanefen.tomato.AppSteps.account;
import static cn.com.quanefen.tomato.AppSteps.answer;
import static cn.com.quanefen.tomato.AppSteps.api;
import static cn.com.quanefen.tomato.AppSteps.click;
import static cn.com.quanefen.tomato.AppSteps.logIn;
import static cn.com.quanefen.tomato.AppSteps.newPhone;
import static cn.com.quanefen.tomato.AppSteps.nextStarted;
import static cn.com.quanefen.tomato.AppSteps.open;
import static cn.com.quanefen.tomato.AppSteps.pickAvatar;
import static cn.com.quanefen.tomato.AppSteps.server;
import static cn.com.quanefen.tomato.AppSteps.settings;
import static cn.com.quanefen.tomato.AppSteps.smsCode;
import static cn.com.quanefen.tomato.AppSteps.toast;
import static cn.com.quanefen.tomato.AppSteps.type;
import static cn.com.quanefen.tomato.AppSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SettingMyAccountActivityTest {

    @Before
    public void setUp() {
        server();
        // isServiceSyncing is static, so clearing it before each test keeps a value left by an
        // earlier test out of this one.
        AppConstant.isServiceSyncing = false;
    }

    /** Logged in, then the Settings tab's user row: my account. */
    private static SettingMyAccountActivity myAccount(String account) throws Exception {
        // Every account in these tests is created with the password tomato88.
        HomeActivity home = settings(logIn(account, "tomato88"));
        return open(nextStarted(click(home, R.id.inUserNameTitle)), SettingMyAccountActivity.class);
    }

    private static <A extends Activity> A row(Activity from, int rowId, Class<A> screen) throws Exception {
        return open(nextStarted(click(from, rowId)), screen);
    }

    private static boolean login(String type, String account, String password) throws Exception {
        // The password is sent as its MD5 string; only a result of 1 counts as a successful login,
        // any other value as a failure.
        return api("register/login", "userAccountType", type, "userAccount", account, "password", Md5Util.getMD5Str(password))
                .get("result").getAsInt() == 1;
    }

    /** A5: a new avatar (photo chosen, cropped), a nickname (a too long one refused) and sex saved and synced; then a new
     *  email, on a domain with a hyphen and a long ending. */
    @Test
    public void avatarProfileAndEmailChange() throws Exception {
        // Both addresses get a nanoTime part so reruns don't hit taken accounts; the second uses
        // the hyphenated domain and long ending the test is about.
        String email = "a" + System.nanoTime() + "@example.com", email2 = "b" + System.nanoTime() + "@mail-box.info";
        String userId = account("email", email, "tomato88");
        // Score and VIP are set on the server before login, so the later checks show the profile
        // edit and email change keep them.
        TomatoServer.raiseScore(userId, 30);
        TomatoServer.setVip(userId, true);
        SettingMyAccountActivity my = myAccount(email);

        pickAvatar(my, R.id.inUpdateHeadImage);
        // The saved avatar is the user id with the .jpgz ending under the head image directory,
        // and must not be empty.
        assertTrue(new File(AppConstant.DIR_HEAD_IMG + userId + ".jpgz").length() > 0);
        SettingUpdateInfoActivity info = row(my, R.id.inUpdateInfo, SettingUpdateInfoActivity.class);
        type(info, R.id.nickName, "TomatoFan1");
        click(info, R.id.tv_finsh);
        // TomatoFan1 is refused as too long; only the start of the toast is compared with the
        // max-length text.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(info.getString(R.string.et_nick_name_maxlength)));
        type(info, R.id.nickName, "Tomato");
        // Choosing female is stored as sex 0, as asserted below.
        info.findViewById(R.id.cbFemale).performClick();
        click(info, R.id.tv_finsh);
        assertTrue(info.isFinishing());
        assertEquals("Tomato", UserInfoUtils.getNickName(info));
        assertEquals("0", UserInfoUtils.getUserInfo(info).getSex());
        // The 30 points and VIP 1 match what the server was given before login.
        assertEquals(30, UserInfoUtils.getUserScore(info));
        assertEquals(1, UserInfoUtils.getUserVIP(info));

        // The sync service is created and started by hand with no flags and start id 1, since
        // nothing else starts it here.
        Robolectric.buildService(SyncService.class).create().startCommand(0, 1);
        // Synced means the server holds the new nickname and sex plus an object at
        // userId/userId.jpg, and the local user row's localUpdateId is back at 0.
        waitFor("the profile synced", () -> {
            JsonObject state = JsonParser.parseString(TomatoServer.state()).getAsJsonObject();
            JsonObject user = state.getAsJsonObject("users").getAsJsonObject(userId);
            return "Tomato".equals(user.get("nickName").getAsString()) && "0".equals(user.get("sex").getAsString())
                    && state.getAsJsonObject("objects").has(userId + "/" + userId + ".jpg") && DBUtil.getUser(info, userId).localUpdateId == 0;
        });

        SettingUpdateEmailActivity mail = row(my, R.id.rl_update_user_account, SettingUpdateEmailActivity.class);
        type(mail, R.id.et_email, "b@example");
        click(mail, R.id.tv_finsh);
        // b@example lacks a dotted domain ending and is refused with the format error.
        assertEquals(mail.getString(R.string.email_format_error), ShadowToast.getTextOfLatestToast());
        type(mail, R.id.et_email, email2);
        click(mail, R.id.tv_finsh);
        toast(mail.getString(R.string.update_email_success));
        assertEquals(email2, UserInfoUtils.getUserInfo(mail).getUserAccount());
        // VIP is kept after the email change.
        assertEquals(1, UserInfoUtils.getUserVIP(mail));
        // The new email logs in with the unchanged password.
        assertTrue(login("email", email2, "tomato88"));
    }

    /** A5: a new password (a short one and a mismatch refused), then a new phone number with its SMS code. */
    @Test
    public void passwordAndPhoneChange() throws Exception {
        String phone = newPhone(), phone2 = newPhone();
        account("mobile", phone, "tomato88");
        SettingMyAccountActivity my = myAccount(phone);

        SettingUpdatePwdActivity pwd = row(my, R.id.rl_update_pwd, SettingUpdatePwdActivity.class);
        type(pwd, R.id.etNewPwd, "tom");
        type(pwd, R.id.etConirmNewPwd, "tom");
        click(pwd, R.id.tv_finsh);
        // The length toast begins with the length text followed by 3.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(pwd.getString(R.string.input_pwd_length_is) + 3));
        type(pwd, R.id.etNewPwd, "tomato99");
        click(pwd, R.id.tv_finsh);
        // Only the new password was retyped, so the confirmation no longer matches.
        assertEquals(pwd.getString(R.string.et_confirm_new_pwd_defference), ShadowToast.getTextOfLatestToast());
        type(pwd, R.id.etConirmNewPwd, "tomato99");
        click(pwd, R.id.tv_finsh);
        toast(pwd.getString(R.string.update_pwd_success));
        // The server now accepts the new password.
        assertTrue(login("mobile", phone, "tomato99"));

        SettingUpdatePhoneNumActivity change = row(my, R.id.rl_update_user_account, SettingUpdatePhoneNumActivity.class);
        type(change, R.id.etPhoneNumber, phone2);
        click(change, R.id.resendIdentifyingCode);
        toast(change.getString(R.string.identifying_code_get_success));
        // Reads the code sent to the new number, so it can be typed wrong once and then right.
        String code = smsCode(phone2);
        // The x prefix makes the code wrong on purpose.
        type(change, R.id.etIdentifyCode, "x" + code);
        click(change, R.id.tv_finsh);
        assertEquals(change.getString(R.string.identifying_code_error_regain), ShadowToast.getTextOfLatestToast());
        type(change, R.id.etIdentifyCode, code);
        click(change, R.id.tv_finsh);
        toast(change.getString(R.string.update_phone_success));
        assertEquals(phone2, UserInfoUtils.getUserInfo(change).getUserAccount());
        // The new number logs in and the old one no longer does.
        assertTrue(login("mobile", phone2, "tomato99"));
        assertFalse(login("mobile", phone, "tomato99"));
    }

    /** A7: logout asks first, then the server logs out, the local user is cleared and Login opens without a back button. */
    @Test
    public void logoutShowsLogin() throws Exception {
        String phone = newPhone();
        account("mobile", phone, "tomato88");
        SettingMyAccountActivity my = myAccount(phone);

        // On this screen tv_finsh starts logout, which asks for confirmation first.
        click(my, R.id.tv_finsh);
        answer(DialogInterface.BUTTON_POSITIVE);
        LoginActivity login = open(nextStarted(my), LoginActivity.class);
        // Logout clears the static current user id, the stored user id and the app's login state.
        assertEquals(null, AppConstant.currentUserId);
        assertEquals("", UserInfoUtils.getUserId(login));
        assertFalse(AppLication.getInstance().isLogin());
        assertTrue(my.isFinishing());
        // Login's title bar is hidden, so it offers no way back to the account screen.
        assertFalse(login.findViewById(R.id.rv_title).isShown());
        // The account field is filled with the phone that just logged out.
        assertEquals(phone, ((EditText) login.findViewById(R.id.et_account)).getText().toString());
    }
}
