package cn.com.quanefen.tomato.model.events;

/**
 * 下载电影事件
 */
public class DownloadFilmEvent extends BaseEvent {

}
