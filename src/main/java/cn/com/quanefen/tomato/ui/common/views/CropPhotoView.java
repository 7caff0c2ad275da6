/*
 * One Matrix maps bitmap pixels to view pixels and is the only live adjustment state. setBitmap
 * builds it from a cover fit and, when the incoming params are marked adjusted, replays rotation,
 * zoom and offset onto it. Drags, pinches, setZoomScale and setRotate each post a change to that
 * matrix and then call keepCropAreaCovered, which enlarges and shifts the photo until it covers
 * the crop box again. Gestures only set the flags in mAdjustParam; the value strings are
 * recomputed from the matrix in updateAdjustParam, so read them through getAdjustParam. Touch and
 * adjust methods do nothing until setBitmap has supplied a bitmap.
 */
package cn.com.quanefen.tomato.ui.common.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import cn.com.quanefen.tomato.model.bean.AdjustParam;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * 照片裁剪视图: 照片铺满裁剪框(视图内去掉 padding 的区域), 单指拖动, 双指缩放, 按钮旋转,
 * 照片始终盖住整个裁剪框。调整结果记在 mAdjustParam 中, 换算与 ElementCropGridView 的还原相同:
 * centerOffsetX/Y 为照片中心相对裁剪框中心的偏移(1920x1080 单位, X 向右, Y 向上),
 * zoomScale = 1920 * 相对铺满时的放大倍数 / 原图宽度, rotateScale 为逆时针弧度 [0, 2π)。
 */
public class CropPhotoView extends ImageView {

    /**
     * Reference frame for the stored numbers: offsets are expressed as if the crop box were 1920
     * by 1080.
     */
    private static final float CROP_WIDTH_1920 = 1920.0f;
    private static final float CROP_HEIGHT_1080 = 1080.0f;
    private static final float MAX_SCALE = 3.0f; // 相对铺满的最大放大倍数

    private static final int TOUCH_NONE = 0;
    private static final int TOUCH_DRAG = 1;
    private static final int TOUCH_ZOOM = 2;

    public AdjustParam mAdjustParam = new AdjustParam();

    /**
     * Locale.US keeps '.' as the decimal separator, so Float.parseFloat in setBitmap can read
     * these strings back.
     */
    private final DecimalFormat decimalFormat = new DecimalFormat("##0.00000000", DecimalFormatSymbols.getInstance(Locale.US));
    private final Matrix matrix = new Matrix();
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private Bitmap bitmap;
    private int padding;
    /**
     * The crop box is the view minus padding on both sides; a 1080-wide view with padding 40 gives
     * a 1000-wide box.
     */
    private float cropWidth, cropHeight;
    private float orgBitmapW;
    private float fitScale = 1.0f; // 未旋转时铺满裁剪框的缩放
    private float degrees;         // 当前旋转角度(顺时针为正)

    private int touchMode = TOUCH_NONE;
    /**
     * Last pointer position for drag deltas, and last two-finger distance for pinch ratios.
     */
    private final PointF lastPoint = new PointF();
    private float lastDistance;

    public CropPhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param bitmap 要裁剪的图片(可能是缩小读入的)
     * @param padding 裁剪框距视图边缘的空隙
     * @param aAdjustParam 上次的调整参数, isAdjusted 为 "1" 时按它还原; 视图只改自己的副本
     * @param dmw 屏幕宽度
     * @param view_width 视图宽度
     * @param view_height 视图高度
     * @param org_bitmapW 原图宽度
     * @param org_bitmapH 原图高度
     */
    public void setBitmap(Bitmap bitmap, int padding, AdjustParam aAdjustParam, int dmw, float view_width,
                          float view_height, float org_bitmapW, float org_bitmapH) {
        // A null argument still yields a fresh instance, so the field writes below never hit null.
        mAdjustParam = copyOf(aAdjustParam);
        this.bitmap = bitmap;
        this.padding = padding;
        this.orgBitmapW = org_bitmapW;
        this.cropWidth = view_width - padding * 2;
        this.cropHeight = view_height - padding * 2;
        this.degrees = 0;
        this.touchMode = TOUCH_NONE;

        // 铺满: 取较大的比例, 居中
        float bw = bitmap.getWidth();
        float bh = bitmap.getHeight();
        // The larger ratio makes the bitmap cover the box: 2000x1000 into 1000x750 gives max(0.5,
        // 0.75) = 0.75, i.e. 1500x750, and the translate below puts 250 pixels outside on each
        // side.
        fitScale = Math.max(cropWidth / bw, cropHeight / bh);
        matrix.setScale(fitScale, fitScale);
        matrix.postTranslate(padding + (cropWidth - fitScale * bw) / 2.0f, padding + (cropHeight - fitScale * bh) / 2.0f);

        if ("1".equals(mAdjustParam.isAdjusted)) {
            // 依次还原旋转、缩放(都以裁剪框中心为轴)和偏移
            float cx = padding + cropWidth / 2.0f;
            float cy = padding + cropHeight / 2.0f;
            // Inverts the stored zoomScale = 1920 * scale / originalWidth: a zoomScale of 0.96
            // with a 4000-pixel original gives 2.0.
            float saveScale = Float.parseFloat(mAdjustParam.zoomScale) * org_bitmapW / CROP_WIDTH_1920;
            // Stored radians are counter-clockwise, and negating turns them into the view's
            // clockwise degrees: π/2 gives -90, normalized to 270.
            degrees = normalize(-(float) Math.toDegrees(Float.parseFloat(mAdjustParam.rotateScale)));
            // Rotate and scale both pivot on the crop centre, where the fit already placed the
            // photo centre, so the photo centre stays there and the translate below lands it
            // exactly at the saved offset.
            matrix.postRotate(degrees, cx, cy);
            matrix.postScale(saveScale, saveScale, cx, cy);
            // Y is negated because stored offsets grow upward while view Y grows downward; a
            // stored X of 192 in a 1000-wide box moves the photo 100 pixels right.
            matrix.postTranslate(Float.parseFloat(mAdjustParam.centerOffsetX) * cropWidth / CROP_WIDTH_1920,
                    -Float.parseFloat(mAdjustParam.centerOffsetY) * cropHeight / CROP_HEIGHT_1080);
            // Restored values are clamped like live gestures, so the numbers written next may
            // differ from the ones passed in.
            keepCropAreaCovered();
        }
        // Runs even when nothing was restored, so a fresh fit also gets its offsets, rotation and
        // fit zoom written as strings.
        updateAdjustParam();
        invalidate();
    }

    /**
     * Copies the six fields one by one into a new instance; with a null src the new instance keeps
     * its own initial values.
     */
    private static AdjustParam copyOf(AdjustParam src) {
        AdjustParam p = new AdjustParam();
        if (src != null) {
            p.centerOffsetX = src.centerOffsetX;
            p.centerOffsetY = src.centerOffsetY;
            p.rotateScale = src.rotateScale;
            p.zoomScale = src.zoomScale;
            p.isAdjusted = src.isAdjusted;
            p.needGridViewRefresh = src.needGridViewRefresh;
        }
        return p;
    }

    /**
     * 以 (px, py) 为中心缩放照片, 放大倍数限制在铺满与 3 倍之间。
     */
    public void setZoomScale(float mScaleFactor, float px, float py) {
        if (bitmap == null) {
            return;
        }
        float current = getSaveScale();
        // Clamped between the cover minimum at the current angle and MAX_SCALE: at 2.8, a factor
        // of 1.2 would give 3.36, so target is 3.0 and the posted factor is about 1.07.
        float target = Math.max(minSaveScale(), Math.min(MAX_SCALE, current * mScaleFactor));
        float factor = target / current;
        // Scaling about the pinch point keeps that point under the fingers; keepCropAreaCovered
        // may then shift the photo.
        matrix.postScale(factor, factor, px, py);
        keepCropAreaCovered();
        markAdjusted();
        invalidate();
    }

    /**
     * 以裁剪框中心旋转照片。
     *
     * @param rotate 角度, 顺时针为正
     * @param isReset true 时把旋转角设为 rotate, false 时在当前角度上再转 rotate
     */
    public void setRotate(float rotate, boolean isReset) {
        if (bitmap == null) {
            return;
        }
        // With isReset, the change is the difference from the current angle: at 90, resetting to
        // 30 posts -60.
        float delta = isReset ? rotate - degrees : rotate;
        degrees = normalize(degrees + delta);
        matrix.postRotate(delta, padding + cropWidth / 2.0f, padding + cropHeight / 2.0f);
        keepCropAreaCovered();
        markAdjusted();
        invalidate();
    }

    /** 更新 zoomScale */
    public void updateZoomScaleParam() {
        // Uses the original width, not the loaded bitmap's, and getSaveScale is relative to the
        // fit, so a downscaled load stores the same value; a scale of 1.5 with a 3840-wide
        // original gives 0.75.
        mAdjustParam.zoomScale = decimalFormat.format(CROP_WIDTH_1920 * getSaveScale() / orgBitmapW);
    }

    /** 最终提交的数值 */
    public AdjustParam getAdjustParam() {
        // Syncs the strings from the matrix first, because gestures change only the matrix and the
        // flags.
        updateAdjustParam();
        return mAdjustParam;
    }

    /** 裁剪框内的图片 */
    public Bitmap getCropImage() {
        // Renders at view resolution, not original resolution. The -padding shift puts the crop
        // box's top-left at the bitmap's origin.
        Bitmap crop = Bitmap.createBitmap(Math.round(cropWidth), Math.round(cropHeight), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(crop);
        canvas.translate(-padding, -padding);
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, matrix, paint);
        }
        return crop;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Skips a recycled bitmap, since drawing one throws.
        if (bitmap != null && !bitmap.isRecycled()) {
            canvas.drawBitmap(bitmap, matrix, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With a bitmap, every event is consumed, so the rest of each gesture keeps coming to this
        // view.
        if (bitmap == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastPoint.set(event.getX(), event.getY());
                touchMode = TOUCH_DRAG;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                lastDistance = spacing(event);
                // Fingers closer than 10 pixels are ignored, because this distance becomes the
                // divisor of the next pinch ratio.
                if (lastDistance > 10f) {
                    touchMode = TOUCH_ZOOM;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (touchMode == TOUCH_DRAG) {
                    // Posts only the delta since the previous event and then clamps, so movement
                    // past a crop edge is dropped rather than stored up.
                    matrix.postTranslate(event.getX() - lastPoint.x, event.getY() - lastPoint.y);
                    lastPoint.set(event.getX(), event.getY());
                    keepCropAreaCovered();
                    markAdjusted();
                    invalidate();
                } else if (touchMode == TOUCH_ZOOM && event.getPointerCount() >= 2) {
                    float distance = spacing(event);
                    if (distance > 10f) {
                        // Uses the ratio to the previous distance, so each move applies an
                        // incremental factor, pivoting on the midpoint of the first two pointers.
                        setZoomScale(distance / lastDistance, (event.getX(0) + event.getX(1)) / 2.0f,
                                (event.getY(0) + event.getY(1)) / 2.0f);
                        lastDistance = distance;
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Lifting any finger ends the gesture; the remaining finger does not drag again
                // until a new ACTION_DOWN.
                touchMode = TOUCH_NONE;
                break;
        }
        return true;
    }

    private static float spacing(MotionEvent event) {
        if (event.getPointerCount() < 2) {
            // Zero falls under the 10-pixel threshold, so one pointer never starts or feeds a
            // pinch.
            return 0f;
        }
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    private void markAdjusted() {
        mAdjustParam.isAdjusted = "1";
        // Any user change sets both flags to "1"; no code in this class sets them to any other
        // value.
        mAdjustParam.needGridViewRefresh = "1";
    }

    /** 当前缩放相对铺满时的倍数 */
    private float getSaveScale() {
        float[] v = new float[9];
        matrix.getValues(v);
        // The length of the first matrix column is the uniform scale at any angle: scale s at 30°
        // has MSCALE_X = s·cos30 and MSKEW_Y = s·sin30, whose hypotenuse is s.
        float scale = (float) Math.sqrt(v[Matrix.MSCALE_X] * v[Matrix.MSCALE_X] + v[Matrix.MSKEW_Y] * v[Matrix.MSKEW_Y]);
        return scale / fitScale;
    }

    /** 当前角度下照片刚好盖住裁剪框的倍数 */
    private float minSaveScale() {
        RectF r = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        Matrix rotate = new Matrix();
        rotate.setRotate(degrees);
        // The rotated bounding box: a 2000x1000 bitmap at 90° is 1000x2000, so a 1000x750 box
        // needs max(1.0, 0.375) in bitmap pixels, which divided by fitScale 0.75 gives about 1.33.
        rotate.mapRect(r);
        return Math.max(cropWidth / r.width(), cropHeight / r.height()) / fitScale;
    }

    /** 照片不够大时放大, 有空白时移回, 使照片盖住裁剪框 */
    private void keepCropAreaCovered() {
        float cx = padding + cropWidth / 2.0f;
        float cy = padding + cropHeight / 2.0f;
        float current = getSaveScale();
        float min = minSaveScale();
        if (current < min) {
            // The scale step runs before the bounds are measured, so the translate below works on
            // the final size.
            matrix.postScale(min / current, min / current, cx, cy);
        }
        RectF r = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        matrix.mapRect(r);
        matrix.postTranslate(correction(r.left, r.right, padding, padding + cropWidth),
                correction(r.top, r.bottom, padding, padding + cropHeight));
    }

    /**
     * Shift for one axis. A span no larger than the box is centred; otherwise a gap at either end
     * is closed. Box 40..1040 with photo 100..1600 gives -60.
     */
    private static float correction(float start, float end, float cropStart, float cropEnd) {
        if (end - start <= cropEnd - cropStart) {
            return (cropStart + cropEnd) / 2.0f - (start + end) / 2.0f;
        } else if (start > cropStart) {
            return cropStart - start;
        } else if (end < cropEnd) {
            return cropEnd - end;
        }
        return 0f;
    }

    private void updateAdjustParam() {
        if (bitmap == null) {
            return;
        }
        float[] center = {bitmap.getWidth() / 2.0f, bitmap.getHeight() / 2.0f};
        matrix.mapPoints(center);
        float offsetX = center[0] - (padding + cropWidth / 2.0f);
        // Crop centre minus photo centre, so upward is positive: 50 pixels above in a 750-high box
        // is stored as 1080·50/750 = 72.
        float offsetY = (padding + cropHeight / 2.0f) - center[1];
        mAdjustParam.centerOffsetX = decimalFormat.format(CROP_WIDTH_1920 * offsetX / cropWidth);
        mAdjustParam.centerOffsetY = decimalFormat.format(CROP_HEIGHT_1080 * offsetY / cropHeight);
        updateZoomScaleParam();
        // 顺时针角度取反后化为 [0, 360) 再换成弧度
        mAdjustParam.rotateScale = decimalFormat.format(Math.toRadians(normalize(-degrees)));
    }

    private static float normalize(float angle) {
        // Java % keeps the dividend's sign: -90 % 360 is -90, shifted to 270; 450 becomes 90.
        float a = angle % 360f;
        return a < 0 ? a + 360f : a + 0f; // + 0f 把 -0 变成 0
    }
}
