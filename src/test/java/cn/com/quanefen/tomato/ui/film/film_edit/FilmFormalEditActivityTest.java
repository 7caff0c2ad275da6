/*
 * Exercises the formal-part editor with two photos and a clip. The test picks and crops them, adds
 * a text, reorders by dragging, deletes, and checks each step against both AppConstant.filmBean's
 * element list and the grid's adapter. FilmSteps helpers reach the editor and add elements. touch
 * feeds synthetic events to the grid so the drag runs through the grid's own touch handling. The
 * drag needs this order: a down event, the long-click that starts dragging, then move and up over
 * the target cell.
 */
package cn.com.quanefen.tomato.ui.film.film_edit;

import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.com.quanefen.tomato.R;
import cn.com.quanefen.tomato.model.bean.FilmElementBean;
import cn.com.quanefen.tomato.ui.film.FilmSteps;
import cn.com.quanefen.tomato.ui.film.MediaRows;
import cn.com.quanefen.tomato.ui.film.film_crop.activity.FilmCropTextActivity;
import cn.com.quanefen.tomato.ui.film.film_edit.activity.FilmFormalEditActivity;
import cn.com.quanefen.tomato.ui.film.film_overview.activity.FilmOverviewActivity;
import cn.com.quanefen.tomato.utils.config.AppConstant;

import static cn.com.quanefen.tomato.AppSteps.idleFor;
import static cn.com.quanefen.tomato.AppSteps.nextStarted;
import static cn.com.quanefen.tomato.AppSteps.open;
import static cn.com.quanefen.tomato.AppSteps.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FilmFormalEditActivityTest {

    @Before
    public void setUp() {
        server();
    }

    /**
     * Sends one touch event to view at the centre of the cell at, computed from at's left and top
     * plus half its width and height. For example, a 100x50 cell at (200,0) gives the point
     * (250,25). The coordinates are in view's own space, so at must be one of its children.
     */
    private static void touch(View view, int action, View at) {
        MotionEvent e = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action,
                at.getLeft() + at.getWidth() / 2f, at.getTop() + at.getHeight() / 2f, 0);
        view.dispatchTouchEvent(e);
        // Returned to MotionEvent's pool once dispatched, since obtain draws from that pool.
        e.recycle();
    }

    /** M4: the formal part of an album: next refused while empty; two photos and a clip picked and cropped, a text
     *  added, the list laid out again; the first photo dragged behind the second, the text deleted; then on to the
     *  overview. */
    @Test
    public void formalElementsPickedReorderedDeleted() throws Exception {
        MediaRows media = MediaRows.install();
        media.add("images", FilmSteps.photo("a.jpg", 640, 360, Color.RED), "Camera", 640, 360, 0, "a");
        media.add("images", FilmSteps.photo("b.jpg", 360, 640, Color.GREEN), "Camera", 360, 640, 0, "b");
        media.add("video", FilmSteps.file("c.mp4"), "Movies", 640, 360, 6000, "c");
        FilmFormalEditActivity formal = FilmSteps.formal(R.id.ll_film_type_02, "时光相册");

        // Next with no elements is refused with a dialog.
        formal.findViewById(R.id.rv_title_right).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();

        // Two photos become elements 0 and 1.
        FilmSteps.addPhotos(formal, 2);
        // Picks the clip and confirms its crop screen as opened, making it element 2.
        FilmSteps.clip(formal).findViewById(R.id.btn_sure).performClick();
        // The text tab and then a text style start the text crop screen.
        formal.findViewById(R.id.category_main_tab_text).performClick();
        formal.findViewById(R.id.rl_style_2_line).performClick();
        FilmCropTextActivity text = open(nextStarted(formal), FilmCropTextActivity.class);
        ((EditText) text.findViewById(R.id.et_text_desc)).setText("那年夏天");
        text.findViewById(R.id.btn_sure).performClick();
        // Two photos, the clip and the text make four elements, with the text last at index 3.
        assertEquals(4, AppConstant.filmBean.filmElementBeans.size());
        assertEquals("text", AppConstant.filmBean.filmElementBeans.get(3).mediaType);

        final GridView grid = (GridView) formal.findViewById(R.id.dynamic_grid);
        // Idles so the grid lays out its children, which the getChildAt calls below need.
        idleFor(100);
        // The id of the first photo, kept to follow it through the drag.
        String first = AppConstant.filmBean.filmElementBeans.get(0).filmElementId;
        touch(grid, MotionEvent.ACTION_DOWN, grid.getChildAt(0));
        // The long-click is called directly, between down and move, to start dragging cell 0.
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(0), 0, 0);
        touch(grid, MotionEvent.ACTION_MOVE, grid.getChildAt(1));
        // Releasing over cell 1 swaps the two photos, so the dragged one is now adapter item 1.
        touch(grid, MotionEvent.ACTION_UP, grid.getChildAt(1));
        assertEquals(first, ((FilmElementBean) grid.getAdapter().getItem(1)).filmElementId);

        // Deletes cell 3, the text, and both the element list and the adapter shrink to three.
        grid.getChildAt(3).findViewById(R.id.iv_delete).performClick();
        assertEquals(3, AppConstant.filmBean.filmElementBeans.size());
        assertEquals(3, grid.getAdapter().getCount());

        formal.findViewById(R.id.rv_title_right).performClick();
        assertEquals(FilmOverviewActivity.class.getName(), nextStarted(formal).getComponent().getClassName());
        // The new order carries into the shared element list that the overview receives.
        assertEquals(first, AppConstant.filmBean.filmElementBeans.get(1).filmElementId);
    }
}
