/*
 * Lets a component be handed the AbsListView it works with.
 */
package cn.com.quanefen.tomato.ui.common.views.lvanim;

import android.widget.AbsListView;

public interface ListViewSetter {
	void setAbsListView(AbsListView listView);
}
