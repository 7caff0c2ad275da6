/*
 * A drag is active whenever mobilePosition is valid. startEditMode snapshots the cell into
 * hoverBitmap and hides the real view. While dragging, this view intercepts every touch, moves
 * hoverBounds by each finger delta, and asks the adapter to reorder once the hover centre lands on
 * another cell. mobilePosition then follows the item, and layoutChildren re-hides whichever child
 * now sits there, since reordering and scrolling rebind views. Lifting or cancelling ends the drag
 * and only then fires the drop listener.
 */
package cn.com.quanefen.tomato.ui.common.views.dynamicgrid;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * 可拖动排序的 GridView: startEditMode(位置) 后, 该条目的图像随手指移动, 经过别的条目时
 * 由 DynamicGridAdapterInterface 的适配器把它移过去, 抬手时通知 OnDropListener。
 */
public class DynamicGridView extends GridView {

    public interface OnDragListener {
        void onDragStarted(int position);

        void onDragPositionsChanged(int oldPosition, int newPosition);
    }

    public interface OnDropListener {
        void onActionDrop();
    }

    private OnDragListener mDragListener;
    private OnDropListener mDropListener;
    private boolean editModeEnabled = true;

    private int mobilePosition = INVALID_POSITION; // 正在拖动的条目当前所在位置
    private View hiddenView;                        // 被拖动条目原位置上隐藏的视图
    /**
     * Snapshot of the dragged cell and where it is drawn, in this grid's coordinates, starting at
     * the cell's own bounds.
     */
    private Bitmap hoverBitmap;
    private final Rect hoverBounds = new Rect();
    /**
     * Updated even when not dragging, so the first drag move has a fresh base point.
     */
    private float lastX, lastY;

    public DynamicGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnDragListener(OnDragListener dragListener) {
        this.mDragListener = dragListener;
    }

    public void setOnDropListener(OnDropListener dropListener) {
        this.mDropListener = dropListener;
    }

    public void setEditModeEnabled(boolean enabled) {
        this.editModeEnabled = enabled;
        if (!enabled) {
            stopEditMode();
        }
    }

    /** 开始拖动 position 处的条目 */
    public void startEditMode(int position) {
        if (!editModeEnabled) {
            return;
        }
        // getChildAt takes an index among visible children, hence the subtraction; a position
        // scrolled off screen has no child and is ignored.
        View child = getChildAt(position - getFirstVisiblePosition());
        if (child == null) {
            return;
        }
        mobilePosition = position;
        hoverBounds.set(child.getLeft(), child.getTop(), child.getRight(), child.getBottom());
        hoverBitmap = null;
        // A view with zero size would make createBitmap throw, so no snapshot is drawn then, but
        // the drag still starts.
        if (child.getWidth() > 0 && child.getHeight() > 0) {
            hoverBitmap = Bitmap.createBitmap(child.getWidth(), child.getHeight(), Bitmap.Config.ARGB_8888);
            child.draw(new Canvas(hoverBitmap));
        }
        hideMobileView(child);
        if (getParent() != null) {
            // Keeps ancestor views from taking over the gesture while the item is dragged.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        if (mDragListener != null) {
            mDragListener.onDragStarted(position);
        }
        invalidate();
    }

    /** 结束拖动, 条目恢复显示 */
    public void stopEditMode() {
        mobilePosition = INVALID_POSITION;
        // Null restores the hidden view to VISIBLE and forgets it.
        hideMobileView(null);
        hoverBitmap = null;
        invalidate();
    }

    private boolean isDragging() {
        return mobilePosition != INVALID_POSITION;
    }

    /**
     * At most one view is hidden at a time: the previous one is shown again before the new one is
     * hidden.
     */
    private void hideMobileView(View view) {
        if (hiddenView != null) {
            hiddenView.setVisibility(View.VISIBLE);
        }
        hiddenView = view;
        if (view != null) {
            view.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void layoutChildren() {
        super.layoutChildren();
        if (isDragging()) {
            // After a layout the child at mobilePosition may be a different View; hiding it again
            // keeps the gap under the dragged image. Off screen, getChildAt gives null and nothing
            // stays hidden.
            hideMobileView(getChildAt(mobilePosition - getFirstVisiblePosition()));
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (isDragging()) {
            // While dragging, events are taken from the children so the cells never see the moves.
            return true;
        }
        lastX = ev.getX();
        lastY = ev.getY();
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isDragging()) {
            lastX = ev.getX();
            lastY = ev.getY();
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Moves by the delta since the previous event, so the image keeps its offset from
                // the finger instead of snapping its centre to it.
                hoverBounds.offset((int) (ev.getX() - lastX), (int) (ev.getY() - lastY));
                lastX = ev.getX();
                lastY = ev.getY();
                moveToHoverPosition();
                scrollNearEdge((int) ev.getY());
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // 让 GridView 复位自己的按下状态
                MotionEvent cancel = MotionEvent.obtain(ev);
                // Sending CANCEL instead of the real UP means the grid performs no item click for
                // the lifted finger; the copy is recycled afterwards.
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                super.onTouchEvent(cancel);
                cancel.recycle();
                // The drag ends before the drop listener runs, so the listener sees every cell
                // visible and no drag active.
                stopEditMode();
                if (mDropListener != null) {
                    mDropListener.onActionDrop();
                }
                break;
        }
        return true;
    }

    /** 拖动图像的中心落到别的条目上时, 把拖动的条目移过去 */
    private void moveToHoverPosition() {
        // Hit-tests the hover image's centre, so the swap happens once that centre enters another
        // cell.
        int target = pointToPosition(hoverBounds.centerX(), hoverBounds.centerY());
        ListAdapter adapter = getAdapter();
        if (target == INVALID_POSITION || target == mobilePosition
                || !(adapter instanceof DynamicGridAdapterInterface)) {
            return;
        }
        DynamicGridAdapterInterface gridAdapter = (DynamicGridAdapterInterface) adapter;
        // Both ends must allow reordering; either refusal leaves the item where it is.
        if (!gridAdapter.canReorder(mobilePosition) || !gridAdapter.canReorder(target)) {
            return;
        }
        int oldPosition = mobilePosition;
        gridAdapter.reorderItems(oldPosition, target);
        // Later moves compare against the item's new place: dragging item 2 over 5 reorders (2, 5)
        // and then tracks 5.
        mobilePosition = target;
        if (mDragListener != null) {
            mDragListener.onDragPositionsChanged(oldPosition, target);
        }
    }

    /** 拖到上下边缘时滚动 */
    private void scrollNearEdge(int y) {
        // The edge zones are the top and bottom eighths: an 800-pixel grid scrolls when y < 100 or
        // y > 700, by a quarter of the item height per move, and at least 1 pixel.
        int edge = getHeight() / 8;
        if (edge <= 0) {
            return;
        }
        int step = Math.max(1, hoverBounds.height() / 4);
        if (y < edge) {
            smoothScrollBy(-step, 0);
        } else if (y > getHeight() - edge) {
            smoothScrollBy(step, 0);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawn after the children, so the snapshot sits above every cell, scaled into
        // hoverBounds.
        super.dispatchDraw(canvas);
        if (hoverBitmap != null) {
            canvas.drawBitmap(hoverBitmap, null, hoverBounds, null);
        }
    }
}
