/*
 * Tests the connectivity receiver by changing the shadow ConnectivityManager's active network and
 * broadcasting CONNECTIVITY_ACTION. Going offline must clear AppLication's network flag, refresh
 * My videos and start no service. Coming back on Wi-Fi must set the flag and start SyncService.
 */
package cn.com.quanefen.tomato.ui.common.push;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import cn.com.quanefen.tomato.R;
import cn.com.quanefen.tomato.service.SyncService;
import cn.com.quanefen.tomato.ui.common.AppLication;
import cn.com.quanefen.tomato.ui.home.HomeActivity;

import static cn.com.quanefen.tomato.AppSteps.film;
import static cn.com.quanefen.tomato.AppSteps.home;
import static cn.com.quanefen.tomato.AppSteps.server;
import static cn.com.quanefen.tomato.AppSteps.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NetworkConnectivityBoardcastReceiverTest {

    @Before
    public void setUp() {
        server();
    }

    /** P2: a lost connection clears the app's network flag and refreshes the film list; a regained one sets it and starts sync. */
    @Test
    public void connectivityChangeSetsFlagStartsSyncAndRefreshesLists() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The app starts with the network flag set.
        assertTrue(AppLication.getInstance().isNetwork());
        HomeActivity home = home();
        ListView list = (ListView) tab(home, R.id.rv_menu_video).getView().findViewById(R.id.listView);
        int shown = list.getAdapter().getCount();
        // The film is written after the list was counted, so only a refresh can make the count
        // grow by one.
        film(home, "new film", System.currentTimeMillis(), 1);
        // Empties the started-service queue so the later checks see only what the broadcasts
        // start.
        while (shadowOf(app).getNextStartedService() != null) {
        }

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(AppLication.getInstance().isNetwork());
        assertEquals(shown + 1, list.getAdapter().getCount());
        // A lost connection must not start a sync.
        assertNull(shadowOf(app).getNextStartedService());

        // A connected Wi-Fi network, subtype 0, marked available.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(AppLication.getInstance().isNetwork());
        assertEquals(SyncService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
