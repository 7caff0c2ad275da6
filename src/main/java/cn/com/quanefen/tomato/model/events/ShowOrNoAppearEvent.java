/*
 * Event carrying an isShow flag, false unless the sender sets it true.
 */
package cn.com.quanefen.tomato.model.events;

/**
 * 是否显示
 */
public class ShowOrNoAppearEvent extends BaseEvent {

    public boolean isShow = false;
}
