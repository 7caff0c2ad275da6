/*
 * Fetches film play counts from the server in the background and writes each one into the local
 * database through DBUtil. The caller runs it through start, which stores the context. No sync
 * cursor is sent, and the delegate always receives "OK" when the task finishes.
 */
package cn.com.quanefen.tomato.task.api;

import android.content.Context;
import android.os.AsyncTask;

import cn.com.quanefen.tomato.database.sp.UserInfoUtils;
import cn.com.quanefen.tomato.database.sqlite.DBUtil;
import cn.com.quanefen.tomato.model.bean.FilmPlayCountBean;
import cn.com.quanefen.tomato.model.bean.success.SucDownloadFilmPlayCountBean;
import cn.com.quanefen.tomato.task.common.AsyncTaskDelegate;
import cn.com.quanefen.tomato.task.common.AsyncTaskResult;
import cn.com.quanefen.tomato.utils.config.AppConstant;
import cn.com.quanefen.tomato.utils.device.PhoneInfo;
import cn.com.quanefen.tomato.utils.network.iss.httpclient.IssJsonToBean;
import cn.com.quanefen.tomato.utils.network.iss.httpclient.IssRequest;

import java.util.ArrayList;

public class DownloadFilmPlayCount extends
		AsyncTask<String, Void, AsyncTaskResult<String>> {
	private AsyncTaskDelegate<String> mDelegate;
	private Context mContext;

	public DownloadFilmPlayCount(AsyncTaskDelegate<String> delegate) {
		mDelegate = delegate;
	}

	@Override
	protected void onPreExecute() {
		mDelegate.willStart(this);
	}

	/**
	 * Stores the context used by the request and the database helper; call this rather than
	 * execute() directly.
	 */
	public void start(Context aContext) {
		mContext = aContext;
		execute();
	}

	@Override
	protected AsyncTaskResult<String> doInBackground(String... params) {
		downloadData();
		// "OK" is returned whether or not the request or parsing succeeded, because downloadData
		// reports nothing back.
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
		IssRequest mIssRequest = new IssRequest();
		String result = mIssRequest.downloadFilmPlayCount(
				PhoneInfo.getAppVersion(mContext),
				AppConstant.currentUserId,
				UserInfoUtils.getToken(mContext),
				PhoneInfo.getSetupId(mContext));
		IssJsonToBean<SucDownloadFilmPlayCountBean> mIssJsonToBean = new IssJsonToBean<SucDownloadFilmPlayCountBean>();
		SucDownloadFilmPlayCountBean bean = mIssJsonToBean.parseToBean(result,
				SucDownloadFilmPlayCountBean.class);
		// Only a result of 1 with a non-empty list leads to any update.
		if (bean != null && bean.getResult() == 1) {
			if (null != bean.getFilmPlayCountBean()
					&& bean.getFilmPlayCountBean().size() > 0) {
				downloadFilmPlayCountBean(bean.getFilmPlayCountBean());
			}
		}
	}

	/**
	 * Updates are made one by one with no surrounding transaction. An exception stops the loop,
	 * but the counts already written for earlier films are kept.
	 */
	private void downloadFilmPlayCountBean(
			ArrayList<FilmPlayCountBean> filmPlayCount) {
		try {
			for (int i = 0; i < filmPlayCount.size(); i++) {
				FilmPlayCountBean tempFilmPlayCountBean = filmPlayCount
						.get(i);
				// The play count is passed as a string, so a value of 42 is sent as "42".
				DBUtil.updateFilmPlayCount(mContext,
						tempFilmPlayCountBean.filmId,
						String.valueOf(tempFilmPlayCountBean.playCount));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
