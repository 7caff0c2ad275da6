package cn.com.quanefen.tomato.model.events;

/**
 * 关闭所有FilmTemplate界面事件
 */
public class CloseFilmTemplateActivityEvent extends BaseEvent {

}
