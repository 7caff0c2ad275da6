/*
 * Shows the recommended music list for a film template in a sticky-header list and keeps one track
 * marked as selected. Tracks, section start positions and section letters come first from the
 * template bean passed in the activity intent. A background download may then report "refresh",
 * which makes initMusicListData reload them, reselect a track and push them into the adapter. The
 * chosen track is announced through EventBus FilmMusicSelectEvent posts, where type 1 means a
 * selection, and its id is copied into AppConstant.filmBean; preview playback goes through the
 * shared MediaPlayUtil and is stopped on pause, hide and view destruction.
 */
package cn.com.quanefen.tomato.ui.film.film_music.fragment;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.com.quanefen.tomato.R;
import cn.com.quanefen.tomato.model.bean.FilmMusicBean;
import cn.com.quanefen.tomato.model.bean.FilmTemplateBean;
import cn.com.quanefen.tomato.model.events.FilmMusicSelectEvent;
import cn.com.quanefen.tomato.task.api.DownloadFilmMusic;
import cn.com.quanefen.tomato.task.common.AsyncTaskDelegate;
import cn.com.quanefen.tomato.ui.common.base.BaseFragment;
import cn.com.quanefen.tomato.ui.common.base.LoadingDialog;
import cn.com.quanefen.tomato.ui.common.views.stickylistheaders.StickyListHeadersListView;
import cn.com.quanefen.tomato.ui.film.film_music.adapter.FilmMusicRecommendAdapter;
import cn.com.quanefen.tomato.utils.config.AppConstant;
import cn.com.quanefen.tomato.utils.media.MediaPlayUtil;
import cn.com.quanefen.tomato.utils.network.utils.NetUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * 推荐音乐
 *
 */
public class FilmMusicRecommendFragment extends BaseFragment implements View.OnClickListener{
    // 数据
    private ArrayList<FilmMusicBean> mFilmMusicBeans = new ArrayList<>();
    // 标头索引
    private int[] mSectionIndices;
    // 标头字母
    private String[] mSectionLetters;

    /**
     * Lists filled by the template bean's getMusicList; initMusicListData copies them into the
     * mSectionIndices and mSectionLetters arrays the adapter takes.
     */
    private ArrayList<Integer> sectionIndices = new ArrayList<>();
    private ArrayList<String> sectionLetters = new ArrayList<>();

    private FilmTemplateBean bean;

    private FilmMusicRecommendAdapter mAdapter;
    private LayoutInflater inflater;

    /**
     * Set from the hosting activity in onCreateView and handed to the adapter in initView.
     */
    private static Context mContext;

    /** ListView */
    private StickyListHeadersListView stickyList;

    /**
     * One player instance is shared with the adapter, so stopping it in onDestroyView also stops
     * any preview the list started.
     */
    private MediaPlayUtil mediaPlayUtil = new MediaPlayUtil();

    /** 选择 */
    private FilmMusicBean filmMusicBean;

    /** 等待转圈 */
    private LoadingDialog dialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        mContext = getActivity();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registration is paired with unregister in onDestroyView; while registered, this fragment
        // also receives the type 1 event it posts itself in initMusicListData.
        EventBus.getDefault().register(this);
    }


    /**
     * 监听音频选择
     * @param event
     */
    public void onEventMainThread(FilmMusicSelectEvent event){
        // Any type other than 1 clears the flag on the currently held track and redraws the list
        // but keeps the reference; a later type 1 event replaces it.
        if (event.type != 1){
            if (filmMusicBean != null){
                filmMusicBean.isSelected = false;
                mAdapter.notifyDataSetChanged();
            }
            return;
        }
        // Exceptions are swallowed here, so a missing bean or id leaves the global music id
        // unchanged.
        try{
            this.filmMusicBean = event.filmMusicBean;
            AppConstant.filmBean.filmMusicId = filmMusicBean.filmMusicId;
        }catch (Exception e){}
    }

    /** 添加音乐加载适配器*/
    protected void initView() {
        mAdapter = new FilmMusicRecommendAdapter(mContext,mediaPlayUtil);
        stickyList.setDrawingListUnderStickyHeader(true);
        stickyList.setAreHeadersSticky(true);
        stickyList.setAdapter(mAdapter);
        // Passes whatever section arrays have been built so far; a refresh through
        // initMusicListData(true) calls setData again with rebuilt arrays.
        mAdapter.setData(mFilmMusicBeans, mSectionIndices, mSectionLetters);
    }

    protected void findViewId() {
        // The layout is inflated without a parent and attached through addView, then the list is
        // looked up from the fragment's root view.
        View view = inflater.inflate(R.layout.fragment_music_recommend,null);
        addView(view);
        stickyList = (StickyListHeadersListView) getView().findViewById(R.id.listView);
    }

    protected void initData() {
        // The template bean is read from the intent extras under "filmTemplateBean" and fills the
        // three lists from the music it already has.
        bean =  (FilmTemplateBean) getActivity().getIntent().getExtras().get("filmTemplateBean");
        bean.getMusicList(getActivity(), mFilmMusicBeans, sectionIndices, sectionLetters);
        /** 获取服务器音乐列表 */
        if (mFilmMusicBeans != null && mFilmMusicBeans.size() > 0) {
            initMusicListData(false);
            /** 请求音乐列表 */
            DownloadFilmMusic(false);
        }else{
            DownloadFilmMusic(true);
        }
    }

    /**
     * 初始化音乐列表
     */
    private void initMusicListData(boolean needRefreshList){
        // Only a refresh reloads from the bean; the first call reuses the lists initData has just
        // filled.
        if(needRefreshList){
            /** 获取音乐列表 */
            bean.getMusicList(getActivity(), mFilmMusicBeans, sectionIndices,
                    sectionLetters);
        }

        String filmMusicId = getActivity().getIntent().getStringExtra("filmMusicId");
        /** 标头索引 */
        mSectionIndices = new int[sectionIndices.size()];
        for (int i = 0; i < sectionIndices.size(); i++) {
            mSectionIndices[i] = sectionIndices.get(i);
        }
        /** 标头字母 */
        mSectionLetters = new String[sectionIndices.size()];
        for (int i = 0; i < sectionLetters.size(); i++) {
            mSectionLetters[i] = sectionLetters.get(i);
        }
        // Without a "filmMusicId" extra the first track is selected; otherwise the track with that
        // id is selected, and if none matches the previous filmMusicBean is kept.
        if (mFilmMusicBeans != null && mFilmMusicBeans.size() > 0 && filmMusicId == null) {
            filmMusicBean = mFilmMusicBeans.get(0);
            filmMusicBean.isSelected = true;
        } else {
            for (int i = 0; i < mFilmMusicBeans.size(); i++) {
                if (filmMusicId.equals(mFilmMusicBeans.get(i).filmMusicId)) {
                    filmMusicBean = mFilmMusicBeans.get(i);
                    filmMusicBean.isSelected = true;
                    break;
                }
            }
        }

        // Announcing the selection lets other subscribers, and this fragment's own handler, record
        // it and set AppConstant.filmBean.filmMusicId.
        if (filmMusicBean != null && filmMusicBean.isSelected){
            FilmMusicSelectEvent event = new FilmMusicSelectEvent();
            event.type = 1;
            event.filmMusicBean = this.filmMusicBean;
            EventBus.getDefault().post(event);
        }

        if(needRefreshList){
            /** 刷新列表 */
            mAdapter.setData(mFilmMusicBeans, mSectionIndices, mSectionLetters);
        }
    }


    protected void setListener() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        // Stops any preview still playing once the view is gone, and dismisses a loading dialog
        // left open by an unfinished download.
        mediaPlayUtil.stop();
        dismissProgressDialog();
    }

    @Override
    public void onPause() {
        super.onPause();
        mAdapter.stopMp3();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Stops playback on both hide and show; any exception, e.g. before the adapter exists, is
        // ignored.
        try {
            mAdapter.stopMp3();
        }catch (Exception e){}
        super.onHiddenChanged(hidden);
    }

    /** 开启转圈等待 */
    public void showProgressDialog(){
        try{
            // Dismissing first means the field references at most one open dialog at a time.
            dismissProgressDialog();
            dialog = new LoadingDialog(getActivity(), false);
            dialog.show();
        }catch (Exception e){}
    }

    /** 关闭转圈等待 */
    public void dismissProgressDialog(){
        try{
            if(dialog != null){
                dialog.dismiss();
            }
        }catch (Exception e){}
    }

    /**
     * 请求音乐下载地址
     */
    private void DownloadFilmMusic(final boolean needRefreshList){
        // needRefreshList decides whether the dialog is shown at start and is also passed on to
        // the task's start call.
        DownloadFilmMusic task = new DownloadFilmMusic(new AsyncTaskDelegate<String>() {
            @Override
            public void willStart(AsyncTask<?, ?, ?> task) {
                if(needRefreshList){
                    showProgressDialog();
                }
            }

            @Override
            public void onSuccess(AsyncTask<?, ?, ?> task, String result) {
                // Only the result string "refresh" rebuilds the list, and on success only while
                // the fragment is still attached; both callbacks then dismiss the dialog.
                if(!TextUtils.isEmpty(result) && result.equals("refresh") && getActivity() != null){
                    initMusicListData(true);
                }
                dismissProgressDialog();
            }

            @Override
            public void onFailed(AsyncTask<?, ?, ?> task, Throwable e, String result) {
                if(!TextUtils.isEmpty(result) && result.equals("refresh")){
                    initMusicListData(true);
                }
                dismissProgressDialog();
            }
        });
        // Without a connection the task is never started, so no dialog appears and the list stays
        // as built from local data.
        if(NetUtils.isNetworkConnected(getActivity())){
            task.start(getActivity(),needRefreshList);
        }
    }

}
