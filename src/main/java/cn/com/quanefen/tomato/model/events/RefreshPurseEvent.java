package cn.com.quanefen.tomato.model.events;

/**
 * 余额，刷新事件
 */
public class RefreshPurseEvent extends BaseEvent {

}
