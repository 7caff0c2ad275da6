/*
 * Downloads film templates and template types changed since the last sync and stores them in the
 * local SQLite database on a background thread. start stores the context, opens the database and
 * records whether the caller wants "refresh" as its success content, then runs the task.
 * downloadData sends the two stored serverUpdateId cursors and writes any non-empty lists, types
 * first, each list in its own transaction. Each writer stores the newest serverUpdateId back into
 * syncId under the literal "userId" key, which is the key downloadData reads.
 */
package cn.com.quanefen.tomato.task.api;

import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import cn.com.quanefen.tomato.database.sp.UserInfoUtils;
import cn.com.quanefen.tomato.database.sqlite.DBUtil;
import cn.com.quanefen.tomato.database.sqlite.TomatoDB;
import cn.com.quanefen.tomato.model.bean.FilmTemplateBean;
import cn.com.quanefen.tomato.model.bean.FilmTemplateTypeBean;
import cn.com.quanefen.tomato.model.bean.success.SucDownloadFilmTemplateBean;
import cn.com.quanefen.tomato.task.common.AsyncTaskDelegate;
import cn.com.quanefen.tomato.task.common.AsyncTaskResult;
import cn.com.quanefen.tomato.utils.config.AppConstant;
import cn.com.quanefen.tomato.utils.device.PhoneInfo;
import cn.com.quanefen.tomato.utils.network.iss.httpclient.IssJsonToBean;
import cn.com.quanefen.tomato.utils.network.iss.httpclient.IssRequest;

import java.util.ArrayList;

public class DownloadFilmTemplate extends
		AsyncTask<String, Void, AsyncTaskResult<String>> {
	private AsyncTaskDelegate<String> mDelegate;
	private Context mContext;
	private SQLiteDatabase tomatoDB;

	/**
	 * Only changes the success content, "refresh" or an empty string; the download itself is the
	 * same either way.
	 */
	private boolean needRefreshList = false;

	public DownloadFilmTemplate(AsyncTaskDelegate<String> delegate) {
		mDelegate = delegate;
	}

	@Override
	protected void onPreExecute() {
		mDelegate.willStart(this);
	}

	/**
	 * Must run before execute, because the writer methods use tomatoDB and mContext set here.
	 */
	public void start(Context aContext, boolean anNeedRefreshList) {
		mContext = aContext;
		tomatoDB = TomatoDB.getDatabase(mContext);
		needRefreshList = anNeedRefreshList;
		execute();
	}

	@Override
	protected AsyncTaskResult<String> doInBackground(String... params) {
		// downloadData reports no failure, so the task always produces a normal result here.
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
		String result = mIssRequest.downloadFilmTemplate(
				PhoneInfo.getAppVersion(mContext),
				AppConstant.currentUserId,
				UserInfoUtils.getToken(mContext),
				String.valueOf(DBUtil.getSyncId(mContext, "userId",
						"filmTemplate").serverUpdateId),
				String.valueOf(DBUtil.getSyncId(mContext, "userId",
						"filmTemplateType").serverUpdateId),
				PhoneInfo.getSetupId(mContext));
		IssJsonToBean<SucDownloadFilmTemplateBean> mIssJsonToBean = new IssJsonToBean<SucDownloadFilmTemplateBean>();
		SucDownloadFilmTemplateBean bean = mIssJsonToBean.parseToBean(result,
				SucDownloadFilmTemplateBean.class);
		// Types are written before templates. A failure while writing types rolls back only that
		// list, and templates are still attempted.
		if (bean != null && bean.getResult() == 1) {
			if (null != bean.getFilmTemplateType()
					&& bean.getFilmTemplateType().size() > 0) {
				downloadFilmTemplateType(bean.getFilmTemplateType());
			}
			if (null != bean.getFilmTemplate()
					&& bean.getFilmTemplate().size() > 0) {
				downloadFilmTemplate(bean.getFilmTemplate());
			}
		}
	}

	/**
	 * Adds each template through DBUtil and advances the filmTemplate cursor per item, so the last
	 * item's serverUpdateId remains after the loop.
	 */
	private void downloadFilmTemplate(
			ArrayList<FilmTemplateBean> tempFilmTemplateBean) {
		tomatoDB.beginTransaction();
		try {
			int i = 0;
			for (i = 0; i < tempFilmTemplateBean.size(); i++) {
				FilmTemplateBean tempFilmTemplateBean1 = tempFilmTemplateBean
						.get(i);
				DBUtil.addFilmTemplate(mContext, tempFilmTemplateBean1);
				String sql = "REPLACE into syncId (userId, tableName, serverUpdateId) values('userId', 'filmTemplate',"
						+ tempFilmTemplateBean1.serverUpdateId + ")";
				tomatoDB.execSQL(sql);
			}
			// The list is non-empty when called, so a loop that finishes always commits. An
			// exception skips this, and endTransaction rolls back the whole batch.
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
	 * Builds each REPLACE by hand; every value goes through sqlEscapeString, including numeric
	 * fields converted with String.valueOf.
	 */
	private void downloadFilmTemplateType(
			ArrayList<FilmTemplateTypeBean> tempFilmTemplateTypeBean) {
		tomatoDB.beginTransaction();
		try {
			String sql;
			int i = 0;
			for (i = 0; i < tempFilmTemplateTypeBean.size(); i++) {
				FilmTemplateTypeBean tempFilmTemplateTypeBean1 = tempFilmTemplateTypeBean
						.get(i);
				sql = "REPLACE into filmTemplateType (filmTemplateTypeId, filmTemplateTypeName, orderBy, isDeleted,filmTemplateOrderBy, filmTemplateUse)";
				sql = sql
						+ " values("
						+ DatabaseUtils.sqlEscapeString(String.valueOf(tempFilmTemplateTypeBean1.filmTemplateTypeId))
						+ ", "
						+ DatabaseUtils.sqlEscapeString(tempFilmTemplateTypeBean1.filmTemplateTypeName)
						+ ", " + DatabaseUtils.sqlEscapeString(String.valueOf(tempFilmTemplateTypeBean1.orderBy)) + ", "
						+ DatabaseUtils.sqlEscapeString(String.valueOf(tempFilmTemplateTypeBean1.isDeleted)) + ", "
						+ DatabaseUtils.sqlEscapeString(String.valueOf(tempFilmTemplateTypeBean1.filmTemplateOrderBy)) + ", "
						+ DatabaseUtils.sqlEscapeString(String.valueOf(tempFilmTemplateTypeBean1.filmTemplateUse)) + ")";
				tomatoDB.execSQL(sql);
				// Moves the type cursor forward in the same transaction as the row, so a rollback
				// also undoes the cursor and the same batch is requested again next time.
				sql = "REPLACE into syncId (userId, tableName, serverUpdateId) values('userId', 'filmTemplateType', "
						+ tempFilmTemplateTypeBean1.serverUpdateId + ")";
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
