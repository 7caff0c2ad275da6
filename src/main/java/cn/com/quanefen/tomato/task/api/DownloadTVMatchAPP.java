/*
 * Fetches TVMatchAPP records from the server on a background thread and stores them locally with
 * their sync position. start saves the context and opens the database before calling execute, so
 * it must be used instead of execute. doInBackground runs downloadData, which sends the last
 * stored serverUpdateId. When the reply has result 1 and a non-empty list, downloadData hands the
 * list to downloadTVMatchAPP. The delegate hears willStart before the work, then onSuccess or
 * onFailed afterwards on the UI thread.
 */
package cn.com.quanefen.tomato.task.api;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import cn.com.quanefen.tomato.database.sp.UserInfoUtils;
import cn.com.quanefen.tomato.database.sqlite.DBUtil;
import cn.com.quanefen.tomato.database.sqlite.TomatoDB;
import cn.com.quanefen.tomato.model.bean.TVMatchAPPBean;
import cn.com.quanefen.tomato.model.bean.success.SucDownloadTVMatchAPPBean;
import cn.com.quanefen.tomato.task.common.AsyncTaskDelegate;
import cn.com.quanefen.tomato.task.common.AsyncTaskResult;
import cn.com.quanefen.tomato.utils.config.AppConstant;
import cn.com.quanefen.tomato.utils.device.PhoneInfo;
import cn.com.quanefen.tomato.utils.network.iss.httpclient.IssJsonToBean;
import cn.com.quanefen.tomato.utils.network.iss.httpclient.IssRequest;

import java.util.ArrayList;

/**
 * 下载TVMatchAPP
 */
public class DownloadTVMatchAPP extends AsyncTask<String, Void, AsyncTaskResult<String>> {

	private Context mContext;
	private AsyncTaskDelegate<String> mDelegate;
	/**
	 * Opened in start; downloadTVMatchAPP runs its writes inside a transaction on this handle.
	 */
	private SQLiteDatabase tomatoDB;
	

	public DownloadTVMatchAPP(AsyncTaskDelegate<String> delegate) {
		this.mDelegate = delegate;
	}

	@Override
	protected void onPreExecute() {
		mDelegate.willStart(this);
	}

	public void start(Context context) {
		mContext = context;
		tomatoDB = TomatoDB.getDatabase(mContext);
		this.execute();
	}

	/**
	 * Returns a normal "OK" result whether or not any rows came back, so callers learn only that
	 * the attempt ended.
	 */
	protected AsyncTaskResult<String> doInBackground(String... params) {
		// 下载数据
		downloadData();
		return AsyncTaskResult.createNormalResult("OK");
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
		String response = new IssRequest().downloadTVMatchAPP(
				PhoneInfo.getAppVersion(mContext),
				AppConstant.currentUserId,
				UserInfoUtils.getToken(mContext),
				DBUtil.getSyncId(mContext, AppConstant.currentUserId,
						"TVMatchAPP").serverUpdateId + "",
						PhoneInfo.getSetupId(mContext));
		SucDownloadTVMatchAPPBean bean = new IssJsonToBean<SucDownloadTVMatchAPPBean>()
				.parseToBean(response, SucDownloadTVMatchAPPBean.class);
		if (null != bean && bean.getResult() == 1
				&& bean.getTVMatchAPP() != null
				&& bean.getTVMatchAPP().size() > 0) {
			downloadTVMatchAPP(bean.getTVMatchAPP());
		}
	}

	private void downloadTVMatchAPP(ArrayList<TVMatchAPPBean> TVMatchAPPBeans) {
		tomatoDB.beginTransaction();
		int i = 0;
		try {
			for (i = 0; i < TVMatchAPPBeans.size(); i++) {
				DBUtil.addTVMatchAPP(mContext, TVMatchAPPBeans.get(i));
				// The syncId write runs once per row, so the last row in list order sets the final
				// value: ids 4, 9, 7 are written in that order and end with 7.
				String sql = "REPLACE into syncId (userId, tableName, serverUpdateId) values(?, 'TVMatchAPP', ?)";
				tomatoDB.execSQL(sql, new Object[] { AppConstant.currentUserId,
						TVMatchAPPBeans.get(i).serverUpdateId });
			}
			// If an exception ends the loop early, this step is skipped and endTransaction rolls
			// back the writes made through tomatoDB.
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
