/*
 * Holds the reply about pairing a TV with the app: the TV's device id, a deleted flag and the
 * pairing status, all read through getters.
 */
package cn.com.quanefen.tomato.model.bean.success;

/**
 * 电视与APP配对的Bean
 */
public class SucTVMatchAPPBean {
    private int result;
    private String message;
    private String TVDeviceId;
    private int isDeleted;
    private int matchStatus;

    public int getResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }

    public String getTVDeviceId() {
        return TVDeviceId;
    }

    public int getIsDeleted() {
        return isDeleted;
    }

    public int getMatchStatus() {
        return matchStatus;
    }
}
