/*
 * Looks up a film's finish time on a background thread and passes the parsed SucFilmFinishTimeBean
 * to the delegate. start stores the context and film id and then calls execute. doInBackground
 * reads both fields, so start is the required entry point.
 */
package cn.com.quanefen.tomato.task.api;

import android.content.Context;
import android.os.AsyncTask;

import cn.com.quanefen.tomato.model.bean.success.SucFilmFinishTimeBean;
import cn.com.quanefen.tomato.task.common.AsyncTaskDelegate;
import cn.com.quanefen.tomato.task.common.AsyncTaskResult;
import cn.com.quanefen.tomato.utils.device.PhoneInfo;
import cn.com.quanefen.tomato.utils.network.iss.httpclient.IssJsonToBean;
import cn.com.quanefen.tomato.utils.network.iss.httpclient.IssRequest;

/**
 * 获取影片完成时间
 */
public class GetFilmFinishTime extends AsyncTask<String, Void, AsyncTaskResult<SucFilmFinishTimeBean>> {

	private Context mContext;
	private SucFilmFinishTimeBean mSucFilmFinishTimeBean;
	private AsyncTaskDelegate<SucFilmFinishTimeBean> mDelegate;
	private String filmId;

	public GetFilmFinishTime(AsyncTaskDelegate<SucFilmFinishTimeBean> delegate) {
		this.mDelegate = delegate;
	}

	@Override
	protected void onPreExecute() {
		mDelegate.willStart(this);
	}

	public void start(Context context,String filmId) {
		mContext = context;
		this.filmId = filmId;
		this.execute();
	}

	/**
	 * The request's second argument is sent as an empty string. The parsed bean is returned as a
	 * normal result with no check of its contents, so the delegate must inspect what it receives.
	 */
	protected AsyncTaskResult<SucFilmFinishTimeBean> doInBackground(String... params) {
		// 下载数据
		String response = new IssRequest().getFilmFinishTime(
				PhoneInfo.getAppVersion(mContext),
				"",
				filmId);
		mSucFilmFinishTimeBean = new IssJsonToBean<SucFilmFinishTimeBean>()
				.parseToBean(response, SucFilmFinishTimeBean.class);
		return AsyncTaskResult.createNormalResult(mSucFilmFinishTimeBean);
	}

	@Override
	protected void onPostExecute(AsyncTaskResult<SucFilmFinishTimeBean> result) {
		if (result.isError()) {
			mDelegate.onFailed(this, result.getThrowable(),
					result.getErrorMsg());
		} else {
			mDelegate.onSuccess(this, result.getContent());
		}
	}
}
