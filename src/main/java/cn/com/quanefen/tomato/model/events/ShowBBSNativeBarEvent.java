package cn.com.quanefen.tomato.model.events;

/**
 * 显示论坛原生标题栏事件
 */
public class ShowBBSNativeBarEvent extends BaseEvent {
    /** 是否显示 */
    public boolean show = false;

}
