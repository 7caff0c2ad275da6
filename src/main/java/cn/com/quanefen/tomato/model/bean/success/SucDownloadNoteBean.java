package cn.com.quanefen.tomato.model.bean.success;

import cn.com.quanefen.tomato.model.bean.NoteBean;

import java.util.ArrayList;

/**
 * 下载通知数据的Bean
 */
public class SucDownloadNoteBean {
    private int result;
    private ArrayList<NoteBean> note;

    public int getResult() {
        return result;
    }

    public ArrayList<NoteBean> getNote() {
        return note;
    }
}
