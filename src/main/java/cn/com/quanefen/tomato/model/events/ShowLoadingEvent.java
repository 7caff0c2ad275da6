package cn.com.quanefen.tomato.model.events;

/**
 * 显示loading事件
 */
public class ShowLoadingEvent extends BaseEvent {
}
