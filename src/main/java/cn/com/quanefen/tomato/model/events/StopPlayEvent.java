package cn.com.quanefen.tomato.model.events;

/**
 * 切换时自动暂停视频播放
 */
public class StopPlayEvent extends BaseEvent {
}
