package cn.com.quanefen.tomato.model.events;

/**
 * 打开论坛写帖子页面
 */
public class OpenBBSWritePageEvent extends BaseEvent {
    /** 是否显示 */
    public boolean show = false;
}
