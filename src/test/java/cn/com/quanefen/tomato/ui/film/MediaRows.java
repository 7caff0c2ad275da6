/*
 * Serves the media rows a test adds as a content provider under the authority "media", so the
 * app's media-store queries read them through Robolectric. install() registers the provider and a
 * stub thumbnail bitmap before any activity queries. add() appends rows whose ids rise in
 * insertion order. query() returns them newest first, filtered by the URI's kind and optionally by
 * bucket. The write methods change nothing.
 */
package cn.com.quanefen.tomato.ui.film;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaStore;

import java.util.ArrayList;
import java.util.List;

/** The device's media store as the tests fill it: rows of photos, videos and music, queried by kind and bucket. */
public class MediaRows extends ContentProvider {

    /**
     * One Object[] per added row, laid out in COLUMNS order; a row's list index plus one is its
     * _id.
     */
    private final List<Object[]> rows = new ArrayList<>();

    /** The columns the app reads, in this order, plus the row's kind (images, video or audio). */
    private static final String[] COLUMNS = {"_id", "_data", "bucket_id", "bucket_display_name", "width", "height",
            "datetaken", "duration", "date_added", "title", "artist", "album", "is_music", "kind"};

    /** The media store installed, its clips' thumbnails standing in for decoded frames. */
    public static MediaRows install() {
        // Robolectric returns this 320×180 bitmap for every thumbnail request, so thumbnail
        // lookups succeed without decoding any file.
        ShadowMediaStore.setStubBitmapForThumbnails(Bitmap.createBitmap(320, 180, Bitmap.Config.ARGB_8888));
        return Robolectric.setupContentProvider(MediaRows.class, "media");
    }

    /**
     * The id is the row count plus one (the first add returns 1). It also fills datetaken and
     * date_added, so later rows count as newer. The bucket fills both bucket_id and
     * bucket_display_name, and is_music is always 1.
     */
    public long add(String kind, String path, String bucket, int width, int height, long durationMs, String title) {
        long id = rows.size() + 1;
        rows.add(new Object[]{id, path, bucket, bucket, width, height, id, durationMs, id, title, "tester", "album", 1, kind});
        return id;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        // For a media-store URI such as external/images/media, segment 1 is the kind ("images",
        // "video" or "audio"), which is matched against the row's last column.
        String kind = uri.getPathSegments().get(1);
        MatrixCursor cursor = new MatrixCursor(projection);
        // Walking backwards puts the most recently added row first in the cursor.
        for (int i = rows.size() - 1; i >= 0; i--) {
            Object[] row = rows.get(i);
            // Only the first selection argument is compared, and only against bucket_id; the
            // selection text itself is never read.
            if (!kind.equals(row[13]) || (args != null && args.length > 0 && !args[0].equals(row[2]))) {
                continue;
            }
            Object[] out = new Object[projection.length];
            for (int c = 0; c < projection.length; c++) {
                // Each requested column is looked up by name in COLUMNS. A name not listed there
                // gives index -1, and the array access throws.
                out[c] = row[java.util.Arrays.asList(COLUMNS).indexOf(projection[c])];
            }
            cursor.addRow(out);
        }
        return cursor;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
