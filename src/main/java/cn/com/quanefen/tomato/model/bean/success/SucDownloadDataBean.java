/*
 * Holds the reply to a data download: one list per table plus a result code and a message. The
 * class has no logic of its own. Whatever fills it decides which lists are present, and any list
 * whose setter never runs stays null. Getters hand back the stored list object itself, so changes
 * made through it show in the bean.
 */
package cn.com.quanefen.tomato.model.bean.success;

import cn.com.quanefen.tomato.model.bean.FilmBean;
import cn.com.quanefen.tomato.model.bean.FilmElementBean;
import cn.com.quanefen.tomato.model.bean.FilmMusicBean;
import cn.com.quanefen.tomato.model.bean.FilmMusicBySearchBean;
import cn.com.quanefen.tomato.model.bean.FilmMusicClassBean;
import cn.com.quanefen.tomato.model.bean.FilmPlayCountBean;
import cn.com.quanefen.tomato.model.bean.FilmTemplateBean;
import cn.com.quanefen.tomato.model.bean.FilmTemplateMusicClassBean;
import cn.com.quanefen.tomato.model.bean.FilmTemplateTypeBean;
import cn.com.quanefen.tomato.model.bean.NoteBean;
import cn.com.quanefen.tomato.model.bean.TVMatchAPPBean;
import cn.com.quanefen.tomato.model.bean.UserBean;

import java.util.ArrayList;

/**
 * 下载数据所有表的实体类
 */
public class SucDownloadDataBean {
    /**
     * Each list field holds the rows of one downloaded table and is null until its setter runs.
     */
    private ArrayList<FilmBean> film;
    private ArrayList<FilmMusicBean> filmMusic;
    private ArrayList<FilmTemplateTypeBean> filmTemplateType;
    private ArrayList<FilmTemplateBean> filmTemplate;
    private ArrayList<NoteBean> note;
    /**
     * Result code of the reply, 0 until set; nothing in this class interprets it.
     */
    private int result;
    /**
     * Text that goes with the result code; null until set.
     */
    private String message;


    private ArrayList<UserBean> user;
    private ArrayList<FilmElementBean> filmElement;


    private ArrayList<FilmMusicClassBean> filmMusicClass;
    private ArrayList<FilmMusicBySearchBean> filmMusicBySearch;
    private ArrayList<FilmTemplateMusicClassBean> filmTemplateMusicClass;

    /**
     * The only field whose name starts with capitals; it is reached through getTVMatchAPP and
     * setTVMatchAPP.
     */
    private ArrayList<TVMatchAPPBean> TVMatchAPP;
    /**
     * Has a getter, getFilmPlayCountBean, but no setter in this class, so it stays null until
     * something writes the field.
     */
    private ArrayList<FilmPlayCountBean> filmPlayCount;

    /**
     * Returns the stored list itself, not a copy, like the other list getters here.
     */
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

    public ArrayList<UserBean> getUser() {
        return user;
    }

    public ArrayList<FilmMusicClassBean> getFilmMusicClass() {
        return filmMusicClass;
    }

    public void setFilmMusicClass(ArrayList<FilmMusicClassBean> filmMusicClass) {
        this.filmMusicClass = filmMusicClass;
    }

    public void setUser(ArrayList<UserBean> user) {
        this.user = user;
    }

    public ArrayList<FilmBean> getFilm() {
        return film;
    }

    public void setFilm(ArrayList<FilmBean> film) {
        this.film = film;
    }

    public ArrayList<FilmMusicBean> getFilmMusic() {
        return filmMusic;
    }

    public void setFilmMusic(ArrayList<FilmMusicBean> filmMusic) {
        this.filmMusic = filmMusic;
    }

    public ArrayList<FilmTemplateTypeBean> getFilmTemplateType() {
        return filmTemplateType;
    }

    public void setFilmTemplateType(ArrayList<FilmTemplateTypeBean> filmTemplateType) {
        this.filmTemplateType = filmTemplateType;
    }

    public ArrayList<FilmTemplateBean> getFilmTemplate() {
        return filmTemplate;
    }

    public void setFilmTemplate(ArrayList<FilmTemplateBean> filmTemplate) {
        this.filmTemplate = filmTemplate;
    }

    public ArrayList<NoteBean> getNote() {
        return note;
    }

    public void setNote(ArrayList<NoteBean> note) {
        this.note = note;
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

    public ArrayList<FilmElementBean> getFilmElement() {
        return filmElement;
    }

    public void setFilmElement(ArrayList<FilmElementBean> filmElement) {
        this.filmElement = filmElement;
    }

    public ArrayList<TVMatchAPPBean> getTVMatchAPP() {
        return TVMatchAPP;
    }

    /**
     * Assigns the field without this, which works because the parameter name differs from the
     * field name in case.
     */
    public void setTVMatchAPP(ArrayList<TVMatchAPPBean> tVMatchAPP) {
        TVMatchAPP = tVMatchAPP;
    }

    /**
     * The getter name ends in Bean while the field is filmPlayCount; it returns the stored list as
     * is.
     */
    public ArrayList<FilmPlayCountBean> getFilmPlayCountBean() {
        return filmPlayCount;
    }

}
