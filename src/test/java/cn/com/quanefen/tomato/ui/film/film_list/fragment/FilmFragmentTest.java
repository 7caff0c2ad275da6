/*
 * Checks the My videos list end to end. Films are created through AppSteps.film, and the list is
 * read from the fragment tagged "fragment" on the home screen. row forces a measure and layout on
 * the ListView so its children exist before one is fetched, and name reads a row's film name
 * through it. cover uploads a small JPEG with an HTTP PUT to the current user's filmElement path.
 * After that upload, a RefreshFilmEvent is posted on the EventBus so the fragment reloads.
 */
package cn.com.quanefen.tomato.ui.film.film_list.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import cn.com.quanefen.tomato.R;
import cn.com.quanefen.tomato.database.sqlite.DBUtil;
import cn.com.quanefen.tomato.model.bean.FilmBean;
import cn.com.quanefen.tomato.model.events.RefreshFilmEvent;
import cn.com.quanefen.tomato.ui.film.film_detail.activity.FilmDetailActivity;
import cn.com.quanefen.tomato.ui.home.HomeActivity;
import cn.com.quanefen.tomato.utils.config.AppConstant;
import de.greenrobot.event.EventBus;

import static cn.com.quanefen.tomato.AppSteps.film;
import static cn.com.quanefen.tomato.AppSteps.home;
import static cn.com.quanefen.tomato.AppSteps.idleFor;
import static cn.com.quanefen.tomato.AppSteps.message;
import static cn.com.quanefen.tomato.AppSteps.nextStarted;
import static cn.com.quanefen.tomato.AppSteps.server;
import static cn.com.quanefen.tomato.AppSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FilmFragmentTest {

    @Before
    public void setUp() {
        server();
    }

    /**
     * V1: My videos lists the finished films newest first (not drafts, not deleted ones); a logged-out user with three
     * films may not copy one; a row swiped open is deleted after the server's check; a film that arrives later animates
     * in; a tap on a row opens its detail.
     */
    @Test
    public void myVideosNewestFirstCopyDeleteAnimateOpen() throws Exception {
        HomeActivity home = home();
        // The films are dated one and two days back (86400000 ms per day), so Newer sorts above
        // Older. The draft is the newest, and its last argument of 0 keeps it out of the list.
        long now = System.currentTimeMillis();
        FilmBean older = film(home, "Older", now - 2 * 86400000L, 1);
        FilmBean newer = film(home, "Newer", now - 86400000L, 1);
        film(home, "Draft", now, 0);

        // Opens My videos, then idles the main looper so the fragment transaction commits before
        // its view is looked up.
        home.findViewById(R.id.rv_menu_video).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ListView list = (ListView) home.getSupportFragmentManager().findFragmentByTag("fragment").getView().findViewById(R.id.listView);
        // Only the two films with last argument 1 are listed.
        waitFor("my films listed", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        assertEquals("Newer", name(list, 0));
        assertEquals("Older", name(list, 1));

        // three films and nobody logged in: copying is refused with the account-limit dialog
        row(list, 0).findViewById(R.id.rl_copy).performClick();
        // The refusal text is compared with the app's string resource rather than a literal.
        assertEquals(home.getString(R.string.text_not_login_offical_account_only_three_film), message());

        // Deleting row 1, Older, first asks the server, and the confirm dialog appears only once
        // its answer arrives, hence the wait.
        row(list, 1).findViewById(R.id.rl_delete).performClick();
        waitFor("the server's answer", () -> home.getString(R.string.cancel_film_sure).equals(message()));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the film gone", () -> list.getAdapter().getCount() == 1);
        // The deleted film stays in the database with isDeleted set to the string "1".
        assertEquals("1", DBUtil.getFilmByFilmId(home, older.filmId).isDeleted);

        // a film built meanwhile (its cover in the storage) arrives and its row animates in
        FilmBean made = film(home, "Made", now, 1);
        // The cover is uploaded before the event is posted, so the reload that the event triggers
        // runs after it.
        cover(made.filmId);
        EventBus.getDefault().post(new RefreshFilmEvent());
        waitFor("the new film listed", () -> list.getAdapter().getCount() == 2);
        // The new film, dated now, sorts to the top.
        assertEquals("Made", name(list, 0));
        // Idles 200 ms per try until the top row's scaling layout has an animation set, since the
        // animation may start after the data arrives.
        waitFor("the new row animating", () -> {
            idleFor(200);
            return list.getChildAt(0).findViewById(R.id.root_scale_anim_layout).getAnimation() != null;
        });

        // Row 1 is now Newer, pushed down by Made. Its detail intent must carry Newer's filmId,
        // and isFromSquare must be explicitly false, because the read defaults to true.
        row(list, 1).findViewById(R.id.rl_root).performClick();
        Intent detail = nextStarted(home);
        assertEquals(FilmDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(newer.filmId, detail.getStringExtra("filmId"));
        assertFalse(detail.getBooleanExtra("isFromSquare", true));
    }

    /**
     * Lays the list out at 1080x4000 px, tall enough for every row here, so getChildAt finds the
     * row. The position is shifted by the first visible position, which is 0 unless the list
     * scrolled.
     */
    static View row(ListView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    static String name(ListView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.tv_film_name)).getText().toString();
    }

    /** Puts a cover picture of a film of the current user into the storage stand-in, as the film's making does. */
    static void cover(String filmId) throws Exception {
        // A 48x27 solid-colour bitmap, compressed in memory to JPEG at quality 90.
        Bitmap b = Bitmap.createBitmap(48, 27, Bitmap.Config.ARGB_8888);
        b.eraseColor(0xff3366cc);
        ByteArrayOutputStream jpg = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.JPEG, 90, jpg);
        // The object key is built from the user id, filmElement and the film id with .jpg.
        HttpURLConnection c = (HttpURLConnection) new URL("http://bj.bcebos.com/v1/wylyunying/"
                + AppConstant.currentUserId + "/filmElement/" + filmId + ".jpg").openConnection();
        c.setRequestMethod("PUT");
        c.setDoOutput(true);
        // A fixed authorization header and a JPEG content type are sent with the upload.
        c.setRequestProperty("Authorization", "bce-auth-v1/test");
        c.setRequestProperty("Content-Type", "image/jpeg");
        // Closing the stream ends the request body before getResponseCode sends the request and
        // reads the reply.
        try (OutputStream out = c.getOutputStream()) {
            out.write(jpg.toByteArray());
        }
        // A failed upload stops the test here rather than later in the list checks.
        assertEquals(200, c.getResponseCode());
    }
}
