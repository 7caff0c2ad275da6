package cn.com.quanefen.tomato.model.bean.success;

/**
 * 注册返回的Bean
 */
public class SucRegisterBean {
}
