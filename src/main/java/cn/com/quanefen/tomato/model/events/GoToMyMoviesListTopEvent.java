package cn.com.quanefen.tomato.model.events;

/**
 * 此Event用于重新点击回到我的电影的列表初始位置
 */
public class GoToMyMoviesListTopEvent extends BaseEvent {

    /** 启动页面*/
    public int FragmentId;

    /** 从哪里启动 */
    public String from;
}
