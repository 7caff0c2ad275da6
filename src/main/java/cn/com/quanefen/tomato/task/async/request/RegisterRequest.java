/*
 * Registers through IssRequest with eleven positional strings and parses the JSON reply into a
 * SucRegisterBean. TAG labels this class's log entries.
 */
package cn.com.quanefen.tomato.task.async.request;

import cn.com.quanefen.tomato.model.bean.success.SucRegisterBean;
import cn.com.quanefen.tomato.utils.log.AppLog;
import cn.com.quanefen.tomato.utils.network.iss.httpclient.IssJsonToBean;
import cn.com.quanefen.tomato.utils.network.iss.httpclient.IssRequest;

/**
 * 网络请求，子线程中<br>
 */
public class RegisterRequest extends BaseRequest<SucRegisterBean> {
	private final static String TAG = "RegisterRequest";

	public RegisterRequest(Request<SucRegisterBean> request) {
		super(request);
	}

	@Override
	public SucRegisterBean request(String... param) {
		// Eleven values are expected, in the order register takes them; a shorter array is
		// reported through AppLog.
		if (param.length < 11) {
			AppLog.e(TAG, "param长度不正确");
		}
		IssRequest issRequest = new IssRequest();
		String json = issRequest.register(param[0], param[1], param[2], param[3], param[4], param[5], param[6], param[7],
				param[8], param[9], param[10]);

		IssJsonToBean<SucRegisterBean> jsonToBean = new IssJsonToBean<SucRegisterBean>();
		SucRegisterBean bean = jsonToBean.parseToBean(json, SucRegisterBean.class);
		return bean;

	}
}
