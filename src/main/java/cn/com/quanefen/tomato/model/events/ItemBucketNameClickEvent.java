/*
 * Event carrying a clicked position and a view_width, both defaulting to zero.
 */
package cn.com.quanefen.tomato.model.events;

/**
 * 目录点击响应事件
 */
public class ItemBucketNameClickEvent extends BaseEvent {
    public int position;
    public int view_width;
}
