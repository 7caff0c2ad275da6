/*
 * Tests binding other account types to a logged-in user from the bind screen under my account.
 * binds opens that screen, row finds an account type's button by its content description, bound
 * checks whether its label shows the unbind text, and onServer looks up a type:account key in the
 * server's accounts. Social sign-ins are given through the static UMShareAPI.setAccount, so
 * tearDown clears all three platforms after every test. Phone and email bindings open their own
 * screens; once those finish, the bind screen is handed a cancelled result by hand and must then
 * show the new binding.
 */
package cn.com.quanefen.tomato.ui.setting.account.update_bind;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowView;

import java.util.Map;

import cn.com.quanefen.tomato.R;
import cn.com.quanefen.tomato.ui.setting.account.SettingMyAccountActivity;
import standin.server.TomatoServer;

import static cn.com.quanefen.tomato.AppSteps.account;
import static cn.com.quanefen.tomato.AppSteps.answer;
import static cn.com.quanefen.tomato.AppSteps.api;
import static cn.com.quanefen.tomato.AppSteps.click;
import static cn.com.quanefen.tomato.AppSteps.logIn;
import static cn.com.quanefen.tomato.AppSteps.newPhone;
import static cn.com.quanefen.tomato.AppSteps.nextStarted;
import static cn.com.quanefen.tomato.AppSteps.open;
import static cn.com.quanefen.tomato.AppSteps.server;
import static cn.com.quanefen.tomato.AppSteps.settings;
import static cn.com.quanefen.tomato.AppSteps.smsCode;
import static cn.com.quanefen.tomato.AppSteps.type;
import static cn.com.quanefen.tomato.AppSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingBindAccountActivityTest {

    @Before
    public void setUp() {
        server();
    }

    @After
    public void tearDown() {
        // The accounts are set through static calls, so clearing them keeps one test's sign-ins
        // out of the next.
        for (SHARE_MEDIA platform : new SHARE_MEDIA[]{SHARE_MEDIA.WEIXIN, SHARE_MEDIA.QQ, SHARE_MEDIA.SINA}) {
            UMShareAPI.setAccount(platform, null);
        }
    }

    /** Logged in, then Settings, my account and its "bind others" row. */
    private static SettingBindAccountActivity binds(String account) throws Exception {
        // Every account here is created with the password tomato88.
        SettingMyAccountActivity my = open(nextStarted(click(settings(logIn(account, "tomato88")), R.id.inUserNameTitle)),
                SettingMyAccountActivity.class);
        return open(nextStarted(click(my, R.id.inBindOthers)), SettingBindAccountActivity.class);
    }

    /** The row of an account type: its button. */
    private static View row(Activity screen, String type) {
        // Rows are found by the button's content description, not by position, so the order of the
        // list does not matter.
        ViewGroup rows = (ViewGroup) screen.findViewById(R.id.ll_scroll);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View button = rows.getChildAt(i).findViewById(R.id.rl_btn);
            // A child with no rl_btn is skipped; the first button whose description equals the
            // type wins.
            if (button != null && type.contentEquals(button.getContentDescription())) {
                return button;
            }
        }
        // A type with no row fails the test here instead of returning null.
        throw new AssertionError("no row " + type);
    }

    private static boolean bound(Activity screen, String type) {
        // A row counts as bound when its label reads the unbind text.
        return ((TextView) row(screen, type).findViewById(R.id.tv_bind)).getText().toString().equals(screen.getString(R.string.unbind));
    }

    private static void tap(Activity screen, String type) throws Exception {
        ShadowView.clickOn(row(screen, type));
        // Any toast ends the wait, so callers reset ShadowToast first; an older toast would
        // otherwise end it at once.
        waitFor("the server's answer", () -> ShadowToast.getTextOfLatestToast() != null);
    }

    private static boolean onServer(String key) {
        // Parses the whole server state on each call; a key is the type and the account joined by
        // a colon, such as weixin:wx followed by the id.
        return JsonParser.parseString(TomatoServer.state()).getAsJsonObject().getAsJsonObject("accounts").has(key);
    }

    /** A6: WeChat, Weibo, QQ and an email (a password with a sign refused) bound; WeChat unbound again; the login phone can't be. */
    @Test
    public void bindAndUnbind() throws Exception {
        // The shared nanoTime id keeps the social keys of each run apart on the server.
        String phone = newPhone(), email = "m" + System.nanoTime() + "@example.com", id = "x" + System.nanoTime();
        account("mobile", phone, "tomato88");
        // WeChat is given its id as unionid and nickname, Weibo and QQ as uid and screen_name; the
        // server key checked later is the type joined to that id.
        UMShareAPI.setAccount(SHARE_MEDIA.WEIXIN, Map.of("unionid", "wx" + id, "access_token", "t", "nickname", "wx pal", "sex", "1"));
        UMShareAPI.setAccount(SHARE_MEDIA.SINA, Map.of("uid", "wb" + id, "access_token", "t", "screen_name", "wb pal", "gender", "0"));
        UMShareAPI.setAccount(SHARE_MEDIA.QQ, Map.of("uid", "qq" + id, "access_token", "t", "screen_name", "qq pal", "gender", "女"));
        SettingBindAccountActivity binds = binds(phone);
        // The phone used to log in is already bound.
        assertTrue(bound(binds, "mobile"));

        tap(binds, "mobile");
        // The login account can't be unbound, and the tap says so.
        assertEquals(binds.getString(R.string.bind_cancel_current_account_enable), ShadowToast.getTextOfLatestToast());
        for (String type : new String[]{"weixin", "weibo", "QQ"}) {
            // Reset before each tap so the wait sees this type's answer and not the last one.
            ShadowToast.reset();
            tap(binds, type);
            assertTrue(type, bound(binds, type));
        }
        // The WeChat nickname appears in the row's left text, found through the button's parent
        // row.
        assertEquals("wx pal", ((TextView) ((View) row(binds, "weixin").getParent()).findViewById(R.id.commonLeft4)).getText().toString());
        assertTrue(onServer("weixin:wx" + id) && onServer("weibo:wb" + id) && onServer("QQ:qq" + id));

        ShadowView.clickOn(row(binds, "email"));
        SettingBindEmailActivity bindEmail = open(nextStarted(binds), SettingBindEmailActivity.class);
        type(bindEmail, R.id.et_email, email);
        type(bindEmail, R.id.et_pwd, "tomato_88");
        type(bindEmail, R.id.et_confirm_pwd, "tomato_88");
        click(bindEmail, R.id.tv_finsh);
        // tomato_88 is refused with the letters-and-digits message.
        assertEquals(bindEmail.getString(R.string.input_pwd_a_z_0_9), ShadowToast.getTextOfLatestToast());
        type(bindEmail, R.id.et_pwd, "tomato88");
        type(bindEmail, R.id.et_confirm_pwd, "tomato88");
        click(bindEmail, R.id.tv_finsh);
        waitFor("bound", bindEmail::isFinishing);
        // The result the bind screen asked for is delivered by hand as cancelled with no data,
        // after which the email row must read as bound.
        shadowOf(binds).receiveResult(shadowOf(binds).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertTrue(bound(binds, "email"));

        ShadowToast.reset();
        ShadowView.clickOn(row(binds, "weixin"));
        // Unbinding asks for confirmation; the label changes only after the server answers, hence
        // the wait below.
        answer(DialogInterface.BUTTON_POSITIVE);
        waitFor("unbound", () -> !bound(binds, "weixin"));
        assertFalse(onServer("weixin:wx" + id));
        // Unbinding WeChat leaves the other bindings in place.
        assertTrue(bound(binds, "weibo") && bound(binds, "email"));
    }

    /** A6: a phone is bound only with its SMS code, and a QQ account of another user is refused by the server. */
    @Test
    public void bindRules() throws Exception {
        String email = "r" + System.nanoTime() + "@example.com", phone = newPhone(), qq = "qq" + System.nanoTime();
        account("email", email, "tomato88");
        // A second user binds the same QQ id first through the API, so this user's QQ tap must be
        // refused.
        String other = account("email", "o" + email, "tomato88");
        api("register/userAccountBind", "currentUserId", other, "userAccountType", "QQ", "userAccount", qq, "password", "other");
        UMShareAPI.setAccount(SHARE_MEDIA.QQ, Map.of("uid", qq, "access_token", "t", "screen_name", "qq pal", "gender", "男"));
        SettingBindAccountActivity binds = binds(email);

        tap(binds, "QQ");
        // The server's refusal message is compared exactly as sent.
        assertEquals("该账号已被其他用户绑定", ShadowToast.getTextOfLatestToast());
        assertFalse(bound(binds, "QQ"));

        ShadowView.clickOn(row(binds, "mobile"));
        SettingBindPhoneNumActivity bindPhone = open(nextStarted(binds), SettingBindPhoneNumActivity.class);
        type(bindPhone, R.id.et_phone_number, phone);
        // Reset before asking for a code so the wait below sees this request's toast.
        ShadowToast.reset();
        click(bindPhone, R.id.ll_resend);
        waitFor("a code", () -> ShadowToast.getTextOfLatestToast() != null);
        String code = smsCode(phone);
        // The appended 1 makes the code wrong on purpose.
        type(bindPhone, R.id.et_identify_code, code + "1");
        type(bindPhone, R.id.et_pwd, "tomato88");
        type(bindPhone, R.id.et_confirm_pwd, "tomato88");
        click(bindPhone, R.id.tv_finsh);
        assertEquals(bindPhone.getString(R.string.identifying_code_error_regain), ShadowToast.getTextOfLatestToast());
        type(bindPhone, R.id.et_identify_code, code);
        click(bindPhone, R.id.tv_finsh);
        waitFor("bound", bindPhone::isFinishing);
        // The result is delivered by hand as cancelled, after which the mobile row must read as
        // bound and the server must hold mobile: plus the number.
        shadowOf(binds).receiveResult(shadowOf(binds).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertTrue(bound(binds, "mobile"));
        assertTrue(onServer("mobile:" + phone));
    }
}
