/*
 * Callbacks for the pulling, ready-to-refresh and refreshing stages of a pull.
 */
package cn.com.quanefen.tomato.ui.common.views.pullrefresh;

import android.view.View;

public interface OnPullListener {
    public void onPulling(View view);
    public void onCanRefreshing(View view);
    public void onRefreshing(View view);
}
