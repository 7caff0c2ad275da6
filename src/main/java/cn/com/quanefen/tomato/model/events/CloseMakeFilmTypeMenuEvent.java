package cn.com.quanefen.tomato.model.events;

/**
 *
 * 关闭菜单，包括（打开各平台相册+拍摄）
 * 此事件用于FilmList界面，重新点击关闭此弹出菜单，其余界面也通过处理Activity的onPause()事件
 *
 */
public class CloseMakeFilmTypeMenuEvent extends BaseEvent {

}
