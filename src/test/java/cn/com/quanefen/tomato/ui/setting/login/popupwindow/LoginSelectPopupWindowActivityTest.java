/*
 * Walks the registration paths that start at the login screen's register link. A choice popup
 * leads either to phone registration with an SMS code or to email registration. Each path ends in
 * a profile screen that signs the user up and then opens Home, and choose() holds the shared first
 * steps. The tests first check refusals made on the client (a wrong code, a short password) or by
 * the server (a taken email). They then confirm the account exists by logging in through api with
 * the MD5 of the password. The SMS countdown is kept on the application object, so what it has
 * left carries over between screens and numbers.
 */
package cn.com.quanefen.tomato.ui.setting.login.popupwindow;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.TextView;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import cn.com.quanefen.tomato.R;
import cn.com.quanefen.tomato.database.sp.UserInfoUtils;
import cn.com.quanefen.tomato.ui.common.AppLication;
import cn.com.quanefen.tomato.ui.home.HomeActivity;
import cn.com.quanefen.tomato.ui.setting.login.check.CheckAddInfoActivity;
import cn.com.quanefen.tomato.ui.setting.login.check.CheckAddInfoEmailActivity;
import cn.com.quanefen.tomato.ui.setting.login.check.CheckEmailSiginActivity;
import cn.com.quanefen.tomato.ui.setting.login.check.CheckInputIdentifyingCodeActivity;
import cn.com.quanefen.tomato.ui.setting.login.check.CheckPhoneActivity;
import cn.com.quanefen.tomato.utils.config.AppConstant;
import cn.com.quanefen.tomato.utils.encrypt.Md5Util;

import static cn.com.quanefen.tomato.AppSteps.account;
import static cn.com.quanefen.tomato.AppSteps.answer;
import static cn.com.quanefen.tomato.AppSteps.api;
import static cn.com.quanefen.tomato.AppSteps.click;
import static cn.com.quanefen.tomato.AppSteps.idleFor;
import static cn.com.quanefen.tomato.AppSteps.login;
import static cn.com.quanefen.tomato.AppSteps.newPhone;
import static cn.com.quanefen.tomato.AppSteps.nextStarted;
import static cn.com.quanefen.tomato.AppSteps.open;
import static cn.com.quanefen.tomato.AppSteps.pickAvatar;
import static cn.com.quanefen.tomato.AppSteps.server;
import static cn.com.quanefen.tomato.AppSteps.smsCode;
import static cn.com.quanefen.tomato.AppSteps.toast;
import static cn.com.quanefen.tomato.AppSteps.type;
import static cn.com.quanefen.tomato.AppSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LoginSelectPopupWindowActivityTest {

    @Before
    public void setUp() {
        server();
    }

    /** Login's register link, then the choice popup's button: the registration screen it opens. */
    private static <A extends Activity> A choose(int buttonId, Class<A> screen) throws Exception {
        Activity login = login();
        // The popup is itself an activity started by the register link; its button then starts the
        // registration screen the caller names.
        Activity popup = open(nextStarted(click(login, R.id.tv_register_app)), LoginSelectPopupWindowActivity.class);
        return open(nextStarted(click(popup, buttonId)), screen);
    }

    /** A3: register by phone: the SMS code (a wrong one refused), then avatar, nickname, sex and password (a short one refused). */
    @Test
    public void registerByPhone() throws Exception {
        String phone = newPhone();
        AppLication.getInstance().setIdentifyCodeTime(30); // left by the countdown of an earlier number
        CheckPhoneActivity check = choose(R.id.btn_phone_sigin, CheckPhoneActivity.class);
        type(check, R.id.telephoneNum, phone);
        CheckInputIdentifyingCodeActivity code = open(nextStarted(click(check, R.id.tv_next_step)), CheckInputIdentifyingCodeActivity.class);
        assertTrue(((TextView) code.findViewById(R.id.time)).getText().toString().endsWith("(59)")); // a new code counts from 60

        // Prefixing "x" makes a code that cannot equal the one sent, so the client refuses it with
        // the regain toast.
        type(code, R.id.identifyingCode, "x" + smsCode(phone));
        click(code, R.id.tv_next_step);
        assertEquals(code.getString(R.string.identifying_code_error_regain), ShadowToast.getTextOfLatestToast());
        type(code, R.id.identifyingCode, smsCode(phone));
        // The exact code moves on to the profile screen.
        CheckAddInfoActivity info = open(nextStarted(click(code, R.id.tv_next_step)), CheckAddInfoActivity.class);

        // pickAvatar sets the head image, which after sign-up must exist as a file named by the
        // new user id.
        pickAvatar(info, R.id.iv_head_img);
        type(info, R.id.nickName, "Tom");
        click(info, R.id.cbFemale);
        // Five characters is below the 6 to 16 range, so the finish click only shows the length
        // toast.
        type(info, R.id.etSettingPwd, "12345");
        type(info, R.id.etConfirmPwd, "12345");
        click(info, R.id.tv_finsh);
        assertEquals(info.getString(R.string.input_pwd_6_16_length), ShadowToast.getTextOfLatestToast());
        type(info, R.id.etSettingPwd, "tomato88");
        type(info, R.id.etConfirmPwd, "tomato88");
        click(info, R.id.tv_finsh);
        waitFor("signed up", () -> AppLication.getInstance().isLogin());
        // The avatar is saved under DIR_HEAD_IMG as the user id plus ".jpgz"; a length above 0
        // shows it was written.
        assertTrue(new File(AppConstant.DIR_HEAD_IMG + AppConstant.currentUserId + ".jpgz").length() > 0);
        answer(DialogInterface.BUTTON_POSITIVE);
        open(nextStarted(info), HomeActivity.class);
        // Ticking cbFemale earlier is stored as sex "0".
        assertEquals("0", UserInfoUtils.getUserInfo(info).getSex());
        // A login through the API with the MD5 of the password returning result 1 proves the
        // account was registered with that password.
        assertEquals(1, api("register/login", "userAccountType", "mobile", "userAccount", phone,
                "password", Md5Util.getMD5Str("tomato88")).get("result").getAsInt());
    }

    /** A3: the code is compared with the last one sent: the one already sent for a number asked again, a resend only once the countdown ends. */
    @Test
    public void smsCodeIsComparedWithTheLastOneSent() throws Exception {
        String phone = newPhone();
        CheckPhoneActivity check = choose(R.id.btn_phone_sigin, CheckPhoneActivity.class);
        type(check, R.id.telephoneNum, phone);
        CheckInputIdentifyingCodeActivity first = open(nextStarted(click(check, R.id.tv_next_step)), CheckInputIdentifyingCodeActivity.class);
        // The first screen's countdown runs for ten seconds before that screen is closed.
        idleFor(10000);
        first.finish();

        // Asking again for the same number continues the running countdown instead of starting a
        // new one, so the label reads 48 rather than 59.
        CheckInputIdentifyingCodeActivity code = open(nextStarted(click(check, R.id.tv_next_step)), CheckInputIdentifyingCodeActivity.class);
        TextView time = (TextView) code.findViewById(R.id.time);
        assertTrue(time.getText().toString(), time.getText().toString().endsWith("(48)"));
        // The code sent with the first request is still the one that is checked.
        String sent = smsCode(phone);
        type(code, R.id.identifyingCode, sent);
        open(nextStarted(click(code, R.id.tv_next_step)), CheckAddInfoActivity.class);

        // A resend while the countdown runs sends nothing: after the remaining 48 seconds the
        // label is back at (60) and the stored code is unchanged.
        click(code, R.id.resendIdentifyingCode);
        idleFor(48000);
        assertTrue(time.getText().toString().endsWith("(60)"));
        assertEquals(sent, smsCode(phone));
        // Once the countdown has ended, resend asks for a new code; the test waits until it
        // differs, and only that newest code is then accepted.
        click(code, R.id.resendIdentifyingCode);
        waitFor("a new code", () -> !sent.equals(smsCode(phone)));
        toast(code.getString(R.string.identifying_code_get_success));
        type(code, R.id.identifyingCode, smsCode(phone));
        open(nextStarted(click(code, R.id.tv_next_step)), CheckAddInfoActivity.class);
    }

    /** A3: register by email: a taken email gets the server's answer, a short password is refused, then the profile. */
    @Test
    public void registerByEmail() throws Exception {
        // Two unique emails: one is registered beforehand so it is refused as taken, and the other
        // is new.
        String taken = "t" + System.nanoTime() + "@example.com", email = "n" + System.nanoTime() + "@example.com";
        account("email", taken, "tomato88");
        CheckEmailSiginActivity sign = choose(R.id.btn_email_sigin, CheckEmailSiginActivity.class);
        type(sign, R.id.et_email, email);
        type(sign, R.id.et_pwd, "tom");
        type(sign, R.id.et_confirm_pwd, "tom");
        click(sign, R.id.tv_next_step);
        // The toast is the length text followed by the typed length, 3 for "tom".
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(sign.getString(R.string.input_pwd_length_is) + 3));

        type(sign, R.id.et_pwd, "tomato88");
        type(sign, R.id.et_confirm_pwd, "tomato88");
        // The password now passes, so the click reaches the server, which answers that the email
        // is taken.
        type(sign, R.id.et_email, taken);
        click(sign, R.id.tv_next_step);
        toast("该邮箱已注册");

        type(sign, R.id.et_email, email);
        // A new email with a valid password opens the email profile screen, where only a nickname
        // is typed before finishing.
        CheckAddInfoEmailActivity info = open(nextStarted(click(sign, R.id.tv_next_step)), CheckAddInfoEmailActivity.class);
        type(info, R.id.nickName, "Mail");
        click(info, R.id.tv_finsh);
        waitFor("signed up", () -> AppLication.getInstance().isLogin());
        answer(DialogInterface.BUTTON_POSITIVE);
        open(nextStarted(info), HomeActivity.class);
        assertEquals(email, UserInfoUtils.getUserInfo(info).getUserAccount());
        // The same API login check as the phone path, here with the email account type.
        assertEquals(1, api("register/login", "userAccountType", "email", "userAccount", email,
                "password", Md5Util.getMD5Str("tomato88")).get("result").getAsInt());
    }
}
