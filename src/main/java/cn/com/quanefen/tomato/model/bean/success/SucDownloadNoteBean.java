package cn.com.quanefen.tomato.model.bean.success;

/**
 * 下载通知数据的Bean（result 与 note，见 SucDownloadDataBean）
 */
public class SucDownloadNoteBean extends SucDownloadDataBean {
}
