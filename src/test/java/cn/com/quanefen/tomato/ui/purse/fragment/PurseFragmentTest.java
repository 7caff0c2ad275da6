/*
 * Drives the wallet tab of a logged-in home screen under Robolectric and checks its two withdraw
 * routes. Each test reaches the tab's WebView. withdrawSheet then fakes the page finishing on a
 * URL that carries the withdraw marker, which must make the withdraw sheet visible. Tapping a
 * withdraw row hides the sheet and starts a web form activity whose url extra names the pay type.
 * The WeChat test changes process-wide state (an installed package and a social account) and
 * clears the account in a finally block so later tests don't see it.
 */
package cn.com.quanefen.tomato.ui.purse.fragment;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import cn.com.quanefen.tomato.R;
import cn.com.quanefen.tomato.database.sp.SharedPreferencesUtil;
import cn.com.quanefen.tomato.ui.film.film_pay.activity.FilmPayServiceWebViewActivity;
import cn.com.quanefen.tomato.ui.home.HomeActivity;
import cn.com.quanefen.tomato.utils.config.AppConstant;

import static cn.com.quanefen.tomato.AppSteps.click;
import static cn.com.quanefen.tomato.AppSteps.loggedInHome;
import static cn.com.quanefen.tomato.AppSteps.message;
import static cn.com.quanefen.tomato.AppSteps.nextStarted;
import static cn.com.quanefen.tomato.AppSteps.open;
import static cn.com.quanefen.tomato.AppSteps.server;
import static cn.com.quanefen.tomato.AppSteps.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PurseFragmentTest {

    /**
     * Runs the shared server step before every test, since each test logs in and loads its pages
     * through it.
     */
    @Before
    public void setUp() {
        server();
    }

    /** The wallet page's withdraw marker, handed to the page's client: the withdraw sheet. */
    static View withdrawSheet(HomeActivity home, WebView web) {
        // The marker is appended to the last loaded URL and handed straight to onPageFinished
        // rather than loaded, so the client sees a finished page whose address ends in
        // #withdrawals_action.
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl() + "#withdrawals_action");
        // Idling the main looper lets any work the client posted run before the sheet is looked
        // up; without it the visibility check could see the old state.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View sheet = home.findViewById(R.id.rl_withdrawals_root);
        // Fails here if the marker did not open the sheet, so callers only ever get a sheet that
        // is already shown.
        assertEquals(View.VISIBLE, sheet.getVisibility());
        return sheet;
    }

    /** W2: the Purse tab loads the user's wallet page; its withdraw marker opens the sheet; Alipay opens the withdraw form. */
    @Test
    public void walletPageWithdrawToAlipay() throws Exception {
        HomeActivity home = loggedInHome();
        // Reads the fragment's webView field directly, which works because this test is in the
        // fragment's package.
        WebView web = ((PurseFragment) tab(home, R.id.rv_menu_purse)).webView;
        // The URL is compared only up to the APPOS parameter, and the user id in it must be the
        // one the login set.
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(
                "http://api.purse.example/bjxMng/index.php?m=Home&c=mypurse&userId=" + AppConstant.currentUserId + "&APPOS="));
        // The title bar's more button is shown on this tab; the WeChat test later uses it to
        // unbind.
        assertEquals(View.VISIBLE, home.findViewById(R.id.rl_navi_more).getVisibility());
        View sheet = withdrawSheet(home, web);
        click(home, R.id.rl_alipay_withdrawals);
        // Choosing a route hides the sheet before the form starts.
        assertEquals(View.GONE, sheet.getVisibility());
        Intent form = nextStarted(home);
        assertTrue(form.getStringExtra("url").startsWith("http://api.app.example/bjxMng/index.php?m=Home&c=Withdrawals&userId="));
        // payType=1 marks the Alipay route; the WeChat route below expects payType=2.
        assertTrue(form.getStringExtra("url").contains("&payType=1&"));
        open(form, FilmPayServiceWebViewActivity.class);
    }

    /** W2: WeChat withdraw: not installed gives its dialog; installed, it binds through the sign-in, then opens the form; "more" unbinds. */
    @Test
    public void wechatBoundThenWithdrawThenUnbound() throws Exception {
        HomeActivity home = loggedInHome();
        WebView web = ((PurseFragment) tab(home, R.id.rv_menu_purse)).webView;
        withdrawSheet(home, web);
        // WeChat is not installed yet, so the tap shows a dialog with the not-installed text
        // instead of binding.
        click(home, R.id.rl_weixin_withdrawals);
        assertEquals(home.getString(R.string.pay_service_weixin_app_not_install),
                message());

        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        // Registering com.tencent.mm with the shadow package manager makes the app see WeChat as
        // installed from here on.
        shadowOf(home.getPackageManager()).installPackage(wechat);
        // The social sign-in is given an account whose openid and nickname the asserts below look
        // for.
        UMShareAPI.setAccount(SHARE_MEDIA.WEIXIN, Map.of("unionid", "union-7", "access_token", "t", "nickname", "Tom",
                "sex", "1", "openid", "open-7"));
        try {
            // The sheet is opened again before each WeChat tap.
            withdrawSheet(home, web);
            click(home, R.id.rl_weixin_withdrawals);
            // With WeChat installed but no binding yet, the first tap binds rather than withdraws:
            // a success toast, the openid kept in preferences and the nickname shown on the sheet.
            assertEquals(home.getString(R.string.withdrawals_bind_to_weixin_success), ShadowToast.getTextOfLatestToast());
            assertEquals("open-7", SharedPreferencesUtil.getInstance(home).getWithdrawalsWeiXinOpenid());
            assertEquals("Tom", ((TextView) home.findViewById(R.id.tv_withdrawals_bind_weixin_nickname)).getText().toString());

            withdrawSheet(home, web);
            click(home, R.id.rl_weixin_withdrawals);
            // Now that WeChat is bound, the same tap starts the form, whose url carries payType=2
            // and the stored nickname; the double ampersand is part of the expected text.
            assertTrue(nextStarted(home).getStringExtra("url").contains("&payType=2&nickName=Tom&&openid="));

            // Unbinding goes through the title bar's more button, then the bind row.
            click(home, R.id.rl_navi_more);
            click(home, R.id.rl_weixin_bind_withdrawals);
            assertEquals(home.getString(R.string.withdrawals_unbind_to_weixin_success), ShadowToast.getTextOfLatestToast());
            // After unbinding, the stored nickname is empty and the status label shows the bind
            // text again.
            assertEquals("", SharedPreferencesUtil.getInstance(home).getWithdrawalsWeiXinNickName());
            assertEquals(home.getString(R.string.withdrawals_bind_to_weixin),
                    ((TextView) home.findViewById(R.id.tv_withdrawals_bind_weixin_status)).getText().toString());
        } finally {
            // Cleared even when an assert fails, so later tests find no WeChat account set.
            UMShareAPI.setAccount(SHARE_MEDIA.WEIXIN, null);
        }
    }
}
