/*
 * Event carrying a needClearTimerTask flag, which is false unless the sender sets it.
 */
package cn.com.quanefen.tomato.model.events;

/**
 * 刷新草稿箱界面事件
 */
public class RefreshFilmDraftEvent extends BaseEvent {

    public boolean needClearTimerTask = false;
}
