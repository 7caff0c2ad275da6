package cn.com.quanefen.tomato.model.events;

/**
 * 关闭所有草稿界面的事件
 */
public class CloseFilmDraftActivityEvent extends BaseEvent {

}
