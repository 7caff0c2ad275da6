package cn.com.quanefen.tomato.model.bean.success;

import cn.com.quanefen.tomato.model.bean.TVMatchAPPBean;

import java.util.ArrayList;

/**
 * 下载电视配对数据的Bean
 */
public class SucDownloadTVMatchAPPBean {
    private int result;
    private ArrayList<TVMatchAPPBean> TVMatchAPP;

    public int getResult() {
        return result;
    }

    public ArrayList<TVMatchAPPBean> getTVMatchAPP() {
        return TVMatchAPP;
    }
}
