package cn.com.quanefen.tomato.model.events;

/**
 * 开始正常加载网页
 */
public class StartLoadingBBSEvent extends BaseEvent {

    /** 分类id */
    public String cid;

}
