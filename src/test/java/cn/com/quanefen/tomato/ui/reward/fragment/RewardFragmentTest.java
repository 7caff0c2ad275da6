/*
 * Checks the Reward tab of a logged-in home screen: the score page URL it loads, how its WebView
 * client treats links, and the rules button. A link that carries the buy marker must be taken over
 * by the client and turned into a pay screen intent. Neither the pay screen, another link nor a
 * RefreshRewardEvent posted on the default EventBus may move the WebView off the score page.
 */
package cn.com.quanefen.tomato.ui.reward.fragment;

import android.content.Intent;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.com.quanefen.tomato.R;
import cn.com.quanefen.tomato.model.events.RefreshRewardEvent;
import cn.com.quanefen.tomato.ui.film.film_pay.activity.FilmPayServiceActivity;
import cn.com.quanefen.tomato.ui.film.film_pay.activity.FilmPayServiceWebViewActivity;
import cn.com.quanefen.tomato.ui.home.HomeActivity;
import cn.com.quanefen.tomato.utils.config.AppConstant;
import de.greenrobot.event.EventBus;

import static cn.com.quanefen.tomato.AppSteps.click;
import static cn.com.quanefen.tomato.AppSteps.loggedInHome;
import static cn.com.quanefen.tomato.AppSteps.nextStarted;
import static cn.com.quanefen.tomato.AppSteps.open;
import static cn.com.quanefen.tomato.AppSteps.server;
import static cn.com.quanefen.tomato.AppSteps.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RewardFragmentTest {

    @Before
    public void setUp() {
        server();
    }

    /** W3: the Reward tab loads the score page; its buy marker opens the pay screen; the rule button opens the rules page. */
    @Test
    public void scorePageBuyScoreAndRules() throws Exception {
        HomeActivity home = loggedInHome();
        WebView web = ((RewardFragment) tab(home, R.id.rv_menu_reward)).webView;
        // Captured once so every later check compares against this exact score page address.
        String page = shadowOf(web).getLastLoadedUrl();
        assertTrue(page, page.startsWith("http://api.service.example/bjxMng/index.php?m=Home&c=myscore&payDevice=1&userId="
                + AppConstant.currentUserId + "&APPVer="));

        String buy = "http://api.service.example/bjxMng/index.php?m=Home&c=buyScore&packageId=101#buy_user_score_action";
        // A true return means the client kept the buy link from loading in the WebView and started
        // the pay screen instead.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, buy));
        Intent pay = nextStarted(home);
        // The intent carries the score pay mode, the unchanged buy link and canGoBack false;
        // passing true as the default makes the last check fail if the extra is missing.
        assertEquals("PAY_MODE_SCORE", pay.getStringExtra("PayMode"));
        assertEquals(buy, pay.getStringExtra("URL"));
        assertFalse(pay.getBooleanExtra("canGoBack", true));
        open(pay, FilmPayServiceActivity.class);
        // Opening the pay screen leaves the WebView on the score page.
        assertEquals(page, shadowOf(web).getLastLoadedUrl());

        // A link without a marker and a refresh event both leave the last loaded URL at the score
        // page captured above.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://api.service.example/bjxMng/index.php?m=Home&c=scoreDetail");
        EventBus.getDefault().post(new RefreshRewardEvent());
        assertEquals(page, shadowOf(web).getLastLoadedUrl());

        click(home, R.id.rv_reward_rule);
        Intent rules = nextStarted(home);
        // The rules page is on the app host, not the service host of the score page.
        assertEquals("http://api.app.example/bjxMng/index.php?m=Home&c=scorerule", rules.getStringExtra("url"));
        open(rules, FilmPayServiceWebViewActivity.class);
    }
}
