/*
 * Mutable profile of the signed-in user, with a getter and a setter for every field. It can be
 * filled from the login reply or built by local code.
 */
package cn.com.quanefen.tomato.model.bean.success;

/**
 * 登录返回的用户信息
 */
public class UserBean {
    private String userId;
    private String nickName;
    private String sex;
    private String token;
    private String userAccount;
    private String userAccountType;
    /**
     * Kept as text even though it holds a count.
     */
    private String shareMVCount;
    private String noteServerUpdateId;
    /**
     * userScore and userVIP are ints, so they read 0 until they are set.
     */
    private int userScore;
    private int userVIP;

    /**
     * Leaves every field at its default: strings are null and numbers are 0.
     */
    public UserBean() {
    }

    /**
     * Sets only the id; every other field stays at its default until its setter runs.
     */
    public UserBean(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUserAccount() {
        return userAccount;
    }

    public void setUserAccount(String userAccount) {
        this.userAccount = userAccount;
    }

    public String getUserAccountType() {
        return userAccountType;
    }

    public void setUserAccountType(String userAccountType) {
        this.userAccountType = userAccountType;
    }

    public String getShareMVCount() {
        return shareMVCount;
    }

    public void setShareMVCount(String shareMVCount) {
        this.shareMVCount = shareMVCount;
    }

    public String getNoteServerUpdateId() {
        return noteServerUpdateId;
    }

    public void setNoteServerUpdateId(String noteServerUpdateId) {
        this.noteServerUpdateId = noteServerUpdateId;
    }

    public int getUserScore() {
        return userScore;
    }

    public void setUserScore(int userScore) {
        this.userScore = userScore;
    }

    public int getUserVIP() {
        return userVIP;
    }

    public void setUserVIP(int userVIP) {
        this.userVIP = userVIP;
    }
}
