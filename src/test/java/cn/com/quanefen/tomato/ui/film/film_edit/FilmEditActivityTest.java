/*
 * Exercises the album editor and its crop screen under Robolectric with a media store filled by
 * MediaRows, and checks the editor restored after process death. The first test adds three
 * coloured photos and two 12-second clips, picks them from the grid, lets the editor cut the
 * playable clip and keep the broken one whole, moves through next to the crop and overview
 * screens, then forces a failed element download and a back press during next.
 * AppConstant.filmBean carries the picked elements between the screens and the assertions; the
 * restore test clears it so only the saved Bundle can rebuild the editor.
 */
package cn.com.quanefen.tomato.ui.film.film_edit;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import cn.com.quanefen.tomato.R;
import cn.com.quanefen.tomato.ui.film.FilmSteps;
import cn.com.quanefen.tomato.ui.film.MediaRows;
import cn.com.quanefen.tomato.ui.film.film_crop.activity.FilmCropActivity;
import cn.com.quanefen.tomato.ui.film.film_edit.activity.FilmEditActivity;
import cn.com.quanefen.tomato.ui.film.film_overview.activity.FilmOverviewActivity;
import cn.com.quanefen.tomato.utils.config.AppConstant;

import static cn.com.quanefen.tomato.AppSteps.back;
import static cn.com.quanefen.tomato.AppSteps.idleFor;
import static cn.com.quanefen.tomato.AppSteps.message;
import static cn.com.quanefen.tomato.AppSteps.nextStarted;
import static cn.com.quanefen.tomato.AppSteps.open;
import static cn.com.quanefen.tomato.AppSteps.server;
import static cn.com.quanefen.tomato.AppSteps.tap;
import static cn.com.quanefen.tomato.AppSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FilmEditActivityTest {

    @Before
    public void setUp() {
        // Run before each test, as in the other screen tests.
        server();
    }

    /** M9: the album editor, started by its intent on a new album: next refused while empty; three photos picked,
     *  the list laid out after each, and a 12 s clip, cut to its first 8 s; next prepares their crops and opens the
     *  crop screen, whose next saves the crop and opens the overview. A clip that can't be cut is kept whole; an
     *  element that can't be downloaded stops the next step with a message; back during the next step opens no crop. */
    @Test
    public void albumEditorAndCropScreens() throws Exception {
        MediaRows media = MediaRows.install();
        for (int c : new int[]{Color.RED, Color.GREEN, Color.BLUE}) {
            // Three 640x360 photos in red, green and blue; the clips both declare 12000 ms, one a
            // plain file, one a real 12 s test-pattern video with a sine tone made by ffmpeg.
            media.add("images", FilmSteps.photo("p.jpg", 640, 360, c), "Camera", 640, 360, 0, "p");
        }
        media.add("video", FilmSteps.file("broken.mp4"), "Movies", 160, 120, 12000, "broken");
        media.add("video", FilmSteps.ffmpeg("clip.mp4", "-f", "lavfi", "-i", "testsrc=size=160x120:duration=12", "-f", "lavfi",
                "-i", "sine=duration=12", "-c:v", "libx264", "-preset", "ultrafast"), "Movies", 160, 120, 12000, "clip");
        // Sets up the album of this type that the editor, started with an empty intent, works on.
        FilmSteps.formal(R.id.ll_film_type_02, "时光相册");
        FilmEditActivity edit = Robolectric.buildActivity(FilmEditActivity.class, new Intent()).setup().get();

        // With nothing picked, next shows a dialog instead of moving on.
        edit.findViewById(R.id.rv_title_right).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();

        final GridView photos = (GridView) edit.findViewById(R.id.gv_element);
        waitFor("photos listed", () -> photos.getAdapter() != null && photos.getAdapter().getCount() == 3);
        for (int i = 0; i < 3; i++) {
            tap(photos, i);
            idleFor(100);
        }
        // The three taps, with the looper idled between them, give three elements.
        assertEquals(3, AppConstant.filmBean.filmElementBeans.size());
        ((RadioGroup) edit.findViewById(R.id.rg_element)).check(R.id.rb_video);
        // Switching to videos reuses the grid; it lists the two clips.
        waitFor("clips listed", () -> photos.getAdapter().getCount() == 2);
        tap(photos, 0);
        final String dir = AppConstant.TOMATO_FILE_PATH_SDCARD + AppConstant.currentUserId + "/";
        // The clip is the fourth element (index 3) after the three photos; its cut copy ends in
        // ".mp4z" and must last 8 s, within 0.3 s.
        final String clip = dir + AppConstant.filmBean.filmElementBeans.get(3).filmElementId + ".mp4z";
        waitFor("clip cut", () -> new File(clip).exists());
        assertEquals(8, FilmSteps.seconds(clip), 0.3);
        // Over a second passes before each next click in this test.
        idleFor(1100);
        edit.findViewById(R.id.rv_title_right).performClick();
        FilmCropActivity crop = open(nextStarted(edit), FilmCropActivity.class);
        idleFor(300);
        crop.findViewById(R.id.iv_right).performClick();
        assertEquals(FilmOverviewActivity.class.getName(), nextStarted(crop).getComponent().getClassName());
        String editId = AppConstant.filmBean.filmElementBeans.get(0).filmElementId;
        // The crop of the first photo is saved as its element id plus "0.jpgcz".
        assertTrue(new File(dir + editId + "0.jpgcz").exists());

        tap(photos, 1);
        final File whole = new File(dir + AppConstant.filmBean.filmElementBeans.get(4).filmElementId + ".mp4z");
        // The broken clip becomes element 4; its copy keeping the file's 4096 bytes shows it was
        // stored uncut.
        waitFor("the broken clip kept whole", () -> whole.length() == 4096);

        File photo = new File(dir + editId + ".jpgz"), aside = new File(dir + "aside");
        // Moving the first photo's local copy aside makes its download fail on next; the download
        // view hides, the failure message shows, and the file is put back.
        assertTrue(photo.renameTo(aside));
        Thread.sleep(1100);
        edit.findViewById(R.id.rv_title_right).performClick();
        waitFor("the download failed", () -> edit.rl_download.getVisibility() == View.GONE);
        assertEquals(edit.getString(R.string.element_download_failed), message());
        assertTrue(aside.renameTo(photo));

        Thread.sleep(1100);
        edit.findViewById(R.id.rv_title_right).performClick();
        // Back right after next: about three seconds of idling later the editor is finishing and
        // no crop screen was started.
        back(edit);
        for (int i = 0; i < 3; i++) {
            Thread.sleep(1000);
            idleFor(100);
        }
        assertTrue(edit.isFinishing());
        assertNull(shadowOf(edit).getNextStartedActivity());
    }

    /** The editor recreated after its process was killed keeps the film it saved. */
    @Test
    public void restoredAfterTheProcessWasKilled() throws Exception {
        FilmSteps.formal(R.id.ll_film_type_02, "时光相册");
        ActivityController<FilmEditActivity> first = Robolectric.buildActivity(FilmEditActivity.class, new Intent()).setup();
        Bundle saved = new Bundle();
        // The saved Bundle is the only source left once filmBean is cleared, so equal photo counts
        // show the editor restored its film from it.
        first.saveInstanceState(saved);
        AppConstant.filmBean = null;
        FilmEditActivity again = Robolectric.buildActivity(FilmEditActivity.class, new Intent()).setup(saved).get();
        assertEquals(((TextView) first.get().findViewById(R.id.tv_photo_num)).getText().toString(),
                ((TextView) again.findViewById(R.id.tv_photo_num)).getText().toString());
    }
}
