/*
 * Shows the current user's finished films from the local database, filters them by a search key,
 * and plays a scale animation on films that appear after a refresh. EventBus events posted
 * elsewhere trigger reloads, scroll to the top, close swiped rows and dismiss the loading dialog;
 * the fragment registers in onActivityCreated and unregisters in onDestroyView. refreshFilm copies
 * the previous list into list_old before reloading, so it can find films that were not there
 * before. mUIHandler then animates visible rows one per message, counting down. findViewId and
 * initData depend on inflater, dmw and dmh, which onCreateView sets.
 */
package cn.com.quanefen.tomato.ui.film.film_list.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.quanefen.tomato.R;
import cn.com.quanefen.tomato.database.sp.SharedPreferencesUtil;
import cn.com.quanefen.tomato.database.sqlite.DBUtil;
import cn.com.quanefen.tomato.model.bean.FilmBean;
import cn.com.quanefen.tomato.model.events.CloseAllListFilmItemsEvent;
import cn.com.quanefen.tomato.model.events.CloseAllListFilmItemsNoSmoothEvent;
import cn.com.quanefen.tomato.model.events.DownloadFilmDataEndEvent;
import cn.com.quanefen.tomato.model.events.GoToMyMoviesListTopEvent;
import cn.com.quanefen.tomato.model.events.RefreshDraftCountEvent;
import cn.com.quanefen.tomato.model.events.RefreshFilmBySearchKeyEvent;
import cn.com.quanefen.tomato.model.events.RefreshFilmEvent;
import cn.com.quanefen.tomato.ui.common.base.BaseFragment;
import cn.com.quanefen.tomato.ui.common.base.LoadingDialog;
import cn.com.quanefen.tomato.ui.common.views.ScaleAnimImageView;
import cn.com.quanefen.tomato.ui.common.views.ScaleAnimRelativeLayout;
import cn.com.quanefen.tomato.ui.common.views.TipsImageView;
import cn.com.quanefen.tomato.ui.common.views.swipe.util.Attributes;
import cn.com.quanefen.tomato.ui.film.film_list.adapter.FilmAdapter;
import cn.com.quanefen.tomato.utils.config.AppConstant;
import cn.com.quanefen.tomato.utils.global.AppGlobal;
import cn.com.quanefen.tomato.utils.string.TimeUtils;
import cn.com.quanefen.tomato.utils.ui.UI;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class FilmFragment extends BaseFragment implements View.OnClickListener {

	//xml
	private static final int UI_EVENT_CHECK_ITEM_SHOW_START = 1;
	/**
	 * Handler message codes: START drives the row animation loop, END clears the handler's queue,
	 * and SEARCH_BAR_CLOSE scrolls the list one step per message.
	 */
	private static final int UI_EVENT_CHECK_ITEM_SHOW_END = 2;
	private static final int UI_EVENT_SEARCH_BAR_CLOSE = 3;

	private static Context mContext;
	private ListView listView;
	public RelativeLayout rl_home8_tips;
	private TextView tv_hidden_text;
	private RelativeLayout rl_no_video,root_layout;
	private ImageView iv_home_arrow;
	private LoadingDialog loadingDialog;
	private LayoutInflater inflater;
	
	
	//ui
	public DisplayMetrics dm;
	/**
	 * Screen width and height in pixels, passed to the adapter and to the arrow's layout helper.
	 */
	public int dmw, dmh;
	private FilmAdapter adapter;

	//data
	private ArrayList<FilmBean> list_new = new ArrayList<FilmBean>();
	/**
	 * Holds the list as it was before the latest reload, so refreshFilm can tell which films are
	 * new.
	 */
	private ArrayList<FilmBean> list_old = new ArrayList<FilmBean>();

	/**
	 * Offsets of new films counted from the first visible row, which is the same as their child
	 * index in listView.
	 */
	private ArrayList<Integer> new_maked_list_id = new ArrayList<Integer>();
	/**
	 * Child index of the next row to animate; the handler decrements it after each animation until
	 * it goes below zero.
	 */
	private int scaleAnimCount = 0;
	/**
	 * Scroll target for the search bar close steps, lowered by one on each message.
	 */
	private int header_h_v = 0;

	/**
	 * Current filter text; an empty or blank value means no filtering.
	 */
	private String searchKey;

	//first
	private boolean isFirstLoadData = true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.inflater = inflater;
		mContext=getActivity();
		// Reset whenever the view is rebuilt, so the first load after recreation does not animate
		// every row as new.
		isFirstLoadData =true;
		dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		dmw = dm.widthPixels;
		dmh = dm.heightPixels;
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		EventBus.getDefault().register(this);
	}

	/**
	 * Reloads with the stored key and isAddNewItem true, which lets films added since the last
	 * load animate.
	 */
	public void onEventMainThread(RefreshFilmEvent event){
		refreshFilm(searchKey, true, false);
	}

	public void onEventMainThread(DownloadFilmDataEndEvent event){
		dismissLoadingDialog();
	}

	public void onEventMainThread(GoToMyMoviesListTopEvent event){
		listView.smoothScrollToPosition(0);
	}

	public void onEventMainThread(CloseAllListFilmItemsEvent event){
		adapter.closeAllItems();
	}

	public void onEventMainThread(CloseAllListFilmItemsNoSmoothEvent event){
		adapter.closeAllItemsNoSmooth();
	}
	
	/**
	 * Stores the key so that a later RefreshFilmEvent keeps the same filter.
	 */
	public void onEventMainThread(RefreshFilmBySearchKeyEvent event){
		searchKey = event.search_key;
		refreshFilm(searchKey, true, false);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void initView() {

	}

	@Override
	protected void findViewId() {
		// The getView() lookups below expect the layout added here, so this call has to come
		// first.
		addView(inflater.inflate(R.layout.fragment_video, null));
		root_layout=(RelativeLayout) getView().findViewById(R.id.root_layout);
		listView = (ListView) getView().findViewById(R.id.listView);
		tv_hidden_text=(TextView)getView().findViewById(R.id.tv_hidden_text);
		rl_no_video=(RelativeLayout)getView().findViewById(R.id.rl_no_video);
		rl_home8_tips = (RelativeLayout) getView().findViewById(R.id.rl_home8_tips);
		iv_home_arrow = (ImageView)getView().findViewById(R.id.iv_home_arrow);
		iv_home_arrow.setLayoutParams(UI.getLinearLayoutPararmWHB_ByW(dmw, dmh, 29, 80, 130));
		loadingDialog=new LoadingDialog(getActivity(), false);
	}

	@Override
	protected void initData() {
		// Single mode lets only one swipe row stay open at a time.
		adapter = new FilmAdapter(getActivity(), dmw, dmh);
		listView.setSmoothScrollbarEnabled(true);
		listView.setAdapter(adapter);
		adapter.setMode(Attributes.Mode.Single);
		

		searchKey = "";
		// First load: needShowLoading is true, so an empty database shows the loading dialog, and
		// isAddNewItem is false, so isFirstLoadData stays true and nothing animates.
		refreshFilm(searchKey, false, true);
	}

	@Override
	protected void setListener() {
		rl_home8_tips.setOnClickListener(this);
		root_layout.setOnClickListener(this);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent,
					final View view, int position, long id) {


			}
		});

		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@SuppressLint("NewApi")
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Any change in scroll state closes every swiped row through this fragment's own
				// event handler.
				EventBus.getDefault().post(new CloseAllListFilmItemsEvent());
				view.deferNotifyDataSetChanged();			
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				
			}
		});
	}

	/**
	 * Shows the tip overlay one second later, and only while the preference allows it; tapping the
	 * overlay in onClick clears that preference for good.
	 */
	private void showTips01(){
		if(SharedPreferencesUtil.getInstance(getActivity()).showHome8Tips())
		{
			mUIHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					rl_home8_tips.setVisibility(View.VISIBLE);
					TipsImageView iv_home_8_tips = (TipsImageView) getView().findViewById(R.id.iv_home_8_tips);
					iv_home_8_tips.starHome0Tips2Anim(800);
				}
			}, 1000);
		}
	}
	
	/**
	 * Estimates the scroll offset in pixels and assumes every row is as tall as the first visible
	 * one. Example: first visible position 3, row height 200 and top -50 give 50 + 600 = 650.
	 */
	public int getScrollY() {
		int scrollY = 0;
		View c = listView.getChildAt(0);
		if (c != null) {
			int firstVisiblePosition = listView.getFirstVisiblePosition();
			int top = c.getTop();
			scrollY = -top + firstVisiblePosition * c.getHeight() ;
		}
		return scrollY;
	}
	
	private void showLoadingDialog(){
		// The dialog is dismissed first so show() is never called on a dialog that is already
		// showing; any exception from the window is ignored.
		dismissLoadingDialog();
		try{
			loadingDialog.show();
		}catch(Exception e){
		}
	}

	private void dismissLoadingDialog(){
		try{
			loadingDialog.dismiss();
		}catch(Exception e){
		}
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.root_layout:	
			adapter.closeAllItems();
			break;
		case R.id.rl_home8_tips:
			SharedPreferencesUtil.getInstance(getActivity()).putShowHome8Tips(false);
			rl_home8_tips.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if(adapter != null){
			adapter.closeAllItems();
		}

		// Starts the sync service only when no sync is running; otherwise it sets a flag that asks
		// for a restart.
		if(!AppConstant.isServiceSyncing){
			getActivity().startService(AppConstant.getSyncServiceIntent(getActivity()));
		}else{
			AppConstant.needRestartSync = true;
		}
	}

	private void refreshFilm(String searchKey,boolean isAddNewItem,boolean needShowLoading){

		// Take the snapshot before list_new is replaced, or the comparison below would only ever
		// see the new list.
		list_old.clear();
		list_old.addAll(list_new);
		
		list_new = DBUtil.getFilmFinishByUserId(getActivity(), AppConstant.currentUserId);

		// This only sets the dialog for now; the check on IS_DOWNLOADING_FILM_DATA at the end
		// decides its final state.
		if(needShowLoading){
			if(list_new!=null && list_new.size()>0){
				dismissLoadingDialog();
			}else{
				showLoadingDialog();
			}
		}else{
			dismissLoadingDialog();
		}

		// Once a refresh with isAddNewItem finds films, the flag stays false for the life of the
		// view, and every later refresh compares lists.
		if(list_new.size()>0 && isAddNewItem){
			isFirstLoadData = false;
		}

		// A film matches if the key appears in its name or in the date strings built from
		// filmTemplateId or filmMakeTime. If an exception is thrown, filtering stops and keeps the
		// matches found so far.
		if(searchKey!=null && !searchKey.trim().equals("")){
			ArrayList<FilmBean> list_tmp = new ArrayList<>();
			try{
				for(int i =0;i<list_new.size();i++){
					if(list_new.get(i).filmName.contains(searchKey))
						list_tmp.add(list_new.get(i));
					else if(TimeUtils.getDate(list_new.get(i).filmTemplateId).contains(searchKey))
						list_tmp.add(list_new.get(i));
					else if(TimeUtils.getDate(list_new.get(i).filmMakeTime).contains(searchKey))
						list_tmp.add(list_new.get(i));
				}
			}catch (Exception e){				
			}
			list_new.clear();
			list_new.addAll(list_tmp);
		}

		if(list_new!=null && list_new.size()>0){
			showTips01();
		}

		adapter.setData(list_new);

		//show no video tips
		if(list_new==null || list_new.size()==0){
			// With no filter, the empty-state panel is shown. An empty search result hides it
			// instead, so no search result is mistaken for having no films at all.
			if(searchKey==null || searchKey.trim().equals(""))
				rl_no_video.setVisibility(View.VISIBLE);
			else
				rl_no_video.setVisibility(View.GONE);
		}else{
			rl_no_video.setVisibility(View.GONE);
		}

		if(!isFirstLoadData){ // collect offsets of newly made films that were not in the previous list
			new_maked_list_id.clear();
			for(int i =0;i<list_new.size();i++){
				boolean isHave = false;
				FilmBean newFilmBean = list_new.get(i);
				for(int j = 0;j<list_old.size();j++){
					if(list_old.get(j).filmId.equals(newFilmBean.filmId)){
						isHave = true;
						break;
					}
				}
				if(!isHave){
					// Films above the first visible row give a negative offset and are skipped.
					// Example: a new film at index 5 with first visible row 2 is queued as child
					// 2.
					int visiblePos = listView.getFirstVisiblePosition();
					if ((i-visiblePos) >= 0) {
						new_maked_list_id.add((i-visiblePos));
					}
				}
			}

			if(new_maked_list_id.size()>0){
				// Counting starts from the last queued offset and goes down to zero.
				scaleAnimCount = new_maked_list_id.size() - 1;
				// Cancels any animation still pending so two loops never run together.
				mUIHandler.removeCallbacksAndMessages(null);
				mUIHandler.sendEmptyMessageDelayed(UI_EVENT_CHECK_ITEM_SHOW_START, 200);
			}
		}
		// Lets other screens refresh their draft count after every reload.
		EventBus.getDefault().post(new RefreshDraftCountEvent());


		// The download flag wins over the earlier dialog choice: the dialog stays up while film
		// data is downloading.
		if(AppGlobal.IS_DOWNLOADING_FILM_DATA){
			showLoadingDialog();
		}else{
			dismissLoadingDialog();
		}	
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		EventBus.getDefault().unregister(this);
		// Drops pending animation messages so they do not touch views after they are destroyed.
		mUIHandler.removeCallbacksAndMessages(null);
		dismissLoadingDialog();
	}

	Handler mUIHandler =new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UI_EVENT_CHECK_ITEM_SHOW_START:

				try{
					// Animates only once the list view's count matches the data; until then it
					// retries every 200 ms.
					if (listView.getCount() == list_new.size()) {
						int pos = scaleAnimCount;
						int index = pos;
						// scaleAnimCount itself is the child index, so children from
						// scaleAnimCount down to 0 are animated in turn.
						View view = listView.getChildAt(index);
						if (view != null) {
							ScaleAnimRelativeLayout scaleAnimLayout = (ScaleAnimRelativeLayout) view.findViewById(R.id.root_scale_anim_layout);
							ScaleAnimImageView iv_image = (ScaleAnimImageView) view.findViewById(R.id.iv_image);
							// Waits until the row's image has a drawable, retrying after 200 ms,
							// so the animation does not play on an empty row.
							if(scaleAnimLayout!=null && iv_image.getDrawable()!=null){
								listView.scrollTo(0, 0);
								scaleAnimLayout.doScaleAnim();
								scaleAnimCount-- ;							
								if(scaleAnimCount>=0)
									mUIHandler.sendEmptyMessageDelayed(UI_EVENT_CHECK_ITEM_SHOW_START, 0);
								else
									mUIHandler.sendEmptyMessage(UI_EVENT_CHECK_ITEM_SHOW_END);
							}else{
								mUIHandler.sendEmptyMessageDelayed(UI_EVENT_CHECK_ITEM_SHOW_START, 200);
							}			
						}else if(listView.getChildCount() > 0 && index >= listView.getChildCount()){
							scaleAnimCount = listView.getChildCount() - 1;
							mUIHandler.sendEmptyMessageDelayed(UI_EVENT_CHECK_ITEM_SHOW_START, 0);
						}else{
							mUIHandler.sendEmptyMessageDelayed(UI_EVENT_CHECK_ITEM_SHOW_START, 200);
						}

					}else{
						mUIHandler.sendEmptyMessageDelayed(UI_EVENT_CHECK_ITEM_SHOW_START, 200);
					}
				}catch(Exception e){										
				}
				break;

			case UI_EVENT_CHECK_ITEM_SHOW_END:
				mUIHandler.removeCallbacksAndMessages(null);
				break;

			case UI_EVENT_SEARCH_BAR_CLOSE:
				// Steps the scroll once per message at 1 ms intervals and stops when header_h_v
				// equals the negative of getScrollY().
				listView.scrollTo(0, header_h_v--);
				tv_hidden_text.setVisibility(View.VISIBLE);
				// The empty listener makes the overlay text clickable, so it takes taps while the
				// bar is closing.
				tv_hidden_text.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				});
				if(header_h_v==-getScrollY()){
					mUIHandler.removeMessages(UI_EVENT_SEARCH_BAR_CLOSE);
					header_h_v = 0;
					tv_hidden_text.setVisibility(View.GONE);
				}else{
					mUIHandler.sendEmptyMessageDelayed(UI_EVENT_SEARCH_BAR_CLOSE, 1);
				}
				break;
			}
		};
	};

}
