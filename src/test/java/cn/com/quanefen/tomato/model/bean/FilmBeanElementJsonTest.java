/*
 * Robolectric test of how FilmBean turns its element lists into FilmElementJsonBean and back. The
 * element helper builds media or text entries, each carrying one text description, and writes to
 * DBUtil only those marked stored. The test then traces numbering and filtering through
 * toFilmElementJsonBean. After that it serialises the result with Gson and reads it through
 * toFilmElementBean under three tver values, checking the element count and
 * filmOpeningElementCount each time.
 */
package cn.com.quanefen.tomato.model.bean;

import android.content.Context;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.UUID;

import cn.com.quanefen.tomato.database.sqlite.DBUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class FilmBeanElementJsonTest {

    /**
     * isInsert mirrors the stored flag, and only stored elements are added to the database, so
     * tests can mix unsaved media with saved media.
     */
    private static FilmElementBean element(Context ctx, String type, boolean stored) {
        FilmElementBean e = new FilmElementBean();
        e.filmElementId = UUID.randomUUID().toString();
        e.userId = "json-user";
        e.mediaType = type;
        e.mediaWidth = e.mediaHeight = e.mediaLength = "0";
        e.desc1 = new ArrayList<>();
        ElementDescBean d = new ElementDescBean();
        d.txt = "字";
        d.textName = "11";
        d.timeLength = "3";
        e.desc1.add(d);
        e.isInsert = stored;
        if (stored) {
            DBUtil.addFilmElement(ctx, e);
        }
        return e;
    }

    /** Element JSON: only texts and stored media are written, numbered on through opening, body, logo and cover, and
     *  an entry without a media type is dropped; read back, the leaders make the opening part from version 3 on and
     *  are ignored below it, an end name without text is dropped, and an unreadable version gives no elements. */
    @Test
    public void elementJsonWrittenAndReadBack() {
        Context ctx = RuntimeEnvironment.getApplication();
        FilmBean film = new FilmBean();
        film.filmId = UUID.randomUUID().toString();
        film.userId = "json-user";
        film.tver = "3.0";
        // With a count of 2, the first two entries (a text and an unsaved jpg) form the opening.
        film.filmOpeningElementCount = 2;
        film.filmElementBeans = new ArrayList<>();
        film.filmElementBeans.add(element(ctx, "text", false));
        film.filmElementBeans.add(element(ctx, "jpg", false));
        film.filmElementBeans.add(element(ctx, "jpg", true));
        film.filmElementBeans.add(element(ctx, null, false));
        film.filmElementBeans.add(element(ctx, "text", false));
        film.endElementBean = new EndFilmElementBean();
        film.endElementBean.userLogoInfo.add(element(ctx, "png", true));
        film.endElementBean.filmCoverInfo.add(element(ctx, "jpg", true));
        EndFilmNameInfoBean endName = new EndFilmNameInfoBean();
        endName.txt = "";
        film.endElementBean.endFilmNameInfo.add(endName);

        FilmElementJsonBean json = film.toFilmElementJsonBean(true);
        // Of the two opening entries only the text survives, since the jpg was never stored.
        assertEquals(1, json.leaderElements.size());
        // The body holds the stored jpg and the second text; the null-type entry is dropped.
        assertEquals(2, json.elements.size());
        // Five entries became four, so the null-type entry is removed from the film's own list as
        // well.
        assertEquals(4, film.filmElementBeans.size());
        // Numbering runs 1 for the opening text, 2 for the stored jpg, 3 for the body text, then 4
        // for the logo and 5 for the cover; the unsaved jpg takes no number.
        assertEquals("3", json.elements.get(1).order);
        assertEquals("4", json.endElements.userLogoInfo.get(0).order);
        assertNull(json.endElements.userLogoInfo.get(0).AdjustParam);
        assertEquals("5", json.endElements.filmCoverInfo.get(0).order);

        film.filmElementJson = new Gson().toJson(json);
        // With tver 3.0 the opening text is read back, giving three elements and an opening count
        // of 1.
        assertEquals(3, film.toFilmElementBean(ctx).size());
        assertEquals(1, film.filmOpeningElementCount);
        assertEquals("字", film.filmElementBeans.get(0).desc1.get(0).txt);
        assertEquals(1, film.endElementBean.filmCoverInfo.size());
        assertEquals(1, film.endElementBean.userLogoInfo.size());
        assertEquals(0, film.endElementBean.endFilmNameInfo.size());

        json.tver = "2.0";
        film.filmElementJson = new Gson().toJson(json);
        // Below version 3 the opening entry is ignored, leaving the two body elements and a count
        // of 0.
        assertEquals(2, film.toFilmElementBean(ctx).size());
        assertEquals(0, film.filmOpeningElementCount);

        json.tver = "new";
        film.filmElementJson = new Gson().toJson(json);
        // A tver that is not a number gives an empty list.
        assertEquals(0, film.toFilmElementBean(ctx).size());
    }
}
