package cn.com.quanefen.tomato.model.events;

import de.greenrobot.event.EventBus;

/**
 * 刷新头像
 */
public class RefreshAddInfoThirdPartyHeadEvent extends EventBus {
}
