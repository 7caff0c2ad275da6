/*
 * Event carrying an image index, a size and a film id for an element upload.
 */
package cn.com.quanefen.tomato.model.events;

/**
 * 上传影片元素
 */
public class UploadFilmElementEvent extends BaseEvent {
    public int index;//图片索引
    public int size;
    public String filmId;
}
