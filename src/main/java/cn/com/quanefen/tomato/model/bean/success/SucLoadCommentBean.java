/*
 * Holds a comment or reward list reply. The type of rewardInfo has a lower-case name and comes
 * from this package.
 */
package cn.com.quanefen.tomato.model.bean.success;

/**
 * 加载评论/打赏列表的Bean
 */
public class SucLoadCommentBean {
    /**
     * result : 1
     * message : success
     * type : "9" 打赏榜
     * rewardInfo : {"rewardCount":"70","rewardArray":[]}
     */
    private int result;
    private String message;
    public String type;
    public rewardInfo rewardInfo;

    public int getResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }
}
