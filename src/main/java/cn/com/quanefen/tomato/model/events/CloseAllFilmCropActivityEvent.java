package cn.com.quanefen.tomato.model.events;

/**
 * 关闭所有的FilmCropActivity
 */
public class CloseAllFilmCropActivityEvent extends BaseEvent {

}
