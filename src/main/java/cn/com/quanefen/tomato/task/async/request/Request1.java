/*
 * Callback that receives the raw result string from a BaseRequest1.
 */
package cn.com.quanefen.tomato.task.async.request;

/**
 * request
 */
public interface Request1 {

	public void requestCompleted(String str);

}
