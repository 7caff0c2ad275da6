/*
 * Holds a cover bitmap together with a Matrix and a rectangle, photoRectF, that tracks where the
 * image is drawn in the view, and updates both from touch input. setPhotoBitmap loads the image,
 * then setViewSize builds the matrix; until it runs, matrix and photoRectF are null. setPoint and
 * setPoint1 record finger positions with their previous values, and Move translates by the delta
 * of whichever finger was set last. Down captures the pinch distance and midpoint, and Scale
 * applies the distance ratio about that midpoint. The matrix and the rectangle are changed in
 * step, so the rectangle mirrors the drawn bounds without reading the matrix back.
 */
package cn.com.quanefen.tomato.ui.common.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.FloatMath;
import android.view.MotionEvent;

import cn.com.quanefen.tomato.utils.image.BitmapUtils;

/**封面图层的展示类 ，包括对它的操作 以及坐标处理*/
public class CutCoverItem {

	private Context mContext;
	/**
	 * Current positions of the first and second finger; a position of exactly (0,0) is treated as
	 * unset.
	 */
	private PointF mPointF, mSecondPoint;
	/**第一个手指的上一次位置*/
	private PointF mHistoryF;
	/**第二个手指的上一次位置*/
	private PointF mSecondHistoryF;
	public Bitmap mBitmap;
	/*** 图片的变换矩阵 在移动和缩放的时候累计改变 */
	public Matrix matrix;
	/*** 记录图片现在的矩形 */
	public RectF photoRectF;

	private float history_X = 0.0f, history_Y = 0.0f; // 在拖动图片时,记录前一次x y 的 值
	private float history_X_1 = 0.0f, history_Y_1 = 0.0f; // 在拖动图片时,记录前一次x y 的 值

	/** 图片现在的高度 累计改变 */
	public float photoCurrentHeight = 0.0f;
	/** 图片现在的宽度 累计改变 */
	public float photoCurrentWidth = 0.0f;
	/** 照片的原始高度 */
	public float photoOriginalHeight = 0.0f;
	/** 照片的原始宽度 */
	public float photoOriginalWidth = 0.0f;
	/** 视图的宽度 */
	private float viewWidth = 0.0f;
	/** 视图的高度 */
	private float viewHeight = 0.0f;
	/*** 当前移动的是否为第一个手指 */
	private boolean isFirstPointer = true;

	/** 记录两触点距离 */
	float moveDist = 1f;
	/** 图片现在宽度/原始宽度 */
	float dscale = 1.0f;
	/*** 缩放的中点 */
	private PointF mid = new PointF();
	public CutCoverItem(Context mContext) {
		this.mContext = mContext;
		mPointF = new PointF();
		mSecondPoint = new PointF();
		mHistoryF = new PointF();
		mSecondHistoryF = new PointF();
	}

	/** 设置bitmap到CutCoverItem*/
	public void setPhotoBitmap(String path) {
		// The size fields are only updated when decoding returns a bitmap; on null they keep their
		// previous values.
		mBitmap = BitmapUtils.processOrginalPhoto(path);
		if (mBitmap != null) {
			photoCurrentHeight = mBitmap.getHeight();
			photoCurrentWidth = mBitmap.getWidth();
			photoOriginalHeight = mBitmap.getHeight();
			photoOriginalWidth = mBitmap.getWidth();
		}
	}

	/** cover相对View的位置：左上的起点为（0，0） */
	public void setViewSize(float viewWidth, float viewHeight) {
		this.viewHeight = viewHeight;
		this.viewWidth = viewWidth;
		matrix = new Matrix();
		// Fits the width to the view, for example a 1080x1920 image in a 720x1000 view: dscale
		// 0.667, height 1280, translate (1000-1280)/2 = -140, so the image overflows top and
		// bottom equally.
		dscale = viewWidth / photoCurrentWidth;
		matrix.postScale(dscale, dscale);
		photoCurrentHeight *= dscale;
		photoCurrentWidth *= dscale;

		matrix.postTranslate(0, (viewHeight - photoCurrentHeight) / 2);
		// Same bounds the matrix maps the image to, from 0 to viewWidth horizontally.
		photoRectF = new RectF(0, (viewHeight - photoCurrentHeight) / 2,
				viewWidth, (photoCurrentHeight + viewHeight) / 2);
	}

	public void setPoint(float x, float y) {
		isFirstPointer = true;
		// With an unset point, current and history are both seeded with the same value, so the
		// first Move after a touch-down has a zero delta.
		if (mPointF.x == 0 && mPointF.y == 0) {
			mPointF.set(x, y);
			mHistoryF.set(x, y);
		} else {
			// Shifts the old current into history before storing the new value, so Move sees only
			// the step since the last event.
			mHistoryF.set(mPointF);
			mPointF.set(x, y);
		}
	}

	/**
	 * Mirrors setPoint for the second finger and makes Move use that finger's delta.
	 */
	public void setPoint1(float x, float y) {
		isFirstPointer = false;
		if (mSecondPoint.x == 0 && mSecondPoint.y == 0) {
			mSecondPoint.set(x, y);
			mSecondHistoryF.set(x, y);
		} else {
			mSecondHistoryF.set(mSecondPoint);
			mSecondPoint.set(x, y);
		}
	}

	/** 第二根手指落下的时候会执行 记录触控点中心 */
	public void Down(MotionEvent event) {
		// Sets the baseline distance for Scale; with one pointer spacing returns 0 and midPoint
		// leaves mid unchanged.
		moveDist = spacing(event);
		midPoint(mid, event);
	}

	/** 移动的中途 改变matrix的值 改变photoRectF的值 */
	public void Move() {
		float moveX = 0, moveY = 0;
		if (isFirstPointer) {
			moveX = mPointF.x - mHistoryF.x;
			moveY = mPointF.y - mHistoryF.y;
		} else {
			moveX = mSecondPoint.x - mSecondHistoryF.x;
			moveY = mSecondPoint.y - mSecondHistoryF.y;
		}
		matrix.postTranslate(moveX, moveY);
		// The rectangle moves by the same delta as the matrix so the two stay equal.
		photoRectF.set(photoRectF.left + moveX, photoRectF.top + moveY,
				photoRectF.right + moveX, photoRectF.bottom + moveY);
	}

	/** 缩放的中途 改变matrix的值 改变photoRectF的值 */
	public void Scale(MotionEvent event) {
		float newDist = spacing(event);
		// The ratio is relative to the previous event: distances 200→220 give 1.1, then moveDist
		// is 220, so 242 gives 1.1 again, and dscale accumulates 1.21.
		float scale = newDist / moveDist;
		dscale *= newDist / moveDist;
		moveDist = newDist;
		matrix.postScale(scale, scale, mid.x, mid.y);
		photoCurrentHeight *= scale;
		photoCurrentWidth *= scale;
		// Each edge's distance from the midpoint is scaled: left 100, mid.x 300, scale 1.1 gives
		// 220, so the new left is 80, matching postScale about mid.
		float photoHH = (mid.x - photoRectF.left) * scale;
		float photoHJ = (photoRectF.right - mid.x) * scale;
		float photoHZ = (mid.y - photoRectF.top) * scale;
		float photoHL = (photoRectF.bottom - mid.y) * scale;
		photoRectF.set(mid.x - photoHH, mid.y - photoHZ, mid.x + photoHJ, mid.y
				+ photoHL);
	}

	// 触碰两点间距离
	private float spacing(MotionEvent event) {
		float x = 0;
		float y = 0;
		float value = 0;
		// Uses pointer indices 0 and 1 only; returns 0 with fewer than two pointers.
		if (event.getPointerCount() > 1) {
			x = event.getX(0) - event.getX(1);
			y = event.getY(0) - event.getY(1);
			value = FloatMath.sqrt(x * x + y * y);
		}

		return value;
	}

	// 取手势中心点
	private void midPoint(PointF point, MotionEvent event) {
		float x = 0;
		float y = 0;
		if (event.getPointerCount() > 1) {
			x = event.getX(0) + event.getX(1);
			y = event.getY(0) + event.getY(1);
			point.set(x / 2, y / 2);
		}

	}

	// 获取图片的Matrix
	public Matrix getMatrix() {
		return matrix;
	}

}
