/*
 * Event carrying a dialog message, which defaults to an empty string.
 */
package cn.com.quanefen.tomato.model.events;

/**
 * 显示FilmOverviewActivity弹窗
 */
public class ShowFilmOverviewActivityDialogEvent extends BaseEvent {

    public String message = "";
}
