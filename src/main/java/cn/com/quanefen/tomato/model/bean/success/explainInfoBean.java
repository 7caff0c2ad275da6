/*
 * Holds one explanation text and one contact text for the pay-service view.
 */
package cn.com.quanefen.tomato.model.bean.success;

public class explainInfoBean {
    /**
     * explainText : 最新价格!!!!解释说明!!!!!
     * contactText : 联系方式
     */
    public String explainText;
    public String contactText;
}
