/*
 * A ListView that tracks finger movement in onTouchEvent to uncover a refresh header at the top
 * and to raise a load-more footer at the bottom. While the finger moves, the header's height or
 * the footer content's bottom margin changes by the finger distance divided by 1.8. Past a
 * threshold the hint text switches to the ready state. On release the list either starts a refresh
 * or a load, calling the IXListViewListener, and animates the header or margin back. The caller
 * ends each one with stopRefresh or stopLoadMore; until then the pullRefreshing and pullLoading
 * flags block a second start.
 */
package cn.com.quanefen.tomato.ui.common.views.xlistview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.quanefen.tomato.R;

/**
 * 下拉刷新、上拉(或点底部)加载更多的列表。自己的刷新头是列表的第一个头部视图,
 * 加载更多的底部在 setAdapter 时加为最后的底部视图。
 */
public class XListView extends ListView {

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    /**
     * For example, 90 px of finger travel changes the header height or footer margin by 90 / 1.8 =
     * 50 px.
     */
    private static final float OFFSET_RADIO = 1.8f; // 手指移动距离与头/底部变化的比例
    private static final int STATE_NORMAL = 0;
    private static final int STATE_READY = 1;
    private static final int STATE_LOADING = 2;

    private IXListViewListener mListener;
    /**
     * -1 means no gesture position is stored; it is set back to -1 when a gesture ends.
     */
    private float lastY = -1;

    private View headerView;
    private View headerProgress;
    private TextView headerHint, headerTime;
    /**
     * Serves both as the pull distance that counts as ready and as the height the header rests at
     * while refreshing.
     */
    private int headerContentHeight;
    private boolean pullRefreshing;

    private View footerView, footerContent, footerProgress;
    private TextView footerHint;
    /**
     * Keeps the footer from being added a second time when setAdapter is called again.
     */
    private boolean footerAdded;
    private boolean pullLoadEnable;
    /**
     * footerVisible starts true but pullLoadEnable starts false, so the footer content stays
     * hidden until setPullLoadEnable(true).
     */
    private boolean footerVisible = true;
    private boolean pullLoading;
    /**
     * Footer bottom margin, in pixels, that a pull must pass before releasing starts a load.
     */
    private int pullLoadMoreDelta;

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        headerView = inflater.inflate(R.layout.xlistview_header, this, false);
        headerHint = (TextView) headerView.findViewById(R.id.xlistview_header_hint_textview);
        headerTime = (TextView) headerView.findViewById(R.id.xlistview_header_time);
        headerProgress = headerView.findViewById(R.id.xlistview_header_progressbar);
        // Taken from the layout params, not from a measurement, so this is the height given in the
        // layout. The header row itself is then set to height 0, so it starts hidden.
        headerContentHeight = headerView.findViewById(R.id.xlistview_header_content).getLayoutParams().height;
        headerView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        addHeaderView(headerView);

        footerView = inflater.inflate(R.layout.xlistview_footer, this, false);
        footerContent = footerView.findViewById(R.id.xlistview_footer_content);
        footerHint = (TextView) footerView.findViewById(R.id.xlistview_footer_hint_textview);
        footerProgress = footerView.findViewById(R.id.xlistview_footer_progressbar);
        footerContent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (canLoadMore()) {
                    startLoadMore();
                }
            }
        });
        // 50 dp turned into pixels; on a screen with density 2 this is 100 px.
        pullLoadMoreDelta = (int) (50 * context.getResources().getDisplayMetrics().density);
        updateFooterVisibility();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // 底部要排在调用者加的底部视图之后, 所以在这里才加
        if (!footerAdded) {
            footerAdded = true;
            addFooterView(footerView);
        }
        super.setAdapter(adapter);
    }

    public void setXListViewListener(IXListViewListener listener) {
        mListener = listener;
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
        updateFooterVisibility();
    }

    /** 没有更多数据时隐藏底部, 也就不再加载更多 */
    public void setFooterVisible(boolean visible) {
        footerVisible = visible;
        updateFooterVisibility();
    }

    public void setRefreshTime(String time) {
        headerTime.setText(time);
    }

    public void stopRefresh() {
        if (pullRefreshing) {
            // The flag is cleared before resetHeaderHeight, so the header animates down to 0
            // rather than to the refreshing height.
            pullRefreshing = false;
            setHeaderState(STATE_NORMAL);
            resetHeaderHeight();
        }
    }

    public void stopLoadMore() {
        if (pullLoading) {
            pullLoading = false;
            // Only the texts are reset here; the footer margin was already slid back to 0 when the
            // finger was released.
            setFooterState(STATE_NORMAL);
        }
    }

    private boolean canLoadMore() {
        // Tap and pull both use this check, so no load starts while one is running or while the
        // footer is hidden.
        return pullLoadEnable && footerVisible && !pullLoading;
    }

    private void updateFooterVisibility() {
        // Only the footer content is hidden; the footer row stays in the list.
        footerContent.setVisibility(pullLoadEnable && footerVisible ? View.VISIBLE : View.GONE);
    }

    private void startRefresh() {
        pullRefreshing = true;
        setHeaderState(STATE_LOADING);
        if (mListener != null) {
            mListener.onRefresh();
        }
    }

    private void startLoadMore() {
        pullLoading = true;
        setFooterState(STATE_LOADING);
        if (mListener != null) {
            mListener.onLoadMore();
        }
    }

    private void setHeaderState(int state) {
        // INVISIBLE rather than GONE, so the progress view keeps its space and the header layout
        // does not shift.
        headerProgress.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.INVISIBLE);
        headerHint.setText(state == STATE_LOADING ? R.string.xlistview_header_hint_loading
                : state == STATE_READY ? R.string.xlistview_header_hint_ready : R.string.xlistview_header_hint_normal);
    }

    private void setFooterState(int state) {
        footerProgress.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.INVISIBLE);
        // While loading, the hint is hidden and the progress shows in its place; loading falls
        // back to the normal text, which stays hidden.
        footerHint.setVisibility(state == STATE_LOADING ? View.INVISIBLE : View.VISIBLE);
        footerHint.setText(state == STATE_READY ? R.string.xlistview_footer_hint_ready : R.string.xlistview_footer_hint_normal);
    }

    private int getHeaderVisibleHeight() {
        return headerView.getLayoutParams().height;
    }

    private void setHeaderVisibleHeight(int height) {
        ViewGroup.LayoutParams lp = headerView.getLayoutParams();
        // Heights below 0 are clamped, so pushing up on an open header shrinks it down to 0 and no
        // further.
        lp.height = Math.max(0, height);
        headerView.setLayoutParams(lp);
    }

    private int getFooterMargin() {
        return ((LinearLayout.LayoutParams) footerContent.getLayoutParams()).bottomMargin;
    }

    private void setFooterMargin(int margin) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) footerContent.getLayoutParams();
        // Negative margins are clamped to 0 in the same way.
        lp.bottomMargin = Math.max(0, margin);
        footerContent.setLayoutParams(lp);
    }

    /** 刷新中停在刷新头的高度, 否则收起 */
    private void resetHeaderHeight() {
        slide(getHeaderVisibleHeight(), pullRefreshing ? headerContentHeight : 0, true);
    }

    /** 刷新头高度(header 为 true)或底部上抬距离的动画 */
    private void slide(int from, int to, final boolean header) {
        // Nothing is animated when the value is already at the target, for example releasing while
        // the header is already fully closed.
        if (from == to) {
            return;
        }
        // Each animation frame writes new layout params for the header height or the footer
        // margin. Running animations are not stopped before a new one starts.
        ValueAnimator animator = ValueAnimator.ofInt(from, to);
        animator.setDuration(250);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue();
                if (header) {
                    setHeaderVisibleHeight(value);
                } else {
                    setFooterMargin(value);
                }
            }
        });
        animator.start();
    }

    private boolean isAtTop() {
        // True only when the first row is on screen with its top not scrolled above the list's top
        // padding.
        return getFirstVisiblePosition() == 0 && getChildCount() > 0 && getChildAt(0).getTop() >= getListPaddingTop();
    }

    private boolean isAtBottom() {
        // getCount includes header and footer views, so this is true when the load-more footer row
        // is the last one visible.
        return getLastVisiblePosition() == getCount() - 1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // If no position is stored, the current one is taken, so the first delta of the gesture is
        // 0.
        if (lastY == -1) {
            lastY = ev.getRawY();
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // A positive delta means the finger moved down.
                float deltaY = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                // The header branch runs at the top when pulling down, or whenever the header is
                // already open, so an upward move can shrink it again.
                if (isAtTop() && (getHeaderVisibleHeight() > 0 || deltaY > 0)) {
                    // 下拉: 露出刷新头
                    setHeaderVisibleHeight(getHeaderVisibleHeight() + (int) (deltaY / OFFSET_RADIO));
                    if (!pullRefreshing) {
                        // For example, with a content height of 60 px the state turns ready once
                        // the header is over 60 px, which is more than 108 px of finger travel.
                        setHeaderState(getHeaderVisibleHeight() > headerContentHeight ? STATE_READY : STATE_NORMAL);
                    }
                    // Keeps the list pinned to its first row while the header grows.
                    setSelection(0);
                } else if (isAtBottom() && canLoadMore() && (getFooterMargin() > 0 || deltaY < 0)) {
                    // 上拉: 底部往上抬
                    setFooterMargin(getFooterMargin() - (int) (deltaY / OFFSET_RADIO));
                    setFooterState(getFooterMargin() > pullLoadMoreDelta ? STATE_READY : STATE_NORMAL);
                }
                break;
            default:
                // Every other action, such as up, cancel or a change in the number of pointers,
                // ends the tracking and runs the release handling below.
                lastY = -1;
                if (getFirstVisiblePosition() == 0) {
                    // The header must be taller than its content height to start a refresh;
                    // resetHeaderHeight then animates it to that height, or to 0 if no refresh is
                    // running.
                    if (!pullRefreshing && getHeaderVisibleHeight() > headerContentHeight) {
                        startRefresh();
                    }
                    resetHeaderHeight();
                }
                if (isAtBottom() && getFooterMargin() > 0) {
                    // A margin past the threshold starts a load. Otherwise the text is reset
                    // unless a load is already running, and in every case the margin slides back
                    // to 0.
                    if (canLoadMore() && getFooterMargin() > pullLoadMoreDelta) {
                        startLoadMore();
                    } else if (!pullLoading) {
                        setFooterState(STATE_NORMAL);
                    }
                    slide(getFooterMargin(), 0, false);
                }
                break;
        }
        // super still gets every event, so normal scrolling and item clicks go on alongside the
        // pull handling.
        return super.onTouchEvent(ev);
    }
}
