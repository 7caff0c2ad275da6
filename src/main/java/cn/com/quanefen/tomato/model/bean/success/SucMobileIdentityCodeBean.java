/*
 * Holds the reply to an SMS code request; the data field carries the code itself and is read
 * through getData.
 */
package cn.com.quanefen.tomato.model.bean.success;

/**
 * 获取手机验证码的Bean
 */
public class SucMobileIdentityCodeBean {
    /**
     * result : 1
     * message : success
     * data : 验证码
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
