/*
 * Carries a reply's result code, message and film template score, and extends the empty success
 * base class.
 */
package cn.com.quanefen.tomato.model.bean.success;

/**
 * 可以生成影片的Bean
 */
public class GetCanAchieveFilmBean extends SucBaseBean {
    /**
     * result : 200
     * message : success
     * filmTemplateScore : 2
     */
    public int result;
    public String message;
    public int filmTemplateScore;
}
