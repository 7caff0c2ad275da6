/*
 * Checks the drafts list reached from the home screen. A one-photo album is left unfinished, and a
 * film made a minute earlier with status 0 is listed as in making. drafts() opens the list through
 * the home entry each time. row() builds a row view straight from the adapter, so clicks on its
 * buttons run the adapter's listeners. The steps run in order: cancel a delete, continue the draft
 * into its template, then reopen the list and delete the draft.
 */
package cn.com.quanefen.tomato.ui.film.film_draft;

import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.com.quanefen.tomato.AppSteps;
import cn.com.quanefen.tomato.R;
import cn.com.quanefen.tomato.ui.film.FilmSteps;
import cn.com.quanefen.tomato.ui.film.MediaRows;
import cn.com.quanefen.tomato.ui.film.film_draft.activity.FilmDraftActivity;
import cn.com.quanefen.tomato.ui.film.film_templates.activity.FilmTemplateActivity;
import cn.com.quanefen.tomato.utils.config.AppConstant;

import static cn.com.quanefen.tomato.AppSteps.answer;
import static cn.com.quanefen.tomato.AppSteps.nextStarted;
import static cn.com.quanefen.tomato.AppSteps.open;
import static cn.com.quanefen.tomato.AppSteps.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FilmDraftActivityTest {

    @Before
    public void setUp() {
        server();
    }

    /**
     * Clicks the draft entry on FilmSteps.home and opens whatever activity that click started.
     */
    private static FilmDraftActivity drafts() throws Exception {
        FilmSteps.home.findViewById(R.id.ll_draft_root).performClick();
        return open(nextStarted(FilmSteps.home), FilmDraftActivity.class);
    }

    /**
     * A null convertView makes the adapter inflate a new row for the position, detached from the
     * ListView.
     */
    private static View row(FilmDraftActivity drafts, int position) {
        ListView list = (ListView) drafts.findViewById(R.id.listView);
        return list.getAdapter().getView(position, null, list);
    }

    /** M8: an album left after its first photo and a film in making are listed with their states; deleting the
     *  draft is first cancelled; continuing it reopens its template with its photo; then it is deleted. */
    @Test
    public void draftsListedContinuedDeleted() throws Exception {
        // One red photo in the Camera bucket gives the album picker a single item to add.
        MediaRows.install().add("images", FilmSteps.photo("a.jpg", 640, 360, Color.RED), "Camera", 640, 360, 0, "a");
        FilmSteps.addPhotos(FilmSteps.formal(R.id.ll_film_type_02, "时光相册"), 1);
        // The draft's id is kept so that continuing it can be checked to restore the same film.
        String draftId = AppConstant.filmBean.filmId;
        // The last argument, 0, gives the film the state the list shows as in making.
        AppSteps.film(FilmSteps.home, "制作中", System.currentTimeMillis() - 60000, 0);

        FilmDraftActivity drafts = drafts();
        assertEquals(2, ((ListView) drafts.findViewById(R.id.listView)).getAdapter().getCount());
        View draft = row(drafts, 0);
        // A draft with no name shows the input-film-name prompt in place of a name.
        assertEquals(drafts.getString(R.string.input_film_name), ((TextView) draft.findViewById(R.id.tv_film_name)).getText().toString());
        assertEquals(drafts.getString(R.string.continue_edit), ((TextView) draft.findViewById(R.id.tv_draft_status_edit)).getText().toString());
        assertEquals(View.VISIBLE, draft.findViewById(R.id.rl_film_draft).getVisibility());
        assertEquals(View.VISIBLE, row(drafts, 1).findViewById(R.id.rl_film_making_info).getVisibility());

        draft.findViewById(R.id.iv_draft_delete).performClick();
        // The negative answer cancels the delete, so both rows remain.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(2, ((ListView) drafts.findViewById(R.id.listView)).getAdapter().getCount());

        draft.findViewById(R.id.ll_draft_edit).performClick();
        // Continuing a draft closes the list and starts the template screen.
        assertTrue(drafts.isFinishing());
        FilmTemplateActivity template = open(nextStarted(drafts), FilmTemplateActivity.class);
        // The template opens in make_draft mode with AppConstant.filmBean restored to the draft:
        // the same id, its one photo and template "1001".
        assertEquals("make_draft", template.getIntent().getStringExtra("make_film_mode"));
        assertEquals(draftId, AppConstant.filmBean.filmId);
        assertEquals(1, AppConstant.filmBean.filmElementBeans.size());
        assertEquals("1001", AppConstant.filmBean.filmTemplateId);

        // The earlier list is finishing, so a fresh one is opened for the delete.
        drafts = drafts();
        row(drafts, 0).findViewById(R.id.iv_draft_delete).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        // The positive answer deletes the draft, leaving only the film in making.
        assertEquals(1, ((ListView) drafts.findViewById(R.id.listView)).getAdapter().getCount());
    }
}
