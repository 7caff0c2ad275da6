/*
 * Shows the current user's unfinished films, read from the local database into a list adapter,
 * with a prompt view shown when there are none. Setup runs in a fixed order: initUI finds the
 * views and screen size, initData builds the adapter from them, and initListener wires the
 * title-bar buttons. The activity registers on the EventBus first, then posts a download event and
 * starts SyncService. While registered, events close the screen, reload the list, update one
 * draft's status message, or copy upload progress into the matching list row. The adapter's timer
 * tasks are cancelled on every exit path shown.
 */
package cn.com.quanefen.tomato.ui.film.film_draft.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import cn.com.quanefen.tomato.R;
import cn.com.quanefen.tomato.database.sp.UserInfoUtils;
import cn.com.quanefen.tomato.database.sqlite.DBUtil;
import cn.com.quanefen.tomato.model.bean.FilmBean;
import cn.com.quanefen.tomato.model.events.CloseFilmDraftActivityEvent;
import cn.com.quanefen.tomato.model.events.DownloadFilmEvent;
import cn.com.quanefen.tomato.model.events.RefreshFilmDraftEvent;
import cn.com.quanefen.tomato.model.events.UpdateDraftUploadProgressEvent;
import cn.com.quanefen.tomato.model.events.UpdateFilmFinishTimeEvent;
import cn.com.quanefen.tomato.service.SyncService;
import cn.com.quanefen.tomato.ui.common.AppLication;
import cn.com.quanefen.tomato.ui.common.base.BaseActivity;
import cn.com.quanefen.tomato.ui.film.film_draft.adapter.FilmDraftAdapter;
import cn.com.quanefen.tomato.utils.config.AppConstant;
import cn.com.quanefen.tomato.utils.global.AppGlobal;
import cn.com.quanefen.tomato.utils.ui.UI;

import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * 草稿箱
 *
 */
public class FilmDraftActivity extends BaseActivity {

	private ImageView iv_draft_nothing_icon;
	/**
	 * Rows last loaded from the database; the same list is handed to the adapter, so progress
	 * values written here are what the adapter reads.
	 */
	private ArrayList<FilmBean> list;
	private RelativeLayout rv_navibar, rvLeft, rvRight;
	private FilmDraftAdapter adapter;

	private ListView draftListView;

	
	private RelativeLayout rl_prompt;
	
	public int flag = 1;
	public int tag;
	
    /**
     * Screen metrics filled in initUI; width and height are passed to the adapter and layout
     * helpers, so initUI must run before initData.
     */
    public DisplayMetrics dm;
    public int dmw;
    public int dmh;
   
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppLication.addActivity(this);
		setContentView(R.layout.activity_film_draft);
		EventBus.getDefault().register(this);
		
		initUI();
		initData();
		initListener();
		EventBus.getDefault().post(new DownloadFilmEvent());
		
		Intent intent= new Intent(this,SyncService.class);
		startService(intent);
	}

	//关闭
	public void onEventMainThread(CloseFilmDraftActivityEvent event) {
		finish();
	}
	
	/**
	 * When needClearTimerTask is set, cancels the adapter's timers with true and reruns initData,
	 * which reattaches the adapter and refreshes upload info. Otherwise it only reloads the rows.
	 */
	public void onEventMainThread(RefreshFilmDraftEvent event) {
		if (event.needClearTimerTask) {
			adapter.cancelAllTimerTask(true);
			initData();
		}else{
			refreshFilmDraftState();
		}
	}
	
	public void onEventMainThread(UpdateFilmFinishTimeEvent event) {
		adapter.updateDraftStatusMessage(event.bean);
	}
	
	/**
	 * Copies index and size from the globally tracked uploading element into every row with the
	 * same filmId. It then redraws only the last matching position. Example: three rows with a
	 * match at 1 call updateUploadProgress(1). With no match nothing is redrawn, and any exception
	 * from the adapter is dropped.
	 */
	public void onEventMainThread(UpdateDraftUploadProgressEvent event) {
		int currentDraftFilmPostion = -1; 

		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).filmId.equals(AppGlobal.UPLOADING_FILM_ELEMENT.filmId)) {
				list.get(i).index = AppGlobal.UPLOADING_FILM_ELEMENT.index;
				list.get(i).size = AppGlobal.UPLOADING_FILM_ELEMENT.size;
				currentDraftFilmPostion = i;
			}
		}
		
		if (currentDraftFilmPostion != -1) {
			try {
				adapter.updateUploadProgress(currentDraftFilmPostion);
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * Reloads from the database on each call. A null or empty result shows rl_prompt, and the
	 * adapter still receives that null or empty list.
	 */
	public void refreshFilmDraftState(){
		list = DBUtil.getFilmNoFinishByUserId(this,
				AppConstant.currentUserId);
		
		if (null == list || list.size() <= 0) {
			rl_prompt.setVisibility(View.VISIBLE);
		}else{
			rl_prompt.setVisibility(View.GONE);
		}
		
		adapter.setData(list);
		
	}

	private void initUI() {
		dm = new DisplayMetrics();  
		getWindowManager().getDefaultDisplay().getMetrics(dm);  
		dmw = dm.widthPixels;// 获取分辨率宽度
		dmh = dm.heightPixels;
		rv_navibar = (RelativeLayout) findViewById(R.id.rv_navibar);
		rvLeft = (RelativeLayout) findViewById(R.id.rv_title_left);
		rvRight = (RelativeLayout) findViewById(R.id.rv_title_right);

		iv_draft_nothing_icon = (ImageView) findViewById(R.id.iv_draft_nothing_icon);
		draftListView = (ListView) findViewById(R.id.listView);
		
		rl_prompt = (RelativeLayout)findViewById(R.id.rl_prompt);
		
		// Both sizes come from the UI helper scaled by the current screen width and height, so the
		// bar and empty-state icon follow screen size.
		rv_navibar.setLayoutParams(
				UI.getLinearLayoutPararmWH(dmw, dmh, 480, 65));
		iv_draft_nothing_icon.setLayoutParams(
				UI.getLinearLayoutPararmW2(dmw, dmh, 100));
		
		
	}

	/**
	 * The adapter is built only once, so the VIP flag is read at first creation only. Later calls
	 * reuse it, reattach it to the list view, reload rows and refresh upload info.
	 */
	private void initData() {
		if (adapter == null) {
			adapter = new FilmDraftAdapter(this, dmw, dmh,UserInfoUtils.getUserVIP(this));
		}

		draftListView.setAdapter(adapter);
		
		adapter.setListView(draftListView);
		
		refreshFilmDraftState();
		
		AppGlobal.updateDraftUploadInfo(FilmDraftActivity.this);
	}

	private void initListener() {
		rvLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the left button cancels the timers before finishing; the right one just
				// finishes, leaving that to onDestroy.
				adapter.cancelAllTimerTask(false);
				finish();
			}
		});

		rvRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters before touching the adapter so no event handler runs during teardown.
		EventBus.getDefault().unregister(this);
		adapter.cancelAllTimerTask(false);
		AppLication.removeActivity(this);
	}
	
	//友盟的
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	
	/**
	 * Back cancels timers and finishes. Every key returns false without calling super, so no
	 * default key handling runs here.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
	if (keyCode == KeyEvent.KEYCODE_BACK) {
		adapter.cancelAllTimerTask(false);
		finish();
	}
	return false;
	}

}
