package cn.com.quanefen.tomato.model.bean.success;

/**
 * 下载电视配对数据的Bean（result 与 TVMatchAPP，见 SucDownloadDataBean）
 */
public class SucDownloadTVMatchAPPBean extends SucDownloadDataBean {
}
