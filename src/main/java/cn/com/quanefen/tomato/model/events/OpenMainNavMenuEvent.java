package cn.com.quanefen.tomato.model.events;

/**
 *  开启导航条菜单事件
 */
public class OpenMainNavMenuEvent extends BaseEvent {
}
