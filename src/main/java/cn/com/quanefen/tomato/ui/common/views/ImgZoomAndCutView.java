/*
 * Only adds a one-argument overload that delegates to setRotate(rotate, false); drawing, gestures
 * and parameter handling are inherited unchanged.
 */
package cn.com.quanefen.tomato.ui.common.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 影集裁剪界面用的照片裁剪视图: 与 CropPhotoView 相同, 旋转总是在当前角度上累加。
 */
public class ImgZoomAndCutView extends CropPhotoView {

    public ImgZoomAndCutView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** 在当前角度上再转 rotate 度(顺时针为正) */
    public void setRotate(float rotate) {
        setRotate(rotate, false);
    }
}
