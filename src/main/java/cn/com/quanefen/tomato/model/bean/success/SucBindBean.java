/*
 * Holds the reply to binding or unbinding an account, with the list of accounts bound afterwards.
 */
package cn.com.quanefen.tomato.model.bean.success;

import java.util.ArrayList;

/**
 * 绑定/解绑账号成功的Bean
 */
public class SucBindBean {
    /**
     * result : 1
     * message : success
     * userAccountBean : [{"userAccountType":"mobile","userAccount":"...","userName":"..."}]
     */
    private int result;
    private String message;
    /**
     * Stays null unless something fills it, so callers that iterate it must handle null.
     */
    private ArrayList<UserAccountBean> userAccountBean;

    public int getResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }

    public ArrayList<UserAccountBean> getUserAccountBean() {
        return userAccountBean;
    }
}
