package cn.com.quanefen.tomato.database.sqlite;

import android.content.ContentValues;
import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import cn.com.quanefen.tomato.model.bean.FilmBean;
import cn.com.quanefen.tomato.model.bean.FilmMusicClassBean;
import cn.com.quanefen.tomato.ui.launch.MainActivity;
import cn.com.quanefen.tomato.utils.config.AppConstant;

import static cn.com.quanefen.tomato.AppSteps.film;
import static cn.com.quanefen.tomato.AppSteps.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The rules of the app's store that the film list, the drafts and the sync rest on. */
@RunWith(RobolectricTestRunner.class)
public class DBUtilTest {

    private Context ctx;

    @Before
    public void setUp() {
        server();
        ctx = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * My videos: the user's built films that aren't deleted, by make time as a number, newest first; drafts: the films
     * not built (0, -1, -2), paid ones first; another user's films in neither; the upload list: changed finished films.
     */
    @Test
    public void filmListsFilterAndOrder() {
        film(ctx, "early", 900, 1);
        film(ctx, "late", 1000, 1);
        FilmBean gone = film(ctx, "gone", 2000, 1);
        DBUtil.updateFilmIsDeleted(ctx, gone.filmId);
        film(ctx, "draft", 3000, 0);
        film(ctx, "broken", 500, -1);
        FilmBean noMusic = film(ctx, "noMusic", 400, -2);
        noMusic.purchStatus = 1000000100;
        DBUtil.addFilm(ctx, noMusic);
        String me = AppConstant.currentUserId;
        AppConstant.currentUserId = "someone-else";
        film(ctx, "theirs", 5000, 1);
        film(ctx, "theirs-draft", 5000, 0);
        AppConstant.currentUserId = me;

        assertEquals(List.of("late", "early"), names(DBUtil.getFilmFinishByUserId(ctx, me)));
        assertEquals(List.of("noMusic", "draft", "broken"), names(DBUtil.getFilmNoFinishByUserId(ctx, me)));
        assertEquals(List.of("gone"), names(DBUtil.getUploadFilm(ctx, me)));
    }

    /** Writes are upserts by key: a film or a copy stored again replaces its row; a sync id is made on first read. */
    @Test
    public void upsertsByKeyAndSyncIds() {
        FilmBean f = film(ctx, "first", 100, 1);
        f.filmName = "second";
        DBUtil.addFilm(ctx, f);
        assertEquals(List.of("second"), names(DBUtil.getFilmByUserId(ctx, AppConstant.currentUserId)));

        assertNull(DBUtil.getFilmByParentFilmId(ctx, f.filmId));
        FilmBean copy = film(ctx, "copy", 200, 0);
        copy.parentFilmId = f.filmId;
        DBUtil.addFilm(ctx, copy);
        assertEquals(copy.filmId, DBUtil.getFilmByParentFilmId(ctx, f.filmId).filmId);

        assertEquals(0, DBUtil.getSyncId(ctx, "u1", "film").serverUpdateId);
        DBUtil.updateSyncId(ctx, "u1", "film", 7);
        DBUtil.updateSyncId(ctx, "u2", "film", 9); // no row for u2: nothing stored
        assertEquals(7, DBUtil.getSyncId(ctx, "u1", "film").serverUpdateId);
        assertEquals(0, DBUtil.getSyncId(ctx, "u1", "user").serverUpdateId);
        assertEquals(0, DBUtil.getSyncId(ctx, "u2", "film").serverUpdateId);
    }

    /** A music class and a note are written to their own tables. */
    @Test
    public void musicClassAndNoteTables() {
        FilmMusicClassBean jazz = new FilmMusicClassBean();
        jazz.filmMusicClassId = "jazz";
        jazz.filmMusicClassName = "Jazz";
        DBUtil.addFilmMusicClass(ctx, jazz);
        assertTrue(DBUtil.getFilmMusicClass(ctx).stream().anyMatch(c -> "Jazz".equals(c.filmMusicClassName)));

        ContentValues note = new ContentValues();
        note.put("noteId", "n1");
        note.put("noteType", "1");
        note.put("noteContent", "old");
        note.put("addTime", "1");
        note.put("isDeleted", "0");
        ctx.getContentResolver().insert(DBUtil.NOTE_DB_URI, note);
        note.put("noteContent", "new");
        ctx.getContentResolver().update(DBUtil.NOTE_DB_URI, note, "noteId=?", new String[]{"n1"});
        assertEquals("new", DBUtil.getNote(ctx).get(0).noteContent);
    }

    static List<String> names(ArrayList<FilmBean> films) {
        List<String> out = new ArrayList<>();
        for (FilmBean f : films) {
            out.add(f.filmName);
        }
        return out;
    }
}
