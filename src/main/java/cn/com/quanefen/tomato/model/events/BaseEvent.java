/*
 * Common base for events. It is Serializable so that subclasses can be put into Bundles and
 * Intents.
 */
package cn.com.quanefen.tomato.model.events;

import java.io.Serializable;

/**
 * 事件基类(EventBus)
 */
public class BaseEvent implements Serializable {
    private static final long serialVersionUID = 1L;
}
