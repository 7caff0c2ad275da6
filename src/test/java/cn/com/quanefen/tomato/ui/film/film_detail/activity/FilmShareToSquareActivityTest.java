/*
 * Shares a film to the square and checks that a second share is refused. The film is uploaded and
 * built on the server first. The share screen is then opened with only the filmId extra. Its
 * description field caps input at 80 characters. Confirming the server's answer closes the screen
 * and stores the description. A second screen built from the same intent gets a refusal toast.
 */
package cn.com.quanefen.tomato.ui.film.film_detail.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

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
import cn.com.quanefen.tomato.utils.config.AppConstant;
import cn.com.quanefen.tomato.utils.encrypt.Md5Util;
import standin.server.TomatoServer;

import static cn.com.quanefen.tomato.AppSteps.api;
import static cn.com.quanefen.tomato.AppSteps.home;
import static cn.com.quanefen.tomato.AppSteps.server;
import static cn.com.quanefen.tomato.AppSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FilmShareToSquareActivityTest {

    @Before
    public void setUp() {
        server();
    }

    /** V4: a finished film shared to the square with a description (80 characters at most); a second share is refused. */
    @Test
    public void shareOnceToSquare() throws Exception {
        HomeActivity home = home();
        String filmId = UUID.randomUUID().toString();
        // The film is uploaded for the user already logged in by home(), and the account is made
        // VIP. The sleep leaves the server time to build it.
        api("sync/uploadFilm", "currentUserId", AppConstant.currentUserId, "filmId", filmId, "filmName", "Dunes",
                "filmElementJson", "{}", "filmElementJsonMD5", Md5Util.getMD5Str("{}"), "filmLength", "-1", "isDeleted", "0", "buildStatus", "0");
        TomatoServer.setVip(AppConstant.currentUserId, true);
        Thread.sleep(3500); // the server makes it

        Intent intent = new Intent(home, FilmShareToSquareActivity.class).putExtra("filmId", filmId);
        FilmShareToSquareActivity share = Robolectric.buildActivity(FilmShareToSquareActivity.class, intent).setup().get();
        EditText text = (EditText) share.findViewById(R.id.et_share_content);
        // Ninety 'a' characters are made from a zero-filled char array. The field keeps only the
        // first 80.
        text.setText(new String(new char[90]).replace('\0', 'a'));
        assertEquals(80, text.getText().length());
        text.setText("sand and wind");
        share.findViewById(R.id.btn_share_square).performClick();
        // The server answers asynchronously, so the test waits for the dialog before reading its
        // message.
        waitFor("the square's answer", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(share.getString(R.string.square_share_checking),
                ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message)).getText().toString());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the share screen closed", share::isFinishing);
        // The server state keeps the shared description as the film's filmDesc field.
        assertTrue(TomatoServer.state().contains("\"filmDesc\":\"sand and wind\""));

        // A fresh screen built from the same intent tries to share the same film again.
        FilmShareToSquareActivity again = Robolectric.buildActivity(FilmShareToSquareActivity.class, intent).setup().get();
        ((EditText) again.findViewById(R.id.et_share_content)).setText("once more");
        again.findViewById(R.id.btn_share_square).performClick();
        // The refusal arrives only as a toast, so its text is polled rather than a dialog.
        waitFor("the refusal", () -> "该影片已分享到广场".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    }
}
