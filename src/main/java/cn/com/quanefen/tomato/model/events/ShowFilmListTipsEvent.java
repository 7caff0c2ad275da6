package cn.com.quanefen.tomato.model.events;

/**
 * 显示指引帮助界面
 */
public class ShowFilmListTipsEvent extends BaseEvent {
}
