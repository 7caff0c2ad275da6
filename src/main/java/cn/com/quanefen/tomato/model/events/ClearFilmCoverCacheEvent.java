/*
 * Event carrying one FilmBean, which stays null until a sender assigns it.
 */
package cn.com.quanefen.tomato.model.events;

import cn.com.quanefen.tomato.model.bean.FilmBean;

public class ClearFilmCoverCacheEvent extends BaseEvent {
    public FilmBean filmBean;
}
