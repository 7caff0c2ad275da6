/*
 * Overrides draw rather than onDraw, so the circular clip also covers the background. The clip
 * path is rebuilt on every draw, so size changes need no extra handling.
 */
package cn.com.quanefen.tomato.ui.common.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像: 背景和图片都裁成视图内最大的圆。
 */
public class CircleImageView extends ImageView {

    private final Path clipPath = new Path();

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void draw(Canvas canvas) {
        // A 200x120 view gets radius 60 centred at (100, 60), so the left and right ends are cut
        // off.
        float radius = Math.min(getWidth(), getHeight()) / 2.0f;
        clipPath.reset();
        clipPath.addCircle(getWidth() / 2.0f, getHeight() / 2.0f, radius, Path.Direction.CW);
        int count = canvas.save();
        canvas.clipPath(clipPath);
        super.draw(canvas);
        canvas.restoreToCount(count);
    }
}
