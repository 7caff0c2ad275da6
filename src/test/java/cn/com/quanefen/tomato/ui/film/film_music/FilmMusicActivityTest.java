/*
 * Walks the music screen through its recommended, local and net search tabs. Each tab is added as
 * a child of fl_layout when first opened, so list reads a tab's ListView by child index: 0 for
 * recommended, 1 for local, 2 for net, in the order this test opens them. tapRow builds a row
 * straight from the adapter and clicks its root, which works without the ListView laying out.
 * Choices land in AppConstant.filmBean and in the music tables read through DBUtil.
 */
package cn.com.quanefen.tomato.ui.film.film_music;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.com.quanefen.tomato.R;
import cn.com.quanefen.tomato.database.sqlite.DBUtil;
import cn.com.quanefen.tomato.ui.film.FilmSteps;
import cn.com.quanefen.tomato.ui.film.MediaRows;
import cn.com.quanefen.tomato.ui.film.film_edit.activity.FilmFormalEditActivity;
import cn.com.quanefen.tomato.ui.film.film_music.activity.FilmMusicActivity;
import cn.com.quanefen.tomato.utils.config.AppConstant;

import static cn.com.quanefen.tomato.AppSteps.nextStarted;
import static cn.com.quanefen.tomato.AppSteps.open;
import static cn.com.quanefen.tomato.AppSteps.server;
import static cn.com.quanefen.tomato.AppSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FilmMusicActivityTest {

    @Before
    public void setUp() {
        server();
    }

    private static ListView list(FilmMusicActivity screen, int tab) {
        // tab is a child index, which depends on the order the tabs were opened in.
        return (ListView) ((ViewGroup) screen.findViewById(R.id.fl_layout)).getChildAt(tab).findViewById(R.id.listView);
    }

    private static void tapRow(ListView list, int position) {
        // A null convertView makes the adapter build a fresh row, whose click listener is bound to
        // position.
        list.getAdapter().getView(position, null, list).findViewById(R.id.rl_root).performClick();
    }

    /** M2: the template's music and its music class's are recommended, its own preselected; a phone song picked
     *  goes into the music history and on to the formal part; an empty search is refused, a search lists online
     *  songs and the one picked is confirmed by the server and becomes the film's music, also after a
     *  shorter search replaced a list in which a later row was picked. */
    @Test
    public void recommendedLocalAndSearchedMusic() throws Exception {
        MediaRows media = MediaRows.install();
        // One phone song of 42000 ms.
        media.add("audio", FilmSteps.file("song.mp3"), "music", 0, 0, 42000, "Phone Song");
        final FilmMusicActivity screen = open(FilmSteps.pickTemplate(R.id.ll_film_type_02, "时光相册"), FilmMusicActivity.class);
        // Four recommended songs: the template's own and those of its music class.
        waitFor("recommended music", () -> list(screen, 0).getAdapter().getCount() == 4);
        // The template's own music is already the film's music before any tap.
        assertEquals("2001", AppConstant.filmBean.filmMusicId);

        screen.findViewById(R.id.category_main_tab_local_music).performClick();
        // Opening the local tab adds a second child to fl_layout.
        waitFor("local tab", () -> ((ViewGroup) screen.findViewById(R.id.fl_layout)).getChildCount() == 2);
        ListView local = list(screen, 1);
        assertEquals(1, local.getAdapter().getCount());
        tapRow(local, 0);
        Intent formal = nextStarted(screen);
        assertEquals(FilmFormalEditActivity.class.getName(), formal.getComponent().getClassName());
        // The length is kept in whole seconds, so 42000 ms becomes 42.
        assertEquals(42, AppConstant.filmBean.filmMusicLength);
        // The picked local song is recorded in the music table under the film's music id.
        assertNotNull(DBUtil.getFilmMusicByMusicId(screen, AppConstant.filmBean.filmMusicId));

        screen.findViewById(R.id.category_main_tab_net_music).performClick();
        waitFor("net tab", () -> ((ViewGroup) screen.findViewById(R.id.fl_layout)).getChildCount() == 3);
        View net = ((ViewGroup) screen.findViewById(R.id.fl_layout)).getChildAt(2);
        EditText search = (EditText) net.findViewById(R.id.et_search);
        // A query of only spaces counts as empty and is refused with a dialog.
        search.setText("  ");
        net.findViewById(R.id.tv_search).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();

        final ListView found = (ListView) net.findViewById(R.id.listView);
        search.setText("林小海");
        net.findViewById(R.id.tv_search).performClick();
        // The singer's name returns two songs.
        waitFor("the singer's songs", () -> found.getAdapter().getCount() == 2);
        // Row 1 is picked in the two-row list, and the intent it starts is consumed so the next
        // check reads a fresh one.
        tapRow(found, 1);
        nextStarted(screen);

        search.setText("海边");
        net.findViewById(R.id.tv_search).performClick();
        // The shorter search replaces the list with one row. Picking row 0 there must take the new
        // song, not the row 1 picked before.
        waitFor("search results", () -> found.getAdapter().getCount() == 1);
        assertEquals("海边的风", ((TextView) found.getAdapter().getView(0, null, found).findViewById(R.id.tv_music_name)).getText().toString());
        tapRow(found, 0);
        nextStarted(screen);
        // The searched song, confirmed by the server, is found through the search lookup by the
        // film's music id.
        assertNotNull(DBUtil.getFilmMusicBySearch(screen, AppConstant.filmBean.filmMusicId));
    }
}
