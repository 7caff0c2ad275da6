/*
 * Holds the version check reply, which also carries app settings: the element length string, the
 * action log switch and SQL to run on the local database.
 */
package cn.com.quanefen.tomato.model.bean.success;

import java.util.ArrayList;

/**
 * 检查新版本的Bean
 */
public class SucNewVersionBean {
    /**
     * result : 1 有新版本
     * message : success
     * newVersion : {"message":"更新说明","url":"下载地址"}
     * filmElementTotalLength : "120,300"
     * appActionLog : "1" 开启用户行为日志
     * sqlCommand : {"command":"...","commandArray":["..."]}
     */
    private int result;
    private NewVersionBean newVersion;
    /**
     * Comma-separated text such as "120,300"; callers split it and parse each part themselves.
     */
    private String filmElementTotalLength;
    public String appActionLog;
    public SqlCommandBean sqlCommand;

    public int getResult() {
        return result;
    }

    public NewVersionBean getNewVersion() {
        return newVersion;
    }

    public String getFilmElementTotalLength() {
        return filmElementTotalLength;
    }

    /**
     * 新版本信息
     */
    public static class NewVersionBean {
        private String message;
        private String url;

        public String getMessage() {
            return message;
        }

        public String getUrl() {
            return url;
        }
    }

    /**
     * 服务器下发在本地数据库执行的SQL
     */
    public static class SqlCommandBean {
        public String command;
        public ArrayList<String> commandArray;
    }
}
