/*
 * The only visual state is openOffset, applied as the surface's translationX, so layout never
 * moves it. onInterceptTouchEvent waits until a mostly horizontal move beyond touchSlop starts a
 * drag. From then on, finger movement maps to openOffset, clamped to the bottom view's width. On
 * release, settle goes to fully open or closed. opened and the listener change only when a settle
 * completes, never on drag frames. When idle, onLayout rebuilds openOffset from opened, so a width
 * change snaps to the new extent.
 */
package cn.com.quanefen.tomato.ui.common.views.swipe;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * 可左滑打开的行: 第一个子视图是右侧的按钮区(bottom), 最后一个子视图是行本身(surface)。
 * 向左拖动 surface 露出按钮区, 松手时超过一半就打开, 否则收回。
 */
public class SwipeLayout extends FrameLayout {

    /** LayDown: 按钮区固定在下面, 只有 surface 移动 */
    public enum ShowMode {
        LayDown
    }

    /** 打开、收回完成时的通知 */
    public interface SwipeListener {
        void onOpen(SwipeLayout layout);

        void onClose(SwipeLayout layout);
    }

    /**
     * When false, no drag starts and down events are not claimed; open and close still work.
     */
    private boolean rightSwipeEnabled = true;
    private SwipeListener swipeListener;
    private float openOffset; // surface 左移的距离, 0 到按钮区宽度
    /**
     * Last settled state; it changes only through setOpened, which also notifies the listener.
     */
    private boolean opened;
    private boolean dragging;
    /**
     * Drag distances are measured from the down point and added to the offset at that moment, so a
     * drag on an open row continues from where it was.
     */
    private float downX, downY, downOffset;
    private final int touchSlop;
    private ValueAnimator animator;

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** LayDown is the only mode. */
    public void setShowMode(ShowMode mode) {
    }

    public void setRightSwipeEnabled(boolean enabled) {
        this.rightSwipeEnabled = enabled;
    }

    public void setSwipeListener(SwipeListener listener) {
        this.swipeListener = listener;
    }

    private View getBottomView() {
        // With one child there is no bottom view: that child is the surface and swiping is off.
        return getChildCount() > 1 ? getChildAt(0) : null;
    }

    private View getSurfaceView() {
        return getChildCount() > 0 ? getChildAt(getChildCount() - 1) : null;
    }

    private int getBottomWidth() {
        View bottom = getBottomView();
        return bottom == null ? 0 : bottom.getWidth();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View bottomView = getBottomView();
        if (bottomView != null) {
            // 按钮区靠右放
            int r = getWidth() - getPaddingRight();
            // Right-aligns the bottom view after FrameLayout's layout, keeping its vertical
            // placement and measured width.
            bottomView.layout(r - bottomView.getMeasuredWidth(), bottomView.getTop(), r, bottomView.getBottom());
        }
        // Only when idle; a layout during a drag or animation must not make the offset jump.
        if (!dragging && (animator == null || !animator.isRunning())) {
            openOffset = opened ? getBottomWidth() : 0;
        }
        applyOffset();
    }

    private void setOpenOffset(float offset) {
        // Clamped to the bottom width: with 180, an offset of 250 becomes 180 and -20 becomes 0.
        openOffset = Math.max(0, Math.min(getBottomWidth(), offset));
        applyOffset();
    }

    private void applyOffset() {
        View surface = getSurfaceView();
        View bottom = getBottomView();
        if (surface == null || bottom == null) {
            return;
        }
        // A negative translation moves the surface left and uncovers the right-aligned bottom
        // view, which itself never moves.
        surface.setTranslationX(-openOffset);
    }

    private boolean canSwipe() {
        return rightSwipeEnabled && getBottomView() != null;
    }

    private void startTouch(MotionEvent ev) {
        downX = ev.getX();
        downY = ev.getY();
        downOffset = openOffset;
        dragging = false;
    }

    /** 横向移动超过 touchSlop 且比纵向多时开始拖动 */
    private void checkStartDrag(MotionEvent ev) {
        float dx = ev.getX() - downX;
        float dy = ev.getY() - downY;
        // With touchSlop 8, dx -20 and dy 5 start a drag, while dx -20 and dy 25 do not, leaving
        // the gesture to vertical scrolling.
        if (!dragging && canSwipe() && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
            dragging = true;
            if (animator != null) {
                // A running settle is cancelled so the finger takes over.
                animator.cancel();
            }
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startTouch(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                checkStartDrag(ev);
                break;
        }
        // Once this returns true, the rest of the gesture goes to this view instead of its
        // children.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startTouch(ev);
                // Claiming DOWN when swiping is possible lets this view get the following moves
                // even if no child takes the touch.
                return canSwipe();
            case MotionEvent.ACTION_MOVE:
                checkStartDrag(ev);
                if (dragging) {
                    // Moving left increases the offset: from offset 0, a finger 100 pixels to the
                    // left gives 100.
                    setOpenOffset(downOffset - (ev.getX() - downX));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    // Halfway rule: with a 180-wide bottom, release at 91 opens and at 90 closes.
                    if (openOffset > getBottomWidth() / 2.0f) {
                        open(true);
                    } else {
                        close(true);
                    }
                }
                break;
        }
        return true;
    }

    public void open(boolean smooth) {
        settle(true, smooth);
    }

    public void close(boolean smooth) {
        settle(false, smooth);
    }

    private void settle(final boolean open, boolean smooth) {
        if (animator != null) {
            animator.cancel();
        }
        float target = open ? getBottomWidth() : 0;
        // Snaps without animating when not smooth or already at the target; setOpened still runs,
        // so the state and listener agree.
        if (!smooth || openOffset == target) {
            setOpenOffset(target);
            setOpened(open);
            return;
        }
        animator = ValueAnimator.ofFloat(openOffset, target);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOpenOffset((Float) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            // A cancel is followed by onAnimationEnd, so this flag stops an interrupted settle
            // from setting the state; whatever interrupted it decides instead.
            private boolean canceled;

            @Override
            public void onAnimationCancel(Animator animation) {
                canceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!canceled) {
                    setOpened(open);
                }
            }
        });
        animator.start();
    }

    private void setOpened(boolean open) {
        // Settling twice into the same state sends no second callback.
        if (opened == open) {
            return;
        }
        opened = open;
        if (swipeListener != null) {
            if (open) {
                swipeListener.onOpen(this);
            } else {
                swipeListener.onClose(this);
            }
        }
    }
}
