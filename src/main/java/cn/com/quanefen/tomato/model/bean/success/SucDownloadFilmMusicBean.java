/*
 * Bundles one reply about film music: a result code, a message and four lists for music classes,
 * music tracks, search results and template music classes. Each private field is reached only
 * through a matching getter and setter. The getters return the stored list itself rather than a
 * copy, so a caller that edits a returned list edits the bean's contents.
 */
package cn.com.quanefen.tomato.model.bean.success;

import cn.com.quanefen.tomato.model.bean.FilmMusicBean;
import cn.com.quanefen.tomato.model.bean.FilmMusicBySearchBean;
import cn.com.quanefen.tomato.model.bean.FilmMusicClassBean;
import cn.com.quanefen.tomato.model.bean.FilmTemplateMusicClassBean;

import java.util.ArrayList;

/**
 * 影片音乐
 */
public class SucDownloadFilmMusicBean {
    /**
     * No list is created here, so each list stays null and result stays 0 until a setter assigns
     * them; callers must check a list for null before iterating it.
     */
    private int result;
    private String message;
    private ArrayList<FilmMusicClassBean> filmMusicClass;
    private ArrayList<FilmMusicBean> filmMusic;
    private ArrayList<FilmMusicBySearchBean> filmMusicBySearch;
    private ArrayList<FilmTemplateMusicClassBean> filmTemplateMusicClass;

    public ArrayList<FilmTemplateMusicClassBean> getFilmTemplateMusicClass() {
        return filmTemplateMusicClass;
    }

    public void setFilmTemplateMusicClass(ArrayList<FilmTemplateMusicClassBean> filmTemplateMusicClass) {
        this.filmTemplateMusicClass = filmTemplateMusicClass;
    }

    public ArrayList<FilmMusicBySearchBean> getFilmMusicBySearch() {
        return filmMusicBySearch;
    }

    public void setFilmMusicBySearch(ArrayList<FilmMusicBySearchBean> filmMusicBySearch) {
        this.filmMusicBySearch = filmMusicBySearch;
    }

    public ArrayList<FilmMusicClassBean> getFilmMusicClass() {
        return filmMusicClass;
    }

    public void setFilmMusicClass(ArrayList<FilmMusicClassBean> filmMusicClass) {
        this.filmMusicClass = filmMusicClass;
    }

    public ArrayList<FilmMusicBean> getFilmMusic() {
        return filmMusic;
    }

    public void setFilmMusic(ArrayList<FilmMusicBean> filmMusic) {
        this.filmMusic = filmMusic;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
