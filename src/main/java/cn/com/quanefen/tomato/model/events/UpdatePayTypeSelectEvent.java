/*
 * Event pairing a payType string with an isSelected flag that defaults to false.
 */
package cn.com.quanefen.tomato.model.events;

public class UpdatePayTypeSelectEvent extends BaseEvent {

    public String payType;
    public boolean isSelected = false;
}
