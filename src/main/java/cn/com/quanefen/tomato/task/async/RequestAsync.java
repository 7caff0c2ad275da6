/*
 * Runs a BaseRequest1 on a background thread and adds shared UI handling when it is given a
 * TitleActivity: a progress dialog and an early abort if the application reports no network.
 * doInBackground passes the first map to request.request. onPostExecute hides the dialog and gives
 * the string result to request.requestCompleted on the UI thread.
 */
package cn.com.quanefen.tomato.task.async;

import android.os.AsyncTask;
import android.widget.Toast;

import cn.com.quanefen.tomato.R;
import cn.com.quanefen.tomato.task.async.request.BaseRequest1;
import cn.com.quanefen.tomato.ui.common.AppLication;
import cn.com.quanefen.tomato.ui.common.base.BaseActivity;
import cn.com.quanefen.tomato.ui.common.base.TitleActivity;

import java.util.Map;

/**
 * 这里指一下，就是因为几乎大部分的网络请求我们都做一些通用处理，比如显示加载框，
 * 比如检查网络等，那么如果我们在每个请求的地方都写一遍代码，一来就是重复的，二来
 * 也不利于后期处理。所以，在这里使用AsyncTask进行一次封装。
 */
public class RequestAsync extends AsyncTask<Map<String, String>, String, String> {

    private BaseRequest1 request;
    private TitleActivity titleAct;
    private BaseActivity titleBaseAct;
    /**
     * Defaults to true; only the four-argument constructor can turn the dialog off.
     */
    private boolean isShowDialog = true;

    /**
     * Without a TitleActivity, onPreExecute shows no dialog and runs no network check.
     */
    public RequestAsync(BaseRequest1 request) {
        this.request = request;
    }

    public RequestAsync(BaseRequest1 request, BaseActivity context) {
        this.request = request;
        titleBaseAct = context;
    }

    public RequestAsync(BaseRequest1 request, TitleActivity context) {
        this.request = request;
        titleAct = context;
    }

    public RequestAsync(BaseRequest1 request, TitleActivity context, boolean isShowDialog) {
        this.request = request;
        titleAct = context;
        this.isShowDialog = isShowDialog;
    }

    @Override
    protected void onPreExecute() {
        if (titleAct != null && isShowDialog) {
            try {
                titleAct.showProgressDialog();
            } catch (Exception e) {
            }
        }

        // With no network the task is cancelled before its work starts. AsyncTask then calls
        // onCancelled instead of onPostExecute, so requestCompleted is never reached.
        if (titleAct != null && !((AppLication) titleAct.getApplication()).isNetwork()) {
            if (isShowDialog)
                titleAct.dismissProgressDialog();
            Toast.makeText(titleAct, titleAct.getString(R.string.network_unavailable), Toast.LENGTH_LONG).show();
            cancel(true);
        }
    }

    @Override
    protected String doInBackground(
            Map<String, String>... params) {
        String json = null;
        if (isCancelled()) {
            // 被取消的异步操作
            json = null;
        } else {
            try {
                // Only the first map is used. A thrown exception is printed and leaves json null,
                // so the callback receives null on failure.
                json = request.request(params[0]);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return json;
    }

    @Override
    protected void onPostExecute(String result) {
        if (titleAct != null && isShowDialog) {
            try {
                titleAct.dismissProgressDialog();
            } catch (Exception e) {
            }
        }
        // Released before the callback so the task keeps no reference to the activity after it
        // finishes.
        titleAct = null;
        request.requestCompleted(result);
    }
}
