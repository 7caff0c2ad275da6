/*
 * Callback that receives the typed bean when a BaseRequest completes.
 */
package cn.com.quanefen.tomato.task.async.request;

/**
 * request
 */
public interface Request<T> {

	public void requestCompleted(T bean);

}
