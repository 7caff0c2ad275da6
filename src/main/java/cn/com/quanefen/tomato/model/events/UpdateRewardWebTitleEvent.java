/*
 * Event carrying a title string that starts as empty rather than null.
 */
package cn.com.quanefen.tomato.model.events;

public class UpdateRewardWebTitleEvent extends BaseEvent {

    public String title = "";
}
