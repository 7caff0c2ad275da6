/*
 * Holds one media item's crop adjustment as text, with defaults that mean untouched; it is
 * Serializable so it can travel with the item.
 */
package cn.com.quanefen.tomato.model.bean;

import java.io.Serializable;

/**
 * 素材(照片/视频)的裁剪调整参数, 数值均以字符串保存。
 * 新素材未经调整: 中心无偏移, 不旋转, 缩放为1。
 */
public class AdjustParam implements Serializable {
	private static final long serialVersionUID = 1L;

	public String centerOffsetX = "0"; // 中心偏移X(1920x1080坐标)
	public String centerOffsetY = "0"; // 中心偏移Y
	public String rotateScale = "0"; // 旋转(弧度)
	public String zoomScale = "1"; // 缩放
	public String isAdjusted = "0"; // "1" 已调整
	public String needGridViewRefresh = "0"; // "1" 需要刷新裁剪图
}
