package cn.com.quanefen.tomato.model.events;

/**
 * 关闭选择Logo的事件
 */
public class CloseChooseLogoInterfaceEvent extends BaseEvent {
}
