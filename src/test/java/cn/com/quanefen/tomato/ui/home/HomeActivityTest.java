/*
 * Exercises HomeActivity's side menu, its make-film menu, the version check and the badges, all on
 * a live HomeActivity backed by the server's state. Three helpers are shared. text reads a
 * TextView. tab reports the class of the fragment now in main_fragment, which is how a tab switch
 * is observed. openMenu clicks the title bar's menu button and asserts that the reside menu
 * opened, so each later click lands on an open menu. Logged-out cases start from home(); logged-in
 * ones go through account and logIn. A test that changes a server-wide setting, such as the latest
 * version, resets it in finally.
 */
package cn.com.quanefen.tomato.ui.home;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Paths;
import java.util.UUID;

import cn.com.quanefen.tomato.R;
import cn.com.quanefen.tomato.database.sp.SharedPreferencesUtil;
import cn.com.quanefen.tomato.model.events.RefreshHomeNaviUserScoreAndVIPEvent;
import cn.com.quanefen.tomato.model.events.RefreshMenuNoteStatusEvent;
import cn.com.quanefen.tomato.ui.bbs.fragment.BbsFragment;
import cn.com.quanefen.tomato.ui.common.webview.WebViewL1Activity;
import cn.com.quanefen.tomato.ui.film.film_draft.activity.FilmDraftActivity;
import cn.com.quanefen.tomato.ui.film.film_list.fragment.FilmFragment;
import cn.com.quanefen.tomato.ui.film.film_templates.activity.FilmTemplateActivity;
import cn.com.quanefen.tomato.ui.purse.fragment.PurseFragment;
import cn.com.quanefen.tomato.ui.reward.fragment.RewardFragment;
import cn.com.quanefen.tomato.ui.setting.SettingFragment;
import cn.com.quanefen.tomato.ui.setting.account.SettingMyAccountActivity;
import cn.com.quanefen.tomato.ui.setting.login.LoginActivity;
import cn.com.quanefen.tomato.ui.square.square_list.fragment.SquareListFragment;
import cn.com.quanefen.tomato.ui.vip.fragment.VipFragment;
import cn.com.quanefen.tomato.utils.config.AppConstant;
import de.greenrobot.event.EventBus;
import standin.server.TomatoServer;

import static cn.com.quanefen.tomato.AppSteps.account;
import static cn.com.quanefen.tomato.AppSteps.answer;
import static cn.com.quanefen.tomato.AppSteps.back;
import static cn.com.quanefen.tomato.AppSteps.click;
import static cn.com.quanefen.tomato.AppSteps.film;
import static cn.com.quanefen.tomato.AppSteps.home;
import static cn.com.quanefen.tomato.AppSteps.logIn;
import static cn.com.quanefen.tomato.AppSteps.message;
import static cn.com.quanefen.tomato.AppSteps.nextStarted;
import static cn.com.quanefen.tomato.AppSteps.open;
import static cn.com.quanefen.tomato.AppSteps.server;
import static cn.com.quanefen.tomato.AppSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Before
    public void setUp() {
        server();
    }

    static String text(HomeActivity home, int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    static Class<?> tab(HomeActivity home) {
        // Each tab is a different Fragment class, so the class of the fragment now attached to the
        // main container names the tab.
        return home.getSupportFragmentManager().findFragmentById(R.id.main_fragment).getClass();
    }

    static HomeActivity openMenu(HomeActivity home) {
        click(home, R.id.title_bar_left_menu);
        // Failing here means the click did not open the menu, so any later menu click would test
        // nothing.
        assertTrue(home.getResideMenu().isOpened());
        return home;
    }

    /** L5: the side menu of a logged-out user: its header, the items switching tabs, the login-required items sending to Login. */
    @Test
    public void menuOfLoggedOutUserSwitchesTabs() throws Exception {
        HomeActivity home = home();
        assertEquals(SquareListFragment.class, tab(home));
        assertEquals(home.getString(R.string.menu_square), text(home, R.id.tv_navibar_title));
        // One film whose last argument is 1 makes the header's made count read 1, checked below
        // through the format string.
        film(home, "made", 1000, 1);
        openMenu(home);
        assertEquals(home.getString(R.string.click_to_login), text(home, R.id.tv_user_name));
        assertEquals(home.getString(R.string.film_maked_count, 1), text(home, R.id.tv_user_maked_film_count));
        // Without an account, the reward count is INVISIBLE: it keeps its space in the layout
        // rather than being GONE.
        assertEquals(View.INVISIBLE, home.findViewById(R.id.tv_user_reward_count).getVisibility());

        // The three arrays run in parallel: items[i] must switch to tabs[i] and set the title
        // titles[i]. Square is last, so the loop ends back on the starting tab.
        int[] items = {R.id.rv_menu_video, R.id.rv_menu_bbs, R.id.rv_menu_set, R.id.rv_menu_square};
        Class<?>[] tabs = {FilmFragment.class, BbsFragment.class, SettingFragment.class, SquareListFragment.class};
        int[] titles = {R.string.menu_video, R.string.menu_bbs, R.string.menu_set, R.string.menu_square};
        for (int i = 0; i < items.length; i++) {
            openMenu(home);
            click(home, items[i]);
            // Each item closes the menu as it switches the tab.
            assertFalse(home.getResideMenu().isOpened());
            assertEquals(tabs[i], tab(home));
            assertEquals(home.getString(titles[i]), text(home, R.id.tv_navibar_title));
        }
        // These four items need an account. Each starts LoginActivity and leaves the tab on
        // Square.
        for (int item : new int[] {R.id.rv_menu_reward, R.id.rv_menu_purse, R.id.rv_menu_vip, R.id.iv_user_avatar}) {
            openMenu(home);
            click(home, item);
            assertEquals(LoginActivity.class.getName(), nextStarted(home).getComponent().getClassName());
            assertEquals(SquareListFragment.class, tab(home));
        }
    }

    /** L5, L8: a logged-in user's header (nickname, score, VIP badge from the server) and the Reward, Purse and VIP tabs. */
    @Test
    public void menuOfLoggedInUserShowsScoreVipAndOpensPaidTabs() throws Exception {
        // A random eight-character prefix gives each run a new email, so account does not meet an
        // existing user.
        String email = "m" + UUID.randomUUID().toString().substring(0, 8) + "@example.com";
        String userId = account("email", email, "secret12");
        // A score of 1250 must show as "1,250": the number is formatted with a grouping separator
        // before film_reward_count is applied.
        TomatoServer.raiseScore(userId, 1250);
        TomatoServer.setVip(userId, true);
        final HomeActivity home = logIn(email, "secret12");
        openMenu(home);
        // Score and VIP arrive from the server after login, so the header is polled until both the
        // formatted score and the VIP icon show.
        waitFor("score and VIP", () -> text(home, R.id.tv_user_reward_count).equals(home.getString(R.string.film_reward_count, "1,250"))
                && home.findViewById(R.id.iv_film_user_icon_vip).getVisibility() == View.VISIBLE);
        assertEquals("tester", text(home, R.id.tv_user_name));

        int[] items = {R.id.rv_menu_reward, R.id.rv_menu_purse, R.id.rv_menu_vip};
        Class<?>[] tabs = {RewardFragment.class, PurseFragment.class, VipFragment.class};
        for (int i = 0; i < items.length; i++) {
            openMenu(home);
            click(home, items[i]);
            assertEquals(tabs[i], tab(home));
        }
        openMenu(home);
        click(home, R.id.iv_user_avatar);
        // Logged in, the avatar opens account settings instead of Login.
        assertEquals(SettingMyAccountActivity.class.getName(), nextStarted(home).getComponent().getClassName());

        // Posting the refresh event is what carries the server-side VIP change to the screen. The
        // avatar's VIP mark is then polled until it is INVISIBLE.
        TomatoServer.setVip(userId, false);
        EventBus.getDefault().post(new RefreshHomeNaviUserScoreAndVIPEvent());
        waitFor("VIP gone", () -> home.findViewById(R.id.iv_user_avatar_vip).getVisibility() == View.INVISIBLE);
    }

    /** L6: the "+" menu's film types open the template screen or the custom-template page; low disk space stops it. */
    @Test
    public void makeFilmMenuOpensTemplateScreen() throws Exception {
        HomeActivity home = home();
        click(home, R.id.ll_make_new_film_btn);
        // The "+" button shows the blurred film-type menu before any type is chosen.
        assertEquals(View.VISIBLE, home.findViewById(R.id.ll_blur_layout).getVisibility());
        click(home, R.id.ll_film_type_04);
        Intent templates = nextStarted(home);
        assertEquals("make_new", templates.getStringExtra("make_film_mode"));
        // Type 04 sets the global MAKE_FILM_TYPE and puts make_new in the intent, and the template
        // screen must open from that intent.
        assertEquals("FILM_TYPE_MOVIE", AppConstant.MAKE_FILM_TYPE);
        open(templates, FilmTemplateActivity.class);
        click(home, R.id.ll_film_type_06);
        // Type 06 goes not to the template screen but to WebViewL1Activity, with this fixed url
        // extra.
        assertEquals("http://api.app.example/yunying/app/app_custom_template/",
                open(nextStarted(home), WebViewL1Activity.class).getIntent().getStringExtra("url"));

        // Pointing external storage at a missing directory makes the next "+" tap show the
        // low-space dialog.
        ShadowEnvironment.setExternalStorageDirectory(Paths.get("/nonexistent-card"));
        click(home, R.id.ll_make_new_film_btn);
        AlertDialog low = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(home.getString(R.string.spaceIsLow_content), shadowOf(low).getMessage().toString());
    }

    /** L6: a logged-out user with three films gets the account-limit dialog instead of the template screen; it opens the menu. */
    @Test
    public void loggedOutUserWithThreeFilmsIsStopped() throws Exception {
        HomeActivity home = home();
        for (int i = 0; i < 3; i++) {
            // A mix of films, the first with last argument 0 and the others with 1, still reaches
            // the limit of three.
            film(home, "f" + i, 1000 + i, i == 0 ? 0 : 1);
        }
        click(home, R.id.ll_make_new_film_btn);
        click(home, R.id.ll_film_type_02);
        // No activity has started: the template screen is refused before any intent goes out.
        assertNull(shadowOf(home).getNextStartedActivity());
        assertEquals(home.getString(R.string.text_not_login_offical_account_only_three_film), answer(DialogInterface.BUTTON_POSITIVE));
        // Accepting the limit dialog opens the side menu.
        assertTrue(home.getResideMenu().isOpened());
    }

    /** L7: the version check at Home's start shows the server's update message and opens its download link. */
    @Test
    public void versionCheckShowsUpdate() throws Exception {
        // Sets a newer version on the server for this test only; finally restores "1.0" with empty
        // texts so later tests start from that again.
        TomatoServer.setLatestVersion("9.9", "Faster films", "http://files.example/tomato-9.9.apk");
        try {
            final HomeActivity home = home();
            waitFor("update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
            assertEquals("Faster films", answer(DialogInterface.BUTTON_POSITIVE));
            // Accepting the update starts an intent whose data is the server's download link.
            assertEquals("http://files.example/tomato-9.9.apk", shadowOf(home).getNextStartedActivity().getDataString());
        } finally {
            TomatoServer.setLatestVersion("1.0", "", "");
        }
    }

    /** L9: back key per tab, title taps, the tips overlays, the notice dots and the draft badge. */
    @Test
    public void backKeyTitleTipsAndBadges() throws Exception {
        HomeActivity home = home();
        View tips = home.findViewById(R.id.rl_community_tip_menu_tips);
        assertEquals(View.VISIBLE, tips.getVisibility());
        click(home, R.id.rl_community_tip_menu_tips);
        assertEquals(View.GONE, tips.getVisibility());
        // The tap does more than hide the view: the flag is stored in shared preferences as well.
        assertFalse(SharedPreferencesUtil.getInstance(home).showCommunityMenuTips());

        home.findViewById(R.id.tv_navibar_title).performLongClick();
        // A long click on the title shows a thanks toast.
        assertEquals(home.getString(R.string.thanks_for_use_bjx), ShadowToast.getTextOfLatestToast());

        // The new-note flag is stored first and the refresh event posted after it. Both the header
        // dot and the settings-item dot then become visible.
        SharedPreferencesUtil.getInstance(home).putHasNewNote(true);
        EventBus.getDefault().post(new RefreshMenuNoteStatusEvent());
        assertEquals(View.VISIBLE, home.findViewById(R.id.tv_navi_user_state).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.tv_menu_set_state).getVisibility());

        film(home, "draft", 2000, 0);
        film(home, "draft2", 2001, 0);
        openMenu(home);
        click(home, R.id.rv_menu_video);
        // Two films with last argument 0 count as drafts, so the badge on the Video tab reads 2.
        assertEquals("2", text(home, R.id.tv_draft_state));
        film(home, "broken", 2002, -1);
        click(home, R.id.ll_draft_root);
        assertEquals(FilmDraftActivity.class.getName(), nextStarted(home).getComponent().getClassName());
        // The film added with -1 changes the badge only after refreshFilmDraftState(true); the
        // badge then shows "!" instead of a count.
        home.refreshFilmDraftState(true);
        assertEquals("!", text(home, R.id.tv_draft_state));

        // Back-key order starting from the Video tab: the first press opens the menu, the second
        // returns to Square with the menu closed, and the third, on Square, starts a CATEGORY_HOME
        // intent.
        back(home);
        assertTrue(home.getResideMenu().isOpened());
        back(home);
        assertEquals(SquareListFragment.class, tab(home));
        assertFalse(home.getResideMenu().isOpened());
        back(home);
        assertTrue(shadowOf(home).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
    }
}
