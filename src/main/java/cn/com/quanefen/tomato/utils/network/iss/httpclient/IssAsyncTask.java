/*
 * Wraps Android's AsyncTask so a loading dialog is shown in onPreExecute and dismissed in
 * onPostExecute. The constructors chain down to ones that decide whether the dialog exists, what
 * message it shows and whether cancelling it also cancels the task. When no dialog is made, ld
 * stays null and both callbacks skip it.
 */
package cn.com.quanefen.tomato.utils.network.iss.httpclient;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.os.AsyncTask;

/**
 * ISS平台工具包的内置AsyncTask，在此处扩展样式 
 * 
 * @param <Params> AsyncTask的第一个泛型
 * @param <Progress> AsyncTask的第二个泛型
 * @param <Result> AsyncTask的第三个泛型
 */
public abstract class IssAsyncTask<Params, Progress, Result> extends
		AsyncTask<Params, Progress, Result> {

	protected String exception;
	private IssLoadingDialog ld;

	public IssAsyncTask(Activity context){
		this(context, true);
	}
	
	public IssAsyncTask(Activity context, OnCancelListener l){
		this(context, l, true);
	}
	
	public IssAsyncTask(Activity context, boolean cancelable){
		this(context, null, cancelable);
	}
	
	public IssAsyncTask(Activity context, boolean cancelable,boolean isShow){
		this(context, null, cancelable,isShow);
	}
	
	public IssAsyncTask(Activity context, boolean cancelable,boolean isShow,String message){
		this(context, null, cancelable,isShow,message);
	}
	
	/**
	 * This overload always builds the dialog, because it has no isShow flag.
	 */
	public IssAsyncTask(Activity context, OnCancelListener l, boolean cancelable){
		ld = new IssLoadingDialog(context);
		ld.setCancelable(cancelable);
		final boolean cancelable_ = cancelable;
		final OnCancelListener l_ = l;
		// Cancelling the dialog interrupts the task only when cancelable is true, and then passes
		// the event to the caller's listener if one was given.
		ld.setOnCancelListener(new OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				if(cancelable_)cancel(true);
				if(l_ != null)l_.onCancel(dialog);
			}
			
		});
	}
	
	public IssAsyncTask(Activity context, OnCancelListener l, boolean cancelable, boolean isShow){
		if(isShow){
			ld = new IssLoadingDialog(context);
			ld.setCancelable(cancelable);
			final boolean cancelable_ = cancelable;
			final OnCancelListener l_ = l;
			ld.setOnCancelListener(new OnCancelListener() {
	
				@Override
				public void onCancel(DialogInterface dialog) {
					if(cancelable_)cancel(true);
					if(l_ != null)l_.onCancel(dialog);
				}
				
			});
		}
		
	}
	
	public IssAsyncTask(Activity context, OnCancelListener l, boolean cancelable, boolean isShow, String message){
		if(isShow){
			ld = new IssLoadingDialog(context);
			ld.setCancelable(cancelable);
			// Same as the overload above, but also sets the dialog's loading message.
			ld.setLoadingMessage(message);
			final boolean cancelable_ = cancelable;
			final OnCancelListener l_ = l;
			ld.setOnCancelListener(new OnCancelListener() {
	
				@Override
				public void onCancel(DialogInterface dialog) {
					if(cancelable_)cancel(true);
					if(l_ != null)l_.onCancel(dialog);
				}
				
			});
		}
		
	}
	
	/**
	 * There is no Activity and isShow is false, so no dialog is created.
	 */
	public IssAsyncTask(boolean cancelable){
		this(null, null, cancelable, false);
	}
	
	/**
	 * Returns null unless a subclass overrides it.
	 */
	@Override
	protected Result doInBackground(Params... params) {
		return null;
	}
	
	@Override
	protected void onPostExecute(Result result) {
		super.onPostExecute(result);
		// AsyncTask skips onPostExecute after cancel(), so the dialog is dismissed here only when
		// the task completes normally.
		if(ld != null)ld.dismiss();
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if(ld != null)ld.show();
	}

}
