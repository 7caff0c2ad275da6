/*
 * Event carrying one search_key string, which defaults to null.
 */
package cn.com.quanefen.tomato.model.events;

public class RefreshFilmBySearchKeyEvent extends BaseEvent {
    public String search_key;
}
