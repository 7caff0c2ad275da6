/*
 * Wraps one SQLite database for the app and exposes per-table helpers that insert, update, delete
 * and query rows, returning Android cursors, row counts or rowids. All instances share static
 * fields for the context, the open helper and the database handle. A constructor call followed by
 * open(), or a getDatabase() call, must therefore happen before any instance method touches
 * mSQLiteDB. Most add methods first update the rows that match a key taken from the values and
 * insert only when no row changed. The nested open helper creates every table listed by
 * TomatoContract on first use. On upgrade it replays numbered schema steps from updateDB, then
 * zeroes serverUpdateId in several syncId rows.
 */
package cn.com.quanefen.tomato.database.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.com.quanefen.tomato.utils.log.AppLog;

import java.util.Set;

public class TomatoDB {

	private static final String TAG = TomatoDB.class.getSimpleName();
	private static final String DATABASE_NAME = "tomato.db";
	/**
	 * Raising this value makes SQLiteOpenHelper call onUpgrade, which runs updateDB once for each
	 * version above the stored one, up to this value; version 8 itself falls through to the
	 * default branch and changes no columns.
	 */
	private static final int DATABASE_VERSION = 8;
	/**
	 * These three fields are static, so every TomatoDB instance and the static getDatabase share
	 * one helper, one connection and whichever context the last constructor stored.
	 */
	private static TomatoDBOpenHelper mDBOpenHelper;
	private static SQLiteDatabase mSQLiteDB;
	private static Context mContext;

	public TomatoDB(Context context) {
		// Overwrites the shared context for all instances; nothing is opened until open() or
		// getDatabase() runs.
		mContext = context;
	}

	public TomatoDB open() {
		// Each call builds a fresh helper and replaces the shared handle; getWritableDatabase runs
		// onCreate when the file is new, or onUpgrade when the file's version is older than
		// DATABASE_VERSION.
		mDBOpenHelper = new TomatoDBOpenHelper(mContext, DATABASE_NAME, null,
				DATABASE_VERSION);
		mSQLiteDB = mDBOpenHelper.getWritableDatabase();
		return this;
	}

	public static SQLiteDatabase getDatabase(Context context) {
		// Reuses the shared handle while it is open, so after close() the next call reopens
		// through a new helper built from the stored context; if no constructor has run yet, that
		// context is null.
		if (mSQLiteDB != null && mSQLiteDB.isOpen()) {
			return mSQLiteDB;
		} else {
			mDBOpenHelper = new TomatoDBOpenHelper(mContext, DATABASE_NAME,
					null, DATABASE_VERSION);
			mSQLiteDB = mDBOpenHelper.getWritableDatabase();
			return mSQLiteDB;
		}
	}

	public void close() {
		// Closing the helper closes its database, so instance methods that use mSQLiteDB
		// afterwards need open() or getDatabase() to run again first.
		mDBOpenHelper.close();
	}

	public void beginTransaction() {
		// Use with setTransactionSuccessful and endTransaction in that order; Android rolls the
		// work back when endTransaction runs without the success mark.
		mSQLiteDB.beginTransaction();
	}

	public void endTransaction() {
		// Android throws when endTransaction is called with no current transaction, so this guard
		// turns an unmatched call into a no-op.
		if (mSQLiteDB.inTransaction())
			mSQLiteDB.endTransaction();
	}

	public void setTransactionSuccessful() {
		mSQLiteDB.setTransactionSuccessful();
	}

	/**
	 * Runs any SQL as a query and hands the open cursor to the caller, who must close it;
	 * commonSql is the variant for statements that return no rows.
	 */
	public Cursor commonExecSql(String sql) {
		return mSQLiteDB.rawQuery(sql, null);
	}

	public void commonSql(String sql) {
		mSQLiteDB.execSQL(sql);
	}

	public void cleanTable(String tableName, int maxCount, int remainCount) {
		// The table name is concatenated into the SQL text rather than bound, because SQLite can
		// bind values but not identifiers.
		Cursor cursor = mSQLiteDB.rawQuery("select count(_id) from "
				+ tableName, null);
		// Trimming only starts once the row count reaches maxCount; below that nothing is deleted.
		if (cursor.getCount() != 0 && cursor.moveToFirst()
				&& !cursor.isAfterLast() && cursor.getInt(0) >= maxCount) {
			// Deletes the maxCount - remainCount rows with the smallest _id. For example, with
			// 1050 rows, maxCount 1000 and remainCount 800, it removes 200 rows and leaves 850.
			int deleteSize = maxCount - remainCount;
			mSQLiteDB.execSQL("delete from " + tableName
					+ " where _id in (select _id from " + tableName
					+ " order by _id   limit " + deleteSize + " )");
		}
		cursor.close();
	}

	/******************************************* syncId ******************************************************/

	public long addSyncId(ContentValues values) {
		// Inserts the row as given and, unlike most add methods, does not try an update first; it
		// returns the new rowid, or -1 when SQLite rejects the insert.
		return mSQLiteDB.insert("syncId", "", values);
	}

	public int updateSyncId(ContentValues values, String whereClause,
			String[] whereArgs) {
		// Returns the number of rows changed; the caller supplies the filter, and a null
		// whereClause updates every syncId row.
		int result_code = mSQLiteDB.update("syncId", values,
				whereClause, whereArgs);
		return result_code;
	}

	public Cursor getSyncId(String userId, String tableName) {
		StringBuilder sb = new StringBuilder();
		// Sync state is looked up by the pair of userId and tableName, both bound. String.valueOf
		// turns a null argument into the text "null", which is then matched literally.
		sb.append("select * from ").append("syncId")
				.append(" where ").append("userId")
				.append(" =?").append(" and ")
				.append("tableName").append(" =?");
		return mSQLiteDB.rawQuery(sb.toString(), new String[] {
				String.valueOf(userId), String.valueOf(tableName) });
	}

	/******************************************* localAuthorize ******************************************************/

	public long addLocalAuthorize(ContentValues values) {
		// Returns the new rowid, or -1 when SQLite rejects the insert.
		return mSQLiteDB.insert("localAuthorize", "", values);
	}

	public int updateLocalAuthorize(ContentValues values, String whereClause,
			String[] whereArgs) {
		int result_code = mSQLiteDB.update("localAuthorize", values,
				whereClause, whereArgs);
		return result_code;
	}

	public Cursor getLocalAuthorize() {
		// Reads only the row whose id is 1; an empty cursor means no such row exists yet.
		String sql = "select * from " + "localAuthorize"
				+ " where id = 1 ";
		return mSQLiteDB.rawQuery(sql, null);
	}

	/******************************************* user ******************************************************/
	public long addUser(ContentValues values) {
		// Upsert by userId: the update runs first, and only when it touches zero rows is a new row
		// inserted. The result is the updated row count, the new rowid, -1 when the insert fails,
		// or 0 when values lack a userId, in which case nothing is written.
		if (values.containsKey("userId")) {
			String whereClause = "userId" + "=?";
			String userId = values.getAsString("userId");
			String[] whereArgs = { userId };
			long result_code = updateUser(values, whereClause, whereArgs);
			if (result_code == 0) {
				result_code = mSQLiteDB.insert("user", "", values);
			}
			return result_code;
		} else {
			return 0;
		}
	}

	public int updateUser(ContentValues values, String whereClause,
			String[] whereArgs) {
		// Serves as the update half of addUser, where a zero result triggers the insert.
		int result_code = mSQLiteDB.update("user", values,
				whereClause, whereArgs);
		return result_code;
	}

	public Cursor getUploadUser() {
		StringBuilder sb = new StringBuilder();
		// Selects users whose localUpdateId is positive, in ascending localUpdateId order.
		sb.append("select * from ")
				.append("user")
				.append(" where ")
				.append("localUpdateId")
				.append(" > 0")
				.append(" order by ").append("localUpdateId");
		return mSQLiteDB.rawQuery(sb.toString(), null);
	}

	public Cursor getUser(String userId) {
		StringBuilder userSql = new StringBuilder();
		// Bound lookup of one user by userId; the overload without arguments returns every user
		// row.
		userSql.append("select * from ").append("user")
				.append(" where ").append("userId").append(" = ?");
		return mSQLiteDB.rawQuery(userSql.toString(),
				new String[] { String.valueOf(userId) });
	}

	public Cursor getUser() {
		StringBuilder userSql = new StringBuilder();
		userSql.append("select * from ").append("user");
		return mSQLiteDB.rawQuery(userSql.toString(), null);
	}

	/******************************************* film ******************************************************/
	public long addFilm(ContentValues values) {
		// Same update-then-insert pattern as addUser, keyed on filmId; without a filmId it returns
		// 0 and writes nothing.
		long result_code = 0;
		if (values.containsKey("filmId")) {
			String whereClause = "filmId" + "=?";
			String filmId = values.getAsString("filmId");
			String[] whereArgs = { filmId };
			result_code = updateFilm(values, whereClause, whereArgs);
			if (result_code == 0) {
				result_code = mSQLiteDB.insert("film", "", values);
			}
		}
		return result_code;
	}

	public int updateFilm(ContentValues values, String whereClause,
			String[] whereArgs) {
		int resultCode = mSQLiteDB.update("film", values,
				whereClause, whereArgs);
		return resultCode;
	}

	public Cursor getFilmByFilmId(String filmId) {
		StringBuilder sb = new StringBuilder();
		sb.append("select * from ").append("film").append(" where ")
				.append("filmId").append(" = ?");
		return mSQLiteDB.rawQuery(sb.toString(),
				new String[] { String.valueOf(filmId) });
	}

	public int deleteAllMovieFile() {
		// With a null where clause, every film row is deleted; the return value is the number of
		// rows removed.
		return mSQLiteDB.delete("film", null, null);
	}

	public int deleteFilmByFilmId(String filmId) {
		String whereClause = "filmId" + "=?";
		String[] whereArgs = { filmId };
		return mSQLiteDB.delete("film", whereClause, whereArgs);
	}

	public Cursor getUploadFilm(String userId) {
		StringBuilder sb = new StringBuilder();
		// Combines three filters: a positive localUpdateId, the bound userId, and isFinished equal
		// to '1'. Rows come back in ascending localUpdateId order.
		sb.append("select * from ").append("film").append(" where ")
				.append("localUpdateId")
				.append(" > 0")
				.append(" and ").append("userId").append(" = ?")
				.append(" and ")
				.append("isFinished").append(" = '").append("1")
				.append("'").append(" order by ")
				.append("localUpdateId");
		return mSQLiteDB.rawQuery(sb.toString(),
				new String[] { String.valueOf(userId) });
	}

	public Cursor getFilmByUserId(String userId) {
		StringBuilder sb = new StringBuilder();
		// Excludes deleted films and sorts by filmMakeTime cast to integer, so the order is
		// numeric rather than textual. As text, '900' would sort above '1000' in descending order;
		// with the cast, 1000 comes first.
		sb.append("select * from ").append("film").append(" where ")
				.append("userId").append(" = ?")
				.append(" and ").append("isDeleted")
				.append(" = '").append("0").append("'").append(" order by ")
				.append("cast (").append("filmMakeTime")
				.append(" as integer) desc");
		return mSQLiteDB.rawQuery(sb.toString(),
				new String[] { String.valueOf(userId) });
	}

	public Cursor getFilmFinishByUserId(String userId) {
		StringBuilder sb = new StringBuilder();
		// Keeps the user's non-deleted films whose buildStatus is none of '0', '-1' or '-2',
		// newest filmMakeTime first. This is the counterpart of getFilmNoFinishByUserId, and a row
		// with a NULL buildStatus satisfies neither query, because comparisons with NULL are never
		// true.
		sb.append("select * from ").append("film").append(" where ")
				.append("userId").append(" = ?")
				.append(" and ").append("isDeleted")
				.append(" = '").append("0").append("'").append(" and ")
				.append("buildStatus").append(" != ").append("'")
				.append("0")
				.append("'").append(" and ").append("buildStatus")
				.append(" != ").append("'")
				.append("-1")
				.append("'").append(" and ").append("buildStatus")
				.append(" != ").append("'")
				.append("-2")
				.append("'").append(" order by ").append("cast (")
				.append("filmMakeTime").append(" as integer) desc");
		return mSQLiteDB.rawQuery(sb.toString(),
				new String[] { String.valueOf(userId) });
	}

	public Cursor getFilmNoFinishByUserId(String userId) {
		StringBuilder sb = new StringBuilder();
		// Selects the user's non-deleted films whose buildStatus is '0', '-1' or '-2'. They are
		// ordered by purchStatus as an integer, descending, and then by filmMakeTime, descending,
		// so a higher purchStatus always comes first whatever the make time.
		sb.append("select * from ")
				.append("film")
				.append(" where ")
				.append("userId")
				.append(" = ?")
				.append(" and ")
				.append("isDeleted")
				.append(" = '")
				.append("0")
				.append("'")
				.append(" and ")
				.append("buildStatus")
				.append(" in ('")
				.append("0")
				.append("','")
				.append("-1")
				.append("','")
				.append("-2")
				.append("')")
				.append(" order by ")
				.append("cast (")
				.append("purchStatus")
				.append(" as integer) desc, cast (")
				.append("filmMakeTime")
				.append(" as integer) desc");
		return mSQLiteDB.rawQuery(sb.toString(),
				new String[] { String.valueOf(userId) });
	}

	public Cursor getFilmInvalidCountByUserId(String userId) {
		StringBuilder sb = new StringBuilder();
		// Returns full rows rather than a count: the user's non-deleted films with buildStatus
		// '-1' or '-2', unordered. The cursor's row count gives the number.
		sb.append("select * from ")
				.append("film")
				.append(" where ")
				.append("userId")
				.append(" = ?")
				.append(" and ")
				.append("isDeleted")
				.append(" = '")
				.append("0")
				.append("'")
				.append(" and ")
				.append("buildStatus")
				.append(" in ('")
				.append("-1")
				.append("','")
				.append("-2")
				.append("') ");
		return mSQLiteDB.rawQuery(sb.toString(),
				new String[] { String.valueOf(userId) });
	}

	public Cursor getFilmByParentFilmId(String parentFilmId) {
		StringBuilder sb = new StringBuilder();
		// Finds the non-deleted children of one parent film whose buildStatus is '0'; only
		// parentFilmId is bound, while the fixed literals are written into the SQL.
		sb.append("select * from ")
				.append("film")
				.append(" where ")
				.append("parentFilmId")
				.append(" = ?")
				.append(" and ")
				.append("isDeleted")
				.append(" = '")
				.append("0")
				.append("'")
				.append(" and ")
				.append("buildStatus")
				.append(" = '")
				.append("0")
				.append("' ");
		return mSQLiteDB.rawQuery(sb.toString(),
				new String[] { String.valueOf(parentFilmId) });
	}

	/******************************************* filmElement ******************************************************/
	public long addFilmElement(ContentValues values) {
		// Upsert keyed on filmElementId, with the same result codes as addFilm.
		long result_code = 0;
		if (values.containsKey("filmElementId")) {
			String whereClause = "filmElementId" + "=?";
			String filmElementId = values
					.getAsString("filmElementId");
			String[] whereArgs = { filmElementId };
			result_code = updateFilmElement(values, whereClause, whereArgs);
			if (result_code == 0) {
				result_code = mSQLiteDB.insert("filmElement", "",
						values);
			}
		}
		return result_code;
	}

	public int updateFilmElement(ContentValues values, String whereClause,
			String[] whereArgs) {
		int resultCode = mSQLiteDB.update("filmElement", values,
				whereClause, whereArgs);
		return resultCode;
	}

	public Cursor getFilmElementByFilmId(String elements) {
		// The argument is a comma-separated list of filmElementId values. Each value becomes its
		// own bound argument, and placeholders receives the same length, so the question marks and
		// the array line up one to one.
		String[] ids = splitIdList(elements);
		StringBuilder sb = new StringBuilder();
		sb.append("select * from ").append("filmElement")
				.append(" where ").append("filmElementId")
				.append(" in " + "(").append(placeholders(ids.length)).append(")")
				.append(" and ").append("isUpload")
				.append(" = '").append("0").append("'");
		return mSQLiteDB.rawQuery(sb.toString(), ids);
	}

	/**
	 * Turns a comma-separated id list into bare values for binding. Null or blank input yields an
	 * empty array. Pieces are trimmed but not checked for emptiness, so "a,,b" keeps an empty
	 * middle id, while trailing empty pieces are dropped by split.
	 */
	private static String[] splitIdList(String ids) {
		if (ids == null || ids.trim().length() == 0) {
			return new String[0];
		}
		String[] parts = ids.split(",");
		for (int i = 0; i < parts.length; i++) {
			String p = parts[i].trim();
			// When a piece starts and ends with the same quote character, the quotes are removed
			// and doubled inner quotes are collapsed, so 'a' gives a and 'x''y' gives x'y. The
			// length check leaves a lone quote character unchanged.
			if (p.length() >= 2) {
				char q = p.charAt(0);
				if ((q == '\'' || q == '"') && p.charAt(p.length() - 1) == q) {
					p = p.substring(1, p.length() - 1).replace(
							String.valueOf(q) + q, String.valueOf(q));
				}
			}
			parts[i] = p;
		}
		return parts;
	}

	/**
	 * Builds count question marks joined by commas, so 3 gives ?,?,? and 0 gives an empty string,
	 * which leaves the IN list empty.
	 */
	private static String placeholders(int count) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < count; i++) {
			if (i > 0) {
				sb.append(",");
			}
			sb.append("?");
		}
		return sb.toString();
	}

	public Cursor getFilmElementNoUpload(String userId, String elements) {
		String[] ids = splitIdList(elements);
		// The userId placeholder comes first in the SQL, so userId goes into args[0] and the ids
		// fill positions 1 onward in list order. Reordering the where clause means reordering this
		// array too.
		String[] args = new String[ids.length + 1];
		args[0] = String.valueOf(userId);
		System.arraycopy(ids, 0, args, 1, ids.length);
		StringBuilder sb = new StringBuilder();
		sb.append("select * from ").append("filmElement")
				.append(" where ")
				.append("userId").append(" = ?")
				.append(" and ")
				.append("filmElementId").append(" in " + "(")
				.append(placeholders(ids.length)).append(")").append(" and ")
				.append("isUpload").append(" = '").append("0")
				.append("'");
		return mSQLiteDB.rawQuery(sb.toString(), args);
	}

	public Cursor getFilmElementNoUploadSize(String userId) {
		StringBuilder sb = new StringBuilder();
		// Returns every element row of the user whose isUpload is '0'; the size is the cursor's
		// row count.
		sb.append("select * from ").append("filmElement")
				.append(" where ").append("userId")
				.append(" = ?")
				.append(" and ").append("isUpload")
				.append(" = '").append("0").append("'");
		return mSQLiteDB.rawQuery(sb.toString(),
				new String[] { String.valueOf(userId) });
	}

	public Cursor getFilmElementNoUploadSizeNotByUserId() {
		StringBuilder sb = new StringBuilder();
		// Same filter as getFilmElementNoUploadSize but without the userId restriction, so
		// elements of every user are included.
		sb.append("select * from ").append("filmElement")
				.append(" where ")
				.append("isUpload")
				.append(" = '").append("0").append("'");
		return mSQLiteDB.rawQuery(sb.toString(), null);
	}

	/* 根据ids获取未上传的FilmElement */
	public Cursor getNoUploadElementSizeByIds(String elements) {
		// Builds the same query and arguments as getFilmElementByFilmId: rows whose filmElementId
		// is in the list and whose isUpload is '0'.
		String[] ids = splitIdList(elements);
		StringBuilder sb = new StringBuilder();
		sb.append("select * from ").append("filmElement")
				.append(" where ").append("filmElementId")
				.append(" in " + "(").append(placeholders(ids.length)).append(")")
				.append(" and ").append("isUpload")
				.append(" = '").append("0").append("'");
		return mSQLiteDB.rawQuery(sb.toString(), ids);
	}

	public Cursor getFilmElementBeanByMD5(String mediaOriginalFile, String userId) {
		StringBuilder userSql = new StringBuilder();
		// Requires an exact mediaOriginalFile value together with the userId, so a file recorded
		// under another user is not returned.
		userSql.append("select * from ").append("filmElement")
				.append(" where ").append("mediaOriginalFile")
				.append(" = ?")
				.append(" and ").append("userId")
				.append(" = ? ");
		return mSQLiteDB.rawQuery(userSql.toString(), new String[] {
				String.valueOf(mediaOriginalFile), String.valueOf(userId) });
	}

	public Cursor getFilmElementBeanById(String filmElementId, String userId) {
		StringBuilder userSql = new StringBuilder();
		userSql.append("select * from ").append("filmElement")
				.append(" where ").append("filmElementId")
				.append(" = ?")
				.append(" and ").append("userId")
				.append(" = ? ");
		return mSQLiteDB.rawQuery(userSql.toString(), new String[] {
				String.valueOf(filmElementId), String.valueOf(userId) });
	}

	public int deleteFilmElement(String filmId) {
		// Removes every element row tied to the given filmId and returns how many were deleted.
		String whereClause = "filmId" + "=?";
		String[] whereArgs = { filmId };
		return mSQLiteDB.delete("filmElement", whereClause,
				whereArgs);
	}

	/******************************************* filmTemplate ******************************************************/
	public long addFilmTemplate(ContentValues values) {
		// Upsert keyed on filmTemplateId; returns the update count, the new rowid, -1 when the
		// insert fails, or 0 when the key is absent.
		long result_code = 0;
		if (values.containsKey("filmTemplateId")) {
			String whereClause = "filmTemplateId" + "=? ";
			String filmTemplateId = values
					.getAsString("filmTemplateId");
			String[] whereArgs = { filmTemplateId };
			result_code = updateFilmTemplate(values, whereClause, whereArgs);
			if (result_code == 0) {
				result_code = mSQLiteDB.insert("filmTemplate", "",
						values);
			}
		}
		return result_code;
	}

	public int updateFilmTemplate(ContentValues values, String whereClause,
			String[] whereArgs) {
		int resultCode = mSQLiteDB.update("filmTemplate", values,
				whereClause, whereArgs);
		return resultCode;
	}

	public Cursor getFilmTemplate() {
		StringBuilder sb = new StringBuilder();
		// Lists non-deleted templates by the orderBy column, which here is a column name, not the
		// SQL keyword.
		sb.append("select * from ").append("filmTemplate")
				.append(" where ").append("isDeleted")
				.append(" = '").append("0").append("'")
				.append(" order by ").append("orderBy");
		return mSQLiteDB.rawQuery(sb.toString(), null);
	}

	/* 根据ids获取模板 */
	public Cursor getFilmTemplateByIds(String ids) {
		// Each id from the comma-separated list is bound separately. Results follow the orderBy
		// column, not the order in which the ids were given.
		String[] idList = splitIdList(ids);
		StringBuilder sb = new StringBuilder();
		sb.append("select * from ").append("filmTemplate")
				.append(" where ").append("isDeleted")
				.append(" = '").append("0").append("'")
				.append(" and ")
				.append("filmTemplateId").append(" in " + "(")
				.append(placeholders(idList.length)).append(")").append(" order by ")
				.append("orderBy");
		return mSQLiteDB.rawQuery(sb.toString(), idList);
	}

	public Cursor getFilmTemplateById(String filmTemplateId) {
		StringBuilder userSql = new StringBuilder();
		userSql.append("select * from ").append("filmTemplate")
				.append(" where ").append("filmTemplateId")
				.append(" = ?");
		return mSQLiteDB.rawQuery(userSql.toString(),
				new String[] { String.valueOf(filmTemplateId) });
	}

	/* 根据filmTemplateUse获取模板 */
	public Cursor getFilmTemplateByFTU(String filmTemplateUse) {
		// Filters non-deleted templates by their filmTemplateUse value and sorts them by orderBy.
		StringBuilder sb = new StringBuilder();
		sb.append("select * from ")
				.append("filmTemplate")
				.append(" where ")
				.append("filmTemplateUse")
				.append(" = ?")
				.append(" and ")
				.append("isDeleted")
				.append(" = '")
				.append("0")
				.append("'")
				.append(" order by ")
				.append("orderBy");
		return mSQLiteDB.rawQuery(sb.toString(),
				new String[] { String.valueOf(filmTemplateUse) });
	}

	/******************************************* filmTemplateType ******************************************************/
	public long addFilmTemplateType(ContentValues values) {
		// Upsert keyed on filmTemplateTypeId, with the same result codes as the other add methods.
		long result_code = 0;
		if (values.containsKey("filmTemplateTypeId")) {
			String whereClause = "filmTemplateTypeId"
					+ "=? ";
			String filmTemplateTypeId = values
					.getAsString("filmTemplateTypeId");
			String[] whereArgs = { filmTemplateTypeId };
			result_code = updateFilmTemplateType(values, whereClause, whereArgs);
			if (result_code == 0) {
				result_code = mSQLiteDB.insert("filmTemplateType",
						"", values);
			}
		}
		return result_code;
	}

	public int updateFilmTemplateType(ContentValues values, String whereClause,
			String[] whereArgs) {
		int resultCode = mSQLiteDB.update("filmTemplateType", values,
				whereClause, whereArgs);
		return resultCode;
	}

	/* 根据filmTemplateUse获取模板类型 */
	public Cursor getFilmTemplateTypeByFTU(String filmTemplateUse) {
		// Returns the non-deleted template types for one filmTemplateUse, sorted by orderBy.
		StringBuilder sb = new StringBuilder();
		sb.append("select * from ")
				.append("filmTemplateType")
				.append(" where ")
				.append("filmTemplateUse")
				.append(" = ?")
				.append(" and ")
				.append("isDeleted")
				.append(" = '")
				.append("0")
				.append("'")
				.append(" order by ")
				.append("orderBy");
		return mSQLiteDB.rawQuery(sb.toString(),
				new String[] { String.valueOf(filmTemplateUse) });
	}

	public Cursor getFilmTemplateType(String fileTemplateuse) {
		StringBuilder sb = new StringBuilder();
		// Builds the same query and argument as getFilmTemplateTypeByFTU.
		sb.append("select * from ")
				.append("filmTemplateType")
				.append(" where ")
				.append("filmTemplateUse")
				.append(" = ?")
				.append(" and ")
				.append("isDeleted")
				.append(" = '")
				.append("0")
				.append("'")
				.append(" order by ")
				.append("orderBy");
		return mSQLiteDB.rawQuery(sb.toString(),
				new String[] { String.valueOf(fileTemplateuse) });
	}

	/******************************************
	 * filmMusicClass
	 ******************************************************/
	public long addFilmMusicClass(ContentValues values) {
		// Upsert keyed on filmMusicClassId; returns the update count, the new rowid, -1 when the
		// insert fails, or 0 when the key is absent.
		long result_code = 0;
		if (values.containsKey("filmMusicClassId")) {
			String whereClause = "filmMusicClassId" + "=? ";
			String filmTemplateTypeId = values
					.getAsString("filmMusicClassId");
			String[] whereArgs = { filmTemplateTypeId };
			result_code = updateFilmMusicClass(values, whereClause, whereArgs);
			if (result_code == 0) {
				result_code = mSQLiteDB.insert("filmMusicClass", "",
						values);
			}
		}
		return result_code;
	}

	public int updateFilmMusicClass(ContentValues values, String whereClause,
			String[] whereArgs) {
		int resultCode = mSQLiteDB.update("filmMusicClass", values,
				whereClause, whereArgs);
		return resultCode;
	}

	/**
	 * Returns the non-deleted music classes sorted by the orderBy column.
	 */
	public Cursor getFilmMusicClass() {
		StringBuilder sb = new StringBuilder();
		sb.append("select * from ").append("filmMusicClass")
				.append(" where ").append("isDeleted")
				.append(" = '").append("0").append("'").append(" order by ")
				.append("orderBy");
		return mSQLiteDB.rawQuery(sb.toString(), null);
	}

	/******************************************
	 * filmMusic
	 ******************************************************/
	public long addFilmMusic(ContentValues values) {
		// Upsert keyed on filmMusicId; a row with that id is updated in place for whichever user
		// owns it.
		long result_code = 0;
		if (values.containsKey("filmMusicId")) {
			String whereClause = "filmMusicId" + "=? ";
			String filmMusicId = values.getAsString("filmMusicId");
			String[] whereArgs = { filmMusicId };
			result_code = updateFilmMusic(values, whereClause, whereArgs);
			if (result_code == 0) {
				result_code = mSQLiteDB.insert("filmMusic", "",
						values);
			}
		}
		return result_code;
	}

	public int updateFilmMusic(ContentValues values, String whereClause,
			String[] whereArgs) {
		int resultCode = mSQLiteDB.update("filmMusic", values,
				whereClause, whereArgs);
		return resultCode;
	}

	/* 获取音乐 */
	public Cursor getFilmMusic(String userId) {
		// The parentheses keep the two userId alternatives together, so the isDeleted filter
		// applies to both. Without them, AND would bind before OR, and deleted rows of the fixed
		// id would be returned.
		StringBuilder sb = new StringBuilder();
		sb.append("select * from ")
				.append("filmMusic")
				.append(" where (")
				.append("userId")
				.append(" = ?")
				.append(" or ")
				.append("userId")
				.append(" = '")
				.append("00000000-0000-0000-0000-000000000000").append("')")
				.append(" and ")
				.append("isDeleted").append(" = '").append("0")
				.append("'").append(" order by ")
				.append("filmMusicNamePinYin");
		return mSQLiteDB.rawQuery(sb.toString(),
				new String[] { String.valueOf(userId) });
	}

	/* 根据音乐的style获取音乐列表 */
	public Cursor getFilmMusicByType(String style) {
		// Wraps style in % on both sides, so any filmMusicClassId containing it as a substring
		// matches: with style abc, both 'x,abc,y' and 'abcd' match. A null style becomes the
		// pattern %null%.
		StringBuilder sb = new StringBuilder();
		sb.append("select * from ").append("filmMusic")
				.append(" where ")
				.append("isDeleted").append(" = '").append("0")
				.append("' ").append(" and ")
				.append("filmMusicClassId").append(" like ?")
				.append(" order by ")
				.append("filmMusicNamePinYin");
		return mSQLiteDB.rawQuery(sb.toString(),
				new String[] { "%" + style + "%" });
	}

	/* 根据userId获取音乐列表 */
	public Cursor getFilmMusicByUserId(String userId) {
		// Returns only the rows owned by exactly this userId, unlike getFilmMusic, which also
		// includes rows of one fixed id.
		StringBuilder sb = new StringBuilder();
		sb.append("select * from ").append("filmMusic")
				.append(" where ").append("isDeleted")
				.append(" = '").append("0").append("' ").append(" and ")
				.append("userId").append(" = ?")
				.append(" order by ")
				.append("filmMusicNamePinYin");
		return mSQLiteDB.rawQuery(sb.toString(),
				new String[] { String.valueOf(userId) });
	}

	public Cursor getUploadFilmMusic() {
		StringBuilder sb = new StringBuilder();
		// Selects non-deleted music whose localUpdateId is odd; getAllUploadMusic takes the even
		// positive values, so the two queries split rows by the parity of that column.
		sb.append("select * from ").append("filmMusic")
				.append(" where ").append("   ")
				.append("isDeleted").append(" = '").append("0")
				.append("' and ").append("localUpdateId")
				.append(" % " + 2 + " = 1 ");
		return mSQLiteDB.rawQuery(sb.toString(), null);
	}

	public Cursor getAllUploadMusic() {
		StringBuilder sb = new StringBuilder();
		// Selects rows whose localUpdateId is positive and even; deleted rows are included,
		// because isDeleted is not tested here.
		sb.append("select * from ").append("filmMusic")
				.append(" where ").append("   ")
				.append("localUpdateId")
				.append(" > 0")
				.append(" and ").append("localUpdateId")
				.append(" % " + 2 + " = 0 ");
		return mSQLiteDB.rawQuery(sb.toString(), null);
	}

	public Cursor getFilmMusicByMusicName(String MusicName) {
		StringBuilder sb = new StringBuilder();
		// Matches the name exactly across all users, deleted rows included. The name is bound
		// directly rather than through String.valueOf, so a null is not turned into the text
		// "null".
		sb.append("select * from ").append("filmMusic")
				.append(" where ").append("   ")
				.append("filmMusicName").append(" =? ");
		return mSQLiteDB.rawQuery(sb.toString(), new String[] { MusicName });
	}

	/* 关键字：用户ID、音乐名称、音乐时长和localUpdateId */
	public Cursor getFilmMusicByUserIdMusicName(String userId,
			String filmMusicName, String filmMusicLength, String localUpdateId) {
		// All four values must match exactly. They are bound in the order userId, filmMusicName,
		// filmMusicLength, localUpdateId, which is the order of the placeholders.
		StringBuilder sb = new StringBuilder();
		sb.append("select * from ").append("filmMusic")
				.append(" where ").append("  ")
				.append("userId").append(" =? ").append("and ")
				.append("filmMusicName").append(" =? ")
				.append("and ").append("filmMusicLength")
				.append(" =? ").append("and ")
				.append("localUpdateId").append(" =?");
		return mSQLiteDB.rawQuery(
				sb.toString(),
				new String[] { userId, filmMusicName, filmMusicLength,
						localUpdateId });
	}

	/**
	 * Looks up by filmMusicId with no isDeleted filter, so deleted rows are returned too.
	 */
	public Cursor getFilmMusicByMusicId(String filmMusicId) {
		StringBuilder sb = new StringBuilder();
		sb.append("select * from ").append("filmMusic")
				.append(" where ").append("   ")
				.append("filmMusicId").append(" =? ");
		return mSQLiteDB.rawQuery(sb.toString(), new String[] { filmMusicId });
	}

	public Cursor getFilmMusicByMusicIdLocalUpdateId(String userId,
			String localUpdateId) {
		StringBuilder sb = new StringBuilder();
		sb.append("select * from ").append("filmMusic")
				.append(" where ").append("   ")
				.append("userId").append(" =? ").append("and ")
				.append("localUpdateId").append(" =? ");
		// Both values are bound as text in placeholder order, userId first, then localUpdateId.
		return mSQLiteDB.rawQuery(sb.toString(), new String[] { userId,
				localUpdateId });
	}

	/******************************************
	 * note
	 ******************************************************/
	public long addNote(ContentValues values) {
		// Upsert keyed on noteId, with the same result codes as the other add methods.
		long result_code = 0;
		if (values.containsKey("noteId")) {
			String whereClause = "noteId" + "=? ";
			String noteId = values.getAsString("noteId");
			String[] whereArgs = { noteId };
			result_code = updateNote(values, whereClause, whereArgs);
			if (result_code == 0) {
				result_code = mSQLiteDB.insert("note", "", values);
			}
		}
		return result_code;
	}

	public int updateNote(ContentValues values, String whereClause,
			String[] whereArgs) {
		int resultCode = mSQLiteDB.update("note", values,
				whereClause, whereArgs);
		return resultCode;
	}

	public Cursor getNote() {
		StringBuilder sb = new StringBuilder();
		// Returns the non-deleted notes, newest addTime first; the integer cast orders the values
		// by number rather than as text.
		sb.append("select * from ").append("note").append(" where ")
				.append("isDeleted").append(" = '").append("0")
				.append("'").append(" order by ").append("cast (")
				.append("addTime").append(" as integer) desc");
		return mSQLiteDB.rawQuery(sb.toString(), null);
	}

	/******************************************
	 * filmTemplateMusicClass
	 ******************************************************/
	public long addFilmTemplateMusicClass(ContentValues values) {
		// Upsert keyed on filmTemplateMusicClassId, with the same result codes as the other add
		// methods.
		long result_code = 0;
		if (values.containsKey("filmTemplateMusicClassId")) {
			String whereClause = "filmTemplateMusicClassId" + "=? ";
			String filmTemplateMusicClassId = values.getAsString("filmTemplateMusicClassId");
			String[] whereArgs = { filmTemplateMusicClassId };
			result_code = updateFilmTemplateMusicClass(values, whereClause, whereArgs);
			if (result_code == 0) {
				result_code = mSQLiteDB.insert("filmTemplateMusicClass", "",
						values);
			}
		}
		return result_code;
	}

	public int updateFilmTemplateMusicClass(ContentValues values, String whereClause,
			String[] whereArgs) {
		int resultCode = mSQLiteDB.update("filmTemplateMusicClass", values,
				whereClause, whereArgs);
		return resultCode;
	}
	
	public Cursor getFilmTemplateMusicClassByClassId(String classId) {
		StringBuilder sb = new StringBuilder();
		// Returns the non-deleted row for one filmTemplateMusicClassId, or an empty cursor when
		// there is none.
		sb.append("select * from ").append("filmTemplateMusicClass").append(" where ")
				.append("isDeleted").append(" = '").append("0")
				.append("'").append(" and ").append("filmTemplateMusicClassId").append(" = ? ");
		return mSQLiteDB.rawQuery(sb.toString(),
				new String[] { String.valueOf(classId) });
	}


	/******************************************
	 * filmMusicBySearch
	 ******************************************************/
	public long addFilmMusicBySearch(ContentValues values) {
		// The key is the pair of filmMusicId and userId, and both must be present. The same music
		// saved by two users gives two rows, while a repeat for the same pair updates its row in
		// place.
		long result_code = 0;
		if (values.containsKey("filmMusicId")
				&& values.containsKey("userId")) {
			String whereClause = "filmMusicId"
					+ "=? and " + "userId" + "=?";
			String filmMusicId = values
					.getAsString("filmMusicId");
			String userId = values.getAsString("userId");
			String[] whereArgs = { filmMusicId, userId };
			result_code = updateFilmMusicBySearch(values, whereClause,
					whereArgs);
			if (result_code == 0) {
				result_code = mSQLiteDB.insert("filmMusicBySearch",
						"", values);
			}
		}
		return result_code;
	}

	public int updateFilmMusicBySearch(ContentValues values,
			String whereClause, String[] whereArgs) {
		int resultCode = mSQLiteDB.update("filmMusicBySearch",
				values, whereClause, whereArgs);
		return resultCode;
	}

	/* 检索关键字搜索列表 */
	public Cursor getFilmMusicBySearchByFilmMusicId(String filmMusicId) {
		// Matches filmMusicId across all users, so it can return one row per user.
		StringBuilder sb = new StringBuilder();
		sb.append("select * from ").append("filmMusicBySearch")
				.append(" where ").append("filmMusicId")
				.append(" =? ");
		return mSQLiteDB.rawQuery(sb.toString(),
				new String[] { String.valueOf(filmMusicId) });
	}

	/* 获取搜索关键字列表 */
	public Cursor getFilmMusicBySearch(String userId) {
		// Returns at most ten rows for this user, those with the highest orderBy values first.
		StringBuilder sb = new StringBuilder();
		sb.append("select * from ").append("filmMusicBySearch")
				.append(" where ").append("userId")
				.append(" =? ").append(" order by ")
				.append("orderBy").append(" desc ")
				.append(" limit 10");
		return mSQLiteDB.rawQuery(sb.toString(),
				new String[] { String.valueOf(userId) });
	}

	/******************************************
	 * TVMatchAPP
	 ******************************************************/
	public long addTVMatchAPP(ContentValues values) {
		// Upsert keyed on the pair of TVDeviceId and userId; unless both are present, nothing is
		// written and 0 is returned.
		long result_code = 0;
		if (values.containsKey("TVDeviceId")
				&& values.containsKey("userId")) {
			String whereClause = "TVDeviceId" + "=? and "
					+ "userId" + "=? ";
			String TVDeviceId = values.getAsString("TVDeviceId");
			String userId = values.getAsString("userId");
			String[] whereArgs = { TVDeviceId, userId };
			result_code = updateTVMatchAPP(values, whereClause, whereArgs);
			if (result_code == 0) {
				result_code = mSQLiteDB.insert("TVMatchAPP", "",
						values);
			}
		}
		return result_code;
	}

	public int updateTVMatchAPP(ContentValues values, String whereClause,
			String[] whereArgs) {
		int resultCode = mSQLiteDB.update("TVMatchAPP", values,
				whereClause, whereArgs);
		return resultCode;
	}

	public Cursor getTVMatchAPP(String TVDeviceId, String userId) {
		StringBuilder sb = new StringBuilder();
		// Looks up the single pairing row for one device and user, both bound as text.
		sb.append("select * from ").append("TVMatchAPP")
				.append(" where ").append("TVDeviceId")
				.append(" = ? and ")
				.append("userId").append(" = ? ");
		return mSQLiteDB.rawQuery(sb.toString(), new String[] {
				String.valueOf(TVDeviceId), String.valueOf(userId) });
	}

	public Cursor getTVMatchAPPBeanList(String userId) {
		StringBuilder sb = new StringBuilder();
		// Returns every pairing row recorded for the user, in no particular order.
		sb.append("select * from ").append("TVMatchAPP")
				.append(" where ").append("userId")
				.append(" = ? ");
		return mSQLiteDB.rawQuery(sb.toString(),
				new String[] { String.valueOf(userId) });
	}

	/**
	 * Applies the schema change that brings the database to exactly the given version. Steps run
	 * once per version in ascending order, so each case assumes every earlier case has already
	 * run. Versions without a case, such as 8, change nothing.
	 */
	private static void updateDB(SQLiteDatabase db, int version) {
		switch (version) {
		case 2:
			db.execSQL("ALTER TABLE filmElement ADD COLUMN isCanUpload INTEGER DEFAULT 0");
			db.execSQL("ALTER TABLE filmElement ADD COLUMN cropVideoStartTime TEXT DEFAULT '00:00:00'");
			break;
		case 3:
			db.execSQL("ALTER TABLE filmTemplate ADD COLUMN filmTemplateUse TEXT DEFAULT ''");
			// Existing films receive 'FTU001' as their filmTemplateUse, while existing templates
			// receive an empty string.
			db.execSQL("ALTER TABLE film ADD COLUMN filmTemplateUse TEXT DEFAULT 'FTU001'");
			break;
		case 4:
			db.execSQL("ALTER TABLE filmElement ADD COLUMN filmElementFileSize TEXT DEFAULT ''");
			break;
		case 5:
			db.execSQL("ALTER TABLE film ADD COLUMN purchStatus INTEGER DEFAULT 0");
			db.execSQL("ALTER TABLE user ADD COLUMN userScore INTEGER DEFAULT 0");
			break;
		case 6:
			db.execSQL("ALTER TABLE filmMusic ADD COLUMN originalFilePath TEXT DEFAULT ''");
			break;
		case 7:
			db.execSQL("ALTER TABLE filmTemplateType ADD COLUMN filmTemplateUse TEXT DEFAULT ''");
			db.execSQL("ALTER TABLE user ADD COLUMN userVIP INTEGER DEFAULT 0");
			db.execSQL("ALTER TABLE filmTemplate ADD COLUMN filmTemplateScore TEXT DEFAULT '0'");
			db.execSQL("ALTER TABLE filmTemplate ADD COLUMN filmTemplateFlag TEXT DEFAULT '0'");
			break;
		default:
			break;
		}
	}

	/**
	 * Connects SQLiteOpenHelper's lifecycle to this class: onCreate builds the tables from
	 * TomatoContract, and onUpgrade hands each version step to updateDB.
	 */
	private static final class TomatoDBOpenHelper extends SQLiteOpenHelper {

		public TomatoDBOpenHelper(Context context, String name,
				SQLiteDatabase.CursorFactory factory, int version) {
			super(context, name, factory, version);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// Each table class from TomatoContract yields create statements that are logged and
			// then executed. When one statement throws, the rest of that table's statements are
			// skipped, the failure is logged, and the loop moves on to the next table.
			Set<Class<? extends TomatoContract.Tables.AbstractTable>> tables = TomatoContract.Tables
					.getTables();
			for (Class<? extends TomatoContract.Tables.AbstractTable> table : tables) {
				try {
					for (String statment : TomatoContract.Tables
							.getCreateStatments(table)) {
						AppLog.d(TAG, statment);
						db.execSQL(statment);
					}
				} catch (Throwable e) {
					AppLog.e(TAG, "Can't create table " + table.getSimpleName());
				}
			}
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			boolean isDBUpdated = false;
			// Walks from the version after oldVersion up to newVersion inclusive; going from 5 to
			// 8, it runs steps 6, 7 and 8 in that order.
			for (int version = oldVersion + 1; newVersion >= version; version += 1) {
				isDBUpdated = true;
				TomatoDB.updateDB(db, version);
			}
			
			// After any step has run, serverUpdateId is set to 0 in two sets of syncId rows: those
			// for filmTemplate, filmTemplateType, filmMusicClass and note whose userId is the
			// literal text 'userId', and the film row of every user.
			if (isDBUpdated) {
				db.execSQL("update syncId set serverUpdateId = 0 where userId = 'userId' and tableName = 'filmTemplate'");
				db.execSQL("update syncId set serverUpdateId = 0 where userId = 'userId' and tableName = 'filmTemplateType'");
				db.execSQL("update syncId set serverUpdateId = 0 where userId = 'userId' and tableName = 'filmMusicClass'");
				db.execSQL("update syncId set serverUpdateId = 0 where userId = 'userId' and tableName = 'note'");
				db.execSQL("update syncId set serverUpdateId = 0 where tableName = 'film'");
			}

		}

	}
}
