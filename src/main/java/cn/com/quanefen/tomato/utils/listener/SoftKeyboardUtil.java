/*
 * Registers a global-layout listener on the activity's decor view. On each layout pass it compares
 * the window's visible frame with the root view height to infer whether the keyboard is open and
 * how tall it is.
 */
package cn.com.quanefen.tomato.utils.listener;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * 监听软键盘的弹出和收起：根据窗口可见区域的变化估算键盘高度。
 */
public class SoftKeyboardUtil {

	public interface OnSoftKeyboardChangeListener {
		/**
		 * @param softKeybardHeight 键盘高度（像素），收起时为 0
		 * @param visible 键盘是否显示
		 */
		void onSoftKeyBoardChange(int softKeybardHeight, boolean visible);
	}

	/**
	 * 可见区域底部离屏幕底部超过屏幕高度的 1/4 时视为键盘弹出；只在高度变化时通知。
	 */
	public static void observeSoftKeyboard(Activity activity, final OnSoftKeyboardChangeListener listener) {
		final View decorView = activity.getWindow().getDecorView();
		decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			// Starts at -1 so the first layout always reports, even when the height is 0.
			private int previousHeight = -1;

			@Override
			public void onGlobalLayout() {
				Rect rect = new Rect();
				decorView.getWindowVisibleDisplayFrame(rect);
				int screenHeight = decorView.getRootView().getHeight();
				// Everything below the visible frame counts, so a navigation bar adds to this
				// height.
				int height = screenHeight - rect.bottom;
				// Example: a screen height of 1920 and a frame bottom of 1100 give 820, above 480,
				// so the keyboard is visible at 820. A 126-pixel navigation bar alone stays under
				// 480 and reports 0.
				boolean visible = height > screenHeight / 4;
				if (!visible) {
					height = 0;
				}
				// Layout passes happen often; this check passes on only changes.
				if (height != previousHeight) {
					previousHeight = height;
					listener.onSoftKeyBoardChange(height, visible);
				}
			}
		});
	}
}
