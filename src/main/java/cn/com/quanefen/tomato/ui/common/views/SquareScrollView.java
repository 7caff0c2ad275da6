package cn.com.quanefen.tomato.ui.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

/**
 * A ScrollView that takes over a touch stream only when its own interception logic agrees and the
 * scroll so far is mostly vertical. Once a scroll step is mostly horizontal, it stops intercepting
 * until the finger lifts, leaving that gesture to child views.
 */
public class SquareScrollView extends ScrollView {

    View.OnTouchListener mGestureListener;
    private GestureDetector mGestureDetector = new GestureDetector(new YScrollDetector());
    private boolean canScroll = true;
    
    
    public SquareScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

	@Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
		// ACTION_UP re-arms vertical detection for the next gesture.
		if (ev.getAction() == MotionEvent.ACTION_UP) {
			canScroll = true;
		}
		// 横向动作的处理
		if (super.onInterceptTouchEvent(ev)
				&& mGestureDetector.onTouchEvent(ev)) {
			return true;
		}
		return false;
    } 

    
    class YScrollDetector extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                float distanceY) {
        	
        	if (canScroll) {
        			// Latches false at the first step where the horizontal distance exceeds the
        			// vertical one; for example, dx 10 and dy 4 gives false for the rest of the
        			// gesture.
        			if (Math.abs(distanceY) >= Math.abs(distanceX)) {
        					canScroll = true;
        			} else {
        				canScroll = false;
        			}
        	}
            return canScroll;
        }
    }

	
}
