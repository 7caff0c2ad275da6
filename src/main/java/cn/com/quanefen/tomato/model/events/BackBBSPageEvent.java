package cn.com.quanefen.tomato.model.events;

/**
 * 返回到论坛的某页面
 */
public class BackBBSPageEvent extends BaseEvent {
    /** 是否显示 */
    public boolean show = false;

}
