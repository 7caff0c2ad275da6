package cn.com.quanefen.tomato.model.events;

/**
 * 刷新裁剪界面视频帧
 */
public class RefreshCropVideoFrameEvent extends BaseEvent {
    /** 第几帧 */
    public int Id;
    /** 素材元素id */
    public String filmElementId;
    /** 此Element路径下的帧图片 */
    public String frameImagePath;
}
