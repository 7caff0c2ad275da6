/*
 * A RelativeLayout that pops in with a three-stage scale: it grows from nothing, overshoots, dips
 * and settles. Each stage's end listener installs the next stage.
 */
package cn.com.quanefen.tomato.ui.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.RelativeLayout;

public class ScaleAnimRelativeLayout extends RelativeLayout {

    public ScaleAnimRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ScaleAnimRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScaleAnimRelativeLayout(Context context) {
        super(context);
    }

    //开启缩放动画
    public void doScaleAnim()
    {
        // Grows from 0 to 1.05 over 600 ms; the pivot is half the parent's width and a fifth of
        // its height, so the growth spreads from above the centre.
        ScaleAnimation viewScale = new ScaleAnimation(0f, 1.05f, 0f, 1.05f, Animation.RELATIVE_TO_PARENT, 0.5f, Animation.RELATIVE_TO_PARENT, 0.2f);
        viewScale.setDuration(600);
        viewScale.setFillAfter(true);
        this.setAnimation(viewScale);
        this.startAnimation(viewScale);

        // This is set after startAnimation, which still works because the stage ends only on later
        // frames.
        viewScale.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                //第二组缩放
                ScaleAnimation viewScale = new ScaleAnimation(1.05f, 0.95f, 1.05f, 0.95f, Animation.RELATIVE_TO_PARENT, 0.5f, Animation.RELATIVE_TO_PARENT, 0.5f);
                viewScale.setDuration(200);
                viewScale.setFillAfter(true);
                // The next stage starts from the scale that fillAfter held, so the size does not
                // jump between stages.
                setAnimation(viewScale);

                viewScale.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        //第三组缩放
                        ScaleAnimation viewScale = new ScaleAnimation(0.95f, 1f, 0.95f, 1f, Animation.RELATIVE_TO_PARENT, 0.5f, Animation.RELATIVE_TO_PARENT, 0.5f);
                        viewScale.setDuration(200);
                        viewScale.setFillAfter(true);
                        setAnimation(viewScale);
                    }
                });
            }
        });
    }
}
