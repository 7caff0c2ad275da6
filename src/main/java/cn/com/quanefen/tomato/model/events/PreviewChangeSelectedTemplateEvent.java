/*
 * Event carrying a template position, with -1 as the value when nothing is set.
 */
package cn.com.quanefen.tomato.model.events;

/**
 * 预览界面改变选中模板的事件
 */
public class PreviewChangeSelectedTemplateEvent extends BaseEvent {
    public int position = -1;
}
