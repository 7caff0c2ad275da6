package cn.com.quanefen.tomato.model.events;

/**
 * 草稿箱上传图片进度
 */
public class UpdateDraftUploadProgressEvent extends BaseEvent {
    /**进度位置*/
    public int index;
    /** 总进度 */
    public int size;
    /**
     * 电影唯一标示，多条进度需要
     */
    public String filmId;
}
