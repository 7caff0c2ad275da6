/*
 * Wraps VideoView to tell an optional listener about every touch while returning false, so the
 * touch is never consumed here; trackball events are reported as handled and do nothing.
 */
package cn.com.quanefen.tomato.ui.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.VideoView;

public class MyVideoView extends VideoView {
	private MVVOnTouchListener mOnTouchListener;
	private int mVideoWidth = 854;
	private int mVideoHeight = 480;

	public MyVideoView(Context context) {
		super(context);
	}

	public MyVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent motionEvent) {
		if (mOnTouchListener != null) {
			mOnTouchListener.onTouch();
		}
		return false;
	}

	@Override
	public boolean onTrackballEvent(MotionEvent motionEvent) {
		return true;
	}

	/**
	 * Takes MVVOnTouchListener, so this overloads rather than replaces View's setOnTouchListener.
	 */
	public void setOnTouchListener(MVVOnTouchListener onTouchListener) {
		mOnTouchListener = onTouchListener;
	}

	public interface MVVOnTouchListener {
		void onTouch();
	}
}
