package cn.com.quanefen.tomato.model.events;

/**
 * 刷新广场
 */
public class RefreshSquareEvent extends BaseEvent {
}
