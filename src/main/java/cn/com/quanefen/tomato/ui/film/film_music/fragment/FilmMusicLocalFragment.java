/*
 * Shows the user's previously picked music and the phone's own music in one list with sticky
 * section headers, and keeps track of which track is selected. On load, initData builds the list
 * through getMusicList and marks the track named by the activity's "filmMusicId" extra, if there
 * is one. A FilmLocalMusicWordsPinYinTaskEvent makes this fragment mark a track and start a
 * background request for the pinyin of its name. When that request succeeds it posts a
 * FilmMusicSelectEvent of type 4. This fragment's own handler for that event copies the track id
 * into AppConstant.filmBean. The event bus registration in onActivityCreated is paired with
 * unregistering in onDestroyView.
 */
package cn.com.quanefen.tomato.ui.film.film_music.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.quanefen.tomato.R;
import cn.com.quanefen.tomato.database.sp.UserInfoUtils;
import cn.com.quanefen.tomato.database.sqlite.DBUtil;
import cn.com.quanefen.tomato.model.bean.FilmMusicBean;
import cn.com.quanefen.tomato.model.bean.success.SucWordsPinYinBean;
import cn.com.quanefen.tomato.model.events.FilmLocalMusicSelectEvent;
import cn.com.quanefen.tomato.model.events.FilmLocalMusicWordsPinYinTaskEvent;
import cn.com.quanefen.tomato.model.events.FilmMusicSelectEvent;
import cn.com.quanefen.tomato.ui.common.base.BaseFragment;
import cn.com.quanefen.tomato.ui.common.base.LoadingDialog;
import cn.com.quanefen.tomato.ui.common.views.stickylistheaders.StickyListHeadersListView;
import cn.com.quanefen.tomato.ui.film.film_music.adapter.FilmMusicLocalAdapter;
import cn.com.quanefen.tomato.utils.config.AppConstant;
import cn.com.quanefen.tomato.utils.device.PhoneInfo;
import cn.com.quanefen.tomato.utils.media.MediaPlayUtil;
import cn.com.quanefen.tomato.utils.media.MediaStoreUtils;
import cn.com.quanefen.tomato.utils.network.iss.httpclient.IssAsyncTask;
import cn.com.quanefen.tomato.utils.network.iss.httpclient.IssJsonToBean;
import cn.com.quanefen.tomato.utils.network.iss.httpclient.IssRequest;
import cn.com.quanefen.tomato.utils.ui.UI;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * The filmMusicBean field is shared by the event handlers, initData and both pinyin tasks, so
 * whichever bean was stored last is the one a task looks up.
 */
public class FilmMusicLocalFragment extends BaseFragment implements View.OnClickListener {

    private LayoutInflater inflater;
    private static Context mContext;
    private StickyListHeadersListView stickyList;
    private LinearLayout ll_local_music_empty;
    private ImageView iv_local_music_empty;
    private TextView tv_local_music_empty;

    private FilmMusicLocalAdapter filmMusicLocalAdapter;

    /**
     * The three lists are filled in place by getMusicList, and sectionIndices and sectionLetters
     * hold one entry per non-empty section.
     */
    private ArrayList<FilmMusicBean> filmMusicBeans = new ArrayList<FilmMusicBean>();
    private ArrayList<Integer> sectionIndices = new ArrayList<Integer>();
    private ArrayList<String> sectionLetters = new ArrayList<String>();

    /**
     * These are array copies of sectionIndices and sectionLetters built for the adapter; they stay
     * null when the list is empty.
     */
    private int[] mSectionIndices;
    private String[] mSectionLetters;

    private FilmMusicBean filmMusicBean;
    /**
     * The player is handed to the adapter for previews and is stopped in onDestroyView.
     */
    private MediaPlayUtil mediaPlayUtil = new MediaPlayUtil();

    public DisplayMetrics dm;
    public int dmw, dmh;

    private LoadingDialog dialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;

        // The screen size is read before delegating to the base class, so dmw and dmh are ready
        // for the sizing done in findViewId.
        mContext = getActivity();
        dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        dmw = dm.widthPixels;
        dmh = dm.heightPixels;

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registration makes the onEventMainThread handlers receive events on the UI thread until
        // onDestroyView unregisters.
        EventBus.getDefault().register(this);
    }

    public void onEventMainThread(FilmLocalMusicWordsPinYinTaskEvent event) {
        filmMusicBean = event.filmMusicBean;
        // The bean is marked selected at once; the pinyin task below reads this same field when
        // its background step runs.
        filmMusicBean.isSelected = true;
        if (event.autoGoToNextStep) {
            new FilmLocalMusicWordsPinYinForAutoGoToNextStepTask(getActivity()).execute();
        } else {
            new FilmLocalMusicWordsPinYinForNotAutoGoToNextStepTask(getActivity()).execute();
        }
    }

    public void onEventMainThread(FilmMusicSelectEvent event) {

        // Any other event type clears the current selection; type 4 events carry the chosen bean
        // and make it current.
        if (event.type != 4) {
            if (filmMusicBean != null) {
                filmMusicBean.isSelected = false;
                // Only the flag changes here, so the adapter is refreshed to redraw the row.
                filmMusicLocalAdapter.notifyDataSetChanged();
            }
        } else {
            // Any exception is swallowed, which leaves the stored id unchanged.
            try {
                filmMusicBean = event.filmMusicBean;
                AppConstant.filmBean.filmMusicId = filmMusicBean.filmMusicId;

            } catch (Exception e) {
            }
        }

    }

    /**
     * 选中
     * @param event
     */
    public void onEventMainThread(FilmLocalMusicSelectEvent event) {
        FilmMusicBean MusicBean = event.filmMusicBean;

        // Every entry whose name matches the current bean is visited, so a track listed in both
        // sections is handled in both. A history entry (index 0) becomes selected only if its id
        // matches the event's bean, and a phone entry (index 1) is always deselected.
        for (int i = 0; i < filmMusicBeans.size(); i++) {
            if (filmMusicBean.filmMusicName.equals(filmMusicBeans.get(i).filmMusicName)) {
                filmMusicBean = filmMusicBeans.get(i);
                if (filmMusicBean.index == 0
                        && MusicBean.filmMusicId.equals(filmMusicBeans.get(i).filmMusicId)) {
                    filmMusicBean.isSelected = true;
                } else if (filmMusicBean.index == 1) {
                    filmMusicBean.isSelected = false;

                }
            }
        }
        // The whole data set is passed again so the adapter redraws with the new flags.
        filmMusicLocalAdapter.setData(filmMusicBeans, mSectionIndices, mSectionLetters);
    }

    @Override
    protected void initView() {
        // This relies on findViewId having assigned stickyList, and it binds whatever arrays
        // initData has built so far.
        filmMusicLocalAdapter = new FilmMusicLocalAdapter(mContext, mediaPlayUtil);
        stickyList.setDrawingListUnderStickyHeader(true);
        stickyList.setAreHeadersSticky(true);

        stickyList.setAdapter(filmMusicLocalAdapter);
        filmMusicLocalAdapter.setData(filmMusicBeans, mSectionIndices, mSectionLetters);
    }

    @Override
    protected void findViewId() {
        // The layout is added to the base fragment's view, and getView() is then searched for the
        // rows below.
        addView(inflater.inflate(R.layout.fragment_music_local, null));

        stickyList = (StickyListHeadersListView) getView().findViewById(R.id.listView);
        ll_local_music_empty = (LinearLayout) getView().findViewById(R.id.ll_local_music_empty);
        iv_local_music_empty = (ImageView) getView().findViewById(R.id.iv_local_music_empty);
        tv_local_music_empty = (TextView) getView().findViewById(R.id.tv_local_music_empty);

        // The empty-state image and text are sized from the screen dimensions captured in
        // onCreateView.
        iv_local_music_empty.setLayoutParams(UI.getLinearLayoutPararmW2T(dmw, dmh, 90, 135));
        tv_local_music_empty.setLayoutParams(UI.getLinearLayoutPararmT(false, dmw, dmh, 105));
    }

    @Override
    protected void initData() {
        // The dialog is shown and dismissed within this one synchronous call, because the loading
        // below runs on the calling thread.
        showProgressDialog();
        getMusicList(mContext, filmMusicBeans, sectionIndices, sectionLetters);
        // With no tracks at all, only the empty-state view is shown and the section arrays stay
        // null.
        if (filmMusicBeans == null || filmMusicBeans.size() == 0) {
            ll_local_music_empty.setVisibility(View.VISIBLE);
        } else {

            mSectionIndices = new int[sectionIndices.size()];
            for (int i = 0; i < sectionIndices.size(); i++) {
                mSectionIndices[i] = sectionIndices.get(i).intValue();
            }

            mSectionLetters = new String[sectionIndices.size()];
            for (int i = 0; i < sectionLetters.size(); i++) {
                mSectionLetters[i] = sectionLetters.get(i);
            }
            // A previously chosen track id may come in through the activity intent; it is matched
            // against the loaded list by name, not by id.
            String filmMusicId = getActivity().getIntent().getStringExtra("filmMusicId");

            if (filmMusicId != null) {
                FilmMusicBean MusicBean = DBUtil.getFilmMusicByMusicId(mContext, filmMusicId);
                if (MusicBean != null) {
                    // Only the first entry with that name is marked, so when the track is in both
                    // sections, the history copy (listed first) is the one chosen.
                    for (int i = 0; i < filmMusicBeans.size(); i++) {
                        if (MusicBean.filmMusicName.equals(filmMusicBeans.get(i).filmMusicName)) {
                            filmMusicBean = filmMusicBeans.get(i);
                            filmMusicBean.isSelected = true;
                            break;
                        }
                    }
                }
            }

            // Posting a type 4 event tells listeners, this fragment included, which track is
            // preselected, so AppConstant.filmBean gets its id.
            if (filmMusicBean != null && filmMusicBean.isSelected) {
                FilmMusicSelectEvent event = new FilmMusicSelectEvent();
                event.type = 4;
                event.filmMusicBean = filmMusicBean;
                EventBus.getDefault().post(event);
            }

        }
        dismissProgressDialog();
    }

    @Override
    protected void setListener() {

    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Appends history picks (index 0) and then phone music (index 1) to mFilmMusicBeans. For
     * example, 3 history and 5 phone tracks give sectionIndices {0, 3} and two letters.
     */
    public void getMusicList(Context mContext,
                             ArrayList<FilmMusicBean> mFilmMusicBeans,
                             ArrayList<Integer> sectionIndices,
                             ArrayList<String> sectionLetters) {

        // 历史选记录
        ArrayList<FilmMusicBean> filmTempMusicBeans = DBUtil.getFilmMusicByUserIdLocalUpdateId(mContext, AppConstant.currentUserId, "0");

        // A section is added only when it has tracks, so sectionIndices has zero, one or two
        // entries. For example, 0 history and 4 phone tracks give sectionIndices {0} and the
        // single phone-music letter.
        if (filmTempMusicBeans.size() > 0) {
            sectionIndices.add(0);

            sectionLetters.add(mContext.getString(R.string.history_selected));

            for (int i = 0; i < filmTempMusicBeans.size(); i++) {
                filmTempMusicBeans.get(i).section = mContext
                        .getString(R.string.history_selected);
                filmTempMusicBeans.get(i).index = 0;
                mFilmMusicBeans.add(filmTempMusicBeans.get(i));
            }
            // The last entry of each section is flagged with isLast.
            mFilmMusicBeans.get(mFilmMusicBeans.size() - 1).isLast = true;
        }

        // 手机音乐
        MediaStoreUtils mediaStoreUtils = new MediaStoreUtils();
        ArrayList<FilmMusicBean> MusicBeans = mediaStoreUtils
                .getSystemLocalMusic(mContext);
        if (MusicBeans.size() > 0) {
            // The phone section starts right after the history entries, at the current list size.
            sectionIndices.add(mFilmMusicBeans.size());
            sectionLetters.add(mContext.getString(R.string.local_phone_music));

            for (int i = 0; i < MusicBeans.size(); i++) {
                MusicBeans.get(i).section = mContext
                        .getString(R.string.local_phone_music);
                MusicBeans.get(i).index = 1;
                // Phone tracks are filled in as mp3 files with an empty class id, localUpdateId 1
                // and the current user id.
                MusicBeans.get(i).filmMusicType = "mp3";
                MusicBeans.get(i).filmMusicClassId = "";
                MusicBeans.get(i).localUpdateId = 1;
                MusicBeans.get(i).userId = AppConstant.currentUserId;
                mFilmMusicBeans.add(MusicBeans.get(i));
            }
            mFilmMusicBeans.get(mFilmMusicBeans.size() - 1).isLast = true;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        // Stopping the shared player ends any preview that is still playing once the view is gone.
        mediaPlayUtil.stop();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Previews stop whenever the fragment pauses, and also when it is hidden or shown again.
        filmMusicLocalAdapter.stopMp3();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {

        // Failures here are ignored, for example when the adapter has not been created yet.
        try {
            filmMusicLocalAdapter.stopMp3();
        } catch (Exception e) {
        }
        super.onHiddenChanged(hidden);
    }

    public void showProgressDialog() {
        try {
            // Any earlier dialog is dismissed first, so the dialog field only ever refers to one
            // open dialog.
            dismissProgressDialog();
            dialog = new LoadingDialog(getActivity(), false);
            dialog.show();
        } catch (Exception e) {
        }
    }

    public void dismissProgressDialog() {
        try {
            if (dialog != null) {
                dialog.dismiss();
            }
        } catch (Exception e) {
        }

    }

    /**
     * This task and the next one do the same request and differ only in the autoGoToNextStep flag
     * they post.
     */
    private class FilmLocalMusicWordsPinYinForAutoGoToNextStepTask extends IssAsyncTask<String, String, SucWordsPinYinBean> {

        public FilmLocalMusicWordsPinYinForAutoGoToNextStepTask(Activity activity) {
            super(activity, null, true, true);
        }

        @Override
        protected SucWordsPinYinBean doInBackground(String... params) {

            IssRequest issRequest = new IssRequest();

            // The request is made with the name of the bean stored in the field when this step
            // runs, not when the task was created.
            String json = issRequest.getWordsPinYin(
                    PhoneInfo.getAppVersion(mContext),
                    UserInfoUtils.getToken(mContext),
                    AppConstant.currentUserId,
                    filmMusicBean.filmMusicName);

            IssJsonToBean<SucWordsPinYinBean> issJsonToBean = new IssJsonToBean<SucWordsPinYinBean>();
            SucWordsPinYinBean bean = issJsonToBean.parseToBean(json, SucWordsPinYinBean.class);
            return bean;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(SucWordsPinYinBean result) {
            super.onPostExecute(result);
            // The pinyin is stored and the event posted only when result is 1 and wordsPinYin is
            // present; otherwise nothing is posted, and the bean keeps its selected flag without a
            // pinyin.
            if (result != null && result.result == 1 && result.wordsPinYin != null) {
                filmMusicBean.filmMusicNamePinYin = result.wordsPinYin;
                FilmMusicSelectEvent event = new FilmMusicSelectEvent();
                event.type = 4;
                event.filmMusicBean = filmMusicBean;
                event.autoGoToNextStep = true;
                EventBus.getDefault().post(event);
            }
        }

    }

    private class FilmLocalMusicWordsPinYinForNotAutoGoToNextStepTask extends IssAsyncTask<String, String, SucWordsPinYinBean> {

        public FilmLocalMusicWordsPinYinForNotAutoGoToNextStepTask(Activity activity) {
            super(activity, null, true, true);
        }

        @Override
        protected SucWordsPinYinBean doInBackground(String... params) {

            IssRequest issRequest = new IssRequest();

            String json = issRequest.getWordsPinYin(
                    PhoneInfo.getAppVersion(mContext),
                    UserInfoUtils.getToken(mContext),
                    AppConstant.currentUserId,
                    filmMusicBean.filmMusicName);

            IssJsonToBean<SucWordsPinYinBean> issJsonToBean = new IssJsonToBean<SucWordsPinYinBean>();
            SucWordsPinYinBean bean = issJsonToBean.parseToBean(json, SucWordsPinYinBean.class);
            return bean;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(SucWordsPinYinBean result) {
            super.onPostExecute(result);
            // This is the same success check as in the other task, but the posted event asks
            // listeners not to go on to the next step.
            if (result != null && result.result == 1 && result.wordsPinYin != null) {
                filmMusicBean.filmMusicNamePinYin = result.wordsPinYin;
                FilmMusicSelectEvent event = new FilmMusicSelectEvent();
                event.type = 4;
                event.filmMusicBean = filmMusicBean;
                event.autoGoToNextStep = false;
                EventBus.getDefault().post(event);
            }
        }

    }
}
