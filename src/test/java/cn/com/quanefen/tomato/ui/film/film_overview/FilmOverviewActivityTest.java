/*
 * Tests the overview screen that completes a film, covering saving and submitting, logo choice,
 * the element limit, and opening with no film in progress. The first test runs the whole flow from
 * template and music through the formal editor and a video crop to the overview. On completion, it
 * captures the SyncService start from the application and runs that service by hand, then polls
 * the server's state and the database. Every test goes through AppConstant.filmBean, which each
 * screen reads and writes, so the screens are opened in flow order. press sends raw touch actions,
 * which lets the crop's minus button be held down across idling.
 */
package cn.com.quanefen.tomato.ui.film.film_overview;

import android.app.Application;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import org.robolectric.shadows.ShadowDialog;

import cn.com.quanefen.tomato.R;
import cn.com.quanefen.tomato.database.sqlite.DBUtil;
import cn.com.quanefen.tomato.model.bean.FilmBean;
import cn.com.quanefen.tomato.model.bean.FilmElementBean;
import cn.com.quanefen.tomato.service.SyncService;
import cn.com.quanefen.tomato.ui.film.FilmSteps;
import cn.com.quanefen.tomato.ui.film.MediaRows;
import cn.com.quanefen.tomato.ui.film.film_crop.activity.FilmCropVideoActivity;
import cn.com.quanefen.tomato.ui.film.film_edit.activity.FilmFormalEditActivity;
import cn.com.quanefen.tomato.ui.film.film_music.activity.FilmMusicActivity;
import cn.com.quanefen.tomato.ui.film.film_overview.activity.FilmOverviewActivity;
import cn.com.quanefen.tomato.ui.film.film_overview.popupwindow.SelectLogoPopupWindowActivity;
import cn.com.quanefen.tomato.utils.config.AppConstant;
import standin.server.TomatoServer;

import static cn.com.quanefen.tomato.AppSteps.choosePhoto;
import static cn.com.quanefen.tomato.AppSteps.idleFor;
import static cn.com.quanefen.tomato.AppSteps.nextStarted;
import static cn.com.quanefen.tomato.AppSteps.open;
import static cn.com.quanefen.tomato.AppSteps.server;
import static cn.com.quanefen.tomato.AppSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FilmOverviewActivityTest {

    @Before
    public void setUp() {
        server();
    }

    /** M6: a news film with a 1000 s phone song, three photos and a 12 s clip cut to 4 s in its crop screen; cover and
     *  logo chosen and cropped; complete refused without a name, then with one the film is saved finished, the clip
     *  and the song cut (to 4 s and 900 s), sync uploads its elements to the storage, and the build, polled from My
     *  videos, is finished. */
    @Test
    public void overviewSavesSubmitsAndBuildFinishes() throws Exception {
        MediaRows media = MediaRows.install();
        for (int c : new int[]{Color.RED, Color.GREEN, Color.BLUE}) {
            media.add("images", FilmSteps.photo("p.jpg", 640, 360, c), "Camera", 640, 360, 0, "p");
        }
        // A real 12 s test video, and a 1000 s tone at 8 kHz and 8 kbit/s, both generated through
        // ffmpeg so the cuts can be measured. The song row declares 1000000 ms to match.
        media.add("video", FilmSteps.ffmpeg("clip.mp4", "-f", "lavfi", "-i", "testsrc=size=160x120:duration=12", "-f", "lavfi",
                "-i", "sine=duration=12", "-c:v", "libx264", "-preset", "ultrafast"), "Movies", 160, 120, 12000, "clip");
        media.add("audio", FilmSteps.ffmpeg("long.mp3", "-f", "lavfi", "-i", "sine=sample_rate=8000:duration=1000", "-b:a", "8k"),
                "music", 0, 0, 1000000, "Long Song");
        final FilmMusicActivity music = open(FilmSteps.pickTemplate(R.id.ll_film_type_05, "新闻快讯"), FilmMusicActivity.class);
        // The recommended list must load before the local tab is opened.
        waitFor("music listed", () -> ((ListView) music.findViewById(R.id.listView)).getCount() > 0);
        music.findViewById(R.id.category_main_tab_local_music).performClick();
        waitFor("local tab", () -> ((ViewGroup) music.findViewById(R.id.fl_layout)).getChildCount() == 2);
        ListView local = (ListView) ((ViewGroup) music.findViewById(R.id.fl_layout)).getChildAt(1).findViewById(R.id.listView);
        // The only local song, 1000 s long, becomes the film's music and starts the formal editor.
        local.getAdapter().getView(0, null, local).findViewById(R.id.rl_root).performClick();
        FilmFormalEditActivity formal = open(nextStarted(music), FilmFormalEditActivity.class);
        // Three photos become elements 0 to 2, and the clip becomes element 3.
        FilmSteps.addPhotos(formal, 3);
        FilmCropVideoActivity crop = FilmSteps.clip(formal);
        TextView span = (TextView) crop.findViewById(R.id.tv_video_crop_time_start_end_bg);
        // The right slider is touched first, then the minus button is held so the span shrinks
        // step by step.
        press(crop.findViewById(R.id.iv_video_crop_slider_R), MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP);
        View minus = crop.findViewById(R.id.Fine_Tuning_Button_Left);
        press(minus, MotionEvent.ACTION_DOWN);
        // Idles 100 ms at a time, at most 200 times (20 s), until the span text reads 0 to 4 s,
        // then releases the button.
        for (int i = 0; i < 200 && !"00.0~04.0".equals(span.getText().toString()); i++) {
            idleFor(100);
        }
        press(minus, MotionEvent.ACTION_UP);
        crop.findViewById(R.id.btn_sure).performClick();
        FilmElementBean clip = AppConstant.filmBean.filmElementBeans.get(3);
        // The cut length for ffmpeg is kept as the string "4.0".
        assertEquals("4.0", clip.cropVideoDurationTimeForFFmpeg);
        formal.findViewById(R.id.rv_title_right).performClick();
        FilmOverviewActivity overview = open(nextStarted(formal), FilmOverviewActivity.class);

        // choosePhoto fills the cover and then the logo through the views with these ids.
        choosePhoto(overview, R.id.ll_add_film_cover);
        choosePhoto(overview, R.id.ll_add_film_logo);
        assertEquals(1, AppConstant.filmBean.endElementBean.filmCoverInfo.size());
        // The logo element's media type is png.
        assertEquals("png", AppConstant.filmBean.endElementBean.userLogoInfo.get(0).mediaType);

        // Complete without a name shows a refusing dialog.
        overview.findViewById(R.id.btn_complete).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        ((EditText) overview.findViewById(R.id.et_mv_name)).setText("夏天");
        overview.findViewById(R.id.btn_complete).performClick();
        // The film id is captured for the database lookups after the screen finishes.
        final String filmId = AppConstant.filmBean.filmId;
        // Saving runs in the background, and the screen finishing marks its end.
        waitFor("film saved", () -> overview.isFinishing());
        FilmBean saved = DBUtil.getFilmByFilmId(overview, filmId);
        // isFinished 1 marks a finished film, as opposed to a draft.
        assertEquals(1, saved.isFinished);
        assertEquals("夏天", saved.filmName);
        // The 1000 s song is stored cut to 900 s, with its length kept as the string "900".
        assertEquals("900", DBUtil.getFilmMusicByMusicId(overview, saved.filmMusicId).filmMusicLength);

        Application app = RuntimeEnvironment.getApplication();
        // Completion started SyncService through the application. Robolectric only records that
        // start, so the test takes the intent and runs create and startCommand itself.
        Intent sync = shadowOf(app).getNextStartedService();
        Robolectric.buildService(SyncService.class, sync).create().startCommand(0, 1);
        // Storage keys are the user id, filmElement and the element id with the file's extension.
        // The song goes under the fixed prefix shown and filmMusic.
        final String photo = AppConstant.currentUserId + "/filmElement/" + AppConstant.filmBean.filmElementBeans.get(0).filmElementId + ".jpg";
        final String cut = AppConstant.currentUserId + "/filmElement/" + clip.filmElementId + ".mp4";
        final String song = "00000000-0000-0000-0000-000000000000/filmMusic/" + saved.filmMusicId + ".mp3";
        // Uploads run off the main thread, so the server state is polled until all three keys
        // exist.
        waitFor("elements uploaded", () -> TomatoServer.state().contains(photo) && TomatoServer.state().contains(cut)
                && TomatoServer.state().contains(song));
        // The stored clip must last 4 s within 0.3 s and the song 900 s within 1 s, so the cutting
        // is checked and not just the upload.
        assertEquals(4, FilmSteps.seconds(FilmSteps.stored(cut)), 0.3);
        assertEquals(900, FilmSteps.seconds(FilmSteps.stored(song)), 1);
        // Up to 30 rounds of a 500 ms sleep, a My videos tap and 500 ms of idling, about 30 s in
        // all, wait for buildStatus to become 1.
        for (int i = 0; i < 30 && DBUtil.getFilmByFilmId(overview, filmId).buildStatus != 1; i++) {
            Thread.sleep(500);
            FilmSteps.home.findViewById(R.id.rv_menu_video).performClick();
            idleFor(500);
        }
        assertEquals(1, DBUtil.getFilmByFilmId(overview, filmId).buildStatus);
    }

    /** Touches a view with the given actions, as a finger does. */
    private static void press(View view, int... actions) {
        for (int action : actions) {
            // Every event has time 0 and position (0,0); only the action differs between them.
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
        }
    }

    /** M6: the logo popup, which no screen starts, started by its intent on the overview: the picked photo, as the
     *  system's crop leaves it, becomes the film's logo. */
    @Test
    public void logoPopupStartedByItsIntent() throws Exception {
        MediaRows media = MediaRows.install();
        for (int c : new int[]{Color.RED, Color.GREEN, Color.BLUE}) {
            media.add("images", FilmSteps.photo("p.jpg", 640, 360, c), "Camera", 640, 360, 0, "p");
        }
        // Three photos and the formal editor bring the flow to the overview, whose context starts
        // the popup.
        FilmFormalEditActivity formal = FilmSteps.formal(R.id.ll_film_type_02, "时光相册");
        FilmSteps.addPhotos(formal, 3);
        formal.findViewById(R.id.rv_title_right).performClick();
        FilmOverviewActivity overview = open(nextStarted(formal), FilmOverviewActivity.class);

        SelectLogoPopupWindowActivity popup = Robolectric.buildActivity(SelectLogoPopupWindowActivity.class,
                new Intent(overview, SelectLogoPopupWindowActivity.class)).setup().get();
        // Pick photo starts a request for a picture, whose result is faked with a file URI of a
        // 300x300 photo.
        popup.findViewById(R.id.btn_pick_photo).performClick();
        ShadowActivity shadow = shadowOf(popup);
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(new File(FilmSteps.photo("logo.jpg", 300, 300, Color.YELLOW)))));
        // The popup answers the pick by starting the system crop action.
        Intent crop = shadow.getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        Bitmap cropped = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        // The crop's output is written as tempFilmLogo.png in external storage, where the popup
        // then reads it. Only after that is the crop's result delivered, with an empty intent.
        try (FileOutputStream out = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), "tempFilmLogo.png"))) {
            cropped.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadow.receiveResult(crop, Activity.RESULT_OK, new Intent());
        // On the crop's result, the popup finishes and sets the film's logo.
        assertTrue(popup.isFinishing());
        FilmElementBean logo = AppConstant.filmBean.endElementBean.userLogoInfo.get(0);
        assertEquals("png", logo.mediaType);
        // The logo's originalFilePath names a file that exists.
        assertTrue(new File(logo.originalFilePath).exists());
    }

    /** An album over its element limit (a shorter song chosen after its photos) keeps its first elements, those the
     *  formal part does not mark as left out. */
    @Test
    public void albumOverLimitKeepsItsFirstElements() throws Exception {
        MediaRows media = MediaRows.install();
        for (int i = 0; i < 8; i++) {
            // Eight 64x36 photos with red values 0, 30, …, 210, so each is distinct.
            media.add("images", FilmSteps.photo("p.jpg", 64, 36, Color.rgb(30 * i, 0, 0)), "Camera", 64, 36, 0, "p");
        }
        final FilmMusicActivity music = open(FilmSteps.pickTemplate(R.id.ll_film_type_02, "时光相册"), FilmMusicActivity.class);
        final ListView songs = (ListView) music.findViewById(R.id.listView);
        // The recommended list must have loaded before next and before it is scanned below.
        waitFor("music listed", () -> songs.getCount() > 2);
        // Next with the preselected music opens the formal editor, where all eight photos are
        // added.
        music.findViewById(R.id.rv_title_right).performClick();
        FilmSteps.addPhotos(open(nextStarted(music), FilmFormalEditActivity.class), 8);
        java.util.List<String> ids = new java.util.ArrayList<>();
        // The first seven element ids are the ones the saved film must keep.
        for (int i = 0; i < 7; i++) {
            ids.add(AppConstant.filmBean.filmElementBeans.get(i).filmElementId);
        }
        // Finds the row whose name matches the literal and taps it, which returns to the formal
        // editor.
        for (int i = 0; i < songs.getCount(); i++) {
            View row = songs.getAdapter().getView(i, null, songs);
            if ("午后".equals(((TextView) row.findViewById(R.id.tv_music_name)).getText().toString())) {
                row.findViewById(R.id.rl_root).performClick();
            }
        }
        FilmFormalEditActivity formal = open(nextStarted(music), FilmFormalEditActivity.class);
        // The shorter song lowers the element limit to 7, one below the eight photos.
        assertEquals(7, AppConstant.filmBean.maxElementsize);
        formal.findViewById(R.id.rv_title_right).performClick();
        final FilmOverviewActivity overview = open(nextStarted(formal), FilmOverviewActivity.class);
        ((EditText) overview.findViewById(R.id.et_mv_name)).setText("长相册");
        overview.findViewById(R.id.btn_complete).performClick();
        waitFor("film saved", () -> overview.isFinishing());
        FilmBean saved = DBUtil.getFilmByFilmId(overview, AppConstant.filmBean.filmId);
        java.util.List<String> kept = new java.util.ArrayList<>();
        for (FilmElementBean e : saved.toFilmElementBean(overview)) {
            kept.add(e.filmElementId);
        }
        // The saved film's elements are exactly the first seven, in order, so the eighth is
        // dropped.
        assertEquals(ids, kept);
    }

    /** Opened with no film being made, as after the process was restored, the overview closes. */
    @Test
    public void withoutAFilmTheOverviewCloses() {
        // With no film in progress, the overview finishes itself during setup.
        AppConstant.filmBean = null;
        assertTrue(Robolectric.buildActivity(FilmOverviewActivity.class).setup().get().isFinishing());
    }
}
