/*
 * Holds a login or registration reply: the user's profile and every account bound to it.
 */
package cn.com.quanefen.tomato.model.bean.success;

import java.util.ArrayList;

/**
 * 登录/注册成功的Bean
 */
public class SucLoginBean {
    /**
     * result : 1
     * message : success
     * userBean : {"userId":"...","nickName":"...","sex":"1","token":"...","userVIP":0}
     * userAccountBean : [{"userAccountType":"mobile","userAccount":"...","userName":"..."}]
     */
    private int result;
    private String message;
    private UserBean userBean;
    /**
     * Stays null unless filled; it can hold one entry for each bound account.
     */
    private ArrayList<UserAccountBean> userAccountBean;

    public int getResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }

    public UserBean getUserBean() {
        return userBean;
    }

    /**
     * The only setter, so the profile can be replaced after parsing but the account list cannot.
     */
    public void setUserBean(UserBean userBean) {
        this.userBean = userBean;
    }

    public ArrayList<UserAccountBean> getUserAccountBean() {
        return userAccountBean;
    }
}
