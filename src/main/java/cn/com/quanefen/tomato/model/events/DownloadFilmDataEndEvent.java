/*
 * Event without fields, so receivers act on its type alone.
 */
package cn.com.quanefen.tomato.model.events;

public class DownloadFilmDataEndEvent extends BaseEvent {
}
