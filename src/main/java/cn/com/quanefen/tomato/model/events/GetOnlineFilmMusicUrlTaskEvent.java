/*
 * Event carrying one musicId string, which is null until a sender sets it.
 */
package cn.com.quanefen.tomato.model.events;

/**
 * 获取Path的event
 */
public class GetOnlineFilmMusicUrlTaskEvent extends BaseEvent {
    public String musicId;
}
