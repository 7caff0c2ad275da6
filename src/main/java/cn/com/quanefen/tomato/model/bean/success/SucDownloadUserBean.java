package cn.com.quanefen.tomato.model.bean.success;

/**
 * 下载用户数据的Bean（result 与 user，见 SucDownloadDataBean）
 */
public class SucDownloadUserBean extends SucDownloadDataBean {
}
