package cn.com.quanefen.tomato.model.events;

/**
 * Posting without setting isShow hides the toolbar, since the default is false.
 */
public class ShowOrHideTopToolbarEvent extends BaseEvent {
    /**
     * 在Fragment和FragmentActivity切回HomeActivity的时候使用
     * true: 显示顶部栏
     * false: 关闭顶部栏
     */
    public boolean isShow = false;

}
