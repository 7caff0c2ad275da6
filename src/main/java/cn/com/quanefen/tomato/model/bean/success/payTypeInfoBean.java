/*
 * Describes one payment option: its code and name, change and default-choice flags, the user's
 * held and needed amounts, and a balance, all as strings.
 */
package cn.com.quanefen.tomato.model.bean.success;

public class payTypeInfoBean {
    /**
     * payType : 1
     * payTypeName : 盆友币支付
     * payTypeChangeEnable : 0
     * isDefaultChoose : 0
     * userPropertyCount : 4000
     * payNeedCount : 0
     */
    public String payType;
    public String payTypeName;
    public String payTypeChangeEnable;
    public String isDefaultChoose;
    public String userPropertyCount;
    public String payNeedCount;
    public String balance;

}
