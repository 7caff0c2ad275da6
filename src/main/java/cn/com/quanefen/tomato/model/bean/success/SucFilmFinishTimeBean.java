/*
 * Holds the server's progress report for a film being made. It also holds two fields, progress and
 * gap, that local code keeps for its own progress display. Most fields are public and written
 * directly; message has only a getter.
 */
package cn.com.quanefen.tomato.model.bean.success;

/**
 * 影片制作进度(完成时间)的Bean
 */
public class SucFilmFinishTimeBean {
    /**
     * result : 3 制作完成 4 网络不可用
     * message : 提示信息
     * filmId : 影片Id
     * step : 当前步骤
     * isNeedQuicken : 1 需要加速
     * userVIP : 是否VIP
     * nextRequestTime : 下次请求的间隔(秒)
     * videoMakeTime : 剩余制作时间(秒)
     */
    public int result;
    private String message;
    public String filmId;
    public int step;
    public int isNeedQuicken;
    public int userVIP;
    public int nextRequestTime;
    /**
     * Seconds; getVideoMakeTime returns it unchanged.
     */
    public int videoMakeTime;
    /** 本地计算的进度及每次的增量 */
    public int progress;
    public int gap;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getMessage() {
        return message;
    }

    public int getVideoMakeTime() {
        return videoMakeTime;
    }
}
