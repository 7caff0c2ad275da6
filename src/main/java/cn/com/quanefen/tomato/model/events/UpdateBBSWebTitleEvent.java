/*
 * Event carrying a page title string, which defaults to empty.
 */
package cn.com.quanefen.tomato.model.events;

/**
 * 更新论坛页面显示标题
 */
public class UpdateBBSWebTitleEvent extends BaseEvent {

    public String title = "";
}
