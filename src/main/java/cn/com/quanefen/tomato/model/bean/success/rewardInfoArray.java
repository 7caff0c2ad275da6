/*
 * Describes one reward: its id, the paying user's id, nickname and userVIP value, the amount, a
 * message, and the time it was added, all as strings.
 */
package cn.com.quanefen.tomato.model.bean.success;

public class rewardInfoArray {
    /**
     * rewardId : 1
     * payUserId: 2
     * nickName : 用户帐号666666666
     * userVIP : 72
     * rewardMoney : 50
     * rewardWord:"文字奖赏",
     * addTime : 2016-04-21 13:40:12
     */
    public String rewardId;
    public String payUserId;
    public String nickName;
    public String userVIP;
    public String rewardMoney;
    public String rewardWord;
    public String addTime;
}
