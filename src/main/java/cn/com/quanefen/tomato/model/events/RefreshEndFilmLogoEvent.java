/*
 * Event carrying one search_key string, which is null unless a sender assigns it.
 */
package cn.com.quanefen.tomato.model.events;

/**
 * 刷新结尾logo，显示和关闭
 */
public class RefreshEndFilmLogoEvent extends BaseEvent {

    public String search_key;
}
