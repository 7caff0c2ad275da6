/*
 * Checks the VIP tab's web view under Robolectric with a logged-in home screen. The first page
 * loaded must be the user's VIP page. URLs carrying the buy and partner markers are fed by hand to
 * the tab's WebViewClient, and they must start the pay screen and a second web screen. Pausing
 * that second screen must bring the tab back to its first page.
 */
package cn.com.quanefen.tomato.ui.vip.fragment;

import android.content.Intent;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import cn.com.quanefen.tomato.R;
import cn.com.quanefen.tomato.ui.common.webview.WebViewL1Activity;
import cn.com.quanefen.tomato.ui.film.film_pay.activity.FilmPayServiceActivity;
import cn.com.quanefen.tomato.ui.home.HomeActivity;
import cn.com.quanefen.tomato.utils.config.AppConstant;

import static cn.com.quanefen.tomato.AppSteps.loggedInHome;
import static cn.com.quanefen.tomato.AppSteps.nextStarted;
import static cn.com.quanefen.tomato.AppSteps.open;
import static cn.com.quanefen.tomato.AppSteps.server;
import static cn.com.quanefen.tomato.AppSteps.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VipFragmentTest {

    @Before
    public void setUp() {
        server();
    }

    /** W4: the VIP tab loads the VIP page; its buy marker opens the pay screen; the partner page, when left, reloads the tab. */
    @Test
    public void vipPageBuyVipAndPartnerPage() throws Exception {
        HomeActivity home = loggedInHome();
        WebView web = ((VipFragment) tab(home, R.id.rv_menu_vip)).webView;
        // The shadow records the last URL handed to the web view, so no network is reached; only
        // the part up to APPOS= is checked, and assertTrue prints the actual URL on failure.
        String page = shadowOf(web).getLastLoadedUrl();
        assertTrue(page, page.startsWith("http://api.vipservice.example/bjxMng/index.php?m=Home&c=myvip&userId="
                + AppConstant.currentUserId + "&APPOS="));

        String buy = "http://api.vipservice.example/bjxMng/index.php?m=Home&c=buyVip&packageId=201#buy_user_vip_action";
        // Calling the client's shouldOverrideUrlLoading directly stands in for the page navigating
        // to the buy URL, which ends with the buy marker.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, buy);
        Intent pay = nextStarted(home);
        assertEquals("PAY_MODE_SCORE", pay.getStringExtra("PayMode"));
        // The pay screen gets the whole buy URL, marker included, along with the score pay mode.
        assertEquals(buy, pay.getStringExtra("URL"));
        open(pay, FilmPayServiceActivity.class);

        String partner = "http://api.vipservice.example/bjxMng/index.php?m=Home&c=partner#partner_action";
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, partner);
        Intent l1 = nextStarted(home);
        assertEquals(WebViewL1Activity.class.getName(), l1.getComponent().getClassName());
        assertEquals("VipFragment", l1.getStringExtra("from"));
        ActivityController<WebViewL1Activity> partnerPage = Robolectric.buildActivity(WebViewL1Activity.class, l1).setup();
        assertEquals(partner, shadowOf((WebView) partnerPage.get().findViewById(R.id.webView)).getLastLoadedUrl());
        // Another URL goes through the tab's client first; whatever that does to the tab, the
        // final check still expects the first page after the partner screen is paused.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://api.vipservice.example/bjxMng/index.php?m=Home&c=vipRule");
        // pause() drives the partner screen's onPause, which is the point at which the tab is
        // expected to reload.
        partnerPage.pause();
        assertEquals(page, shadowOf(web).getLastLoadedUrl());
    }
}
