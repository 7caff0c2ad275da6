/*
 * Event holding a hasNewNote flag; its two methods set the flag and save the same value through
 * SharedPreferencesUtil, so the stored state and the object agree. The method hasNewNote shares
 * the field's name, which Java allows.
 */
package cn.com.quanefen.tomato.model.events;

import android.content.Context;

import cn.com.quanefen.tomato.database.sp.SharedPreferencesUtil;

/**
 *  我的消息更新事件
 */
public class RefreshMenuNoteStatusEvent extends BaseEvent {

    //是否有新消息
    public boolean hasNewNote;

    public void hasNewNote(Context mContext){
        hasNewNote = true;
        SharedPreferencesUtil.getInstance(mContext).putHasNewNote(true);
    }

    public void cleanNoteState(Context mContext){
        hasNewNote = false;
        SharedPreferencesUtil.getInstance(mContext).putHasNewNote(false);

    }
}
