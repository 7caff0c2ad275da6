/*
 * Tests the push receiver through real broadcasts to the application. A message broadcast must
 * pull the user's films from the server into the local database and start SyncService. An
 * opened-notification broadcast must start MainActivity in a new task when the app has none. When
 * a task with Home on top exists, it must bring PushActivity to the front instead, which then
 * finishes. What was started is read from the shadow application's queues.
 */
package cn.com.quanefen.tomato.ui.common.push;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.UUID;

import cn.com.quanefen.tomato.database.sqlite.DBUtil;
import cn.com.quanefen.tomato.model.bean.FilmBean;
import cn.com.quanefen.tomato.service.SyncService;
import cn.com.quanefen.tomato.ui.home.HomeActivity;
import cn.com.quanefen.tomato.ui.launch.MainActivity;
import cn.com.quanefen.tomato.utils.config.AppConstant;
import cn.jpush.android.api.JPushInterface;

import static cn.com.quanefen.tomato.AppSteps.api;
import static cn.com.quanefen.tomato.AppSteps.home;
import static cn.com.quanefen.tomato.AppSteps.open;
import static cn.com.quanefen.tomato.AppSteps.server;
import static cn.com.quanefen.tomato.AppSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class JPushReceiverTest {

    @Before
    public void setUp() {
        server();
    }

    /** P1: a push broadcast downloads the user's films made elsewhere and starts the sync. */
    @Test
    public void pushDownloadsFilmsAndStartsSync() throws Exception {
        final HomeActivity home = home();
        final String filmId = UUID.randomUUID().toString();
        // The film exists only on the server, so only the pushed download can bring it into the
        // local database.
        api("sync/uploadFilm", "currentUserId", AppConstant.currentUserId, "filmId", filmId, "filmName", "from the web",
                "filmElementJson", "{}", "filmMakeTime", "1700000000000", "filmLength", "12", "isDeleted", "0");
        Application app = RuntimeEnvironment.getApplication();
        // Draining the started-service queue means that any service found after the broadcast was
        // started by it, not by app start-up.
        while (shadowOf(app).getNextStartedService() != null) {
        }
        app.sendBroadcast(new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED"));
        // Polls the user's local films until the pushed film id is among them.
        waitFor("the pushed film", () -> {
            for (FilmBean f : DBUtil.getFilmByUserId(home, AppConstant.currentUserId)) {
                if (f.filmId.equals(filmId)) {
                    return true;
                }
            }
            return false;
        });
        assertEquals(SyncService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    /** P1: an opened notification brings the app's task forward, or starts the app when it has none. */
    @Test
    public void openedNotificationBringsAppUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        // With no running tasks in the ActivityManager shadow the app has no task, so MainActivity
        // must carry FLAG_ACTIVITY_NEW_TASK.
        app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED));
        // Idling the main looper lets the receiver's posted work run before the queue is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent start = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), start.getComponent().getClassName());
        assertTrue((start.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // A running task with HomeActivity on top makes the app look already open.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, HomeActivity.class);
        shadowOf(am).setTasks(Collections.singletonList(task));
        app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent front = shadowOf(app).getNextStartedActivity();
        assertEquals(PushActivity.class.getName(), front.getComponent().getClassName());
        assertTrue((front.getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0);
        // PushActivity must be finishing as soon as it is opened.
        assertTrue(open(front, PushActivity.class).isFinishing());
    }
}
