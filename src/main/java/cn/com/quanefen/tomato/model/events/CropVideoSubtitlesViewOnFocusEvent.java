package cn.com.quanefen.tomato.model.events;

/**
 * 手指关注，键盘（的按钮）
 * 按钮响应事件
 */
public class CropVideoSubtitlesViewOnFocusEvent extends BaseEvent {
    /** 是否获得焦点 */
    public boolean isOnFocus;

}
