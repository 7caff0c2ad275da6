package cn.com.quanefen.tomato.model.object.login;

/**
 * 第三方平台登录的基类(由平台控制器的instanceLogin创建)
 */
public abstract class AbstractLogin {
}
