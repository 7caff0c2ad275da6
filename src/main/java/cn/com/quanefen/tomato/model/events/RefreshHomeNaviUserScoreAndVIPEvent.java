package cn.com.quanefen.tomato.model.events;

/**
 * 登录成功，获取用户信息，刷新积分
 */
public class RefreshHomeNaviUserScoreAndVIPEvent extends BaseEvent {
}
