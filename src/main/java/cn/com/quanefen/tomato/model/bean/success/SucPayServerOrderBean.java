/*
 * Holds an order reply; weixin stays null unless WeChat payment parameters are filled in.
 */
package cn.com.quanefen.tomato.model.bean.success;

/**
 * 支付订单的Bean
 */
public class SucPayServerOrderBean {
    /**
     * orderId : 订单号
     * rewardId : 打赏订单号
     * weixin : 微信支付参数
     */
    public String orderId;
    public String rewardId;
    public SucPayWeiXinBean weixin;
}
