/*
 * Empty subclass of the greenrobot EventBus that adds no fields or methods.
 */
package cn.com.quanefen.tomato.model.events;

import de.greenrobot.event.EventBus;

public class UseDefaultLogoEvent extends EventBus {
}
