/*
 * Holds payment call parameters as seven public string fields; the timestamp is text, not a
 * number.
 */
package cn.com.quanefen.tomato.model.bean.success;

/**
 * 微信支付参数的Bean
 */
public class SucPayWeiXinBean {
    public String appid;
    public String noncestr;
    public String partnerid;
    public String prepayid;
    public String sign;
    public String timestamp;
    public String wxpackage;
}
