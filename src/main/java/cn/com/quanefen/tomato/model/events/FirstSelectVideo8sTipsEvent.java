/*
 * Event without fields, so its class alone is the signal.
 */
package cn.com.quanefen.tomato.model.events;

public class FirstSelectVideo8sTipsEvent extends BaseEvent {
}
