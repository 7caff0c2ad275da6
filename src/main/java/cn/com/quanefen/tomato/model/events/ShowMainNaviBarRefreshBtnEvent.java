/*
 * Event carrying a needShow flag, which is false unless the sender sets it.
 */
package cn.com.quanefen.tomato.model.events;

/**
 * 显示主导航条刷新框架的Btn
 */
public class ShowMainNaviBarRefreshBtnEvent extends BaseEvent {

    public boolean needShow;
}
