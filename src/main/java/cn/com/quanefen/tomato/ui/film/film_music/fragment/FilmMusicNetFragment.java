/*
 * Shows music for a film in one list, which holds either a local history of recently chosen film
 * music read through DBUtil or the results of an online music search, and plays previews of both
 * through one shared MediaPlayUtil. findViewId looks up the views that initView and setListener
 * then use, so it must run before them. Selection state is kept in step with other fragments
 * through EventBus: FilmMusicSelectEvent clears whichever list did not make the choice and records
 * the chosen id in AppConstant.filmBean. Events that ask for a music URL start background tasks,
 * which fetch the stream address and start playback.
 */
package cn.com.quanefen.tomato.ui.film.film_music.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.quanefen.tomato.R;
import cn.com.quanefen.tomato.database.sp.UserInfoUtils;
import cn.com.quanefen.tomato.database.sqlite.DBUtil;
import cn.com.quanefen.tomato.model.bean.FilmMusicBySearchBean;
import cn.com.quanefen.tomato.model.bean.success.SucGetOnlineMusicUrlBean;
import cn.com.quanefen.tomato.model.bean.success.SucSearchMusicBean;
import cn.com.quanefen.tomato.model.events.FilmMusicSelectEvent;
import cn.com.quanefen.tomato.model.events.GetOnlineFilmMusicUrlTaskEvent;
import cn.com.quanefen.tomato.model.events.GetOnlineMusicUrlTaskEvent;
import cn.com.quanefen.tomato.ui.common.base.BaseFragment;
import cn.com.quanefen.tomato.ui.film.film_music.adapter.FilmMusicNetAdapter;
import cn.com.quanefen.tomato.ui.film.film_music.adapter.FilmMusicSearchAdapter;
import cn.com.quanefen.tomato.utils.config.AppConstant;
import cn.com.quanefen.tomato.utils.device.PhoneInfo;
import cn.com.quanefen.tomato.utils.media.MediaPlayUtil;
import cn.com.quanefen.tomato.utils.message.ToastAlone;
import cn.com.quanefen.tomato.utils.network.iss.httpclient.IssAsyncTask;
import cn.com.quanefen.tomato.utils.network.iss.httpclient.IssJsonToBean;
import cn.com.quanefen.tomato.utils.network.iss.httpclient.IssRequest;
import cn.com.quanefen.tomato.utils.network.iss.imageloader.utils.ADSoftInputUtils;
import cn.com.quanefen.tomato.utils.network.iss.imageloader.utils.DialogUtils;
import cn.com.quanefen.tomato.utils.network.utils.NetUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * 电影配乐页面网络音乐Fragment
 *
 */
public class FilmMusicNetFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Adapter for online search results; it works with SucSearchMusicBean.MusicBean items, while
     * filmMusicSearchAdapter holds the local history of FilmMusicBySearchBean items.
     */
    private FilmMusicNetAdapter adapter;
    private FilmMusicSearchAdapter filmMusicSearchAdapter;
    /**
     * Static, so it is shared by every instance of this class; it is reassigned from getActivity
     * each time onCreateView runs and is used by the listeners and background tasks.
     */
    private static Context mContext;
    private EditText et_search;
    private TextView tv_search, tv_cancle, tv_hint, tv_list_name;
    private LayoutInflater inflater;
    private ListView listView;
    private RelativeLayout rl_tv_tips;//提醒文本背景框
    private TextView tv_tips;//提醒文本

    /**
     * History list loaded from the database in initView; it may be null, and showSearchList hands
     * it back to the history adapter.
     */
    private ArrayList<FilmMusicBySearchBean> filmMusicBySearchBeans;
    /**
     * One player shared by both adapters and both URL tasks, so a new preview goes through the
     * same player that is already playing; it is stopped in onDestroyView.
     */
    private MediaPlayUtil mediaPlayUtil=new MediaPlayUtil();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        this.inflater = inflater;
        mContext = getActivity();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Paired with the unregister in onDestroyView; with greenrobot EventBus, methods named
        // onEventMainThread receive the matching event type on the main thread.
        EventBus.getDefault().register(this);//注册eventbus
    }

    /**
     * 音乐选中
     *
     * @param event
     */
    public void onEventMainThread(FilmMusicSelectEvent event) {
        // Type 2 carries an online-list MusicBean and type 3 a history bean (initView posts type
        // 3). Any type but 2 clears the online selection, and any type but 3 clears the history
        // selection. For example, type 3 clears the online pick and stores the history id, type 2
        // does the opposite, and any other type clears both.
        if (event.type != 2) {//从非本Fragment选取，更新adapter的选中状态
            SucSearchMusicBean.MusicBean musicBean = adapter.getBean();
            if (musicBean != null) {
                musicBean.isSelected = false;
                adapter.notifyDataSetChanged();
            }
        } else {
            // Any exception, such as a null filmBean or musicBean, is swallowed and the stored id
            // stays as it was.
            try {
                AppConstant.filmBean.filmMusicId = event.musicBean.musicId;
            } catch (Exception e) {

            }
        }
        if (event.type != 3) {
            FilmMusicBySearchBean filmMusicBySearchBean = filmMusicSearchAdapter.getBean();
            if (filmMusicBySearchBean != null) {
                filmMusicBySearchBean.isSelected = false;
                filmMusicSearchAdapter.notifyDataSetChanged();
            }
        } else {
            try {
                AppConstant.filmBean.filmMusicId = event.filmMusicBySearchBean.filmMusicId;
            } catch (Exception e) {

            }
        }
    }

    public void onEventMainThread(GetOnlineFilmMusicUrlTaskEvent event) {
        // Network is checked first, so no task starts offline; the musicId becomes params[0] of
        // the task.
        if (!NetUtils.isNetworkConnected(mContext)) {
            DialogUtils.showDialog(mContext, getString(R.string.network_unavailable));
        } else {
            new GetOnlineFilmMusicUrlTask(getActivity()).execute(event.musicId);//获取音乐路径
        }
    }

    public void onEventMainThread(GetOnlineMusicUrlTaskEvent event) {
        if (!NetUtils.isNetworkConnected(mContext)) {
            DialogUtils.showDialog(mContext, getString(R.string.network_unavailable));
        } else {
            new GetOnlineMusicUrlTask(getActivity()).execute(event.musicId);//获取音乐路径
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the keyboard and stops previews in both lists; the try block also absorbs failures
        // if the adapters were never created.
        ADSoftInputUtils.hide(mContext);
        try {
            adapter.stopMp3();
            filmMusicSearchAdapter.stopMp3();
        } catch (Exception e) {

        }
    }

    @Override
    protected void initView() {
        // Both adapters get the same player, so only one preview plays at a time across the two
        // lists.
        adapter = new FilmMusicNetAdapter(getActivity(), mediaPlayUtil);
        filmMusicSearchAdapter = new FilmMusicSearchAdapter(getActivity(), mediaPlayUtil);
        // The history list is the one shown at first; the online adapter is attached only when a
        // search runs or cancel returns to earlier results.
        listView.setAdapter(filmMusicSearchAdapter);
        //获取搜索历史
        filmMusicBySearchBeans = DBUtil.getFilmMusicBySearchBean(mContext);
        if (filmMusicBySearchBeans != null && filmMusicBySearchBeans.size() != 0) {
            // The hosting activity's intent can name the film music currently in use; without it
            // the history is shown with nothing selected.
            String filmMusicId = getActivity().getIntent().getStringExtra("filmMusicId");
            if (filmMusicId != null) {
                // Looked up on its own so that the current music can be shown even if the history
                // list does not contain it.
                FilmMusicBySearchBean musicBySearchBean = DBUtil.getFilmMusicBySearch(mContext, filmMusicId);
                if (musicBySearchBean != null) {
                    boolean isHaveBean = false;
                    // Linear search by id so the current entry is not added twice.
                    for (int j = 0; j < filmMusicBySearchBeans.size(); j++) {
                        if (filmMusicId.equals(filmMusicBySearchBeans.get(j).filmMusicId)) {
                            isHaveBean = true;
                            break;
                        }
                    }
                    if (!isHaveBean) {
                        filmMusicBySearchBeans.add(0, musicBySearchBean);//把当前正在使用的放到首项
                    }
                }
                // Worked case: history [A, B] and intent id C found in the database gives [C, A,
                // B], with C marked selected, a type 3 event posted and C set as the adapter's
                // bean. If C is neither in the list nor in the database, nothing is selected and
                // no event is posted.
                for (int i = 0; i < filmMusicBySearchBeans.size(); i++) {
                    if (filmMusicId.equals(filmMusicBySearchBeans.get(i).filmMusicId)) {
                        filmMusicBySearchBeans.get(i).isSelected = true;
                        FilmMusicSelectEvent event = new FilmMusicSelectEvent();
                        event.type = 3;
                        event.filmMusicBySearchBean = filmMusicBySearchBeans.get(i);
                        // Subscribers that receive this type 3 event clear their online selection
                        // and record this entry's id as the film's music.
                        EventBus.getDefault().post(event);//发送事件 主动告诉其它Fragment更新选中状态
                        filmMusicSearchAdapter.setBean(filmMusicBySearchBeans.get(i));
                        break;
                    }
                }
            }
            rl_tv_tips.setVisibility(View.GONE);
        } else {
            rl_tv_tips.setVisibility(View.VISIBLE);
            tv_tips.setText(R.string.search_null);
        }
        // Called even when the list is null or empty; in that case the tip text above is what the
        // user sees.
        filmMusicSearchAdapter.setData(filmMusicBySearchBeans);
    }

    @Override
    protected void findViewId() {
        // The layout must be added first, because every lookup below goes through getView.
        addView(inflater.inflate(R.layout.fragment_music_net, null));
        et_search = (EditText) getView().findViewById(R.id.et_search);
        tv_search = (TextView) getView().findViewById(R.id.tv_search);
        tv_cancle = (TextView) getView().findViewById(R.id.tv_cancle);
        tv_hint = (TextView) getView().findViewById(R.id.tv_hint);
        tv_list_name = (TextView) getView().findViewById(R.id.tv_list_name);
        listView = (ListView) getView().findViewById(R.id.listView);
        rl_tv_tips = (RelativeLayout) getView().findViewById(R.id.rl_tv_tips);
        tv_tips = (TextView) getView().findViewById(R.id.tv_tips);
        // The field starts without an icon; the focus listener adds the magnifier only while it
        // has focus.
        et_search.setCompoundDrawables(null, null, null, null);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void setListener() {
        tv_search.setOnClickListener(this);
        tv_cancle.setOnClickListener(this);
        et_search.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // On focus the hint label gives way to the search button and the magnifier icon;
                // losing focus reverses this and clears the hint.
                if (hasFocus) {
                    ADSoftInputUtils.show(mContext);//显示输入法
                    tv_hint.setVisibility(View.GONE);
                    tv_search.setVisibility(View.VISIBLE);
                    Drawable drawable = getResources().getDrawable(R.drawable.music_netmusic_search);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    et_search.setCompoundDrawables(drawable, null, null, null);//设置放大镜图标
                    et_search.setHint(R.string.search_net_music_hint);
                } else {
                    tv_hint.setVisibility(View.VISIBLE);
                    tv_search.setVisibility(View.GONE);
                    et_search.setCompoundDrawables(null, null, null, null);//清除放大镜图标
                    et_search.setHint("");
                }
            }
        });
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The search button's text doubles as its mode: "search" while there is text and
                // "cancel" when the field is empty. onClick compares this text to pick the branch.
                if (s.length() > 0) {
                    tv_search.setText(R.string.search);
                    tv_cancle.setVisibility(View.VISIBLE);
                } else if (s.length() == 0) {
                    tv_search.setText(R.string.cancel);
                    tv_cancle.setVisibility(View.GONE);
                }
            }
        });
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                boolean flag = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // The keyboard's search key acts like the button, but whitespace-only input
                    // shows the empty-content dialog; returning true marks the action as handled.
                    if (et_search.getText().toString().trim().length() > 0) {
                        onClick(tv_search);
                    } else {
                        showSearchContentNull();
                    }
                    flag = true;
                }
                return flag;
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_search:
                ADSoftInputUtils.hideForEditText(mContext, et_search);
                // In cancel mode the list goes back to earlier online results if the online
                // adapter holds data, otherwise back to history, and focus is dropped so the hint
                // label returns.
                if (getString(R.string.cancel).equals(tv_search.getText())) {
                    if (adapter.getData() != null) {
                        listView.setAdapter(adapter);
                    } else {
                        listView.setAdapter(filmMusicSearchAdapter);
                    }
                    et_search.clearFocus();
                } else {
                    if (et_search.getText().toString().trim().length() > 0) {
                        // The online adapter is attached before the network check, so offline the
                        // list still switches and shows whatever results it held before.
                        listView.setAdapter(adapter);
                        if (!NetUtils.isNetworkConnected(mContext)) {
                            DialogUtils.showDialog(mContext, getString(R.string.network_unavailable));
                        } else {
                            new SearchOnlineMusicTask(getActivity()).execute();
                        }
                    } else {
                        showSearchContentNull();
                    }
                }
                break;
            case R.id.tv_cancle:
                // Clearing the text fires afterTextChanged, which turns the button into cancel and
                // hides this clear button.
                et_search.setText("");
                break;
        }
    }

    public void showSearchContentNull() {
        DialogUtils.showDialog(mContext, getString(R.string.search_content_null));
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        try {
            // Runs on both hiding and showing, since the hidden flag is not checked; each failure
            // is caught separately so the cleanup below still runs.
            mediaPlayUtil.pause();
        } catch (Exception e) {

        }
        try {
            // Drops the online results so that a later cancel falls back to the history list.
            adapter.setData(null);//搜索过了，tab页面切换时清空网络音乐搜索内容
            filmMusicSearchAdapter.stopMp3();//主页切换时停止播放音乐
            ADSoftInputUtils.hide(mContext);
        } catch (Exception e) {

        }
        super.onHiddenChanged(hidden);
    }

    /**
     * Resets the screen to the history list; the guard makes it a no-op before the views and
     * adapters exist.
     */
    public void showSearchList() {
        if (filmMusicSearchAdapter == null || listView == null) {
            return;
        }
        listView.setAdapter(filmMusicSearchAdapter);
        filmMusicSearchAdapter.setData(filmMusicBySearchBeans);
        // Emptying the field also flips the search button to cancel through the text watcher.
        et_search.setText("");
        tv_list_name.setText(R.string.recently_selected);
        if (filmMusicBySearchBeans == null || filmMusicBySearchBeans.size() == 0) {
            rl_tv_tips.setVisibility(View.VISIBLE);
            tv_tips.setText(R.string.search_null);
        } else {
            rl_tv_tips.setVisibility(View.GONE);
        }
    }

    /**
     * 获取网络配乐 下载地址
     *
     * @param musicId
     */
    public void getOnlineFilmMusicUrl(String musicId) {
        // Unlike the event handler, this starts the request with no network check.
        new GetOnlineFilmMusicUrlTask(getActivity()).execute(musicId);
    }

    /**
     * 获取网络配乐 下载地址
     *
     */
    private class GetOnlineFilmMusicUrlTask extends IssAsyncTask<String, String, SucGetOnlineMusicUrlBean> {

        public GetOnlineFilmMusicUrlTask(Activity activity) {
            super(activity, null, true, false);
        }

        @Override
        protected SucGetOnlineMusicUrlBean doInBackground(String... params) {
            // Runs off the main thread; the request is sent with the app version, the stored
            // token, the current user id and the music id.
            String json = new IssRequest().getOnlineFilmMusicUrl(
                    PhoneInfo.getAppVersion(mContext),
                    UserInfoUtils.getToken(mContext),
                    AppConstant.currentUserId, params[0]);
            SucGetOnlineMusicUrlBean bean = new IssJsonToBean<SucGetOnlineMusicUrlBean>().parseToBean(json,
                    SucGetOnlineMusicUrlBean.class);
            return bean;
        }

        @Override
        protected void onPostExecute(SucGetOnlineMusicUrlBean result) {
            if (result != null) {
                // Playback starts only when result is 1 and a URL is present; any other reply
                // shows the server message, and a null result (no parsed reply) does nothing.
                if (result.result == 1 && result.musicUrl != null) {
                    //播放网络音乐
                    mediaPlayUtil.setCompletionListener(new MediaPlayUtil.OnPlayCompleteListener() {
                        @Override
                        public void playComplete(MediaPlayer mp) {
                            filmMusicSearchAdapter.stopMp3();
                        }
                    });
                    mediaPlayUtil.startMp3(getActivity(), result.musicUrl);
                } else {
                    ToastAlone.showToast(getActivity(), result.message, Toast.LENGTH_SHORT);
                }
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }
    }

    /**
     * 获取网络音乐 下载地址
     *
     */
    private class GetOnlineMusicUrlTask extends IssAsyncTask<String, String, SucGetOnlineMusicUrlBean> {

        public GetOnlineMusicUrlTask(Activity activity) {
            super(activity, null, true, false);
        }

        @Override
        protected SucGetOnlineMusicUrlBean doInBackground(String... params) {
            String json = new IssRequest().getOnlineMusicUrl(
                    PhoneInfo.getAppVersion(mContext),
                    UserInfoUtils.getToken(mContext),
                    AppConstant.currentUserId, params[0]);
            SucGetOnlineMusicUrlBean bean = new IssJsonToBean<SucGetOnlineMusicUrlBean>().parseToBean(json,
                    SucGetOnlineMusicUrlBean.class);
            return bean;
        }

        @Override
        protected void onPostExecute(SucGetOnlineMusicUrlBean result) {
            if (result != null) {
                // Same rule as the film-music task: result 1 with a URL plays, otherwise the
                // server message is shown.
                if (result.result == 1 && result.musicUrl != null) {
                    //播放网络音乐
                    mediaPlayUtil.setCompletionListener(new MediaPlayUtil.OnPlayCompleteListener() {
                        @Override
                        public void playComplete(MediaPlayer mp) {
                            adapter.stopMp3();
                        }
                    });
                    mediaPlayUtil.startMp3(getActivity(), result.musicUrl);
                } else {
                    ToastAlone.showToast(getActivity(), result.message, Toast.LENGTH_SHORT);
                }
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }
    }

    /**
     * 搜索网络音乐
     *
     */
    private class SearchOnlineMusicTask extends IssAsyncTask<String, String, SucSearchMusicBean> {

        public SearchOnlineMusicTask(Activity activity) {
            super(activity, null, true, true);
        }

        @Override
        protected SucSearchMusicBean doInBackground(String... params) {
            // The query is read from the field when the background work runs, not when the button
            // was pressed; unlike the URL tasks, no params are used.
            String json = new IssRequest().searchOnlineMusic(
                    PhoneInfo.getAppVersion(mContext),
                    UserInfoUtils.getToken(mContext),
                    AppConstant.currentUserId, et_search.getText().toString());
            SucSearchMusicBean bean = new IssJsonToBean<SucSearchMusicBean>().parseToBean(json,
                    SucSearchMusicBean.class);
            return bean;
        }

        @Override
        protected void onPostExecute(SucSearchMusicBean result) {
            // Only this task calls the base onPostExecute here; the URL tasks override it without
            // calling super.
            super.onPostExecute(result);
            // The header switches to "search result" even when the request fails or returns null.
            tv_list_name.setText(R.string.search_result);
            if (result != null) {
                if (result.result == 1) {
                    // An empty or missing music list shows the tip with the query filled into the
                    // format string; the adapter still receives that list.
                    if (result.music == null || result.music.size() == 0) {
                        rl_tv_tips.setVisibility(View.VISIBLE);
                        tv_tips.setText(String.format(getString(R.string.search_result_null), et_search.getText().toString()));
                    } else {
                        rl_tv_tips.setVisibility(View.GONE);
                    }
                    adapter.setData(result.music);
                } else {
                    ToastAlone.showToast(getActivity(), result.message, Toast.LENGTH_SHORT);
                }
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters here, matching the register in onActivityCreated, so no events reach a
        // fragment whose views are gone; the player is then stopped.
        EventBus.getDefault().unregister(this);
        try {
            mediaPlayUtil.stop();
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

}
