package cn.com.quanefen.tomato.model.events;

/**
 * 刷新正片素材
 */
public class RefreshFilmFormalElementEvent extends BaseEvent {

    // 添加模式照片或视频，修改模式照片
    public boolean isAddMode = false;
    // 媒体类型
    public String mediaType = "";
    // 正片第几个，默认-1无
    public int cropPosition = -1;
}
