/*
 * Tests the invite-for-points page opened from Settings by calling its WebView client with '#'
 * marker URLs. Logged out, each marker opens Login and the page is not reloaded. Logged in, the
 * invite marker shows the share sheet, whose items copy the invite link or report that WeChat is
 * missing. The unregister marker loads its URL only after the confirm dialog's positive answer.
 * The register marker opens WebViewL2Activity, whose alert marker shows its message and then
 * finishes that screen.
 */
package cn.com.quanefen.tomato.ui.common.webview;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.com.quanefen.tomato.R;
import cn.com.quanefen.tomato.ui.home.HomeActivity;
import cn.com.quanefen.tomato.ui.setting.login.LoginActivity;

import static cn.com.quanefen.tomato.AppSteps.answer;
import static cn.com.quanefen.tomato.AppSteps.click;
import static cn.com.quanefen.tomato.AppSteps.home;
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
public class WebViewL1ActivityTest {

    @Before
    public void setUp() {
        server();
    }

    /** The invite-for-points page, opened from the Settings tab. */
    static WebViewL1Activity invitePage(HomeActivity home) throws Exception {
        // The Settings tab's invite row starts the page; open builds the activity from the started
        // Intent.
        tab(home, R.id.rv_menu_set).getView().findViewById(R.id.inInviteFriendsForScore).performClick();
        return open(nextStarted(home), WebViewL1Activity.class);
    }

    static WebView web(WebViewL1Activity page) {
        return (WebView) page.findViewById(R.id.webView);
    }

    /** W5: the invite page loads; for a logged-out user the invite, partner and invite-score markers open Login. */
    @Test
    public void markersSendLoggedOutUserToLogin() throws Exception {
        WebViewL1Activity page = invitePage(home());
        WebView web = web(page);
        String start = shadowOf(web).getLastLoadedUrl();
        // The start URL is passed as the message so a mismatch shows the URL actually loaded.
        assertTrue(start, start.startsWith("http://api.service.example/bjxMng/index.php?m=Home&c=inviteFriendForScore&userId="));
        WebViewClient client = shadowOf(web).getWebViewClient();
        // Each marker is the start URL plus "#marker"; while logged out, each one opens Login.
        client.shouldOverrideUrlLoading(web, start + "#invite_friend_action");
        assertEquals(LoginActivity.class.getName(), nextStarted(page).getComponent().getClassName());
        client.shouldOverrideUrlLoading(web, start + "#register_partner_action");
        assertEquals(LoginActivity.class.getName(), nextStarted(page).getComponent().getClassName());
        // This marker is handled in onPageFinished, and the WebView keeps the start URL.
        client.onPageFinished(web, start + "#get_invite_score_action");
        assertEquals(LoginActivity.class.getName(), nextStarted(page).getComponent().getClassName());
        assertEquals(start, shadowOf(web).getLastLoadedUrl());
    }

    /** W5: logged in, the invite marker opens the share sheet (copy link, WeChat check); partner register and unregister. */
    @Test
    public void inviteSheetAndPartnerPages() throws Exception {
        WebViewL1Activity page = invitePage(loggedInHome());
        WebView web = web(page);
        String start = shadowOf(web).getLastLoadedUrl();
        WebViewClient client = shadowOf(web).getWebViewClient();
        View sheet = page.findViewById(R.id.rl_invite_root);
        client.shouldOverrideUrlLoading(web, start + "#invite_friend_action");
        assertEquals(View.VISIBLE, sheet.getVisibility());
        // The copy-link item hides the sheet as INVISIBLE, not GONE, shows a toast and puts the
        // invite link on the clipboard.
        click(page, R.id.ll_share_item_21);
        assertEquals(View.INVISIBLE, sheet.getVisibility());
        assertEquals(page.getString(R.string.link_copy_success), ShadowToast.getTextOfLatestToast());
        String link = ((ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString();
        assertTrue(link, link.startsWith("http://api.app.example/bjxMng/index.php?m=Home&c=inviteFriendForScore&a=invite&userId="));
        // The sheet is opened again before the WeChat item; with no WeChat app on the test device,
        // that item shows the not-installed message.
        client.shouldOverrideUrlLoading(web, start + "#invite_friend_action");
        click(page, R.id.ll_share_item_11);
        assertEquals(page.getString(R.string.pay_service_weixin_app_not_install),
                message());

        String unregister = "http://api.service.example/bjxMng/index.php?m=Home&c=partnerCancel#unregister_partner_confirm_action";
        // The unregister URL is not loaded at first; the last loaded URL stays the start URL until
        // the dialog is answered.
        client.shouldOverrideUrlLoading(web, unregister);
        assertEquals(start, shadowOf(web).getLastLoadedUrl());
        // The dialog must ask with unregister_partner_sure; after the positive button the full URL
        // with its marker is loaded.
        assertEquals(page.getString(R.string.unregister_partner_sure), answer(DialogInterface.BUTTON_POSITIVE));
        assertEquals(unregister, shadowOf(web).getLastLoadedUrl());

        String register = "http://api.service.example/bjxMng/index.php?m=Home&c=partnerRegister#register_partner_action";
        client.shouldOverrideUrlLoading(web, register);
        Intent l2 = nextStarted(page);
        // The register URL reaches the second-level screen unchanged in the "url" extra.
        assertEquals(register, l2.getStringExtra("url"));
        WebViewL2Activity partner = open(l2, WebViewL2Activity.class);
        WebView web2 = (WebView) partner.findViewById(R.id.webView);
        // The register_partner_message value is percent-encoded UTF-8, and the dialog must show it
        // decoded.
        shadowOf(web2).getWebViewClient().shouldOverrideUrlLoading(web2, "http://api.service.example/bjxMng/index.php"
                + "?m=Home&c=partnerDone#register_partner_message_alert&register_partner_message=%E6%B3%A8%E5%86%8C%E6%88%90%E5%8A%9F");
        assertEquals("注册成功", answer(DialogInterface.BUTTON_POSITIVE));
        // Confirming the alert finishes the second-level screen and leaves the first page on its
        // start URL.
        assertTrue(partner.isFinishing());
        assertEquals(start, shadowOf(web).getLastLoadedUrl());
    }
}
