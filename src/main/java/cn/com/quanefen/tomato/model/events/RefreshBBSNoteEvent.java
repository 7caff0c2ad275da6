/*
 * Event holding a bbs_new_count field, plus a helper that persists a count through
 * SharedPreferencesUtil.
 */
package cn.com.quanefen.tomato.model.events;

import android.content.Context;

import cn.com.quanefen.tomato.database.sp.SharedPreferencesUtil;

/**
 *  论坛消息更新事件
 */
public class RefreshBBSNoteEvent extends BaseEvent {

    //数量
    public int bbs_new_count;

    /**
     * 保存新消息
     * @param mContext
     * @param count 新消息数量
     */
    public void saveNewNote(Context mContext, int count) {
        // The count goes only to preferences, and this object's bbs_new_count is left as it was.
        SharedPreferencesUtil.getInstance(mContext).putBBSNoticeCount(count);
    }
}
