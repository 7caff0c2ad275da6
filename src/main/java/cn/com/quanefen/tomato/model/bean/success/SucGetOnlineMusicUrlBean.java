package cn.com.quanefen.tomato.model.bean.success;

public class SucGetOnlineMusicUrlBean {

    /**
     * result : 200
     * message : success
     * musicUrl : fsdfasdfasdfa
     */
    public int result;
    public String message;
    /**
     * Stays null unless the response sets it; check it before use.
     */
    public String musicUrl;
}
