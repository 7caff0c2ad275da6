/*
 * Keeps a private copy of the items, so later changes to the caller's list never reach the grid,
 * and every mutator calls notifyDataSetChanged. Item ids equal positions, so after a reorder the
 * ids follow positions, not items.
 */
package cn.com.quanefen.tomato.ui.common.views.dynamicgrid;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * DynamicGridView 的适配器基类: 保存自己的条目列表, 拖动时把条目移到新位置。
 * 子类只需实现 getView。
 */
public abstract class BaseDynamicGridAdapter extends BaseAdapter implements DynamicGridAdapterInterface {

    private final int columnCount;
    private final List<Object> items = new ArrayList<Object>();

    protected BaseDynamicGridAdapter(Context context, int columnCount) {
        this.columnCount = columnCount;
    }

    protected BaseDynamicGridAdapter(Context context, List<?> items, int columnCount) {
        this(context, columnCount);
        if (items != null) {
            this.items.addAll(items);
        }
    }

    /** 换成新的列表(复制一份) */
    public void set(List<?> items) {
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    public void add(Object item) {
        items.add(item);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getColumnCount() {
        return columnCount;
    }

    /** 先取出再插入: [A, B, C] 中 0 移到 2 得到 [B, C, A] */
    @Override
    public void reorderItems(int originalPosition, int newPosition) {
        // Only newPosition is range-checked. After the remove, the list is one shorter, so
        // inserting at newPosition < original size is still valid. A newPosition at or beyond the
        // size is ignored, with no notification.
        if (newPosition < items.size()) {
            items.add(newPosition, items.remove(originalPosition));
            notifyDataSetChanged();
        }
    }

    @Override
    public boolean canReorder(int pos) {
        // Every position may move. A subclass can override this to pin items, and DynamicGridView
        // checks it for both the source and the target.
        return true;
    }
}
