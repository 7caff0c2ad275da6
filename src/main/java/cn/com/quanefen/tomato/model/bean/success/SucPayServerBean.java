/*
 * Groups the data for a pay-service view into four lists: service groups, price lines, payment
 * types and explanation text. Each list sits behind a getter and setter that pass the list
 * reference through unchanged.
 */
package cn.com.quanefen.tomato.model.bean.success;

import java.util.ArrayList;

public class SucPayServerBean {


    /**
     * All four lists stay null until set, and each element type is a plain public-field bean in
     * this package.
     */
    private ArrayList<groupInfoBean> groupInfo;
    private ArrayList<servicePriceInfoBean> servicePriceInfo;
    private ArrayList<payTypeInfoBean> payTypeInfo;
    private ArrayList<explainInfoBean> explainInfo;


    public ArrayList<groupInfoBean> getGroupInfo() {
        return groupInfo;
    }

    public void setGroupInfo(ArrayList<groupInfoBean> groupInfo) {
        this.groupInfo = groupInfo;
    }

    public ArrayList<servicePriceInfoBean> getServicePriceInfo() {
        return servicePriceInfo;
    }

    public void setServicePriceInfo(ArrayList<servicePriceInfoBean> servicePriceInfo) {
        this.servicePriceInfo = servicePriceInfo;
    }

    public ArrayList<payTypeInfoBean> getPayTypeInfo() {
        return payTypeInfo;
    }

    public void setPayTypeInfo(ArrayList<payTypeInfoBean> payTypeInfo) {
        this.payTypeInfo = payTypeInfo;
    }

    public ArrayList<explainInfoBean> getExplainInfo() {
        return explainInfo;
    }

    public void setExplainInfo(ArrayList<explainInfoBean> explainInfo) {
        this.explainInfo = explainInfo;
    }
}
