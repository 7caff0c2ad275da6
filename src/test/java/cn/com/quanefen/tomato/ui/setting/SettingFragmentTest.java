/*
 * Exercises the Settings screen, reached through the home side menu, first logged out and then
 * logged in. settingsItems writes a cache file and waits for notices to arrive before opening
 * Settings. It then walks each row: notices, cache clean-up, about, feedback, and the rows that
 * need a login. recommendToFriends drives the recommend popup with share apps missing and then
 * installed. It hands home a cancelled result so the row is enabled again. Many steps finish off
 * the main thread, so waitFor polls a condition instead of asserting at once.
 */
package cn.com.quanefen.tomato.ui.setting;

import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowView;

import java.io.File;
import java.io.FileOutputStream;

import cn.com.quanefen.tomato.R;
import cn.com.quanefen.tomato.database.sp.SharedPreferencesUtil;
import cn.com.quanefen.tomato.database.sqlite.DBUtil;
import cn.com.quanefen.tomato.ui.home.HomeActivity;
import cn.com.quanefen.tomato.ui.setting.about.SettingAboutAppActivity;
import cn.com.quanefen.tomato.ui.setting.feedback.SettingIssueFeedbackActivity;
import cn.com.quanefen.tomato.ui.setting.login.LoginActivity;
import cn.com.quanefen.tomato.ui.setting.notice.activity.SettingNoticeActivity;
import cn.com.quanefen.tomato.ui.setting.share.RecommendFriendPopupWindowActivity;
import cn.com.quanefen.tomato.utils.config.AppConstant;
import standin.server.TomatoServer;

import static cn.com.quanefen.tomato.AppSteps.account;
import static cn.com.quanefen.tomato.AppSteps.answer;
import static cn.com.quanefen.tomato.AppSteps.click;
import static cn.com.quanefen.tomato.AppSteps.home;
import static cn.com.quanefen.tomato.AppSteps.logIn;
import static cn.com.quanefen.tomato.AppSteps.newPhone;
import static cn.com.quanefen.tomato.AppSteps.nextStarted;
import static cn.com.quanefen.tomato.AppSteps.open;
import static cn.com.quanefen.tomato.AppSteps.server;
import static cn.com.quanefen.tomato.AppSteps.settings;
import static cn.com.quanefen.tomato.AppSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingFragmentTest {

    @Before
    public void setUp() {
        server();
    }

    /**
     * Reads the text of a TextView inside a row; the cast fails if the id names another kind of
     * view.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * A8: the Settings items of a logged-out user: the notices' dot and list, the cache size and its clean-up, about with
     * the version check, feedback (not sendable while empty), and login asked for the account, TV and recommend items.
     */
    @Test
    public void settingsItems() throws Exception {
        // The nanoTime suffix gives each run its own file name, so no leftover from an earlier run
        // is reused.
        File film = new File(AppConstant.LOCAL_FILM_DIR, "f" + System.nanoTime() + ".mp4");
        HomeActivity home = click(home(), R.id.title_bar_left_menu);
        // mkdirs creates the film directory when it is missing, since FileOutputStream does not
        // create parent directories.
        film.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(film)) {
            // These 3000 zero bytes are what the later wait for a cache size starting with 3
            // expects to find.
            out.write(new byte[3000]);
        }
        // Settings is opened only once the notes are stored and the new-note flag is set, so the
        // notice dot can be asserted.
        waitFor("new notices", () -> !DBUtil.getNote(home).isEmpty() && SharedPreferencesUtil.getInstance(home).getHasNewNote());
        click(home, R.id.rv_menu_set);
        View notices = home.findViewById(R.id.inNoticeTitle), cleanUp = home.findViewById(R.id.inCleanUp);
        assertTrue(notices.findViewById(R.id.tv_notice_state).isShown());
        assertEquals("欢迎使用番茄", text(notices, R.id.tvCommonRight2));
        // The cache size is filled in after the screen shows, so the test polls until it starts
        // with 3.
        waitFor("the cache size", () -> text(cleanUp, R.id.tvCommonRight1).startsWith("3"));

        SettingNoticeActivity list = open(nextStarted(click(home, R.id.inNoticeTitle)), SettingNoticeActivity.class);
        // Opening the notice list clears the dot on the Settings row.
        assertFalse(notices.findViewById(R.id.tv_notice_state).isShown());
        ListView listView = (ListView) list.findViewById(R.id.listView);
        // The adapter builds the first item's view directly, so the note can be read without
        // laying out the list.
        View note = listView.getAdapter().getView(0, null, listView);
        assertEquals("欢迎使用番茄", text(note, R.id.tv_note_title));
        assertTrue(text(note, R.id.tv_note_content).startsWith("选一个模板"));

        click(home, R.id.inCleanUp);
        // Clean-up must both delete the file written above and drop the shown size to one starting
        // with 0.
        waitFor("the cache cleaned", () -> !film.exists() && text(cleanUp, R.id.tvCommonRight1).startsWith("0"));

        SettingAboutAppActivity about = open(nextStarted(click(home, R.id.inAppAbout)), SettingAboutAppActivity.class);
        click(about, R.id.rlUpdateMode);
        // The version check answers later, so the test waits for a dialog before reading its
        // message.
        waitFor("the version check", () -> org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(about.getString(R.string.newest_prompt), answer(DialogInterface.BUTTON_POSITIVE));

        SettingIssueFeedbackActivity feedback = open(nextStarted(click(home, R.id.inIssueFeedback)), SettingIssueFeedbackActivity.class);
        // The send button is disabled while the issue text is empty.
        assertFalse(feedback.findViewById(R.id.tv_finsh).isEnabled());
        // The nanoTime suffix makes the text unique, so the server state check below matches this
        // send only.
        String issue = "The music stops " + System.nanoTime();
        ((EditText) feedback.findViewById(R.id.inIssue)).setText(issue);
        click(feedback, R.id.tv_finsh);
        waitFor("feedback sent", feedback::isFinishing);
        assertEquals(feedback.getString(R.string.commit_issue_success), ShadowToast.getTextOfLatestToast());
        // The typed issue must show up in the server's recorded state.
        assertTrue(TomatoServer.state().contains(issue));

        // Logged out, the TV and recommend rows each show a dialog instead of opening anything.
        click(home, R.id.inConnectToTV);
        assertEquals(home.getString(R.string.cantnot_connect_to_tv), answer(DialogInterface.BUTTON_POSITIVE));
        click(home, R.id.inShareToFriend);
        assertEquals(home.getString(R.string.cantnot_share_to_friend), answer(DialogInterface.BUTTON_POSITIVE));
        // For a logged-out user the user row opens Login.
        open(nextStarted(click(home, R.id.inUserNameTitle)), LoginActivity.class);
    }

    /** A8: recommend to friends: QQ and WeChat not installed are told so; Weibo, installed, shares through the share
     *  sheet, which then closes. */
    @Test
    public void recommendToFriends() throws Exception {
        String phone = newPhone();
        account("mobile", phone, "tomato88");
        HomeActivity home = settings(logIn(phone, "tomato88"));
        RecommendFriendPopupWindowActivity popup = open(nextStarted(click(home, R.id.inShareToFriend)),
                RecommendFriendPopupWindowActivity.class);
        // The recommend row stays disabled while the popup is open, until home gets the popup's
        // result.
        assertFalse(home.findViewById(R.id.inShareToFriend).isEnabled());

        // The third recommend item shows the QQ not-installed text and the first the WeChat one,
        // since neither app is installed.
        ShadowView.clickOn(popup.findViewById(R.id.inRecommend3).findViewById(R.id.imageView));
        assertEquals(popup.getString(R.string.pay_service_qq_app_not_install), answer(DialogInterface.BUTTON_POSITIVE));
        ShadowView.clickOn(popup.findViewById(R.id.inRecommend1).findViewById(R.id.imageView));
        assertEquals(popup.getString(R.string.pay_service_weixin_app_not_install), answer(DialogInterface.BUTTON_POSITIVE));
        // A missing app leaves the popup open.
        assertFalse(popup.isFinishing());

        PackageInfo weibo = new PackageInfo();
        weibo.packageName = "com.sina.weibo";
        shadowOf(home.getPackageManager()).installPackage(weibo);
        ShadowView.clickOn(popup.findViewById(R.id.inRecommend5).findViewById(R.id.imageView));
        // With Weibo installed, the share goes through the share sheet and the popup finishes.
        assertTrue(popup.isFinishing());
        // The result home asked for is delivered by hand through its shadow, as cancelled with no
        // data; that is enough to enable the row again.
        shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivityForResult().intent, android.app.Activity.RESULT_CANCELED, null);
        assertTrue(home.findViewById(R.id.inShareToFriend).isEnabled());
    }
}
