/*
 * An ImageView that plays a short three-stage bounce: each stage's end listener hands the view the
 * next scale animation. Each stage uses fillAfter so the scale holds between stages.
 */
package cn.com.quanefen.tomato.ui.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

public class ScaleAnimImageView extends ImageView {

    public ScaleAnimImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ScaleAnimImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScaleAnimImageView(Context context) {
        super(context);
    }

    //开启缩放动画
    public void doScaleAnim()
    {
        // First stage grows from 1 to 1.05 in 100 ms; the pivot is half the parent's width and
        // height, not the view's own centre.
        ScaleAnimation viewScale = new ScaleAnimation(1f, 1.05f, 1f, 1.05f, Animation.RELATIVE_TO_PARENT, 0.5f, Animation.RELATIVE_TO_PARENT, 0.5f);
        viewScale.setDuration(100);
        viewScale.setFillAfter(true);
        this.setAnimation(viewScale);
        this.startAnimation(viewScale);

        // The listener is attached after startAnimation; this works because the stage only ends
        // after later frames are drawn.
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
                viewScale.setDuration(100);
                viewScale.setFillAfter(true);
                // Unlike the first stage, later stages are handed over with setAnimation only.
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
                        viewScale.setDuration(100);
                        viewScale.setFillAfter(true);
                        setAnimation(viewScale);
                    }
                });
            }
        });
    }
}
