/*
 * Exercises the Square tab of Home from start to end. Eleven films are uploaded and shared by
 * another VIP user, then the tab's list, paging, category tabs, banner and film-detail playback
 * are checked. The list shows ten rows a page with the newest share first, so the eleventh film
 * falls on the second page. names and rowOf read rows through the adapter, not through laid-out
 * views, and skip rows whose film-info block is hidden. Opening a film is checked from the started
 * intent and then by building FilmDetailActivity from that intent.
 */
package cn.com.quanefen.tomato.ui.square.square_list.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import cn.com.quanefen.tomato.R;
import cn.com.quanefen.tomato.model.bean.success.squareBannerContent;
import cn.com.quanefen.tomato.ui.common.webview.WebViewL1Activity;
import cn.com.quanefen.tomato.ui.film.film_detail.activity.FilmDetailActivity;
import cn.com.quanefen.tomato.ui.home.HomeActivity;
import cn.com.quanefen.tomato.utils.encrypt.Md5Util;
import standin.server.TomatoServer;

import static cn.com.quanefen.tomato.AppSteps.api;
import static cn.com.quanefen.tomato.AppSteps.home;
import static cn.com.quanefen.tomato.AppSteps.idleFor;
import static cn.com.quanefen.tomato.AppSteps.message;
import static cn.com.quanefen.tomato.AppSteps.nextStarted;
import static cn.com.quanefen.tomato.AppSteps.server;
import static cn.com.quanefen.tomato.AppSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SquareListFragmentTest {

    @Before
    public void setUp() {
        server();
    }

    /**
     * V5: the Square tab shows the banner, the category tabs and the newest shared films by date, ten a page, switches
     * category, loads more until there is no more, and a row opens its film (another user's, with no local row), a
     * banner its page, a film banner its film (the seed's, shared by another user) with its name,
     * playing; a category with no films shows none.
     */
    @Test
    public void squareBannerTabsPagesOpen() throws Exception {
        String other = UUID.randomUUID().toString();
        List<String> ids = new ArrayList<>();
        // Eleven films, one more than a ten-row page, so Square 0 is left for the next page.
        for (int i = 0; i < 11; i++) {
            ids.add(UUID.randomUUID().toString());
            api("sync/uploadFilm", "currentUserId", other, "filmId", ids.get(i), "filmName", "Square " + i,
                    "filmElementJson", "{\"filmTemplateUse\":\"FTU002\"}", "filmElementJsonMD5", Md5Util.getMD5Str("x"),
                    "filmMakeTime", String.valueOf(System.currentTimeMillis()), "filmLength", "-1", "isDeleted", "0", "buildStatus", "0");
        }
        TomatoServer.setVip(other, true);
        Thread.sleep(3500); // the server makes them
        for (String id : ids) {
            // Every share must return result 1; shares are made in upload order, so Square 10 is
            // the newest.
            assertEquals(1, api("square/shareToSquare", "currentUserId", other, "filmId", id, "filmDesc", "by the sea").get("result").getAsInt());
        }

        HomeActivity home = home();
        home.findViewById(R.id.rv_menu_square).performClick();
        // Once its menu item is clicked, the Square fragment is found under the tag "fragment".
        SquareListFragment square = (SquareListFragment) home.getSupportFragmentManager().findFragmentByTag("fragment");
        ListView list = (ListView) square.getView().findViewById(R.id.listView);
        waitFor("the first page", () -> names(list).size() >= 10);
        List<String> page = names(list);
        assertEquals("Square 10", page.get(0)); // newest share first
        // Square 1 ends the first page.
        assertEquals("Square 1", page.get(9));
        ViewPager banner = (ViewPager) square.getView().findViewById(R.id.vp_square_banner);
        assertTrue(banner.getAdapter().getCount() >= 2);
        assertEquals("最新", ((TextView) square.getView().findViewById(R.id.tv_tab01)).getText().toString());
        assertEquals("电影", ((TextView) square.getView().findViewById(R.id.tv_tab03)).getText().toString());

        square.getView().findViewById(R.id.ll_tab_03).performClick();
        // Switching to the film category reloads the list, and the same newest ten come first.
        waitFor("the film category", () -> names(list).size() == 10 && names(list).get(0).equals("Square 10"));
        // onLoadMore is called directly instead of scrolling; the next page brings the count to
        // 12, with Square 0 at index 10.
        square.onLoadMore();
        idleFor(300);
        waitFor("the next page", () -> names(list).size() == 12);
        assertEquals("Square 0", names(list).get(10));
        // nothing more to load: the list stays and its footer goes
        View footer = square.getView().findViewById(R.id.xlistview_footer_content);
        assertEquals(View.VISIBLE, footer.getVisibility());
        // A further load that brings nothing hides the footer and leaves the 12 rows in place.
        square.onLoadMore();
        idleFor(300);
        waitFor("the last page reached", () -> footer.getVisibility() == View.GONE);
        assertEquals(12, names(list).size());

        // rowOf counts positions in the full adapter, headers included, which is the position
        // performItemClick expects.
        int row = rowOf(list, "Square 10");
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        Intent open = nextStarted(home);
        // The intent names the film by id and marks it as coming from the square, so the detail
        // screen can show a film that has no local row.
        assertEquals(ids.get(10), open.getStringExtra("filmId"));
        assertTrue(open.getBooleanExtra("isFromSquare", false));
        FilmDetailActivity detail = Robolectric.buildActivity(FilmDetailActivity.class, open).setup().get();
        // The detail screen's film URL is made of the media storage host, the owner's user id and
        // the film id.
        assertEquals("http://media.example/v1/storage/" + other + "/film/" + ids.get(10) + ".mp4", detail.getModel().getFilmUrl());

        View first = banner.getChildAt(0).findViewById(R.id.iv_photo);
        // The first banner page opens a web page on the API host.
        first.performClick();
        Intent page1 = nextStarted(home);
        assertEquals(WebViewL1Activity.class.getName(), page1.getComponent().getClassName());
        assertTrue(page1.getStringExtra("url").startsWith("http://api.app.example/"));

        // Page 2 is selected without animation; the loop then clicks whichever attached page's
        // banner has bannerType "2", the one that opens a film.
        banner.setCurrentItem(2, false);
        for (int i = 0; i < banner.getChildCount(); i++) {
            View photo = banner.getChildAt(i).findViewById(R.id.iv_photo);
            if ("2".equals(((squareBannerContent) photo.getTag()).bannerType)) {
                photo.performClick();
            }
        }
        FilmDetailActivity film = Robolectric.buildActivity(FilmDetailActivity.class, nextStarted(home)).setup().get();
        assertEquals("海边的一天", ((TextView) film.findViewById(R.id.titlecontroller_file_name)).getText().toString());
        film.findViewById(R.id.play_icon).performClick();
        // Playing asks first when not on Wi-Fi, and the neutral button goes on to play.
        waitFor("the mobile-data prompt", () -> film.getString(R.string.notwifi_prompt).equals(message()));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idleFor(100);
        // The player puts a VideoView as the first child of the container, and its path is the
        // seed film's file.
        String played = shadowOf((VideoView) ((ViewGroup) film.findViewById(R.id.player_container)).getChildAt(0)).getVideoPath();
        assertEquals("http://media.example/v1/storage/00000000-0000-0000-0000-000000000001/film/00000000-0000-0000-0000-00000000f001.mp4", played);
        // A 200 answer shows the media host serves that URL.
        assertEquals(200, ((HttpURLConnection) new URL(played).openConnection()).getResponseCode());

        square.getView().findViewById(R.id.ll_tab_02).performClick();
        // The album category has no films, so no visible rows remain.
        waitFor("the empty album category", () -> names(list).isEmpty());
    }

    /**
     * Unwraps a header adapter so only data rows are read, rebuilds each row with getView and
     * leaves out rows whose film-info block is not visible; a null adapter gives an empty list.
     */
    static List<String> names(ListView list) {
        List<String> out = new ArrayList<>();
        ListAdapter a = list.getAdapter() instanceof HeaderViewListAdapter
                ? ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter() : list.getAdapter();
        for (int i = 0; a != null && i < a.getCount(); i++) {
            View row = a.getView(i, null, list);
            if (row.findViewById(R.id.rl_film_info_root).getVisibility() == View.VISIBLE) {
                out.add(((TextView) row.findViewById(R.id.tv_film_name)).getText().toString());
            }
        }
        return out;
    }

    /**
     * Searches the full adapter, where header rows have no tv_film_name and are passed over;
     * throws an AssertionError when no visible row has the name.
     */
    static int rowOf(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            View n = row.findViewById(R.id.tv_film_name);
            if (n != null && row.findViewById(R.id.rl_film_info_root).getVisibility() == View.VISIBLE
                    && name.equals(((TextView) n).getText().toString())) {
                return i;
            }
        }
        throw new AssertionError("no row " + name);
    }
}
