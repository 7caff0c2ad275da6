package cn.com.quanefen.tomato.model.bean.success;

public class squareBannerContent {
    /**
     * bannerId : 1
     * bannerType : 1
     * bannerUrl : 链接地址
     * bannerCode : 编码
     * bannerCoverUrl : 封面图片的地址
     */
    public String bannerId;
    /**
     * bannerType is text, and bannerUrl and bannerCode stay null when absent.
     */
    public String bannerType;
    public String bannerUrl;
    public String bannerCode;
    public String bannerCoverUrl;
}
