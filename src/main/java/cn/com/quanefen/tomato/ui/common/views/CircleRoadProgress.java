/*
 * Draws a round progress indicator: a dark filled circle with a fixed 25 dp radius, overlaid by a
 * wedge in a configurable color that sweeps clockwise from a start angle in proportion to a 0–100
 * percent. Center and radius come from XML attributes and are replaced by half the view size once
 * it is laid out. changePercentage stores the value and queues a redraw, and each onDraw reads the
 * stored percent.
 */
package cn.com.quanefen.tomato.ui.common.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import cn.com.quanefen.tomato.R;
import cn.com.quanefen.tomato.utils.ui.DensityUtil;

public class CircleRoadProgress extends View {


    public CircleRoadProgress(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initializeAttributes(context, attributeSet);
    }

    private float circleCenterPointX;
    private float circleCenterPointY;
    private float roadRadius;
    private int arcLoadingColor;
    private float arcLoadingStrokeWidth;
    private float arcLoadingDashLength;
    private float arcLoadingDistanceBetweenDashes;
    private float arcLoadingStartAngle;
    /**
     * Built when the view is constructed, so it posts to that thread's looper; changePercentage
     * queues invalidate through it.
     */
    public Handler uiThread = new Handler();

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Replaces the attribute values read in the constructor, so those only matter before the
        // first layout; integer division drops half pixels, e.g. w=101 gives 50.
        super.onSizeChanged(w, h, oldw, oldh);
        // 设置中心点
        circleCenterPointX = w / 2;
        circleCenterPointY = h / 2;

        // 设置半径
        roadRadius = w / 2;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // One paint per frame is shared by both steps, so the arc's color, stroke and dash
        // settings are applied only after the circle is drawn.
        Paint paintRoundedRect = new Paint(Paint.ANTI_ALIAS_FLAG
                | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);

        // 1. 画外部的圆圈
        drawRoadOuterCircle(paintRoundedRect, canvas);

        // 2. 画进度弧
        drawArcLoading(paintRoundedRect, canvas);
    }

    private void initializeAttributes(Context context, AttributeSet attributeSet) {
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet,
                R.styleable.CircleRoadProgressWidget);

        // Attributes are read by index 0–7, and any that are unset take the defaults shown.
        circleCenterPointX = typedArray.getFloat(0, 54);
        circleCenterPointY = typedArray.getFloat(1, 54);
        roadRadius = typedArray.getFloat(2, 42);
        arcLoadingColor = typedArray.getColor(3,
                Color.parseColor("#f5dc56"));
        arcLoadingStrokeWidth = typedArray.getFloat(4, 0);
        arcLoadingDashLength = typedArray.getFloat(5, 0);
        arcLoadingDistanceBetweenDashes = typedArray.getFloat(6, 5);
        arcLoadingStartAngle = typedArray.getFloat(7, 270);
        typedArray.recycle();
    }

    /**
     * 画外圆的圈
     * @param paint
     * @param canvas
     */
    private void drawRoadOuterCircle(Paint paint, Canvas canvas) {
        paint.setDither(true);
        paint.setColor(Color.parseColor("#515c6f"));
        canvas.drawCircle(circleCenterPointX, circleCenterPointY, DensityUtil.dip2px(getContext(), 25), paint);
    }

    /**
     * 画内部完成度会动的弧
     *
     * @param paint
     * @param canvas
     */
    private void drawArcLoading(Paint paint, Canvas canvas) {
        paint.setColor(arcLoadingColor);
        paint.setStrokeWidth(arcLoadingStrokeWidth);
        paint.setPathEffect(new DashPathEffect(new float[] {
                arcLoadingDashLength,
                arcLoadingDistanceBetweenDashes
        }, 0));

        // The square is built from the X center alone and reused for top and bottom; e.g. w=100
        // gives center 50, radius 50, left=top=0, right=bottom=(50-0)*2=100.
        float rectLeft = circleCenterPointX - roadRadius;
        float rectRight = (circleCenterPointX - rectLeft / 2) * 2;

        float rectBottom = rectRight;
        float rectTop = rectLeft;

        RectF rectF = new RectF(
                rectLeft,
                rectTop,
                rectRight,
                rectBottom);

        // percent (0-100) mapped onto 360 degrees
        float arcDegrees = percent * 360 * 0.01f;
        // useCenter=true draws a pie wedge rather than an open arc; a start of 270 and percent 25
        // sweep 90 degrees from the top to the right.
        canvas.drawArc(rectF, arcLoadingStartAngle, arcDegrees, true, paint);

    }
    private int percent;
    public void changePercentage(int percent) {
       this.percent = percent;
        // A value of zero leaves visibility as it is. setVisibility runs on the caller's thread,
        // while the redraw goes through the handler.
        if (percent != 0) {
            if (getVisibility() != VISIBLE) {
                setVisibility(VISIBLE);
            }
        }
        uiThread.post(new Runnable() {
            @Override
            public void run() {
                invalidate();
            }
        });
    }

    public int getPercent() {
        return percent;
    }

    /**
     * Stores the value without showing the view or redrawing; it takes effect at the next draw.
     */
    public void setPercent(int percent) {
        this.percent = percent;
    }

}
