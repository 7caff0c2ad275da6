package cn.com.quanefen.tomato.model.bean.success;

/**
 * 成功返回Bean类 基类
 */
public class SucBaseBean {
}
