/*
 * Event holding a hasNewNote flag; hasNewNote() marks it true and cleanNoteState() marks it false,
 * and each writes the same value to preferences through SharedPreferencesUtil so both stay in
 * step.
 */
package cn.com.quanefen.tomato.model.events;

import android.content.Context;

import cn.com.quanefen.tomato.database.sp.SharedPreferencesUtil;

/**
 *  消息更新事件
 */
public class RefreshNoteEvent extends BaseEvent {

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
