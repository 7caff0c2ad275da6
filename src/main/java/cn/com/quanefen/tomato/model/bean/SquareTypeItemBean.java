/*
 * Plain holder of one entry's strings and an isSquareTypeItem flag that starts false; callers use
 * the public fields directly.
 */
package cn.com.quanefen.tomato.model.bean;

/**
 * 块状分类对象数据
 * 
 */
public class SquareTypeItemBean {
	public boolean isSquareTypeItem = false;
	public String squareTypeId;
	public String squareTypeName;
	public String userId;
	public String orderId;
	public String nickName;
	public String filmId;
	public String filmName;
	public String playCount;
	public String filmDesc;
}
