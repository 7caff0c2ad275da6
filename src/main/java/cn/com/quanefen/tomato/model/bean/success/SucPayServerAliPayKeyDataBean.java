/*
 * Holds the partner, seller and RSA key strings used for Alipay payment, read through getters
 * only. The field and getter names keep their upper-case spelling.
 */
package cn.com.quanefen.tomato.model.bean.success;

/**
 * 支付宝支付参数的Bean
 */
public class SucPayServerAliPayKeyDataBean {
    private String PARTNER;
    private String SELLER;
    private String RSA_PRIVATE;
    private String RSA_PUBLIC;

    public String getPARTNER() {
        return PARTNER;
    }

    public String getSELLER() {
        return SELLER;
    }

    public String getRSA_PRIVATE() {
        return RSA_PRIVATE;
    }

    public String getRSA_PUBLIC() {
        return RSA_PUBLIC;
    }
}
