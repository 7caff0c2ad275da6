/*
 * Bundles one reply about film templates: a result code, a message and three lists for template
 * types, templates and template music classes, each behind a plain getter and setter. The getters
 * return the stored lists themselves, and the setters keep the reference they are given.
 */
package cn.com.quanefen.tomato.model.bean.success;

import cn.com.quanefen.tomato.model.bean.FilmTemplateBean;
import cn.com.quanefen.tomato.model.bean.FilmTemplateMusicClassBean;
import cn.com.quanefen.tomato.model.bean.FilmTemplateTypeBean;

import java.util.ArrayList;

public class SucDownloadFilmTemplateBean {
    private int result;
    private String message;
    /**
     * None of the three lists is created here, so each is null until its setter runs.
     */
    private ArrayList<FilmTemplateTypeBean> filmTemplateType;
    private ArrayList<FilmTemplateBean> filmTemplate;
    /**
     * Uses the same element type as the template music class list in the film music reply bean.
     */
    private ArrayList<FilmTemplateMusicClassBean> filmTemplateMusicClass;

    public ArrayList<FilmTemplateMusicClassBean> getFilmTemplateMusicClass() {
        return filmTemplateMusicClass;
    }

    public void setFilmTemplateMusicClass(ArrayList<FilmTemplateMusicClassBean> filmTemplateMusicClass) {
        this.filmTemplateMusicClass = filmTemplateMusicClass;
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
