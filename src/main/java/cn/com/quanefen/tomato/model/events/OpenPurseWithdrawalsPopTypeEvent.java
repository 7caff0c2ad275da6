package cn.com.quanefen.tomato.model.events;

/**
 *余额搜红包提现方式
 */
public class OpenPurseWithdrawalsPopTypeEvent extends BaseEvent {
    /** 是否显示 */
    public boolean show = false;
}
