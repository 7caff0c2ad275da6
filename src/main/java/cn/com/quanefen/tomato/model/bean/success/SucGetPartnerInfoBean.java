package cn.com.quanefen.tomato.model.bean.success;

/**
 * 合作伙伴信息的Bean
 */
public class SucGetPartnerInfoBean {
}
