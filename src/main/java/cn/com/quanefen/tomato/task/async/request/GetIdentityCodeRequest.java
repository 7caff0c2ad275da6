/*
 * Requests a mobile identity code through IssRequest with the first five strings, in order, and
 * parses the JSON reply into a SucMobileIdentityCodeBean. Nothing here switches threads, so the
 * work runs on whichever thread calls request. Fewer than five strings throws
 * ArrayIndexOutOfBoundsException.
 */
package cn.com.quanefen.tomato.task.async.request;

import cn.com.quanefen.tomato.model.bean.success.SucMobileIdentityCodeBean;
import cn.com.quanefen.tomato.utils.network.iss.httpclient.IssJsonToBean;
import cn.com.quanefen.tomato.utils.network.iss.httpclient.IssRequest;

/**
 * 网络请求，子线程中<br>
 */
public class GetIdentityCodeRequest extends BaseRequest<SucMobileIdentityCodeBean> {

	public GetIdentityCodeRequest(Request<SucMobileIdentityCodeBean> request) {
		super(request);
	}

	@Override
	public SucMobileIdentityCodeBean request(String... param) {
		IssRequest issRequest = new IssRequest();
		String json = issRequest.getMobileIdentityCode(param[0], param[1], param[2], param[3], param[4]);

		IssJsonToBean<SucMobileIdentityCodeBean> jsonToBean = new IssJsonToBean<SucMobileIdentityCodeBean>();
		SucMobileIdentityCodeBean bean = jsonToBean.parseToBean(json, SucMobileIdentityCodeBean.class);
		return bean;

	}
}
