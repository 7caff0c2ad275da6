/*
 * Holds a reply's result code, message, like count and comment count.
 */
package cn.com.quanefen.tomato.model.bean.success;

public class SucSharedContentBean {
    private int result;
    private String message;
    private int likeCount;
    private int commentCount;
}
