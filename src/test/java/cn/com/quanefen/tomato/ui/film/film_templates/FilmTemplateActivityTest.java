/*
 * Follows the album path from Home to the template list, its preview player and the music step,
 * checking what each stage leaves in the views, the database and AppConstant. The list is filled
 * from the server in the background, so the test polls with waitFor until both templates are in
 * the adapter. All later steps then work on row 1. The same row view serves two taps. The preview
 * tap starts FilmTemplatePlayerActivity with the template id. The item click starts
 * FilmMusicActivity and records the choice in AppConstant.filmBean and in a new film row.
 */
package cn.com.quanefen.tomato.ui.film.film_templates;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import cn.com.quanefen.tomato.R;
import cn.com.quanefen.tomato.database.sqlite.DBUtil;
import cn.com.quanefen.tomato.ui.film.film_music.activity.FilmMusicActivity;
import cn.com.quanefen.tomato.ui.film.film_templates.activity.FilmTemplateActivity;
import cn.com.quanefen.tomato.ui.film.film_templates.activity.FilmTemplatePlayerActivity;
import cn.com.quanefen.tomato.ui.home.HomeActivity;
import cn.com.quanefen.tomato.utils.config.AppConstant;

import static cn.com.quanefen.tomato.AppSteps.answer;
import static cn.com.quanefen.tomato.AppSteps.home;
import static cn.com.quanefen.tomato.AppSteps.nextStarted;
import static cn.com.quanefen.tomato.AppSteps.open;
import static cn.com.quanefen.tomato.AppSteps.server;
import static cn.com.quanefen.tomato.AppSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FilmTemplateActivityTest {

    @Before
    public void setUp() {
        server();
    }

    /** M1: Home's album menu opens the template screen; types and templates are downloaded into the DB and listed;
     *  the help page is asked for with this device's system and version; the preview opens the player, which plays
     *  on mobile data once its notice is accepted; a picked template goes on to music. */
    @Test
    public void templatesDownloadedPreviewedAndPicked() throws Exception {
        HomeActivity home = home();
        home.findViewById(R.id.ll_film_type_02).performClick();
        final FilmTemplateActivity screen = open(nextStarted(home), FilmTemplateActivity.class);
        final ListView list = (ListView) screen.findViewById(R.id.list_view);
        // The wait is for exactly two items, the same count then checked in the database under
        // "FTU001".
        waitFor("templates listed", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        assertEquals(2, DBUtil.getFilmTemplateByFTU(screen, "FTU001").size());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.gv_type).getVisibility());
        // The help URL must carry APPOS=Android and contain no "%", so the device values sit in
        // the query without percent-escaping.
        String help = shadowOf((WebView) screen.findViewById(R.id.wv_help)).getLastLoadedUrl();
        assertTrue(help, help.contains("APPOS=Android") && !help.contains("%"));

        // getView builds a fresh row for position 1, so the taps below go through the adapter's
        // own listeners without a laid-out list.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("旅行日记", ((TextView) row.findViewById(R.id.tv_template)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_flag_text2).getVisibility());
        row.findViewById(R.id.iv_template).performClick();
        Intent preview = nextStarted(screen);
        assertEquals("1002", preview.getStringExtra("templateId"));
        FilmTemplatePlayerActivity player = open(preview, FilmTemplatePlayerActivity.class);
        // The video path is checked only after the notice is accepted; it ends in the picked id,
        // 1002, under /filmTemplate/.
        waitFor("the mobile data notice", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(shadowOf((VideoView) player.findViewById(R.id.buffer)).getVideoPath().endsWith("/filmTemplate/1002.mp4"));

        // Position 1 and id 1 match the row built above. Unlike the image tap, the item click
        // moves on to music and records the template.
        list.performItemClick(row, 1, 1);
        Intent music = nextStarted(screen);
        assertEquals(FilmMusicActivity.class.getName(), music.getComponent().getClassName());
        assertEquals("1002", AppConstant.filmBean.filmTemplateId);
        // Exactly one film for the current user shows that the pick created a single film row.
        assertTrue(DBUtil.getFilmByUserId(screen, AppConstant.currentUserId).size() == 1);
    }
}
