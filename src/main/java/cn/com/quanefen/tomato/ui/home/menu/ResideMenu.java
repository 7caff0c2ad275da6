/*
 * Wraps an activity's window content in a frame that sits over a menu panel: the constructor moves
 * the owner's menu view into the panel, and attachToActivity moves the window's first child on top
 * of it. openMenu and closeMenu animate the content's scale, shift and optional Y rotation, fade
 * the panel, and keep opened as the shared state. dispatchTouchEvent reads that state to turn
 * horizontal swipes into open or close calls and to catch taps on the shrunken content.
 * attachToActivity must run first, since both menu methods return early while contentView is null.
 */
package cn.com.quanefen.tomato.ui.home.menu;

import android.app.Activity;
import android.content.Context;
import android.graphics.Matrix;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.com.quanefen.tomato.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页侧边菜单: 挂到 Activity 的窗口上, 把原有内容放在菜单之上;
 * 打开时内容缩小并移到一边, 露出后面的菜单(菜单内容取自页面布局的 menu_root_layout)。
 * 从左边缘向右划打开, 反方向划或点内容关闭。
 */
public class ResideMenu extends FrameLayout {

    public static final int DIRECTION_LEFT = 0;
    public static final int DIRECTION_RIGHT = 1;

    public interface OnMenuListener {
        void openMenu();

        void closeMenu();
    }

    private static final int ANIMATION_DURATION = 250;

    private final ViewGroup menuHolder;
    private View contentView;
    private OnMenuListener menuListener;
    private boolean opened;
    /**
     * Side last opened; while open, only a swipe towards the other side closes the menu.
     */
    private int openDirection = DIRECTION_LEFT;
    private float scaleValue = 0.5f;
    private boolean use3D;
    /**
     * Directions listed here fail canSwipeOpen; duplicates do no harm because only contains is
     * checked, and openMenu can still be called for them directly.
     */
    private final List<Integer> disabledSwipeDirections = new ArrayList<Integer>();
    private final int touchSlop;
    private float downX, downY;
    private boolean swiping;       // 这次手势已用来开关菜单
    private boolean downOnContent; // 菜单打开时按在内容上

    /**
     * @param context 视图的 Context
     * @param menuOwner 菜单内容所在的页面, 它的 menu_root_layout 被移到菜单里
     */
    public ResideMenu(Context context, Activity menuOwner) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.residemenu, this, true);
        menuHolder = (ViewGroup) findViewById(R.id.layout_left_menu);
        View menu = menuOwner.findViewById(R.id.menu_root_layout);
        // The menu is detached from its old parent before being added, since a view can have only
        // one parent; if it is absent the panel stays empty and openMenu falls back to a fixed
        // offset.
        if (menu != null && menu.getParent() instanceof ViewGroup) {
            ((ViewGroup) menu.getParent()).removeView(menu);
            menuHolder.addView(menu);
        }
        menuHolder.setAlpha(0f);
        menuHolder.setVisibility(View.INVISIBLE);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** 把窗口原来的内容放进本视图(菜单之上), 再把本视图放进窗口 */
    public void attachToActivity(Activity activity) {
        // The decor view's first child is taken as the page content; it is removed before being
        // added here, and this frame is put back at index 0 so it fills the window in its place.
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        contentView = decor.getChildAt(0);
        decor.removeViewAt(0);
        addView(contentView);
        decor.addView(this, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setMenuListener(OnMenuListener menuListener) {
        this.menuListener = menuListener;
    }

    public void setUse3D(boolean use3D) {
        this.use3D = use3D;
    }

    /** 打开时内容缩放到的比例 */
    public void setScaleValue(float scaleValue) {
        this.scaleValue = scaleValue;
    }

    /** 该方向不能用划动打开 */
    public void setSwipeDirectionDisable(int direction) {
        disabledSwipeDirections.add(direction);
    }

    /** No view is kept out of the swipe, so there is none to clear. */
    public void clearIgnoredViewList() {
    }

    public boolean isOpened() {
        return opened;
    }

    public void openMenu(int direction) {
        if (contentView == null) {
            return;
        }
        // The listener fires only on a change from closed to open, so a repeat call while open
        // just reruns the animation.
        boolean wasOpened = opened;
        opened = true;
        openDirection = direction;
        menuHolder.setVisibility(View.VISIBLE);
        menuHolder.animate().alpha(1f).setDuration(ANIMATION_DURATION).start();

        // 内容移到菜单内容的右边(菜单还没量出宽度时移六成屏宽)
        int width = getWidth();
        View menu = menuHolder.getChildCount() > 0 ? menuHolder.getChildAt(0) : null;
        // Example: width 1080 with a missing or unmeasured menu gives offset 648, so content
        // shrunk to 0.5 around its left edge is moved 648 right; a laid-out menu whose right edge
        // is 700 gives 700.
        float offset = menu != null && menu.getRight() > 0 ? menu.getRight() : width * 0.6f;
        contentView.setPivotX(direction == DIRECTION_LEFT ? 0 : width);
        contentView.setPivotY(getHeight() / 2.0f);
        contentView.animate().scaleX(scaleValue).scaleY(scaleValue)
                .translationX(direction == DIRECTION_LEFT ? offset : -offset)
                .rotationY(use3D ? (direction == DIRECTION_LEFT ? -10f : 10f) : 0f)
                .setDuration(ANIMATION_DURATION).start();
        if (!wasOpened && menuListener != null) {
            menuListener.openMenu();
        }
    }

    public void closeMenu() {
        if (contentView == null) {
            return;
        }
        boolean wasOpened = opened;
        opened = false;
        contentView.animate().scaleX(1f).scaleY(1f).translationX(0f).rotationY(0f)
                .setDuration(ANIMATION_DURATION).start();
        // The panel is hidden only if no openMenu ran during the fade, so a quick reopen is not
        // left invisible.
        menuHolder.animate().alpha(0f).setDuration(ANIMATION_DURATION).withEndAction(new Runnable() {
            @Override
            public void run() {
                if (!opened) {
                    menuHolder.setVisibility(View.INVISIBLE);
                }
            }
        }).start();
        if (wasOpened && menuListener != null) {
            menuListener.closeMenu();
        }
    }

    /** (x, y) 是否落在缩放、移动后的内容上 */
    private boolean isOnContent(float x, float y) {
        if (contentView == null) {
            return false;
        }
        // The point is made relative to the content's position, then the inverse of its scale,
        // shift and rotation maps it back to unscaled coordinates. Example: scale 0.5 pivoted at x
        // 0 and shift 648 turn a touch at x 700 into (700-648)/0.5 = 104, inside if the content is
        // wider than 104.
        float[] point = {x - contentView.getLeft(), y - contentView.getTop()};
        Matrix inverse = new Matrix();
        contentView.getMatrix().invert(inverse);
        inverse.mapPoints(point);
        return point[0] >= 0 && point[0] < contentView.getWidth() && point[1] >= 0 && point[1] < contentView.getHeight();
    }

    /** 关着时只有从该方向的屏幕边缘开始划才打开 */
    private boolean canSwipeOpen(int direction) {
        // Example: width 1080 gives an edge band of 180, so a left opening needs downX below 180
        // and a right one above 900.
        int edge = getWidth() / 6;
        boolean fromEdge = direction == DIRECTION_LEFT ? downX < edge : downX > getWidth() - edge;
        return fromEdge && !disabledSwipeDirections.contains(direction);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        float x = ev.getX();
        float y = ev.getY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                swiping = false;
                // While open, a press on the content is consumed here and never reaches its
                // children, so the shrunken page's buttons cannot fire.
                downOnContent = opened && isOnContent(x, y);
                if (downOnContent) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = x - downX;
                float dy = y - downY;
                // A move counts as a swipe past twice the touch slop horizontally and when more
                // than twice as wide as tall; with slop 8, dx 20 and dy 9 qualifies. swiping
                // blocks a second toggle in one gesture.
                if (!swiping && Math.abs(dx) > touchSlop * 2 && Math.abs(dx) > Math.abs(dy) * 2) {
                    // 向右划对应左侧菜单
                    int direction = dx > 0 ? DIRECTION_LEFT : DIRECTION_RIGHT;
                    if (opened ? direction != openDirection : canSwipeOpen(direction)) {
                        swiping = true;
                        // Children that got the press receive a cancel so they drop pressed state
                        // and pending clicks; presses on open content never reached them.
                        if (!downOnContent) {
                            MotionEvent cancel = MotionEvent.obtain(ev);
                            cancel.setAction(MotionEvent.ACTION_CANCEL);
                            super.dispatchTouchEvent(cancel);
                            cancel.recycle();
                        }
                        if (opened) {
                            closeMenu();
                        } else {
                            openMenu(direction);
                        }
                    }
                }
                if (swiping || downOnContent) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A press on open content that ends without a swipe is a tap and closes the menu;
                // a cancel does not.
                if (downOnContent && !swiping && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    closeMenu();
                }
                // The rest of a consumed gesture is swallowed, and both flags are reset for the
                // next press.
                if (swiping || downOnContent) {
                    swiping = false;
                    downOnContent = false;
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
