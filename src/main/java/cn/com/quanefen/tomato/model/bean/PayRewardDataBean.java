/*
 * Carries six strings about one reward, which callers set and read directly through public fields.
 */
package cn.com.quanefen.tomato.model.bean;

public class PayRewardDataBean {
	public String payUserId;
	public String rewardWord;
	public String rewardMoney;
	public String rewardFrom;
	public String filmId;
	public String nickName;
}
