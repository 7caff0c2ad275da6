package cn.com.quanefen.tomato.model.bean.success;

import cn.com.quanefen.tomato.model.bean.ErrorElementBean;
import cn.com.quanefen.tomato.model.bean.FilmBean;

import java.util.ArrayList;

/**
 * 下载影片数据的Bean
 */
public class SucDownloadFilmBean {
    /**
     * result : 1
     * film : [影片]
     * errorElements : [{"filmElementId":"...","needReupload":100}]
     */
    private int result;
    private ArrayList<FilmBean> film;
    public ArrayList<ErrorElementBean> errorElements;

    public int getResult() {
        return result;
    }

    public ArrayList<FilmBean> getFilm() {
        return film;
    }
}
