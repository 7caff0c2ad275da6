package cn.com.quanefen.tomato.model.events;

/**
 * 我的电影
 */
public class ChangeToMyVideoTabEvent extends BaseEvent {
    /** 启动页面*/
    public int FragmentId;

    /** 从哪里启动 */
    public String from;
}
