package cn.com.quanefen.tomato.model.events;

/**
 * 开始剪切页面快速编辑字体
 * 选择删除字体
 */
public class CropVideoCaptionDeleteEvent extends BaseEvent {
    /** 选择消息position */
    public int position;

}
