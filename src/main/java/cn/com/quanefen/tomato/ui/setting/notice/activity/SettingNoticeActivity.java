/*
 * Shows stored notifications in a list and keeps it current while the screen is open. initView
 * reads the notes through DBUtil into a NoteAdapter, and it uses mListView, so it relies on
 * findViewId having run first. findViewId also registers the screen with EventBus.
 * onEventMainThread then reloads the list when new notes are reported, and onDestroy unregisters.
 */
package cn.com.quanefen.tomato.ui.setting.notice.activity;

import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ListView;

import cn.com.quanefen.tomato.R;
import cn.com.quanefen.tomato.database.sqlite.DBUtil;
import cn.com.quanefen.tomato.model.bean.NoteBean;
import cn.com.quanefen.tomato.model.events.RefreshNoteEvent;
import cn.com.quanefen.tomato.ui.common.base.TitleActivity;
import cn.com.quanefen.tomato.ui.setting.notice.adapter.NoteAdapter;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * <p/>
 * 通知页面
 */
public class SettingNoticeActivity extends TitleActivity implements View.OnClickListener {

    private ArrayList<NoteBean> list;
    private ListView mListView;
    private NoteAdapter adapter;


    @Override
    protected void initView() {
        super.setTitle(getString(R.string.menu_notice));
        super.hideButton(rvRight);
        list = DBUtil.getNote(this);
        adapter = new NoteAdapter(this);
        mListView.setAdapter(adapter);
        adapter.setData(list);
    }

    @Override
    protected void findViewId() {
        // Records the display width and height in the inherited dm, dmw and dmh fields.
        dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        dmw = dm.widthPixels;
        dmh = dm.heightPixels;
        // Registration here is paired with unregister in onDestroy; without it, RefreshNoteEvent
        // posts would not reach onEventMainThread.
        EventBus.getDefault().register(this);
        super.addView(View.inflate(this, R.layout.activity_notification, null));
        mListView = (ListView) findViewById(R.id.listView);
    }

    /**
     * EventBus calls this on the main thread, so the adapter can be updated directly; an event
     * with hasNewNote false is ignored.
     */
    public void onEventMainThread(RefreshNoteEvent event) {
        if (event.hasNewNote) {
            // The whole list is re-read from the database and replaced, not appended to.
            list = DBUtil.getNote(this);
            adapter.setData(list);
        }
    }


    @Override
    protected void initData() {


    }

    @Override
    protected void setListener() {
        rvLeft.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == rvLeft) {
            this.finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
