/*
 * Event naming a square tab by index, type id and type name.
 */
package cn.com.quanefen.tomato.model.events;

/**
 * 改变广场tabId
 */
public class ChangeSquareTabEvent extends BaseEvent {

    /** 修改到第几tab */
    public int tabId = -1;
    public String squareTypeId = "";
    public String squareTypeName = "";
}
