/*
 * Turns a map of string pairs into a signed multipart POST to a fixed url whose query already
 * selects a db, and returns the response body. The body is null when the status is not 200 or the
 * call fails.
 */
package cn.com.quanefen.tomato.utils.network.iss.httpclient;

import android.util.Log;

import cn.com.quanefen.tomato.task.async.request.BaseRequest1;
import cn.com.quanefen.tomato.task.async.request.Request1;
import cn.com.quanefen.tomato.utils.log.AppLog;
import cn.com.quanefen.tomato.utils.network.iss.httpclient.ParamsList.StringParameter;
import com.github.kevinsawicki.http.HttpRequest;

import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.http.HttpException;

public class IssRequest1 extends BaseRequest1 {

    private static final String TAG = "API";

    private String json = null;

    public IssRequest1(Request1 request) {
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
                "http://api.host.example/api_tomato/webapps/index.php?db=tomato", list);
        // A null here means a non-200 status or a failed call. The result is also kept in json and
        // logged through AppLog.
        json = HttpRequestUtil.getRequestResult(request);
        AppLog.e( TAG,"接口返回json:"+json+"\n=============================================\n\n");
        return json;
    }
}
