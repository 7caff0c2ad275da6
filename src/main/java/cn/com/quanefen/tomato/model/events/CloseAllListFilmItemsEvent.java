package cn.com.quanefen.tomato.model.events;

/**
 * 关闭所有滑轮状态展示电影item
 */
public class CloseAllListFilmItemsEvent extends BaseEvent {
}
