/*
 * Describes one like: its id, plus the liking user's id, nickname and userVIP value, all as
 * strings.
 */
package cn.com.quanefen.tomato.model.bean.success;

public class likeInfoArray {
    /**
     * likeId : 1
     * userId : 62
     * nickName : 用户帐号55555
     * userVIP : 70
     */
    public String likeId;
    public String userId;
    public String nickName;
    public String userVIP;
}
