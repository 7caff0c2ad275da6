/*
 * Adds to the shared download-data reply the list of film elements that the server reported as
 * faulty.
 */
package cn.com.quanefen.tomato.model.bean.success;

import cn.com.quanefen.tomato.model.bean.ErrorElementBean;

import java.util.ArrayList;

/**
 * 下载影片数据的Bean（result 与 film，见 SucDownloadDataBean）
 * errorElements : [{"filmElementId":"...","needReupload":100}]
 */
public class SucDownloadFilmBean extends SucDownloadDataBean {
    public ArrayList<ErrorElementBean> errorElements;
}
