/*
 * Plain holder for one video entry: name, author, create time and URL. It also keeps the share
 * info twice, as a JSON string and as a bean. The two share fields are set independently and
 * nothing here keeps them in step.
 */
package cn.com.quanefen.tomato.model.object.film;

import cn.com.quanefen.tomato.model.bean.ShareInfoBean;

/**
 * 
 * @Description: 视频item
 */

public class VideoItem {
	private String videoName;
	private String author;
	private String createTime;
	private String url;
	private String  shareInfoBeanJson;

	public void setUrl(String url) {
		this.url = url;
	}
	public void setVideoName(String videoName) {
		this.videoName = videoName;
	}
	
	public void setAuthor(String author) {
		this.author = author;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	
	public String getUrl() {
		return url;
	}

	/**
	 * Returns videoName, the same value as getVideoName.
	 */
	public String get() {
		return videoName;
	}

	public String getAuthor() {
		return author;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getVideoName() {
		return videoName;
	}
	public String getShareInfoBeanJson() {
		return shareInfoBeanJson;
	}

	public void setShareInfoBeanJson(String shareInfoBeanJson) {
		this.shareInfoBeanJson = shareInfoBeanJson;
	}

	public ShareInfoBean getBean() {
		return bean;
	}
	public void setBean(ShareInfoBean bean) {
		this.bean = bean;
	}

	private ShareInfoBean bean;



}
