/*
 * Turns a Gallery into a horizontal drag-to-reorder strip. A caller calls startDrag only after an
 * ACTION_DOWN has passed through dispatchTouchEvent, because that is where the down point is
 * recorded. startDrag snapshots the item, hides it and floats a translucent copy through the
 * WindowManager. While isDrag holds, onTouchEvent moves the copy and hit-tests the finger, shifted
 * by the scroll offset kept in left, reporting each new position to OnChanageListener.
 * mScrollRunnable repeats that test while the finger stays in an outer quarter. On up or cancel
 * the item reappears, OnStopDragListener gets the last position and the copy is removed.
 */
package cn.com.quanefen.tomato.ui.common.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;

public class FilmGalleryView extends Gallery {

    private Vibrator mVibrator;// 振动器
    private WindowManager mWindowManager;// WindowManager
    private WindowManager.LayoutParams mWindowLayoutParams;// 窗口的布局参数
    private Bitmap mDragBitmap; // 拖动item的镜像
    private int mDownX; // 按下的点的X坐标
    private int mDownY;// 按下的点的Y坐标
    /**
     * The last ACTION_MOVE coordinates, kept in fields so mScrollRunnable can rerun the hit test
     * without a new event.
     */
    private int moveX;
    private int moveY;
    private int mPoint2ItemTop;// 按下的点到所在item的上边缘的距离
    private int mPoint2ItemLeft;// 按下的点到所在item的左边缘的距离
    private int mDragPosition;// 正在拖拽的position
    private int mLeftScrollBorder; // 右侧自动滚动边界值
    private int mDownScrollBorder; // 左侧自动滚动边界值
    private static final int speed = 1;// item自动滚动速度
    /**
     * Set when a move arrives during a drag with the same X as the previous move; the next
     * ACTION_UP then also goes straight to onTouchEvent.
     */
    private boolean isVerticalScroll = false;
    private boolean isDrag = false;
    /**
     * X of the previous ACTION_MOVE, compared with the next one in dispatchTouchEvent.
     */
    private int x = 0;

    private OnChanageListener onChanageListener;// 交换数据监听器
    private OnStopDragListener onStopDragListener;

    private ImageView mDragImageView;
    private View mStartDragItemView = null;

    /**
     * 手指靠近边界时持续检查并交换item
     */
    private Runnable mScrollRunnable = new Runnable() {
        @Override
        public void run() {
            // Reposts itself every 25 ms while the finger is right of three quarters or left of
            // one quarter of the width. For example, width 800 gives borders 600 and 200, so moveX
            // 650 repeats, while anything between stops the loop. The hit test below runs on every
            // pass, including the last.
            if (moveX > mLeftScrollBorder) {
                mHandler.postDelayed(mScrollRunnable, 25);
            } else if (moveX < mDownScrollBorder) {
                mHandler.postDelayed(mScrollRunnable, 25);
            } else {
                mHandler.removeCallbacks(mScrollRunnable);
            }
            onSwapItem(moveX, moveY);
        }
    };
    /**
     * The no-argument Handler binds to the looper of the thread that builds the view, so
     * mScrollRunnable runs there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        }
    };

    public FilmGalleryView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public FilmGalleryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public interface OnChanageListener {
        public void onChange(int from, int to);
    }

    public interface OnStopDragListener {
        public void stopDrag(int position);
    }

    public void setOnChangeListener(OnChanageListener onChanageListener) {
        this.onChanageListener = onChanageListener;
    }

    public void setOnStopDragListener(OnStopDragListener onStopDragListener) {
        this.onStopDragListener = onStopDragListener;
    }

    private void init(Context context) {
        mVibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    /**
     * Horizontal scroll offset last reported to onScrollChanged; it is added to touch X before
     * every pointToPosition call and subtracted from the item's left edge in startDrag.
     */
    private int left;

    /**
     * 创建拖动的镜像
     *
     * @param bitmap
     * @param downX  按下的点相对父控件的X坐标
     * @param downY  按下的点相对父控件的Y坐标
     */
    private void createDragImage(Bitmap bitmap, int downX, int downY) {
        mWindowLayoutParams = new WindowManager.LayoutParams();
        mWindowLayoutParams.format = PixelFormat.TRANSLUCENT; // 图片之外的其他地方透明
        mWindowLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        // Keeps the finger's offset inside the item: the copy's left edge sits mPoint2ItemLeft to
        // the left of the touch. Y is fixed at the gallery's vertical centre measured from its
        // parent's top, so the copy only slides sideways.
        mWindowLayoutParams.x = downX - mPoint2ItemLeft;
        mWindowLayoutParams.y = getBottom() - this.getHeight() / 2;
        mWindowLayoutParams.alpha = 0.55f; // 透明度
        mWindowLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        mWindowLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Not focusable and not touchable, so the floating copy never takes the touch stream away
        // from the gallery under it.
        mWindowLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        mDragImageView = new ImageView(getContext());
        mDragImageView.setImageBitmap(bitmap);
        mWindowManager.addView(mDragImageView, mWindowLayoutParams);
    }

    /**
     * 从界面上面移动拖动镜像
     */
    private void removeDragImage() {
        // A second call, or one made before any drag, finds null and does nothing.
        if (mDragImageView != null) {
            mWindowManager.removeView(mDragImageView);
            mDragImageView = null;
        }
    }

    /**
     * 拖动item，在里面实现了item镜像的位置更新，item的相互交换以及自行滚动
     *
     * @param moveX
     * @param moveY
     */
    private void onDragItem(int moveX, int moveY) {
        mWindowLayoutParams.x = moveX - mPoint2ItemLeft;
        mWindowManager.updateViewLayout(mDragImageView, mWindowLayoutParams); // 更新镜像的位置

        //交换
        onSwapItem(moveX, getBottom() - this.getHeight() / 2);

        // 自动滚动
        mHandler.post(mScrollRunnable);
    }

    /**
     * 交换item,并且控制item之间的显示与隐藏效果
     *
     * @param moveX
     * @param moveY
     */
    private void onSwapItem(int moveX, int moveY) {
        // 获取我们手指移动到的那个item的position
        int tempPosition = pointToPosition(left + moveX, moveY);
        // X is shifted by the scroll offset; for example, left 300 and moveX 100 test x 400. A
        // change is reported only for a valid position different from the current one, and
        // mDragPosition then advances. So passing over items 3 and 4 from 2 yields onChange(2,3)
        // and then onChange(3,4).
        if (tempPosition != mDragPosition && tempPosition != AdapterView.INVALID_POSITION) {
            if (onChanageListener != null) {
                onChanageListener.onChange(mDragPosition, tempPosition);
            }
            mDragPosition = tempPosition;
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        Rect rect = new Rect();
        this.getDrawingRect(rect);
        // Stores the scroll offset used by every hit test and by startDrag.
        this.left = l;
        super.onScrollChanged(l, t, oldl, oldt);
    }

    /**
     * 开始拖动
     *
     * @param view     需要拖动的item的view
     * @param position 需要拖动的item的位置
     */
    public void startDrag(View view, int position) {
        mDragPosition = position;
        mStartDragItemView = view;

        // Both offsets rely on mDownX/mDownY from the last ACTION_DOWN. For example, with a down
        // at 250, item left 500 and left 300, the item shows at 200, so the finger is 50 px inside
        // it.
        mPoint2ItemTop = mDownY - mStartDragItemView.getTop();
        mPoint2ItemLeft = mDownX - (mStartDragItemView.getLeft() - left);
        // Auto-repeat borders at one quarter and three quarters of the width.
        mDownScrollBorder = this.getWidth()/4;
        mLeftScrollBorder = this.getWidth() * 3/4;

        // The bitmap is taken from the drawing cache before that cache is destroyed.
        mStartDragItemView.setDrawingCacheEnabled(true);
        mDragBitmap = Bitmap.createBitmap(mStartDragItemView.getDrawingCache());
        mStartDragItemView.destroyDrawingCache();

        // From here on, onTouchEvent handles events as a drag instead of passing them to Gallery.
        isDrag = true;
        mVibrator.vibrate(50);

        mStartDragItemView.setVisibility(View.INVISIBLE); // 隐藏该item

        createDragImage(mDragBitmap, mDownX, mDownY);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = (int) ev.getX();
                mDownY = (int) ev.getY();
                // Position under the finger in scrolled coordinates; startDrag overwrites it with
                // its own argument.
                mDragPosition = pointToPosition(mDownX + left, mDownY);

                //点击在空白点无效
                if (mDragPosition == AdapterView.INVALID_POSITION) {
                    // A blank spot skips the bookkeeping, but the event still reaches Gallery.
                    return super.dispatchTouchEvent(ev);
                }
                break;
            case MotionEvent.ACTION_UP:
                // Stops auto-repeat on every release, whether dragging or not.
                mHandler.removeCallbacks(mScrollRunnable);
                if (isVerticalScroll) {
                    this.onTouchEvent(ev);
                    isVerticalScroll = false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                int MoveX = (int) ev.getX();
                // Same X as the last move while dragging: the event is fed to onTouchEvent
                // directly, on top of the normal dispatch below, and the flag makes the release
                // take the same route.
                if (MoveX == x && isDrag && mStartDragItemView != null) {
                    this.onTouchEvent(ev);
                    isVerticalScroll = true;
                }
                x = MoveX;
                break;
        }

        // Every action ends in the normal dispatch, so Gallery and onTouchEvent still receive it.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean bl;

        // Drag mode needs both the flag and the floating copy; then every action is consumed and
        // Gallery's own handling is skipped.
        if (isDrag && mDragImageView != null) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    mHandler.sendEmptyMessage(0);
                    moveX = (int) ev.getX();
                    moveY = (int) ev.getY();
                    onDragItem(moveX, moveY);
                    break;
                case MotionEvent.ACTION_CANCEL:
                    // Cancel clears the runnable here because the ACTION_UP branch in
                    // dispatchTouchEvent never sees it.
                    mHandler.removeCallbacks(mScrollRunnable);
                    onStopDrag();
                    isDrag = false;
                    break;
                case MotionEvent.ACTION_UP:
                    onStopDrag();
                    isDrag = false;
                    break;
                default:
                    break;
            }
            bl = true;
        } else {
            bl = super.onTouchEvent(ev);
        }

        return bl;
    }

    /**
     * 停止拖拽我们将之前隐藏的item显示出来，并将镜像移除
     */
    private void onStopDrag() {
        // Shows the originally hidden item again, reports mDragPosition, and only then removes the
        // floating image.
        View view = mStartDragItemView;

        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
        if (onStopDragListener != null) {
            // The position is the last one onSwapItem reached, or the start position if it never
            // changed.
            onStopDragListener.stopDrag(mDragPosition);
        }
        removeDragImage();
    }

    private void adjustItem() {
    }
}
