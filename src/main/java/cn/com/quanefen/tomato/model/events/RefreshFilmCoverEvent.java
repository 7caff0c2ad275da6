/*
 * Event carrying a search_key string, which is null until a sender sets it.
 */
package cn.com.quanefen.tomato.model.events;

/**
 * 刷新封面
 */
public class RefreshFilmCoverEvent extends BaseEvent {

    public String search_key;
}
