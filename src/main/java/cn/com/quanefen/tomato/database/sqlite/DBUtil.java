/*
 * Wraps the app's local database reads and writes behind a fixed set of content URIs, so callers
 * pass a Context and plain values and get back beans, lists or row counts. Writes turn a bean into
 * ContentValues with beanToValues, or build the ContentValues inline, and send them through
 * ContentResolver insert, update or delete. Reads send a query with the key values in the
 * projection array and a query name in the selection string, turn rows into beans with
 * cursorToBean, and close the cursor in a finally block. An exception raised while reading a
 * cursor is printed and swallowed, and the method then returns null, a possibly partial list or 0.
 * A counter in the authorization row with id 1 supplies localUpdateId values: the odd and even
 * helpers read it, advance it and write it back, and several user and film updates draw from it.
 */
package cn.com.quanefen.tomato.database.sqlite;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import cn.com.quanefen.tomato.model.bean.FilmBean;
import cn.com.quanefen.tomato.model.bean.FilmElementBean;
import cn.com.quanefen.tomato.model.bean.FilmMusicBean;
import cn.com.quanefen.tomato.model.bean.FilmMusicBySearchBean;
import cn.com.quanefen.tomato.model.bean.FilmMusicClassBean;
import cn.com.quanefen.tomato.model.bean.FilmTemplateBean;
import cn.com.quanefen.tomato.model.bean.FilmTemplateMusicClassBean;
import cn.com.quanefen.tomato.model.bean.FilmTemplateTypeBean;
import cn.com.quanefen.tomato.model.bean.LocalAuthorizeBean;
import cn.com.quanefen.tomato.model.bean.NoteBean;
import cn.com.quanefen.tomato.model.bean.SyncIdBean;
import cn.com.quanefen.tomato.model.bean.TVMatchAPPBean;
import cn.com.quanefen.tomato.model.bean.UserBean;
import cn.com.quanefen.tomato.utils.config.AppConstant;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Every member is static and the class keeps no state beyond its URI constants, so each call takes
 * a fresh ContentResolver from the given Context. Most methods make a single resolver call; only
 * the localUpdateId helpers and getSyncId chain several calls together, and their order matters.
 */
public class DBUtil extends BaseDBUtil {

    /**
     * Each constant is built once, when the class loads, from a path fragment through
     * BaseDBUtil.build. Each one picks the record kind a call targets, and the methods below pair
     * each URI with the bean type of the same name, so a new record kind needs its own constant
     * here.
     */
    public final static Uri LOCAL_AUTHORIZE_URI = build("localAuthorize_url/");//软件授权
    public final static Uri SYN_ID_URI = build("syn_url/");//云同步Id
    public final static Uri USER_DB_URI = build("user_uri/");//用户数据库的URI
    public final static Uri FILM_DB_URI = build("film_uri/");//电影数据库的URI
    public final static Uri FILM_ELEMENT_DB_URI = build("film_element_url/");//电影元素数据库表的URI
    public final static Uri FILM_TEMPLATE_DB_URI = build("film_template_url/");//电影模板数据库表的URI
    public final static Uri FILM_TEMPLATE_TYPE_DB_URI = build("film_template_type_url/");//电影模板类型数据库表的URI
    public final static Uri FILM_MUSIC_DB_URI = build("film_music_url/");//电影音乐数据库表的URI
    public final static Uri FILM_MUSIC_CLASS_DB_URI = build("film_music_class_url/");//电影音乐分类数据库表的URI
    public final static Uri NOTE_DB_URI = build("note_url/");//电影制作记录数据库表的URI
    public final static Uri FILM_TEMPLATE_MUSIC_CLASS_DB_URI = build("film_template_music_class_url/");//电影模板音乐关联表数据库表的URI
    public final static Uri FILM_MUSIC_BY_SEARCH_DB_URI = build("film_music_by_search_url/");//电影音乐关联的搜索词长度数据库表的URI
    public final static Uri TV_MATCH_APP_DB_URI = build("tv_match_app_url/");//TV端匹配的APP

    /**
     * Only commonSql uses this URI. It names no record kind, and the statement text travels in the
     * update's where argument.
     */
    public final static Uri COMMON_EXEC_SQL_URI = build("common_url/");//执行公用SQL语句的URI

    /**
     * 公用update方法
     */
    public static void commonSql(Context mContext, String sql) {
        // The whole statement goes where a where clause normally goes, with null ContentValues and
        // null selection arguments. Any values must already be written into the text, and what
        // runs depends on how the provider behind COMMON_EXEC_SQL_URI handles that argument. The
        // row count that update returns is thrown away.
        ContentResolver localContentResolver = mContext.getContentResolver();
        localContentResolver.update(COMMON_EXEC_SQL_URI, null, sql, null);
    }

    /**
     * 添加软件授权信息
     */
    public static void addLocalAuthorize(Context mContext, LocalAuthorizeBean localAuthorizeBean){
        // Inserts the bean's values as they are, and nothing here checks whether an authorization
        // row already exists. The updater and getter below address only the row keyed by the value
        // 1, so the counter helpers work only once that row is present.
        ContentResolver localContentResolver = mContext.getContentResolver();
        localContentResolver.insert(LOCAL_AUTHORIZE_URI, localAuthorizeBean.beanToValues());
    }

    /**
     * 修改软件授权信息
     */
    public static void updateLocalAuthorize(Context mContext, int localUpdateId){
        // The fixed argument 1 limits the update to the row whose id is 1, which is the single row
        // the counter helpers read and write. If no such row exists, nothing changes and the
        // caller is not told, because the count is dropped.
        String[] arrayOfString = new String[1];
        arrayOfString[0] = "1";

        ContentValues cv = new ContentValues();
        cv.put("localUpdateId", localUpdateId);

        ContentResolver localContentResolver = mContext.getContentResolver();
        localContentResolver.update(LOCAL_AUTHORIZE_URI, cv, "id=?", arrayOfString);
    }

    /**
     * 获取软件授权信息
     */
    public static LocalAuthorizeBean getLocalAuthorize(Context mContext){
        // The result stays null when the resolver returns no cursor, when the cursor is empty, or
        // when reading the row throws. Only the first row is turned into a bean.
        LocalAuthorizeBean localAuthorizeBean = null;

        String[] arrayOfString = new String[1];
        arrayOfString[0] = "1";

        ContentResolver localContentResolver = mContext.getContentResolver();
        // The value 1 goes in the projection slot and the selection is null; how the provider uses
        // it is up to the provider. The query call sits outside the try, so an exception from the
        // resolver itself reaches the caller.
        Cursor c = localContentResolver.query(LOCAL_AUTHORIZE_URI, arrayOfString, null, null, null);
        try {
            if(c != null){
                if(c.getCount() > 0){
                    c.moveToFirst();
                    localAuthorizeBean = new LocalAuthorizeBean().cursorToBean(c);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            // The finally block closes the cursor on both the normal path and the exception path,
            // so no cursor stays open after the method returns.
            if(c != null)
                c.close();
        }
        return localAuthorizeBean;
    }

    /**
     * 获取本地updateId 如果是偶数，则+1变成奇数，否则+2
     */
    public static int getMaxOddNumLocalUpdateId(Context mContext){
        // Reads the stored counter, moves it to the next odd number strictly above it, writes it
        // back and returns it. Examples: 4 becomes 5 and 5 becomes 7. In Java, -3 % 2 is -1, so -3
        // takes the odd branch and becomes -1. The bean is used without a null check, so the
        // authorization row must exist before this is called.
        LocalAuthorizeBean localAuthorizeBean = getLocalAuthorize(mContext);
        int localUpdateId = localAuthorizeBean.localUpdateId;
        if (localUpdateId % 2 == 0) {
            localUpdateId = localUpdateId + 1;
        }else{
            localUpdateId = localUpdateId + 2;
        }
        // The value is written back before it is returned, so the next call of either helper
        // starts from it. Without the write-back, two calls in a row would return the same number.
        updateLocalAuthorize(mContext, localUpdateId);//修改localUpdateId
        return localUpdateId;
    }

    /**
     * 获取本地updateId 如果是奇数，则+1变成偶数，否则+2
     */
    public static int getMaxEvenNumLocalUpdateId(Context mContext){
        // Mirrors the odd helper and moves to the next even number strictly above the stored
        // value: 4 becomes 6 and 5 becomes 6. Both helpers share one stored counter, so mixing
        // them still gives rising values, for example 4, then odd 5, then even 6, then odd 7.
        LocalAuthorizeBean localAuthorizeBean = getLocalAuthorize(mContext);
        int localUpdateId = localAuthorizeBean.localUpdateId;
        if (localUpdateId % 2 == 0) {
            localUpdateId = localUpdateId + 2;
        }else{
            localUpdateId = localUpdateId + 1;
        }
        updateLocalAuthorize(mContext, localUpdateId);//修改localUpdateId
        return localUpdateId;
    }

    /**
     * 添加云同步Id数据
     */
    public static void addSyncId(Context mContext, SyncIdBean synIdBean){
        // A bean with a null userId is skipped without any signal, so the caller cannot tell from
        // this method whether a row was stored.
        if (synIdBean.userId != null) {
            ContentResolver localContentResolver = mContext.getContentResolver();
            localContentResolver.insert(SYN_ID_URI, synIdBean.beanToValues());
        }
    }

    /**
     * 修改云同步Id的serverUpdateId
     */
    public static void updateSyncId(Context mContext, String userId, String tableName, int serverUpdateId) {
        // The pair of userId and tableName is the key, the same pair getSyncId looks up. A row
        // must already exist for the new serverUpdateId to land; getSyncId creates one when it is
        // missing.
        String[] arrayOfString = new String[2];
        arrayOfString[0] = userId;
        arrayOfString[1] = tableName;

        ContentValues cv = new ContentValues();
        cv.put("serverUpdateId", serverUpdateId);

        ContentResolver localContentResolver = mContext.getContentResolver();
        localContentResolver.update(SYN_ID_URI, cv, "userId=? and tableName=?", arrayOfString);
    }

    /**
     * 获取云同步Id数据，不存在时新建一条
     */
    public static SyncIdBean getSyncId(Context mContext, String userId, String tableName) {
        // Looks up the userId and tableName pair. If nothing is found, or cursorToBean gives null,
        // it builds a bean holding just those two fields, inserts it through addSyncId and returns
        // it, so a returned value is never null.
        SyncIdBean syncIdBean = null;
        String[] arrayOfString = new String[2];
        arrayOfString[0] = userId;
        arrayOfString[1] = tableName;

        ContentResolver localContentResolver = mContext.getContentResolver();
        Cursor c = localContentResolver.query(SYN_ID_URI, arrayOfString, null, null, null);
        try {
            // Only the first row is used if several rows share the pair, and a null cursor simply
            // leaves the bean null so the fallback below runs.
            if(c != null){
                if(c.getCount() > 0){
                    c.moveToFirst();
                    syncIdBean = new SyncIdBean().cursorToBean(c);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if(c != null)
                c.close();
        }

        // The fallback bean carries only userId and tableName, and its other fields keep
        // SyncIdBean's defaults. What is returned is this in-memory bean, not a row read back
        // after the insert. When userId is null, addSyncId skips the insert, so the next call
        // builds the fallback again.
        if (syncIdBean == null) {
            syncIdBean = new SyncIdBean();
            syncIdBean.userId = userId;
            syncIdBean.tableName = tableName;
            DBUtil.addSyncId(mContext, syncIdBean);
        }

        return syncIdBean;
    }

    /**
     * 添加用户数据
     */
    public static void addUser(Context mContext, UserBean userBean){
        // As with addSyncId, a bean with a null userId is skipped without any signal.
        if (userBean.userId != null) {
            ContentResolver localContentResolver = mContext.getContentResolver();
            localContentResolver.insert(USER_DB_URI, userBean.beanToValues());
        }
    }

    /**
     * 将用户的localUpdateId置为0
     */
    public static void updateUser(Context mContext, String userId){
        // Sets the user's localUpdateId to 0 without touching the shared counter, unlike
        // updateUserLocalUpdateId, which draws a fresh even value. The 0 is stored as a string
        // value.
        String[] arrayOfString = new String[1];
        arrayOfString[0] = userId;

        ContentValues cv = new ContentValues();
        cv.put("localUpdateId", "0");

        ContentResolver localContentResolver = mContext.getContentResolver();
        localContentResolver.update(USER_DB_URI, cv, "userId=?", arrayOfString);
    }

    /**
     * 修改用户localUpdateId数据
     */
    public static void updateUserLocalUpdateId(Context mContext, String userId) {
        String[] arrayOfString = new String[1];
        arrayOfString[0] = userId;

        ContentValues cv = new ContentValues();
        // The even value is drawn before the update runs, so the shared counter advances even when
        // no row matches userId.
        cv.put("localUpdateId", getMaxEvenNumLocalUpdateId(mContext));

        ContentResolver localContentResolver = mContext.getContentResolver();
        localContentResolver.update(USER_DB_URI, cv, "userId=?", arrayOfString);
    }

    /**
     * 修改用户昵称数据
     */
    public static void updateUserNickName(Context mContext, String userId, String nickName) {
        String[] arrayOfString = new String[1];
        arrayOfString[0] = userId;

        ContentValues cv = new ContentValues();
        cv.put("nickName", nickName);
        // The new name and a fresh even localUpdateId are written in one update, so this path
        // always changes the row's update marker together with the name.
        cv.put("localUpdateId", getMaxEvenNumLocalUpdateId(mContext));

        ContentResolver localContentResolver = mContext.getContentResolver();
        localContentResolver.update(USER_DB_URI, cv, "userId=?", arrayOfString);
    }


    /**
     * 获取用户信息
     */
    public static UserBean getUser(Context mContext, String userId){
        UserBean userBean = null;
        String[] arrayOfString = new String[1];
        arrayOfString[0] = userId;

        ContentResolver localContentResolver = mContext.getContentResolver();
        // userId goes in the projection slot and the query name getUser goes in the selection.
        // Only the first returned row becomes the bean, and the result is null when there is no
        // row, no cursor, or a read error.
        Cursor c = localContentResolver.query(USER_DB_URI, arrayOfString, "getUser", null, null);
        try {
            if(c != null){
                if(c.getCount() > 0){
                    c.moveToFirst();
                    userBean = new UserBean().cursorToBean(c);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if(c != null)
                c.close();
        }
        return userBean;
    }

    /**
     * 添加电影数据
     */
    public static void addFilm(Context mContext, FilmBean filmBean){
        // This changes the caller's own bean: a null parentFilmId is replaced before the insert,
        // so the caller sees the new value after the call too.
        if(filmBean.parentFilmId == null)
            filmBean.parentFilmId = "";//防止parentFilmId插入DB为null
        ContentResolver localContentResolver = mContext.getContentResolver();
        localContentResolver.insert(FILM_DB_URI, filmBean.beanToValues());
    }

    /**
     * 将电影的localUpdateId和app端播放次数置为0，并标记为已上传
     */
    public static void updateFilm(Context mContext, String filmId) {
        String[] arrayOfString = new String[1];
        arrayOfString[0] = filmId;

        ContentValues cv = new ContentValues();
        // Unlike updateOneFilm, which writes the same two zeros, this also sets isUpload to 1,
        // marking the film as uploaded.
        cv.put("localUpdateId", "0");
        cv.put("playCountApp", "0");
        cv.put("isUpload", "1"); //已上传

        ContentResolver localContentResolver = mContext.getContentResolver();
        localContentResolver.update(FILM_DB_URI, cv, "filmId=?", arrayOfString);
    }

    /**
     * 修改电影播放次数数据
     */
    public static void updateFilmPlayCount(Context mContext, String filmId, String playCount) {
        String[] arrayOfString = new String[1];
        arrayOfString[0] = filmId;

        ContentValues cv = new ContentValues();
        // Only playCount changes and localUpdateId is left alone, so this write does not mark the
        // film as changed the way updateFilmPlayCountApp does.
        cv.put("playCount", playCount);

        ContentResolver localContentResolver = mContext.getContentResolver();
        localContentResolver.update(FILM_DB_URI, cv, "filmId=?", arrayOfString);
    }

    /**
     * 修改电影app端播放次数数据
     */
    public static void updateFilmPlayCountApp(Context mContext, String filmId, String playCountApp) {
        String[] arrayOfString = new String[1];
        arrayOfString[0] = filmId;

        ContentValues cv = new ContentValues();
        cv.put("playCountApp", playCountApp);
        // localUpdateId is set to the fixed value 1 rather than a value from the counter helpers,
        // so repeated calls leave it at 1.
        cv.put("localUpdateId", "1");

        ContentResolver localContentResolver = mContext.getContentResolver();
        localContentResolver.update(FILM_DB_URI, cv, "filmId=?", arrayOfString);
    }

    /**
     * 修改电影数据isDeleted
     */
    public static int updateFilmIsDeleted(Context mContext, String filmId) {
        String[] arrayOfString = new String[1];
        arrayOfString[0] = filmId;

        ContentValues cv = new ContentValues();
        // The row is marked deleted, not removed, and gets a fresh even localUpdateId. The method
        // returns the number of rows the resolver reports as changed, which is 0 when filmId
        // matches nothing, though the counter has already advanced by then.
        cv.put("isDeleted", "1");
        cv.put("localUpdateId", getMaxEvenNumLocalUpdateId(mContext));

        ContentResolver localContentResolver = mContext.getContentResolver();
        return localContentResolver.update(FILM_DB_URI, cv, "filmId=?", arrayOfString);
    }

    /**
     * 修改电影app端播放次数数据和localUpdateId
     */
    public static void updateFilm(Context mContext, String filmId, int playCountApp, int localUpdateId) {
        String[] arrayOfString = new String[1];
        arrayOfString[0] = filmId;

        ContentValues cv = new ContentValues();
        // Both numbers are written as given, and nothing here draws from the shared counter, so
        // the caller chooses the localUpdateId value.
        cv.put("playCountApp", playCountApp);
        cv.put("localUpdateId", localUpdateId);

        ContentResolver localContentResolver = mContext.getContentResolver();
        localContentResolver.update(FILM_DB_URI, cv, "filmId=?", arrayOfString);
    }


    /**
     * 将一条电影数据的localUpdateId和app端播放次数置为0
     */
    public static void updateOneFilm(Context mContext, String filmId) {
        String[] arrayOfString = new String[1];
        arrayOfString[0] = filmId;

        ContentValues cv = new ContentValues();
        // Makes the same two resets as updateFilm(Context, String) but leaves isUpload unchanged.
        cv.put("localUpdateId", "0");
        cv.put("playCountApp", "0");

        ContentResolver localContentResolver = mContext.getContentResolver();
        localContentResolver.update(FILM_DB_URI, cv, "filmId=?", arrayOfString);
    }

    /**
     * 修改电影filmElementJson数据
     */
    public static void updateFilmElementJson(Context mContext, String filmId, String filmElementJson) {
        String[] arrayOfString = new String[1];
        arrayOfString[0] = filmId;

        ContentValues cv = new ContentValues();
        // Replaces the whole filmElementJson text of the row; nothing is merged with the old
        // value.
        cv.put("filmElementJson", filmElementJson);

        ContentResolver localContentResolver = mContext.getContentResolver();
        localContentResolver.update(FILM_DB_URI, cv, "filmId=?", arrayOfString);
    }

    /**
     * 修改电影生成状态
     */
    public static void updateFilmBuildStatus(Context mContext, String filmId, String buildStatus) {
        String[] arrayOfString = new String[1];
        arrayOfString[0] = filmId;

        ContentValues cv = new ContentValues();
        cv.put("buildStatus", buildStatus);

        ContentResolver localContentResolver = mContext.getContentResolver();
        localContentResolver.update(FILM_DB_URI, cv, "filmId=?", arrayOfString);
    }

    /**
     * 修改电影生成状态和isFinished
     */
    public static void updateFilmBuildStatusAndIsFinished(Context mContext, String filmId, String buildStatus, String isFinished) {
        String[] arrayOfString = new String[1];
        arrayOfString[0] = filmId;

        ContentValues cv = new ContentValues();
        // Both fields go in a single update call, so they are written together rather than by two
        // separate calls.
        cv.put("buildStatus", buildStatus);
        cv.put("isFinished", isFinished);

        ContentResolver localContentResolver = mContext.getContentResolver();
        localContentResolver.update(FILM_DB_URI, cv, "filmId=?", arrayOfString);
    }

    /**
     * 修改电影生成状态 购买状态 filmMakeTime
     */
    public static void updateFilmForPaySuccess(Context mContext, String filmId, String buildStatus, String purchStatus, String filmMakeTime) {
        String[] arrayOfString = new String[1];
        arrayOfString[0] = filmId;

        ContentValues cv = new ContentValues();
        // The three fields are written in one update call rather than three separate ones.
        // filmMakeTime is stored as the caller's string, with no formatting here.
        cv.put("buildStatus", buildStatus);
        cv.put("purchStatus", purchStatus);
        cv.put("filmMakeTime", filmMakeTime);

        ContentResolver localContentResolver = mContext.getContentResolver();
        localContentResolver.update(FILM_DB_URI, cv, "filmId=?", arrayOfString);
    }

    /**
     * 修改电影购买状态
     */
    public static void updateFilmPurchStatus(Context mContext, String filmId, String purchStatus) {
        String[] arrayOfString = new String[1];
        arrayOfString[0] = filmId;

        ContentValues cv = new ContentValues();
        cv.put("purchStatus", purchStatus);

        ContentResolver localContentResolver = mContext.getContentResolver();
        localContentResolver.update(FILM_DB_URI, cv, "filmId=?", arrayOfString);
    }

    /**
     * 根据filmId修改电影的isFinished状态
     */
    public static void updateFilmIsFinished(Context mContext, String filmId, String isFinished) {
        String[] arrayOfString = new String[1];
        arrayOfString[0] = filmId;

        ContentValues cv = new ContentValues();
        cv.put("isFinished", isFinished);

        ContentResolver localContentResolver = mContext.getContentResolver();
        localContentResolver.update(FILM_DB_URI, cv, "filmId=?", arrayOfString);
    }

    /**
     * 修改电影下载状态
     */
    public static int updateFilmDownloadStatus(Context context, String filmId, String isDownload) {
        int count = 0;
        String[] args = new String[1];
        args[0] = filmId;//更新的条件
        ContentValues cv = new ContentValues();//更新的内容
        cv.put("isDownload", isDownload);
        ContentResolver resolver = context.getContentResolver();
        // The returned count is the number of rows the resolver reports as changed, which is 0
        // when no film has this id.
        count = resolver.update(FILM_DB_URI, cv, "filmId=?", args);
        return count;
    }

    /**
     * 根据filmId查询电影
     */
    public static FilmBean getFilmByFilmId(Context mContext, String filmId) {
        FilmBean filmBean = null;
        String[] arrayOfString = new String[1];
        arrayOfString[0] = filmId;
        ContentResolver localContentResolver = mContext.getContentResolver();
        // The query name filmId goes in the selection position. moveToNext on a new cursor lands
        // on the first row, so at most one film is returned even if several rows match. A null
        // cursor makes moveToNext throw inside the try; the exception is caught, so the method
        // returns null.
        Cursor c = localContentResolver.query(FILM_DB_URI, arrayOfString, "filmId", null, null);
        try {
            if (c.moveToNext()){
                filmBean = new FilmBean().cursorToBean(c);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if(c != null)
                c.close();
        }
        return filmBean;
    }

    /**
     * 根据parentFilmId查询电影
     */
    public static FilmBean getFilmByParentFilmId(Context mContext, String parentFilmId) {
        FilmBean filmBean = null;
        String[] arrayOfString = new String[1];
        arrayOfString[0] = parentFilmId;
        ContentResolver localContentResolver = mContext.getContentResolver();
        // Several films can share one parentFilmId, but only the first row the cursor yields is
        // returned.
        Cursor c = localContentResolver.query(FILM_DB_URI, arrayOfString, "getFilmByParentFilmId", null, null);
        try {
            if (c.moveToNext()){
                filmBean = new FilmBean().cursorToBean(c);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if(c != null)
                c.close();
        }
        return filmBean;
    }

    /**
     * 根据userId查询电影信息
     */
    public static ArrayList<FilmBean> getFilmByUserId(Context mContext, String userId){
        ArrayList<FilmBean> list = new ArrayList<FilmBean>();
        String[] arrayOfString = new String[1];
        arrayOfString[0] = userId;
        ContentResolver localContentResolver = mContext.getContentResolver();
        // Rows are added in cursor order. A null cursor or a read error leaves the list empty or
        // partly filled, but never null.
        Cursor c = localContentResolver.query(FILM_DB_URI, arrayOfString, "getFilmByUserId", null, null);
        try {
            while (c.moveToNext()){
                FilmBean filmBean = new FilmBean().cursorToBean(c);
                list.add(filmBean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if(c != null)
                c.close();
        }
        return list;
    }

    /**
     * 根据userId查询已完成的电影
     */
    public static ArrayList<FilmBean> getFilmFinishByUserId(Context mContext, String userId) {
        ArrayList<FilmBean> list = new ArrayList<FilmBean>();
        String[] arrayOfString = new String[1];
        arrayOfString[0] = userId;
        ContentResolver localContentResolver = mContext.getContentResolver();
        // Same flow as getFilmByUserId. Only the query name differs, so which films count as
        // finished is decided by the provider's handling of getFilmFinishByUserId.
        Cursor c = localContentResolver.query(FILM_DB_URI, arrayOfString, "getFilmFinishByUserId", null, null);
        try {
            while (c.moveToNext()){
                FilmBean filmBean = new FilmBean().cursorToBean(c);
                list.add(filmBean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if(c != null)
                c.close();
        }
        return list;
    }

    /**
     * 根据userId查询未完成的电影
     */
    public static ArrayList<FilmBean> getFilmNoFinishByUserId(Context mContext, String userId){
        ArrayList<FilmBean> list = new ArrayList<FilmBean>();
        String[] arrayOfString = new String[1];
        arrayOfString[0] = userId;
        ContentResolver localContentResolver = mContext.getContentResolver();
        // Same flow again with the query name getFilmNoFinishByUserId, and an empty list when
        // nothing matches or reading fails.
        Cursor c = localContentResolver.query(FILM_DB_URI, arrayOfString, "getFilmNoFinishByUserId", null, null);
        try {
            while (c.moveToNext()){
                FilmBean filmBean = new FilmBean().cursorToBean(c);
                list.add(filmBean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if(c != null)
                c.close();
        }
        return list;
    }

    /**
     * 根据userId查询无效电影的数量
     */
    public static int getFilmInvalidCountByUserId(Context mContext, String userId){
        Cursor c = null;
        String[] arrayOfString = new String[1];
        arrayOfString[0] = userId;
        ContentResolver localContentResolver = mContext.getContentResolver();
        // Counts by fetching the matching rows and taking getCount, not by a SQL count. The return
        // inside the try still runs the finally, so the cursor is closed before the value leaves.
        // A null cursor or a read error gives 0.
        c = localContentResolver.query(FILM_DB_URI, arrayOfString, "getFilmInvalidCountByUserId", null, null);
        try {
            if (c != null) {
                return c.getCount();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if(c != null)
                c.close();
        }
        return 0;
    }

    /**
     * 获取需要上传的电影
     */
    public static ArrayList<FilmBean> getUploadFilm(Context mContext,String userId){
        ArrayList<FilmBean> list = new ArrayList<FilmBean>();
        String[] arrayOfString = new String[1];
        arrayOfString[0] = userId;
        ContentResolver localContentResolver = mContext.getContentResolver();
        // The user's id is the only value sent, under the query name getUploadFilm. The list comes
        // back in cursor order and is empty on failure.
        Cursor c = localContentResolver.query(FILM_DB_URI, arrayOfString, "getUploadFilm", null, null);
        try {
            while (c.moveToNext()){
                FilmBean filmBean = new FilmBean().cursorToBean(c);
                list.add(filmBean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if(c != null)
                c.close();
        }
        return list;
    }

    /**
     * 删除电影数据
     */
    public static int deleteFilmByFilmId(Context mContext, String filmId){
        // filmId itself is passed as the selection text with no arguments, and how it becomes a
        // condition is left to the provider. The method returns the deleted-row count the resolver
        // reports.
        return mContext.getContentResolver().delete(FILM_DB_URI, filmId, null);
    }

    /**
     * 添加电影元素数据
     */
    public static void addFilmElement(Context mContext, FilmElementBean filmElementBean){
        ContentResolver localContentResolver = mContext.getContentResolver();
        localContentResolver.insert(FILM_ELEMENT_DB_URI, filmElementBean.beanToValues());
    }

    /**
     * 根据id返回电影元素数据
     */
    public static FilmElementBean getFilmElementBeanById(Context mContext, String id, String userId) {
        FilmElementBean filmElementBean = null;
        String[] arrayOfString = new String[2];
        arrayOfString[0] = id;
        arrayOfString[1] = userId;
        ContentResolver localContentResolver = mContext.getContentResolver();
        // Two values are sent in a fixed order, element id first and userId second, and the
        // provider reads them by position for this query name. Only the first match becomes the
        // bean.
        Cursor c = localContentResolver.query(FILM_ELEMENT_DB_URI, arrayOfString, "getFilmElementBeanById", null, null);
        try {
            if(c != null){
                if(c.getCount() > 0){
                    c.moveToFirst();
                    filmElementBean = new FilmElementBean().cursorToBean(c);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if(c != null)
                c.close();
        }
        return filmElementBean;
    }

    /**
     * 根据MD5返回电影元素数据
     */
    public static FilmElementBean getFilmElementBeanByMD5(Context mContext, String md5, String userId) {
        FilmElementBean filmElementBean = null;
        String[] arrayOfString = new String[2];
        arrayOfString[0] = md5;
        arrayOfString[1] = userId;
        ContentResolver localContentResolver = mContext.getContentResolver();
        // Same shape as getFilmElementBeanById, keyed by the md5 value and userId in that order.
        // It returns null when nothing is stored for that pair.
        Cursor c = localContentResolver.query(FILM_ELEMENT_DB_URI, arrayOfString, "getFilmElementBeanByMD5", null, null);
        try {
            if(c != null){
                if(c.getCount() > 0){
                    c.moveToFirst();
                    filmElementBean = new FilmElementBean().cursorToBean(c);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if(c != null)
                c.close();
        }
        return filmElementBean;
    }

    /**
     * 根据filmId返回电影元素集合
     */
    public static ArrayList<FilmElementBean> getFilmElementByFilmId(Context mContext, String filmId){
        ArrayList<FilmElementBean> list = new ArrayList<FilmElementBean>();
        String[] arrayOfString = new String[1];
        arrayOfString[0] = filmId;
        ContentResolver localContentResolver = mContext.getContentResolver();
        // Sends the query name filmId, the same tag getFilmByFilmId uses, but to the element URI,
        // so it returns every element row for the film rather than a single film.
        Cursor c = localContentResolver.query(FILM_ELEMENT_DB_URI, arrayOfString, "filmId", null, null);
        try {
            while (c.moveToNext()){
                FilmElementBean filmElementBean = new FilmElementBean().cursorToBean(c);
                list.add(filmElementBean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if(c != null)
                c.close();
        }
        return list;
    }

    /**
     * 根据ids返回未上传的电影元素数量
     * @param ids 多个元素id的String集合
     */
    public static int getNoUploadElementSizeByIds(Context mContext, String ids){
        Cursor c = null;
        String[] arrayOfString = new String[1];
        arrayOfString[0] = ids;
        ContentResolver localContentResolver = mContext.getContentResolver();
        // ids is one string carrying several element ids, sent as a single value. Unlike
        // getFilmTemplateByIds, this method does no splitting or quoting itself, so the caller
        // must give ids in whatever form the provider's query expects.
        c = localContentResolver.query(FILM_ELEMENT_DB_URI, arrayOfString, "getNoUploadElementSizeByIds", null, null);
        try {
            if (c != null) {
                return c.getCount();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if(c != null)
                c.close();
        }
        return 0;
    }

    /**
     * 获取需要上传的电影元素
     */
    public static ArrayList<FilmElementBean> getFilmElementNoUpload(Context mContext, String userId, String ids){
        ArrayList<FilmElementBean> list = new ArrayList<FilmElementBean>();
        String[] arrayOfString = new String[2];
        arrayOfString[0] = userId;
        arrayOfString[1] = ids;
        ContentResolver localContentResolver = mContext.getContentResolver();
        // userId goes first and ids second. getFilmElementNoUploadSize fills the same two slots
        // with a fixed literal in place of ids and uses a different query name.
        Cursor c = localContentResolver.query(FILM_ELEMENT_DB_URI, arrayOfString, "noUpload", null, null);
        try {
            while (c.moveToNext()){
                FilmElementBean filmElementBean = new FilmElementBean().cursorToBean(c);
                list.add(filmElementBean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if(c != null)
                c.close();
        }
        return list;
    }

    /**
     * 返回需要上传至服务器的电影元素数量
     */
    public static int getFilmElementNoUploadSize(Context mContext, String userId){
        Cursor c = null;
        String[] arrayOfString = new String[2];
        arrayOfString[0] = userId;
        // The second slot holds a literal of two single-quote characters rather than a list of
        // ids.
        arrayOfString[1] = "''";
        ContentResolver localContentResolver = mContext.getContentResolver();
        c = localContentResolver.query(FILM_ELEMENT_DB_URI, arrayOfString, "NoUploadSize", null, null);
        try {
            if (c != null) {
                return c.getCount();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if(c != null)
                c.close();
        }
        return 0;
    }

    /**
     * 返回所有用户所有未上传到服务器的电影元素数量
     */
    public static int getFilmElementNoUploadSizeNotByUserId(Context mContext){
        Cursor c = null;
        String[] arrayOfString = new String[1];
        // No userId is passed; the only value is the fixed text 0, sent with the query name
        // getFilmElementNoUploadSizeNotByUserId. As in the other counters, the result is the
        // number of fetched rows, or 0 on failure.
        arrayOfString[0] = "0";
        ContentResolver localContentResolver = mContext.getContentResolver();
        c = localContentResolver.query(FILM_ELEMENT_DB_URI, arrayOfString, "getFilmElementNoUploadSizeNotByUserId", null, null);
        try {
            if (c != null) {
                return c.getCount();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if(c != null)
                c.close();
        }
        return 0;
    }

    /**
     * 修改已上传的电影元素状态
     */
    public static void updateFilmElement(Context mContext, String filmElementId) {
        String[] arrayOfString = new String[1];
        arrayOfString[0] = filmElementId;

        ContentValues cv = new ContentValues();
        // Sets the upload flag to 1. updateFilmElementNoUpload sets it back to 0, and
        // updateFilmElementUpload takes the flag as a parameter.
        cv.put("isUpload", "1"); //已上传

        ContentResolver localContentResolver = mContext.getContentResolver();
        localContentResolver.update(FILM_ELEMENT_DB_URI, cv, "filmElementId=?", arrayOfString);
    }

    /**
     * 修改上传状态为未上传的电影元素状态
     */
    public static int updateFilmElementNoUpload(Context mContext, String filmElementId) {
        String[] arrayOfString = new String[1];
        arrayOfString[0] = filmElementId;

        ContentValues cv = new ContentValues();
        cv.put("isUpload", "0"); //未上传

        ContentResolver localContentResolver = mContext.getContentResolver();
        // Returns the changed-row count, so a caller can see 0 when filmElementId matches nothing.
        return localContentResolver.update(FILM_ELEMENT_DB_URI, cv, "filmElementId=?", arrayOfString);
    }

    /**
     * 根据filmElementId修改电影元素的上传状态
     */
    public static int updateFilmElementUpload(Context context, String filmElementId, String isUpload) {
        String[] arrayOfString = new String[1];
        arrayOfString[0] = filmElementId;
        ContentValues cv = new ContentValues();
        cv.put("isUpload", isUpload);
        ContentResolver resolver = context.getContentResolver();
        return resolver.update(FILM_ELEMENT_DB_URI, cv, "filmElementId=?", arrayOfString);
    }

    /**
     * 根据filmElementId修改电影元素的上传状态并清空mediaOriginalFile
     */
    public static int updateFilmElementInvalid(Context context, String filmElementId, String isUpload) {
        String[] arrayOfString = new String[1];
        arrayOfString[0] = filmElementId;
        ContentValues cv = new ContentValues();
        cv.put("isUpload", isUpload);
        // The upload flag and mediaOriginalFile are both written in one update. The method returns
        // the number of rows changed.
        cv.put("mediaOriginalFile", "");
        ContentResolver resolver = context.getContentResolver();
        return resolver.update(FILM_ELEMENT_DB_URI, cv, "filmElementId=?", arrayOfString);
    }

    /**
     * 根据filmElementId修改filmElementId
     */
    public static void updateFilmElementFilmElementId(Context context, String preFilmElementId, String nFilmElementId) {
        String[] arrayOfString = new String[1];
        arrayOfString[0] = preFilmElementId;
        ContentValues cv = new ContentValues();
        // This rewrites the key column itself: rows that held the old id take the new one, so
        // later lookups must use nFilmElementId. Only rows behind FILM_ELEMENT_DB_URI are changed
        // by this call.
        cv.put("filmElementId", nFilmElementId);
        ContentResolver localContentResolver = context.getContentResolver();
        localContentResolver.update(FILM_ELEMENT_DB_URI, cv, "filmElementId=?", arrayOfString);
    }

    /**
     * 根据filmElementId修改originalFilePath
     */
    public static void updateFilmElementOriginalFilePath(Context mContext, String filmElementId, String originalFilePath) {
        String[] arrayOfString = new String[1];
        arrayOfString[0] = filmElementId;

        ContentValues cv = new ContentValues();
        // Stores the path string as given; no check is made that a file exists there.
        cv.put("originalFilePath", originalFilePath);

        ContentResolver localContentResolver = mContext.getContentResolver();
        localContentResolver.update(FILM_ELEMENT_DB_URI, cv, "filmElementId=?", arrayOfString);
    }

    /**
     * 根据filmElementId修改filmElementFileSize
     */
    public static void updateFilmElementFileSize(Context context, String filmElementId, String filmElementFileSize) {
        String[] arrayOfString = new String[1];
        arrayOfString[0] = filmElementId;
        ContentValues cv = new ContentValues();
        cv.put("filmElementFileSize", filmElementFileSize);
        ContentResolver localContentResolver = context.getContentResolver();
        localContentResolver.update(FILM_ELEMENT_DB_URI, cv, "filmElementId=?", arrayOfString);
    }

    /**
     * 根据filmElementId修改mediaLength
     */
    public static void updateFilmElementMp4MediaLength(Context mContext, String filmElementId, String mediaLength) {
        String[] arrayOfString = new String[1];
        arrayOfString[0] = filmElementId;

        ContentValues cv = new ContentValues();
        // mediaLength is stored as the caller's string, with no parsing or unit change here.
        cv.put("mediaLength", mediaLength);

        ContentResolver localContentResolver = mContext.getContentResolver();
        localContentResolver.update(FILM_ELEMENT_DB_URI, cv, "filmElementId=?", arrayOfString);
    }

    /**
     * 根据filmId删除电影元素
     */
    public static void deleteFilmElement(Context context, String filmId){
        ContentResolver resolver = context.getContentResolver();
        // As in deleteFilmByFilmId, filmId goes in the selection position with no arguments. The
        // deleted count is thrown away.
        resolver.delete(FILM_ELEMENT_DB_URI, filmId, null);
    }

    /**
     * 添加电影类型数据
     */
    public static void addFilmTemplateType(Context mContext, FilmTemplateTypeBean filmTemplateTypeBean){
        ContentResolver localContentResolver = mContext.getContentResolver();
        localContentResolver.insert(FILM_TEMPLATE_TYPE_DB_URI, filmTemplateTypeBean.beanToValues());
    }

    /**
     * 根据filmTemplateUse返回电影类型的数据
     */
    public static ArrayList<FilmTemplateTypeBean> getFilmTemplateType(Context mContext, String filmTemplateUse){
        ArrayList<FilmTemplateTypeBean> list = new ArrayList<FilmTemplateTypeBean>();
        String[] arrayOfString = new String[1];
        arrayOfString[0] = filmTemplateUse;
        ContentResolver localContentResolver = mContext.getContentResolver();
        Cursor c = localContentResolver.query(FILM_TEMPLATE_TYPE_DB_URI, arrayOfString, "getFilmTemplateType", null, null);
        // A made-up entry from allTypeBean is placed at index 0 before any row is read, so the
        // list has at least one element even when the cursor is null or reading fails. Stored
        // types follow from index 1.
        FilmTemplateTypeBean allFilmTemplateTypeBean = new FilmTemplateTypeBean().allTypeBean(mContext);
        list.add(allFilmTemplateTypeBean);//添加全部；
        try {
            while (c.moveToNext()){
                FilmTemplateTypeBean filmTemplateTypeBean = new FilmTemplateTypeBean().cursorToBean(c);
                list.add(filmTemplateTypeBean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if(c != null)
                c.close();
        }
        return list;
    }

    /**
     * 根据filmTemplateUse返回电影类型的数据
     */
    public static ArrayList<FilmTemplateTypeBean> getFilmTemplateTypeByFTU(Context mContext, String filmTemplateUse) {
        ArrayList<FilmTemplateTypeBean> list = new ArrayList<FilmTemplateTypeBean>();
        String[] arrayOfString = new String[1];
        arrayOfString[0] = filmTemplateUse;
        ContentResolver localContentResolver = mContext.getContentResolver();
        // Same flow as getFilmTemplateType, including the leading all-types entry. Only the query
        // name sent to the provider differs, so any difference in the stored types comes from the
        // provider.
        Cursor c = localContentResolver.query(FILM_TEMPLATE_TYPE_DB_URI, arrayOfString, "getFilmTemplateTypeByFTU", null, null);
        FilmTemplateTypeBean allFilmTemplateTypeBean = new FilmTemplateTypeBean().allTypeBean(mContext);
        list.add(allFilmTemplateTypeBean);//添加全部；
        try {
            while (c.moveToNext()){
                FilmTemplateTypeBean filmTemplateTypeBean = new FilmTemplateTypeBean().cursorToBean(c);
                list.add(filmTemplateTypeBean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if(c != null)
                c.close();
        }
        return list;
    }


    /**
     * 添加电影模板数据
     */
    public static void addFilmTemplate(Context mContext, FilmTemplateBean filmTemplateBean) {
        ContentResolver localContentResolver = mContext.getContentResolver();
        localContentResolver.insert(FILM_TEMPLATE_DB_URI, filmTemplateBean.beanToValues());
    }

    /**
     * 根据filmTemplateId返回电影模板数据
     */
    public static FilmTemplateBean getFilmTemplateById(Context mContext, String filmTemplateId) {
        FilmTemplateBean filmTemplateBean = null;
        String[] arrayOfString = new String[1];
        arrayOfString[0] = filmTemplateId;
        ContentResolver localContentResolver = mContext.getContentResolver();
        // Looks up by filmTemplateId and reads only the first row. It returns null when there is
        // no row, no cursor, or a read error.
        Cursor c = localContentResolver.query(FILM_TEMPLATE_DB_URI, arrayOfString, "getFilmTemplateById", null, null);
        try {
            if(c != null){
                if(c.getCount() > 0){
                    c.moveToFirst();
                    filmTemplateBean = new FilmTemplateBean().cursorToBean(c);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if(c != null)
                c.close();
        }
        return filmTemplateBean;
    }

    /**
     * 根据filmTemplateUse返回电影模板数据
     */
    public static ArrayList<FilmTemplateBean> getFilmTemplateByFTU(Context mContext, String filmTemplateUse) {
        ArrayList<FilmTemplateBean> list = new ArrayList<FilmTemplateBean>();
        String[] arrayOfString = new String[1];
        arrayOfString[0] = filmTemplateUse;
        ContentResolver localContentResolver = mContext.getContentResolver();
        // Unlike the template-type lists, this adds no made-up entry, so an empty result stays
        // empty.
        Cursor c = localContentResolver.query(FILM_TEMPLATE_DB_URI, arrayOfString, "getFilmTemplateByFTU", null, null);
        try {
            while (c.moveToNext()){
                FilmTemplateBean filmTemplateBean = new FilmTemplateBean().cursorToBean(c);
                list.add(filmTemplateBean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if(c != null)
                c.close();
        }
        return list;
    }


    /**
     * 返回电影模板数据
     */
    public static ArrayList<FilmTemplateBean> getFilmTemplate(Context mContext){
        ArrayList<FilmTemplateBean> list = new ArrayList<FilmTemplateBean>();
        String[] arrayOfString = new String[1];
        // The fixed value 0 is the only value sent, with no caller filter, under the query name
        // getFilmTemplate.
        arrayOfString[0] = "0";
        ContentResolver localContentResolver = mContext.getContentResolver();
        Cursor c = localContentResolver.query(FILM_TEMPLATE_DB_URI, arrayOfString, "getFilmTemplate", null, null);
        try {
            while (c.moveToNext()){
                FilmTemplateBean filmTemplateBean = new FilmTemplateBean().cursorToBean(c);
                list.add(filmTemplateBean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if(c != null)
                c.close();
        }
        return list;
    }


    /**
     * 根据模板ID（filmTemplate）返回本地数据库对应的模板，按ids中的顺序排序
     */
    public static ArrayList<FilmTemplateBean> getFilmTemplateByIds(Context context, String filmTemplateOrderBy){
        // filmTemplateOrderBy is a comma-separated id list and must not be null, since split runs
        // before the try. For b,a,c, the array is [b, a, c] and the value sent becomes
        // 'b','a','c', with each id wrapped in single quotes.
        String filmTemplateIds[] = filmTemplateOrderBy.split(",");//用于对结果按ids排序
        ArrayList<FilmTemplateBean> results = new ArrayList<FilmTemplateBean>();
        String where = "'"+ filmTemplateOrderBy.replace(",", "','")+"'";
        String[] arrayOfString = new String[1];
        arrayOfString[0] = where;
        ContentResolver localContentResolver = context.getContentResolver();
        Cursor c = localContentResolver.query(FILM_TEMPLATE_DB_URI, arrayOfString, "getFilmTemplateByIds", null, null);
        try {
            while (c.moveToNext()) {
                FilmTemplateBean fm = new FilmTemplateBean().cursorToBean(c);
                // Each returned template is checked against every position. For b,a,c, a row with
                // id a gets orderBy 1 and is added. A row whose id is not in the list is dropped.
                // If an id repeats, as in a,a, the same bean object is added twice and its orderBy
                // ends at the last position, 1.
                for (int i = 0; i < filmTemplateIds.length; i++) {
                    if(filmTemplateIds[i].equals(fm.filmTemplateId)) {
                        fm.orderBy = i;
                        results.add(fm);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if(c != null)
                c.close();
        }
        // Collections.sort uses FilmTemplateBean's own compareTo. Every added bean had orderBy set
        // to its position in the input list before this sort runs.
        Collections.sort(results);//排序
        return results;
    }

    /**
     * 修改电影模板下载状态
     */
    public static int updateFilmTemplateDownloadStatus(Context context, String filmTemplateId, String isDownload) {
        int count = 0;
        String[] args = new String[1];
        args[0] = filmTemplateId;//更新的条件
        ContentValues cv = new ContentValues();//更新的内容
        cv.put("isDownload", isDownload);
        ContentResolver resolver = context.getContentResolver();
        // Returns the number of template rows changed, which is 0 when no template has this id.
        count = resolver.update(FILM_TEMPLATE_DB_URI, cv, "filmTemplateId=?", args);
        return count;
    }


    /**
     * 添加电影音乐类型数据
     */
    public static void addFilmMusicClass(Context mContext, FilmMusicClassBean filmMusicClassBean){
        ContentResolver localContentResolver = mContext.getContentResolver();
        localContentResolver.insert(FILM_MUSIC_CLASS_DB_URI, filmMusicClassBean.beanToValues());
    }

    /**
     * 返回电影音乐类型的数据
     */
    public static ArrayList<FilmMusicClassBean> getFilmMusicClass(Context mContext){
        ArrayList<FilmMusicClassBean> list = new ArrayList<FilmMusicClassBean>();
        String[] arrayOfString = new String[1];
        arrayOfString[0] = "0";
        ContentResolver localContentResolver = mContext.getContentResolver();
        Cursor c = localContentResolver.query(FILM_MUSIC_CLASS_DB_URI, arrayOfString, "getFilmMusicClass", null, null);

        // Two made-up entries come first: the all-music entry at index 0 and the frequently-used
        // entry at index 1. Both are built before the cursor is read, so stored classes start at
        // index 2 and the two entries remain even if reading fails.
        FilmMusicClassBean allfilmMusicClassBean = new FilmMusicClassBean().allTypeBean(mContext);
        list.add(allfilmMusicClassBean);//添加全部音乐；
        FilmMusicClassBean myfilmMusicClassBean = new FilmMusicClassBean().myTypeBean(mContext);
        list.add(myfilmMusicClassBean);//添加我常用；
        try {
            while (c.moveToNext()){
                FilmMusicClassBean filmMusicClassBean = new FilmMusicClassBean().cursorToBean(c);
                list.add(filmMusicClassBean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if(c != null)
                c.close();
        }
        return list;
    }

    /**
     * 添加电影音乐数据
     */
    public static Uri addFilmMusic(Context mContext, FilmMusicBean filmMusicBean){
        ContentResolver localContentResolver = mContext.getContentResolver();
        // Returns the Uri that insert gives back, so a caller can keep a reference to the new row;
        // if the provider returns null, the caller gets null.
        return localContentResolver.insert(FILM_MUSIC_DB_URI, filmMusicBean.beanToValues());
    }

    /**
     * 返回电影音乐数据
     */
    public static ArrayList<FilmMusicBean> getFilmMusic(Context mContext, String userId){
        ArrayList<FilmMusicBean> list = new ArrayList<FilmMusicBean>();
        String[] arrayOfString = new String[1];
        arrayOfString[0] = userId;
        ContentResolver localContentResolver = mContext.getContentResolver();
        // userId is sent under the query name getFilmMusic. The result is an empty list when
        // nothing matches or reading fails.
        Cursor c = localContentResolver.query(FILM_MUSIC_DB_URI, arrayOfString, "getFilmMusic", null, null);
        try {
            while (c.moveToNext()){
                FilmMusicBean filmMusicBean = new FilmMusicBean().cursorToBean(c);
                list.add(filmMusicBean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if(c != null)
                c.close();
        }
        return list;
    }

    /**
     * 根据类型返回电影音乐数据
     */
    public static ArrayList<FilmMusicBean> getFilmMusicByType(Context mContext, String musicType){
        ArrayList<FilmMusicBean> list = new ArrayList<FilmMusicBean>();
        String[] arrayOfString = new String[1];
        arrayOfString[0] = musicType;
        ContentResolver localContentResolver = mContext.getContentResolver();
        // musicType is sent as the only value. Unlike getFilmMusicClass, no made-up entries are
        // added to this list.
        Cursor c = localContentResolver.query(FILM_MUSIC_DB_URI, arrayOfString, "getFilmMusicByType", null, null);
        try {
            while (c.moveToNext()){
                FilmMusicBean filmMusicBean = new FilmMusicBean().cursorToBean(c);
                list.add(filmMusicBean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if(c != null)
                c.close();
        }
        return list;
    }

    /**
     * 根据userId返回电影音乐数据
     */
    public static ArrayList<FilmMusicBean> getFilmMusicByUserId(Context mContext, String userId) {
        ArrayList<FilmMusicBean> list = new ArrayList<FilmMusicBean>();
        String[] arrayOfString = new String[1];
        arrayOfString[0] = userId;
        ContentResolver localContentResolver = mContext.getContentResolver();
        // Same flow as getFilmMusic but with the query name getFilmMusicByUserId, so any
        // difference in the rows comes from the provider.
        Cursor c = localContentResolver.query(FILM_MUSIC_DB_URI, arrayOfString, "getFilmMusicByUserId", null, null);
        try {
            while (c.moveToNext()){
                FilmMusicBean filmMusicBean = new FilmMusicBean().cursorToBean(c);
                list.add(filmMusicBean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if(c != null)
                c.close();
        }
        return list;
    }

    /**
     * 根据音乐名查询电影音乐数据
     */
    public static FilmMusicBean getFilmMusicByMusicName(Context mContext, String musicName) {
        FilmMusicBean filmMusicBean = null;
        String[] arrayOfString = new String[1];
        arrayOfString[0] = musicName;
        ContentResolver localContentResolver = mContext.getContentResolver();
        // Only the first row is turned into a bean, so if names repeat, the other matches are not
        // returned.
        Cursor c = localContentResolver.query(FILM_MUSIC_DB_URI, arrayOfString, "getFilmMusicByMusicName", null, null);
        try {
            if (c.moveToNext()){
                filmMusicBean = new FilmMusicBean().cursorToBean(c);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if(c != null)
                c.close();
        }
        return filmMusicBean;
    }

    /**
     * 根据userId和localUpdateId查询电影音乐数据
     */
    public static ArrayList<FilmMusicBean> getFilmMusicByUserIdLocalUpdateId(Context mContext, String userId, String localUpdateId) {
        ArrayList<FilmMusicBean> list = new ArrayList<FilmMusicBean>();
        String[] arrayOfString = new String[2];
        arrayOfString[0] = userId;
        arrayOfString[1] = localUpdateId;
        ContentResolver localContentResolver = mContext.getContentResolver();
        // localUpdateId is passed as a string, as the second of the two values after userId.
        Cursor c = localContentResolver.query(FILM_MUSIC_DB_URI, arrayOfString, "getFilmMusicByUserIdLocalUpdateId", null, null);
        try {
            while (c.moveToNext()){
                FilmMusicBean filmMusicBean = new FilmMusicBean().cursorToBean(c);
                list.add(filmMusicBean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if(c != null)
                c.close();
        }
        return list;
    }

    /**
     * 根据userId、音乐名、音乐长度和localUpdateId查询电影音乐数据，最多返回一条
     */
    public static ArrayList<FilmMusicBean> getFilmMusicByUserIdMusicName(Context mContext, String userId, String musicName, String filmMusicLength, String localUpdateId) {
        ArrayList<FilmMusicBean> filmMusicBeans = new ArrayList<FilmMusicBean>();
        String[] arrayOfString = new String[4];
        arrayOfString[0] = userId;
        arrayOfString[1] = musicName;
        arrayOfString[2] = filmMusicLength;
        arrayOfString[3] = localUpdateId;

        ContentResolver localContentResolver = mContext.getContentResolver();
        // Four values are sent in a fixed order: userId, musicName, filmMusicLength and
        // localUpdateId. The result is a list, but moveToNext is called once under an if, so the
        // list holds zero beans or one.
        Cursor c = localContentResolver.query(FILM_MUSIC_DB_URI, arrayOfString, "getFilmMusicByUserIdMusicName", null, null);
        try {
            if (c.moveToNext()){
                FilmMusicBean filmMusicBean = new FilmMusicBean().cursorToBean(c);
                filmMusicBeans.add(filmMusicBean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if(c != null)
                c.close();
        }
        return filmMusicBeans;
    }

    /**
     * 根据filmMusicId查询电影音乐数据
     */
    public static FilmMusicBean getFilmMusicByMusicId(Context mContext, String filmMusicId) {
        FilmMusicBean filmMusicBean = null;
        String[] arrayOfString = new String[1];
        arrayOfString[0] = filmMusicId;
        ContentResolver localContentResolver = mContext.getContentResolver();
        // Looks up by filmMusicId and reads only the first row. It returns null when nothing
        // matches or reading fails.
        Cursor c = localContentResolver.query(FILM_MUSIC_DB_URI, arrayOfString, "getFilmMusicByMusicId", null, null);
        try {
            if (c.moveToNext()){
                filmMusicBean = new FilmMusicBean().cursorToBean(c);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if(c != null)
                c.close();
        }
        return filmMusicBean;
    }

    /**
     * 获取需要上传的电影音乐
     */
    public static ArrayList<FilmMusicBean> getUploadFilmMusic(Context mContext){
        ArrayList<FilmMusicBean> list = new ArrayList<FilmMusicBean>();
        String[] arrayOfString = new String[1];
        // The only value is the literal text userId, not a caller's id; the method takes no user
        // parameter.
        arrayOfString[0] = "userId";
        ContentResolver localContentResolver = mContext.getContentResolver();
        Cursor c = localContentResolver.query(FILM_MUSIC_DB_URI, arrayOfString, "getUploadFilmMusic", null, null);
        try {
            while (c.moveToNext()){
                FilmMusicBean filmMusicBean = new FilmMusicBean().cursorToBean(c);
                list.add(filmMusicBean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if(c != null)
                c.close();
        }
        return list;
    }

    /**
     * 根据电影音乐id修改电影音乐最新更新Id
     */
    public static void updateFilmMusicLocalUpdateId(Context mContext, String filmMusicId, String localUpdateId) {
        String[] arrayOfString = new String[1];
        arrayOfString[0] = filmMusicId;

        ContentValues cv = new ContentValues();
        // Writes the caller's string as the new localUpdateId, with nothing drawn from the shared
        // counter.
        cv.put("localUpdateId", localUpdateId);

        ContentResolver localContentResolver = mContext.getContentResolver();
        localContentResolver.update(FILM_MUSIC_DB_URI, cv, "filmMusicId=?", arrayOfString);
    }

    /**
     * 将localUpdateId小于等于某个数的电影音乐的localUpdateId置为0
     */
    public static void updateSynFilmMusic(Context mContext, String localUpdateId) {
        String[] arrayOfString = new String[1];
        arrayOfString[0] = localUpdateId;

        ContentValues cv = new ContentValues();
        // Sets every music row whose localUpdateId is at or below the given value to 0, and the
        // where clause passed here has no user condition. For example, with 6, rows at 2, 4 and 6
        // become 0 while a row at 8 keeps its value. The bound value is a string, so how it
        // compares with the column depends on how SQLite stores that column.
        cv.put("localUpdateId", "0");

        ContentResolver localContentResolver = mContext.getContentResolver();
        localContentResolver.update(FILM_MUSIC_DB_URI, cv, "localUpdateId <= ? ", arrayOfString);
    }


    /**
     * 根据电影音乐id修改电影音乐下载后的源文件路径
     */
    public static void updateFilmMusicOriginalFilePath(Context mContext, String filmMusicId, String musicPath) {
        String[] arrayOfString = new String[1];
        arrayOfString[0] = filmMusicId;

        ContentValues cv = new ContentValues();
        // The musicPath value is stored in the originalFilePath column of the row with this
        // filmMusicId.
        cv.put("originalFilePath", musicPath);

        ContentResolver localContentResolver = mContext.getContentResolver();
        localContentResolver.update(FILM_MUSIC_DB_URI, cv, "filmMusicId=?", arrayOfString);
    }

    /**
     * 根据filmMusicId修改电影音乐的filmMusicLength
     */
    public static void updateFilmMusicMediaLength(Context mContext, String musicId, String musicLength) {
        String[] arrayOfString = new String[1];
        arrayOfString[0] = musicId;

        ContentValues cv = new ContentValues();
        // The parameter named musicId is matched against the filmMusicId column, and musicLength
        // is written to filmMusicLength.
        cv.put("filmMusicLength", musicLength);

        ContentResolver localContentResolver = mContext.getContentResolver();
        localContentResolver.update(FILM_MUSIC_DB_URI, cv, "filmMusicId=?", arrayOfString);
    }

    /**
     * 添加电影制作记录数据
     */
    public static void addNote(Context mContext, NoteBean noteBean){
        ContentResolver localContentResolver = mContext.getContentResolver();
        localContentResolver.insert(NOTE_DB_URI, noteBean.beanToValues());
    }

    /**
     * 返回电影制作记录数据
     */
    public static ArrayList<NoteBean> getNote(Context mContext){
        ArrayList<NoteBean> list = new ArrayList<NoteBean>();
        String[] arrayOfString = new String[1];
        // The fixed value 0 is the only value sent, so every call returns whatever the provider's
        // getNote query yields, with no caller filter.
        arrayOfString[0] = "0";
        ContentResolver localContentResolver = mContext.getContentResolver();
        Cursor c = localContentResolver.query(NOTE_DB_URI, arrayOfString, "getNote", null, null);
        try {
            while (c.moveToNext()){
                NoteBean noteBean = new NoteBean().cursorToBean(c);
                list.add(noteBean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if(c != null)
                c.close();
        }
        return list;
    }

    /**
     * 添加电影模板音乐关联表数据
     */
    public static void addFilmTemplateMusicClass(Context mContext, FilmTemplateMusicClassBean filmTemplateMusicClassBean){
        ContentResolver localContentResolver = mContext.getContentResolver();
        localContentResolver.insert(FILM_TEMPLATE_MUSIC_CLASS_DB_URI, filmTemplateMusicClassBean.beanToValues());
    }

    /**
     * 根据classId(音乐专辑id)查询电影模板音乐关联表数据
     */
    public static FilmTemplateMusicClassBean getFilmTemplateMusicClassByClassId(Context mContext, String classId) {
        FilmTemplateMusicClassBean filmTemplateMusicClassBean = null;
        String[] arrayOfString = new String[1];
        arrayOfString[0] = classId;
        ContentResolver localContentResolver = mContext.getContentResolver();
        // The query name is classId. Only the first matching row becomes the bean, and the result
        // is null when there is none.
        Cursor c = localContentResolver.query(FILM_TEMPLATE_MUSIC_CLASS_DB_URI, arrayOfString, "classId", null, null);
        try {
            if (c.moveToNext()){
                filmTemplateMusicClassBean = new FilmTemplateMusicClassBean().cursorToBean(c);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if(c != null)
                c.close();
        }
        return filmTemplateMusicClassBean;
    }


    /**
     * 添加电影音乐关联的搜索词长度数据
     */
    public static void addFilmMusicBySearch (Context mContext, FilmMusicBySearchBean filmMusicBySearchBean) {
        ContentResolver localContentResolver = mContext.getContentResolver();
        localContentResolver.insert(FILM_MUSIC_BY_SEARCH_DB_URI, filmMusicBySearchBean.beanToValues());
    }

    /**
     * 根据filmMusicId查询电影音乐关联的搜索词长度数据
     */
    public static FilmMusicBySearchBean getFilmMusicBySearch(Context mContext, String filmMusicId) {
        FilmMusicBySearchBean filmMusicBySearchBean = null;
        String[] arrayOfString = new String[1];
        arrayOfString[0] = filmMusicId;
        ContentResolver localContentResolver = mContext.getContentResolver();
        // Looks up by filmMusicId and reads only the first row. It returns null when nothing
        // matches.
        Cursor c = localContentResolver.query(FILM_MUSIC_BY_SEARCH_DB_URI, arrayOfString, "getFilmMusicBySearch", null, null);
        try {
            if (c.moveToNext()){
                filmMusicBySearchBean = new FilmMusicBySearchBean().cursorToBean(c);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if(c != null)
                c.close();
        }
        return filmMusicBySearchBean;
    }

    /**
     * 返回当前用户的电影音乐关联的搜索词长度数据
     */
    public static ArrayList<FilmMusicBySearchBean> getFilmMusicBySearchBean(Context mContext){
        ArrayList<FilmMusicBySearchBean> list = new ArrayList<FilmMusicBySearchBean>();
        String[] arrayOfString = new String[1];
        // The user comes from whatever AppConstant.currentUserId holds at call time, not from a
        // parameter. The query name sent is getNote, the same tag getNote uses, but here it goes
        // to the search-length URI.
        arrayOfString[0] = AppConstant.currentUserId;
        ContentResolver localContentResolver = mContext.getContentResolver();
        Cursor c = localContentResolver.query(FILM_MUSIC_BY_SEARCH_DB_URI, arrayOfString, "getNote", null, null);
        try {
            while (c.moveToNext()){
                FilmMusicBySearchBean filmMusicBySearchBean = new FilmMusicBySearchBean().cursorToBean(c);
                list.add(filmMusicBySearchBean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if(c != null)
                c.close();
        }
        return list;
    }

    /**
     * 添加TV端匹配的APP数据
     */
    public static void addTVMatchAPP (Context mContext, TVMatchAPPBean TVMatchAPPBean) {
        ContentResolver localContentResolver = mContext.getContentResolver();
        localContentResolver.insert(TV_MATCH_APP_DB_URI, TVMatchAPPBean.beanToValues());
    }

    /**
     * 根据TVDeviceId和userId查询TV端匹配的APP数据
     */
    public static TVMatchAPPBean getTVMatchAPP(Context mContext, String TVDeviceId, String userId) {
        TVMatchAPPBean TVMatchAPPBean = null;
        String[] arrayOfString = new String[2];
        arrayOfString[0] = TVDeviceId;
        arrayOfString[1] = userId;
        ContentResolver localContentResolver = mContext.getContentResolver();
        // TVDeviceId goes first and userId second, and only the first matching row becomes the
        // bean.
        Cursor c = localContentResolver.query(TV_MATCH_APP_DB_URI, arrayOfString, "getTVMatchAPP", null, null);
        try {
            if (c.moveToNext()){
                TVMatchAPPBean = new TVMatchAPPBean().cursorToBean(c);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if(c != null)
                c.close();
        }
        return TVMatchAPPBean;
    }

    /**
     * 根据userId查询TV端匹配的APP数据
     */
    public static ArrayList<TVMatchAPPBean> getTVMatchAPPBeanList(Context mContext, String userId){
        ArrayList<TVMatchAPPBean> list = new ArrayList<TVMatchAPPBean>();
        String[] arrayOfString = new String[1];
        arrayOfString[0] = userId;
        ContentResolver localContentResolver = mContext.getContentResolver();
        // Every row for userId is added in cursor order. A null cursor or a read error gives an
        // empty or partly filled list, but never null.
        Cursor c = localContentResolver.query(TV_MATCH_APP_DB_URI, arrayOfString, "getTVMatchAPPBeanList", null, null);
        try {
            while (c.moveToNext()){
                TVMatchAPPBean TVMatchAPPBean = new TVMatchAPPBean().cursorToBean(c);
                list.add(TVMatchAPPBean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if(c != null)
                c.close();
        }
        return list;
    }

}
