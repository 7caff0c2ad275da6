/*
 * Runs a BaseRequest1 on a background thread with the first parameter map, then passes the
 * resulting string to requestCompleted on the UI thread. The string is null if the request threw.
 * Unlike RequestAsync, it shows no dialog and never cancels itself.
 */
package cn.com.quanefen.tomato.task.async;

import android.os.AsyncTask;

import cn.com.quanefen.tomato.task.async.request.BaseRequest1;

import java.util.Map;

/**
 * 使用AsyncTask封装的网络请求，不显示加载框，也不检查网络。
 */
public class RequestLogAsync extends AsyncTask<Map<String, String>, String, String> {

    private BaseRequest1 request;

    public RequestLogAsync(BaseRequest1 request) {
        this.request = request;
    }

    @Override
    protected void onPreExecute() {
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
                json = request.request(params[0]);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return json;
    }

    @Override
    protected void onPostExecute(String result) {
        request.requestCompleted(result);
    }
}
