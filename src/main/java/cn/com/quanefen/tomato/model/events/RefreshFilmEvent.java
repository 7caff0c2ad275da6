package cn.com.quanefen.tomato.model.events;

/**
 * 刷新视频
 */
public class RefreshFilmEvent extends BaseEvent {

}
