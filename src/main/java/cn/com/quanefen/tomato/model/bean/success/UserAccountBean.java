/*
 * Immutable record of one bound account. The constructor sets all three values once, and
 * afterwards they can only be read.
 */
package cn.com.quanefen.tomato.model.bean.success;

/**
 * 用户绑定的账号
 */
public class UserAccountBean {
    /**
     * userAccountType : mobile
     * userAccount : 13800000000
     * userName : 昵称
     */
    private String userAccountType;
    private String userAccount;
    private String userName;

    /**
     * Stores the arguments as given, including null; nothing is checked.
     */
    public UserAccountBean(String userAccountType, String userAccount, String userName) {
        this.userAccountType = userAccountType;
        this.userAccount = userAccount;
        this.userName = userName;
    }

    public String getUserAccountType() {
        return userAccountType;
    }

    public String getUserAccount() {
        return userAccount;
    }

    public String getUserName() {
        return userName;
    }
}
