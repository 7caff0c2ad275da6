/*
 * One listener, shared by every row, keeps a set of open row positions. It finds each row's
 * position through a map from every bound SwipeLayout to the position it last showed. getView
 * creates a row only when no recycled view is given, registers the row's SwipeLayout in that map,
 * and snaps it open or shut to match the set before the subclass fills it. The close methods and
 * setMode empty the set and close every layout in the map, whether or not it is still on screen.
 */
package cn.com.quanefen.tomato.ui.common.views.swipe.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.com.quanefen.tomato.ui.common.views.swipe.SwipeLayout;
import cn.com.quanefen.tomato.ui.common.views.swipe.interfaces.SwipeAdapterInterface;
import cn.com.quanefen.tomato.ui.common.views.swipe.util.Attributes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 行内含 SwipeLayout 的列表适配器: 记住哪些位置是打开的, 行复用时按位置恢复开合状态;
 * Single 模式下同时只开一行。子类用 generateView 建行, fillValues 填数据。
 */
public abstract class BaseSwipeAdapter extends BaseAdapter implements SwipeAdapterInterface {

    /**
     * Starts in Single mode; setMode also closes all rows without animation.
     */
    private Attributes.Mode mode = Attributes.Mode.Single;
    /**
     * Insertion-ordered, so getOpenItems lists positions in the order they were opened.
     */
    private final Set<Integer> openPositions = new LinkedHashSet<Integer>();
    /**
     * A recycled layout is put again with its new position, so each layout maps to the row it
     * shows now.
     */
    private final Map<SwipeLayout, Integer> layoutPositions = new HashMap<SwipeLayout, Integer>();

    private final SwipeLayout.SwipeListener swipeListener = new SwipeLayout.SwipeListener() {
        @Override
        public void onOpen(SwipeLayout layout) {
            Integer position = layoutPositions.get(layout);
            // Open events from layouts that getView has not bound yet are ignored.
            if (position == null) {
                return;
            }
            // In Single mode the set is emptied and every other known layout is closed with
            // animation before this position is added, so at most one position stays recorded.
            if (mode == Attributes.Mode.Single) {
                openPositions.clear();
                for (SwipeLayout other : layoutPositions.keySet()) {
                    if (other != layout) {
                        other.close(true);
                    }
                }
            }
            openPositions.add(position);
        }

        @Override
        public void onClose(SwipeLayout layout) {
            Integer position = layoutPositions.get(layout);
            if (position != null) {
                openPositions.remove(position);
            }
        }
    };

    /**
     * Called only when getView gets no recycled view; fillValues then runs on every call, for new
     * and recycled rows alike.
     */
    public abstract View generateView(int position, ViewGroup parent);

    public abstract void fillValues(int position, View convertView);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            v = generateView(position, parent);
        }
        // The id comes per position from getSwipeLayoutResourceId. Rows with no SwipeLayout under
        // that id skip the state handling and are only filled.
        View swipe = v.findViewById(getSwipeLayoutResourceId(position));
        if (swipe instanceof SwipeLayout) {
            SwipeLayout layout = (SwipeLayout) swipe;
            layout.setSwipeListener(swipeListener);
            layoutPositions.put(layout, position);
            // Snapping without animation matters because a recycled layout may still be open from
            // the row it showed before.
            if (openPositions.contains(position)) {
                layout.open(false);
            } else {
                layout.close(false);
            }
        }
        fillValues(position, v);
        return v;
    }

    public void setMode(Attributes.Mode mode) {
        this.mode = mode;
        closeAllItemsNoSmooth();
    }

    /** Single 模式下只有一项, 没有打开的行时为 -1 */
    public List<Integer> getOpenItems() {
        List<Integer> items = new ArrayList<Integer>(openPositions);
        // In other modes an empty list is returned when nothing is open.
        if (mode == Attributes.Mode.Single && items.isEmpty()) {
            items.add(-1);
        }
        return items;
    }

    public void closeItem(int position) {
        openPositions.remove(position);
        // Every layout currently mapped to that position is closed with animation. Layouts showing
        // other rows are left as they are.
        for (Map.Entry<SwipeLayout, Integer> entry : layoutPositions.entrySet()) {
            if (entry.getValue() == position) {
                entry.getKey().close(true);
            }
        }
    }

    public void closeAllItems() {
        openPositions.clear();
        for (SwipeLayout layout : layoutPositions.keySet()) {
            layout.close(true);
        }
    }

    public void closeAllItemsNoSmooth() {
        openPositions.clear();
        for (SwipeLayout layout : layoutPositions.keySet()) {
            layout.close(false);
        }
    }
}
