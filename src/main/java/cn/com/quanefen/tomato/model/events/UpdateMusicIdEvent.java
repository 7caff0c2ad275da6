/*
 * Event with a single public search_key string that the sender fills in.
 */
package cn.com.quanefen.tomato.model.events;

public class UpdateMusicIdEvent extends BaseEvent{
    public String search_key;
}
