/*
 * Event carrying a finish-time result bean so listeners can refresh film states.
 */
package cn.com.quanefen.tomato.model.events;

import cn.com.quanefen.tomato.model.bean.success.SucFilmFinishTimeBean;

/**
 * 刷新我的作品状态
 */
public class RefreshFilmStateEvent extends BaseEvent {

    public SucFilmFinishTimeBean bean;
}
