/*
 * Drives the crop screens from the formal edit screen over media that MediaRows provides: one red
 * photo and a 20-second clip with seven preset frames. A photo, then a text, then a clip are each
 * cropped, saved and reopened from the edit grid. The checks read the results back from
 * AppConstant.filmBean, whose filmElementBeans grows by one element per save (indexes 0, 1 and 2).
 * They also check the files written under the user's folder. The steps depend on this order, since
 * the grid positions tapped later are those indexes.
 */
package cn.com.quanefen.tomato.ui.film.film_crop;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;

import cn.com.quanefen.tomato.R;
import cn.com.quanefen.tomato.model.bean.FilmElementBean;
import cn.com.quanefen.tomato.ui.film.FilmSteps;
import cn.com.quanefen.tomato.ui.film.MediaRows;
import cn.com.quanefen.tomato.ui.film.film_crop.activity.FilmCropPhotoActivity;
import cn.com.quanefen.tomato.ui.film.film_crop.activity.FilmCropTextActivity;
import cn.com.quanefen.tomato.ui.film.film_crop.activity.FilmCropVideoActivity;
import cn.com.quanefen.tomato.ui.film.film_edit.activity.FilmFormalEditActivity;
import cn.com.quanefen.tomato.utils.config.AppConstant;

import static cn.com.quanefen.tomato.AppSteps.idleFor;
import static cn.com.quanefen.tomato.AppSteps.nextStarted;
import static cn.com.quanefen.tomato.AppSteps.open;
import static cn.com.quanefen.tomato.AppSteps.server;
import static cn.com.quanefen.tomato.AppSteps.tap;
import static cn.com.quanefen.tomato.AppSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FilmCropActivitiesTest {

    @Before
    public void setUp() {
        server();
    }

    /**
     * Subtitle and caption rows share one row layout. Both are reached as child i of their list
     * container, then its et_subtitles field.
     */
    private static EditText row(FilmCropVideoActivity crop, int list, int i) {
        return (EditText) ((ViewGroup) crop.findViewById(list)).getChildAt(i).findViewById(R.id.et_subtitles);
    }

    /** M5: a photo rotated and saved with its subtitle and a longer caption, both shown again when edited; a text
     *  refusing an emoji, also as its first character; a clip cut with its seven frames
     *  taken along it, the accompaniment chosen, a subtitle and a caption, each shown once when edited again. */
    @Test
    public void photoTextAndVideoCropped() throws Exception {
        MediaRows media = MediaRows.install();
        media.add("images", FilmSteps.photo("a.jpg", 640, 360, Color.RED), "Camera", 640, 360, 0, "a");
        String trip = FilmSteps.file("trip.mp4");
        media.add("video", trip, "Movies", 640, 360, 20000, "trip");
        // Frame i sits at (i × 20/7 + 1) seconds, given in microseconds, which spreads seven
        // frames over the 20-second clip. For example, i = 0 gives 1,000,000 and i = 3 gives
        // 9,571,428 after truncation. The 20.0 matches the 20000 ms duration added above.
        for (int i = 0; i < 7; i++) {
            ShadowMediaMetadataRetriever.addFrame(trip, (long) ((i * (20.0 / 7) + 1) * 1000 * 1000),
                    Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888));
        }
        FilmFormalEditActivity formal = FilmSteps.formal(R.id.ll_film_type_02, "时光相册");
        final GridView picker = (GridView) formal.findViewById(R.id.gv_element);
        // The picker must list exactly one item, the one photo, before position 0 can be tapped.
        waitFor("photos listed", () -> picker.getAdapter() != null && picker.getAdapter().getCount() == 1);

        tap(picker, 0);
        FilmCropPhotoActivity photo = open(nextStarted(formal), FilmCropPhotoActivity.class);
        // Lets the photo load on the main looper before the rotate button is pressed.
        idleFor(300);
        photo.findViewById(R.id.iv_crop_right90).performClick();
        ((EditText) photo.findViewById(R.id.et_subtitles)).setText("小路");
        ((EditText) photo.findViewById(R.id.et_subtitles_bar)).setText("第一天");
        photo.findViewById(R.id.iv_c_length_add).performClick();
        photo.findViewById(R.id.btn_sure).performClick();
        FilmElementBean saved = AppConstant.filmBean.filmElementBeans.get(0);
        assertEquals("小路", saved.desc1.get(0).txt);
        assertEquals("第一天", saved.desc1.get(1).txt);
        // desc1 holds the subtitle at index 0 and the caption at index 1; the length button
        // changed the caption's timeLength, which is asserted as "3".
        assertEquals("3", saved.desc1.get(1).timeLength);
        assertNotEquals("0", saved.mAdjustParam.rotateScale);
        // The cropped image is written as <elementEditId>.jpgcz in the current user's folder under
        // TOMATO_FILE_PATH_SDCARD.
        assertTrue(new File(AppConstant.TOMATO_FILE_PATH_SDCARD + AppConstant.currentUserId + "/" + saved.elementEditId + ".jpgcz").exists());

        // Grid position 0 is the photo just saved, so its crop screen opens refilled from the
        // saved element.
        tap((AdapterView<?>) formal.findViewById(R.id.dynamic_grid), 0);
        photo = open(nextStarted(formal), FilmCropPhotoActivity.class);
        assertEquals("小路", ((EditText) photo.findViewById(R.id.et_subtitles)).getText().toString());
        assertEquals("第一天", ((EditText) photo.findViewById(R.id.et_subtitles_bar)).getText().toString());

        formal.findViewById(R.id.category_main_tab_text).performClick();
        formal.findViewById(R.id.rl_style_2_line).performClick();
        FilmCropTextActivity text = open(nextStarted(formal), FilmCropTextActivity.class);
        EditText words = (EditText) text.findViewById(R.id.et_text_desc);
        words.getText().insert(0, "\uD83D\uDE00");
        assertEquals("", words.getText().toString());
        words.setText("晴天");
        words.setSelection(words.length());
        // The same emoji inserted after existing text is dropped as well, leaving "晴天" unchanged.
        words.getText().insert(words.getSelectionEnd(), "\uD83D\uDE00");
        assertEquals("晴天", words.getText().toString());
        text.findViewById(R.id.btn_sure).performClick();
        assertEquals("晴天", AppConstant.filmBean.filmElementBeans.get(1).desc1.get(0).txt);

        FilmCropVideoActivity clip = FilmSteps.clip(formal);
        clip.findViewById(R.id.iv_org_sound_switch).performClick();
        clip.findViewById(R.id.ll_add_subtitles_area).performClick();
        row(clip, R.id.ll_tv_subtitles_area_list, 0).setText("上车");
        clip.findViewById(R.id.ll_add_caption_area).performClick();
        row(clip, R.id.ll_tv_caption_area_list, 0).setText("出发");
        clip.findViewById(R.id.btn_sure).performClick();
        final FilmElementBean cut = AppConstant.filmBean.filmElementBeans.get(2);
        assertEquals("mp4", cut.mediaType);
        // The test expects "2" as originalSound after one press of the original-sound switch.
        assertEquals("2", cut.originalSound);
        assertEquals("上车", cut.desc1.get(0).txt);
        assertEquals("出发", cut.desc1.get(1).txt);
        // A 20-second clip saved by the crop screen gives a 10.0-second crop, within 0.01.
        assertEquals(10.0, Double.parseDouble(cut.cropVideoDurationTime), 0.01);
        // Frames are written in the background, so the test polls for files named
        // <filmElementId><i>.mp4vfcz, for i from 0 to 6.
        waitFor("seven frames", () -> {
            for (int i = 0; i < 7; i++) {
                if (!new File(AppConstant.TOMATO_FILE_PATH_SDCARD + AppConstant.currentUserId + "/" + cut.filmElementId + i + ".mp4vfcz").exists()) {
                    return false;
                }
            }
            return true;
        });

        tap((AdapterView<?>) formal.findViewById(R.id.dynamic_grid), 2);
        clip = open(nextStarted(formal), FilmCropVideoActivity.class);
        // Reopened, the clip shows one subtitle row. The caption rows equal desc1's size minus its
        // one subtitle entry, so each entry appears once and none is duplicated.
        assertEquals(1, ((ViewGroup) clip.findViewById(R.id.ll_tv_subtitles_area_list)).getChildCount());
        assertEquals(cut.desc1.size() - 1, ((ViewGroup) clip.findViewById(R.id.ll_tv_caption_area_list)).getChildCount());
        assertEquals("出发", row(clip, R.id.ll_tv_caption_area_list, 0).getText().toString());
    }
}
