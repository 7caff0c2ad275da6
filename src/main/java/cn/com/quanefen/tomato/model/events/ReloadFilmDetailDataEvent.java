package cn.com.quanefen.tomato.model.events;

/**
 * 重新载入电影详情数据
 */
public class ReloadFilmDetailDataEvent extends BaseEvent {
}
