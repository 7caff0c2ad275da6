/*
 * Event carrying the chosen local FilmMusicBean, which starts out null.
 */
package cn.com.quanefen.tomato.model.events;

import cn.com.quanefen.tomato.model.bean.FilmMusicBean;

/**
 * 本地音乐表选择事件
 */
public class FilmLocalMusicSelectEvent extends BaseEvent {
    public FilmMusicBean filmMusicBean;
}
