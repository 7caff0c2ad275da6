/*
 * Runs the film-report screen under Robolectric against the server that server() prepares before
 * each test. A film is first uploaded through the sync API. Reporting an id the server never
 * received must show the server's refusal text as a toast. Reporting the uploaded film must show
 * the success message, and confirming its dialog must close the screen.
 */
package cn.com.quanefen.tomato.ui.square.square_report.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.UUID;

import cn.com.quanefen.tomato.R;
import cn.com.quanefen.tomato.ui.home.HomeActivity;

import static cn.com.quanefen.tomato.AppSteps.api;
import static cn.com.quanefen.tomato.AppSteps.home;
import static cn.com.quanefen.tomato.AppSteps.message;
import static cn.com.quanefen.tomato.AppSteps.server;
import static cn.com.quanefen.tomato.AppSteps.waitFor;

@RunWith(RobolectricTestRunner.class)
public class SquareReportActivityTest {

    @Before
    public void setUp() {
        server();
    }

    /** V4: a film reported with a reason; a film the server doesn't know gets its message. */
    @Test
    public void reportFilm() throws Exception {
        HomeActivity home = home();
        // A random id, so the upload makes a film no earlier test left behind; the server's
        // filmReport refuses any id that is not among its films.
        String filmId = UUID.randomUUID().toString();
        api("sync/uploadFilm", "currentUserId", UUID.randomUUID().toString(), "filmId", filmId, "filmElementJson", "{}",
                "filmLength", "-1", "isDeleted", "0", "buildStatus", "0");

        report(home, "no-such-film");
        // String.valueOf turns the toast's CharSequence into a String, because equals on a String
        // only matches another String; with no toast yet it gives "null", which never matches.
        waitFor("the server's message", () -> "影片不存在".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));

        SquareReportActivity report = report(home, filmId);
        waitFor("the report taken", () -> report.getString(R.string.square_report_success).equals(message()));
        // Takes the most recent dialog to be the success one and confirms it; the screen is only
        // expected to finish after this click.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the report screen closed", report::isFinishing);
    }

    /**
     * Builds, starts and resumes a report screen for filmId, types a reason naming the film and
     * presses send; it returns right after the click, so callers wait for the outcome themselves.
     */
    static SquareReportActivity report(HomeActivity home, String filmId) {
        SquareReportActivity report = Robolectric.buildActivity(SquareReportActivity.class,
                new Intent(home, SquareReportActivity.class).putExtra("filmId", filmId)).setup().get();
        ((EditText) report.findViewById(R.id.et_report_content)).setText("spam " + filmId);
        report.findViewById(R.id.btn_share_square).performClick();
        return report;
    }
}
