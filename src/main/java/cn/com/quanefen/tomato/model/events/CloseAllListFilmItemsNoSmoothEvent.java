package cn.com.quanefen.tomato.model.events;

/**
 * 关闭所有滑轮状态展示电影item
 * 不需要平滑滑动的事件，主要在我的电影列表中->传至->MyMoviesListAnimationView中
 */
public class CloseAllListFilmItemsNoSmoothEvent extends BaseEvent {

}
