package cn.com.quanefen.tomato.model.events;

/**
 * 刷新广场列表
 */
public class RefreshSquareListEvent extends BaseEvent {
}
