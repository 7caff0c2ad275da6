/*
 * Defines the constants of a content provider's URI space and the SQLite schema of its tables, and
 * turns that schema into CREATE statements. Each table is a nested class whose public String
 * constants are column names. Runtime annotations on the class and on those constants carry the
 * table name and each column's position, type and constraints. Tables keeps two static registries,
 * filled once in its static initializer, that map each table class to its name and to its set of
 * column names. getCreateStatments reads the annotations by reflection instead, so a column change
 * must be made both in the table class and in the registry.
 */
package cn.com.quanefen.tomato.database.sqlite;

import android.net.Uri;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class TomatoContract {
	public static final String SCHEME = "content";
	/**
	 * The parameter for the authority is the scheme and authority for the URI.
	 * It is generally a lowercase string.
	 **/
	public static final String AUTHORITY = "cn.com.quanefen.tomato.db";
	/** The base content URI of this provider. **/
	public static final Uri CONTENT_URI = Uri.parse(SCHEME + "://" + AUTHORITY);
	public static final int DB_VERSION = 8;

	/**
	 * Path segments for the provider's resources; each ends with a slash and has no leading slash.
	 */
	public static final String USER_URI = "user_uri/";
	public static final String FILM_URI = "film_uri/";
	public static final String FILM_ELEMENT_URI = "film_element_url/";
	public static final String FILM_TEMPLATE_URI = "film_template_url/";
	public static final String FILM_TEMPLATE_TYPE_URI = "film_template_type_url/";
	public static final String FILM_MUSIC_URI = "film_music_url/";
	public static final String FILM_MUSIC_CLASS_URI = "film_music_class_url/";
	public static final String FILM_TEMPLATE_MUSIC_CLASS_URI = "film_template_music_class_url/";
	public static final String FILM_MUSIC_BY_SEARCH_URI = "film_music_by_search_url/";
	public static final String NOTE_URI = "note_url/";
	public static final String TV_MATCH_APP_URI = "tv_match_app_url/";
	public static final String SYN_ID_URI = "syn_url/";
	public static final String LOCAL_AUTHORIZE_URI = "localAuthorize_url/";
	public static final String URL_REQUEST_CACHE_URI = "url_request_cache_url/";
	public static final String COMMON_URI = "common_url/";
	public static final String PICTURE_SDCARD_CONTENT_URI = "picture_sdcard/";
	public static final String PICTURE_DB_CONTENT_URI = "picture_db/";

	/**
	 * Static-only holder for the schema. Lookups go through the two maps below, and DDL generation
	 * goes through the annotations on the nested table classes.
	 */
	public static final class Tables {

		/**
		 * Maps each registered table class to its TABLE_NAME. A class missing from the static
		 * block is unknown to getTables and getTableName, even if it carries a Table annotation.
		 */
		private static final HashMap<Class<? extends AbstractTable>, String> tableNames = new HashMap<Class<? extends AbstractTable>, String>();
		/**
		 * Maps each table class to the set of its column names. The set is filled by hand in the
		 * static block, not from the TableColumn annotations, so it can drift from the columns
		 * that getCreateStatments emits.
		 */
		private static final HashMap<Class<? extends AbstractTable>, HashSet<String>> tableFields = new HashMap<Class<? extends AbstractTable>, HashSet<String>>();

		static {

			// Each table is registered as a pair: its name into tableNames, then its hand-built
			// column set into tableFields. All 13 table classes below are registered here.
			tableNames.put(LocalAuthorizeTable.class, LocalAuthorizeTable.TABLE_NAME);
			HashSet<String> localAuthorizeTable = new HashSet<String>();
			localAuthorizeTable.add(LocalAuthorizeTable.ID);
			localAuthorizeTable.add(LocalAuthorizeTable.SETUP_ID);
			localAuthorizeTable.add(LocalAuthorizeTable.LOCAL_UPDATE_ID);
			localAuthorizeTable.add(LocalAuthorizeTable.SETUP_TIME);
			tableFields.put(LocalAuthorizeTable.class, localAuthorizeTable);

			// The syncId columns are listed here, but its composite primary key is added only in
			// getCreateStatments, not in this registry.
			tableNames.put(SyncIdTable.class, SyncIdTable.TABLE_NAME);
			HashSet<String> syncIdTable = new HashSet<String>();
			syncIdTable.add(SyncIdTable.USER_ID);
			syncIdTable.add(SyncIdTable.TABLE_NAME_FIELD);
			syncIdTable.add(SyncIdTable.SERVER_UPDATE_ID);
			tableFields.put(SyncIdTable.class, syncIdTable);

			tableNames.put(UserTable.class, UserTable.TABLE_NAME);
			HashSet<String> userTable = new HashSet<String>();
			userTable.add(UserTable.USER_ID);
			userTable.add(UserTable.NICK_NAME);
			userTable.add(UserTable.SEX);
			userTable.add(UserTable.USER_TYPE);
			userTable.add(UserTable.LOCAL_UPDATE_ID);
			userTable.add(UserTable.USER_SCORE);
			userTable.add(UserTable.USER_VIP);
			tableFields.put(UserTable.class, userTable);

			tableNames.put(FilmTable.class, FilmTable.TABLE_NAME);
			HashSet<String> filmTable = new HashSet<String>();
			filmTable.add(FilmTable.FILM_ID);
			filmTable.add(FilmTable.USER_ID);
			filmTable.add(FilmTable.FILM_ELEMENT_JSON);
			filmTable.add(FilmTable.FILM_NAME);
			filmTable.add(FilmTable.FILM_MAKE_TIME);
			filmTable.add(FilmTable.FILM_LENGTH);
			filmTable.add(FilmTable.HAS_SONG_WORD);
			filmTable.add(FilmTable.FILM_TEMPLATE_ID);
			filmTable.add(FilmTable.FILM_MUSIC_ID);
			filmTable.add(FilmTable.PLAY_COUNT_APP);
			filmTable.add(FilmTable.PLAY_COUNT);
			filmTable.add(FilmTable.PLAY_SPEED);
			filmTable.add(FilmTable.FILM_ACTOR);
			filmTable.add(FilmTable.FILM_DIRECTOR);
			filmTable.add(FilmTable.IS_FINISHED);
			filmTable.add(FilmTable.BUILD_STATUS);
			filmTable.add(FilmTable.BUILD_PROGRESS);
			filmTable.add(FilmTable.IS_DOWNLOAD);
			filmTable.add(FilmTable.IS_UPLOAD);
			filmTable.add(FilmTable.IS_DELETED);
			filmTable.add(FilmTable.ADD_TIME);
			filmTable.add(FilmTable.LOCAL_UPDATE_ID);
			filmTable.add(FilmTable.PARENT_FILM_ID);
			filmTable.add(FilmTable.FILM_TEMPLATE_USE);
			filmTable.add(FilmTable.PURCH_STATUS);
			tableFields.put(FilmTable.class, filmTable);

			tableNames.put(FilmElementTable.class, FilmElementTable.TABLE_NAME);
			HashSet<String> filmElementTable = new HashSet<String>();
			filmElementTable.add(FilmElementTable.FILM_ELEMENT_ID);
			filmElementTable.add(FilmElementTable.FILM_ID);
			filmElementTable.add(FilmElementTable.MEDIA_TAKE_TIME);
			filmElementTable.add(FilmElementTable.MEDIA_WIDTH);
			filmElementTable.add(FilmElementTable.MEDIA_HEIGHT);
			filmElementTable.add(FilmElementTable.MEDIA_LENGTH);
			filmElementTable.add(FilmElementTable.USER_ID);
			filmElementTable.add(FilmElementTable.MEDIA_TYPE);
			filmElementTable.add(FilmElementTable.MEDIA_ORIGINAL_FILE);
			filmElementTable.add(FilmElementTable.ADD_TIME);
			filmElementTable.add(FilmElementTable.IS_UPLOAD);
			filmElementTable.add(FilmElementTable.ORIGINAL_FILE_PATH);
			filmElementTable.add(FilmElementTable.ORIG_ID);
			filmElementTable.add(FilmElementTable.FILM_ELEMENT_FILE_SIZE);
			tableFields.put(FilmElementTable.class, filmElementTable);

			tableNames.put(FilmTemplateTable.class, FilmTemplateTable.TABLE_NAME);
			HashSet<String> filmTemplateTable = new HashSet<String>();
			filmTemplateTable.add(FilmTemplateTable.FILM_TEMPLATE_ID);
			filmTemplateTable.add(FilmTemplateTable.FILM_TEMPLATE_TYPE_ID);
			filmTemplateTable.add(FilmTemplateTable.FILM_TEMPLATE_NAME);
			filmTemplateTable.add(FilmTemplateTable.FILM_TEMPLATE_DESC);
			filmTemplateTable.add(FilmTemplateTable.FILM_TEMPLATE_ELEMENT_JSON);
			filmTemplateTable.add(FilmTemplateTable.FILM_TEMPLATE_VERSION);
			filmTemplateTable.add(FilmTemplateTable.IS_DOWNLOAD);
			filmTemplateTable.add(FilmTemplateTable.FILM_MUSIC_ID);
			filmTemplateTable.add(FilmTemplateTable.ORDER_BY);
			filmTemplateTable.add(FilmTemplateTable.IS_DELETED);
			filmTemplateTable.add(FilmTemplateTable.FILM_MUSIC_JSON);
			filmTemplateTable.add(FilmTemplateTable.FILM_TEMPLATE_MUSIC_CLASS_JSON);
			filmTemplateTable.add(FilmTemplateTable.FILM_TEMPLATE_USE);
            filmTemplateTable.add(FilmTemplateTable.FILM_TEMPLATE_SCORE);
			filmTemplateTable.add(FilmTemplateTable.FILM_TEMPLATE_FLAG);
			tableFields.put(FilmTemplateTable.class, filmTemplateTable);

			tableNames.put(FilmTemplateTypeTable.class, FilmTemplateTypeTable.TABLE_NAME);
			HashSet<String> filmTemplateTypeTable = new HashSet<String>();
			filmTemplateTypeTable.add(FilmTemplateTypeTable.FILM_TEMPLATE_TYPE_ID);
			filmTemplateTypeTable.add(FilmTemplateTypeTable.FILM_TEMPLATE_TYPE_NAME);
			filmTemplateTypeTable.add(FilmTemplateTypeTable.ORDER_BY);
			filmTemplateTypeTable.add(FilmTemplateTypeTable.IS_DELETED);
			filmTemplateTypeTable.add(FilmTemplateTypeTable.FILM_TEMPLATE_ORDER_BY);
			filmTemplateTypeTable.add(FilmTemplateTypeTable.FILM_TEMPLATE_USE);
			tableFields.put(FilmTemplateTypeTable.class, filmTemplateTypeTable);

			tableNames.put(FilmMusicTable.class, FilmMusicTable.TABLE_NAME);
			HashSet<String> filmMusicTable = new HashSet<String>();
			filmMusicTable.add(FilmMusicTable.FILM_MUSIC_ID);
			filmMusicTable.add(FilmMusicTable.FILM_MUSIC_NAME);
			filmMusicTable.add(FilmMusicTable.FILM_MUSIC_NAME_PIN_YIN);
			filmMusicTable.add(FilmMusicTable.FILM_MUSIC_TYPE);
			filmMusicTable.add(FilmMusicTable.FILM_MUSIC_CLASS_ID);
			filmMusicTable.add(FilmMusicTable.FILM_MUSIC_LENGTH);
			filmMusicTable.add(FilmMusicTable.USER_ID);
			filmMusicTable.add(FilmMusicTable.HAS_SONG_WORD);
			filmMusicTable.add(FilmMusicTable.IS_DELETED);
			filmMusicTable.add(FilmMusicTable.LOCAL_UPDATE_ID);
			filmMusicTable.add(FilmMusicTable.FILM_MUSIC_SINGER);
			filmMusicTable.add(FilmMusicTable.FILM_MUSIC_ALBUM);
			filmMusicTable.add(FilmMusicTable.ORIGINAL_FILE_PATH);
			tableFields.put(FilmMusicTable.class, filmMusicTable);

			tableNames.put(FilmMusicClassTable.class, FilmMusicClassTable.TABLE_NAME);
			HashSet<String> filmMusicClassTable = new HashSet<String>();
			filmMusicClassTable.add(FilmMusicClassTable.FILM_MUSIC_CLASS_ID);
			filmMusicClassTable.add(FilmMusicClassTable.FILM_MUSIC_CLASS_NAME);
			filmMusicClassTable.add(FilmMusicClassTable.ORDER_BY);
			filmMusicClassTable.add(FilmMusicClassTable.IS_DELETED);
			tableFields.put(FilmMusicClassTable.class, filmMusicClassTable);

			tableNames.put(FilmTemplateMusicClassTable.class, FilmTemplateMusicClassTable.TABLE_NAME);
			HashSet<String> filmTemplateMusicClassTable = new HashSet<String>();
			filmTemplateMusicClassTable.add(FilmTemplateMusicClassTable.FILM_TEMPLATE_MUSIC_CLASS_ID);
			filmTemplateMusicClassTable.add(FilmTemplateMusicClassTable.FILM_TEMPLATE_MUSIC_CLASS_NAME);
			filmTemplateMusicClassTable.add(FilmTemplateMusicClassTable.FILM_MUSIC_JSON);
			filmTemplateMusicClassTable.add(FilmTemplateMusicClassTable.IS_DELETED);
			tableFields.put(FilmTemplateMusicClassTable.class, filmTemplateMusicClassTable);

			tableNames.put(FilmMusicBySearchTable.class, FilmMusicBySearchTable.TABLE_NAME);
			HashSet<String> filmMusicBySearchTable = new HashSet<String>();
			filmMusicBySearchTable.add(FilmMusicBySearchTable.FILM_MUSIC_ID);
			filmMusicBySearchTable.add(FilmMusicBySearchTable.USER_ID);
			filmMusicBySearchTable.add(FilmMusicBySearchTable.FILM_MUSIC_NAME);
			filmMusicBySearchTable.add(FilmMusicBySearchTable.FILM_MUSIC_TYPE);
			filmMusicBySearchTable.add(FilmMusicBySearchTable.ORDER_BY);
			filmMusicBySearchTable.add(FilmMusicBySearchTable.FILM_MUSIC_LENGTH);
			tableFields.put(FilmMusicBySearchTable.class, filmMusicBySearchTable);

			tableNames.put(NoteTable.class, NoteTable.TABLE_NAME);
			HashSet<String> noteTable = new HashSet<String>();
			noteTable.add(NoteTable.NOTE_ID);
			noteTable.add(NoteTable.NOTE_TYPE);
			noteTable.add(NoteTable.NOTE_CONTENT);
			noteTable.add(NoteTable.ADD_TIME);
			noteTable.add(NoteTable.IS_DELETED);
			tableFields.put(NoteTable.class, noteTable);

			tableNames.put(TVMatchAPPTable.class, TVMatchAPPTable.TABLE_NAME);
			HashSet<String> tvMatchAPPTable = new HashSet<String>();
			tvMatchAPPTable.add(TVMatchAPPTable.TV_DEVICE_ID);
			tvMatchAPPTable.add(TVMatchAPPTable.USER_ID);
			tvMatchAPPTable.add(TVMatchAPPTable.TV_DEVICE_ALIAS);
			tvMatchAPPTable.add(TVMatchAPPTable.IS_DELETED);
            tvMatchAPPTable.add(TVMatchAPPTable.MATCH_STATUS);
			tableFields.put(TVMatchAPPTable.class, tvMatchAPPTable);
		}

		/**
		 * Reads a field's static value as text, passing null as the receiver, which works only for
		 * static fields. Any failure, such as an instance field or a null value on which toString
		 * throws, is swallowed and yields null. Callers then treat that field as not being a
		 * column.
		 */
		private static final String getFieldValue(Field f) {
			String value = null;
			try {
				value = f.get(null).toString();
			} catch (Exception e) {
			}
			return value;
		}

		/**
		 * Returns the key set of a HashMap, so iteration order is not the registration order.
		 * Callers that need tables created in a fixed order must sort it themselves.
		 */
		public static final Set<Class<? extends AbstractTable>> getTables() {
			return tableNames.keySet();
		}

		/**
		 * Returns null for a class that was never registered in the static block.
		 */
		public static final String getTableName(Class<? extends AbstractTable> table) {
			return tableNames.get(table);
		}

		/**
		 * Returns the stored set itself, so a caller that adds to or removes from it changes the
		 * registry for every later caller. Returns null for an unregistered class.
		 */
		public static final HashSet<String> getTableColumns(Class<? extends AbstractTable> table) {
			return tableFields.get(table);
		}

		/**
		 * Builds the DDL for one table class from its annotations. Element 0 of the result is the
		 * CREATE TABLE statement, followed by one CREATE INDEX per column marked isIndex. This
		 * order matters because each index needs the table to exist first. A class without a Table
		 * annotation throws IllegalArgumentException.
		 */
		public static final List<String> getCreateStatments(Class<? extends AbstractTable> table) {
			// The table name used in the DDL comes from this annotation, not from the TABLE_NAME
			// constant. The composite-key checks below also compare against this annotation name.
			Table tableName = table.getAnnotation(Table.class);
			List<String> createStatments = new ArrayList<String>();
			List<String> indexStatments = new ArrayList<String>();
			// The whole build runs only when the annotation is present; otherwise the else branch
			// throws before anything is returned.
			if (tableName != null) {
				StringBuilder builder = new StringBuilder();
				String name = tableName.name();
				// one placeholder per column; TABLE_NAME carries no column annotation
				ArrayList<Object> listField = new ArrayList<Object>();
				// Makes one slot per public field minus one. This assumes exactly one public
				// field, TABLE_NAME, lacks a column annotation. For UserTable, 8 public fields
				// give 7 slots. Each slot must later be filled by a Field: every column needs a
				// fieldOrder, and those values must run from 1 to the slot count with no gaps or
				// repeats, or the Field cast in the next loop fails on a leftover placeholder.
				for (int i = 0; i < table.getFields().length - 1; i++) {
					listField.add(new Object());
				}

				// First pass: places each annotated column at the slot given by its fieldOrder, so
				// column order in the DDL does not depend on reflection's field order. getFields
				// returns no fixed order.
				for (Field f : table.getFields()) {
					// The constants are already public static, so getFieldValue can read them;
					// this call changes nothing they need.
					f.setAccessible(true);
					String value = getFieldValue(f);
					if (null != value) {
						TableColumn column = f.getAnnotation(TableColumn.class);
						// Fields with no annotation, such as TABLE_NAME, or with an empty
						// fieldOrder are skipped here and get no slot.
						if (null != column && !column.fieldOrder().isEmpty()) {
							// fieldOrder is text parsed as a decimal integer, so leading zeros are
							// allowed: "01" becomes 1 and fills slot 0, and "25" fills slot 24.
							// Non-numeric text throws NumberFormatException. A value above the
							// slot count throws IndexOutOfBoundsException.
							int n = Integer.valueOf(column.fieldOrder());
							listField.set(n - 1, f);
						}
					}
				}

				// Column definitions are appended after this prefix, each ending with ", ". The
				// final separator is trimmed later.
				builder.append("CREATE TABLE ").append(name).append(" (");
				// Second pass: emits the columns in slot order, that is, in fieldOrder order.
				for (int i = 0; i < listField.size(); i++) {
					// Every slot must hold a Field by now; a leftover placeholder Object makes
					// this cast throw ClassCastException.
					Field f = (Field) listField.get(i);
					f.setAccessible(true);
					String value = getFieldValue(f);
					if (null != value) {
						TableColumn column = f.getAnnotation(TableColumn.class);
						if (null != column) {
							// The column name is the constant's value, not the Java field name.
							// The type appended next starts with its own space, so the output has
							// two spaces, as in "userId  TEXT".
							builder.append(value);
							builder.append(" ");
							// Types maps one to one onto SQLite type names. The final else covers
							// DATETIME, the only other enum value.
							if (column.type() == TableColumn.Types.INTEGER) {
								builder.append(" INTEGER");
							} else if (column.type() == TableColumn.Types.BLOB) {
								builder.append(" BLOB");
							} else if (column.type() == TableColumn.Types.TEXT) {
								builder.append(" TEXT");
							} else {
								builder.append(" DATETIME");
							}
							// A primary-key column gets only PRIMARY KEY. NOT NULL, DEFAULT and
							// UNIQUE are not emitted for it even when set, so
							// LocalAuthorizeTable's id becomes "id  INTEGER PRIMARY KEY".
							if (column.isPrimary()) {
								builder.append(" PRIMARY KEY");
							} else {
								if (column.isNotNull()) {
									builder.append(" NOT NULL");
								}
								// defaultValue is pasted into the SQL verbatim. Text defaults
								// therefore carry their own quotes, as in "''" or "'1'", while "0"
								// yields DEFAULT 0. An empty string means no DEFAULT clause.
								if (!column.defaultValue().isEmpty()) {
									builder.append(" DEFAULT " + column.defaultValue());
								}
								if (column.isUnique()) {
									builder.append(" UNIQUE");
								}
							}
							// For a column "foo" in table "bar", this adds "CREATE INDEX
							// index_foo_bar ON bar(foo);". The name includes the table, so a
							// column name shared by several tables still gives a distinct index
							// name. No shown table sets isIndex, so the list stays empty for them.
							if (column.isIndex()) {
								indexStatments.add("CREATE INDEX index_" + value + "_" + name + " ON " + name + "(" + value + ");");
							}
							// Every column ends with this separator. The last one is removed by
							// the setLength call after the loop, or, when a composite key follows,
							// after that key.
							builder.append(", ");
						}
					}
				}
				//处理多个字段设置为主键
				if (tableName.name().equals(SyncIdTable.TABLE_NAME)) {
					// Adds a table-level key for tables whose columns set no isPrimary. For syncId
					// the tail becomes `serverUpdateId  INTEGER NOT NULL,  PRIMARY
					// KEY("userId","tableName") ` after trimming, then ");".
					builder.append(" PRIMARY KEY(\"" + SyncIdTable.USER_ID + "\",\"" + SyncIdTable.TABLE_NAME_FIELD + "\") ").append(", ");
				}

                // Same composite-key pattern for filmMusicBySearch: one row per music id and user
                // id pair.
                if (tableName.name().equals(FilmMusicBySearchTable.TABLE_NAME)) {
                    builder.append(" PRIMARY KEY(\"" + FilmMusicBySearchTable.FILM_MUSIC_ID + "\",\"" + FilmMusicBySearchTable.USER_ID + "\") ").append(", ");
                }

				// Same pattern for TVMatchAPP, keyed on device id and user id.
				if (tableName.name().equals(TVMatchAPPTable.TABLE_NAME)) {
					builder.append(" PRIMARY KEY(\"" + TVMatchAPPTable.TV_DEVICE_ID + "\",\"" + TVMatchAPPTable.USER_ID + "\") ").append(", ");
				}

				// Removes the trailing ", " left by the last column or key clause. For UserTable
				// the result ends "userVIP  INTEGER NOT NULL DEFAULT 0);" once ");" is appended.
				builder.setLength(builder.length() - 2);
				builder.append(");");
				createStatments.add(builder.toString());
				// Index statements follow the CREATE TABLE statement in the list, so running the
				// list in order creates the table before its indexes.
				createStatments.addAll(indexStatments);
			} else {
				// Reached for any AbstractTable subclass without a Table annotation. The message
				// uses the class's simple name.
				throw new IllegalArgumentException("No 'name' annotation for table: " + table.getSimpleName());
			}
			return createStatments;
		}

		/**
		 * Marker base type that bounds the Class parameters of the lookups and of
		 * getCreateStatments to the table classes. It declares no public fields, so it adds
		 * nothing to getFields of a subclass.
		 */
		public abstract static class AbstractTable {
		}

		/**
		 * User table
		 *
		 */
		@Table(name = "user")
		public static class UserTable extends AbstractTable {
			/**
			 * The only public field without a TableColumn annotation. getCreateStatments' slot
			 * count relies on there being exactly one such field per table class.
			 */
			public static final String TABLE_NAME = "user";
			@TableColumn(fieldOrder = "01", type = TableColumn.Types.TEXT, isNotNull = true, isPrimary = true)
			public static final String USER_ID = "userId";
			@TableColumn(fieldOrder = "02", type = TableColumn.Types.TEXT, isNotNull = true, defaultValue = "''")
			public static final String NICK_NAME = "nickName";
			@TableColumn(fieldOrder = "03", type = TableColumn.Types.TEXT, isNotNull = true, defaultValue = "''")
			public static final String SEX = "sex";
			@TableColumn(fieldOrder = "04", type = TableColumn.Types.TEXT, isNotNull = true, defaultValue = "'1'")
			public static final String USER_TYPE = "userType";
			@TableColumn(fieldOrder = "05", type = TableColumn.Types.INTEGER, isNotNull = true)
			public static final String LOCAL_UPDATE_ID = "localUpdateId";
			@TableColumn(fieldOrder = "06", type = TableColumn.Types.INTEGER, isNotNull = true, defaultValue = "0")
			public static final String USER_SCORE = "userScore";
			@TableColumn(fieldOrder = "07", type = TableColumn.Types.INTEGER, isNotNull = true, defaultValue = "0")
			public static final String USER_VIP = "userVIP";
		}

		/**
		 * Film table
		 *
		 */
		@Table(name = "film")
		public static class FilmTable extends AbstractTable {
			public static final String TABLE_NAME = "film";
			@TableColumn(fieldOrder = "01", type = TableColumn.Types.TEXT, isPrimary = true)
			public static final String FILM_ID = "filmId";
			@TableColumn(fieldOrder = "02", type = TableColumn.Types.TEXT, isNotNull = true)
			public static final String USER_ID = "userId";
			@TableColumn(fieldOrder = "03", type = TableColumn.Types.TEXT, isNotNull = true)
			public static final String FILM_ELEMENT_JSON = "filmElementJson";
			@TableColumn(fieldOrder = "04", type = TableColumn.Types.TEXT, isNotNull = true)
			public static final String FILM_NAME = "filmName";
			@TableColumn(fieldOrder = "05", type = TableColumn.Types.TEXT, isNotNull = true)
			public static final String FILM_MAKE_TIME = "filmMakeTime";
			@TableColumn(fieldOrder = "06", type = TableColumn.Types.TEXT, isNotNull = true, defaultValue = "0")
			public static final String FILM_LENGTH = "filmLength";
			@TableColumn(fieldOrder = "07", type = TableColumn.Types.TEXT, isNotNull = true, defaultValue = "0")
			public static final String HAS_SONG_WORD = "hasSongWord";
			@TableColumn(fieldOrder = "08", type = TableColumn.Types.TEXT, isNotNull = true, defaultValue = "''")
			public static final String FILM_TEMPLATE_ID = "filmTemplateId";
			@TableColumn(fieldOrder = "09", type = TableColumn.Types.TEXT, isNotNull = true, defaultValue = "''")
			public static final String FILM_MUSIC_ID = "filmMusicId";
			@TableColumn(fieldOrder = "10", type = TableColumn.Types.INTEGER, isNotNull = true, defaultValue = "0")
			public static final String PLAY_COUNT_APP = "playCountApp";
			@TableColumn(fieldOrder = "11", type = TableColumn.Types.INTEGER, isNotNull = true, defaultValue = "0")
			public static final String PLAY_COUNT = "playCount";
			@TableColumn(fieldOrder = "12", type = TableColumn.Types.INTEGER, isNotNull = true, defaultValue = "0")
			public static final String PLAY_SPEED = "playSpeed";
			@TableColumn(fieldOrder = "13", type = TableColumn.Types.TEXT, isNotNull = true, defaultValue = "''")
			public static final String FILM_ACTOR = "filmActor";
			@TableColumn(fieldOrder = "14", type = TableColumn.Types.TEXT, isNotNull = true, defaultValue = "''")
			public static final String FILM_DIRECTOR = "filmDirector";
			@TableColumn(fieldOrder = "15", type = TableColumn.Types.INTEGER, isNotNull = true, defaultValue = "1")
			public static final String IS_FINISHED = "isFinished";
			@TableColumn(fieldOrder = "16", type = TableColumn.Types.TEXT, isNotNull = true, defaultValue = "0")
			public static final String BUILD_STATUS = "buildStatus";
			@TableColumn(fieldOrder = "17", type = TableColumn.Types.TEXT, isNotNull = true, defaultValue = "0")
			public static final String BUILD_PROGRESS = "buildProgress";
			@TableColumn(fieldOrder = "18", type = TableColumn.Types.TEXT, isNotNull = true, defaultValue = "0")
			public static final String IS_DOWNLOAD = "isDownload";
			@TableColumn(fieldOrder = "19", type = TableColumn.Types.TEXT, isNotNull = true, defaultValue = "0")
			public static final String IS_UPLOAD = "isUpload";
			@TableColumn(fieldOrder = "20", type = TableColumn.Types.TEXT, isNotNull = true, defaultValue = "0")
			public static final String IS_DELETED = "isDeleted";
			@TableColumn(fieldOrder = "21", type = TableColumn.Types.TEXT, isNotNull = true)
			public static final String ADD_TIME = "addTime";
			@TableColumn(fieldOrder = "22", type = TableColumn.Types.INTEGER, isNotNull = true, defaultValue = "0")
			public static final String LOCAL_UPDATE_ID = "localUpdateId";
			/**
			 * The empty defaultValue means no DEFAULT clause is emitted, so this column is NOT
			 * NULL with no default. Every insert must supply it.
			 */
			@TableColumn(fieldOrder = "23", type = TableColumn.Types.INTEGER, isNotNull = true, defaultValue = "")
			public static final String PARENT_FILM_ID = "parentFilmId";
            /**
             * The quotes are part of the value, so the DDL reads DEFAULT 'FTU001'.
             */
            @TableColumn(fieldOrder = "24", type = TableColumn.Types.TEXT, isNotNull = true, defaultValue = "'FTU001'")
            public static final String FILM_TEMPLATE_USE = "filmTemplateUse";
			@TableColumn(fieldOrder = "25", type = TableColumn.Types.INTEGER, isNotNull = true, defaultValue = "0")
			public static final String PURCH_STATUS = "purchStatus";

		}

		/**
		 * FilmElement table
		 *
		 */
		@Table(name = "filmElement")
		public static class FilmElementTable extends AbstractTable {
			public static final String TABLE_NAME = "filmElement";
			@TableColumn(fieldOrder = "01", type = TableColumn.Types.TEXT, isPrimary = true)
			public static final String FILM_ELEMENT_ID = "filmElementId";
			@TableColumn(fieldOrder = "02", type = TableColumn.Types.TEXT, isNotNull = true, defaultValue = "''")
			public static final String FILM_ID = "filmId";
			@TableColumn(fieldOrder = "03", type = TableColumn.Types.TEXT, isNotNull = true, defaultValue = "''")
			public static final String MEDIA_TAKE_TIME = "mediaTakeTime";
			@TableColumn(fieldOrder = "04", type = TableColumn.Types.TEXT, isNotNull = true, defaultValue = "'0'")
			public static final String MEDIA_WIDTH = "mediaWidth";
			@TableColumn(fieldOrder = "05", type = TableColumn.Types.TEXT, isNotNull = true, defaultValue = "'0'")
			public static final String MEDIA_HEIGHT = "mediaHeight";
			@TableColumn(fieldOrder = "06", type = TableColumn.Types.TEXT, isNotNull = true, defaultValue = "'0'")
			public static final String MEDIA_LENGTH = "mediaLength";
			@TableColumn(fieldOrder = "07", type = TableColumn.Types.TEXT, isNotNull = true)
			public static final String USER_ID = "userId";
			@TableColumn(fieldOrder = "08", type = TableColumn.Types.TEXT, isNotNull = true)
			public static final String MEDIA_TYPE = "mediaType";
			@TableColumn(fieldOrder = "09", type = TableColumn.Types.TEXT, isNotNull = true)
			public static final String MEDIA_ORIGINAL_FILE = "mediaOriginalFile";
			@TableColumn(fieldOrder = "10", type = TableColumn.Types.TEXT, isNotNull = true, defaultValue = "''")
			public static final String ADD_TIME = "addTime";
			@TableColumn(fieldOrder = "11", type = TableColumn.Types.TEXT, isNotNull = true)
			public static final String IS_UPLOAD = "isUpload";
			@TableColumn(fieldOrder = "12", type = TableColumn.Types.TEXT, isNotNull = false, defaultValue = "''")
			public static final String ORIGINAL_FILE_PATH = "originalFilePath";
			@TableColumn(fieldOrder = "13", type = TableColumn.Types.INTEGER, isNotNull = false)
			public static final String ORIG_ID = "origId";
			@TableColumn(fieldOrder = "14", type = TableColumn.Types.TEXT, isNotNull = true, defaultValue = "''")
			public static final String FILM_ELEMENT_FILE_SIZE = "filmElementFileSize";

		}

		/**
		 * FilmTemplate table
		 *
		 */
		@Table(name = "filmTemplate")
		public static class FilmTemplateTable extends AbstractTable {
			public static final String TABLE_NAME = "filmTemplate";
			@TableColumn(fieldOrder = "01", type = TableColumn.Types.TEXT, isPrimary = true)
			public static final String FILM_TEMPLATE_ID = "filmTemplateId";
			@TableColumn(fieldOrder = "02", type = TableColumn.Types.TEXT, isNotNull = true)
			public static final String FILM_TEMPLATE_TYPE_ID = "filmTemplateTypeId";
			@TableColumn(fieldOrder = "03", type = TableColumn.Types.TEXT, isNotNull = true)
			public static final String FILM_TEMPLATE_NAME = "filmTemplateName";
			@TableColumn(fieldOrder = "04", type = TableColumn.Types.TEXT, isNotNull = true)
			public static final String FILM_TEMPLATE_DESC = "filmTemplateDesc";
			@TableColumn(fieldOrder = "05", type = TableColumn.Types.TEXT, isNotNull = true)
			public static final String FILM_TEMPLATE_ELEMENT_JSON = "filmTemplateElementJson";
			@TableColumn(fieldOrder = "06", type = TableColumn.Types.TEXT, isNotNull = true)
			public static final String FILM_TEMPLATE_VERSION = "filmTemplateVersion";
			@TableColumn(fieldOrder = "07", type = TableColumn.Types.INTEGER, isNotNull = true)
			public static final String IS_DOWNLOAD = "isDownload";
			@TableColumn(fieldOrder = "08", type = TableColumn.Types.TEXT, isNotNull = true)
			public static final String FILM_MUSIC_ID = "filmMusicId";
			@TableColumn(fieldOrder = "09", type = TableColumn.Types.INTEGER, isNotNull = true)
			public static final String ORDER_BY = "orderBy";
			@TableColumn(fieldOrder = "10", type = TableColumn.Types.TEXT, isNotNull = true)
			public static final String IS_DELETED = "isDeleted";
			@TableColumn(fieldOrder = "11", type = TableColumn.Types.TEXT, isNotNull = true)
			public static final String FILM_MUSIC_JSON = "filmMusicJson";
			@TableColumn(fieldOrder = "12", type = TableColumn.Types.TEXT, isNotNull = true)
			public static final String FILM_TEMPLATE_MUSIC_CLASS_JSON = "filmTemplateMusicClassJson";
			@TableColumn(fieldOrder = "13", type = TableColumn.Types.TEXT, isNotNull = false, defaultValue = "''")
			public static final String FILM_TEMPLATE_USE = "filmTemplateUse";
            @TableColumn(fieldOrder = "14", type = TableColumn.Types.TEXT, isNotNull = false, defaultValue = "'0'")
			public static final String FILM_TEMPLATE_SCORE = "filmTemplateScore";
			@TableColumn(fieldOrder = "15", type = TableColumn.Types.TEXT, isNotNull = false, defaultValue = "'0'")
			public static final String FILM_TEMPLATE_FLAG = "filmTemplateFlag";

		}

		/**
		 * FilmTemplateType table
		 *
		 */
		@Table(name = "filmTemplateType")
		public static class FilmTemplateTypeTable extends AbstractTable {
			public static final String TABLE_NAME = "filmTemplateType";
			@TableColumn(fieldOrder = "01", type = TableColumn.Types.TEXT, isPrimary = true)
			public static final String FILM_TEMPLATE_TYPE_ID = "filmTemplateTypeId";
			@TableColumn(fieldOrder = "02", type = TableColumn.Types.TEXT, isNotNull = true)
			public static final String FILM_TEMPLATE_TYPE_NAME = "filmTemplateTypeName";
			@TableColumn(fieldOrder = "03", type = TableColumn.Types.INTEGER, isNotNull = true)
			public static final String ORDER_BY = "orderBy";
			@TableColumn(fieldOrder = "04", type = TableColumn.Types.TEXT, isNotNull = true)
			public static final String IS_DELETED = "isDeleted";
			@TableColumn(fieldOrder = "05", type = TableColumn.Types.TEXT, isNotNull = true)
			public static final String FILM_TEMPLATE_ORDER_BY = "filmTemplateOrderBy";
            @TableColumn(fieldOrder = "06", type = TableColumn.Types.TEXT, isNotNull = false, defaultValue = "''")
			public static final String FILM_TEMPLATE_USE = "filmTemplateUse";

		}

		/**
		 * FilmMusic table
		 *
		 */
		@Table(name = "filmMusic")
		public static class FilmMusicTable extends AbstractTable {
			public static final String TABLE_NAME = "filmMusic";
			@TableColumn(fieldOrder = "01", type = TableColumn.Types.TEXT, isPrimary = true)
			public static final String FILM_MUSIC_ID = "filmMusicId";
			@TableColumn(fieldOrder = "02", type = TableColumn.Types.TEXT, isNotNull = true)
			public static final String FILM_MUSIC_NAME = "filmMusicName";
			@TableColumn(fieldOrder = "03", type = TableColumn.Types.TEXT, isNotNull = true)
			public static final String FILM_MUSIC_NAME_PIN_YIN = "filmMusicNamePinYin";
			@TableColumn(fieldOrder = "04", type = TableColumn.Types.TEXT, isNotNull = true)
			public static final String FILM_MUSIC_TYPE = "filmMusicType";
			@TableColumn(fieldOrder = "05", type = TableColumn.Types.TEXT, isNotNull = true)
			public static final String FILM_MUSIC_CLASS_ID = "filmMusicClassId";
			@TableColumn(fieldOrder = "06", type = TableColumn.Types.TEXT, isNotNull = true)
			public static final String FILM_MUSIC_LENGTH = "filmMusicLength";
			@TableColumn(fieldOrder = "07", type = TableColumn.Types.TEXT, isNotNull = true)
			public static final String USER_ID = "userId";
			@TableColumn(fieldOrder = "08", type = TableColumn.Types.TEXT, isNotNull = true)
			public static final String HAS_SONG_WORD = "hasSongWord";
			@TableColumn(fieldOrder = "09", type = TableColumn.Types.TEXT, isNotNull = true)
			public static final String IS_DELETED = "isDeleted";
			@TableColumn(fieldOrder = "10", type = TableColumn.Types.INTEGER, isNotNull = true)
			public static final String LOCAL_UPDATE_ID = "localUpdateId";
			/**
			 * The declared type is INTEGER while the default is the quoted empty string; both are
			 * copied into the DDL as written.
			 */
			@TableColumn(fieldOrder = "11", type = TableColumn.Types.INTEGER, isNotNull = true, defaultValue = "''")
			public static final String FILM_MUSIC_SINGER = "filmMusicSinger";
			@TableColumn(fieldOrder = "12", type = TableColumn.Types.INTEGER, isNotNull = true, defaultValue = "''")
			public static final String FILM_MUSIC_ALBUM = "filmMusicAlbum";
			@TableColumn(fieldOrder = "13", type = TableColumn.Types.TEXT, isNotNull = false, defaultValue = "''")
			public static final String ORIGINAL_FILE_PATH = "originalFilePath";

		}

		/**
		 * FilmMusicClass table
		 *
		 */
		@Table(name = "filmMusicClass")
		public static class FilmMusicClassTable extends AbstractTable {
			public static final String TABLE_NAME = "filmMusicClass";
			@TableColumn(fieldOrder = "01", type = TableColumn.Types.TEXT, isPrimary = true)
			public static final String FILM_MUSIC_CLASS_ID = "filmMusicClassId";
			@TableColumn(fieldOrder = "02", type = TableColumn.Types.TEXT, isNotNull = true)
			public static final String FILM_MUSIC_CLASS_NAME = "filmMusicClassName";
			@TableColumn(fieldOrder = "03", type = TableColumn.Types.TEXT, isNotNull = true)
			public static final String ORDER_BY = "orderBy";
			@TableColumn(fieldOrder = "04", type = TableColumn.Types.TEXT, isNotNull = true)
			public static final String IS_DELETED = "isDeleted";

		}

		/**
		 * FilmTemplateMusicClass table
		 *
		 */
		@Table(name = "filmTemplateMusicClass")
		public static class FilmTemplateMusicClassTable extends AbstractTable {
			public static final String TABLE_NAME = "filmTemplateMusicClass";
			@TableColumn(fieldOrder = "01", type = TableColumn.Types.TEXT, isPrimary = true)
			public static final String FILM_TEMPLATE_MUSIC_CLASS_ID = "filmTemplateMusicClassId";
			@TableColumn(fieldOrder = "02", type = TableColumn.Types.TEXT, isNotNull = true)
			public static final String FILM_TEMPLATE_MUSIC_CLASS_NAME = "filmTemplateMusicClassName";
			@TableColumn(fieldOrder = "03", type = TableColumn.Types.TEXT, isNotNull = true)
			public static final String FILM_MUSIC_JSON = "filmMusicJson";
			@TableColumn(fieldOrder = "04", type = TableColumn.Types.TEXT, isNotNull = true)
			public static final String IS_DELETED = "isDeleted";

		}

		/**
		 * FilmMusicBySearch table
		 *
		 */
		@Table(name = "filmMusicBySearch")
		public static class FilmMusicBySearchTable extends AbstractTable {
			public static final String TABLE_NAME = "filmMusicBySearch";
			/**
			 * No column here is isPrimary. This table's key is the composite one that
			 * getCreateStatments appends, matched by table name.
			 */
			@TableColumn(fieldOrder = "01", type = TableColumn.Types.TEXT, isNotNull = true)
			public static final String FILM_MUSIC_ID = "filmMusicId";
			@TableColumn(fieldOrder = "02", type = TableColumn.Types.TEXT, isNotNull = true)
			public static final String USER_ID = "userId";
			@TableColumn(fieldOrder = "03", type = TableColumn.Types.TEXT, isNotNull = true)
			public static final String FILM_MUSIC_NAME = "filmMusicName";
			@TableColumn(fieldOrder = "04", type = TableColumn.Types.TEXT, isNotNull = true)
			public static final String FILM_MUSIC_TYPE = "filmMusicType";
			@TableColumn(fieldOrder = "05", type = TableColumn.Types.INTEGER, isNotNull = true)
			public static final String ORDER_BY = "orderBy";
			@TableColumn(fieldOrder = "06", type = TableColumn.Types.INTEGER, isNotNull = true)
			public static final String FILM_MUSIC_LENGTH = "filmMusicLength";

		}

		/**
		 * Note table
		 *
		 */
		@Table(name = "note")
		public static class NoteTable extends AbstractTable {
			public static final String TABLE_NAME = "note";
			@TableColumn(fieldOrder = "01", type = TableColumn.Types.TEXT, isPrimary = true)
			public static final String NOTE_ID = "noteId";
			@TableColumn(fieldOrder = "02", type = TableColumn.Types.TEXT, isNotNull = true)
			public static final String NOTE_TYPE = "noteType";
			@TableColumn(fieldOrder = "03", type = TableColumn.Types.TEXT, isNotNull = true)
			public static final String NOTE_CONTENT = "noteContent";
			@TableColumn(fieldOrder = "04", type = TableColumn.Types.TEXT, isNotNull = true)
			public static final String ADD_TIME = "addTime";
			@TableColumn(fieldOrder = "05", type = TableColumn.Types.TEXT, isNotNull = true)
			public static final String IS_DELETED = "isDeleted";

		}

		/**
		 * TVMatchAPP table
		 */
		@Table(name = "TVMatchAPP")
		public static class TVMatchAPPTable extends AbstractTable {
			public static final String TABLE_NAME = "TVMatchAPP";
			/**
			 * As in filmMusicBySearch, the key for this table comes from the composite PRIMARY KEY
			 * clause in getCreateStatments, not from the annotations.
			 */
			@TableColumn(fieldOrder = "01", type = TableColumn.Types.TEXT, isNotNull = true)
			public static final String TV_DEVICE_ID = "TVDeviceId";
			@TableColumn(fieldOrder = "02", type = TableColumn.Types.TEXT, isNotNull = true)
			public static final String USER_ID = "userId";
			@TableColumn(fieldOrder = "03", type = TableColumn.Types.TEXT, isNotNull = true)
			public static final String TV_DEVICE_ALIAS = "TVDeviceAlias";
			@TableColumn(fieldOrder = "04", type = TableColumn.Types.TEXT, isNotNull = true)
			public static final String IS_DELETED = "isDeleted";
            @TableColumn(fieldOrder = "05", type = TableColumn.Types.TEXT, isNotNull = true)
            public static final String MATCH_STATUS = "matchStatus";
		}

		/**
		 * Sync table
		 */
		@Table(name = "syncId")
		public static class SyncIdTable extends AbstractTable {

			public static final String TABLE_NAME = "syncId";

			/**
			 * Together with TABLE_NAME_FIELD, forms the composite primary key that
			 * getCreateStatments appends for syncId.
			 */
			@TableColumn(fieldOrder = "01", type = TableColumn.Types.TEXT, isNotNull = true)
			public static final String USER_ID = "userId";

			/**
			 * The field name differs from TABLE_NAME so that this column constant does not clash
			 * with the table-name constant that every table class declares.
			 */
			@TableColumn(fieldOrder = "02", type = TableColumn.Types.TEXT, isNotNull = true)
			public static final String TABLE_NAME_FIELD = "tableName";

			@TableColumn(fieldOrder = "03", type = TableColumn.Types.INTEGER, isNotNull = true)
			public static final String SERVER_UPDATE_ID = "serverUpdateId";

		}

		/**
		 * localAuthorize table
		 */
		@Table(name = "localAuthorize")
		public static class LocalAuthorizeTable extends AbstractTable {

			public static final String TABLE_NAME = "localAuthorize";

			/**
			 * isNotNull has no effect here, because the primary-key branch emits only PRIMARY KEY.
			 */
			@TableColumn(fieldOrder = "01", type = TableColumn.Types.INTEGER, isPrimary = true, isNotNull = true)
			public static final String ID = "id";

			@TableColumn(fieldOrder = "02", type = TableColumn.Types.INTEGER, isNotNull = true)
			public static final String SETUP_ID = "setupId";

			@TableColumn(fieldOrder = "03", type = TableColumn.Types.INTEGER, isNotNull = true)
			public static final String LOCAL_UPDATE_ID = "localUpdateId";

			/**
			 * Neither isNotNull nor defaultValue is set, so this column is nullable with no
			 * default.
			 */
			@TableColumn(fieldOrder = "04", type = TableColumn.Types.INTEGER)
			public static final String SETUP_TIME = "setupTime";

		}


		/**
		 * RUNTIME retention is required: getCreateStatments reads this annotation with
		 * getAnnotation, which would return null for a shorter retention and trigger the
		 * IllegalArgumentException.
		 */
		@Retention(RetentionPolicy.RUNTIME)
		protected @interface Table {
			String name();
		}

		/**
		 * Also RUNTIME-retained, because getCreateStatments looks it up on each field by
		 * reflection. Without it, every field would be skipped and the placeholders would stay in
		 * place.
		 */
		@Retention(RetentionPolicy.RUNTIME)
		protected @interface TableColumn {

			/**
			 * Each value maps to the SQLite type name of the same spelling in getCreateStatments.
			 */
			public static enum Types {
				INTEGER, TEXT, BLOB, DATETIME
			}

			/**
			 * Holds a 1-based decimal position such as "01". The empty default marks a field that
			 * gets no slot.
			 */
			String fieldOrder() default "";

			Types type();

			/**
			 * When true, the other constraints on the column are ignored by getCreateStatments.
			 * Composite keys are not expressed here.
			 */
			boolean isPrimary() default false;

			boolean isIndex() default false;

			boolean isNotNull() default false;

			boolean isUnique() default false;

			/**
			 * Raw SQL text inserted after DEFAULT. The empty default means no DEFAULT clause is
			 * emitted.
			 */
			String defaultValue() default "";

		}

	}

}
