package cn.com.quanefen.tomato.model.bean.success;

/**
 * 支付结果状态的Bean
 */
public class SucPurchStatusBean {
    /**
     * purchStatus : 2
     */
    public int purchStatus;     //1 用户未开始支付 2 支付中 3 支付成功
}
