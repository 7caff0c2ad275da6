/*
 * Turns a map of string pairs into a signed multipart POST and returns the response body. It
 * returns null when the status is not 200 or the call fails. The fixed url already carries m, c
 * and a in its query, so getSign can append its timestamp and sign with '&'.
 */
package cn.com.quanefen.tomato.utils.network.iss.httpclient;

import android.util.Log;

import cn.com.quanefen.tomato.task.async.request.BaseRequest1;
import cn.com.quanefen.tomato.task.async.request.Request1;
import cn.com.quanefen.tomato.utils.network.iss.httpclient.ParamsList.StringParameter;
import com.github.kevinsawicki.http.HttpRequest;

import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.http.HttpException;

public class IssPayServiceRequest extends BaseRequest1 {
    private static final String TAG = "IssPayServiceRequest";

    private String json = null;

    public IssPayServiceRequest(Request1 request) {
        super(request);
    }

    @Override
    public String request(Map<String, String> map) throws HttpException {
        
        ParamsList list = new ParamsList();
        Iterator<Entry<String, String>> iter = map.entrySet().iterator();
        while (iter.hasNext()) {
            Entry<String, String> entry = iter.next();
            // Each pair is logged at error level, including its value.
            Log.e(TAG, entry.getKey() + " : " + entry.getValue());
            list.add(new StringParameter(entry.getKey(), entry.getValue()));
        }

        HttpRequest request = HttpRequestUtil.postMethod(
                "http://api.host.example/bjxMng/index.php?m=Api&c=index&a=index", list);
        // json keeps the last response on this instance, and the same value is logged and
        // returned.
        json = HttpRequestUtil.getRequestResult(request);
        Log.e(TAG, "返回json:" + json);
        return json;
    }
}
