/*
 * Caption entry for an element: its text, how long the text appears, and the name of its effect.
 */
package cn.com.quanefen.tomato.model.bean;

import java.io.Serializable;

public class ElementDescBean implements Serializable{
	
	public String txt;
	public String timeLength; // 文字出现时间
	public String textName; //图片视频字幕动画特效名称
	
}
