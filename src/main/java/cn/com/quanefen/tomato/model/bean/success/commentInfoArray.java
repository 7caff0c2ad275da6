/*
 * Describes one comment: the author's id, nickname and userVIP value, then the comment id, its
 * time and its text, all kept as strings.
 */
package cn.com.quanefen.tomato.model.bean.success;

public class commentInfoArray {
    /**
     * userId : 1
     * nickName : 用户帐号
     * userVIP : 0
     * commentId : 1
     * commentTime : 2016-03-29 13:10:12
     * commentContent : 又珍珠又珍珠又珍珠又珍珠又珍珠又珍珠又珍珠又珍珠又珍珠
     */
    public String userId;
    public String nickName;
    public String userVIP;
    public String commentId;
    public String commentTime;
    public String commentContent;

}
