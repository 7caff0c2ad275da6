package cn.com.quanefen.tomato.model.events;

/**
 * 用户是否触摸到填写字体相关编辑按钮
 * 所有填写字体页面 点击空白处收起键盘
 *
 */
public class CropViewOnTouchEvent extends BaseEvent {
    /** 是否触摸 */
    public boolean isOnTouch;
    /** 是否为视频 */
    public boolean isVideo;

}
