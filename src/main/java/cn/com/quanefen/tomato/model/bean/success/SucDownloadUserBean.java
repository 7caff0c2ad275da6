package cn.com.quanefen.tomato.model.bean.success;

import cn.com.quanefen.tomato.model.bean.UserBean;

import java.util.ArrayList;

/**
 * 下载用户数据的Bean
 */
public class SucDownloadUserBean {
    private int result;
    private ArrayList<UserBean> user;

    public int getResult() {
        return result;
    }

    public ArrayList<UserBean> getUser() {
        return user;
    }
}
