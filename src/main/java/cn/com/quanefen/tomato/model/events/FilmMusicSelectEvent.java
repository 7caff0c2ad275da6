package cn.com.quanefen.tomato.model.events;

import cn.com.quanefen.tomato.model.bean.FilmMusicBean;
import cn.com.quanefen.tomato.model.bean.FilmMusicBySearchBean;
import cn.com.quanefen.tomato.model.bean.success.SucSearchMusicBean;

/**
 * 此Event用于：
 * 本地音乐、在线音乐数据表跳转至模板素材界面事件
 */
public class FilmMusicSelectEvent extends BaseEvent {

    /** 此变量适用于本地音乐表 */
    public FilmMusicBean filmMusicBean;

    /** 此变量适用于网络音乐表 */
    public FilmMusicBySearchBean filmMusicBySearchBean;

    /** 此变量用于配乐搜索本地数据 */
    public SucSearchMusicBean.MusicBean musicBean;

    /**
     * 0：FilmMusicBean
     * 1：FilmMusicBySearchBean
     * 2：SucSearchMusicBean.MusicBean
     */
    public int type;

    /** 获取拼音完成之后，自动进入下一页面 */
    public boolean autoGoToNextStep = false;
}
