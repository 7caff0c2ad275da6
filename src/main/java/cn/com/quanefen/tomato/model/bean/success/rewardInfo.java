/*
 * Pairs a reward count, kept as text, with a list of reward entries that starts empty.
 */
package cn.com.quanefen.tomato.model.bean.success;

import java.util.ArrayList;

public class rewardInfo {
    /**
     * rewardCount : 70
     * rewardArray :
     */
    public String rewardCount;
    public ArrayList<rewardInfoArray> rewardArray = new ArrayList<>();
}
