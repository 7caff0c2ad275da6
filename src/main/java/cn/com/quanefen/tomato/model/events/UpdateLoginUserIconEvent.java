/*
 * Event with no fields; SyncService posts it after each pending-user upload attempt.
 */
package cn.com.quanefen.tomato.model.events;

public class UpdateLoginUserIconEvent extends BaseEvent{
}
