/*
 * Background Android service that uploads the current user's pending local data to object storage
 * and the backend API: first the user record and avatar, then each film's element files, its local
 * music and finally the film record. onStart launches a worker thread through handlerSyncService,
 * and the worker runs SyncProccess and then decides whether to run again. The static flags
 * AppConstant.isServiceSyncing and needRestartSync hold the shared state. isServiceSyncing blocks
 * a second worker, and any step that fails clears it, which makes the worker retry after
 * RETRY_DELAY_MS. Each step checks the flag before the next one, so a single failure ends the rest
 * of that run.
 */
package cn.com.quanefen.tomato.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import cn.com.quanefen.tomato.database.sp.UserInfoUtils;
import cn.com.quanefen.tomato.database.sqlite.DBUtil;
import cn.com.quanefen.tomato.model.bean.FilmBean;
import cn.com.quanefen.tomato.model.bean.FilmElementBean;
import cn.com.quanefen.tomato.model.bean.FilmMusicBean;
import cn.com.quanefen.tomato.model.bean.UserBean;
import cn.com.quanefen.tomato.model.bean.success.GeneralBean;
import cn.com.quanefen.tomato.model.bean.success.SucUploadFilmBean;
import cn.com.quanefen.tomato.model.events.RefreshFilmDraftEvent;
import cn.com.quanefen.tomato.model.events.UpdateDraftUploadProgressEvent;
import cn.com.quanefen.tomato.model.events.UpdateLoginUserIconEvent;
import cn.com.quanefen.tomato.utils.config.AppConstant;
import cn.com.quanefen.tomato.utils.device.PhoneInfo;
import cn.com.quanefen.tomato.utils.encrypt.Md5Util;
import cn.com.quanefen.tomato.utils.file.FileUtils;
import cn.com.quanefen.tomato.utils.global.AppGlobal;
import cn.com.quanefen.tomato.utils.global.JsonCheck;
import cn.com.quanefen.tomato.utils.log.AppLog;
import cn.com.quanefen.tomato.utils.media.VideoUtil;
import cn.com.quanefen.tomato.utils.network.iss.httpclient.IssJsonToBean;
import cn.com.quanefen.tomato.utils.network.iss.httpclient.IssRequest;
import cn.com.quanefen.tomato.utils.network.upload.BCSUtils;
import cn.com.quanefen.tomato.utils.network.utils.NetUtils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Timer;

/**
 * Silences the lint warning raised by the anonymous Handler subclass held in handlerSyncService.
 */
@SuppressLint("HandlerLeak")
public class SyncService extends Service {

    /** The pause before a sync that failed runs again. */
    static final long RETRY_DELAY_MS = 10000;
    private Timer timerSyncService = null;
    public static OnSysnHandlerListener listener;
    /**
     * Position in the film list inside uploadFilm. It is reset to 0 on each call and only advances
     * after a film is fully handled, either stored locally only or accepted by the server.
     */
    int fileIndex = 0;

    /**
     * Shared uploader from BCSUtils.getInstance, created in onCreate and used for every file
     * upload (avatar, element files, music).
     */
    private BCSUtils bcsUtils = null;
    private Context mContext = null;

    @Override
    public void onCreate() {
        super.onCreate();
        // onCreate runs before any onStart, so mContext and bcsUtils are set before the worker
        // thread can use them.
        mContext = getApplicationContext();
        bcsUtils = BCSUtils.getInstance(mContext);
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        // A worker is started only when none is running. Because the worker sets the flag to true
        // again before each rescheduled run, calls to onStart during a sync or during the retry
        // pause start nothing.
        if (!AppConstant.isServiceSyncing) {
            AppConstant.isServiceSyncing = true;
            handlerSyncService.sendEmptyMessage(0);
        }
    }

    /**
     * The Handler is built on the thread that constructs the service and only spawns a thread, so
     * the slow network and database work never runs on the handler's thread.
     */
    private Handler handlerSyncService = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    new Thread() {

                        @SuppressWarnings("unused")
                        public void run() {
                            try {
                                new Message().what = 0;
                                SyncProccess();
                            } catch (Exception e) {
                                e.printStackTrace();
                                AppConstant.isServiceSyncing = false;
                            }
                            // 同步未完成时重新发起同步 (after a pause, so a failing sync does not spin)
                            boolean failed = !AppConstant.isServiceSyncing;
                            // A failed run always asks for a restart, whatever needRestartSync
                            // was. One result is that having no network also retries every
                            // RETRY_DELAY_MS.
                            if (failed) {
                                AppConstant.needRestartSync = true;
                            }
                            if (AppConstant.needRestartSync) {
                                // The flag is set again before the delay, so onStart cannot start
                                // a second worker while the retry is pending. For example, a
                                // failure re-sends message 0 after 10000 ms, while a clean run
                                // that still needs a restart re-sends it at once.
                                AppConstant.isServiceSyncing = true;
                                handlerSyncService.sendEmptyMessageDelayed(0, failed ? RETRY_DELAY_MS : 0);
                            } else {
                                // Only a clean run that needs no restart ends the loop. It clears
                                // the flag so a later onStart can sync again, and records when the
                                // sync ended.
                                AppConstant.isServiceSyncing = false;
                                AppConstant.syncEndTime = System.currentTimeMillis();
                            }
                        }

                    }.start();
                    break;


                default:
                    break;
            }
        }


    };


    /**
     * 同步操作
     */
    private void SyncProccess() {
        // Without a network the run ends as a failure. syncEndTime is still recorded even though
        // the worker will retry after the pause.
        if (!NetUtils.isNetworkConnected(mContext)) {
            AppConstant.isServiceSyncing = false;
            AppConstant.syncEndTime = System.currentTimeMillis();
            return;
        }
        try {
            // Cleared before any work, so a value of true at the end of the run means the flag was
            // set again during this run.
            AppConstant.needRestartSync = false;//同步值恢复修改到默认值
            // The user id is read from UserInfoUtils only when not yet cached. An empty id uploads
            // nothing and leaves isServiceSyncing true, so the run counts as clean and the loop
            // ends.
            if (AppConstant.currentUserId == null) {
                AppConstant.currentUserId = UserInfoUtils.getUserId(this);
            }
            if (!TextUtils.isEmpty(AppConstant.currentUserId)) {
                // 上传用户信息（主要是用户的头像）
                uploadUser();

                // uploadUser clears the flag when the avatar or user upload fails, and in that
                // case no film is tried in this run.
                if (AppConstant.isServiceSyncing) {
                    uploadFilm();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppConstant.isServiceSyncing = false;
        }
    }

    /**
     * 上传影片
     */
    private void uploadFilm() {
        // Films still waiting to be uploaded for the current user. Each one is handled in order,
        // and a failure returns early and leaves the rest for the next run.
        ArrayList<FilmBean> listFilm = DBUtil.getUploadFilm(mContext,
                AppConstant.currentUserId);
        fileIndex = 0;
        while (fileIndex < listFilm.size()) {
            FilmBean tempFilmBean = listFilm.get(fileIndex);
            // 上传对应的子film的对应元素
            int sucUploadFilmElement = uploadFilmElement(
                    tempFilmBean.getFilmElementBeans(mContext),
                    tempFilmBean.filmId);
            if (sucUploadFilmElement != 1) {
                if (sucUploadFilmElement == 2) {
                    // An invalid element file marks the film with build status -1 and unfinished.
                    // Because a result of 2 leaves the flag true, the run then ends cleanly with
                    // no retry, and the remaining films wait for the next onStart.
                    DBUtil.updateFilmBuildStatusAndIsFinished(mContext, tempFilmBean.filmId, "-1", "0");
                }
                return;
            }
            // uploadFilmElement returns 1 without checking the flag when the list is empty, so the
            // flag is checked again here.
            if (!AppConstant.isServiceSyncing) {
                return;
            }
            // 再进行验证是否还有未成功上传的Elements
            if (tempFilmBean.getNoUploadElementSize(mContext) != 0) {
                AppConstant.isServiceSyncing = false;
                return;
            }

            // 上传影片使用的本地音乐
            boolean isUploadMusicSuccess = uploadMusicElement(tempFilmBean);
            if (!isUploadMusicSuccess) {
                return;
            }
            // 未删除、播放次数为0且长度>0的影片只更新本地记录，不上传到服务器
            if (tempFilmBean.isDeleted.equals("0") && tempFilmBean.playCountApp == 0 && Double.parseDouble(tempFilmBean.filmLength) > 0) {
                tempFilmBean.localUpdateId = 0;
                DBUtil.updateFilm(mContext, tempFilmBean.filmId);
                EventBus.getDefault().post(new RefreshFilmDraftEvent());
                fileIndex++;
                continue;
            }
            // 在组装film的Json的字符串进行数据验证
            if (!JsonCheck.checkFilmElementsJsonIsValid(mContext, tempFilmBean)) {
                EventBus.getDefault().post(new RefreshFilmDraftEvent());
                AppConstant.isServiceSyncing = false;
                return;
            }
            // 组装后，对全部的filmElements再进行一次验证
            if (!AppGlobal.checkAllUploadToServerElementsIsValid(mContext, tempFilmBean)) {
                EventBus.getDefault().post(new RefreshFilmDraftEvent());
                AppConstant.isServiceSyncing = false;
                return;
            }

            // 最后才将film信息上传到服务器

            int size = DBUtil.getFilmElementNoUploadSize(mContext,
                    AppConstant.currentUserId);

            // The film's userId is passed twice. The MD5 of filmElementJson is sent along with the
            // JSON itself.
            String json = new IssRequest().uploadFilm(PhoneInfo
                            .getAppVersion(mContext),
                    UserInfoUtils.getToken(mContext), tempFilmBean.userId,
                    tempFilmBean.filmId, tempFilmBean.userId,
                    tempFilmBean.filmElementJson, tempFilmBean.filmName,
                    tempFilmBean.filmMakeTime, tempFilmBean.filmLength,
                    tempFilmBean.hasSongWord, tempFilmBean.filmTemplateId,
                    tempFilmBean.filmMusicId,
                    String.valueOf(tempFilmBean.playCountApp),
                    String.valueOf(tempFilmBean.playSpeed),
                    tempFilmBean.filmActor,
                    tempFilmBean.filmDirector, tempFilmBean.isDeleted,
                    PhoneInfo.getSetupId(mContext), String.valueOf(size),
                    String.valueOf(tempFilmBean.buildStatus),
                    tempFilmBean.parentFilmId,//上传parentFilmId
                    Md5Util.getMD5Str(tempFilmBean.filmElementJson));//影片元素Json的MD5

            SucUploadFilmBean bean = new IssJsonToBean<SucUploadFilmBean>()
                    .parseToBean(json, SucUploadFilmBean.class);

            AppLog.e("BJX", "[film上传到服务器]");
            AppLog.e("BJX", "userId:" + tempFilmBean.userId);
            AppLog.e("BJX", "filmId:" + tempFilmBean.filmId);
            // Only result 1 lets the loop advance. A null bean or any other result stops the run.
            if (bean != null && bean.result == 1) {

                // 上传成功后更新本地影片记录
                DBUtil.updateFilm(mContext, tempFilmBean.filmId);
                EventBus.getDefault().post(new RefreshFilmDraftEvent());
            } else if (bean != null && bean.result == 2) {
                // Each element the server reports missing is reset to not uploaded. If no local
                // row matches, the element is gone locally and the whole film is marked deleted.
                for (int j = 0; j < bean.missFilmElements.size(); j++) {
                    // 已经确定在服务器上没有的filmElements,由于本地认为已上传还需要将该Elements重新上传，因此将标志位进行置0，重新上传。
                    int rowsUpdated = DBUtil.updateFilmElementNoUpload(mContext, bean.missFilmElements.get(j).filmElementId);
                    // 更新不到记录说明该元素已在本地删除
                    if (rowsUpdated == 0) {
                        DBUtil.updateFilmIsDeleted(mContext, tempFilmBean.filmId);
                    }
                }
                // Clearing the flag makes the worker restart after its pause, and that run uploads
                // the elements just reset.
                AppConstant.isServiceSyncing = false;
                return;
            } else {
                // An unparsable reply or an unknown result is treated as a failure, and the worker
                // retries after the pause.
                AppConstant.isServiceSyncing = false;
                return;
            }
            fileIndex++;
        }


        // 为了完全同步性，需要查询一下是否有没有同步过的元素
        if (AppConstant.filmBean == null || AppConstant.filmBean.filmElementBeans == null)
            return;

        int numSets = AppConstant.filmBean.filmElementBeans.size();
        if (numSets == 0) return;


        // Builds a quoted, comma-separated id list for the query. For example, the ids a1 and b2
        // give 'a1','b2' once the trailing comma is removed.
        StringBuffer whereString = new StringBuffer("");
        for (int i = 0; i < numSets; i++) {
            whereString.append("'"
                    + AppConstant.filmBean.filmElementBeans.get(i).filmElementId
                    + "',");
        }
        if (whereString.toString().endsWith(",")) {
            whereString.deleteCharAt(whereString.length() - 1);
            // 在本地数据表中查询当前影片元素中未上传的element，并将这些也进行上传。
            ArrayList<FilmElementBean> filmElementBeans = DBUtil
                    .getFilmElementNoUpload(mContext, AppConstant.currentUserId,
                            whereString.toString());
            // An empty filmId sends no progress events and makes the upload give up when a restart
            // is requested. Its result is not used here.
            uploadFilmElement(filmElementBeans, "");
            if (!AppConstant.isServiceSyncing) {
                return;
            }
        }
    }

    /**
     * Returns true when the film has no music record or its music is not waiting for upload
     * (localUpdateId other than 1). Otherwise it returns true only if the file upload, the
     * registration and the server check all succeed.
     */
    private boolean uploadMusicElement(FilmBean tempFilmBean) {
        boolean isUploadSuccess = true;
        FilmMusicBean filmMusicBean = DBUtil.getFilmMusicByMusicId(
                mContext, tempFilmBean.filmMusicId);

        if (filmMusicBean != null && filmMusicBean.localUpdateId == 1) {
            AppLog.e("BJX", "[检查有本地音乐需要上传] ");
            String localMusicPath = filmMusicBean.originalFilePath;
            File localMusicPathFile = new File(localMusicPath);
            boolean isUploadMusicBinSuccess = false;
            if (localMusicPathFile.exists() && Double.parseDouble(FileUtils.getFileSizeB(localMusicPath)) > 0) {
                // Storage key under filmMusic, named by music id and type. The full URL is used
                // only to check the upload afterwards.
                String uploadMusicFilePath = "00000000-0000-0000-0000-000000000000"
                        + "/filmMusic/" + filmMusicBean.filmMusicId + "."
                        + filmMusicBean.filmMusicType;
                String uploadMusicFileFullPath = "http://bj.bcebos.com/v1/sample-bucket/"
                        + uploadMusicFilePath;
                // 开始上传本地音乐文件
                bcsUtils.BCSUploadFile(uploadMusicFilePath, localMusicPathFile, mContext, filmMusicBean.userId);
                // Success is decided here by AppGlobal.checkUploadFileSuccess on the remote URL
                // and the local path, not by the upload call itself.
                isUploadMusicBinSuccess = AppGlobal.checkUploadFileSuccess(uploadMusicFileFullPath,
                        localMusicPath);
                if (isUploadMusicBinSuccess) {
                    AppLog.e("BJX", "[Upload(B)] Status:"
                            + isUploadMusicBinSuccess + "  Type:"
                            + filmMusicBean.filmMusicType + "  Path:"
                            + localMusicPath);
                } else {
                    AppLog.e("BJX", "[本地音乐上传不成功，需要重新上传] ");
                    isUploadSuccess = false;
                }
                if (isUploadMusicBinSuccess) {
                    // 文件上传成功后，告诉后台本地音乐已上传
                    new IssRequest().uploadMusic(PhoneInfo
                            .getAppVersion(mContext), UserInfoUtils
                            .getToken(mContext), filmMusicBean.userId,filmMusicBean.filmMusicId,filmMusicBean.filmMusicName
                            , filmMusicBean.filmMusicType, filmMusicBean.filmMusicNamePinYin
                            , filmMusicBean.filmMusicLength, "", "0", filmMusicBean.filmMusicSinger, filmMusicBean.filmMusicAlbum);

                    // 向后台确认该音乐记录已存在，再更新本地数据库
                    String checkFilmElementDataJson = new IssRequest().checkFilmElementData(PhoneInfo.getAppVersion(mContext), UserInfoUtils.getToken(mContext)
                            , filmMusicBean.userId, filmMusicBean.filmMusicId);
                    GeneralBean checkBean = new IssJsonToBean<GeneralBean>().parseToBean(checkFilmElementDataJson, GeneralBean.class);
                    if (checkBean != null && checkBean.getResult() == 1) {
                        AppLog.e("BJX", "[判断film的本地音乐素材记录在数据库中存在] ");
                        // localUpdateId "0" marks the music as done. "1" keeps it pending, so the
                        // next run tries the upload again.
                        DBUtil.updateFilmMusicLocalUpdateId(
                                mContext, filmMusicBean.filmMusicId, "0");
                    } else {
                        DBUtil.updateFilmMusicLocalUpdateId(
                                mContext, filmMusicBean.filmMusicId, "1");
                        isUploadSuccess = false;
                    }
                }
            } else {
                AppLog.e("BJX", "[如果本地音乐原文件不存在 或者 原文件大小为0的话，不上传film，本地设置该film为音乐损坏素材状态，放入草稿箱中] ");
                // A missing or empty music file marks the film with build status -2 and
                // unfinished, and clearing the flag stops the run and starts a retry.
                DBUtil.updateFilmBuildStatusAndIsFinished(mContext, tempFilmBean.filmId, "-2", "0");
                // 直接停止当前Film的同步
                AppConstant.isServiceSyncing = false;
                return false;
            }
        }
        return isUploadSuccess;
    }

    /**
     * 1. 查询当前有那些元素需要上传
     * 2. 对当前要上传的元素的本地文件进行检查。
     * 3. 将这些元素上传到百度服务上。
     * 4. 若元素文件无效，则在本地数据表中将该元素标记为无效。
     *
     * @param listFilmElementBean
     * @param filmId
     * @return 1、正常，2、元素文件无效，0 表示失败
     */
    private int uploadFilmElement(ArrayList<FilmElementBean> listFilmElementBean, String filmId) {
        for (int j = 0; j < listFilmElementBean.size(); j++) {
            // 需要重新同步时跳出循环
            if (TextUtils.isEmpty(filmId) && AppConstant.needRestartSync) {
                AppConstant.isServiceSyncing = false;
                break;
            }
            FilmElementBean tempFilmElementBean = listFilmElementBean.get(j);
            if (!TextUtils.isEmpty(filmId)) {
                // The index counts from 1, so the 3rd of 5 elements posts index 3 and size 5. The
                // event is also kept in AppGlobal.UPLOADING_FILM_ELEMENT as the latest progress.
                UpdateDraftUploadProgressEvent uploadingFilmElementEvent = new UpdateDraftUploadProgressEvent();
                uploadingFilmElementEvent.filmId = filmId;
                uploadingFilmElementEvent.size = listFilmElementBean.size();
                uploadingFilmElementEvent.index = j + 1;
                AppGlobal.UPLOADING_FILM_ELEMENT = uploadingFilmElementEvent;
                EventBus.getDefault().post(uploadingFilmElementEvent);
            }

            // 如果该条ID还没有上传成功的话。
            if (tempFilmElementBean.isUpload != 1) {

                boolean sucUploadSmallImage = false;
                boolean sucUploadBigeImage = false;
                // Holds the id of the element being uploaded. It is cleared after the upload
                // result is stored, but the two early returns of 2 leave it set.
                AppConstant.filmElementId = tempFilmElementBean.filmElementId;
                if (tempFilmElementBean.mediaType.equals("text")) {// 文字元素无需上传文件
                    sucUploadBigeImage = true;
                    sucUploadSmallImage = true;
                } else {
                    // The local file is the element id plus the media type with a trailing "z"
                    // under the current user's folder. For example, type "mp4" gives
                    // "<dir><user>/<id>.mp4z", which is uploaded as "<id>.mp4" under the element's
                    // own userId.
                    String localBigFilePath = AppConstant.TOMATO_FILE_PATH_SDCARD
                            + AppConstant.currentUserId
                            + "/"
                            + tempFilmElementBean.filmElementId
                            + "."
                            + tempFilmElementBean.mediaType + "z";

                    File bigeImageFile = new File(localBigFilePath);

                    // 文件不存在、为空、超过150MB或时长超过16秒时视为无效
                    if (!bigeImageFile.exists() || Double.parseDouble(FileUtils.getFileSizeB(localBigFilePath)) <= 0
                            || Double.parseDouble(FileUtils.getFileSizeB(localBigFilePath)) > 1.572864E08
                            || VideoUtil.getDuration(localBigFilePath) > 16000L) {
                        // 需要在本地将该元素标记为无效
                        DBUtil.updateFilmElementInvalid(mContext, tempFilmElementBean.filmElementId, String.valueOf(-1));
                        return 2;
                    }
                    String uploadBigFilePath = tempFilmElementBean.userId
                            + "/" + "filmElement/"
                            + tempFilmElementBean.filmElementId + "."
                            + tempFilmElementBean.mediaType;

                    String uploadBigFileFullPath = "http://bj.bcebos.com/v1/sample-bucket/"
                            + uploadBigFilePath;
                    // 开始上传本地那些视频文件

                    bcsUtils.BCSUploadFile(uploadBigFilePath, bigeImageFile, mContext, tempFilmElementBean.userId);
                    sucUploadBigeImage = AppGlobal.checkUploadFileSuccess(uploadBigFileFullPath,
                            localBigFilePath);

                    AppLog.e("BJX", "[Upload(B)] Status:"
                            + sucUploadBigeImage + "  filmElementId:"
                            + tempFilmElementBean.filmElementId + "  Type:"
                            + tempFilmElementBean.mediaType + "  Path:"
                            + bigeImageFile.getPath());
                    // The thumbnail "<id>_s.jpgz" is uploaded as "<id>_s.jpg". It has the same
                    // size limits but no duration check, and it is uploaded even when the main
                    // file's upload failed.
                    String localSmallFilePath = AppConstant.TOMATO_FILE_PATH_SDCARD
                            + AppConstant.currentUserId
                            + "/"
                            + tempFilmElementBean.filmElementId
                            + "_s" + ".jpgz";

                    File smallImageFile = new File(localSmallFilePath);
                    if (!smallImageFile.exists()
                            || Double.parseDouble(FileUtils.getFileSizeB(localSmallFilePath)) <= 0
                            || Double.parseDouble(FileUtils.getFileSizeB(localSmallFilePath)) > 1.572864E08) {
                        // 需要在本地将该元素标记为无效
                        DBUtil.updateFilmElementInvalid(mContext, tempFilmElementBean.filmElementId, String.valueOf(-1));
                        return 2;
                    }
                    String uploadSmallFilePath = tempFilmElementBean.userId
                            + "/" + "filmElement/"
                            + tempFilmElementBean.filmElementId + "_s"
                            + ".jpg";

                    String uploadSmallFileFullPath = "http://bj.bcebos.com/v1/sample-bucket/"
                            + uploadSmallFilePath;
                    // 开始上传本地的缩略图文件

                    bcsUtils.BCSUploadFile(uploadSmallFilePath, smallImageFile, mContext, tempFilmElementBean.userId);
                    sucUploadSmallImage = AppGlobal.checkUploadFileSuccess(uploadSmallFileFullPath,
                            localSmallFilePath);

                    AppLog.e("BJX", "[Upload(S)] Status:"
                            + sucUploadSmallImage + "  filmElementId:"
                            + tempFilmElementBean.filmElementId + "  Path:"
                            + smallImageFile.getPath());
                }
                // An element is marked uploaded only when both files succeeded. A failed upload or
                // a database error clears the flag.
                if (sucUploadBigeImage && sucUploadSmallImage) {
                    // 需要在本地将该元素标记为已上传
                    try {
                        DBUtil.updateFilmElement(mContext, tempFilmElementBean.filmElementId);
                    } catch (Exception e) {
                        AppConstant.isServiceSyncing = false;
                    }
                } else {
                    AppConstant.isServiceSyncing = false;
                }
                AppConstant.filmElementId = null;
            }
            // The flag is checked after every element, so the first failure returns 0 and leaves
            // the later elements for the next run.
            if (!AppConstant.isServiceSyncing) {
                return 0;
            }
        }
        return 1;
    }

    private void uploadUser() {
        UserBean tempUserBean = DBUtil.getUser(mContext,
                AppConstant.currentUserId);

        if (tempUserBean != null) {

            // A localUpdateId above 0 means the user record still has to be uploaded. Otherwise
            // nothing is sent and no event is posted.
            if (tempUserBean.localUpdateId > 0) {
                boolean sucUploadSuccess = true;
                // 如果对上了用户信息，那就将对相关用户的人物头像图片上传一下吧
                String localFilePath = AppConstant.DIR_HEAD_IMG
                        + AppConstant.currentUserId + ".jpgz";

                File userFace = new File(localFilePath);

                long fileSize = 0;
                try {
                    // If the size string does not parse as a long, fileSize stays 0 and the avatar
                    // is not uploaded.
                    fileSize = Long.parseLong(FileUtils.getFileSizeB(localFilePath));
                } catch (Exception e) {
                }

                // 本地头像文件存在且不为空时才进行上传
                if (userFace.exists() && fileSize > 0) {
                    // The avatar is stored as "<uid>/<uid>.jpg" on the server, while locally it is
                    // "<uid>.jpgz" under DIR_HEAD_IMG.
                    String uploadBigFilePath = AppConstant.currentUserId
                            + "/" + AppConstant.currentUserId + ".jpg";

                    String uploadUserFileFullPath = "http://bj.bcebos.com/v1/sample-bucket/"
                            + uploadBigFilePath;
                    bcsUtils.BCSUploadFile(uploadBigFilePath, userFace, mContext, AppConstant.currentUserId);
                    sucUploadSuccess = AppGlobal.checkUploadFileSuccess(uploadUserFileFullPath,
                            localFilePath);
                }
                if (sucUploadSuccess) {
                    String json = new IssRequest()
                            .uploadUser(PhoneInfo.getAppVersion(mContext),
                                    UserInfoUtils.getToken(mContext),
                                    tempUserBean.userId,
                                    tempUserBean.nickName, tempUserBean.sex,
                                    PhoneInfo
                                            .getSetupId(mContext));

                    GeneralBean genbean = new IssJsonToBean<GeneralBean>()
                            .parseToBean(json, GeneralBean.class);

                    // Only result 1 marks the local user as uploaded. Anything else clears the
                    // flag, so films are skipped and the run is retried.
                    if (genbean != null && genbean.getResult() == 1) {
                        DBUtil.updateUser(mContext, tempUserBean.userId);
                    } else {
                        AppConstant.isServiceSyncing = false;
                    }
                } else {
                    AppConstant.isServiceSyncing = false;
                }
                // Posted whether or not the upload succeeded, once for each pending user record.
                EventBus.getDefault().post(new UpdateLoginUserIconEvent());
            }

        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind. The service is only started and stopped.
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.timerSyncService != null) {
            timerSyncService.cancel();
            timerSyncService.purge();
        }
    }

    public void close() {
        // stopSelf does not remove messages already queued on handlerSyncService or stop a worker
        // thread that is running.
        stopSelf();
    }

    public interface OnSysnHandlerListener {

        void setOnSysnHandlerListener(Message msg);
    }

    public void setOnSysnHandlerListener(OnSysnHandlerListener listener) {
        // Stored in a static field, so the listener is shared by every instance of the service.
        SyncService.listener = listener;
    }

}
