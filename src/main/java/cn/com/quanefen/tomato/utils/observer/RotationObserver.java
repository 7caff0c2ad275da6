/*
 * Watches the system auto-rotate setting (ACCELEROMETER_ROTATION) and forwards each change
 * notification to an optional OnChangeListener. Notifications keep arriving from startObserver
 * until stopObserver unregisters this observer, so the two calls are meant to be paired.
 */
package cn.com.quanefen.tomato.utils.observer;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.provider.Settings;

public class RotationObserver extends ContentObserver{

	/**
	 * ContentResolver
	 */
	private ContentResolver mResolver;
	/**
	 * OnChangeListener
	 */
	private OnChangeListener onChangeListener;
	
	/**
	 * RotationObserver
	 * @param handler
	 * @param context
	 */
	public RotationObserver(Handler handler,Context context) {
		// The handler given here decides which thread onChange, and so the listener, runs on.
		super(handler);
		mResolver=context.getContentResolver();
	}
	
	@Override
	public void onChange(boolean selfChange) {
		super.onChange(selfChange);
		// With no listener set, changes are dropped; the listener can be set before or after
		// startObserver.
		if(onChangeListener!=null){
			onChangeListener.onChange(selfChange);
		}
	}
	/**
	 * 开启监听
	 */
	public void startObserver(){
		mResolver.registerContentObserver(
				Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION),
				false, 
				this);
	}
	/**
	 * 注销监听
	 */
	public void stopObserver(){
		mResolver.unregisterContentObserver(this);
	}
	/**
	 * 设置监听
	 * @param onChangeListener
	 */
	public void setOnChangeListener(OnChangeListener onChangeListener) {
		this.onChangeListener = onChangeListener;
	}


	public interface OnChangeListener{
		public void onChange(boolean selfChange);
	}
}
