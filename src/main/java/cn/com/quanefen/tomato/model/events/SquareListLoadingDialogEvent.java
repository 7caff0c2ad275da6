package cn.com.quanefen.tomato.model.events;

/**
 * 网络请求数据，显示/关闭Loading事件
 */
public class SquareListLoadingDialogEvent extends BaseEvent {
    /** 是否显示 */
    public boolean isShow = false;

}
