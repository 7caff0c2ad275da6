/*
 * List adapter that also supplies, for each position, a header view and a header id.
 */
package cn.com.quanefen.tomato.ui.common.views.stickylistheaders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

public interface StickyListHeadersAdapter extends ListAdapter {
	View getHeaderView(int position, View convertView, ViewGroup parent);
	long getHeaderId(int position);
}
