/*
 * Pulls film music data changed on the server since the last sync and writes it into the local
 * SQLite database on a background thread. The caller must invoke start, which stores the context,
 * opens the database and runs the task. doInBackground runs downloadData, which sends one stored
 * serverUpdateId per table as a sync cursor. It then passes each non-empty list from the parsed
 * response to a per-table writer, and each writer records the newest serverUpdateId back into
 * syncId. The delegate is told the task is starting before it runs and gets the result on the UI
 * thread afterwards.
 */
package cn.com.quanefen.tomato.task.api;

import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import cn.com.quanefen.tomato.database.sp.UserInfoUtils;
import cn.com.quanefen.tomato.database.sqlite.DBUtil;
import cn.com.quanefen.tomato.database.sqlite.TomatoDB;
import cn.com.quanefen.tomato.model.bean.FilmMusicBean;
import cn.com.quanefen.tomato.model.bean.FilmMusicBySearchBean;
import cn.com.quanefen.tomato.model.bean.FilmMusicClassBean;
import cn.com.quanefen.tomato.model.bean.FilmTemplateMusicClassBean;
import cn.com.quanefen.tomato.model.bean.success.SucDownloadFilmMusicBean;
import cn.com.quanefen.tomato.task.common.AsyncTaskDelegate;
import cn.com.quanefen.tomato.task.common.AsyncTaskResult;
import cn.com.quanefen.tomato.utils.config.AppConstant;
import cn.com.quanefen.tomato.utils.device.PhoneInfo;
import cn.com.quanefen.tomato.utils.network.iss.httpclient.IssJsonToBean;
import cn.com.quanefen.tomato.utils.network.iss.httpclient.IssRequest;

import java.util.ArrayList;

public class DownloadFilmMusic extends
		AsyncTask<String, Void, AsyncTaskResult<String>> {
	private AsyncTaskDelegate<String> mDelegate;
	private Context mContext;
	/**
	 * Set in start rather than in the constructor, so the writer methods fail if execute is
	 * reached without start.
	 */
	private SQLiteDatabase tomatoDB;

	/**
	 * Decides only the content handed to onSuccess: "refresh" when true, an empty string when
	 * false. It does not change which data is downloaded.
	 */
	private boolean needRefreshList = false;

	public DownloadFilmMusic(AsyncTaskDelegate<String> delegate) {
		mDelegate = delegate;
	}

	@Override
	protected void onPreExecute() {
		mDelegate.willStart(this);
	}

	/**
	 * Must be called instead of a bare execute(), because this is where mContext and tomatoDB are
	 * filled in. Like any AsyncTask, an instance can run only once.
	 */
	public void start(Context aContext, boolean anNeedRefreshList) {
		mContext = aContext;
		tomatoDB = TomatoDB.getDatabase(mContext);
		needRefreshList = anNeedRefreshList;
		execute();
	}

	@Override
	protected AsyncTaskResult<String> doInBackground(String... params) {
		downloadData();
		AsyncTaskResult<String> result = null;
		if (needRefreshList) {
			result = AsyncTaskResult.createNormalResult("refresh");
		} else {
			result = AsyncTaskResult.createNormalResult("");
		}
		return result;
	}

	@Override
	protected void onPostExecute(AsyncTaskResult<String> result) {
		if (result.isError()) {
			mDelegate.onFailed(this, result.getThrowable(),
					result.getErrorMsg());
		} else {
			mDelegate.onSuccess(this, result.getContent());
		}
	}

	private void downloadData() {
		IssRequest mIssRequest = new IssRequest();
		// Each sync cursor is read from the syncId table under the same key and table name that
		// the matching writer later stores. For example, filmMusicClass uses the literal "userId"
		// key both here and in downloadFilmMusicClass, while the other three use
		// AppConstant.currentUserId.
		String result = mIssRequest.downloadFilmMusic(
				PhoneInfo.getAppVersion(mContext),
				AppConstant.currentUserId,
				UserInfoUtils.getToken(mContext),
				String.valueOf(DBUtil.getSyncId(mContext, "userId",
						"filmMusicClass").serverUpdateId), String
						.valueOf(DBUtil.getSyncId(mContext,
								AppConstant.currentUserId, "filmMusic").serverUpdateId),
				String.valueOf(DBUtil.getSyncId(mContext,
						AppConstant.currentUserId, "filmTemplateMusicClass").serverUpdateId),
				String.valueOf(DBUtil.getSyncId(mContext,
						AppConstant.currentUserId, "filmMusicBySearch").serverUpdateId),
				PhoneInfo.getSetupId(mContext));
		IssJsonToBean<SucDownloadFilmMusicBean> mIssJsonToBean = new IssJsonToBean<SucDownloadFilmMusicBean>();
		SucDownloadFilmMusicBean bean = mIssJsonToBean.parseToBean(result,
				SucDownloadFilmMusicBean.class);
		// A result value of 1 is the only case in which anything is written. Any other value, or a
		// response that cannot be parsed into a bean, leaves the database and the cursors
		// unchanged.
		if (bean != null && bean.getResult() == 1) {
			// The four tables are written in a fixed order, each in its own transaction. A failure
			// in one list rolls back only that list, and the lists after it are still written.
			if (null != bean.getFilmMusicClass()
					&& bean.getFilmMusicClass().size() > 0) {
				downloadFilmMusicClass(bean.getFilmMusicClass());
			}
			if (null != bean.getFilmMusic() && bean.getFilmMusic().size() > 0) {
				downloadFilmMusic(bean.getFilmMusic());
			}
			if (null != bean.getFilmTemplateMusicClass()
					&& bean.getFilmTemplateMusicClass().size() > 0) {
				downloadFilmTemplateMusicClass(bean.getFilmTemplateMusicClass());
			}
			if (null != bean.getFilmMusicBySearch()
					&& bean.getFilmMusicBySearch().size() > 0) {
				downloadFilmMusicBySearch(bean.getFilmMusicBySearch());
			}
		}
	}

	/**
	 * Adds every item through DBUtil and advances the filmMusic sync cursor for the current user,
	 * all inside one transaction on tomatoDB.
	 */
	private void downloadFilmMusic(ArrayList<FilmMusicBean> tempFilmMusicBean) {
		tomatoDB.beginTransaction();
		try {
			int i = 0;
			for (i = 0; i < tempFilmMusicBean.size(); i++) {
				FilmMusicBean tempFilmMusicBean1 = tempFilmMusicBean.get(i);
				DBUtil.addFilmMusic(mContext, tempFilmMusicBean1);
				// The cursor is written once per item, so after the loop it holds the
				// serverUpdateId of the last item in the list.
				String sql = "REPLACE into syncId (userId, tableName, serverUpdateId) values("
						+ DatabaseUtils.sqlEscapeString(String.valueOf(AppConstant.currentUserId))
						+ ", 'filmMusic', "
						+ tempFilmMusicBean1.serverUpdateId
						+ ")";
				tomatoDB.execSQL(sql);
			}
			// The callers pass only non-empty lists, so i is above zero whenever the loop
			// completes. With 3 items, i ends at 3 and the batch commits.
			if (i > 0) {
				tomatoDB.setTransactionSuccessful();
			}
		} catch (Exception e) {
			// An exception skips setTransactionSuccessful, so endTransaction rolls back the whole
			// batch. If item 2 of 3 throws, no row and no cursor from that list is kept.
			e.printStackTrace();
		} finally {
			tomatoDB.endTransaction();
		}
	}

	/**
	 * Writes classes with inline SQL instead of a DBUtil helper. Text values go through
	 * sqlEscapeString, and the cursor is stored under the literal "userId" key that downloadData
	 * reads.
	 */
	private void downloadFilmMusicClass(
			ArrayList<FilmMusicClassBean> tempFilmMusicClassBean) {
		tomatoDB.beginTransaction();
		try {
			int i = 0;
			for (i = 0; i < tempFilmMusicClassBean.size(); i++) {
				FilmMusicClassBean tempFilmMusicClassBean1 = tempFilmMusicClassBean
						.get(i);
				String sql = "REPLACE into filmMusicClass (filmMusicClassId, filmMusicClassName, orderBy, isDeleted)";
				sql = sql + " values("
						+ DatabaseUtils.sqlEscapeString(String.valueOf(tempFilmMusicClassBean1.filmMusicClassId)) + ", "
						+ DatabaseUtils.sqlEscapeString(tempFilmMusicClassBean1.filmMusicClassName)
						+ ", " + DatabaseUtils.sqlEscapeString(String.valueOf(tempFilmMusicClassBean1.orderBy)) + ", "
						+ DatabaseUtils.sqlEscapeString(String.valueOf(tempFilmMusicClassBean1.isDeleted)) + ")";
				tomatoDB.execSQL(sql);
				sql = "REPLACE into syncId (userId, tableName, serverUpdateId) values('userId', 'filmMusicClass', "
						+ tempFilmMusicClassBean1.serverUpdateId + ")";
				tomatoDB.execSQL(sql);
			}
			if (i > 0) {
				tomatoDB.setTransactionSuccessful();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			tomatoDB.endTransaction();
		}
	}

	/**
	 * Same pattern as downloadFilmMusic, for template music classes keyed by the current user.
	 */
	private void downloadFilmTemplateMusicClass(
			ArrayList<FilmTemplateMusicClassBean> tempFilmTemplateMusicClassBean) {
		tomatoDB.beginTransaction();
		try {
			int i = 0;
			for (i = 0; i < tempFilmTemplateMusicClassBean.size(); i++) {
				FilmTemplateMusicClassBean tempFilmTemplateMusicClassBean1 = tempFilmTemplateMusicClassBean
						.get(i);
				DBUtil.addFilmTemplateMusicClass(mContext, tempFilmTemplateMusicClassBean1);
				String sql = "REPLACE into syncId (userId, tableName, serverUpdateId) values("
						+ DatabaseUtils.sqlEscapeString(String.valueOf(AppConstant.currentUserId))
						+ ", 'filmTemplateMusicClass', "
						+ tempFilmTemplateMusicClassBean1.serverUpdateId
						+ ")";
				tomatoDB.execSQL(sql);
			}
			if (i > 0) {
				tomatoDB.setTransactionSuccessful();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			tomatoDB.endTransaction();
		}
	}

	/**
	 * Same pattern again, for search-result music keyed by the current user.
	 */
	private void downloadFilmMusicBySearch(
			ArrayList<FilmMusicBySearchBean> tempFilmMusicBySearchBean) {
		tomatoDB.beginTransaction();
		try {
			int i = 0;
			for (i = 0; i < tempFilmMusicBySearchBean.size(); i++) {
				FilmMusicBySearchBean tempFilmMusicBySearchBean1 = tempFilmMusicBySearchBean
						.get(i);
				DBUtil.addFilmMusicBySearch(mContext,
						tempFilmMusicBySearchBean1);
				String sql = "REPLACE into syncId (userId, tableName, serverUpdateId) values("
						+ DatabaseUtils.sqlEscapeString(String.valueOf(AppConstant.currentUserId))
						+ ", 'filmMusicBySearch', "
						+ tempFilmMusicBySearchBean1.serverUpdateId
						+ ")";
				tomatoDB.execSQL(sql);
			}
			if (i > 0) {
				tomatoDB.setTransactionSuccessful();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			tomatoDB.endTransaction();
		}
	}

}
