/*
 * Logs in through IssRequest with the first six strings, in order, and parses the JSON reply into
 * a SucLoginBean. Fewer than six strings throws ArrayIndexOutOfBoundsException before any call is
 * made.
 */
package cn.com.quanefen.tomato.task.async.request;

import cn.com.quanefen.tomato.model.bean.success.SucLoginBean;
import cn.com.quanefen.tomato.utils.network.iss.httpclient.IssJsonToBean;
import cn.com.quanefen.tomato.utils.network.iss.httpclient.IssRequest;

/**
 * 网络请求，子线程中<br>
 */
public class LoginRequest extends BaseRequest<SucLoginBean> {

	public LoginRequest(Request<SucLoginBean> request) {
		super(request);
	}

	@Override
	public SucLoginBean request(String... param) {
		IssRequest issRequest = new IssRequest();
		String json = issRequest.login(param[0], param[1], param[2], param[3], param[4], param[5]);

		IssJsonToBean<SucLoginBean> jsonToBean = new IssJsonToBean<SucLoginBean>();
		SucLoginBean bean = jsonToBean.parseToBean(json, SucLoginBean.class);
		return bean;

	}
}
