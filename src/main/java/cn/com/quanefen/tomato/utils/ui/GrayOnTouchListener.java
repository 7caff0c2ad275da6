/*
 * An OnTouchListener that tints a view while it is pressed. It applies a color-matrix filter to
 * the background drawable and, for an ImageView, to its image, then clears both on release.
 */
package cn.com.quanefen.tomato.utils.ui;

import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * 按下时给控件的背景图和图片加上颜色滤镜（默认 UIUtils.BUTTON_PRESSED1，变暗），抬起或取消时去掉。不消费事件，点击照常触发。
 */
public class GrayOnTouchListener implements View.OnTouchListener {

	private final ColorMatrixColorFilter pressedFilter;

	public GrayOnTouchListener() {
		this(UIUtils.BUTTON_PRESSED1);
	}

	/** @param pressedMatrix 4×5 的颜色矩阵（20 个数） */
	public GrayOnTouchListener(float[] pressedMatrix) {
		// The filter is built once and shared by every view this listener is attached to.
		pressedFilter = new ColorMatrixColorFilter(pressedMatrix);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			setFilter(v, pressedFilter);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			setFilter(v, null);
			break;
		// ACTION_MOVE and other actions change nothing, so a finger that slides off the view keeps
		// the tint until UP or CANCEL arrives.
		default:
			break;
		}
		return false;
	}

	private void setFilter(View v, ColorMatrixColorFilter filter) {
		Drawable background = v.getBackground();
		if (background != null) {
			background.setColorFilter(filter);
		}
		if (v instanceof ImageView) {
			((ImageView) v).setColorFilter(filter);
		}
		// invalidate redraws the view so the change in filter shows at once.
		v.invalidate();
	}
}
