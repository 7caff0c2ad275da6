/*
 * Holds constant identifiers for QQ and WeChat sharing, plus the shared-preferences file name and
 * keys for the sync settings.
 */
package cn.com.quanefen.tomato.utils.config;

public class SharedKeyName {

	/**
	 * 腾讯分享开放平台APPID
	 */
	public static final String AppId = "YOUR_QQ_APP_ID";
	/**
	 * 腾讯分享开放平台Scope
	 */
	public static final String Scope = "all";
	/**
	 * 微信分享开放平台AppId
	 */
	public static final String AppIdWX = "YOUR_WECHAT_APP_ID";

	 // SharedPref数据表名称
	 public static final String SH_DATA_NAME               = "baby_home_data";

	public static final String SH_BAK_SRC_IMG_WITH_WIFI="bak_src_img_with_wifi"; // 只在使用Wi-Fi的情况下同步图片
	public static final String SH_AUTO_SYNC_SETTING_NETWORK="auto_sync_setting_network"; // 自动同步设置

}
