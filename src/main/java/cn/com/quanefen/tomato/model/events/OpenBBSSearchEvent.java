package cn.com.quanefen.tomato.model.events;

/**
 * 论坛搜索打开事件
 */
public class OpenBBSSearchEvent extends BaseEvent {
    /** 是否显示 */
    public boolean show = false;
}
