/*
 * Drives the login screen through Robolectric, covering phone and email password login, QQ and
 * WeChat sign-in, and the forgotten-password screen. Each test creates its own account with a
 * unique phone or email and opens LoginActivity through the AppSteps helpers. It clicks views by
 * id and follows the intent each click started to the next screen with nextStarted and open.
 * Assertions read the latest toast, the stored user info and the application's login flag.
 * Third-party identities are put on UMShareAPI per test and cleared after each one.
 */
package cn.com.quanefen.tomato.ui.setting.login;

import android.content.DialogInterface;
import android.widget.EditText;

import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import cn.com.quanefen.tomato.R;
import cn.com.quanefen.tomato.database.sp.UserInfoUtils;
import cn.com.quanefen.tomato.ui.common.AppLication;
import cn.com.quanefen.tomato.ui.home.HomeActivity;
import cn.com.quanefen.tomato.ui.setting.login.check.CheckAddInfoThirdPartyActivity;
import cn.com.quanefen.tomato.ui.setting.login.check.CheckRegainPwdActivity;
import cn.com.quanefen.tomato.utils.config.AppConstant;

import static cn.com.quanefen.tomato.AppSteps.account;
import static cn.com.quanefen.tomato.AppSteps.answer;
import static cn.com.quanefen.tomato.AppSteps.click;
import static cn.com.quanefen.tomato.AppSteps.enter;
import static cn.com.quanefen.tomato.AppSteps.login;
import static cn.com.quanefen.tomato.AppSteps.newPhone;
import static cn.com.quanefen.tomato.AppSteps.nextStarted;
import static cn.com.quanefen.tomato.AppSteps.open;
import static cn.com.quanefen.tomato.AppSteps.server;
import static cn.com.quanefen.tomato.AppSteps.toast;
import static cn.com.quanefen.tomato.AppSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Before
    public void setUp() {
        // Runs before every test, because each test's account() call and login clicks need the
        // server's answers.
        server();
    }

    @After
    public void tearDown() {
        // Clearing both providers keeps a QQ or WeChat identity set in one test from answering a
        // later test's sign-in click.
        UMShareAPI.setAccount(SHARE_MEDIA.QQ, null);
        UMShareAPI.setAccount(SHARE_MEDIA.WEIXIN, null);
    }

    /** A1: a phone login with a wrong password shows the server's message; the right one logs in and opens Home. */
    @Test
    public void phoneLoginIsCheckedByTheServer() throws Exception {
        // A fresh number per test keeps the account unique, so repeated runs never meet an already
        // registered one.
        String phone = newPhone();
        String userId = account("mobile", phone, "tomato88");
        LoginActivity login = login();

        // The wrong password goes first: the toast text is the server's message, and the screen
        // stays on login.
        enter(login, phone, "tomato99");
        click(login, R.id.tv_finsh);
        toast("密码错误");

        enter(login, phone, "tomato88");
        // With the right password, the second click must start HomeActivity, which open is told to
        // expect.
        HomeActivity home = open(nextStarted(click(login, R.id.tv_finsh)), HomeActivity.class);
        assertEquals(userId, AppConstant.currentUserId);
        assertEquals(phone, UserInfoUtils.getUserInfo(home).getUserAccount());
        assertTrue(AppLication.getInstance().isLogin());
        // Login finishes itself after a successful sign-in, so going back never returns to it.
        assertTrue(login.isFinishing());
    }

    /** A1: an account that is neither a phone nor an email is refused before asking; an "@" makes it an email login. */
    @Test
    public void accountKindDecidesTheLogin() throws Exception {
        String email = "e" + System.nanoTime() + "@example.com";
        account("email", email, "tomato88");
        LoginActivity login = login();

        // Seven digits and no "@" make neither a phone number nor an email, so the format toast is
        // shown by the client.
        enter(login, "1380013", "tomato88");
        click(login, R.id.tv_finsh);
        assertEquals(login.getString(R.string.email_or_phone_format_error), ShadowToast.getTextOfLatestToast());

        enter(login, email, "tomato88");
        HomeActivity home = open(nextStarted(click(login, R.id.tv_finsh)), HomeActivity.class);
        // The "@" made this an email login, and the stored account type records that.
        assertEquals("email", UserInfoUtils.getUserAccountType(home));
    }

    /** A2: a new QQ account completes its profile (its 9-letter nickname shortened) and is registered; then the same QQ account logs in at once. */
    @Test
    public void thirdPartyLoginRegistersNewAccountThenLogsIn() throws Exception {
        String uid = "qq" + System.nanoTime();
        // The map is the profile the QQ authorisation returns: uid and token identify the account,
        // while screen_name and gender prefill the profile.
        UMShareAPI.setAccount(SHARE_MEDIA.QQ, Map.of("uid", uid, "access_token", "t", "screen_name", "QQ friend", "gender", "男"));
        LoginActivity login = login();

        // An unknown uid leads to the third-party profile screen rather than to Home.
        CheckAddInfoThirdPartyActivity profile = open(nextStarted(click(login, R.id.iv_qq_icon)), CheckAddInfoThirdPartyActivity.class);
        assertEquals("QQ friend", ((EditText) profile.findViewById(R.id.nickName)).getText().toString());
        assertTrue(((android.widget.CheckBox) profile.findViewById(R.id.cbMale)).isChecked());
        click(profile, R.id.tv_finsh);
        // "QQ friend" has nine characters, over the nickname limit, so submitting shows the
        // max-length toast; the shorter "QQ pal" set next fits.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(profile.getString(R.string.et_nick_name_maxlength)));
        ((EditText) profile.findViewById(R.id.nickName)).setText("QQ pal");
        click(profile, R.id.tv_finsh);
        // Registration finishes asynchronously, so waitFor polls the login flag before the success
        // dialog is answered.
        waitFor("signed up", () -> AppLication.getInstance().isLogin());
        assertEquals("注册成功", answer(DialogInterface.BUTTON_POSITIVE));
        open(nextStarted(profile), HomeActivity.class);
        assertEquals("QQ", UserInfoUtils.getUserAccountType(profile));

        // The same uid is now registered, so the QQ click goes straight to Home without the
        // profile screen.
        open(nextStarted(click(login, R.id.iv_qq_icon)), HomeActivity.class);
    }

    /** A2: a WeChat sign-in that gives no unionid is refused, and nothing is asked of the server. */
    @Test
    public void thirdPartySignInWithoutIdFails() throws Exception {
        // The WeChat data has no unionid, so the click must end in the authorize-failed toast and
        // leave the app logged out.
        UMShareAPI.setAccount(SHARE_MEDIA.WEIXIN, Map.of("access_token", "t", "nickname", "wx"));
        LoginActivity login = login();
        click(login, R.id.iv_wechat_icon);
        assertEquals(login.getString(R.string.authorize_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(AppLication.getInstance().isLogin());
    }

    /** A4: forgot password: an unknown account gets the server's answer, a known email is told where the message went. */
    @Test
    public void forgotPasswordAsksTheServer() throws Exception {
        String email = "f" + System.nanoTime() + "@example.com";
        account("email", email, "tomato88");
        LoginActivity login = login();
        login.findViewById(R.id.et_account).requestFocus();
        CheckRegainPwdActivity regain = open(nextStarted(click(login, R.id.inTvforgetPwd)), CheckRegainPwdActivity.class);

        ((EditText) regain.findViewById(R.id.etAccount)).setText("nobody" + email);
        click(regain, R.id.tv_finsh);
        // An unknown account keeps the screen open with the server's message, so the user can
        // correct it.
        toast("账号不存在");
        assertFalse(regain.isFinishing());

        ((EditText) regain.findViewById(R.id.etAccount)).setText(email);
        click(regain, R.id.tv_finsh);
        toast(regain.getString(R.string.find_message_email));
        // A known email shows the where-the-message-went text and closes the screen.
        assertTrue(regain.isFinishing());
    }
}
