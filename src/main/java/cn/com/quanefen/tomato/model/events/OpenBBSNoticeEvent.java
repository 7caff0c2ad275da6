package cn.com.quanefen.tomato.model.events;

/**
 * 打开论坛通知页面
 */
public class OpenBBSNoticeEvent extends BaseEvent {
    /** 是否显示 */
    public boolean show = false;
}
