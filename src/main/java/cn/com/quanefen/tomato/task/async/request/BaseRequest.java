/*
 * Typed request base: subclasses do the work in request and return a bean, and requestCompleted
 * forwards a bean to the Request callback given at construction.
 */
package cn.com.quanefen.tomato.task.async.request;

/**
 * 网络请求基类，即AsyncTask中的doInBackground
 */
public abstract class BaseRequest<T> {

	public BaseRequest(Request<T> request) {
		this.request = request;
	}

	private Request<T> request;

	public void requestCompleted(T bean) {
		request.requestCompleted(bean);
	}

	/**
	 * 请求方法，把实际网络请求放在这里<br>
	 * 
	 * @param param
	 * @return 根据需要返回不同的bean
	 */
	public abstract T request(String... param);

}
