/*
 * Event holding a bbs_new_count field, plus a helper that writes a count through
 * SharedPreferencesUtil.
 */
package cn.com.quanefen.tomato.model.events;

import android.content.Context;

import cn.com.quanefen.tomato.database.sp.SharedPreferencesUtil;

/**
 *  论坛刷新消息更新事件
 */
public class RefreshBBSEvent extends BaseEvent {

    //数量
    public int bbs_new_count;

    /**
     * 保存新消息
     * @param mContext
     * @param count 新消息数量
     */
    public void saveNewNote(Context mContext, int count) {
        // Only the preference is written here, so callers must set bbs_new_count themselves if
        // receivers need it.
        SharedPreferencesUtil.getInstance(mContext).putBBSNoticeCount(count);
    }
}
