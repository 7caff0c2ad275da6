/*
 * Read-only envelope for payment service replies. The data field stays opaque text until the
 * caller undoes the Base64 encoding and then the AES encryption.
 */
package cn.com.quanefen.tomato.model.bean.success;

/**
 * 支付服务通用返回的Bean, data为AES加密后Base64编码的JSON
 */
public class SucPayServiceCommonBean {
    /**
     * result : 1 成功 2 已支付
     * message : success
     * data : Base64(AES(JSON))
     */
    private int result;
    private String message;
    private String data;

    public int getResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }

    public String getData() {
        return data;
    }
}
