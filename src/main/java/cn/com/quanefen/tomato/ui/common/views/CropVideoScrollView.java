/*
 * A ScrollView that follows the finger but gives flings no momentum, and that posts an EventBus
 * touch event when a finger goes down or lifts, with isVideo always set.
 */
package cn.com.quanefen.tomato.ui.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import cn.com.quanefen.tomato.model.events.CropViewOnTouchEvent;

import de.greenrobot.event.EventBus;

public class CropVideoScrollView extends ScrollView {

    public CropVideoScrollView(Context context) {
        this(context, null);
    }

    public CropVideoScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 构造函数
     *
     * @param context
     * @param attrs
     * @param defStyle
     */
    public CropVideoScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void fling(int velocityY) {
        // The requested velocity is replaced by zero, so the content stops where the finger leaves
        // it.
        super.fling(0);
    }

    /**
     * The same instance is reused for every post, so a subscriber that keeps it will see its
     * fields change on the next touch.
     */
    CropViewOnTouchEvent cvevent= new CropViewOnTouchEvent();
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        cvevent.isVideo = true;
        // Only DOWN and UP post; every other action goes straight to the normal scroll handling,
        // whose result is returned.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // 手指按在cropview上面
            cvevent.isOnTouch = true;
            EventBus.getDefault().post(cvevent);
        } else if (ev.getAction() == MotionEvent.ACTION_UP) {
            // 手指从cropview离开
            cvevent.isOnTouch = false;
            EventBus.getDefault().post(cvevent);
        }
        return super.onTouchEvent(ev);
    }

}
