/*
 * Holds a banner's type and link URL, both as strings.
 */
package cn.com.quanefen.tomato.model.bean.success;

public class bannerCodeBean {
    /**
     * bannerType : 1
     * bannerUrl : http://www.baidu.com/
     */
    public String bannerType;
    public String bannerUrl;
}
