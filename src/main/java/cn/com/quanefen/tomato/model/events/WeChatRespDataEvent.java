/*
 * Event whose public resp field carries a BaseResp from the WeChat SDK.
 */
package cn.com.quanefen.tomato.model.events;

import com.tencent.mm.sdk.modelbase.BaseResp;

public class WeChatRespDataEvent extends BaseEvent {

    public BaseResp resp;
}
