/*
 * Asks the forum service for the current user's unread notice count and reports it to the
 * delegate. It posts the stored user id as the form field userid. doInBackground trims the
 * response body to its outermost braces. parseJson then checks the required fields and leaves the
 * count in mNewNoticeCount, which becomes the normal result. A parse failure becomes an error
 * result instead.
 */
package cn.com.quanefen.tomato.task.api;

import android.content.Context;
import android.os.AsyncTask;

import cn.com.quanefen.tomato.database.sp.UserInfoUtils;
import cn.com.quanefen.tomato.task.common.AsyncTaskDelegate;
import cn.com.quanefen.tomato.task.common.AsyncTaskResult;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class GetBBSUnreadNoticeCount extends
		AsyncTask<String, Void, AsyncTaskResult<String>> {

	private Context mContext;
	private AsyncTaskDelegate<String> mDelegate;
	/**
	 * Set only by parseJson, and it keeps its earlier value when the body is empty or missing.
	 */
	private String mNewNoticeCount;
	

	public GetBBSUnreadNoticeCount(AsyncTaskDelegate<String> delegate) {
		this.mDelegate = delegate;
	}

	@Override
	protected void onPreExecute() {
		mDelegate.willStart(this);
	}

	public void start(Context context) {
		mContext = context;
		this.execute();
	}

	protected AsyncTaskResult<String> doInBackground(String... params) {
		String strJson = null;
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("userid", UserInfoUtils.getUserId(mContext)));
		HttpEntity formEntity = null;
		try {
			formEntity = new UrlEncodedFormEntity(list);
			HttpPost httpPost = new HttpPost(
					"http://bbs.example/bbs/appmessage.php");
			httpPost.setEntity(formEntity);
			HttpClient httpClient = new DefaultHttpClient();
			HttpResponse response = httpClient.execute(httpPost);
			if (response.getStatusLine().getStatusCode() == 200) {
				HttpEntity entity = response.getEntity();
				strJson = EntityUtils.toString(entity);
				// Drops any text around the JSON, so x{"count":"3"}y is cut down to its braces
				// part. If the body has no braces, substring throws and the exception is
				// swallowed. The untrimmed body then goes to parseJson.
				int begin = strJson.indexOf("{");
				int end = strJson.lastIndexOf("}");
				strJson = strJson.substring(begin, end + 1);
			}
		} catch (Exception e) {
			
		}
		String result = parseJson(strJson);
		if (result != null) {
			return AsyncTaskResult.createNormalResult(mNewNoticeCount);
		} else {
			return AsyncTaskResult.createErrorResult(result, null);
		}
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

	/**
	 * Null or empty input counts as success and leaves mNewNoticeCount unchanged. A non-200 reply
	 * therefore gives a normal result carrying the earlier count, which is null on a fresh task. A
	 * missing result, count or userId makes the getter throw, which clears the count and returns
	 * null.
	 */
	private String parseJson(String strJson) {
		if (strJson != null && !strJson.equals("")) {
			try {
				JSONObject jsonObj = new JSONObject(strJson);
				// 校验必需字段是否存在
				jsonObj.getInt("result");
				String count = jsonObj.getString("count");
				jsonObj.getString("userId"); 
				mNewNoticeCount = count;
				return "OK";
			} catch (Exception e) {
				mNewNoticeCount = null;
				return null;
			}
		} else {
			return "OK";
		}

	}
}
