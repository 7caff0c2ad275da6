package cn.com.quanefen.tomato.model.bean.success;

/**
 * 服务器时间
 */
public class SucGetServerInfoBean {
    /**
     * result : 200
     * message : success
     * serverTimestamp : 1
     */
    public int result;
    public String message;
    /**
     * Kept as a string, so parse it before any arithmetic or comparison.
     */
    public String serverTimestamp;    // 时间戳
}
