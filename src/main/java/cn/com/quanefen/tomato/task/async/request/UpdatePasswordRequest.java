/*
 * Sends the update-password call through IssRequest with the first five strings, in order, and
 * parses the JSON reply into a GeneralBean, the same bean type ForgetPasswordRequest returns.
 * Fewer than five strings throws ArrayIndexOutOfBoundsException.
 */
package cn.com.quanefen.tomato.task.async.request;

import cn.com.quanefen.tomato.model.bean.success.GeneralBean;
import cn.com.quanefen.tomato.utils.network.iss.httpclient.IssJsonToBean;
import cn.com.quanefen.tomato.utils.network.iss.httpclient.IssRequest;

/**
 * 网络请求，子线程中<br>
 */
public class UpdatePasswordRequest extends BaseRequest<GeneralBean> {

	public UpdatePasswordRequest(Request<GeneralBean> request) {
		super(request);
	}

	@Override
	public GeneralBean request(String... param) {
		IssRequest issRequest = new IssRequest();
		String json = issRequest.updatePassword(param[0], param[1], param[2], param[3], param[4]);

		IssJsonToBean<GeneralBean> jsonToBean = new IssJsonToBean<GeneralBean>();
		GeneralBean bean = jsonToBean.parseToBean(json, GeneralBean.class);
		return bean;

	}
}
