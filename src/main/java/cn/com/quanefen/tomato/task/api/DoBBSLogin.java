/*
 * Logs the current user into the forum on a background thread by posting the user id and a cid as
 * a form, then hands the resulting session cookies to the WebView. start stores the context and
 * cid and must be used to launch the task, because doInBackground reads both. After the request,
 * the final redirected address is saved in AppConstant.BBS_REDIRECT_URL. The HTTP status code, as
 * text, goes back to the delegate through onSuccess.
 */
package cn.com.quanefen.tomato.task.api;

import android.content.Context;
import android.os.AsyncTask;

import cn.com.quanefen.tomato.database.sp.UserInfoUtils;
import cn.com.quanefen.tomato.task.common.AsyncTaskDelegate;
import cn.com.quanefen.tomato.task.common.AsyncTaskResult;
import cn.com.quanefen.tomato.utils.config.AppConstant;
import cn.com.quanefen.tomato.utils.network.session.SessionSync;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

public class DoBBSLogin extends AsyncTask<String, Void, AsyncTaskResult<String>> {
    private Context mContext;
    private AsyncTaskDelegate<String> mDelegate;
    private String mCid = "0";

    /**
     * Status code of the response as a string such as "200", or null when any step of the request
     * fails.
     */
    private String mHttpStatus = null;

    public DoBBSLogin(AsyncTaskDelegate<String> delegate) {
		this.mDelegate = delegate;
	}

    @Override
    protected void onPreExecute() {
        mDelegate.willStart(this);
    }

	public void start(Context context, String cid) {
		this.mContext = context;
        this.mCid = cid;
		execute();
	}

    @Override
    protected AsyncTaskResult<String> doInBackground(String... params) {
        NameValuePair param1 = new BasicNameValuePair("userid", UserInfoUtils.getUserId(mContext));
        NameValuePair param2 = new BasicNameValuePair("cid", this.mCid);

        List<NameValuePair> param_list = new ArrayList<NameValuePair>();
        param_list.add(param1);
        param_list.add(param2);

        try {
            HttpEntity entity = new UrlEncodedFormEntity(param_list);

            HttpPost post = new HttpPost("http://www.forum-site.example/yunying/bbs/applogin.php");
            post.setEntity(entity);

            DefaultHttpClient client = new DefaultHttpClient();

			HttpContext localContext = new BasicHttpContext();
			// Passing a fresh context lets the client record the host and request it finally
			// reached after redirects, which are read back below.
			HttpResponse response = client.execute(post, localContext);

			// the final host and request after any redirects
			HttpHost host = (HttpHost) localContext.getAttribute("http.target_host");
			HttpUriRequest realRequest = (HttpUriRequest)localContext.getAttribute("http.request");

			AppConstant.BBS_REDIRECT_URL = host.toURI().toString() + realRequest.getURI().toASCIIString();
			mHttpStatus = response.getStatusLine().getStatusCode() + "";

			// Takes the domain of the first cookie. With no cookies, get(0) throws, and the catch
			// turns that into a null status.
			String domain_string = client.getCookieStore().getCookies().get(0).getDomain();
			SessionSync.httpClient2WebView(client, domain_string);
        } catch (Exception exception) {
			mHttpStatus = null;
        }
        // Always a normal result, so a failed login reaches onSuccess with null content rather
        // than onFailed.
        return AsyncTaskResult.createNormalResult(mHttpStatus);
    }

    @Override
    protected void onPostExecute(AsyncTaskResult<String> result) {
        if (result.isError()) {
            mDelegate.onFailed(DoBBSLogin.this, result.getThrowable(), result.getErrorMsg());
        } else {
            mDelegate.onSuccess(DoBBSLogin.this, result.getContent());
        }
    }

}
