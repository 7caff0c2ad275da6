/*
 * Event whose public bean field carries a SucFilmFinishTimeBean payload.
 */
package cn.com.quanefen.tomato.model.events;

import cn.com.quanefen.tomato.model.bean.success.SucFilmFinishTimeBean;

public class UpdateFilmFinishTimeEvent extends BaseEvent{
    public SucFilmFinishTimeBean bean;
}
