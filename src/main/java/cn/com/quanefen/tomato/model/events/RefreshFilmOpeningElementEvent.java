/*
 * Event carrying an opening crop position, which defaults to -1.
 */
package cn.com.quanefen.tomato.model.events;

public class RefreshFilmOpeningElementEvent extends BaseEvent {
    // 第几个
    public int cropPosition = -1;
}
