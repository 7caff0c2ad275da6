/*
 * Requests partner information for a user and a film on a background thread and delivers the
 * parsed SucGetPartnerInfoBean to the delegate. start records the context, user id and film id and
 * then calls execute. doInBackground builds the request from those fields, so the task must be
 * launched through start.
 */
package cn.com.quanefen.tomato.task.api;

import android.content.Context;
import android.os.AsyncTask;

import cn.com.quanefen.tomato.model.bean.success.SucGetPartnerInfoBean;
import cn.com.quanefen.tomato.task.common.AsyncTaskDelegate;
import cn.com.quanefen.tomato.task.common.AsyncTaskResult;
import cn.com.quanefen.tomato.utils.device.PhoneInfo;
import cn.com.quanefen.tomato.utils.network.iss.httpclient.IssJsonToBean;
import cn.com.quanefen.tomato.utils.network.iss.httpclient.IssRequest;

/**
 * 获取伙伴信息的接口
 * 
 */
public class GetPartnerInfo extends AsyncTask<String, Void, AsyncTaskResult<SucGetPartnerInfoBean>> {

	private Context mContext;
	private SucGetPartnerInfoBean mGetPartnerInfoBean;
	private AsyncTaskDelegate<SucGetPartnerInfoBean> mDelegate;
	private String currentUserId;
	private String filmId;

	public GetPartnerInfo(AsyncTaskDelegate<SucGetPartnerInfoBean> delegate) {
		this.mDelegate = delegate;
	}

	@Override
	protected void onPreExecute() {
		mDelegate.willStart(this);
	}

	public void start(Context context, String userId, String filmId) {
		mContext = context;
		currentUserId = userId;
		this.filmId = filmId;
		this.execute();
	}

	/**
	 * The request's third argument is sent as an empty string. The bean is wrapped as a normal
	 * result with no check of its contents, so the delegate must validate what it receives.
	 */
	protected AsyncTaskResult<SucGetPartnerInfoBean> doInBackground(String... params) {
		String response = new IssRequest().getPartnerInfo(
				PhoneInfo.getAppVersion(mContext),
				currentUserId,
				"",
				filmId);
		mGetPartnerInfoBean = new IssJsonToBean<SucGetPartnerInfoBean>()
				.parseToBean(response, SucGetPartnerInfoBean.class);
		return AsyncTaskResult.createNormalResult(mGetPartnerInfoBean);
	}

	@Override
	protected void onPostExecute(AsyncTaskResult<SucGetPartnerInfoBean> result) {
		if (result.isError()) {
			mDelegate.onFailed(this, result.getThrowable(),
					result.getErrorMsg());
		} else {
			mDelegate.onSuccess(this, result.getContent());
		}
	}
}
