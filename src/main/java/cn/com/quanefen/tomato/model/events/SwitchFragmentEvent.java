package cn.com.quanefen.tomato.model.events;

/**
 *  切换fragment
 */
public class SwitchFragmentEvent extends BaseEvent {
    /** 启动页面*/
    public int FragmentId;

    /** 从哪里启动 */
    public String from;
}
