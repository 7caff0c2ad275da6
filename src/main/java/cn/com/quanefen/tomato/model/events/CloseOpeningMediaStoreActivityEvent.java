package cn.com.quanefen.tomato.model.events;

/**
 * 关闭opening拍摄相关界面
 * OpeningSelectCropBaseActivity
 */
public class CloseOpeningMediaStoreActivityEvent extends BaseEvent {

}
