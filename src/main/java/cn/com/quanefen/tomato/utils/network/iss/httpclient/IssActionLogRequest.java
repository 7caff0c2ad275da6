package cn.com.quanefen.tomato.utils.network.iss.httpclient;

import cn.com.quanefen.tomato.task.async.request.BaseRequest1;
import cn.com.quanefen.tomato.task.async.request.Request1;
import cn.com.quanefen.tomato.utils.network.iss.httpclient.ParamsList.StringParameter;

import com.github.kevinsawicki.http.HttpRequest;

import java.util.Map;
import java.util.Map.Entry;

import org.apache.http.HttpException;

/**
 * 用户行为日志请求(m=log,c=api,a=appActionLog), 与IssRequest1使用同一接口地址
 */
public class IssActionLogRequest extends BaseRequest1 {

    public IssActionLogRequest(Request1 request) {
        super(request);
    }

    @Override
    public String request(Map<String, String> map) throws HttpException {
        ParamsList list = new ParamsList();
        for (Entry<String, String> entry : map.entrySet()) {
            list.add(new StringParameter(entry.getKey(), entry.getValue()));
        }
        HttpRequest request = HttpRequestUtil.postMethod(
                "http://api.host.example/api_tomato/webapps/index.php?db=tomato", list);
        return HttpRequestUtil.getRequestResult(request);
    }
}
