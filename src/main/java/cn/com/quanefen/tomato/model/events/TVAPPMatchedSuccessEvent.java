package cn.com.quanefen.tomato.model.events;

/**
 * TVAPP匹配完成，激活成功
 */
public class TVAPPMatchedSuccessEvent extends BaseEvent {
}
