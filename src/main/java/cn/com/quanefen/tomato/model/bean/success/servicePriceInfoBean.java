/*
 * Holds one price line, a label and a total amount, both kept as strings.
 */
package cn.com.quanefen.tomato.model.bean.success;

public class servicePriceInfoBean {

    /**
     * servicePriceName : 预计总额
     * servicePriceTotal : 99800
     */
    public String servicePriceName;
    public String servicePriceTotal;


}
