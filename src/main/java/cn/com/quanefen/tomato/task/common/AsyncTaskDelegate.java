/*
 * Callbacks for an AsyncTask's start, its typed successful result, and its failure with a
 * Throwable and message.
 */
package cn.com.quanefen.tomato.task.common;

import android.os.AsyncTask;

public interface AsyncTaskDelegate<Entity> {
	public void willStart(AsyncTask<?, ?, ?> task);

	public void onSuccess(AsyncTask<?, ?, ?> task, Entity result);

	public void onFailed(AsyncTask<?, ?, ?> task, Throwable t, String errMsg);
}
