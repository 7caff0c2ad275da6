/*
 * Carries an element's center offset, rotation and zoom values, all kept as strings.
 */
package cn.com.quanefen.tomato.model.bean;

public class AdjustParamBean {
    public CenterOffsetBean centerOffset;
    public String rotateScale;//旋转
    public String zoomScale;//缩放
}
