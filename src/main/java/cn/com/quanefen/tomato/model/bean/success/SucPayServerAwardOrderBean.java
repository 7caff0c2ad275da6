/*
 * Holds the one reward id from a reward order reply, as a string.
 */
package cn.com.quanefen.tomato.model.bean.success;

public class SucPayServerAwardOrderBean{

    /**
     * rewardId : 1
     */
    public String rewardId;

}
