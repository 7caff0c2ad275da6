package cn.com.quanefen.tomato.model.events;

/**
 * 论坛刷新
 */
public class OpenBBSReloadEvent extends BaseEvent {
    /** 是否显示 */
    public boolean show = false;
}
