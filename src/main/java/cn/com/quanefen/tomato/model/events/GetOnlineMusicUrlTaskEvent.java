/*
 * Event carrying one musicId string, which starts out null.
 */
package cn.com.quanefen.tomato.model.events;

/**
 * 获取Path的event
 */
public class GetOnlineMusicUrlTaskEvent extends BaseEvent {
    public String musicId;
}
