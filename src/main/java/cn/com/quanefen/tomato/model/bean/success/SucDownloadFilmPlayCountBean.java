package cn.com.quanefen.tomato.model.bean.success;

import cn.com.quanefen.tomato.model.bean.FilmPlayCountBean;

import java.util.ArrayList;

/**
 * 下载影片播放次数的Bean
 */
public class SucDownloadFilmPlayCountBean {
    private int result;
    private ArrayList<FilmPlayCountBean> filmPlayCount;

    public int getResult() {
        return result;
    }

    public ArrayList<FilmPlayCountBean> getFilmPlayCountBean() {
        return filmPlayCount;
    }
}
