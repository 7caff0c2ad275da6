package cn.com.quanefen.tomato.model.events;

/**
 * 显示顶部菜单按钮
 */
public class ShowMenuBtnEvent extends BaseEvent {
}
