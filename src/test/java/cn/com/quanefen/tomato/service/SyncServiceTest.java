/*
 * Runs SyncService end to end and checks the results in several places: the local database, the
 * server's state text, the draft list and the stored user info. Each test writes users and films
 * straight into the database, or onto the server through api, and then starts a sync pass or a
 * download. It then polls with waitFor until the expected values appear. sync() first lets queued
 * AsyncTask work and any running pass finish, so two passes never overlap. photoFilm builds a
 * one-photo film whose picture files exist or are missing, and that decides whether its upload can
 * succeed. The tests share AppConstant statics with the app, such as the current user id and the
 * syncing flags.
 */
package cn.com.quanefen.tomato.service;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.UUID;

import cn.com.quanefen.tomato.R;
import cn.com.quanefen.tomato.database.sp.UserInfoUtils;
import cn.com.quanefen.tomato.database.sqlite.DBUtil;
import cn.com.quanefen.tomato.model.bean.FilmBean;
import cn.com.quanefen.tomato.model.bean.FilmElementBean;
import cn.com.quanefen.tomato.model.bean.UserBean;
import cn.com.quanefen.tomato.model.events.DownloadFilmEvent;
import cn.com.quanefen.tomato.task.api.DownloadUser;
import cn.com.quanefen.tomato.task.common.AsyncTaskDelegate;
import cn.com.quanefen.tomato.ui.film.film_draft.activity.FilmDraftActivity;
import cn.com.quanefen.tomato.ui.home.HomeActivity;
import cn.com.quanefen.tomato.utils.config.AppConstant;
import cn.com.quanefen.tomato.utils.encrypt.Md5Util;
import de.greenrobot.event.EventBus;
import standin.server.TomatoServer;

import static cn.com.quanefen.tomato.AppSteps.api;
import static cn.com.quanefen.tomato.AppSteps.click;
import static cn.com.quanefen.tomato.AppSteps.film;
import static cn.com.quanefen.tomato.AppSteps.home;
import static cn.com.quanefen.tomato.AppSteps.idleFor;
import static cn.com.quanefen.tomato.AppSteps.server;
import static cn.com.quanefen.tomato.AppSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SyncServiceTest {

    @Before
    public void setUp() {
        server();
    }

    /**
     * S1: sync up sends the changed user and a finished film with its photo to the storage and the server, the drafts
     * show its upload state, and once built the film comes down finished; a film whose photo is gone goes back to the
     * drafts.
     */
    @Test
    public void syncUpThenBuiltFilmComesDown() throws Exception {
        HomeActivity home = home();
        String uid = AppConstant.currentUserId;
        UserBean me = new UserBean();
        me.userId = uid;
        me.nickName = "Skipper";
        me.sex = "1";
        // A localUpdateId of 1 marks the user row as changed on this device; it must fall back to
        // 0 once the upload pass has taken it.
        me.localUpdateId = 1;
        DBUtil.addUser(home, me);
        // This film gets its picture files, so its upload can complete; the "Broken" film further
        // down is made without them.
        FilmBean f = photoFilm(home, "Lighthouse", true);

        FilmDraftActivity drafts = Robolectric.buildActivity(FilmDraftActivity.class, new Intent(home, FilmDraftActivity.class)).setup().get();
        ListView list = (ListView) drafts.findViewById(R.id.listView);
        // step1 reads only the first row, so before any sync that row must show the
        // waiting-for-upload title.
        assertEquals(drafts.getString(R.string.wait_upload), step1(list));

        sync();
        // localUpdateId returning to 0 is the signal that the upload pass is over; isUpload and
        // the user's counter are only checked after it.
        waitFor("the film uploaded", () -> DBUtil.getFilmByFilmId(home, f.filmId).localUpdateId == 0);
        assertEquals(1, DBUtil.getFilmByFilmId(home, f.filmId).isUpload);
        assertEquals(0, DBUtil.getUser(home, uid).localUpdateId);
        // The server state is searched as plain text, so the checks match fragments: the JSON
        // nickname, and the storage key built from user id, "/filmElement/", element id and
        // ".jpg". The key ends in .jpg even though the local file ends in .jpgz.
        String state = TomatoServer.state();
        assertTrue(state.contains("\"nickName\":\"Skipper\""));
        assertTrue(state.contains(uid + "/filmElement/" + f.filmElementBeans.get(0).filmElementId + ".jpg"));
        // A new draft screen is built so its list loads after the upload; waitFor then polls its
        // first row until it shows the upload_complete title.
        FilmDraftActivity back = Robolectric.buildActivity(FilmDraftActivity.class, new Intent(home, FilmDraftActivity.class)).setup().get();
        ListView rows = (ListView) back.findViewById(R.id.listView);
        waitFor("the upload shown on the drafts", () -> back.getString(R.string.upload_complete).equals(step1(rows)));

        // Real time is given to the server to build the film before the download is asked for.
        Thread.sleep(4200); // the server makes it
        // The download is started by posting DownloadFilmEvent on the default EventBus, not by a
        // sync pass.
        EventBus.getDefault().post(new DownloadFilmEvent());
        waitFor("the film built", () -> DBUtil.getFilmByFilmId(home, f.filmId).buildStatus == 1);
        assertEquals(0, DBUtil.getFilmNoFinishByUserId(home, uid).size());

        // With no picture files the film can't be uploaded; the pass must set buildStatus to -1
        // and isFinished to 0, which returns it to the drafts.
        FilmBean broken = photoFilm(home, "Broken", false);
        sync();
        waitFor("the broken film back in the drafts", () -> DBUtil.getFilmByFilmId(home, broken.filmId).buildStatus == -1);
        assertEquals(0, DBUtil.getFilmByFilmId(home, broken.filmId).isFinished);
    }

    /**
     * S1: sync down brings what another device of the user changed: the user (menu), the notices, the films and their
     * play counts (My videos), each table's sync id moving on; the user synced down again keeps the server's score.
     */
    @Test
    public void syncDownUserNoticesFilmsPlayCounts() throws Exception {
        HomeActivity home = home();
        String uid = AppConstant.currentUserId, filmId = UUID.randomUUID().toString();
        // The user and film are written only on the server, as another device would write them, so
        // they can reach this device only through sync down.
        api("sync/uploadUser", "currentUserId", uid, "nickName", "Remote", "sex", "2");
        // The MD5 is computed from the same "{}" that is sent as the element JSON; playCountApp 3
        // is the play count expected locally later.
        api("sync/uploadFilm", "currentUserId", uid, "filmId", filmId, "filmName", "Far", "filmElementJson", "{}",
                "filmElementJsonMD5", Md5Util.getMD5Str("{}"), "filmMakeTime", String.valueOf(System.currentTimeMillis()),
                "filmLength", "-1", "isDeleted", "0", "buildStatus", "0", "playCountApp", "3");
        TomatoServer.setVip(uid, true);
        Thread.sleep(3500); // the server makes it

        // Opening the side menu starts this pass; each waitFor polls until its table has arrived.
        click(home, R.id.title_bar_left_menu);
        waitFor("the user synced down", () -> DBUtil.getUser(home, uid) != null && "Remote".equals(DBUtil.getUser(home, uid).nickName));
        waitFor("the notices synced down", () -> DBUtil.getNote(home).size() > 0);
        // A serverUpdateId above 0 shows that the "user" table's sync id was stored after the
        // pass.
        waitFor("the user's sync id moved on", () -> DBUtil.getSyncId(home, uid, "user").serverUpdateId > 0);

        // Opening My videos runs the film sync down; the film must arrive built, with playCount 3
        // taken from playCountApp.
        home.findViewById(R.id.rv_menu_video).performClick();
        waitFor("the film synced down", () -> DBUtil.getFilmByFilmId(home, filmId) != null
                && DBUtil.getFilmByFilmId(home, filmId).buildStatus == 1 && DBUtil.getFilmByFilmId(home, filmId).playCount == 3);
        waitFor("the films' sync id moved on", () -> DBUtil.getSyncId(home, uid, "film").serverUpdateId > 0);
        // Kept so the next pass can be shown to change only the play count.
        int filmSyncId = DBUtil.getSyncId(home, uid, "film").serverUpdateId;

        // played once from a shared link: the play count alone comes down
        new URL("http://share.example/webplayer/player.php?filmId=" + filmId).openStream().close();
        // Switching to the square tab and back reopens My videos, which runs the film sync down
        // again.
        home.findViewById(R.id.rv_menu_square).performClick();
        home.findViewById(R.id.rv_menu_video).performClick();
        waitFor("the play count synced down", () -> DBUtil.getFilmByFilmId(home, filmId).playCount == 4);
        // The film table's sync id must not move when only the play count came down.
        assertEquals(filmSyncId, DBUtil.getSyncId(home, uid, "film").serverUpdateId);

        // the user synced down again brings the score the server holds with it
        TomatoServer.raiseScore(uid, 30);
        // The rename gives the download a visible change to wait for; the score of 30 has to
        // arrive along with it.
        api("sync/uploadUser", "currentUserId", uid, "nickName", "Scored", "sex", "2");
        // DownloadUser is started directly with an empty delegate; the result is read back through
        // UserInfoUtils, not through the callbacks.
        new DownloadUser(new AsyncTaskDelegate<String>() {
            public void willStart(AsyncTask<?, ?, ?> task) {
            }

            public void onSuccess(AsyncTask<?, ?, ?> task, String result) {
            }

            public void onFailed(AsyncTask<?, ?, ?> task, Throwable t, String errMsg) {
            }
        }).start(home);
        waitFor("the renamed user synced down", () -> "Scored".equals(UserInfoUtils.getNickName(home)));
        assertEquals(30, UserInfoUtils.getUserScore(home));
    }

    /** Sync rules: a sync that fails (offline) runs again after its pause, not at once; a film synced down again stays saved. */
    @Test
    public void failedSyncPausesAndSavedFilmStaysSaved() throws Exception {
        HomeActivity home = home();
        FilmBean f = photoFilm(home, "Later", true);
        ConnectivityManager cm = home.getSystemService(ConnectivityManager.class);
        // The active network is saved so it can be restored; setting it to null makes the first
        // pass run offline.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        sync();
        // needRestartSync turning true marks the failed offline pass.
        waitFor("the offline pass over", () -> AppConstant.needRestartSync);
        shadowOf(cm).setActiveNetworkInfo(online);
        // The network is back, but after half of RETRY_DELAY_MS plus one second of real time the
        // film must still be unsent (localUpdateId 1). This shows the retry waits out its pause
        // rather than starting at once.
        idleFor(SyncService.RETRY_DELAY_MS / 2);
        Thread.sleep(1000);
        assertEquals(1, DBUtil.getFilmByFilmId(home, f.filmId).localUpdateId);
        // The second half completes the full RETRY_DELAY_MS, and the retry then uploads the film.
        idleFor(SyncService.RETRY_DELAY_MS / 2);
        waitFor("the film uploaded on the retry", () -> DBUtil.getFilmByFilmId(home, f.filmId).localUpdateId == 0);

        // The row is rewritten as saved to the device (isDownload "1") with nothing pending, and
        // the server copy is renamed. The download must take the new name and keep the saved flag.
        f.isDownload = "1";
        f.localUpdateId = 0;
        DBUtil.addFilm(home, f);
        api("sync/uploadFilm", "currentUserId", f.userId, "filmId", f.filmId, "filmName", "Renamed", "filmElementJson", f.filmElementJson,
                "filmElementJsonMD5", Md5Util.getMD5Str(f.filmElementJson), "filmLength", "-12", "isDeleted", "0", "buildStatus", "0");
        EventBus.getDefault().post(new DownloadFilmEvent());
        waitFor("the film synced down", () -> "Renamed".equals(DBUtil.getFilmByFilmId(home, f.filmId).filmName));
        assertEquals("1", DBUtil.getFilmByFilmId(home, f.filmId).isDownload);
    }

    static void sync() throws Exception {
        // the film download that a screen's start queued goes first: it rewrites the rows of the films it brings
        final boolean[] queued = {false};
        // A marker task on AsyncTask's SERIAL_EXECUTOR runs only after every task queued before
        // it. The one-element array lets the lambda set a flag that the waitFor lambda reads.
        android.os.AsyncTask.SERIAL_EXECUTOR.execute(() -> queued[0] = true);
        waitFor("the queued downloads done", () -> queued[0]);
        waitFor("the last sync done", () -> !AppConstant.isServiceSyncing);
        // Each call builds a new service instance and runs onCreate, then onStartCommand with
        // flags 0 and startId 1.
        Robolectric.buildService(SyncService.class).create().startCommand(0, 1);
    }

    static String step1(ListView list) {
        // A ListView has no child views until it is measured and laid out; the 1080 by 4000 box
        // gives the first row room to be created.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        View row = list.getChildAt(0);
        // An empty list yields null, which never equals an expected title.
        if (row == null) {
            return null;
        }
        return ((TextView) row.findViewById(R.id.tv_step1_title)).getText().toString();
    }

    /** A film submitted from the overview: one photo element, its picture and thumbnail in the app's files (or gone). */
    static FilmBean photoFilm(HomeActivity home, String name, boolean withFiles) throws Exception {
        String eid = UUID.randomUUID().toString();
        FilmBean f = film(home, name, System.currentTimeMillis(), 0);
        // The element JSON names the same eid as the element row and the picture files, which ties
        // the three together.
        f.filmElementJson = "{\"elements\":[{\"eid\":\"" + eid + "\",\"type\":\"photo\",\"suffix\":\"jpg\",\"desc\":[]}]}";
        f.filmLength = "-12";
        // localUpdateId 1 queues the film for the next upload pass.
        f.localUpdateId = 1;
        DBUtil.addFilm(home, f);
        FilmElementBean e = new FilmElementBean();
        e.filmElementId = eid;
        e.filmId = f.filmId;
        e.userId = f.userId;
        e.mediaType = "jpg";
        e.mediaOriginalFile = e.addTime = e.mediaTakeTime = "";
        e.mediaWidth = e.mediaHeight = e.mediaLength = "0";
        DBUtil.addFilmElement(home, e);
        if (withFiles) {
            // The picture and its "_s" thumbnail go under the user's folder in
            // TOMATO_FILE_PATH_SDCARD with a .jpgz suffix; mkdirs creates that folder on first
            // use.
            for (String file : new String[] {eid + ".jpgz", eid + "_s.jpgz"}) {
                File out = new File(AppConstant.TOMATO_FILE_PATH_SDCARD + f.userId + "/" + file);
                out.getParentFile().mkdirs();
                try (FileOutputStream o = new FileOutputStream(out)) {
                    o.write(new byte[] {(byte) 0xff, (byte) 0xd8, 1, 2, 3, 4, 5, 6});
                }
            }
        }
        // The element list is set only on the returned bean, after the film is saved, so callers
        // can read the element id.
        f.filmElementBeans = new java.util.ArrayList<>(java.util.Collections.singletonList(e));
        return f;
    }
}
