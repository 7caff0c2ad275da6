/*
 * Describes the launch advertisement. All server fields are strings, so callers must parse the
 * duration and the flag themselves.
 */
package cn.com.quanefen.tomato.model.bean.success;

import android.graphics.Bitmap;

/**
 * 启动广告的Bean
 */
public class SucGetLaunchAdsBean {
    /**
     * imgUrl : 广告图片地址
     * showBanner : "1" 显示广告
     * showBannerDuration : 显示秒数
     * bannerWebUrl : 点击广告打开的网页
     */
    public String imgUrl;
    public String showBanner;
    public String showBannerDuration;
    public String bannerWebUrl;
    /** 下载到本地后的广告图片, 不参与解析 */
    public transient Bitmap adsBitmap;
}
