/*
 * Holds the user's score balance, kept as text, and the VIP flag from the server.
 */
package cn.com.quanefen.tomato.model.bean.success;

/**
 * 用户积分的Bean
 */
public class SucGetUserScoreBean {
    /**
     * result : 1
     * myScoreBalance : "100"
     * userVIP : 0
     */
    public int result;
    public String myScoreBalance;
    public int userVIP;
}
