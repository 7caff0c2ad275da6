package cn.com.quanefen.tomato.model.events;

/**
 * 通知页面刷新
 */
public class RefreshWebViewL1Event extends BaseEvent {

}
