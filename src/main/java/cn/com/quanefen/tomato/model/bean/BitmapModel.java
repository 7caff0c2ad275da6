/*
 * Pairs a decoded Bitmap with its displayed width and height and the source video's original size.
 */
package cn.com.quanefen.tomato.model.bean;

import android.graphics.Bitmap;

public class BitmapModel {
    public Bitmap bitmap;
    //当前显示图片宽 高
    public int outWidth;
    public int outHeight;
    //视频原始的 宽高
    public String mediaWidth;
    public String mediaHeight;
}
