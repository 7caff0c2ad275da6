package cn.com.quanefen.tomato.model.events;

/**
 * 开始剪切页面快速编辑
 * 选择删除字幕
 */
public class CropVideoSubtitlesDeleteEvent extends BaseEvent {
    /** 选择消息position */
    public int position;

}
