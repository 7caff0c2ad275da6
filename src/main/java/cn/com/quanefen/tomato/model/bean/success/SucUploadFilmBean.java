/*
 * Carries an upload reply's result code and message, plus the ids of film elements that are
 * missing.
 */
package cn.com.quanefen.tomato.model.bean.success;

import java.util.ArrayList;

/**
 * 上传影片成功的Bean
 */
public class SucUploadFilmBean {

    /**
     * result : 200
     * message : success
     * missFilmElements : [{"filmElementId":"isEmpty（）为true"}]
     */
    public int result;
    public String message;
    public ArrayList<FilmElementsBean> missFilmElements;

    /**
     * Because this inner class is not static, a new instance needs an enclosing upload bean.
     */
    public class FilmElementsBean {
        /**
         * filmElementId : isEmpty（）为true
         */
        public String filmElementId;
    }
}
