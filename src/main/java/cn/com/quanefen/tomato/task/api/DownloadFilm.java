/*
 * Pulls the user's film changes from the server since the last stored sync point and writes them
 * into the local film and filmElement tables. downloadData drives the work: it requests and parses
 * the film list, and for each film builds its element beans, posts a cover-cache clear event and
 * saves its elements. It then saves all films at once. start must launch the task because it
 * supplies the context and database handle that the background steps use.
 * AppGlobal.IS_DOWNLOADING_FILM_DATA is true while this runs, and a DownloadFilmDataEndEvent
 * always follows, even when nothing was stored.
 */
package cn.com.quanefen.tomato.task.api;

import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.text.TextUtils;

import cn.com.quanefen.tomato.database.sp.UserInfoUtils;
import cn.com.quanefen.tomato.database.sqlite.DBUtil;
import cn.com.quanefen.tomato.database.sqlite.TomatoDB;
import cn.com.quanefen.tomato.model.bean.ErrorElementBean;
import cn.com.quanefen.tomato.model.bean.FilmBean;
import cn.com.quanefen.tomato.model.bean.FilmElementBean;
import cn.com.quanefen.tomato.model.bean.success.SucDownloadFilmBean;
import cn.com.quanefen.tomato.model.events.ClearFilmCoverCacheEvent;
import cn.com.quanefen.tomato.model.events.DownloadFilmDataEndEvent;
import cn.com.quanefen.tomato.model.events.RefreshFilmDraftEvent;
import cn.com.quanefen.tomato.model.events.RefreshFilmEvent;
import cn.com.quanefen.tomato.task.common.AsyncTaskDelegate;
import cn.com.quanefen.tomato.task.common.AsyncTaskResult;
import cn.com.quanefen.tomato.utils.config.AppConstant;
import cn.com.quanefen.tomato.utils.device.PhoneInfo;
import cn.com.quanefen.tomato.utils.global.AppGlobal;
import cn.com.quanefen.tomato.utils.network.iss.httpclient.IssJsonToBean;
import cn.com.quanefen.tomato.utils.network.iss.httpclient.IssRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.DiscCacheUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class DownloadFilm extends AsyncTask<String, Void, AsyncTaskResult<Boolean>> {
	/**
	 * Returned unchanged as the task's result; nothing here alters it.
	 */
	private boolean needRefreshFilmList = false;
	private Context mContext;
	private AsyncTaskDelegate<Boolean> mDelegate;
	private SQLiteDatabase tomatoDB;
	public DownloadFilm(AsyncTaskDelegate<Boolean> delegate) {
		this.mDelegate = delegate;
	}

	@Override
	protected void onPreExecute() {
		mDelegate.willStart(this);
	}

	public void start(Context context, boolean needRefresh) {
		this.mContext = context;
		this.tomatoDB = TomatoDB.getDatabase(context);
		this.needRefreshFilmList = needRefresh;
		execute();
	}

	@Override
	protected AsyncTaskResult<Boolean> doInBackground(String... params) {
		downloadData();
		// The result carries only the flag from start, not whether anything was downloaded.
		return AsyncTaskResult.createNormalResult(needRefreshFilmList);
	}

	@Override
	protected void onPostExecute(AsyncTaskResult<Boolean> result) {
		if (result.isError()) {
			mDelegate.onFailed(DownloadFilm.this, result.getThrowable(), result.getErrorMsg());
		} else {
			mDelegate.onSuccess(DownloadFilm.this, result.getContent());
		}
	}

	private void downloadData() {
		/** 下载影片列表及大头针图片数据 */
		AppGlobal.IS_DOWNLOADING_FILM_DATA = true;
		IssRequest issRequest = new IssRequest();
		
		// Asks for changes after the film table's stored serverUpdateId, sending the app version,
		// user id, token and setup id; the reply is raw JSON.
		String phone_info_json = issRequest.downloadFilm(PhoneInfo.getAppVersion(mContext), 
				AppConstant.currentUserId, UserInfoUtils.getToken(mContext),
				String.valueOf(DBUtil.getSyncId(mContext, AppConstant.currentUserId, "film").serverUpdateId), 
				PhoneInfo.getSetupId(mContext));

		IssJsonToBean<SucDownloadFilmBean> filmResultJsonToBean = new IssJsonToBean<SucDownloadFilmBean>();
		SucDownloadFilmBean sucDownloadFilmBean = filmResultJsonToBean.parseToBean(phone_info_json, SucDownloadFilmBean.class);
		// Only result 1 with a non-empty film list stores anything. Any other reply skips straight
		// to clearing the flag and posting the end event.
		if (sucDownloadFilmBean != null && sucDownloadFilmBean.getResult() == 1) {
			if (sucDownloadFilmBean.getFilm() != null && sucDownloadFilmBean.getFilm().size() > 0) {
				ClearFilmCoverCacheEvent event = new ClearFilmCoverCacheEvent();
				for (int i = 0; i < sucDownloadFilmBean.getFilm().size(); i++) {
					FilmBean filmBeanObj = sucDownloadFilmBean.getFilm().get(i);
					// 处理data部分数据 为element做准备
					filmBeanObj.toFilmElementBean(mContext);
					
					// 通知清除该影片的封面缓存
					try {
						// One event object is reused, with its filmBean replaced for each film.
						// The empty catch keeps a failing subscriber from stopping the download.
						event.filmBean = filmBeanObj;
						EventBus.getDefault().post(event);
					} catch (Exception e) {}
					
					// 下载element 存储element表
					downloadFilmElement(filmBeanObj, sucDownloadFilmBean.errorElements);
				}
				// 存储影片数据
				downloadFilm(sucDownloadFilmBean.getFilm());
			}
		}
		AppGlobal.IS_DOWNLOADING_FILM_DATA = false; 
		EventBus.getDefault().post(new DownloadFilmDataEndEvent());
	}

	/**
	 * Writes every film in one transaction, so an exception on any film rolls back all of them,
	 * while the elements already saved stay.
	 */
	private void downloadFilm(ArrayList<FilmBean> list) {
		int i = 0;
		tomatoDB.beginTransaction();
		try
		{
			for(i = 0; i < list.size(); i++)
			{
				FilmBean tempFilmBean = list.get(i);
				
				FilmBean localFilm = DBUtil.getFilmByFilmId(mContext, tempFilmBean.filmId);
				// When the server's buildStatus is ahead of the local one, the film's cover is
				// removed from the image loader's disc cache so it is not shown from cache. For
				// example, local 1 and server 2 clears it.
				if (localFilm != null && tempFilmBean.buildStatus > localFilm.buildStatus) {
					String photo_server_url = "http://bj.bcebos.com/v1/app-storage/" + AppConstant.currentUserId + 
							"/filmElement/" + tempFilmBean.filmId + ".jpg";
					DiscCacheUtil.removeFromCache(photo_server_url, ImageLoader.getInstance().getDiscCache());
				}
				
				tempFilmBean.isFinished = 1;
				// needReupload mapping: 100 gives buildStatus -1 and isFinished 0; 110 gives -2
				// and 0; any other positive value such as 5 keeps the server buildStatus with
				// isFinished 1 and stores localUpdateId 1; zero or negative stores 0.
				int localUpdate = 0;
				// 100 / 110: 需要重新上传, 其他正数: 标记本地更新
                if (tempFilmBean.needReupload == 100) {
                    tempFilmBean.buildStatus = -1;
                    tempFilmBean.isFinished = 0;
                } else if (tempFilmBean.needReupload == 110) {
                    tempFilmBean.buildStatus = -2;
                    tempFilmBean.isFinished = 0;
                } else if (tempFilmBean.needReupload > 0) {
                    localUpdate = 1;
                }
                
                // Null or empty text becomes an empty string before binding.
                tempFilmBean.buildProgress = !TextUtils.isEmpty(tempFilmBean.buildProgress) ? tempFilmBean.buildProgress : "";
                tempFilmBean.addTime = !TextUtils.isEmpty(tempFilmBean.addTime) ? tempFilmBean.addTime : "";
                
				// A local film with a nonzero localUpdateId holds changes not yet sent, so the
				// server row and its sync point are skipped.
				if (localFilm == null || localFilm.localUpdateId == 0) {
					String sql = "REPLACE into film (filmId,userId,filmElementJson,filmName,filmMakeTime,filmLength,hasSongWord,filmTemplateId,filmMusicId,playCountApp,playCount,playSpeed,filmActor,filmDirector,buildStatus,buildProgress,isDeleted,addTime,localUpdateId,parentFilmId,filmTemplateUse, purchStatus, isFinished)";

					sql += " values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
					tomatoDB.execSQL(sql, new Object[] {
							String.valueOf(tempFilmBean.filmId), String.valueOf(tempFilmBean.userId), tempFilmBean.filmElementJson, tempFilmBean.filmName,
							String.valueOf(tempFilmBean.filmMakeTime), String.valueOf(tempFilmBean.filmLength), String.valueOf(tempFilmBean.hasSongWord),
							String.valueOf(tempFilmBean.filmTemplateId), String.valueOf(tempFilmBean.filmMusicId), String.valueOf(tempFilmBean.playCountApp),
							String.valueOf(tempFilmBean.playCount), String.valueOf(tempFilmBean.playSpeed), tempFilmBean.filmActor, tempFilmBean.filmDirector, String.valueOf(tempFilmBean.buildStatus),
							tempFilmBean.buildProgress, String.valueOf(tempFilmBean.isDeleted), tempFilmBean.addTime, String.valueOf(localUpdate), String.valueOf(tempFilmBean.parentFilmId),
							String.valueOf(tempFilmBean.filmTemplateUse), String.valueOf(tempFilmBean.purchStatus), String.valueOf(tempFilmBean.isFinished) });
					if (localFilm != null) { // the REPLACE drops the row: a film saved to the device stays saved
						tomatoDB.execSQL("UPDATE film SET isDownload = ? WHERE filmId = ?", new Object[] { localFilm.isDownload, tempFilmBean.filmId });
					}
					
					// Stores this film's serverUpdateId as the film sync point, the value
					// DBUtil.getSyncId supplies to the next download request.
					sql = "REPLACE into syncId (userId, tableName, serverUpdateId) values(?, 'film', ?)";
					tomatoDB.execSQL(sql, new Object[] { String.valueOf(tempFilmBean.userId), tempFilmBean.serverUpdateId });
				}
			}
			// i is above zero only when the list had films; without setTransactionSuccessful,
			// endTransaction discards the writes. The refresh events go out only in that case, and
			// the draft event asks receivers to clear their timer task.
			if(i > 0) {
				tomatoDB.setTransactionSuccessful();
				EventBus.getDefault().post(new RefreshFilmEvent());
				
				RefreshFilmDraftEvent event = new RefreshFilmDraftEvent();
				event.needClearTimerTask = true;
				EventBus.getDefault().post(event);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			tomatoDB.endTransaction();
		}
	}

	/**
	 * Saves one film's non-text elements in its own transaction. A failure rolls back only this
	 * film's elements, and downloadData carries on with the next film.
	 */
	private void downloadFilmElement(FilmBean filmBeanObj, ArrayList<ErrorElementBean> errorElementBeans) {
		ArrayList<FilmElementBean> filmElementBeans = filmBeanObj.filmElementBeans;
		int i = 0;
		tomatoDB.beginTransaction();
		try
		{	
			for(i = 0; i < filmElementBeans.size(); i++)
			{
				FilmElementBean tempFilmElementBean = filmElementBeans.get(i);
				// Elements are stored under the current user, whatever the bean held.
				tempFilmElementBean.userId = AppConstant.currentUserId;
				// 文字element不用存
				if(!tempFilmElementBean.mediaType.equals("text"))
				{
					// The first error entry with the same filmElementId sets needReupload;
					// unmatched elements keep the value they already had.
					if (errorElementBeans != null) {
						for (int j = 0; j < errorElementBeans.size(); j++) {
							ErrorElementBean errorElementBean = errorElementBeans.get(j);
							if(errorElementBean.filmElementId.equals(tempFilmElementBean.filmElementId)) {
								tempFilmElementBean.needReupload = errorElementBean.needReupload;
								break;
							}
						}
					}
					
					String film_element_file_size = "";
					if(!TextUtils.isEmpty(tempFilmElementBean.filmElementFileSize))
					{
						film_element_file_size = tempFilmElementBean.filmElementFileSize;
					}
					
					String media_take_time = "";
					if(!TextUtils.isEmpty(tempFilmElementBean.mediaTakeTime))
					{
						media_take_time = tempFilmElementBean.mediaTakeTime;
					}
					
					String media_original_file = "";
					if(!TextUtils.isEmpty(tempFilmElementBean.mediaOriginalFile))
					{
						media_original_file = tempFilmElementBean.mediaOriginalFile;
					}
					
					// isUpload comes from needReupload: 100 gives -1, and any other positive value
					// such as 3 gives 0; both drop mediaOriginalFile. Zero or negative gives 1 and
					// keeps the file.
					int isUpload = 1;
					if (tempFilmElementBean.needReupload == 100) {
                        media_original_file = "";
                        isUpload = -1;
                    } else if (tempFilmElementBean.needReupload > 0) {
                        media_original_file = "";
                        isUpload = 0;
                    }
					
					String sql = "REPLACE into filmElement (filmElementId, mediaTakeTime, userId, mediaType,mediaWidth,mediaHeight,mediaLength, mediaOriginalFile, isUpload, filmElementFileSize)";
					sql += " values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
					tomatoDB.execSQL(sql, new Object[] {
							String.valueOf(tempFilmElementBean.filmElementId), media_take_time, String.valueOf(tempFilmElementBean.userId), tempFilmElementBean.mediaType,
							String.valueOf(tempFilmElementBean.mediaWidth), String.valueOf(tempFilmElementBean.mediaHeight), String.valueOf(tempFilmElementBean.mediaLength),
							media_original_file, String.valueOf(isUpload), film_element_file_size });
					
					// As in the film pass, the element sync point is rewritten for each saved
					// element.
					sql = "REPLACE into syncId (userId, tableName, serverUpdateId) values(?, 'filmElement', ?)";
					tomatoDB.execSQL(sql, new Object[] { String.valueOf(AppConstant.currentUserId), tempFilmElementBean.serverUpdateId });
				}
				
			}
			tomatoDB.setTransactionSuccessful();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			tomatoDB.endTransaction();
		}
	}
}
