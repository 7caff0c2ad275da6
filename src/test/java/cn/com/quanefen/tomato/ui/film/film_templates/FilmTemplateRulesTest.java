/*
 * Checks which screen follows a picked album template, and that a logged-in user is not held to
 * the three-film limit. The helper template clones the downloaded seed template 1001 in the
 * database under a new id and name. It rewrites the clone's tver and its three part-enable flags
 * in the JSON, so one download yields a template for each route. The helper pick taps a template
 * by name through FilmSteps, and open asserts the screen that starts, so each line of the routing
 * test is one case. The template screen is opened first, because the seed is read from the
 * database that screen fills.
 */
package cn.com.quanefen.tomato.ui.film.film_templates;

import android.app.Activity;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.com.quanefen.tomato.AppSteps;
import cn.com.quanefen.tomato.R;
import cn.com.quanefen.tomato.ui.film.FilmSteps;
import cn.com.quanefen.tomato.database.sqlite.DBUtil;
import cn.com.quanefen.tomato.model.bean.FilmTemplateBean;
import cn.com.quanefen.tomato.ui.film.film_edit.activity.FilmFormalEditActivity;
import cn.com.quanefen.tomato.ui.film.film_edit.activity.FilmOpeningEditActivity;
import cn.com.quanefen.tomato.ui.film.film_music.activity.FilmMusicActivity;
import cn.com.quanefen.tomato.ui.film.film_overview.activity.FilmOverviewActivity;
import cn.com.quanefen.tomato.ui.film.film_templates.activity.FilmTemplateActivity;
import cn.com.quanefen.tomato.ui.home.HomeActivity;
import cn.com.quanefen.tomato.utils.config.AppConstant;

import static cn.com.quanefen.tomato.AppSteps.home;
import static cn.com.quanefen.tomato.AppSteps.loggedInHome;
import static cn.com.quanefen.tomato.AppSteps.open;
import static cn.com.quanefen.tomato.AppSteps.server;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class FilmTemplateRulesTest {

    @Before
    public void setUp() {
        server();
    }

    /** The album template with this name tapped: the screen started next. */
    private static android.content.Intent pick(HomeActivity home, String name) throws Exception {
        // Each pick goes through Home's album menu again, so every route starts from Home.
        return FilmSteps.pickTemplate(home, R.id.ll_film_type_02, name);
    }

    /** An album template stored as if downloaded: the seed album's parts with this version and these parts enabled. */
    private static void template(Activity ctx, String name, String tver, String opening, String formal, String end) {
        // Template 1001 must already be in the database. That is why the test opens the template
        // screen before calling this.
        FilmTemplateBean t = DBUtil.getFilmTemplateById(ctx, "1001");
        JsonObject json = JsonParser.parseString(t.filmTemplateElementJson).getAsJsonObject();
        json.addProperty("tver", tver);
        json.getAsJsonObject("openingInfo").addProperty("openingInfoEnable", opening);
        json.getAsJsonObject("formalInfo").addProperty("formalInfoEnable", formal);
        json.getAsJsonObject("endInfo").addProperty("endInfoEnable", end);
        t.filmTemplateElementJson = json.toString();
        // Using the name as the id as well gives each clone its own id, distinct from the seed
        // 1001 it was copied from.
        t.filmTemplateId = name;
        t.filmTemplateName = name;
        DBUtil.addFilmTemplate(ctx, t);
    }

    /** Routing by template version and enabled parts: below 3 to music, and music then to the formal part; from 3
     *  on, music while the formal part is enabled, else the opening if enabled, else the overview. */
    @Test
    public void nextScreenFollowsVersionAndParts() throws Exception {
        HomeActivity home = loggedInHome();
        FilmTemplateActivity first = FilmSteps.templates(home, R.id.ll_film_type_02);
        // The flags are the strings "1" for enabled and "0" for disabled. V2 has its formal part
        // off and still goes to music, because below version 3 the flags do not decide the route.
        template(first, "V2", "2.0", "1", "0", "1");
        template(first, "OpeningOnly", "3.0", "1", "0", "1");
        template(first, "EndOnly", "3.0", "0", "0", "1");
        template(first, "Formal", "3.1", "1", "1", "1");

        // V2's route takes two screens: music first, then takeMusic confirms a track and the
        // formal editor starts.
        open(FilmSteps.takeMusic(open(pick(home, "V2"), FilmMusicActivity.class)), FilmFormalEditActivity.class);
        open(pick(home, "OpeningOnly"), FilmOpeningEditActivity.class);
        // EndOnly at 3.0, with the formal and opening parts off, goes to the overview. Formal at
        // 3.1, with its formal part on, goes to music.
        open(pick(home, "EndOnly"), FilmOverviewActivity.class);
        open(pick(home, "Formal"), FilmMusicActivity.class);
    }

    /** The account limit holds only without an account (HomeActivityTest): with one, a fourth film is begun. */
    @Test
    public void accountHoldersMakeMoreThanThreeFilms() throws Exception {
        HomeActivity home = loggedInHome();
        // Three films for the logged-in user, the count at which a user without an account is
        // stopped.
        for (int i = 0; i < 3; i++) {
            AppSteps.film(home, "F" + i, System.currentTimeMillis(), 1);
        }
        FilmSteps.templates(home, R.id.ll_film_type_02);
        // Reaching the template screen shows the fourth film was not refused, and the new film
        // bean belongs to the logged-in user.
        assertEquals(AppConstant.currentUserId, AppConstant.filmBean.userId);
    }
}
