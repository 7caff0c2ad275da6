/*
 * Event holding a bbs_new_count field, plus a helper that persists a count through
 * SharedPreferencesUtil.
 */
package cn.com.quanefen.tomato.model.events;

import android.content.Context;

import cn.com.quanefen.tomato.database.sp.SharedPreferencesUtil;

/**
 *  余额搜红包刷新消息更新事件
 */
public class RefreshRewardWebViewEvent extends BaseEvent {

    //数量
    public int bbs_new_count;

    /**
     * 保存新消息
     * @param mContext
     * @param count 新消息数量
     */
    public void saveNewNote(Context mContext, int count) {
        // The count is written through putBBSNoticeCount, and this event's bbs_new_count field
        // stays unchanged.
        SharedPreferencesUtil.getInstance(mContext).putBBSNoticeCount(count);
    }
}
