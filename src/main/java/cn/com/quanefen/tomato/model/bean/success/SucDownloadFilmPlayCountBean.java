package cn.com.quanefen.tomato.model.bean.success;

/**
 * 下载影片播放次数的Bean（result 与 filmPlayCount，见 SucDownloadDataBean）
 */
public class SucDownloadFilmPlayCountBean extends SucDownloadDataBean {
}
