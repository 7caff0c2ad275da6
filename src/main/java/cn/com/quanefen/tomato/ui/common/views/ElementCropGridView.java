/*
 * An ImageView that draws a bitmap through its own Matrix inside a crop area inset by padding. It
 * converts between that matrix and an AdjustParam that stores zoom, centre offset and rotation as
 * strings measured against a 1920x1080 frame. setBitmap resets all state and fits the bitmap to
 * cover the crop area. When the param's isAdjusted is "1", it replays the saved rotation, zoom and
 * offset onto the matrix. setZoomScale applies a clamped zoom and refreshes the corner points P1
 * to P4. getAdjustParam recomputes the corners and writes offset, zoom and rotation back into the
 * same AdjustParam object handed to setBitmap.
 */
package cn.com.quanefen.tomato.ui.common.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.widget.ImageView;

import cn.com.quanefen.tomato.model.bean.AdjustParam;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class ElementCropGridView extends ImageView {
    public Bitmap bitmap = null;
    
    private int padding;
    private float crop_width, crop_height;
    private float bmWidth, bmHeight;
    private float org_bitmapW;
    public float origWidth, origHeight;
    private float centerOffsetX, centerOffsetY;
    /**
     * US symbols keep '.' as the decimal separator whatever the locale, which Float.parseFloat in
     * setBitmap needs when reading these strings back.
     */
    private DecimalFormat decimalFormat = new DecimalFormat("##0.00000000", DecimalFormatSymbols.getInstance(Locale.US));
    private Matrix matrix = new Matrix();
    /**
     * Buffer that getValues fills with the nine matrix entries.
     */
    private float[] m = new float[9];
    public AdjustParam mAdjustParam = new AdjustParam();
    private double mNowDegrees = 0;
    public PointF LastPoint = new PointF();
    public PointF StartPoint = new PointF();
    /**
     * On-screen positions of the bitmap corners: P1 (0,0), P2 (w,0), P3 (0,h), P4 (w,h).
     */
    public PointF P1 = new PointF();
    public PointF P2 = new PointF();
    public PointF P3 = new PointF();
    public PointF P4 = new PointF();
    /**
     * Cumulative user zoom relative to the fitted size, kept within minScale and maxScale by
     * setZoomScale.
     */
    public float saveScale = 1f;
    float minScale = 1f;
    float maxScale = 3.0f;
    private static final float CROP_WIDTH_1920 = 1920.0f;//视频源长度
    private static final float CROP_HEIGHT_1080 = 1080.0f;//视频源高度
    private Context mContext;
    private float view_width;
	private float view_height;

    public ElementCropGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ElementCropGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ElementCropGridView(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
    	// super.onDraw is not called, so only this bitmap is drawn, and nothing appears before
    	// setBitmap.
    	if (bitmap!=null) {
    		canvas.drawBitmap(bitmap, matrix, null);
		}
    }

    /**
     * @param bitmap 图片
     * @param padding 空隙
     * @param aAdjustParam 调整的参数，记录上次调整留下的数值
     * @param dmw 长度
     * @param view_width 视图宽度
     * @param view_height 视图高度
     * @param org_bitmapW 最原始的图片长度
     * @param org_bitmapH 最原始的图片高度
     */
    public void setBitmap(Bitmap bitmap, int padding,AdjustParam aAdjustParam,float dmw, float view_width, float view_height,float org_bitmapW,float org_bitmapH) {
    	mAdjustParam = aAdjustParam;
    	
    	//数值都清零
    	matrix = new Matrix();
    	m = new float[9];
    	LastPoint = new PointF();
    	StartPoint = new PointF();
    	P1 = new PointF();
    	P2 = new PointF();
    	P3 = new PointF();
        P4 = new PointF();
        mNowDegrees = 0.0f;
        
        saveScale = 1.0f;
        minScale = 1.0f;
        maxScale = 3.0f;
        
    	this.bitmap = bitmap;
    	this.org_bitmapW = org_bitmapW;
    	this.padding = padding;

		float viewwidth=view_width;
		float viewheight=view_height;
		
		this.bmWidth = bitmap.getWidth();//Bitmap 此图片的长度
		this.bmHeight = bitmap.getHeight();//......高度
		
		// Example: a 1000x600 view with padding 20 gives a 960x560 crop area.
		this.crop_width = viewwidth - this.padding * 2;//裁剪区域的长度
		this.crop_height = viewheight - this.padding * 2;//裁剪区域的高度

		// fitScreen reads mAdjustParam.isAdjusted, so the param must be assigned before this call.
		fitScreen();	//把图片规划到指定的矩形当中
		if(mAdjustParam.isAdjusted.equals("1")){//有上次调整的数值时按它还原
	        float org_crop_w = (dmw - 0.0f);
			// 16:9 height for the dmw-wide frame; dmw 960 gives 540.
			float org_crop_h = 9.0f * org_crop_w / 16.0f;
			
			//##========================================中心偏移===========================================
			float c_scale = crop_width / org_crop_w;//比例放大
			
			// Saved offsets are in 1920x1080 units: dmw 960, crop_width 960 and saved X 192 give
			// c_scale 1 and 192*960/1920 = 96 px.
			float fCenterOffsetX = c_scale * (Float.parseFloat(mAdjustParam.centerOffsetX) * org_crop_w / CROP_WIDTH_1920);
			float fCenterOffsetY = c_scale * (Float.parseFloat(mAdjustParam.centerOffsetY) * org_crop_h / CROP_HEIGHT_1080);
			
			
			//##========================================缩放大小===========================================
			float savedScaleWidth = Float.parseFloat(mAdjustParam.zoomScale) * (org_crop_w / CROP_WIDTH_1920) * org_bitmapW;//缩放后的图片长度
			// Example: zoomScale 0.5, dmw 960 and org_bitmapW 1920 give 480 and scaleR 0.5, which
			// setZoomScale then clamps to minScale.
			float scaleR =  savedScaleWidth / org_crop_w;//现在图片与新图片比例
			
			
			//=======================================旋转角度
			float deegrees = -Float.parseFloat(mAdjustParam.rotateScale) * 360.0f / (float)(Math.PI * 2.0f);
			
			mNowDegrees = deegrees;
			// Rotation, then zoom, then translation; each is post-applied, so each acts on the
			// result of the one before, with the first two about the view centre.
			matrix.postRotate(deegrees, viewwidth / 2, viewheight / 2);
			setZoomScale(scaleR, viewwidth / 2, viewheight / 2);
			// Stored Y is positive upward, so it is negated for screen space; negative values are
			// rounded to whole pixels before negating.
			matrix.postTranslate(fCenterOffsetX, (fCenterOffsetY >= 0.0f ? -fCenterOffsetY : -(float)(Math.round(fCenterOffsetY))));
		}
    }

    public void updateMatrix(Matrix aMatrix){
    	// Replaces the matrix reference; the corner points are only recomputed by setZoomScale or
    	// getAdjustParam.
    	matrix=aMatrix;
        invalidate();
    }
    
    // 把图片规划到指定的矩形中
    private void fitScreen() {
        float scaleX = this.crop_width / this.bmWidth;// 宽适应
        float scaleY = this.crop_height / this.bmHeight;// 长适应
        // The larger ratio makes the image cover the crop area: 1920x1080 into 960x560 gives 0.5
        // and 0.5185, so 0.5185, a width of 995.6 and an X overflow of 17.8 split equally.
        float scale = Math.max(scaleX, scaleY) ;

        if(!mAdjustParam.isAdjusted.equals("1")){
        	// The fitted scale is stored as zoomScale only when no earlier adjustment exists.
        	mAdjustParam.zoomScale = new StringBuilder(String.valueOf(decimalFormat.format(scale))).toString();		
		}
        
        matrix.setScale(scale, scale);
        saveScale = 1.0f;
        float redundantXSpace = (this.crop_width - scale * this.bmWidth) / 2.0f;
        float redundantYSpace = (this.crop_height - scale * this.bmHeight) / 2.0f;
        this.matrix.postTranslate(this.padding + redundantXSpace, this.padding + redundantYSpace);
        
        // The fitted size is the base that saveScale multiplies in updateZoomScaleParam.
        this.origWidth = scale * this.bmWidth;	//缩放后所占长度
        this.origHeight = scale * this.bmHeight; //缩放后所占高度
    }

    //设置照片缩放的大小比例,
    /**
     * @param mScaleFactor
     * @param px 缩放中心x
     * @param py 缩放中心y
     */
    public void setZoomScale(float mScaleFactor, float px, float py) {
        // Clamp example: saveScale 2.5 and factor 1.5 give 3.75, so saveScale becomes 3 and the
        // applied factor 3/2.5 = 1.2.
        float origScale = saveScale;
        saveScale *= mScaleFactor;

        if (saveScale > maxScale) {//最大值
            saveScale = maxScale;
            mScaleFactor = maxScale / origScale;
        } else if (saveScale < minScale) {//最小值
            saveScale = minScale;
            mScaleFactor = minScale / origScale;
        }

        matrix.postScale(mScaleFactor, mScaleFactor, px, py);
        update4PointXY();
    }

    //计算图片四个角在窗口中的位置
    private void update4PointXY(){
        // Maps each corner through the affine part of the matrix; the perspective entries are not
        // used.
        matrix.getValues(this.m);
        P1.x = this.m[0] * 0.0f + this.m[1] * 0.0f + this.m[2];
        P1.y = this.m[3] * 0.0f + this.m[4] * 0.0f + this.m[5];
        
        P2.x = this.m[0] * this.bmWidth + this.m[1] * 0.0f + this.m[2];
        P2.y = this.m[3] * this.bmWidth + this.m[4] * 0.0f + this.m[5];
        
        P3.x = this.m[0] * 0.0f + this.m[1] * this.bmHeight + this.m[2];
        P3.y = this.m[3] * 0.0f + this.m[4] * this.bmHeight + this.m[5];
        
        P4.x = this.m[0] * this.bmWidth + this.m[1] * this.bmHeight + this.m[2];
        P4.y = this.m[3] * this.bmWidth + this.m[4] * this.bmHeight + this.m[5];
    }
    
    //得到最终裁剪的图片
    public Bitmap getCropImage() 
	{
        // Renders the whole view at its laid-out size, so it needs a width and height above zero.
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        this.draw(canvas);
        
		return bitmap;
	}
    
    //更新中心坐标
    private void updateCenterOffsetXYParam(){
        // The midpoint of the P1–P4 diagonal is the image centre, even under rotation.
        centerOffsetX = (P1.x + P4.x) / 2.0f;//中心点坐标
        centerOffsetY = (P1.y + P4.y) / 2.0f;
        
        float offsetMPointX = padding + this.crop_width / 2.0f;//裁剪区域中心点
        float offsetMPointY = padding + this.crop_height / 2.0f;

        // All four branches reduce to x = centre - cropMidX and y = cropMidY - centre, so positive
        // Y means the image centre is above the crop centre.
        if(centerOffsetX >= offsetMPointX && centerOffsetY <= offsetMPointY){
            centerOffsetX -= offsetMPointX;
            centerOffsetY = offsetMPointY - centerOffsetY;
        }else if(centerOffsetX >= offsetMPointX && centerOffsetY >= offsetMPointY){
            centerOffsetX -= offsetMPointX;
            centerOffsetY = -(centerOffsetY - offsetMPointY);
        }else if(centerOffsetX <= offsetMPointX && centerOffsetY <= offsetMPointY){
            centerOffsetX = -(offsetMPointX - centerOffsetX);
            centerOffsetY = offsetMPointY - centerOffsetY;
        }else if(centerOffsetX <= offsetMPointX && centerOffsetY >= offsetMPointY){
            centerOffsetX = -(offsetMPointX - centerOffsetX);
            centerOffsetY = -(centerOffsetY - offsetMPointY);
        }

        // Converts to 1920x1080 units: 96 px in a 960-wide crop becomes 192.
        centerOffsetX = (CROP_WIDTH_1920 * (centerOffsetX) / this.crop_width);//缩放比例
        centerOffsetY = (CROP_HEIGHT_1080 * (centerOffsetY) / this.crop_height);
        mAdjustParam.centerOffsetX = new StringBuilder(String.valueOf(decimalFormat.format(centerOffsetX))).toString();
        mAdjustParam.centerOffsetY = new StringBuilder(String.valueOf(decimalFormat.format(centerOffsetY))).toString();
    }
    
    //更新缩放比例
    public void updateZoomScaleParam(){
        float scaleWidth = Math.round(this.origWidth * this.saveScale);				//这个照片的长度*缩放的长度
        // Example: origWidth 960, saveScale 1 and org_bitmapW 1920 give 1920/960 * 960/1920 = 1.0.
        float zoomScale = CROP_WIDTH_1920 / origWidth * (scaleWidth / this.org_bitmapW);	//缩放比例
        mAdjustParam.zoomScale = new StringBuilder(String.valueOf(decimalFormat.format(zoomScale))).toString();
    }

    //最终提交数值
    public AdjustParam getAdjustParam(){
    	// Corners are recomputed from the current matrix first, so the offset reflects any matrix
    	// set through updateMatrix.
    	update4PointXY();
        updateCenterOffsetXYParam();
        updateZoomScaleParam();

        // Negates and wraps the angle into 0 to 360 before converting to radians: -90 becomes π/2,
        // and 90 becomes 270, or 3π/2.
        double formatDegrees = -mNowDegrees;
        if(formatDegrees < 0){
            formatDegrees += 360;
        }
        mAdjustParam.rotateScale = String.valueOf(decimalFormat.format(Math.abs(formatDegrees) / 360 * 2 * Math.PI));
        
        return mAdjustParam;
    }

}
