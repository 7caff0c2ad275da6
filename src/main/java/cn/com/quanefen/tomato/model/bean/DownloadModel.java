/*
 * Tracks one film download, shared between the thread that downloads it and the screens that read
 * it.
 */
package cn.com.quanefen.tomato.model.bean;

/**
 * 一个影片的下载状态(DownloadService更新, 详情页读取)
 */
public class DownloadModel {
	private final String id; // 影片Id
	/**
	 * Volatile so that a reader on another thread sees each new percent without locking.
	 */
	private volatile int percent; // 下载进度 0-100
	private volatile boolean isDownload; // 是否已下载完成

	public DownloadModel(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public int getPercent() {
		return percent;
	}

	public void setPercent(int percent) {
		this.percent = percent;
	}

	public boolean isDownload() {
		return isDownload;
	}

	public void setDownload(boolean isDownload) {
		this.isDownload = isDownload;
	}
}
