package cn.com.quanefen.tomato.model.events;

/**
 * 余额搜红包，刷新事件
 */
public class RefreshRewardEvent extends BaseEvent {

}
