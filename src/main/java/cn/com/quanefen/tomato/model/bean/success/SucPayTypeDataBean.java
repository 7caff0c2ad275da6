/*
 * Wraps one list of payment type entries, the element type the pay-service bean also uses, behind
 * a getter and setter.
 */
package cn.com.quanefen.tomato.model.bean.success;

import java.util.ArrayList;

/**
 * 支付方式页面数据Bean
 */
public class SucPayTypeDataBean {

    private ArrayList<payTypeInfoBean> payTypeArray;

    public ArrayList<payTypeInfoBean> getPayTypeArray() {
        return payTypeArray;
    }

    public void setPayTypeArray(ArrayList<payTypeInfoBean> payTypeArray) {
        this.payTypeArray = payTypeArray;
    }
}
