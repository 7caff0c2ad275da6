/*
 * Wraps a Request1 as an IssRequest1 subclass that adds no behaviour, so log requests take the
 * same request path.
 */
package cn.com.quanefen.tomato.utils.network.iss.httpclient;

import cn.com.quanefen.tomato.task.async.request.Request1;

/**
 * 用户行为日志请求(m=log,c=api,a=appActionLog), 与IssRequest1使用同一接口地址
 */
public class IssActionLogRequest extends IssRequest1 {

    public IssActionLogRequest(Request1 request) {
        super(request);
    }
}
