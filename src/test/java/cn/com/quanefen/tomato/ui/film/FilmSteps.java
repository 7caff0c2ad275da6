/*
 * Shared steps for the film-making tests. The UI steps go from Home through the template, music,
 * formal edit and crop screens. Each returns the next Intent or screen, so steps chain as
 * open(nextStarted(...)). The static home field keeps the Home from the last pickTemplate for
 * later steps. The file steps write media into the temp directory with unique names, fetch a
 * stored file over HTTP, and make or measure media with the machine's ffmpeg and ffprobe, which
 * must be on the PATH.
 */
package cn.com.quanefen.tomato.ui.film;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.com.quanefen.tomato.R;
import cn.com.quanefen.tomato.ui.film.film_crop.activity.FilmCropPhotoActivity;
import cn.com.quanefen.tomato.ui.film.film_crop.activity.FilmCropVideoActivity;
import cn.com.quanefen.tomato.ui.film.film_edit.adapter.FilmLocalElementSelectAdapter;
import cn.com.quanefen.tomato.ui.film.film_edit.activity.FilmFormalEditActivity;
import cn.com.quanefen.tomato.ui.film.film_music.activity.FilmMusicActivity;
import cn.com.quanefen.tomato.ui.film.film_templates.activity.FilmTemplateActivity;
import cn.com.quanefen.tomato.ui.home.HomeActivity;

import static cn.com.quanefen.tomato.AppSteps.idleFor;
import static cn.com.quanefen.tomato.AppSteps.nextStarted;
import static cn.com.quanefen.tomato.AppSteps.open;
import static cn.com.quanefen.tomato.AppSteps.tap;
import static cn.com.quanefen.tomato.AppSteps.waitFor;
import static org.junit.Assert.assertEquals;

/** Steps of the film-making tests: a new film started from Home, media files made for the device's media store. */
public final class FilmSteps {

    private FilmSteps() {
    }

    /** The Home of the last {@link #pickTemplate}. */
    public static HomeActivity home;

    /** The app started, Home's make-a-film menu item tapped and the template with this name picked: the next screen. */
    public static Intent pickTemplate(int menuId, String templateName) throws Exception {
        // Each call starts the app again and overwrites the static home.
        home = cn.com.quanefen.tomato.AppSteps.home();
        return pickTemplate(home, menuId, templateName);
    }

    /** Home's make-a-film menu item tapped: the template screen, its templates listed. */
    public static FilmTemplateActivity templates(HomeActivity home, int menuId) throws Exception {
        home.findViewById(menuId).performClick();
        FilmTemplateActivity screen = open(nextStarted(home), FilmTemplateActivity.class);
        ListView list = (ListView) screen.findViewById(R.id.list_view);
        // The template list fills in later, so the step waits until the adapter is set and not
        // empty.
        waitFor("templates listed", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        return screen;
    }

    /** The template with this name picked from the menu item's template screen: the next screen. */
    public static Intent pickTemplate(HomeActivity home, int menuId, String templateName) throws Exception {
        FilmTemplateActivity screen = templates(home, menuId);
        ListView list = (ListView) screen.findViewById(R.id.list_view);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // getView with a null convertView builds a fresh row for each position, so rows off
            // screen can be matched without laying out the list.
            View row = list.getAdapter().getView(i, null, list);
            if (templateName.equals(((TextView) row.findViewById(R.id.tv_template)).getText().toString())) {
                // The position is passed as the row id as well; every row whose name matches is
                // clicked.
                list.performItemClick(row, i, i);
            }
        }
        // The screen started by the pick.
        return nextStarted(screen);
    }

    /** The template picked and its recommended music taken: the formal part's screen. */
    public static FilmFormalEditActivity formal(int menuId, String templateName) throws Exception {
        return open(takeMusic(open(pickTemplate(menuId, templateName), FilmMusicActivity.class)), FilmFormalEditActivity.class);
    }

    /** The music screen's recommended music listed and taken: the screen started next. */
    public static Intent takeMusic(FilmMusicActivity music) throws Exception {
        waitFor("music listed", () -> ((ListView) music.findViewById(R.id.listView)).getCount() > 0);
        // The title bar's right button takes the recommended music.
        music.findViewById(R.id.rv_title_right).performClick();
        return nextStarted(music);
    }

    /** The first photos of the formal part's picker each cropped in as they are. */
    public static void addPhotos(FilmFormalEditActivity formal, int count) throws Exception {
        GridView photos = (GridView) formal.findViewById(R.id.gv_element);
        waitFor("photos listed", () -> photos.getAdapter() != null && photos.getAdapter().getCount() >= count);
        // Photos 0 to count-1 are tapped in order; each tap starts a crop screen, which gets 300
        // ms to load before its sure button is pressed.
        for (int i = 0; i < count; i++) {
            tap(photos, i);
            FilmCropPhotoActivity crop = open(nextStarted(formal), FilmCropPhotoActivity.class);
            idleFor(300);
            crop.findViewById(R.id.btn_sure).performClick();
        }
    }

    /** The formal part's video tab opened and its one clip tapped: the crop screen. */
    public static FilmCropVideoActivity clip(FilmFormalEditActivity formal) throws Exception {
        formal.findViewById(R.id.category_main_tab_video).performClick();
        GridView clips = (GridView) formal.findViewById(R.id.gv_element);
        // The step waits until exactly one clip is listed and it is an mp4, so a list that still
        // shows photos does not match.
        waitFor("clips listed", () -> clips.getAdapter().getCount() == 1
                && "mp4".equals(((FilmLocalElementSelectAdapter) clips.getAdapter()).getList().get(0).mediaType));
        tap(clips, 0);
        return open(nextStarted(formal), FilmCropVideoActivity.class);
    }

    /** A photo file of the given size in a solid colour, as a camera would leave it. */
    public static String photo(String name, int width, int height, int color) throws Exception {
        // The nanoTime part keeps names unique within a run, and the name goes last so its
        // extension decides the file type.
        File file = new File(System.getProperty("java.io.tmpdir"), "media-" + System.nanoTime() + "-" + name);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // JPEG at quality 90, so the file is a real image of width by height pixels.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file.getPath();
    }

    /** A small file standing for a clip or a song, as the media store lists it. */
    public static String file(String name) throws Exception {
        File file = new File(System.getProperty("java.io.tmpdir"), "media-" + System.nanoTime() + "-" + name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // 4096 zero bytes: the size of a small file, not real media.
            out.write(new byte[4096]);
        }
        return file.getPath();
    }

    /** A media file made by the machine's ffmpeg from the given inputs and options, e.g. a test pattern with a tone. */
    public static String ffmpeg(String name, String... args) throws Exception {
        File file = new File(System.getProperty("java.io.tmpdir"), "media-" + System.nanoTime() + "-" + name);
        // -nostdin stops ffmpeg reading the test's input and -v error limits its output to errors;
        // the output path is added last, after the caller's args.
        List<String> command = new ArrayList<>(Arrays.asList("ffmpeg", "-nostdin", "-v", "error"));
        command.addAll(Arrays.asList(args));
        command.add(file.getPath());
        // Errors are merged into the output and read to the end before waitFor, so ffmpeg can't
        // block on a full pipe. If the exit code is not 0, that text becomes the failure message.
        Process ffmpeg = new ProcessBuilder(command).redirectErrorStream(true).start();
        String out = new String(ffmpeg.getInputStream().readAllBytes());
        assertEquals(out, 0, ffmpeg.waitFor());
        return file.getPath();
    }

    /** A file of the storage stand-in, fetched: its local copy. */
    public static String stored(String key) throws Exception {
        // The local name keeps the key's extension from its last '.'; a key with no '.' gives
        // substring(-1), which throws.
        File file = new File(System.getProperty("java.io.tmpdir"), "stored-" + System.nanoTime() + key.substring(key.lastIndexOf('.')));
        // The file is fetched by URL from the storage host; the temp name is new, so Files.copy
        // finds no file in the way.
        try (InputStream in = new URL("http://storage.example/v1/bucket/" + key).openStream()) {
            Files.copy(in, file.toPath());
        }
        return file.getPath();
    }

    /** The length in seconds of a media file, as ffprobe reads it. */
    public static double seconds(String path) throws Exception {
        // "-of csv=p=0" prints only the duration number, which is trimmed and parsed; empty output
        // makes parseDouble throw.
        Process ffprobe = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0", path).start();
        return Double.parseDouble(new String(ffprobe.getInputStream().readAllBytes()).trim());
    }
}
