/*
 * Draws a text view with a line along its bottom edge, in the text color read once at
 * construction, so later text color changes do not recolor the line.
 */
package cn.com.quanefen.tomato.ui.common.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

public class BottomLineTextView extends TextView {

    private Paint mPaint;

    public BottomLineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(getCurrentTextColor());
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The text is drawn first and the line on top of it, 2 px above the bottom edge, ending 2
        // px before the right edge.
        super.onDraw(canvas);
        // 底部边框
        canvas.drawLine(0, getHeight() - 2, getWidth() - 2, getHeight() - 2, mPaint);
    }

}
