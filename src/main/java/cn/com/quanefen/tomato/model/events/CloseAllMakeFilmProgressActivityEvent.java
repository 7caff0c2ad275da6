package cn.com.quanefen.tomato.model.events;

/**
 * 关闭所有合成界面的事件
 */
public class CloseAllMakeFilmProgressActivityEvent extends BaseEvent {

}
