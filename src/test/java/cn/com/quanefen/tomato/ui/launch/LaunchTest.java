/*
 * Covers MainActivity's start-up routes: first start, a returning user, a lost connection, the
 * state after a logout, and the launch ad. Each test builds MainActivity with setup(), advances
 * the clock with idleFor(1800) so the splash can run, and then reads the intent it starts next.
 * Every route leads to Home except the one after a logout, which leads to Login. User identity
 * lives in UserInfoUtils and AppConstant.currentUserId, and the tests compare the two. The ad test
 * configures an ad on TomatoServer and clears it in finally, so later tests launch without one.
 */
package cn.com.quanefen.tomato.ui.launch;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.UUID;

import cn.com.quanefen.tomato.R;
import cn.com.quanefen.tomato.database.sp.SharedPreferencesUtil;
import cn.com.quanefen.tomato.database.sp.UserInfoUtils;
import cn.com.quanefen.tomato.database.sqlite.DBUtil;
import cn.com.quanefen.tomato.model.bean.success.UserBean;
import cn.com.quanefen.tomato.ui.common.webview.WebViewL1Activity;
import cn.com.quanefen.tomato.ui.home.HomeActivity;
import cn.com.quanefen.tomato.ui.setting.login.LoginActivity;
import cn.com.quanefen.tomato.utils.config.AppConstant;
import standin.server.TomatoServer;

import static cn.com.quanefen.tomato.AppSteps.idleFor;
import static cn.com.quanefen.tomato.AppSteps.nextStarted;
import static cn.com.quanefen.tomato.AppSteps.open;
import static cn.com.quanefen.tomato.AppSteps.server;
import static cn.com.quanefen.tomato.AppSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Before
    public void setUp() {
        server();
    }

    /** L1: a first start makes and stores an anonymous user id and the local authorize row, then goes on to Home. */
    @Test
    public void firstStartMakesAnonymousUserThenHome() throws Exception {
        // setup() runs create, start and resume, so the id is made and stored before the
        // assertions below.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        String userId = UserInfoUtils.getUserId(main);
        assertFalse(TextUtils.isEmpty(userId));
        assertEquals(userId, AppConstant.currentUserId);
        assertNotNull(DBUtil.getLocalAuthorize(main));

        // Home is started only after the splash time; 1800 ms of idle time covers it.
        idleFor(1800);
        Intent home = nextStarted(main);
        open(home, HomeActivity.class);
    }

    /** L2: a returning user keeps the stored id; splash, then Home. */
    @Test
    public void returningUserGoesHome() throws Exception {
        String userId = UUID.randomUUID().toString();
        // Saving a user before MainActivity is built makes this a returning start, and the stored
        // id is kept rather than replaced.
        UserInfoUtils.saveUserInfo(org.robolectric.RuntimeEnvironment.getApplication(), new UserBean(userId));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(userId, AppConstant.currentUserId);
        idleFor(1800);
        open(nextStarted(main), HomeActivity.class);
        assertEquals(userId, UserInfoUtils.getUserId(main));
    }

    /** L2: a connection lost during the splash skips the ad step and still leads to Home. */
    @Test
    public void connectionLostDuringSplashStillGoesHome() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) main.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // Clearing the active network after setup makes the connection drop while the splash runs;
        // Home still follows.
        shadowOf(cm).setActiveNetworkInfo(null);
        idleFor(1800);
        open(shadowOf(main).getNextStartedActivity(), HomeActivity.class);
    }

    /** L3: after a logout (no stored user, not the first start): splash, then Login without a back button. */
    @Test
    public void afterLogoutLoginWithoutBack() throws Exception {
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        // Not the first start, the logout flag set and no saved user together lead to Login.
        SharedPreferencesUtil.getInstance(app).putIsFirstInApp(false);
        UserInfoUtils.setLogoutFlag(app, true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The ad area stays INVISIBLE, and nothing is started before the splash time has passed.
        assertEquals(View.INVISIBLE, main.findViewById(R.id.rl_ads_launch).getVisibility());
        assertNull(shadowOf(main).getNextStartedActivity());
        idleFor(1800);
        LoginActivity login = open(nextStarted(main), LoginActivity.class);
        // MainActivity finishes once Login is started, and Login hides its back control rvLeft and
        // its title.
        assertTrue(main.isFinishing());
        assertEquals(View.INVISIBLE, login.rvLeft.getVisibility());
        assertEquals(View.GONE, login.findViewById(R.id.rv_title).getVisibility());
    }

    /** L4: a configured launch ad shows with its skip control for its duration, then Home; a tap opens its page. */
    @Test
    public void launchAdShownForItsDurationAndTapOpensPage() throws Exception {
        // An ad of duration 3 is checked to the millisecond: 2900 ms into the ad nothing has
        // started, and 100 ms later Home has.
        TomatoServer.configureLaunchAd("http://api.app.example/yunying/ad/landing.php?adId=7", 3);
        try {
            final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            idleFor(1800);
            waitFor("the ad", () -> main.findViewById(R.id.rl_ads_launch).getVisibility() == View.VISIBLE);
            assertEquals(View.INVISIBLE, main.findViewById(R.id.rl_app_launch).getVisibility());
            assertTrue(main.findViewById(R.id.ll_skip).isShown());
            idleFor(2900);
            assertNull(shadowOf(main).getNextStartedActivity());
            idleFor(100);
            open(nextStarted(main), HomeActivity.class);
            // Home is started only once.
            assertNull(shadowOf(main).getNextStartedActivity());

            MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
            idleFor(1800);
            waitFor("the ad", () -> again.findViewById(R.id.rl_ads_launch).getVisibility() == View.VISIBLE);
            // Tapping the ad starts two activities in order, the landing page first and then Home,
            // and the queue is read in that order.
            again.findViewById(R.id.iv_ads_launch).performClick();
            Intent page = shadowOf(again).getNextStartedActivity();
            assertEquals(HomeActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
            String url = page.getStringExtra("url");
            // The ad url has userId and deviceId appended as query parameters.
            assertTrue(url, url.startsWith("http://api.app.example/yunying/ad/landing.php?adId=7&userId="));
            assertTrue(url, url.contains("&deviceId="));
            open(page, WebViewL1Activity.class);
            // With the page open, five more seconds pass and nothing more is started, so the ad's
            // timer does not start Home a second time.
            idleFor(5000);
            assertNull(shadowOf(again).getNextStartedActivity());

            MainActivity skipped = Robolectric.buildActivity(MainActivity.class).setup().get();
            idleFor(1800);
            waitFor("the ad", () -> skipped.findViewById(R.id.rl_ads_launch).getVisibility() == View.VISIBLE);
            // The skip control ends the ad at once: Home starts only once, and MainActivity
            // finishes.
            skipped.findViewById(R.id.ll_skip).performClick();
            open(shadowOf(skipped).getNextStartedActivity(), HomeActivity.class);
            assertNull(shadowOf(skipped).getNextStartedActivity());
            assertTrue(skipped.isFinishing());
        } finally {
            TomatoServer.configureLaunchAd(null, 0);
        }
    }
}
