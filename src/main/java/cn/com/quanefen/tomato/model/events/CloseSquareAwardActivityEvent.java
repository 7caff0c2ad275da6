package cn.com.quanefen.tomato.model.events;

/**
 * 关于广场奖赏的Activity:
 * 此Event通知关闭相关Activity
 */
public class CloseSquareAwardActivityEvent extends BaseEvent {
}
