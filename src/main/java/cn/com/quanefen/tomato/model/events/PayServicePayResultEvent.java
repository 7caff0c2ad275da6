package cn.com.quanefen.tomato.model.events;

/**
 * An event posted without setting isPaySuccess reports a failed payment.
 */
public class PayServicePayResultEvent extends BaseEvent {

    /** false: 支付失败, true: 支付成功  */
    public boolean isPaySuccess = false;

}
