package cn.com.quanefen.tomato.model.events;

/**
 * 重置广场列表回到第一页
 */
public class GoToSquareListTopEvent extends BaseEvent {
    /** 启动页面*/
    public int FragmentId;

    /** 从哪里启动 */
    public String from;
}
