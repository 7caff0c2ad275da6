/*
 * Holds the square home reply. Its payload type, squareIndexInfoBean, comes from this package and
 * is not the same type the group bean uses.
 */
package cn.com.quanefen.tomato.model.bean.success;

/**
 * 广场首页(Banner及分类)的Bean
 */
public class SucSquareIndexInfoBean {
    private int result;
    private String message;
    private squareIndexInfoBean squareIndexInfo;

    public int getResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }

    public squareIndexInfoBean getSquareIndexInfo() {
        return squareIndexInfo;
    }
}
