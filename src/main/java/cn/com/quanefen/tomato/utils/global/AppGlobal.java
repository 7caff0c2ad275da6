/*
 * Static helpers and shared state for a film-making app. copyVideo and editVideo place a FilmBean
 * into AppConstant.filmBean, reset the saved album position and open FilmTemplateActivity. Most
 * checks below (content present, needs saving, element validity) then read that global directly,
 * and the validity checks mark bad elements in the database through DBUtil, so
 * AppConstant.filmBean must be set before they run. Other groups map template-use codes and
 * share-platform codes to icons, names and Umeng share actions, read digit flags from a purchase
 * status, probe server file sizes over HTTP to confirm uploads, and send action logs when
 * APP_ACTION_LOG is "1".
 */
package cn.com.quanefen.tomato.utils.global;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;

import cn.com.quanefen.tomato.R;
import cn.com.quanefen.tomato.database.sp.SharedPreferencesUtil;
import cn.com.quanefen.tomato.database.sp.UserInfoUtils;
import cn.com.quanefen.tomato.database.sqlite.DBUtil;
import cn.com.quanefen.tomato.model.bean.ElementBean;
import cn.com.quanefen.tomato.model.bean.FilmBean;
import cn.com.quanefen.tomato.model.bean.FilmElementBean;
import cn.com.quanefen.tomato.model.bean.FilmElementJsonBean;
import cn.com.quanefen.tomato.model.bean.FilmTemplateBean;
import cn.com.quanefen.tomato.model.bean.FilmTemplateElementJsonBean;
import cn.com.quanefen.tomato.model.bean.PayRewardDataBean;
import cn.com.quanefen.tomato.model.bean.success.SucPayServerBean;
import cn.com.quanefen.tomato.model.bean.success.filmDetailInfo;
import cn.com.quanefen.tomato.model.events.UpdateDraftUploadProgressEvent;
import cn.com.quanefen.tomato.task.async.RequestLogAsync;
import cn.com.quanefen.tomato.task.async.request.Request1;
import cn.com.quanefen.tomato.ui.common.AppLication;
import cn.com.quanefen.tomato.ui.common.share.platform.QQPlatform;
import cn.com.quanefen.tomato.ui.common.share.platform.SinaWeiboPlatform;
import cn.com.quanefen.tomato.ui.common.share.platform.WXCirclePlatform;
import cn.com.quanefen.tomato.ui.common.share.platform.WXPlatform;
import cn.com.quanefen.tomato.ui.film.film_templates.activity.FilmTemplateActivity;
import cn.com.quanefen.tomato.utils.config.AppConstant;
import cn.com.quanefen.tomato.utils.device.PhoneInfo;
import cn.com.quanefen.tomato.utils.encrypt.AES256Encryption;
import cn.com.quanefen.tomato.utils.encrypt.Md5Util;
import cn.com.quanefen.tomato.utils.file.FileUtils;
import cn.com.quanefen.tomato.utils.image.BitmaptoCard;
import cn.com.quanefen.tomato.utils.network.iss.httpclient.IssActionLogRequest;
import cn.com.quanefen.tomato.utils.network.iss.httpclient.IssJsonToBean;
import cn.com.quanefen.tomato.utils.network.iss.imageloader.utils.DialogUtils;
import cn.com.quanefen.tomato.utils.network.server.LocalFileOperator;
import cn.com.quanefen.tomato.utils.network.utils.NetUtils;
import cn.com.quanefen.tomato.utils.string.TimeUtils;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class AppGlobal {

    /**
     * appActionLog reads this field on every call, so a change applies to the next log event
     * without any re-initialisation.
     */
    public static String APP_ACTION_LOG = "";//用户行为日志记录开关1为开启，其余为关闭

    public static String UPLOAD_SPEED = "";//上传网速标志

    public static String PREV_VIDEO_ELEMENT_END_HMS = "";//上一个视频元素的结束时间

    public static boolean IS_DOWNLOADING_FILM_DATA = false;//标志是否在下载数据

    public static UpdateDraftUploadProgressEvent UPLOADING_FILM_ELEMENT = new UpdateDraftUploadProgressEvent();//标志上传视频的元素

    public static PayRewardDataBean PAY_REWARD_DATA = new PayRewardDataBean();//支付奖励数据

    public static SucPayServerBean PAY_SERVER_DATA = null;//付费服务数据

    public static final CrashHandler CRASH_HANDLER = new CrashHandler();//全局异常捕获器

    /**
     * 2 is the value that clearLastFoucsPositionData(true) restores, so a change to this default
     * should also be made there.
     */
    public static int LAST_OPENING_MEDIA_ALBUM_BUCKET = 2;//打开相册的模式

    /**
     * This field and the two scroll fields are reset to 0 on every clearLastFoucsPositionData
     * call, unlike the album mode, which is reset only when allClear is true.
     */
    public static int LAST_OPENING_MEDIA_ITEM_BUCKET_NAME = 0;

    public static int LAST_OPENING_MEDIA_SCROLL_X = 0;

    public static int LAST_OPENING_MEDIA_SCROLL_Y = 0;

    /**
     * Starts a copy session. The global current film becomes a clone of the argument, and the
     * argument itself is left untouched. A null filmBean does nothing at all. If free space is
     * below the threshold, only a dialog is shown. Otherwise the saved album position is cleared
     * and the template screen opens.
     */
    public static void copyVideo(Context mContext, FilmBean filmBean) {
        if (filmBean != null) {
            AppConstant.filmBean = filmBean.cloneFilmBean();
            AppConstant.filmBean.parentFilmId = filmBean.filmId;
            // A fresh random id makes the clone a separate film. The source id was kept in
            // parentFilmId one step earlier, so these two lines must stay in this order.
            AppConstant.filmBean.filmId = UUID.randomUUID().toString();
            // The copy always starts unfinished and unbuilt, whatever the source's state, and its
            // mode becomes "make_copy" for the screens that follow.
            AppConstant.filmBean.isFinished = 0;
            AppConstant.filmBean.buildStatus = 0;
            AppConstant.filmBean.makeFilmMode = "make_copy";

            if (AppConstant.filmBean.isFinished == 1 && AppConstant.filmBean.buildStatus == 0) {
                DialogUtils.showDialog(mContext, mContext.getString(R.string.can_not_edit));
            } else {
                // freeSpaceOnSd is compared against 20 in whatever unit it returns. Below that, a
                // space-low dialog is shown and no screen opens.
                if (BitmaptoCard.freeSpaceOnSd() < 20) {
                    DialogUtils.showDialog(mContext, mContext.getString(R.string.spaceIsLow_content));
                } else {
                    // 要进入选需要重置上保存的素材位置
                    clearLastFoucsPositionData(true);
                    gotoNextFilmProgressActivity(mContext);
                }
            }
        }
    }

    /**
     * Starts an edit session on the caller's own bean, not a clone, so editor changes write into
     * that object. toFilmElementBean loads its elements first, and only then is rollBackFilmBean
     * cloned, so the snapshot includes the loaded elements. checkIsNeedSave later inspects that
     * snapshot whenever the mode is not "make_new".
     */
    public static void editVideo(Context mContext, FilmBean filmBean, String makeFilmMode) {
        if (filmBean != null) {
            AppConstant.filmBean = filmBean;
            AppConstant.filmBean.makeFilmMode = makeFilmMode;
            AppConstant.filmBean.toFilmElementBean(mContext);
            AppConstant.rollBackFilmBean = AppConstant.filmBean.cloneFilmBean();
            // A finished film whose buildStatus is 0 is refused with the no_edit dialog. The
            // global filmBean and rollBackFilmBean have already been replaced by this point, even
            // when editing is refused.
            if (AppConstant.filmBean.isFinished == 1 && AppConstant.filmBean.buildStatus == 0) {
                DialogUtils.showDialog(mContext, mContext.getString(R.string.no_edit));
            } else {
                if (BitmaptoCard.freeSpaceOnSd() < 20) {
                    DialogUtils.showDialog(mContext, mContext.getString(R.string.spaceIsLow_content));
                } else {
                    // 要进入选需要重置上保存的素材位置
                    clearLastFoucsPositionData(true);
                    gotoNextFilmProgressActivity(mContext);
                }
            }
        }
    }

    /**
     * Reads the mode and music id from AppConstant.filmBean, which must be non-null. They are sent
     * under the extra keys "make_film_mode" and "filmMusicId".
     */
    public static void gotoNextFilmProgressActivity(Context mContext) {
        Intent intent;
        intent = new Intent(mContext, FilmTemplateActivity.class);
        intent.putExtra("make_film_mode", AppConstant.filmBean.makeFilmMode);
        intent.putExtra("filmMusicId", AppConstant.filmBean.filmMusicId);
        mContext.startActivity(intent);
    }

    /**
     * Shows a prompt when the device is not on Wi-Fi. The positive and neutral buttons both
     * continue to the template screen, and the neutral one first stores the current time. Any
     * other button code falls through the switch without action here.
     */
    public static void notWifiAlert(final Context mContext, final FilmBean tempFilmBean) {
        DialogUtils.showDialog(mContext, mContext.getString(R.string.notwifi_prompt_edit), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        dialog.dismiss();
                        gotoNextFilmProgressActivity(mContext);
                        break;
                    case DialogInterface.BUTTON_NEUTRAL:
                        // Epoch milliseconds from System.currentTimeMillis, saved through
                        // SharedPreferencesUtil.putPromptTime.
                        long prompt_time = System.currentTimeMillis();
                        SharedPreferencesUtil.getInstance(mContext).putPromptTime(prompt_time);
                        dialog.dismiss();
                        gotoNextFilmProgressActivity(mContext);
                        break;
                }

            }
        });

    }

    /**
     * Returns a drawable id for a template-use code. Null, "FTU001" and any unknown code all give
     * the video-photos icon; for example, "FTU004" gives home__ads_icon. equals is case-sensitive,
     * so "ftu004" also gets the default.
     */
    public static int getFilmTypeIconResIdByFilmTemplateUse(String filmTemplateUse) {
        int filmTypeIconResId = R.drawable.home_videophotos_icon;
        if (filmTemplateUse != null && !filmTemplateUse.equals("FTU001")) {
            if (filmTemplateUse.equals("FTU002")) {
                //电影
                filmTypeIconResId = R.drawable.home__movie_icon;
            } else if (filmTemplateUse.equals("FTU003")) {
                //片头
                filmTypeIconResId = R.drawable.home__startmoive_icon;
            } else if (filmTemplateUse.equals("FTU004")) {
                //广告
                filmTypeIconResId = R.drawable.home__ads_icon;
            } else if (filmTemplateUse.equals("FTU005")) {
                //媒体
                filmTypeIconResId = R.drawable.home__media_icon;
            } else if (filmTemplateUse.equals("FTU006")) {
                //微视
                filmTypeIconResId = R.drawable.draft_smallvideo_icon;
            }
        }
        return filmTypeIconResId;
    }

    /**
     * Uses the same code set as the icon lookup but returns a constant name. Null, "FTU001" and
     * unknown codes all give "FILM_TYPE_VIDEO_PHOTOS".
     */
    public static String getFilmTypeFTUIdByFilmTemplateUse(String filmTemplateUse) {
        String FTUId = "FILM_TYPE_VIDEO_PHOTOS";
        if (filmTemplateUse != null) {
            if (filmTemplateUse.equals("FTU001")) {
                //视频相册
                FTUId = "FILM_TYPE_VIDEO_PHOTOS";
            } else if (filmTemplateUse.equals("FTU002")) {
                //电影
                FTUId = "FILM_TYPE_MOVIE";
            } else if (filmTemplateUse.equals("FTU003")) {
                //片头
                FTUId = "FILM_TYPE_START_MOVIE";
            } else if (filmTemplateUse.equals("FTU004")) {
                //广告
                FTUId = "FILM_TYPE_ADS";
            } else if (filmTemplateUse.equals("FTU005")) {
                //媒体
                FTUId = "FILM_TYPE_MEDIA";
            } else if (filmTemplateUse.equals("FTU006")) {
                //微视
                FTUId = "FILM_TYPE_MICRO_VIDEO";
            }
        }

        return FTUId;
    }

    /**
     * Gives the localized display name for the code. ctx must be non-null, because the default
     * string is resolved before filmTemplateUse is checked for null.
     */
    public static String getFilmTypeNameByFilmTemplateUse(Context ctx, String filmTemplateUse) {
        String filmTypeName = ctx.getString(R.string.film_type_video_album);

        if (filmTemplateUse != null) {
            if (filmTemplateUse.equals("FTU001")) {
                //视频相册
                filmTypeName = ctx.getString(R.string.film_type_video_album);
            } else if (filmTemplateUse.equals("FTU002")) {
                //电影
                filmTypeName = ctx.getString(R.string.film_type_film);
            } else if (filmTemplateUse.equals("FTU003")) {
                //片头
                filmTypeName = ctx.getString(R.string.film_type_opening);
            } else if (filmTemplateUse.equals("FTU004")) {
                //广告
                filmTypeName = ctx.getString(R.string.film_type_ads);
            } else if (filmTemplateUse.equals("FTU005")) {
                //媒体
                filmTypeName = ctx.getString(R.string.film_type_media);
            } else if (filmTemplateUse.equals("FTU006")) {
                //微视
                filmTypeName = ctx.getString(R.string.film_type_micro_video);
            }
        }
        return filmTypeName;
    }

    /**
     * Posts one progress event per element of each film that DBUtil.getUploadFilm returns for the
     * current user, with index running from 1 to size. For example, a film with 3 elements posts
     * index 1, 2 and 3, each with size 3. Films with an empty filmId or with no elements post
     * nothing. Events go to the default EventBus.
     */
    public static void updateDraftUploadInfo(Context mContext) {
        ArrayList<FilmBean> listFilm = DBUtil.getUploadFilm(mContext, AppConstant.currentUserId);
        for (int i = 0; i < listFilm.size(); i++) {
            FilmBean tempFilmBean = listFilm.get(i);
            ArrayList<FilmElementBean> listFilmElementBean = tempFilmBean.getFilmElementBeans(mContext);
            for (int j = 0; j < listFilmElementBean.size(); j++) {
                // 发现上传素材
                if (!TextUtils.isEmpty(tempFilmBean.filmId)) {
                    UpdateDraftUploadProgressEvent event = new UpdateDraftUploadProgressEvent();
                    event.filmId = tempFilmBean.filmId;
                    event.size = listFilmElementBean.size();
                    event.index = j + 1;
                    EventBus.getDefault().post(event);
                }
            }
        }
    }

    /**
     * Checks the live bean for new films and the rollback snapshot for every other mode.
     * makeFilmMode must be non-null, or equals throws a NullPointerException.
     */
    public static boolean checkIsNeedSave() {
        boolean isNeedSave = false;
        if (AppConstant.filmBean.makeFilmMode.equals("make_new")) {
            isNeedSave = checkFilmBeanIsNeedSave(AppConstant.filmBean);
        } else {
            isNeedSave = checkFilmBeanIsNeedSave(AppConstant.rollBackFilmBean);
        }
        return isNeedSave;
    }

    /**
     * For templates whose tver is 3 or more, the first filmOpeningElementCount entries are opening
     * slots that may be empty placeholders. Such a film needs saving if any slot is filled or if
     * the list is longer than the slot count. For example, count 2 and size 2 with both slots
     * empty gives false, while size 3 gives true. Older templates need saving whenever the list is
     * non-empty. tver must parse as a number.
     */
    public static boolean checkFilmBeanIsNeedSave(FilmBean mFilmBean) {
        boolean isNeedSave = false;

        if (mFilmBean.filmTemplateElementJsonBean != null && Double.parseDouble(mFilmBean.filmTemplateElementJsonBean.tver) >= 3) {

            if (mFilmBean.filmElementBeans != null) {
                // The list must hold at least filmOpeningElementCount entries; a shorter list
                // throws IndexOutOfBoundsException.
                for (int i = 0; i < mFilmBean.filmOpeningElementCount; i++) {
                    if (mFilmBean.filmElementBeans.get(i).isHaveFilmElement) {
                        isNeedSave = true;
                        break;
                    }
                }
            }

            if (!isNeedSave) {
                if (mFilmBean.filmElementBeans != null && mFilmBean.filmElementBeans.size() > mFilmBean.filmOpeningElementCount) {
                    isNeedSave = true;
                }
            }
        } else {
            if (mFilmBean.filmElementBeans != null && mFilmBean.filmElementBeans.size() > 0) {
                isNeedSave = true;
            }
        }

        return isNeedSave;
    }

    /**
     * True when the current film has any user content: a filled opening slot, an element past the
     * opening slots, an end logo or cover, or a non-empty film name. The opening loop runs before
     * the null checks below, so whenever filmOpeningElementCount is above 0, filmBean and its
     * element list must already be non-null.
     */
    public static boolean checkIsHaveFilmElementBeans() {
        boolean isHaveFilmElementBeans = false;
        for (int i = 0; i < AppConstant.filmBean.filmOpeningElementCount; i++) {
            if (AppConstant.filmBean.filmElementBeans.get(i).isHaveFilmElement) {
                isHaveFilmElementBeans = true;
                // Returning early is safe, because the later checks can only set the result to
                // true.
                return isHaveFilmElementBeans;
            }
        }

        if (AppConstant.filmBean != null && AppConstant.filmBean.filmElementBeans != null) {

            if (AppConstant.filmBean.filmElementBeans.size() - AppConstant.filmBean.filmOpeningElementCount > 0) {
                isHaveFilmElementBeans = true;
            } else if (AppConstant.filmBean.endElementBean != null && AppConstant.filmBean.endElementBean.userLogoInfo != null && AppConstant.filmBean.endElementBean.userLogoInfo.size() > 0) {
                isHaveFilmElementBeans = true;
            } else if (AppConstant.filmBean.endElementBean != null && AppConstant.filmBean.endElementBean.filmCoverInfo != null && AppConstant.filmBean.endElementBean.filmCoverInfo.size() > 0) {
                isHaveFilmElementBeans = true;
            }

        }

        // The name is checked on its own, so a titled but otherwise empty film still counts as
        // having content.
        if (AppConstant.filmBean != null) {

            if (!TextUtils.isEmpty(AppConstant.filmBean.filmName)) {
                isHaveFilmElementBeans = true;
            }

        }

        return isHaveFilmElementBeans;
    }

    /**
     * Returns true only when the film has opening slots and none of them is filled; with zero
     * opening slots it returns false. For example, with count 2, slots [empty, filled] give false
     * and [empty, empty] give true.
     */
    public static boolean checkIsHaveOpengingFilmElementBeans() {
        boolean isHaveOpengingFilmElementBeans = false;

        boolean isHaveOpengingData = false;

        if (AppConstant.filmBean.filmOpeningElementCount > 0) {
            for (int i = 0; i < AppConstant.filmBean.filmOpeningElementCount; i++) {
                if (AppConstant.filmBean.filmElementBeans.get(i).isHaveFilmElement) {
                    isHaveOpengingData = true;
                    break;
                }
            }
            if (!isHaveOpengingData) {
                isHaveOpengingFilmElementBeans = true;
            }
        }


        return isHaveOpengingFilmElementBeans;
    }

    /**
     * True when at least one element lies past the opening slots. A null list gives false.
     */
    public static boolean checkIsHaveFormalFilmElementBeans() {
        boolean isHaveFormalFilmElementBeans = false;

        if (AppConstant.filmBean.filmElementBeans != null && AppConstant.filmBean.filmElementBeans.size() > AppConstant.filmBean.filmOpeningElementCount) {
            isHaveFormalFilmElementBeans = true;
        }

        return isHaveFormalFilmElementBeans;
    }

    /**
     * Scans only the opening slots for an element whose isUpload is -1. At the first one it writes
     * three updates (element invalid, film buildStatus -1, isFinished 0) and returns false, so
     * later bad elements are not marked in this call. Returns true when no bad element is found.
     */
    public static boolean isCheckOpeningValid(Context ctx) {
        boolean isCheckValidSuccess = true;

        // 首先检查开头是否有不合法的
        for (int i = 0; i < AppConstant.filmBean.filmOpeningElementCount; i++) {
            FilmElementBean filmElementBean = AppConstant.filmBean.filmElementBeans.get(i);
            if (filmElementBean.isUpload == -1) {
                isCheckValidSuccess = false;
                DBUtil.updateFilmElementInvalid(ctx, filmElementBean.filmElementId, String.valueOf(filmElementBean.isUpload));
                DBUtil.updateFilmBuildStatus(ctx, AppConstant.filmBean.filmId, "-1");
                DBUtil.updateFilmIsFinished(ctx, AppConstant.filmBean.filmId, "0");
                return isCheckValidSuccess;
            }
        }

        return isCheckValidSuccess;
    }

    /**
     * Runs the same check over indices from filmOpeningElementCount to the end of the list, so
     * together with isCheckOpeningValid the whole list is covered. If the count is not below the
     * list size, the loop does not run and the result is true.
     */
    public static boolean isCheckFormalValid(Context ctx) {
        boolean isCheckValidSuccess = true;

        // 再检查正片中是否有不合法的
        for (int i = AppConstant.filmBean.filmOpeningElementCount; i < AppConstant.filmBean.filmElementBeans.size(); i++) {
            FilmElementBean filmElementBean = AppConstant.filmBean.filmElementBeans.get(i);
            if (filmElementBean.isUpload == -1) {
                isCheckValidSuccess = false;
                DBUtil.updateFilmElementInvalid(ctx, filmElementBean.filmElementId, String.valueOf(filmElementBean.isUpload));
                DBUtil.updateFilmBuildStatus(ctx, AppConstant.filmBean.filmId, "-1");
                DBUtil.updateFilmIsFinished(ctx, AppConstant.filmBean.filmId, "0");
                return isCheckValidSuccess;
            }
        }

        return isCheckValidSuccess;
    }

    /**
     * Checks every element first, then the end cover and logo. The first bad element is marked and
     * false is returned at once, so the end elements are not looked at. The && short-circuits, so
     * when the cover is bad the logo is neither checked nor marked in the same call.
     */
    public static boolean isCheckAllFilmElementValid(Context ctx) {
        boolean isCheckValidSuccess = false;

        for (int i = 0; i < AppConstant.filmBean.filmElementBeans.size(); i++) {
            FilmElementBean filmElementBean = AppConstant.filmBean.filmElementBeans.get(i);
            if (filmElementBean.isUpload == -1) {
                DBUtil.updateFilmElementInvalid(ctx, filmElementBean.filmElementId, String.valueOf(filmElementBean.isUpload));
                DBUtil.updateFilmBuildStatus(ctx, AppConstant.filmBean.filmId, "-1");
                DBUtil.updateFilmIsFinished(ctx, AppConstant.filmBean.filmId, "0");
                return isCheckValidSuccess;
            }
        }

        if (isCheckFilmCoverValid(ctx) && isCheckFilmLogoValid(ctx)) {
            isCheckValidSuccess = true;
        } else {
            isCheckValidSuccess = false;
        }

        return isCheckValidSuccess;
    }

    /**
     * Looks only at the first cover entry. Returns true when there is no end element or no cover.
     * A bad cover gets the same three database updates as the element checks.
     */
    public static boolean isCheckFilmCoverValid(Context ctx) {
        boolean isCheckValidSuccess = true;

        if (AppConstant.filmBean.endElementBean != null && AppConstant.filmBean.endElementBean.filmCoverInfo != null && AppConstant.filmBean.endElementBean.filmCoverInfo.size() > 0) {
            FilmElementBean filmElementBean = AppConstant.filmBean.endElementBean.filmCoverInfo.get(0);
            if (filmElementBean.isUpload == -1) {
                DBUtil.updateFilmElementInvalid(ctx, filmElementBean.filmElementId, String.valueOf(filmElementBean.isUpload));
                DBUtil.updateFilmBuildStatus(ctx, AppConstant.filmBean.filmId, "-1");
                DBUtil.updateFilmIsFinished(ctx, AppConstant.filmBean.filmId, "0");
                isCheckValidSuccess = false;
            }
        }

        return isCheckValidSuccess;
    }

    /**
     * Same logic as isCheckFilmCoverValid, applied to the first entry of userLogoInfo.
     */
    public static boolean isCheckFilmLogoValid(Context ctx) {
        boolean isCheckValidSuccess = true;

        if (AppConstant.filmBean.endElementBean != null && AppConstant.filmBean.endElementBean.userLogoInfo != null && AppConstant.filmBean.endElementBean.userLogoInfo.size() > 0) {
            FilmElementBean filmElementBean = AppConstant.filmBean.endElementBean.userLogoInfo.get(0);
            if (filmElementBean.isUpload == -1) {
                DBUtil.updateFilmElementInvalid(ctx, filmElementBean.filmElementId, String.valueOf(filmElementBean.isUpload));
                DBUtil.updateFilmBuildStatus(ctx, AppConstant.filmBean.filmId, "-1");
                DBUtil.updateFilmIsFinished(ctx, AppConstant.filmBean.filmId, "0");
                isCheckValidSuccess = false;
            }
        }

        return isCheckValidSuccess;
    }

    /**
     * Computes the MD5 of originalFilePath. Only when that value is non-empty does it ask DBUtil
     * for a stored element with the same hash for the current user. mediaOriginalFile receives the
     * computed value on whichever bean is returned.
     */
    public static FilmElementBean resolveFilmElementByMd5(Context ctx, FilmElementBean filmElementBean) {
        //校验Md5
        String md5 = Md5Util.getFileMD5(new File(filmElementBean.originalFilePath));
        FilmElementBean tempFilmElementBean = null;
        if (!TextUtils.isEmpty(md5)) {
            tempFilmElementBean = DBUtil.getFilmElementBeanByMD5(ctx, md5, AppConstant.currentUserId);
        }
        if (tempFilmElementBean != null) {
            String originalFilePath = filmElementBean.originalFilePath;
            // A matching database row takes the place of the caller's bean, so callers use the
            // returned bean. The path, the insert flag and the md5 below are written onto the
            // database copy.
            filmElementBean = tempFilmElementBean;
            filmElementBean.originalFilePath = originalFilePath;
            // isInsert is set only on a matched stored element; an unmatched bean keeps its own
            // value.
            filmElementBean.isInsert = true;
        }
        filmElementBean.mediaOriginalFile = md5;
        return filmElementBean;
    }

    /**
     * Turns the name from getSaveVideoFileName into a full local path through LocalFileOperator.
     */
    public static String getSavedOldVideoFilePath(String filmName, String filmMakeTime) {
        String savedVideoFilePath = getSaveVideoFileName(filmName, filmMakeTime);
        return LocalFileOperator.getLocalFilePath(savedVideoFilePath);
    }

    /**
     * 保存视频文件的名称
     */
    public static String getSaveVideoFileName(String filmName, String filmMakeTime) {
        String saveFileName = "";
        try {
            // filmMakeTime is in milliseconds, and dividing by 1000 gives seconds for
            // timeStamp2Date; for example, "1500000000000" is passed as "1500000000". A null or
            // non-numeric time goes to the catch, and the name becomes a random UUID, so repeated
            // calls then give different names.
            saveFileName += TimeUtils.timeStamp2Date(String.valueOf(Long.parseLong(filmMakeTime) / 1000), "yyyyMMdd_HHmmss");
        } catch (Exception ex) {
            saveFileName += UUID.randomUUID().toString();
        }
        return saveFileName;
    }

    /**
     * Valid only when both strings are non-empty, parse as doubles and are strictly positive. For
     * example, "0" or "abc" for either gives false, while "640" and "480" give true.
     */
    public static boolean checkIsValidWH(String photo_width, String photo_height) {
        boolean isValid = true;
        if (TextUtils.isEmpty(photo_width) || TextUtils.isEmpty(photo_height)) {
            isValid = false;
        } else {
            try {
                if (Double.parseDouble(photo_width) <= 0 || Double.parseDouble(photo_height) <= 0) {
                    isValid = false;
                }
            } catch (Exception ex) {
                isValid = false;
            }
        }

        return isValid;
    }

    /**
     * 判断sd卡是否存在
     *
     * @return
     */
    public static boolean hasSDCard() {
        // Only MEDIA_MOUNTED counts, so storage mounted read-only returns false.
        String status = Environment.getExternalStorageState();
        if (status.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        }
        return false;
    }

    /**
     * Normalises each element's mediaType in place, turning "photo" into "jpg" and "video" into
     * "mp4"; the change stays on the caller's beans after the call. For mp4 elements only, it
     * deletes a cache file named after the element id with extension "mp4z" in the current user's
     * folder under TOMATO_FILE_PATH_SDCARD. Delete failures are ignored, and a null mediaType
     * throws.
     */
    public static void deleteFilmElementCacheFile(ArrayList<FilmElementBean> listFilmElementBean) {

        for (int j = 0; j < listFilmElementBean.size(); j++) {
            FilmElementBean tempFilmElementBean = listFilmElementBean.get(j);
            if (tempFilmElementBean.mediaType.equals("photo")) {
                tempFilmElementBean.mediaType = "jpg";
            } else if (tempFilmElementBean.mediaType.equals("video")) {
                tempFilmElementBean.mediaType = "mp4";
            }
            if (tempFilmElementBean.mediaType.equals("mp4")) {
                //mp4z
                String bigFilePath = AppConstant.TOMATO_FILE_PATH_SDCARD + AppConstant.currentUserId + "/" + tempFilmElementBean.filmElementId + "." + tempFilmElementBean.mediaType + "z";
                File bigeImageFile = new File(bigFilePath);
                try {
                    FileUtils.deleteFile(bigeImageFile);
                } catch (Exception ex) {
                }
            }


        }
    }

    /**
     * 三方分享内容
     */
    public static ShareAction setSharePlatformData(Context ctx, ShareAction shareAction, String platformName, filmDetailInfo detailFilmInfo) {
        // Fills share content for a film detail through the class that matches the platform code;
        // both QQ codes use QQPlatform. Any other code returns null, so callers must handle null.
        // platformName must be non-null.
        ShareAction tempShareAction = null;
        if (platformName.equals("G1_3")) {
            // QQ
            tempShareAction = QQPlatform.getSharedContent(ctx,shareAction, detailFilmInfo);
        } else if (platformName.equals("G1_4")) {
            // QQ空间
            tempShareAction = QQPlatform.getSharedContent(ctx,shareAction, detailFilmInfo);
        } else if (platformName.equals("G1_5")) {
            // 新浪微博
            tempShareAction = SinaWeiboPlatform.getSharedContent(ctx,shareAction, detailFilmInfo);
        } else if (platformName.equals("G1_1")) {
            // 微信好友
            tempShareAction = WXPlatform.getSharedContent(ctx,shareAction, detailFilmInfo);
        } else if (platformName.equals("G1_2")) {
            // 微信朋友圈
            tempShareAction = WXCirclePlatform.getSharedContent(ctx,shareAction, detailFilmInfo);
        }

        return tempShareAction;
    }

    /**
     * 三方推荐内容
     */
    public static ShareAction setSharePlatformData(Context ctx, ShareAction shareAction, String platformName) {
        // Overload without film detail that builds recommend content from the same codes. An
        // unknown code gives null.
        ShareAction tempShareAction = null;
        if (platformName.equals("G1_3")) {
            // QQ
            tempShareAction = QQPlatform.getRecommendContent(ctx,shareAction);
        } else if (platformName.equals("G1_4")) {
            // QQ空间
            tempShareAction = QQPlatform.getRecommendContent(ctx,shareAction);
        } else if (platformName.equals("G1_5")) {
            // 新浪微博
            tempShareAction = SinaWeiboPlatform.getRecommendContent(ctx,shareAction);
        } else if (platformName.equals("G1_1")) {
            // 微信好友
            tempShareAction = WXPlatform.getRecommendContent(ctx,shareAction);
        } else if (platformName.equals("G1_2")) {
            // 微信朋友圈
            tempShareAction = WXCirclePlatform.getRecommendContent(ctx,shareAction);
        }
        return tempShareAction;
    }

    /**
     * 三方邀请内容
     */
    public static ShareAction setInviteSharePlatformData(Context ctx, ShareAction shareAction, String platformName) {
        // Builds invite content from the same codes and dispatch. An unknown code gives null, and
        // a null platformName throws.
        ShareAction tempShareAction = null;
        if (platformName.equals("G1_3")) {
            // QQ
            tempShareAction = QQPlatform.getInviteContent(ctx,shareAction);
        } else if (platformName.equals("G1_4")) {
            // QQ空间
            tempShareAction = QQPlatform.getInviteContent(ctx,shareAction);
        } else if (platformName.equals("G1_5")) {
            // 新浪微博
            tempShareAction = SinaWeiboPlatform.getInviteContent(ctx,shareAction);
        } else if (platformName.equals("G1_1")) {
            // 微信好友
            tempShareAction = WXPlatform.getInviteContent(ctx,shareAction);
        } else if (platformName.equals("G1_2")) {
            // 微信朋友圈
            tempShareAction = WXCirclePlatform.getInviteContent(ctx,shareAction);
        }
        return tempShareAction;
    }

    /**
     * Maps the same codes to Umeng SHARE_MEDIA constants. An unknown code gives null.
     */
    public static SHARE_MEDIA getSharePlatformName(Context ctx, String platformName) {
        SHARE_MEDIA share_platform = null;
        if (platformName.equals("G1_3")) {
            // QQ
            share_platform = SHARE_MEDIA.QQ;
        } else if (platformName.equals("G1_4")) {
            // QQ空间
            share_platform = SHARE_MEDIA.QZONE;
        } else if (platformName.equals("G1_5")) {
            // 新浪微博
            share_platform = SHARE_MEDIA.SINA;
        } else if (platformName.equals("G1_1")) {
            // 微信好友
            share_platform = SHARE_MEDIA.WEIXIN;
        } else if (platformName.equals("G1_2")) {
            // 微信朋友圈
            share_platform = SHARE_MEDIA.WEIXIN_CIRCLE;
        }

        return share_platform;
    }

    /**
     * Maps a SHARE_MEDIA to a numeric string id that is numbered separately from the G1_ codes;
     * for example, WEIXIN gives "2" and QZONE gives "5". Other media give an empty string, and a
     * null argument throws.
     */
    public static String getSharePlatformId(SHARE_MEDIA share_platform) {
        String shareMedia = "";
        if (share_platform.equals(SHARE_MEDIA.QQ)) {
            // QQ
            shareMedia = "4";
        } else if (share_platform.equals(SHARE_MEDIA.QZONE)) {
            // QQ空间
            shareMedia = "5";
        } else if (share_platform.equals(SHARE_MEDIA.SINA)) {
            // 新浪微博
            shareMedia = "6";
        } else if (share_platform.equals(SHARE_MEDIA.WEIXIN)) {
            // 微信好友
            shareMedia = "2";
        } else if (share_platform.equals(SHARE_MEDIA.WEIXIN_CIRCLE)) {
            // 微信朋友圈
            shareMedia = "3";
        }

        return shareMedia;
    }

    /**
     * 根据手机的分辨率从 px(像素) 的单位转成为 dp
     */
    public static int px2dip(Context context, float pxValue) {
        // Adding 0.5 before truncating rounds positive values to the nearest integer. At density
        // 3.0, 100 px gives 33.33 + 0.5 = 33.83, which becomes 33. The density comes from
        // AppLication.screenDencity, not from the context, so that field must be set first.
        return (int)(pxValue / AppLication.screenDencity + 0.5f);
    }

    /**
     * 根据手机的分辨率从 dp 的单位转成为 px(像素)
     */
    public static int dip2px(Context context, float dpValue) {
        // Same rounding in the other direction. At density 2.75, 10 dp gives 27.5 + 0.5 = 28.0,
        // which becomes 28.
        return (int)(dpValue * AppLication.screenDencity + 0.5f);
    }

    /**
     * Reads the id of the internal status_bar_height dimen through reflection and resolves it to
     * pixels. Any failure, such as the class or field being absent, is printed, and 0 is returned.
     */
    public static int stateBarHeight(Context ctx) {
        Class<?> c = null;
        Object obj = null;
        Field field = null;
        int x = 0, sbar = 0;
        try {
            c = Class.forName("com.android.internal.R$dimen");
            obj = c.newInstance();
            field = c.getField("status_bar_height");
            x = Integer.parseInt(field.get(obj).toString());
            sbar = ctx.getResources().getDimensionPixelSize(x);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return sbar;
    }

    /**
     * Classifies the screen by its height-to-width ratio, with exclusive bounds, so a ratio of
     * exactly 1.5 or 1.8 gives an empty string. For example, 1080x1920 gives 1.78, which is
     * SCREEN_HW_15_18, and 768x1024 gives 1.33, which is SCREEN_HW_12_15. A dmw of 0 gives
     * infinity or NaN, which matches neither range.
     */
    public static String getScreenHWType(int dmw, int dmh) {
        String SCREEN_HW_TYPE = "";
        double hwp = (double)dmh / (double)dmw;

        if ((hwp > 1.5) && (hwp < 1.8)) {
            SCREEN_HW_TYPE = "SCREEN_HW_15_18"; //16:9
        } else if ((hwp > 1.2) && (hwp < 1.5)) {
            SCREEN_HW_TYPE = "SCREEN_HW_12_15"; //4:3
        }

        return SCREEN_HW_TYPE;
    }

    /**
     * 直接分享视频文件到微信
     *
     * @param fileFullPath
     */
    public static void directShareToWeiXin(Context ctx, String fileFullPath) {
        // Targets one share activity through an explicit ComponentName. If that app is not
        // installed, startActivity throws ActivityNotFoundException. FLAG_ACTIVITY_NEW_TASK lets a
        // non-Activity context start it.
        Intent shareIntentCircle = new Intent(Intent.ACTION_SEND);
        shareIntentCircle.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(fileFullPath)));//分享视频
        ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");//微信分享Activity
        shareIntentCircle.setComponent(comp);
        shareIntentCircle.setAction("android.intent.action.SEND");
        shareIntentCircle.setType("video/*");//设置分享文件Type
        shareIntentCircle.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);//增加Flag 改为独立activity
        ctx.startActivity(shareIntentCircle);
    }

    /**
     * Encrypts with the key from initAES256Paykey, then Base64-encodes with flag 0 (DEFAULT, which
     * wraps lines). URL-encoding then turns those line breaks and the +, / and = characters into
     * percent escapes so the result fits a query value. A failure in key creation, encryption or
     * encoding leaves the result null.
     */
    public static String getAES256Base64EncryptData(String param) {
        String encriptParam = null;
        try {
            byte[] bytePayKey = AES256Encryption.initAES256Paykey();//生成密钥
            byte[] encriptData = AES256Encryption.encrypt(param, bytePayKey);//根据密钥加密数据
            encriptParam = Base64.encodeToString(encriptData, 0);//Base64编码
            encriptParam = URLEncoder.encode(encriptParam, "UTF-8");
        } catch (Exception ex) {

        }
        return encriptParam;
    }

    /**
     * purchStatus is read as a decimal string whose digit positions are flags. Here, index 9 (the
     * tenth digit) being "1" means HD and no watermark. The value needs 10 digits, or substring
     * throws StringIndexOutOfBoundsException. For example, 1000000001 gives true, and zero or a
     * negative value gives false.
     */
    public static boolean checkIsHDAndNoWater(int purchStatus) {
        if (purchStatus > 0) {
            String purchStatusF = String.valueOf(purchStatus);
            if (purchStatusF.substring(9, 10).equals("1")) {
                //高清，无水印
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Same digit scheme, using index 8 for HD; for example, 1000000010 gives true. A value with
     * fewer than 9 digits throws.
     */
    public static boolean checkIsHD(int purchStatus) {
        if (purchStatus > 0) {
            String purchStatusF = String.valueOf(purchStatus);
            if (purchStatusF.substring(8, 9).equals("1")) {
                //高清
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Index 7 set to "1" means no watermark only; for example, 1000000100 gives true.
     */
    public static boolean checkIsOnlyNoWater(int purchStatus) {
        if (purchStatus > 0) {
            String purchStatusF = String.valueOf(purchStatus);
            if (purchStatusF.substring(7, 8).equals("1")) {
                //无水印
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Index 6 set to "1" unlocks saving and sharing; for example, 1000001000 gives true.
     */
    public static boolean checkIsUnlockSaveAndShare(int purchStatus) {
        if (purchStatus > 0) {
            String purchStatusF = String.valueOf(purchStatus);
            if (purchStatusF.substring(6, 7).equals("1")) {
                //解锁保存和分享
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * No watermark when index 7 or index 9 is "1", which combines checkIsOnlyNoWater and
     * checkIsHDAndNoWater. For example, 1000000100 is true through index 7, and 1000000010 is
     * false.
     */
    public static boolean checkIsNoWater(int purchStatus) {
        boolean isNoWater = false;
        if (purchStatus > 0) {
            String purchStatusF = String.valueOf(purchStatus);
            if (purchStatusF.substring(7, 8).equals("1") || purchStatusF.substring(9, 10).equals("1")) {
                //无水印
                isNoWater = true;
            } else {
                isNoWater = false;
            }
        } else {
            isNoWater = false;
        }

        return isNoWater;
    }


    /**
     * Returns the Content-Length of the URL, -2000 when no network is connected, or -3000 on any
     * exception. getContentLength itself gives -1 when the header is missing. connect does network
     * I/O on the calling thread, which Android forbids on the main thread.
     */
    public static long getServerFileSize(Context ctx, String uploadFilePath) {
        long fileLength = -3000;
        try {
            if (NetUtils.isNetworkConnected(ctx)) {
                URL url = new URL(uploadFilePath);
                URLConnection connection = url.openConnection();
                connection.connect();
                fileLength = connection.getContentLength();
            } else {
                fileLength = -2000;
            }
        } catch (Exception ex) {
            fileLength = -3000;
        }

        return fileLength;
    }

    public static long checkIsServerFileSize(Context ctx, String uploadFilePath) {
        return getServerFileSize(ctx, uploadFilePath);
    }

    /**
     * Succeeds only when the local file exists, its size string equals the server Content-Length
     * as text, and both are positive. Any exception, including a non-numeric local size, leaves
     * the result false.
     */
    public static boolean checkUploadFileSuccess(String uploadFilePath, String localFilePath) {
        boolean isSuccess = false;
        try {
            URL url = new URL(uploadFilePath);
            URLConnection connection = url.openConnection();
            connection.connect();
            long fileLength = connection.getContentLength();

            String localFileSize = FileUtils.getFileSizeB(localFilePath);

            if (new File(localFilePath).exists() && localFileSize.equals(String.valueOf(fileLength)) && (fileLength > 0 && Long.parseLong(localFileSize) > 0)) {
                isSuccess = true;
            } else {
                isSuccess = false;
            }

        } catch (Exception ex) {

        }
        return isSuccess;
    }

    /**
     * Probes the element's server file, whose path is built from user id, the "filmElement"
     * folder, element id and suffix. A positive size is valid. -2000 (no network) and -1000 are
     * invalid without any database change. -3000 or any other non-positive value, such as 0 or -1
     * from a missing header, also marks the element invalid and sets the film's buildStatus to -1
     * and isFinished to 0.
     */
    public static boolean checkUploadToServerElementIsValid(Context ctx, String eid, String suffix, String userId, String filmId) {
        boolean isValid = true;
        String uploadServerFileUrl = "http://files.example/v1/sample-bucket/" + userId + "/filmElement/" + eid + "." + suffix;

        long fileSizeCheckResult = checkIsServerFileSize(ctx, uploadServerFileUrl);
        if (fileSizeCheckResult > 0) {
            //文件存在
            isValid = true;
        } else {
            if (fileSizeCheckResult == -2000) {
                //无网络
                isValid = false;
            } else if (fileSizeCheckResult == -1000) {
                isValid = false;
            } else if (fileSizeCheckResult == -3000) {
                //请求异常
                isValid = false;
                DBUtil.updateFilmElementInvalid(ctx, eid, String.valueOf(-1));
                DBUtil.updateFilmBuildStatusAndIsFinished(ctx, filmId, "-1", "0");
            } else {
                //其它状况
                isValid = false;
                DBUtil.updateFilmElementInvalid(ctx, eid, String.valueOf(-1));
                DBUtil.updateFilmBuildStatusAndIsFinished(ctx, filmId, "-1", "0");
            }
        }

        return isValid;
    }

    /**
     * Films with buildStatus above 0 are accepted with no network check. Otherwise it parses
     * filmElementJson and probes every non-text leader and main element, plus the first cover and
     * first logo. It keeps going after a failure, so each bad element gets its own database
     * marking. A null tempFilmBean takes the else branch, and the resulting exception is caught,
     * giving false.
     */
    public static boolean checkAllUploadToServerElementsIsValid(Context ctx, FilmBean tempFilmBean) {
        boolean isValid = true;
        if (tempFilmBean != null && tempFilmBean.buildStatus > 0) {
            isValid = true;
        } else {
            try {

                FilmElementJsonBean filmElementJsonBean = tempFilmBean.parseFilmElementJsonBean(tempFilmBean.filmElementJson);

                if (filmElementJsonBean.leaderElements != null && filmElementJsonBean.leaderElements.size() > 0) {
                    for (int i = 0; i < filmElementJsonBean.leaderElements.size(); i++) {
                        ElementBean elementBean = filmElementJsonBean.leaderElements.get(i);
                        if (!elementBean.type.equals("text")) {
                            if (!checkUploadToServerElementIsValid(ctx, elementBean.eid, elementBean.suffix, tempFilmBean.userId, tempFilmBean.filmId)) {
                                isValid = false;
                            }
                        }
                    }
                }

                if (filmElementJsonBean.elements != null && filmElementJsonBean.elements.size() > 0) {
                    for (int i = 0; i < filmElementJsonBean.elements.size(); i++) {
                        ElementBean elementBean = filmElementJsonBean.elements.get(i);
                        if (!elementBean.type.equals("text")) {
                            if (!checkUploadToServerElementIsValid(ctx, elementBean.eid, elementBean.suffix, tempFilmBean.userId, tempFilmBean.filmId)) {
                                isValid = false;
                            }
                        }
                    }
                }

                if (filmElementJsonBean.endElements != null) {
                    if (filmElementJsonBean.endElements.filmCoverInfo != null && filmElementJsonBean.endElements.filmCoverInfo.size() > 0) {
                        ElementBean elementBean = filmElementJsonBean.endElements.filmCoverInfo.get(0);
                        // The cover and logo entries are probed without the text-type filter that
                        // the two lists use.
                        if (!checkUploadToServerElementIsValid(ctx, elementBean.eid, elementBean.suffix, tempFilmBean.userId, tempFilmBean.filmId)) {
                            isValid = false;
                        }
                    }

                    if (filmElementJsonBean.endElements.userLogoInfo != null && filmElementJsonBean.endElements.userLogoInfo.size() > 0) {
                        ElementBean elementBean = filmElementJsonBean.endElements.userLogoInfo.get(0);
                        if (!checkUploadToServerElementIsValid(ctx, elementBean.eid, elementBean.suffix, tempFilmBean.userId, tempFilmBean.filmId)) {
                            isValid = false;
                        }
                    }
                }

            } catch (Exception ex) {
                isValid = false;
                ex.printStackTrace();
            }
        }

        return isValid ? true : false;
    }

    /**
     * Loads the template row by id and parses its JSON into the bean. A missing row or a parse
     * failure is swallowed, and null is returned.
     */
    public static FilmTemplateElementJsonBean getFilmTemplateElementJsonBeanById(Context mContext, String filmTemplateId) {
        FilmTemplateElementJsonBean filmTemplateElementJsonBean = null;
        try {
            FilmTemplateBean tBean = DBUtil.getFilmTemplateById(mContext, filmTemplateId);
            IssJsonToBean<FilmTemplateElementJsonBean> mIssJsonToBean = new IssJsonToBean<FilmTemplateElementJsonBean>();
            filmTemplateElementJsonBean = mIssJsonToBean.parseToBean(tBean.filmTemplateElementJson, FilmTemplateElementJsonBean.class);
        } catch (Exception ex) {
        }
        return filmTemplateElementJsonBean;
    }

    /**
     * 清除上次保存的素材位置信息
     *
     * @param allClear
     */
    public static void clearLastFoucsPositionData(boolean allClear) {
        // With allClear false, the album mode is kept and only the item and scroll positions
        // reset. copyVideo and editVideo both pass true.
        if (allClear) {
            LAST_OPENING_MEDIA_ALBUM_BUCKET = 2;
        }
        LAST_OPENING_MEDIA_ITEM_BUCKET_NAME = 0;
        LAST_OPENING_MEDIA_SCROLL_X = 0;
        LAST_OPENING_MEDIA_SCROLL_Y = 0;
    }

    /**
     * 清除图片缓存信息
     *
     * @param filmCoverName
     */
    public static void clearFilmCoverCacheUrl(String filmCoverName) {
        // Builds the server path in the same form as checkUploadToServerElementIsValid, with the
        // current user id and a fixed jpg suffix, then evicts it from the image loader's general,
        // disk and memory caches. Each clear has its own try, so a failure in one still lets the
        // others run. Nothing happens when AppLication.aVLFB is null.
        String photo_server_url = "http://files.example/v1/sample-bucket/" + AppConstant.currentUserId + "/filmElement/" + filmCoverName + ".jpg";
        try {
            if (AppLication.aVLFB != null) {
                try {
                    AppLication.aVLFB.clearCache(photo_server_url);
                } catch (Exception ex) {
                }
                try {
                    AppLication.aVLFB.clearDiskCache(photo_server_url);
                } catch (Exception ex) {
                }
                try {
                    AppLication.aVLFB.clearMemoryCache(photo_server_url);
                } catch (Exception ex) {
                }
            }
        } catch (Exception ex) {
        }
    }

    /**
     * 用户行为记录
     */
    public static void appActionLog(String eventName, String eventDesc, String filmId, String content) {
        // Logs only when the switch is exactly "1". The map carries the routing keys m, c and a,
        // app version, OS version, device model and the stored user id, plus the four event
        // fields; token is always sent empty.
        if (!TextUtils.isEmpty(AppGlobal.APP_ACTION_LOG) && AppGlobal.APP_ACTION_LOG.equals("1")) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("m", "log");
            map.put("c", "api");
            map.put("a", "appActionLog");

            map.put("APPVer", PhoneInfo.getAppVersion(AppLication.getInstance()));
            map.put("APPOS", PhoneInfo.OS_VERSION);
            map.put("token", "");

            map.put("currentUserId", UserInfoUtils.getUserId(AppLication.getInstance()));
            map.put("deviceModel", PhoneInfo.MODEL);
            map.put("eventName", eventName);
            map.put("eventDesc", eventDesc);
            map.put("filmId", filmId);
            map.put("content", content);

            // The completion callback discards the response JSON, so the caller never learns
            // whether the log was accepted.
            Request1 request1 = new Request1() {

                @Override
                public void requestCompleted(String json) {

                }

            };
            IssActionLogRequest request = new IssActionLogRequest(request1);
            // A new request object and a new RequestLogAsync are created for every event, and the
            // map is passed to execute.
            new RequestLogAsync(request).execute(map);
        }
    }
}
