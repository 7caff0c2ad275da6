/*
 * Horizontal and vertical center offset of an element, stored as strings.
 */
package cn.com.quanefen.tomato.model.bean;

public class CenterOffsetBean {
    public String offsetX;
    public String offsetY;
}
