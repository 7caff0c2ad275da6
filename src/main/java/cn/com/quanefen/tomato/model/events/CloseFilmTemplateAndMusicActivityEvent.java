package cn.com.quanefen.tomato.model.events;

/**
 * 关闭模板和音乐界面事件
 */
public class CloseFilmTemplateAndMusicActivityEvent extends BaseEvent {

}
