package cn.com.quanefen.tomato.model.events;

/**
 * 显示顶部菜单
 */
public class ShowMainMenuEvent extends BaseEvent {
}
