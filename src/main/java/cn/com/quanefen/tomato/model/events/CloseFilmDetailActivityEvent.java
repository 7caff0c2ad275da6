package cn.com.quanefen.tomato.model.events;

/**
 * 关闭电影详情界面事件
 */
public class CloseFilmDetailActivityEvent extends BaseEvent {
}
