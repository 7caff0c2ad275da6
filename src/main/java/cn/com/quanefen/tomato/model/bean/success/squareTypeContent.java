package cn.com.quanefen.tomato.model.bean.success;

/**
 * All fields are text, including counts and lengths; parse them before sorting or arithmetic.
 */
public class squareTypeContent {
    /**
     * orderId : 23
     * userId : 5
     * nickName : 用户帐号
     * filmId : 5
     * filmName :
     * filmDesc :
     * filmLength : 89
     * userVIP : 2
     * playCount : 9
     */
    public String orderId;
    public String userId;
    public String nickName;
    public String filmId;
    public String filmName;
    public String filmDesc;
    public String filmLength;
    public String userVIP;
    public String playCount;
}
