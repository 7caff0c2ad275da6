package cn.com.quanefen.tomato.model.events;

/**
 *  开启tab页
 */
public class OpenBBSFromLoginEvent extends BaseEvent {
    /** 启动页面*/
    public int FragmentId;

    /** 从哪里启动 */
    public String from;
}
