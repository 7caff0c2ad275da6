package cn.com.quanefen.tomato.model.events;

/**
 * 重新载入奖赏页面数据事件
 */
public class ReloadRewardDataEvent extends BaseEvent {
}
