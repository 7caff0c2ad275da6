/*
 * Holds the reply that gives a film's playback address, read through getters.
 */
package cn.com.quanefen.tomato.model.bean.success;

/**
 * 影片播放地址的Bean
 */
public class SucGetAppFilmPlayUrlBean {
    /**
     * result : 1
     * message : success
     * appFilmPlayUrl : 播放地址
     */
    private int result;
    private String message;
    private String appFilmPlayUrl;

    public int getResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }

    /**
     * The getter name starts with a lower-case a, so callers must use this exact spelling.
     */
    public String getappFilmPlayUrl() {
        return appFilmPlayUrl;
    }
}
