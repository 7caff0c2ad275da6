/*
 * Custom View that shows a CutCoverItem image under a square crop window and lets the user pan and
 * pinch it; the window's height equals the view width and it is centred vertically. onTouchEvent
 * feeds finger positions into the item. On each move it picks pan, pinch or single-finger movement
 * from which touches fall inside the photo rectangle, and every event ends with invalidate. The
 * first onDraw reads the view size and calls setViewSize, once, using whatever bitmap size the
 * item holds then; photoRectF and the matrix exist only after that. savePic renders through the
 * same matrix and cuts out the square band.
 */
package cn.com.quanefen.tomato.ui.common.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/** 照片封面操作类 */
public class CutCoverView extends View {
	/*** 定义4种模式 ：移动、缩放、移动第一只手指、移动第二只手指 */
	private static final int MOVE = 1;
	/**
	 * Mode values: doActionDown returns the literals 2, 3 and 4 that match these, or -1 when a
	 * single finger is outside the photo, which no case handles, so nothing moves.
	 */
	private static final int SCALE = 2;
	private static final int MOVE_SECOND_POINTER = 4;
	private static final int MOVE_FIRST_POINTER = 3;

	private Paint mPaint;
	private CutCoverItem mCoverItem;
	private float height, width;
	private float cutHeight;
	private int mode;

	public CutCoverView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mCoverItem = new CutCoverItem(context);
	}

	/** 设置展示的bitmap */
	public void setBitmap(String path) {
		mCoverItem.setPhotoBitmap(path);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (height == 0 || width == 0) {
			height = getHeight();
			width = getWidth();
			// cutHeight equals width, so the crop window is square.
			cutHeight = width * 1.0f;
			mPaint = new Paint();
			mCoverItem.setViewSize(width, height);
		}

		drawPhoto(canvas);

		drawCover(canvas);
	}

	/** 在想要改变bitmap时调用 */
	public void clearBitmap() {
		if (mCoverItem.mBitmap != null && !mCoverItem.mBitmap.isRecycled()) {
			mCoverItem.mBitmap.recycle();
			mCoverItem.mBitmap = null;
		}
	}

	/** 绘制裁剪线 */
	private void drawCover(Canvas canvas) {
		// The alpha byte 7f makes the grey shading above and below the window semi-transparent.
		mPaint.setColor(Color.parseColor("#7f4b4b4b"));
		canvas.drawRect(new RectF(0, 0, width, (height - cutHeight) / 2), mPaint);
		canvas.drawRect(new RectF(0, (height + cutHeight) / 2, width, height),
				mPaint);

		mPaint.setColor(Color.WHITE);
		mPaint.setStrokeWidth(2);
		canvas.drawLine(0, (height - cutHeight) / 2, width, (height - cutHeight) / 2, mPaint);
		canvas.drawLine(0, (height + cutHeight) / 2, width, (height + cutHeight) / 2, mPaint);
		
		// Vertical sides of the window at x = 0 and x = width.
		canvas.drawLine(0, (height - cutHeight) / 2, 0, (height + cutHeight) / 2, mPaint);
		canvas.drawLine(width, (height - cutHeight) / 2, width, (height + cutHeight) / 2, mPaint);
	}

	/** 绘制图片 */
	private void drawPhoto(Canvas canvas) {
		if (mCoverItem.mBitmap != null) {
			canvas.drawBitmap(mCoverItem.mBitmap, mCoverItem.matrix, mPaint);
		}
	}

	/***
	 * 监听View的触屏事件
	 * 按下=0
	 * 松开=1
	 * 移动 =2
	 * 多点按下=5
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_UP:
			// Resets both fingers to the (0,0) unset value, so the next touch-down seeds history
			// and the first move does not jump.
			mCoverItem.setPoint1(0, 0);// 有时一个松开就两个都清
			mCoverItem.setPoint(0, 0);
			break;

		case MotionEvent.ACTION_DOWN:
			// Only the first finger is recorded here; a second finger sets the pinch baseline
			// through Down.
			mCoverItem.setPoint(event.getX(), event.getY());
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			mCoverItem.Down(event);
			break;
		case MotionEvent.ACTION_MOVE:
			mode = doActionDown(event);
			switch (mode) {
			case MOVE:
				doMove(event);
				break;
			case SCALE:
				doScale(event);
				break;
			case MOVE_FIRST_POINTER:
				doMove(event);
				break;
			case MOVE_SECOND_POINTER:
				doMove1(event);
				break;
			}
			break;
		}
		// Redraws after every event, even ignored ones; returning true keeps the rest of the
		// gesture coming to this view.
		invalidate();
		return true;
	}

	/** 判断是第几只手指 且是在封面内进行的移动*/
	private int doActionDown(MotionEvent event) {
		// Example: two fingers, the first inside the photo and the second outside, give 3, so
		// doMove pans by pointer index 0.
		int mode = MOVE;
		if (event.getPointerCount() == 1) {
			// 就连第一只手指都不在封面里
			if (!mCoverItem.photoRectF.contains(event.getX(), event.getY())) {
				return -1;
			}
		} else {
			// 都在照片里面
			if (mCoverItem.photoRectF.contains(event.getX(0), event.getY(0))
					&& mCoverItem.photoRectF.contains(event.getX(1),
							event.getY(1))) {
				// Records the first finger during a pinch so that a later one-finger pan continues
				// from its current position.
				mCoverItem.setPoint(event.getX(0), event.getY(0));
				return 2;
			}
			// 第一只手指在照片里面
			if (mCoverItem.photoRectF.contains(event.getX(0), event.getY(0))) {
				mode = 3;
			} else {
				mode = 4;
			}
		}
		return mode;
	}

	/** 移动事件 */
	private void doMove(MotionEvent event) {
		// getX() without an index reads pointer index 0.
		mCoverItem.setPoint(event.getX(), event.getY());
		mCoverItem.Move();
	}

	/** 移动事件 */
	private void doMove1(MotionEvent event) {
		// Tracks pointer index 1 when only the second finger is inside the photo.
		mCoverItem.setPoint1(event.getX(1), event.getY(1));
		mCoverItem.Move();
	}

	/** 缩放事件 */
	private void doScale(MotionEvent event) {
		mCoverItem.Scale(event);
	}
	
	
	/**
	 * 保存剪切好了之后的图片
	 * */
	public Bitmap savePic() {
		// A full view-sized canvas without an alpha channel, drawn with the same matrix as the
		// screen.
		Bitmap mBitmap = Bitmap.createBitmap(((int) width), (int) height,
				Bitmap.Config.RGB_565);
		Canvas tempCanvas = new Canvas(mBitmap);
		tempCanvas.drawBitmap(mCoverItem.mBitmap, mCoverItem.getMatrix(),
				mPaint);

		tempCanvas.save(Canvas.ALL_SAVE_FLAG);
		tempCanvas.restore();
		// Example for a 720x1280 view: cutHeight 720, top (1280-720)/2 = 280, giving a 720x720
		// crop from y = 280.
		Bitmap bb = Bitmap.createBitmap(mBitmap, 0, (int) ((height - cutHeight)
				/ 2), (int) width, (int) cutHeight);
		mBitmap.recycle();
		return bb;
	}

	public boolean isPhotoBig() {
		boolean isbig=false;
		// The crop window shrunk by 10 px on each side; for a 720x1280 view that is (10, 290, 710,
		// 990).
		if(mCoverItem.photoRectF.contains(new RectF(10, (height - cutHeight)/2+10, width-10, (height+cutHeight)/2-10))){
			isbig=true;
		}
		return isbig;
	}
}
