/*
 * Holds process-wide static state that screens and the sync service read and write directly, plus
 * the storage folders built once from the external storage root. The path constants are computed
 * when the class first loads, so they reflect the storage root at that moment. makeDirs creates
 * the app's own folders up front. startSyncService coordinates with a running sync through the
 * isServiceSyncing and needRestartSync flags.
 */
package cn.com.quanefen.tomato.utils.config;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import cn.com.quanefen.tomato.model.bean.FilmBean;
import cn.com.quanefen.tomato.model.bean.FilmElementBean;
import cn.com.quanefen.tomato.service.SyncService;

import java.io.File;

/**
 * Global state shared by the screens and the sync service, and the local storage paths.
 * Every directory path ends with "/".
 */
public class AppConstant {

	/**
	 * Computed once at class load. The trailing "/" lets every constant below be built by plain
	 * concatenation, e.g. a root of "/storage/emulated/0" gives
	 * "/storage/emulated/0/tomato/head/".
	 */
	private static final String SDCARD = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";

	/** Root of the app's files on external storage; each user's media lies under root + userId + "/". */
	public static final String TOMATO_FILE_PATH_SDCARD = SDCARD + "tomato/";
	/** Avatars: userId + ".jpgz". */
	public static final String DIR_HEAD_IMG = TOMATO_FILE_PATH_SDCARD + "head/";
	/** Finished films saved to the device: filmId + ".mp4". */
	public static final String LOCAL_FILM_DIR = TOMATO_FILE_PATH_SDCARD + "film/";
	/** Films while they download, moved to LOCAL_FILM_DIR when complete. */
	public static final String LOCAL_FILM_TMP_DIR = TOMATO_FILE_PATH_SDCARD + "temp/";
	/** Launch ad images: md5(imgUrl). */
	public static final String ADS_FILE_PATH_SDCARD = TOMATO_FILE_PATH_SDCARD + "ads/";

	// Folders scanned into the media store before local photos and videos are listed
	public static final String BJX_PATH_SDCARD = TOMATO_FILE_PATH_SDCARD;
	/**
	 * Same folder as LOCAL_FILM_DIR, so finished films are included in the scan.
	 */
	public static final String BJX_MEDIA_PATH_SDCARD = LOCAL_FILM_DIR;
	/**
	 * Each of these receive folders is listed twice, differing only in the case of the first
	 * folder name, so both spellings are scanned whichever one exists on the device.
	 */
	public static final String QQ_FILE_RECV_PATH = SDCARD + "tencent/QQfile_recv/";
	public static final String QQ_FILE_RECV_S_PATH = SDCARD + "Tencent/QQfile_recv/";
	public static final String WEIXIN_FILE_RECV_PATH = SDCARD + "tencent/MicroMsg/WeiXin/";
	public static final String WEIXIN_FILE_RECV_S_PATH = SDCARD + "Tencent/MicroMsg/WeiXin/";
	/**
	 * Unlike the others, this is taken from the public DCIM directory rather than built from
	 * SDCARD, but it also ends with "/".
	 */
	public static final String DIRECTORY_DCIM_PATH_SDCARD = Environment.getExternalStoragePublicDirectory(
			Environment.DIRECTORY_DCIM).getAbsolutePath() + "/";

	/** The film being made or edited. */
	public static FilmBean filmBean;
	/** Copy of filmBean taken when editing starts, restored when the edit is dropped. */
	public static FilmBean rollBackFilmBean;
	/** The film shown on the detail screen. */
	public static FilmBean detailFilmBean;
	/** The element open in a crop screen. */
	public static FilmElementBean cropFilmElementBean;
	/** Element being uploaded by SyncService, null when none. */
	public static String filmElementId;

	/**
	 * MediaStoreUtils stamps this value onto every element it lists, so it should be set before
	 * elements are read.
	 */
	public static String currentUserId;
	/** FILM_TYPE_VIDEO_PHOTOS, FILM_TYPE_MOVIE, FILM_TYPE_START_MOVIE, FILM_TYPE_ADS, FILM_TYPE_MEDIA, FILM_TYPE_MICRO_VIDEO */
	public static String MAKE_FILM_TYPE = "";
	/** MENU_TAB_SQUARE, MENU_TAB_MOVIES, MENU_TAB_REWARD, MENU_TAB_BBS, MENU_TAB_PURSE, MENU_TAB_SETTING, MENU_TAB_VIP */
	public static String CURRENT_MENU_TAB = "";
	/** Forum page reached after the forum login. */
	public static String BBS_REDIRECT_URL;

	/** Proxy of the preferred mobile APN. */
	public static String PROXY_IP;
	/**
	 * Paired with PROXY_IP; it stays 0 until assigned.
	 */
	public static int PROXY_PORT;

	/**
	 * Read by startSyncService to choose between starting the service and recording a rerun
	 * request.
	 */
	public static boolean isServiceSyncing = false;
	/** Set when a sync is asked for while one runs; SyncService then runs again. */
	public static boolean needRestartSync = false;
	public static long syncEndTime;

	/** Creates the app's own folders (at the app's start). */
	public static void makeDirs() {
		// Only the app's own folders are created; the scanned folders of other apps and DCIM are
		// left alone. mkdirs also creates missing parents and its false result is ignored, so
		// repeated calls are harmless and a folder that cannot be made only shows up at the first
		// write.
		for (String dir : new String[] { TOMATO_FILE_PATH_SDCARD, DIR_HEAD_IMG, LOCAL_FILM_DIR, LOCAL_FILM_TMP_DIR,
				ADS_FILE_PATH_SDCARD }) {
			new File(dir).mkdirs();
		}
	}

	/**
	 * Explicit intent naming SyncService, built fresh on each call.
	 */
	public static Intent getSyncServiceIntent(Context context) {
		return new Intent(context, SyncService.class);
	}

	public static void startSyncService(Context context) {
		// While a sync is in progress no second start is sent, and the request is kept in
		// needRestartSync so it is not lost. Two calls during one sync set the flag once, which
		// gives a single rerun rather than two.
		if (!isServiceSyncing) {
			context.startService(getSyncServiceIntent(context));
		} else {
			needRestartSync = true;
		}
	}
}
