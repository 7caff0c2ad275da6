/*
 * Event holding a bbs_new_count field, plus a helper that persists a count through
 * SharedPreferencesUtil.
 */
package cn.com.quanefen.tomato.model.events;

import android.content.Context;

import cn.com.quanefen.tomato.database.sp.SharedPreferencesUtil;

/**
 *  草稿消息更新事件
 */

public class RefreshDraftCountEvent extends BaseEvent {

    //数量
    public int bbs_new_count;

    /**
     * 保存新消息
     * @param mContext
     * @param count 新消息数量
     */
    public void saveNewNote(Context mContext, int count) {
        // This writes through putBBSNoticeCount and does not touch bbs_new_count, so set that
        // field separately.
        SharedPreferencesUtil.getInstance(mContext).putBBSNoticeCount(count);
    }
}
