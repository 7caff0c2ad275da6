/*
 * Fills the opening part of a movie slot by slot and checks each slot's element. It reaches the
 * opening editor through the template and music screens. For each grid slot it taps the slot,
 * opens the media store screen that slot starts, and uses pick to follow a tapped item into its
 * crop screen. The photo crop's result is delivered back to the store by hand with receiveResult,
 * as Robolectric does not return activity results on its own. Each slot writes to the same index
 * of AppConstant.filmBean.filmElementBeans, so slot order and list order match.
 */
package cn.com.quanefen.tomato.ui.film.film_edit;

import android.app.Activity;
import android.graphics.Color;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import cn.com.quanefen.tomato.R;
import cn.com.quanefen.tomato.model.bean.FilmElementBean;
import cn.com.quanefen.tomato.ui.film.FilmSteps;
import cn.com.quanefen.tomato.ui.film.MediaRows;
import cn.com.quanefen.tomato.ui.film.film_crop.activity.FilmCropPhotoActivity;
import cn.com.quanefen.tomato.ui.film.film_crop.activity.FilmCropTextActivity;
import cn.com.quanefen.tomato.ui.film.film_crop.activity.FilmCropVideoActivity;
import cn.com.quanefen.tomato.ui.film.film_edit.activity.FilmFormalEditActivity;
import cn.com.quanefen.tomato.ui.film.film_edit.activity.FilmOpeningEditActivity;
import cn.com.quanefen.tomato.ui.film.film_edit.popupwindow.MediaStoreActivity;
import cn.com.quanefen.tomato.ui.film.film_music.activity.FilmMusicActivity;
import cn.com.quanefen.tomato.utils.config.AppConstant;

import static cn.com.quanefen.tomato.AppSteps.idleFor;
import static cn.com.quanefen.tomato.AppSteps.nextStarted;
import static cn.com.quanefen.tomato.AppSteps.open;
import static cn.com.quanefen.tomato.AppSteps.server;
import static cn.com.quanefen.tomato.AppSteps.tap;
import static cn.com.quanefen.tomato.AppSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FilmOpeningEditActivityTest {

    @Before
    public void setUp() {
        server();
    }

    /** A picked item in the media store screen: the crop screen it starts, handed its result on return. */
    private static <A extends Activity> A pick(final MediaStoreActivity store, int position, Class<A> crop) throws Exception {
        final GridView grid = (GridView) store.findViewById(R.id.gv_element);
        // Waits until the adapter exists and has more than position rows, so the tap cannot fall
        // outside the list. Position 1, for example, needs at least two rows.
        waitFor("media listed", () -> grid.getAdapter() != null && grid.getAdapter().getCount() > position);
        tap(grid, position);
        // The store starts the crop screen for the tapped item, and open builds it from that
        // intent.
        return open(nextStarted(store), crop);
    }

    /** M3: the opening part of a movie: a photo cropped into slot 1, a too-short clip refused and a long one cut
     *  with its line into slot 2, the text slot written; then on to the formal part. */
    @Test
    public void openingSlotsFilledFromMediaStore() throws Exception {
        MediaRows media = MediaRows.install();
        media.add("images", FilmSteps.photo("a.jpg", 640, 360, Color.BLUE), "Camera", 640, 360, 0, "a");
        // Two clips of 8 s and 2 s are declared, one long enough for the slot and one that the
        // slot refuses.
        media.add("video", FilmSteps.file("long.mp4"), "Movies", 640, 360, 8000, "long");
        media.add("video", FilmSteps.file("short.mp4"), "Movies", 640, 360, 2000, "short");
        // Template screen, then music taken, then the opening editor, each built from the intent
        // the previous screen started.
        FilmOpeningEditActivity opening = open(FilmSteps.takeMusic(open(FilmSteps.pickTemplate(R.id.ll_film_type_03, "开场秀"),
                FilmMusicActivity.class)), FilmOpeningEditActivity.class);
        // This template has three opening slots, filled below in order as photo, clip and text.
        assertEquals(3, AppConstant.filmBean.filmOpeningElementCount);
        AdapterView<?> grid = (AdapterView<?>) opening.findViewById(R.id.dynamic_grid);

        tap(grid, 0);
        MediaStoreActivity store = open(nextStarted(opening), MediaStoreActivity.class);
        // Position 0 of the image tab is the only photo.
        FilmCropPhotoActivity photo = pick(store, 0, FilmCropPhotoActivity.class);
        // Idles so the crop screen finishes loading the photo before it is confirmed.
        idleFor(300);
        photo.findViewById(R.id.btn_sure).performClick();
        // Hands the photo crop's result back to the store as the answer to the request it started.
        // The store then finishes.
        shadowOf(store).receiveResult(shadowOf(store).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                shadowOf(photo).getResultIntent());
        assertTrue(store.isFinishing());
        FilmElementBean first = AppConstant.filmBean.filmElementBeans.get(0);
        assertTrue(first.isHaveFilmElement);
        // The cropped photo is saved as .jpgcz, named by the element's elementEditId, in the
        // user's folder.
        assertTrue(new File(AppConstant.TOMATO_FILE_PATH_SDCARD + AppConstant.currentUserId + "/" + first.elementEditId + ".jpgcz").exists());

        tap(grid, 1);
        store = open(nextStarted(opening), MediaStoreActivity.class);
        // Switches the store to its video tab, which reuses the same grid.
        store.findViewById(R.id.category_main_tab_video).performClick();
        final GridView clips = (GridView) store.findViewById(R.id.gv_element);
        waitFor("clips listed", () -> clips.getAdapter().getCount() == 2);
        tap(clips, 0);
        // Tapping clip row 0 is refused with a dialog, while row 1 below opens the crop screen.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        FilmCropVideoActivity clip = pick(store, 1, FilmCropVideoActivity.class);
        ((EditText) clip.findViewById(R.id.et_photo_desc)).setText("出发");
        // Confirming puts the clip into slot 2, element index 1, with mediaType mp4 and the
        // entered line as its first desc1 entry.
        clip.findViewById(R.id.btn_sure).performClick();
        FilmElementBean second = AppConstant.filmBean.filmElementBeans.get(1);
        assertEquals("mp4", second.mediaType);
        assertEquals("出发", second.desc1.get(0).txt);

        // The text slot starts the text crop screen directly, without the media store.
        tap(grid, 2);
        FilmCropTextActivity text = open(nextStarted(opening), FilmCropTextActivity.class);
        ((EditText) text.findViewById(R.id.et_text_desc)).setText("我们的夏天");
        text.findViewById(R.id.btn_sure).performClick();
        assertEquals("我们的夏天", AppConstant.filmBean.filmElementBeans.get(2).desc1.get(0).txt);

        // With all three slots filled, next starts the formal-part editor.
        opening.findViewById(R.id.rv_title_right).performClick();
        assertEquals(FilmFormalEditActivity.class.getName(), nextStarted(opening).getComponent().getClassName());
    }
}
