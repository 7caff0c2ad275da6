/*
 * Touch listener that can also report whether a swipe is in progress.
 */
package cn.com.quanefen.tomato.ui.common.views.lvanim;

import android.view.View;

public interface SwipeOnTouchListener extends View.OnTouchListener {
    boolean isSwiping();
}
