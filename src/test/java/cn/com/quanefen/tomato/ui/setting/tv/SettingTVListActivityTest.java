/*
 * Tests the TV pairing screens reached from Settings: the TV list, and the add screen that sends
 * an alias and a match code. tvList logs in, follows the Settings TV item and keeps the
 * ActivityController, so a test can pause and resume the list to make it reload. pair opens the
 * add screen from the list's title button and submits it, and notice reads the result bar that
 * both screens have under the same id. The server's addTv and its API set up a TV and pair or
 * check it from outside the app.
 */
package cn.com.quanefen.tomato.ui.setting.tv;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowView;

import cn.com.quanefen.tomato.R;
import cn.com.quanefen.tomato.ui.home.HomeActivity;
import standin.server.TomatoServer;

import static cn.com.quanefen.tomato.AppSteps.account;
import static cn.com.quanefen.tomato.AppSteps.api;
import static cn.com.quanefen.tomato.AppSteps.click;
import static cn.com.quanefen.tomato.AppSteps.idleFor;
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
public class SettingTVListActivityTest {

    /**
     * Kept so a test can drive the list's lifecycle after it was built.
     */
    private ActivityController<SettingTVListActivity> tvs;

    @Before
    public void setUp() {
        server();
    }

    /** Logged in with a new phone account, then Settings' TV item: the TV list, once loaded. */
    private SettingTVListActivity tvList(String phone) throws Exception {
        HomeActivity home = settings(logIn(phone, "tomato88"));
        // Built with buildActivity rather than open, so the controller stays available for the
        // later pause and resume.
        tvs = Robolectric.buildActivity(SettingTVListActivity.class, nextStarted(click(home, R.id.inConnectToTV))).setup();
        SettingTVListActivity list = tvs.get();
        // The list counts as loaded once its ListView has an adapter.
        waitFor("the TV list", () -> ((ListView) list.findViewById(R.id.tvListView)).getAdapter() != null);
        return list;
    }

    /** The add screen from the list's "+": alias and match code typed and sent. */
    private static SettingTVAddActivity pair(SettingTVListActivity list, String alias, String code) throws Exception {
        SettingTVAddActivity add = open(nextStarted(click(list, R.id.rv_title_right)), SettingTVAddActivity.class);
        ((EditText) add.findViewById(R.id.etTVDeviceAlias)).setText(alias);
        ((EditText) add.findViewById(R.id.etTvMatchCode)).setText(code);
        // Returns the add screen itself, so the caller can wait on its notice or on its finishing.
        return click(add, R.id.tv_finsh);
    }

    private static String notice(android.app.Activity screen) {
        return ((TextView) screen.findViewById(R.id.tv_result_notice)).getText().toString();
    }

    /** A9: pair a TV by alias and match code (a wrong code refused), list it, switch it off, then pair it again. */
    @Test
    public void pairListAndSwitchTv() throws Exception {
        String phone = newPhone();
        String userId = account("mobile", phone, "tomato88");
        SettingTVListActivity list = tvList(phone);
        // A new account has no TVs, so the empty-state image shows.
        assertTrue(list.findViewById(R.id.no_tv_image_layout).isShown());

        SettingTVAddActivity add = pair(list, "Living room", "999999");
        // A wrong code keeps the add screen open and puts the server's message into its notice
        // bar.
        waitFor("the server's answer", () -> "配对码错误".equals(notice(add)));
        ((EditText) add.findViewById(R.id.etTvMatchCode)).setText("123456");
        // The second code is accepted and the add screen closes itself.
        click(add, R.id.tv_finsh);
        waitFor("paired", add::isFinishing);
        // The empty image is hidden right after pairing, before any reload.
        assertFalse(list.findViewById(R.id.no_tv_image_layout).isShown());

        // Pausing and resuming makes the list load again, so the new TV appears as a row.
        tvs.pause().resume();
        ListView rows = (ListView) list.findViewById(R.id.tvListView);
        waitFor("the TV listed", () -> rows.getAdapter().getCount() == 1);
        // ListView children exist only after layout; populateItems creates them so child 0 can be
        // read.
        shadowOf(rows).populateItems();
        assertEquals("Living room", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        // The row's switch ends the pairing: the notice shows the disconnect text and the server's
        // record gets matchStatus 0.
        ShadowView.clickOn(rows.getChildAt(0).findViewById(R.id.tv_switch));
        waitFor("switched off", () -> list.getString(R.string.tv_tv_match_disconnect).equals(notice(list)));
        assertEquals(0, api("sync/downloadTVMatchAPP", "currentUserId", userId).getAsJsonArray("TVMatchAPP").get(0)
                .getAsJsonObject().get("matchStatus").getAsInt());
        // Three seconds later the notice bar is hidden again.
        idleFor(3000);
        assertFalse(list.findViewById(R.id.tv_list_notice_bar).isShown());

        // The same code under a new alias pairs a TV that is already paired.
        SettingTVAddActivity again = pair(list, "Bedroom", "123456");
        waitFor("paired again", again::isFinishing);
        // That second pairing is reported with the earlier alias, Living room, and the
        // matched_msg_2 text.
        assertEquals(list.getString(R.string.tv_tv) + "Living room" + list.getString(R.string.tv_matched_msg_2), notice(list));
    }

    /** A9: a TV that another device of the user paired while the list was open is reported as already paired. */
    @Test
    public void tvPairedElsewhereIsReported() throws Exception {
        // The code is nanoTime modulo 100000000, so at most eight digits, and the TV is named
        // after it.
        String phone = newPhone(), code = String.valueOf(System.nanoTime() % 100000000L), tv = "TV" + code;
        String userId = account("mobile", phone, "tomato88");
        TomatoServer.addTv(tv, code);
        SettingTVListActivity list = tvList(phone);
        // Paired through the API as "Kitchen" while the list is open, as another device of the
        // user would do.
        api("tv/setAPPMatchTV", "currentUserId", userId, "TVDeviceAlias", "Kitchen", "matchCode", code);

        SettingTVAddActivity add = pair(list, "Hall", code);
        waitFor("paired", add::isFinishing);
        // The app's own attempt is then reported with the alias it just typed and the
        // matched_msg_1 text.
        assertEquals(list.getString(R.string.tv_tv) + "Hall" + list.getString(R.string.tv_matched_msg_1), notice(list));
    }
}
