package cn.com.quanefen.tomato.model.events;

/**
 * 此Event用于FilmHeader详情界面，添加折叠修改片头流程
 * 选择Header中的某一个自定义片头
 */
public class FilmOverviewToFilmCropEvent extends BaseEvent {

}
