package cn.com.quanefen.tomato.model.events;

/**
 * 搜索论坛事件
 */
public class SearchBBSEvent extends BaseEvent {

    /** 搜索关键词 */
    public String searchKey = "";

}
