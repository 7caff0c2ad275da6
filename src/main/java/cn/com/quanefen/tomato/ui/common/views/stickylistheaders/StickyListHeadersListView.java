/*
 * Wraps the caller's adapter in HeaderAdapter, so each row is a RowView with a header above the
 * item, shown only where the header id differs from the previous position's. On top of normal list
 * drawing, dispatchDraw lays out a separate header view for the first visible position and paints
 * it at the top. It pushes that header up by however far the next section's first row has come
 * into it. mAdapter drives both paths, and setAdapter clears the reused pinned view.
 */
package cn.com.quanefen.tomato.ui.common.views.stickylistheaders;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 带分组标题的列表: 每组第一行上方显示 StickyListHeadersAdapter 给的标题,
 * 标题吸顶时当前组的标题固定画在列表顶部, 被下一组的标题顶上去。
 */
public class StickyListHeadersListView extends ListView {

    private StickyListHeadersAdapter mAdapter;
    private boolean areHeadersSticky = true;
    private boolean drawingListUnderStickyHeader = true;
    /**
     * Reused as convertView for the pinned copy every frame; separate from any header inside a
     * row.
     */
    private View stickyHeader;

    public StickyListHeadersListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(StickyListHeadersAdapter adapter) {
        mAdapter = adapter;
        // Keeps a view made by the previous adapter from being handed to the new one as
        // convertView.
        stickyHeader = null;
        super.setAdapter(adapter == null ? null : new HeaderAdapter(adapter));
    }

    public void setAreHeadersSticky(boolean areHeadersSticky) {
        this.areHeadersSticky = areHeadersSticky;
        invalidate();
    }

    /** false 时列表内容不画到吸顶标题下面 */
    public void setDrawingListUnderStickyHeader(boolean drawingListUnderStickyHeader) {
        this.drawingListUnderStickyHeader = drawingListUnderStickyHeader;
        invalidate();
    }

    private boolean isSectionStart(int position) {
        // Adapter positions: ids [1, 1, 2] make positions 0 and 2 section starts.
        return position == 0 || mAdapter.getHeaderId(position) != mAdapter.getHeaderId(position - 1);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Skips ListView header views to get an adapter position; while those are on screen it is
        // negative and no pinned header is drawn.
        int position = getFirstVisiblePosition() - getHeaderViewsCount();
        if (!areHeadersSticky || mAdapter == null || getChildCount() == 0
                || position < 0 || position >= mAdapter.getCount()) {
            super.dispatchDraw(canvas);
            return;
        }
        // 取当前组的标题并量好大小
        stickyHeader = mAdapter.getHeaderView(position, stickyHeader, this);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        ViewGroup.LayoutParams lp = stickyHeader.getLayoutParams();
        // An explicit positive layout height is used exactly; otherwise the header is measured
        // unbounded at its natural height.
        int heightSpec = lp != null && lp.height > 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        stickyHeader.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
        // Laid out at the origin; the translate before drawing places it.
        stickyHeader.layout(0, 0, width, stickyHeader.getMeasuredHeight());
        int headerHeight = stickyHeader.getMeasuredHeight();

        // 下一组的第一行顶到标题时, 标题跟着上移
        int offset = 0;
        // Looks for the first section start below the top row; only that one can push the header,
        // so the loop stops there even if it is far down.
        for (int i = 1; i < getChildCount(); i++) {
            int childPosition = position + i;
            if (childPosition < mAdapter.getCount() && isSectionStart(childPosition)) {
                int top = getChildAt(i).getTop() - getPaddingTop();
                if (top < headerHeight) {
                    // A 60-high header with the next section's row top at 45 gives offset -15, so
                    // the header slides up 15 pixels; at top 0 it is fully pushed off.
                    offset = top - headerHeight;
                }
                break;
            }
        }

        int save = canvas.save();
        if (!drawingListUnderStickyHeader) {
            // Clips out the strip under the pinned header, following it as it is pushed up.
            canvas.clipRect(0, getPaddingTop() + headerHeight + offset, getWidth(), getHeight());
        }
        super.dispatchDraw(canvas);
        canvas.restoreToCount(save);

        save = canvas.save();
        // Drawn after the rows so it covers them, shifted by padding and offset and clipped to the
        // header's own box.
        canvas.translate(getPaddingLeft(), getPaddingTop() + offset);
        canvas.clipRect(0, 0, width, headerHeight);
        stickyHeader.draw(canvas);
        canvas.restoreToCount(save);
    }

    /** 每行一个竖直的 LinearLayout: 组的第一行放标题, 下面是条目本身 */
    private static class RowView extends LinearLayout {
        View header;
        View item;

        RowView(Context context) {
            super(context);
            setOrientation(VERTICAL);
        }

        /**
         * Views are added or removed only when the instance changes, so a recycled row bound to
         * the same views does no add or remove work.
         */
        void set(View newHeader, View newItem, boolean showHeader) {
            if (newHeader != header) {
                if (header != null) {
                    removeView(header);
                }
                header = newHeader;
                if (header != null) {
                    addView(header, 0);
                }
            }
            if (header != null) {
                // Rows that do not start a section keep their header but hide it with GONE, so it
                // takes no height.
                header.setVisibility(showHeader ? VISIBLE : GONE);
            }
            if (newItem != item) {
                if (item != null) {
                    removeView(item);
                }
                item = newItem;
                // The item view must be non-null, because addView throws on null.
                addView(item);
            }
        }
    }

    /** 把 StickyListHeadersAdapter 包成每行带标题的 ListAdapter */
    private class HeaderAdapter implements ListAdapter {
        private final StickyListHeadersAdapter inner;

        HeaderAdapter(StickyListHeadersAdapter inner) {
            this.inner = inner;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Any RowView is reused, and its item and header go back to the inner adapter as
            // convertViews.
            RowView row = convertView instanceof RowView ? (RowView) convertView : new RowView(getContext());
            View item = inner.getView(position, row.item, parent);
            View header = row.header;
            boolean showHeader = isSectionStart(position);
            // Headers are requested only for section starts; other rows keep whatever header the
            // recycled row held.
            if (showHeader) {
                header = inner.getHeaderView(position, header, parent);
            }
            row.set(header, item, showHeader);
            return row;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return inner.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return inner.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            // Observers register on the inner adapter directly, so its change notifications reach
            // this list.
            inner.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            inner.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return inner.getCount();
        }

        @Override
        public Object getItem(int position) {
            return inner.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return inner.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return inner.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            // Forwarding view types means rows are recycled only between items of the same inner
            // type, so row.item fits as convertView.
            return inner.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return inner.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return inner.isEmpty();
        }
    }
}
