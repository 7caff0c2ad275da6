/*
 * Event with no fields; its type alone is the signal to listeners.
 */
package cn.com.quanefen.tomato.model.events;

public class ShowOrDisAppearEvent extends BaseEvent {

}
