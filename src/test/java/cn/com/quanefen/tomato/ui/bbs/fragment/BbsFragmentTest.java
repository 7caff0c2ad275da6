/*
 * Tests Home's forum tab. forum() opens the tab and waits until its WebView has loaded the index
 * page, which happens only after the forum login. The tests then call the WebView's client
 * directly with URLs that carry '#' markers. This drives what the app does with them: the search
 * bar, the Login screen and the side menu. They also check the login cookie handed to
 * CookieManager, and the unread-notice dot, which is driven by a notice count set on the server.
 */
package cn.com.quanefen.tomato.ui.bbs.fragment;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.com.quanefen.tomato.R;
import cn.com.quanefen.tomato.database.sp.SharedPreferencesUtil;
import cn.com.quanefen.tomato.ui.home.HomeActivity;
import cn.com.quanefen.tomato.ui.setting.login.LoginActivity;
import cn.com.quanefen.tomato.utils.config.AppConstant;
import standin.server.TomatoServer;

import static cn.com.quanefen.tomato.AppSteps.back;
import static cn.com.quanefen.tomato.AppSteps.click;
import static cn.com.quanefen.tomato.AppSteps.home;
import static cn.com.quanefen.tomato.AppSteps.message;
import static cn.com.quanefen.tomato.AppSteps.nextStarted;
import static cn.com.quanefen.tomato.AppSteps.server;
import static cn.com.quanefen.tomato.AppSteps.tab;
import static cn.com.quanefen.tomato.AppSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BbsFragmentTest {

    /**
     * The index URL ends in "cid=" with no value; the WebView and BBS_REDIRECT_URL must both hold
     * exactly this string.
     */
    private static final String INDEX = "http://www.forum.example/yunying/bbs/index.php?cid=";

    @Before
    public void setUp() {
        server();
    }

    /** Opens the BBS tab from the menu and waits for the forum login to load the forum page. */
    static WebView forum(final HomeActivity home) throws Exception {
        final WebView web = ((BbsFragment) tab(home, R.id.rv_menu_bbs)).webView;
        // The load happens only after the forum login completes, so the shadow's last loaded URL
        // is polled.
        waitFor("the forum page", () -> INDEX.equals(shadowOf(web).getLastLoadedUrl()));
        return web;
    }

    /** W1: the BBS tab logs in to the forum, hands the login cookie to the WebView and loads the page it was sent to. */
    @Test
    public void forumLoginHandsCookiesAndLoadsPage() throws Exception {
        HomeActivity home = home();
        forum(home);
        assertEquals(INDEX, AppConstant.BBS_REDIRECT_URL);
        // The cookie is read for the forum-site host, not the index host; passing it as the
        // message shows its value on failure.
        String cookie = CookieManager.getInstance().getCookie("http://www.forum-site.example/");
        assertTrue(cookie, cookie != null && cookie.startsWith("PHPSESSID="));
    }

    /** W1, L9: the search marker opens the search bar; a search loads the forum search; cancel or back closes it; the other markers. */
    @Test
    public void searchBarAndPageMarkers() throws Exception {
        HomeActivity home = home();
        WebView web = forum(home);
        // The client is called by hand with marker URLs because the shadow WebView does not run
        // pages itself.
        WebViewClient client = shadowOf(web).getWebViewClient();
        client.shouldOverrideUrlLoading(web, INDEX + "#app_show_bbs_search");
        assertEquals(View.VISIBLE, home.findViewById(R.id.rl_search_bg).getVisibility());
        EditText search = (EditText) home.findViewById(R.id.et_search);
        search.requestFocus();
        // The keyboard search with empty text shows search_content_null and loads nothing.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(home.getString(R.string.search_content_null),
                message());
        search.setText("tomato");
        click(home, R.id.tv_search);
        // With text, the search URL is the forum search with q set to the text.
        assertEquals("http://www.forum.example/yunying/bbs/search.php?q=tomato", shadowOf(web).getLastLoadedUrl());
        search.setText("");
        // An empty search through the tv_search button closes the bar and reloads the index,
        // unlike the keyboard action above.
        click(home, R.id.tv_search);
        assertEquals(View.GONE, home.findViewById(R.id.rl_search_bg).getVisibility());
        waitFor("the forum again", () -> INDEX.equals(shadowOf(web).getLastLoadedUrl()));
        client.shouldOverrideUrlLoading(web, INDEX + "#app_show_bbs_search");
        search.setText("tomato");
        // The first back clears the text and the second closes the bar; Home stays open.
        back(home);
        assertEquals("", search.getText().toString());
        back(home);
        assertEquals(View.GONE, home.findViewById(R.id.rl_search_bg).getVisibility());

        // The logged-out marker is handled in onPageFinished and opens Login with isFromBBS set.
        client.onPageFinished(web, INDEX + "#app_bbs_unlogin");
        Intent login = nextStarted(home);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("isFromBBS", false));
        // This marker is a whole URL rather than a '#' suffix; the main looper is idled so the
        // menu opening can run.
        client.shouldOverrideUrlLoading(web, "http://app_mainnav_open.com");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(home.getResideMenu().isOpened());
    }

    /** W1: the forum's unread notice count shows as a dot on the menu when it opens; opening the BBS tab clears it. */
    @Test
    public void unreadNoticeBadge() throws Exception {
        final HomeActivity home = home();
        // Three unread notices are set on the server; opening the menu fetches the count.
        TomatoServer.addForumNotices(AppConstant.currentUserId, 3);
        click(home, R.id.title_bar_left_menu);
        waitFor("the dot", () -> home.findViewById(R.id.tv_menu_bbs_notice_state).getVisibility() == View.VISIBLE);
        assertEquals(3, SharedPreferencesUtil.getInstance(home).getBBSNoticeCount());
        // The navigation bar's dot shows as well as the menu item's dot.
        assertEquals(View.VISIBLE, home.findViewById(R.id.tv_navi_user_state).getVisibility());
        // Opening the tab hides the dot and sets the stored count back to 0.
        click(home, R.id.rv_menu_bbs);
        assertEquals(View.GONE, home.findViewById(R.id.tv_menu_bbs_notice_state).getVisibility());
        assertEquals(0, SharedPreferencesUtil.getInstance(home).getBBSNoticeCount());
    }
}
