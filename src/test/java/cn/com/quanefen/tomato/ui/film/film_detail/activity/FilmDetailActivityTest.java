/*
 * Drives the film detail screen end to end under Robolectric against the app's test server: each
 * test stores a film in the local database, opens the detail screen on it with the My videos
 * intent, then clicks its play, full-screen, save, share, edit and pay controls and checks player
 * status, requested orientation, database rows, started intents, server state and the clipboard.
 * Helpers fake a mobile-only network, open the screen, catch the started DownloadService intent
 * and read a film's share count from the server state. Much of the work runs in the background or
 * on the server, so steps poll with waitFor or sleep before asserting.
 */
package cn.com.quanefen.tomato.ui.film.film_detail.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupWindow;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;

import cn.com.quanefen.tomato.R;
import cn.com.quanefen.tomato.database.sp.SharedPreferencesUtil;
import cn.com.quanefen.tomato.database.sqlite.DBUtil;
import cn.com.quanefen.tomato.model.bean.DownloadModel;
import cn.com.quanefen.tomato.model.bean.FilmBean;
import cn.com.quanefen.tomato.service.DownloadService;
import cn.com.quanefen.tomato.ui.common.AppLication;
import cn.com.quanefen.tomato.ui.film.film_pay.activity.FilmPayServiceActivity;
import cn.com.quanefen.tomato.ui.home.HomeActivity;
import cn.com.quanefen.tomato.utils.config.AppConstant;
import cn.com.quanefen.tomato.utils.file.FileUtils;
import standin.server.TomatoServer;

import static cn.com.quanefen.tomato.AppSteps.account;
import static cn.com.quanefen.tomato.AppSteps.api;
import static cn.com.quanefen.tomato.AppSteps.film;
import static cn.com.quanefen.tomato.AppSteps.home;
import static cn.com.quanefen.tomato.AppSteps.logIn;
import static cn.com.quanefen.tomato.AppSteps.message;
import static cn.com.quanefen.tomato.AppSteps.newPhone;
import static cn.com.quanefen.tomato.AppSteps.nextStarted;
import static cn.com.quanefen.tomato.AppSteps.pay;
import static cn.com.quanefen.tomato.AppSteps.server;
import static cn.com.quanefen.tomato.AppSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FilmDetailActivityTest {

    @Before
    public void setUp() {
        // Called before every test, since both tests reach the server through the app's API and
        // sync calls.
        server();
    }

    /**
     * V2: a film opened from My videos (extras filmId, isFromSquare) asks before playing on mobile data, plays, counts the
     * play for the next sync, goes full screen and back out of it, and is deleted from its settings.
     */
    @Test
    public void playOnMobileDataCountFullScreenDelete() throws Exception {
        HomeActivity home = home();
        // Set before the play click so the screen sees a mobile connection with no Wi-Fi and
        // prompts instead of playing at once.
        mobileData();
        // The last argument 1 makes it a built film, the kind DBUtil lists under My videos.
        FilmBean f = film(home, "Seaside", System.currentTimeMillis(), 1);
        FilmDetailActivity detail = open(home, f.filmId);
        // Opening the screen loads the row named by the filmId extra into the shared
        // AppConstant.detailFilmBean.
        assertEquals(f.filmId, AppConstant.detailFilmBean.filmId);

        detail.findViewById(R.id.play_icon).performClick();
        waitFor("the mobile-data prompt", () -> detail.getString(R.string.notwifi_prompt).equals(message()));
        // The neutral button accepts playing on mobile data; idling the main looper then runs the
        // work that button posts.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(FilmDetailActivity.PLAYER_STATUS.PLAYER_PREPARING, detail.getPlayerStatus());
        assertTrue(SharedPreferencesUtil.getInstance(detail).getPromptTime() > 0);
        FilmBean counted = DBUtil.getFilmByFilmId(detail, f.filmId);
        // One accepted play raises both counters from 0 to 1; a nonzero localUpdateId marks the
        // row as changed for the next sync, and the second test waits for sync to bring it back to
        // 0.
        assertEquals(1, counted.playCountApp);
        assertEquals(1, counted.localUpdateId);

        detail.findViewById(R.id.mediaController_full).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, detail.getRequestedOrientation());
        // Back is sent as a full down and up pair; in full screen it only returns to portrait and
        // leaves the screen open.
        detail.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        detail.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, detail.getRequestedOrientation());
        assertFalse(detail.isFinishing());

        View settings = detail.findViewById(R.id.ll_video_info_content);
        settings.findViewById(R.id.iv_delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the detail closed", detail::isFinishing);
        // The row is still found after the delete: deleting sets isDeleted to "1" rather than
        // removing it.
        assertEquals("1", DBUtil.getFilmByFilmId(detail, f.filmId).isDeleted);
    }

    /**
     * V3: the settings of a logged-in user's film: save to the device through DownloadService (then played from the
     * saved file offline), share through the share sheet, no edit once paid, and the pay screen for the HD link. A
     * download still running when the screen closes is no longer watched by it.
     */
    @Test
    public void saveShareEditPay() throws Exception {
        String phone = newPhone();
        // A VIP account whose film is first uploaded to the server with buildStatus 0, so the
        // server holds a film under filmId before the app stores its own row.
        String uid = account("mobile", phone, "secret1");
        TomatoServer.setVip(uid, true);
        String filmId = java.util.UUID.randomUUID().toString();
        long madeAt = System.currentTimeMillis();
        api("sync/uploadFilm", "currentUserId", uid, "filmId", filmId, "filmElementJson", "{}", "filmName", "Harbour",
                "filmMakeTime", String.valueOf(madeAt), "filmElementJsonMD5", cn.com.quanefen.tomato.utils.encrypt.Md5Util.getMD5Str("{}"),
                "filmLength", "-1", "isDeleted", "0", "buildStatus", "0");
        HomeActivity home = logIn(phone, "secret1");
        mobileData();
        FilmBean f = film(home, "Harbour", madeAt, 1);
        // Storing the bean again under the server's filmId gives the local database a row matching
        // the uploaded film.
        f.filmId = filmId;
        DBUtil.addFilm(home, f);
        Thread.sleep(3500); // the server makes the film

        // A download for this film is put in the app's list before a screen is built and
        // destroyed; finishing it afterwards and running the main looper checks that the closed
        // screen no longer reacts. It is then removed so later screens see no running download.
        DownloadModel running = new DownloadModel(filmId);
        ((AppLication) home.getApplication()).getDownloadList().add(running);
        Robolectric.buildActivity(FilmDetailActivity.class, intent(home, filmId)).setup().pause().stop().destroy();
        running.setPercent(100);
        running.setDownload(true);
        Thread.sleep(2500);
        shadowOf(Looper.getMainLooper()).idle();
        ((AppLication) home.getApplication()).getDownloadList().remove(running);

        FilmDetailActivity detail = open(home, filmId);
        View settings = detail.findViewById(R.id.ll_video_info_content);
        settings.findViewById(R.id.iv_save).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The DownloadService intent is only captured here; the test runs the service itself below
        // with that intent.
        Intent save = waitForService(detail);
        // The films folder is removed first so the service must create it.
        FileUtils.deleteFile(new File(AppConstant.LOCAL_FILM_DIR)); // no film saved before: the folder is made
        Robolectric.buildService(DownloadService.class, save).create().startCommand(0, 1);
        // A finished save sets isDownload to "1" and leaves a non-empty file at the intent's
        // filePath.
        waitFor("the film saved", () -> "1".equals(DBUtil.getFilmByFilmId(detail, filmId).isDownload));
        assertTrue(new File(save.getStringExtra("filePath")).length() > 0);

        // saved films play from the device, even offline
        FilmDetailActivity again = open(home, filmId);
        waitFor("the saved file found", again::isLocal);
        // With the saved file found, the active network is cleared to go offline, and play must
        // still reach PLAYER_PREPARING; mobile data is restored afterwards for the share and pay
        // steps.
        shadowOf(again.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        again.findViewById(R.id.play_icon).performClick();
        waitFor("playing the saved file", () -> again.getPlayerStatus() == FilmDetailActivity.PLAYER_STATUS.PLAYER_PREPARING);
        mobileData();

        // The package is installed so the share sheet's first platform is available.
        PackageInfo wechat = new PackageInfo(); // a share goes through only to a platform whose app is installed
        wechat.packageName = "com.tencent.mm";
        shadowOf(home.getPackageManager()).installPackage(wechat);
        again.findViewById(R.id.ll_video_info_content).findViewById(R.id.iv_share).performClick();
        PopupWindow sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The left item of the sheet's first row is the platform installed above.
        sheet.getContentView().findViewById(R.id.inShareToRow1).findViewById(R.id.commonLeft1).findViewById(R.id.imageView).performClick();
        waitFor("the share counted", () -> shares(filmId) == 2); // the save, then the WeChat share

        settings = again.findViewById(R.id.ll_video_info_content);
        settings.findViewById(R.id.btn_pay_service).performClick();
        // Before payment the pay button opens FilmPayServiceActivity in PAY_MODE_ADVANCE for this
        // film.
        Intent pay = nextStarted(again);
        assertEquals(FilmPayServiceActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("PAY_MODE_ADVANCE", pay.getStringExtra("PayMode"));
        assertEquals(filmId, pay.getStringExtra("filmId"));

        // HD bought with score on the server; the film synced down paid: no edit, and its HD link copied
        TomatoServer.raiseScore(uid, 300);
        // Score is raised to 300 so the server can accept the HD purchase with serviceTypeId 8 for
        // this film.
        pay("api", "addPayNonu", "userId", uid, "serviceTypeId", "8", "goodsid", filmId);
        Thread.sleep(3500); // the server makes the film again in HD
        // SyncService uploads the counted offline play, which resets localUpdateId to 0.
        Robolectric.buildService(cn.com.quanefen.tomato.service.SyncService.class).create().startCommand(0, 1);
        waitFor("the play synced up", () -> DBUtil.getFilmByFilmId(home, filmId).localUpdateId == 0);
        // Posting DownloadFilmEvent starts pulling films down; the wait ends once the row shows as
        // paid (purchStatus above 0) and built again.
        de.greenrobot.event.EventBus.getDefault().post(new cn.com.quanefen.tomato.model.events.DownloadFilmEvent());
        waitFor("the paid film synced down", () -> DBUtil.getFilmByFilmId(home, filmId).purchStatus > 0
                && DBUtil.getFilmByFilmId(home, filmId).buildStatus == 1);
        FilmDetailActivity paid = open(home, filmId);
        settings = paid.findViewById(R.id.ll_video_info_content);
        settings.findViewById(R.id.iv_film_edit).performClick();
        // A paid film refuses editing with this message.
        assertEquals(paid.getString(R.string.pay_service_cannot_edit), message());
        // On a paid film the same pay button copies the HD link, ending in filmId plus ".mp4", to
        // the clipboard.
        settings.findViewById(R.id.btn_pay_service).performClick();
        android.content.ClipboardManager clip = paid.getSystemService(android.content.ClipboardManager.class);
        waitFor("the HD link copied", () -> clip.hasPrimaryClip()
                && clip.getPrimaryClip().getItemAt(0).getText().toString().endsWith(filmId + ".mp4"));
    }

    static long shares(String filmId) {
        // Reads the films object of the server state JSON keyed by filmId; a film with no
        // shareCount field counts 0.
        com.google.gson.JsonObject f = com.google.gson.JsonParser.parseString(TomatoServer.state()).getAsJsonObject()
                .getAsJsonObject("films").getAsJsonObject(filmId);
        return f.has("shareCount") ? f.get("shareCount").getAsLong() : 0;
    }

    static FilmDetailActivity open(HomeActivity home, String filmId) {
        // Runs the full create, start and resume setup before returning the screen.
        return Robolectric.buildActivity(FilmDetailActivity.class, intent(home, filmId)).setup().get();
    }

    /** The detail screen's intent from My videos. */
    static Intent intent(HomeActivity home, String filmId) {
        // isFromSquare false marks the screen as opened from My videos.
        return new Intent(home, FilmDetailActivity.class).putExtra("filmId", filmId).putExtra("isFromSquare", false);
    }

    static Intent waitForService(FilmDetailActivity detail) throws Exception {
        // The one-element array lets the lambda store the found intent. Each poll drains every
        // started service intent and keeps the last one for DownloadService; other services are
        // dropped.
        final Intent[] started = new Intent[1];
        waitFor("the download started", () -> {
            Intent i;
            while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
                if (DownloadService.class.getName().equals(i.getComponent().getClassName())) {
                    started[0] = i;
                }
            }
            return started[0] != null;
        });
        return started[0];
    }

    static void mobileData() {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // A connected TYPE_MOBILE network is made active and Wi-Fi is set to null, so lookups by
        // type and by active network both see mobile data only.
        NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0,
                true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setActiveNetworkInfo(mobile);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
    }
}
