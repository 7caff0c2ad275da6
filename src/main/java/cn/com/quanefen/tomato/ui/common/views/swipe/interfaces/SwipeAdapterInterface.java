/*
 * Supplies, for each list position, the resource id of its swipe layout.
 */
package cn.com.quanefen.tomato.ui.common.views.swipe.interfaces;

public interface SwipeAdapterInterface {
    int getSwipeLayoutResourceId(int position);
}
