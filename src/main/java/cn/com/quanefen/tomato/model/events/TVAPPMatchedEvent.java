package cn.com.quanefen.tomato.model.events;

/**
 * TVAPP匹配完成
 */
public class TVAPPMatchedEvent extends BaseEvent {

    /** 匹配状态，默认-1 */
    public int matched_type = -1;

    /** 匹配到的电视别名 */
    public String matched_tv_alias = "";

    /** 匹配返回的消息 */
    public String matched_msg = "";
}
