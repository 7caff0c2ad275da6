/*
 * Envelope of a score payment reply. Unlike the common payment bean, data here is a public field
 * with no getter.
 */
package cn.com.quanefen.tomato.model.bean.success;

/**
 * 积分支付的Bean, data为AES加密后Base64编码的SucPurchStatusBean
 */
public class SucPayUserScoreBean {
    private int result;
    private String message;
    public String data;

    public int getResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }
}
