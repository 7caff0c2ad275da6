package cn.com.quanefen.tomato.model.events;

/**
 * 论坛导航条左侧按钮改变向外传递的事件
 */
public class ChangeBBSNaviBarLeftBtnEvent extends BaseEvent {
    /** 按钮类型，默认1 */
    public int btnType = 1;

}
