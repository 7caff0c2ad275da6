/*
 * String-returning counterpart of BaseRequest, run by RequestAsync and RequestLogAsync. request
 * takes a parameter map and may throw HttpException, and requestCompleted forwards the string to
 * the Request1 callback.
 */
package cn.com.quanefen.tomato.task.async.request;

import java.util.Map;

import org.apache.http.HttpException;

/**
 * 网络请求基类，即AsyncTask中的doInBackground
 */
public abstract class BaseRequest1 {

	public BaseRequest1(Request1 request) {
		this.request = request;
	}

	private Request1 request;

	public void requestCompleted(String str) {
		request.requestCompleted(str);
	}
	
	/**
	 * A plain flag that stays false until setNetwork is called.
	 */
	private boolean isNetwork;
	
	public boolean isNetwork() {
		return isNetwork;
	}

	public void setNetwork(boolean isNetwork) {
		this.isNetwork = isNetwork;
	}

	/**
	 * 请求方法，把实际网络请求放在这里
	 * @param param
	 * @return 请求结果字符串
	 * @throws HttpException 
	 */
	public abstract String request(Map<String, String> param) throws HttpException;

}
