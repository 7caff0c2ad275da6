/*
 * Event carrying a FilmMusicBean for the pinyin task, with a flag that defaults to false.
 */
package cn.com.quanefen.tomato.model.events;

import cn.com.quanefen.tomato.model.bean.FilmMusicBean;

/**
 * 获取拼音任务的事件
 */
public class FilmLocalMusicWordsPinYinTaskEvent extends BaseEvent {
    public FilmMusicBean filmMusicBean;
    /** 获取拼音完成之后，自动进入下一页面 */
    public boolean autoGoToNextStep = false;
}
