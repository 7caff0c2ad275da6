/*
 * Holds the dated group list reply. The field and its type are both named squareIndexInfo, and the
 * type comes from this package.
 */
package cn.com.quanefen.tomato.model.bean.success;

/**
 * 广场分类列表(按日期分组)的Bean
 */
public class SucSquareTypeGroupBean {
    private int result;
    private String message;
    private squareIndexInfo squareIndexInfo;

    public int getResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }

    public squareIndexInfo getSquareIndexInfo() {
        return squareIndexInfo;
    }
}
