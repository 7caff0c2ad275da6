package cn.com.quanefen.tomato.model.events;

/**
 * 登录过程中，显示顶部菜单
 */
public class OpenMainMenuForLoginEvent extends BaseEvent {
}
