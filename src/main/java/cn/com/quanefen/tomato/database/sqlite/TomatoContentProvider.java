/*
 * Maps content URIs under the cn.com.quanefen.tomato.db authority onto calls to a single TomatoDB
 * helper, so other components can reach the app's tables through a ContentResolver. A static
 * UriMatcher turns each registered path into an integer code, and each of insert, query, update
 * and delete switches on that code to pick the TomatoDB method. For queries, the selection string
 * names the operation and the projection array carries its arguments, rather than column names and
 * a WHERE clause. Inserts build an item URI from the new row id and notify observers; the other
 * operations return the helper's result directly.
 */
package cn.com.quanefen.tomato.database.sqlite;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

public class TomatoContentProvider extends ContentProvider {
	/**
	 * Shared by every instance and filled once by the static block; any URI whose path was not
	 * registered matches as NO_MATCH and lands in each switch's default branch.
	 */
	private static final UriMatcher sURIMatcher = new UriMatcher(UriMatcher.NO_MATCH);

	public static final String CONTENT_TYPE = "vnd.android.cursor.dir/tomato.db";
	public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/tomato.db";
	/**
	 * Match codes returned by sURIMatcher; the shown code only compares them in switch statements,
	 * so they need only be distinct.
	 */
	private static final int COMMON_EXEC_SQL = 10;
	private static final int PICTURE_DB = 20;
	private static final int PICTURE_SDCARD = 30;
	private static final int LOCAL_AUTHORIZE_INFO = 40;
	private static final int SYN_ID_INFO = 50;
	private static final int USER_INFO = 60;
	private static final int FILM_INFO = 70;
	private static final int FILM_ELEMENT_INFO = 80;
	private static final int FILM_TEMPLATE_INFO = 100;
	private static final int FILM_TEMPLATE_TYPE_INFO = 110;
	private static final int FILM_MUSIC_INFO = 120;
	private static final int NOTE_INFO = 130;
	private static final int FILM_MUSIC_CLASS_INFO = 140;
	private static final int FILM_TEMPLATE_MUSIC_CLASS_INFO = 150;
	private static final int FILM_MUSIC_BY_SEARCH_INFO = 160;
	private static final int TV_MATCH_APP_INFO = 170;

	static {
		// Paths are registered with a trailing slash and no wildcard segment. picture_db and
		// picture_sdcard get codes here, but no switch below has a case for them, so every
		// operation on those paths throws IllegalArgumentException.
		sURIMatcher.addURI("cn.com.quanefen.tomato.db", "picture_db/", PICTURE_DB);
		sURIMatcher.addURI("cn.com.quanefen.tomato.db", "picture_sdcard/", PICTURE_SDCARD);
		sURIMatcher.addURI("cn.com.quanefen.tomato.db", "localAuthorize_url/", LOCAL_AUTHORIZE_INFO);
		sURIMatcher.addURI("cn.com.quanefen.tomato.db", "syn_url/", SYN_ID_INFO);
		sURIMatcher.addURI("cn.com.quanefen.tomato.db", "user_uri/", USER_INFO);
		sURIMatcher.addURI("cn.com.quanefen.tomato.db", "film_uri/", FILM_INFO);
		sURIMatcher.addURI("cn.com.quanefen.tomato.db", "film_element_url/", FILM_ELEMENT_INFO);
		sURIMatcher.addURI("cn.com.quanefen.tomato.db", "film_template_url/", FILM_TEMPLATE_INFO);
		sURIMatcher.addURI("cn.com.quanefen.tomato.db", "film_template_type_url/", FILM_TEMPLATE_TYPE_INFO);
		sURIMatcher.addURI("cn.com.quanefen.tomato.db", "film_music_url/", FILM_MUSIC_INFO);

		sURIMatcher.addURI("cn.com.quanefen.tomato.db", "note_url/", NOTE_INFO);
		sURIMatcher.addURI("cn.com.quanefen.tomato.db", "film_music_class_url/", FILM_MUSIC_CLASS_INFO);

		sURIMatcher.addURI("cn.com.quanefen.tomato.db", "film_template_music_class_url/", FILM_TEMPLATE_MUSIC_CLASS_INFO);
		sURIMatcher.addURI("cn.com.quanefen.tomato.db", "film_music_by_search_url/", FILM_MUSIC_BY_SEARCH_INFO);

		sURIMatcher.addURI("cn.com.quanefen.tomato.db", "tv_match_app_url/", TV_MATCH_APP_INFO);

		// The common_url code is handled by query and update as raw SQL passed in the selection
		// argument; insert and delete reject it.
		sURIMatcher.addURI("cn.com.quanefen.tomato.db", "common_url/", COMMON_EXEC_SQL);

	}

	/**
	 * Opened once in onCreate and then used by every CRUD method, so none of them may run before
	 * onCreate.
	 */
	private TomatoDB tomatoDB;

	public TomatoContentProvider() {
	}

	@Override
	public boolean onCreate() {
		// The helper is opened right away, and returning true tells the platform the provider
		// loaded.
		tomatoDB = new TomatoDB(getContext());
		tomatoDB.open();
		return true;
	}

	@Override
	public String getType(Uri uri) {
		// The switch has only a default branch, so any URI, including a registered one, ends in
		// IllegalArgumentException.
		final int match = sURIMatcher.match(uri);
		switch (match) {

		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// The TomatoDB add methods return a long row id; it stays 0 only if no case runs, which
		// cannot happen because the default branch throws.
		long result = 0;
		Uri resultUri = null;
		final int match = sURIMatcher.match(uri);
		switch (match) {
		case USER_INFO:
			result = tomatoDB.addUser(values);
			resultUri = buildResultUri("user_uri/", result);

			break;

		case FILM_INFO:

			result = tomatoDB.addFilm(values);
			resultUri = buildResultUri("film_uri/", result);

			break;
		case FILM_ELEMENT_INFO:
			result = tomatoDB.addFilmElement(values);
			resultUri = buildResultUri("film_element_url/", result);
			break;
		case FILM_TEMPLATE_INFO:
			result = tomatoDB.addFilmTemplate(values);
			resultUri = buildResultUri("film_template_url/", result);
			break;

		case FILM_TEMPLATE_TYPE_INFO:
			result = tomatoDB.addFilmTemplateType(values);
			resultUri = buildResultUri("film_template_type_url/", result);
			break;

		case FILM_MUSIC_INFO:
			result = tomatoDB.addFilmMusic(values);
			resultUri = buildResultUri("film_music_url/", result);
			break;
		case NOTE_INFO:
			result = tomatoDB.addNote(values);
			resultUri = buildResultUri("note_url/", result);
			break;
		case FILM_MUSIC_CLASS_INFO:
			result = tomatoDB.addFilmMusicClass(values);
			resultUri = buildResultUri("film_music_class_url/", result);
			break;
		case FILM_TEMPLATE_MUSIC_CLASS_INFO:
			result = tomatoDB.addFilmTemplateMusicClass(values);
			resultUri = buildResultUri("film_template_music_class_url/", result);
			break;
		case FILM_MUSIC_BY_SEARCH_INFO:
			result = tomatoDB.addFilmMusicBySearch(values);
			resultUri = buildResultUri("film_music_by_search_url/", result);
			break;
		case TV_MATCH_APP_INFO:
			result = tomatoDB.addTVMatchAPP(values);
			resultUri = buildResultUri("tv_match_app_url/", result);
			break;

		case LOCAL_AUTHORIZE_INFO:
			result = tomatoDB.addLocalAuthorize(values);
			resultUri = buildResultUri("localAuthorize_url/", result);
			break;
		case SYN_ID_INFO:
			result = tomatoDB.addSyncId(values);
			resultUri = buildResultUri("syn_url/", result);
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		// A result of 0 or -1 is treated as a failed insert: the caller gets null and no observers
		// are notified.
		if (result == 0 || result == -1) {
			resultUri = null;
		} else {
			// Observers are notified on the new item's URI rather than on the collection URI that
			// was passed in.
			getContext().getContentResolver().notifyChange(resultUri, null);

		}
		return resultUri;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int delete = 0;

		// Only the film path deletes anything; selection is used as the film id and selectionArgs
		// are ignored.
		final int match = sURIMatcher.match(uri);

		switch (match) {

		// User and sync-id deletes match but do nothing and return 0, while other registered paths
		// throw.
		case USER_INFO:

			break;

		case FILM_INFO:
			delete = tomatoDB.deleteFilmByFilmId(selection);
			break;
		case SYN_ID_INFO:
			break;

		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		return delete;

	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// Set only by the cases that end in break; cases that find their answer return the
		// helper's cursor at once.
		Cursor filmCursor = null;
		final int match = sURIMatcher.match(uri);
		switch (match) {
		// Here and below, selection is an operation name compared with equals, and projection
		// entries are positional arguments, not column names.
		case USER_INFO:
			if (projection == null) {
				// With no projection only "uploadUser" is served; with a projection only
				// "getUser", using projection[0] as its argument.
				if (selection.equals("uploadUser")) {
					return tomatoDB.getUploadUser();

				}
			} else {
				if (selection.equals("getUser")) {

					return tomatoDB.getUser(projection[0]);

				}
			}
			// unmatched selections fall through to the film queries

		case FILM_INFO:
			if (selection.equals("filmId")) {
				return tomatoDB.getFilmByFilmId(projection[0]);

			} else if (selection.equals("getUploadFilm")) {
				return tomatoDB.getUploadFilm(projection[0]);
			} else if (selection.equals("getFilmByUserId")) {

				return tomatoDB.getFilmByUserId(projection[0]);

			} else if (selection.equals("getFilmFinishByUserId")) {

				return tomatoDB.getFilmFinishByUserId(projection[0]);

			} else if (selection.equals("getFilmNoFinishByUserId")) {

				return tomatoDB.getFilmNoFinishByUserId(projection[0]);

			} else if (selection.equals("getFilmByParentFilmId")) {

				return tomatoDB.getFilmByParentFilmId(projection[0]);

			} else if (selection.equals("getFilmInvalidCountByUserId")) {
				return tomatoDB.getFilmInvalidCountByUserId(projection[0]);

			}

		// Also reached by fall-through from the user and film cases; the whole block is skipped
		// when projection is null.
		case FILM_ELEMENT_INFO:

			if (null != projection) {
				if (selection.equals("filmId")) {

					return tomatoDB.getFilmElementByFilmId(projection[0]);

				} else if (selection.equals("noUpload")) {
					return tomatoDB.getFilmElementNoUpload(projection[0], projection[1]);

				} else if (selection.equals("getFilmElementBeanByMD5")) {
					return tomatoDB.getFilmElementBeanByMD5(projection[0], projection[1]);

				} else if (selection.equals("getFilmElementBeanById")) {
					return tomatoDB.getFilmElementBeanById(projection[0], projection[1]);

				} else if (selection.equals("NoUploadSize")) {
					return tomatoDB.getFilmElementNoUploadSize(projection[0]);
				} else if (selection.equals("getFilmElementNoUploadSizeNotByUserId")) {

					return tomatoDB.getFilmElementNoUploadSizeNotByUserId();

				} else if (selection.equals("getNoUploadElementSizeByIds")) {
					return tomatoDB.getNoUploadElementSizeByIds(projection[0]);

				}
			}

		// The final else makes this case the end of the fall-through chain. Example: a user query
		// with null projection and selection "x" misses every user, film and element test and
		// returns getFilmTemplate().
		case FILM_TEMPLATE_INFO:

			if (selection.equals("getFilmTemplateById")) {

				filmCursor = tomatoDB.getFilmTemplateById(projection[0]);

			} else if (selection.equals("getFilmTemplateByIds")) {

				filmCursor = tomatoDB.getFilmTemplateByIds(projection[0]);

			} else if (selection.equals("getFilmTemplateByFTU")) {

				filmCursor = tomatoDB.getFilmTemplateByFTU(projection[0]);

			} else if (selection.equals("getFilmTemplateTypeByFTU")) {

				filmCursor = tomatoDB.getFilmTemplateTypeByFTU(projection[0]);

			} else {
				filmCursor = tomatoDB.getFilmTemplate();

			}
			break;
		case FILM_TEMPLATE_TYPE_INFO:

			// Ignores selection; always looks up by projection[0].
			filmCursor = tomatoDB.getFilmTemplateType(projection[0]);

			break;

		case FILM_MUSIC_INFO:

			if (selection.equals("getAllUploadMusic")) {
				filmCursor = tomatoDB.getAllUploadMusic();

			} else if (selection.equals("getFilmMusicByMusicName")) {
				filmCursor = tomatoDB.getFilmMusicByMusicName(projection[0]);

			} else if (selection.equals("getFilmMusicByUserIdMusicName")) {
				// This operation needs four projection entries in the order the helper expects.
				filmCursor = tomatoDB.getFilmMusicByUserIdMusicName(projection[0], projection[1], projection[2], projection[3]);

			} else if (selection.equals("getFilmMusicByType")) {
				filmCursor = tomatoDB.getFilmMusicByType(projection[0]);

			} else if (selection.equals("getFilmMusicByUserId")) {
				filmCursor = tomatoDB.getFilmMusicByUserId(projection[0]);

			}
			else if (selection.equals("getFilmMusicByMusicId")) {
				filmCursor = tomatoDB.getFilmMusicByMusicId(projection[0]);

			}else if (selection.equals("getFilmMusicByUserIdLocalUpdateId")) {
				filmCursor = tomatoDB.getFilmMusicByMusicIdLocalUpdateId(projection[0],projection[1]);
			}else {
				// Any other selection, including an unrecognised one, falls back to getFilmMusic
				// with projection[0].
				filmCursor = tomatoDB.getFilmMusic(projection[0]);

			}
			break;
		case LOCAL_AUTHORIZE_INFO:
			filmCursor = tomatoDB.getLocalAuthorize();

			break;
		case SYN_ID_INFO:
			// Needs two projection entries; selection is not checked.
			filmCursor = tomatoDB.getSyncId(projection[0], projection[1]);
			break;

		case NOTE_INFO:
			filmCursor = tomatoDB.getNote();
			break;
		case FILM_MUSIC_CLASS_INFO:
			filmCursor = tomatoDB.getFilmMusicClass();
			break;

		case FILM_TEMPLATE_MUSIC_CLASS_INFO:
			filmCursor = tomatoDB.getFilmTemplateMusicClassByClassId(projection[0]);
			break;

		case FILM_MUSIC_BY_SEARCH_INFO:
			if (selection.equals("getFilmMusicBySearch")) {
				filmCursor = tomatoDB.getFilmMusicBySearchByFilmMusicId(projection[0]);

			} else {
				filmCursor = tomatoDB.getFilmMusicBySearch(projection[0]);

			}

			break;

		case COMMON_EXEC_SQL:
			// The selection string itself is handed to commonExecSql and its cursor is returned;
			// projection is unused.
			filmCursor = tomatoDB.commonExecSql(selection);

			break;

		case TV_MATCH_APP_INFO:

			if (selection.equals("getTVMatchAPP")) {
				return tomatoDB.getTVMatchAPP(projection[0], projection[1]);
			} else if (selection.equals("getTVMatchAPPBeanList")) {
				return tomatoDB.getTVMatchAPPBeanList(projection[0]);
			}
			// unmatched selections fall through to the unknown URI error

		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		return filmCursor;

	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		// Unlike query, update forwards selection and selectionArgs unchanged as the helper's
		// WHERE arguments.
		int update = 0;

		final int match = sURIMatcher.match(uri);

		switch (match) {

		case USER_INFO:
			update = tomatoDB.updateUser(values, selection, selectionArgs);
			break;

		case FILM_INFO:
			update = tomatoDB.updateFilm(values, selection, selectionArgs);
			break;
		case FILM_ELEMENT_INFO:
			update = tomatoDB.updateFilmElement(values, selection, selectionArgs);
			break;
		case FILM_TEMPLATE_INFO:
			update = tomatoDB.updateFilmTemplate(values, selection, selectionArgs);
			break;
		case FILM_TEMPLATE_TYPE_INFO:
			update = tomatoDB.updateFilmTemplateType(values, selection, selectionArgs);
			break;

		case FILM_MUSIC_INFO:
			update = tomatoDB.updateFilmMusic(values, selection, selectionArgs);
			break;

		case NOTE_INFO:
			update = tomatoDB.updateNote(values, selection, selectionArgs);
			break;
		case COMMON_EXEC_SQL:
			// update stays 0 here, so callers get no row count for common SQL.
			tomatoDB.commonSql(selection);
			// runs the SQL only
			break;

		case LOCAL_AUTHORIZE_INFO:
			update = tomatoDB.updateLocalAuthorize(values, selection, selectionArgs);

			break;
		case SYN_ID_INFO:
			update = tomatoDB.updateSyncId(values, selection, selectionArgs);
			break;
		case FILM_MUSIC_CLASS_INFO:
			update = tomatoDB.updateFilmMusicClass(values, selection, selectionArgs);
			break;
		case FILM_TEMPLATE_MUSIC_CLASS_INFO:
			update = tomatoDB.updateFilmTemplateMusicClass(values, selection, selectionArgs);
			break;
		case FILM_MUSIC_BY_SEARCH_INFO:
			update = tomatoDB.updateFilmMusicBySearch(values, selection, selectionArgs);
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		// No change notification is sent for updates or deletes, only for successful inserts.
		return update;

	}

	@Override
	public int bulkInsert(Uri uri, ContentValues[] values) {

		// The match result is discarded; the base ContentProvider implementation calls insert once
		// per ContentValues entry and returns how many were processed.
		sURIMatcher.match(uri);

		return super.bulkInsert(uri, values);
	}

	private Uri buildResultUri(String path, long id) {
		Uri.Builder builder = new Uri.Builder();
		builder.scheme(ContentResolver.SCHEME_CONTENT);
		builder.authority("cn.com.quanefen.tomato.db");
		builder.path(path);
		builder.appendPath(String.valueOf(id));

		return builder.build();
	}

}
