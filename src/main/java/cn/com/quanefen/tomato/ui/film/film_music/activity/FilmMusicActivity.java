/*
 * Lets the user pick the music for the film being made and then opens the next editing screen.
 * Three tab fragments for recommended, local and online music share one frame and are switched by
 * hiding and showing them. A choice arrives as a FilmMusicSelectEvent on the EventBus and is kept
 * in this activity's fields. The title's right button, or a later select event that asks for it,
 * runs goToNextStep. That method writes the music id and length into the shared
 * AppConstant.filmBean, saves the film and picks the next screen from the template. Local music is
 * first confirmed with the server by ConfirmOnlineMusicTask, whose result rejoins the same path.
 */
package cn.com.quanefen.tomato.ui.film.film_music.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.quanefen.tomato.R;
import cn.com.quanefen.tomato.database.sp.UserInfoUtils;
import cn.com.quanefen.tomato.database.sqlite.DBUtil;
import cn.com.quanefen.tomato.model.bean.FilmMusicBean;
import cn.com.quanefen.tomato.model.bean.FilmMusicBySearchBean;
import cn.com.quanefen.tomato.model.bean.success.SucConfirmOnlineMusicBean;
import cn.com.quanefen.tomato.model.events.CloseAllMakeFilmProgressActivityEvent;
import cn.com.quanefen.tomato.model.events.CloseFilmTemplateAndMusicActivityEvent;
import cn.com.quanefen.tomato.model.events.FilmLocalMusicSelectEvent;
import cn.com.quanefen.tomato.model.events.FilmMusicSelectEvent;
import cn.com.quanefen.tomato.model.events.UpdateMusicIdEvent;
import cn.com.quanefen.tomato.ui.common.AppLication;
import cn.com.quanefen.tomato.ui.common.base.TitleActivity;
import cn.com.quanefen.tomato.ui.film.film_edit.activity.FilmFormalEditActivity;
import cn.com.quanefen.tomato.ui.film.film_edit.activity.FilmOpeningEditActivity;
import cn.com.quanefen.tomato.ui.film.film_music.fragment.FilmMusicLocalFragment;
import cn.com.quanefen.tomato.ui.film.film_music.fragment.FilmMusicNetFragment;
import cn.com.quanefen.tomato.ui.film.film_music.fragment.FilmMusicRecommendFragment;
import cn.com.quanefen.tomato.ui.film.film_overview.activity.FilmOverviewActivity;
import cn.com.quanefen.tomato.utils.config.AppConstant;
import cn.com.quanefen.tomato.utils.device.PhoneInfo;
import cn.com.quanefen.tomato.utils.global.AppGlobal;
import cn.com.quanefen.tomato.utils.message.ToastAlone;
import cn.com.quanefen.tomato.utils.network.iss.httpclient.IssAsyncTask;
import cn.com.quanefen.tomato.utils.network.iss.httpclient.IssJsonToBean;
import cn.com.quanefen.tomato.utils.network.iss.httpclient.IssRequest;
import cn.com.quanefen.tomato.utils.network.iss.imageloader.utils.DialogUtils;
import cn.com.quanefen.tomato.utils.network.utils.NetUtils;
import cn.com.quanefen.tomato.utils.ui.UI;

import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 电影制作, 选择音乐界面
 *
 */
public class FilmMusicActivity extends TitleActivity implements OnClickListener{
	private LinearLayout ll_category_main_tab_layout;
	private LinearLayout category_main_tab_layout;
	private LinearLayout category_main_tab_local_music;
	private LinearLayout category_main_tab_net_music;
	private LinearLayout category_main_tab_recommend_music;
	private TextView tv_element_type_local_music;//本地音乐
	private TextView tv_element_type_net_music;//在线音乐
	private TextView tv_element_type_recommend_music;//推荐音乐

    // 本地音乐类
	private FilmMusicLocalFragment filmMusicLocalFragment;
    // 在线音乐类
	private FilmMusicNetFragment filmMusicNetFragment;
    // 推荐音乐类
	private FilmMusicRecommendFragment filmMusicRecommendFragment;

	/**
	 * Current selection, filled by the select event and by setFilmMusic, then copied into
	 * AppConstant.filmBean.
	 */
	private String filmMusicId;
	private String musicName;
	private String filmSinger;
	private String filmMusicLength;
	private FilmMusicBean filmMusicBean;
	private FilmMusicBySearchBean filmMusicBySearchBean;
	/**
	 * Read from the launching intent and passed on unchanged to the next screen as the
	 * "make_film_mode" extra.
	 */
	private String makeFilmMode = "";
	/**
	 * Tab chosen by the last tab click; it starts null, so the first click on any tab always runs
	 * the switching transaction.
	 */
	private Fragment mContent;//当前fragment

	/**
	 * Label of the highlighted tab, set by setCategoryTab and sent as the analytics value when a
	 * select event advances automatically.
	 */
	private String typeName = "";
    /**
     * True only when a select event advanced the step; the title's right button clears it, so the
     * extra log in gotoNextProgressActivity is written only for automatic steps.
     */
    private boolean sendActionLog = false;
    // 电影音乐类型，1默认值 2本地音乐 3操网上的传的音乐id(在线音乐id) 4 历史电影音乐
    private int type = 1;
	/**
	 * The first select event only records the selection, and any later event with autoGoToNextStep
	 * set also advances.
	 */
	private boolean isFirstInActivity = true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Keeps the display on while this screen is in front.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onCreate(savedInstanceState);
		// Only on a fresh start is the recommend tab put into fl_layout; after recreation the
		// fragment manager restores the tabs, and onAttachFragment picks them up.
		if(savedInstanceState == null)
		{
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			filmMusicRecommendFragment = new FilmMusicRecommendFragment();
			transaction.replace(R.id.fl_layout, filmMusicRecommendFragment);
			transaction.commit();
		}
		makeFilmMode = getIntent().getStringExtra("make_film_mode");
		// Must be registered before any selection event can arrive; onDestroy unregisters it.
		EventBus.getDefault().register(this);
		// Highlights the recommend tab to match the fragment shown first.
		setCategoryTab(1);
	}

	@SuppressWarnings("unused")
	public void onEventMainThread(CloseAllMakeFilmProgressActivityEvent event){
		finish();
	}
	@SuppressWarnings("unused")
	public void onEventMainThread(CloseFilmTemplateAndMusicActivityEvent event){
		finish();
	}
	@SuppressWarnings("unused")
	public void onEventMainThread(FilmMusicSelectEvent event){
		// A null event is ignored; otherwise the selection fields are filled according to the
		// event's type.
		if(event != null){
			// 电影音乐类型，1默认值 2本地音乐 3操网上的传的音乐id(在线音乐id) 4 历史电影音乐
			type = event.type;
			switch (type) {
				case 1:
					// Recommended music keeps the whole bean, so setFilmMusic later takes the id
					// and length from it.
					filmMusicBean = event.filmMusicBean;
					filmMusicId = filmMusicBean.filmMusicId;
					filmSinger = filmMusicBean.filmMusicSinger;
					break;
				case 2:
					// Local music keeps id, name and singer, which goToNextStep sends to the
					// server as the three task parameters.
					filmMusicId = event.musicBean.musicId;
					musicName = event.musicBean.musicName;
					filmSinger = event.musicBean.singer;
					break;
				case 3:
					// Online music clears filmMusicBean, because setFilmMusic prefers that bean
					// over the search bean.
					filmMusicBySearchBean = event.filmMusicBySearchBean;
					if(filmMusicBySearchBean != null && filmMusicBySearchBean.filmMusicId != null){
						filmMusicBean = null;
					}
					filmMusicId = filmMusicBySearchBean.filmMusicId;
					break;
				case 4:
					// History music stores only the bean; goToNextStep branches on its index.
					filmMusicBean = event.filmMusicBean;
					break;
				default:
					break;
			}
			if(!isFirstInActivity && event.autoGoToNextStep){
				// The analytics event name depends on the global film type; if neither type
				// matches, no analytics event is sent but the step still advances.
				if(AppConstant.MAKE_FILM_TYPE.equals("FILM_TYPE_VIDEO_PHOTOS")){
					MobclickAgent.onEvent(this,"album_chooseMusic",typeName);
				}else if(AppConstant.MAKE_FILM_TYPE.equals("FILM_TYPE_MOVIE")){
					MobclickAgent.onEvent(this,"movie_chooseMusic",typeName);
				}
				sendActionLog = true;
				goToNextStep();
			}
			// 第一次进来不执行跳转和埋点操作
			isFirstInActivity = false;
		}
	}
    @Override
	protected void initView() {
		setTitle(getString(R.string.select_music));
	}
	@Override
	protected void findViewId() {
		// Adds this activity to the application's activity list; onDestroy removes it.
		AppLication.addActivity(this);
		// 将功能性的布局添加到BaseActivity的根布局中
		View view = getLayoutInflater().inflate(R.layout.activity_film_music, null);
		addView(view);
		setNaviPrevNextButton();
		ll_category_main_tab_layout = (LinearLayout)findViewById(R.id.ll_category_main_tab_layout);
		category_main_tab_layout = (LinearLayout)findViewById(R.id.category_main_tab_layout);
		category_main_tab_local_music = (LinearLayout)findViewById(R.id.category_main_tab_local_music);
		category_main_tab_net_music = (LinearLayout)findViewById(R.id.category_main_tab_net_music);
		category_main_tab_recommend_music = (LinearLayout)findViewById(R.id.category_main_tab_recommend_music);
		
		// Sizes the tab bar and its inner row from design sizes 480x64 and 460x44 through the UI
		// helpers and the screen sizes held by the base class.
		ll_category_main_tab_layout.setLayoutParams(UI.getRelativeLayoutPararmWHByWidth(dmw, dmh, 480, 64));
		category_main_tab_layout.setLayoutParams(UI.getLinearLayoutPararmWH(dmw, dmh, 460, 44));
		
		tv_element_type_local_music= (TextView)findViewById(R.id.tv_element_type_local_music);
		tv_element_type_recommend_music= (TextView)findViewById(R.id.tv_element_type_recommend_music);
		tv_element_type_net_music= (TextView)findViewById(R.id.tv_element_type_net_music);
	}
	/**
	 * Highlights one tab with its own background and dark text, sets the other two to no
	 * background and yellow text, and stores the tab label in typeName; values other than 1 to 3
	 * change nothing.
	 */
	private void setCategoryTab(int type)
	{
		switch (type) {
		case 1:
			typeName = getString(R.string.recommend_music);
			category_main_tab_local_music.setBackgroundResource(R.drawable.nocolor);
			category_main_tab_recommend_music.setBackgroundResource(R.drawable.edit_phototab_bg);
			category_main_tab_net_music.setBackgroundResource(R.drawable.nocolor);
			
			tv_element_type_local_music.setTextColor(getResources().getColor(R.color.bg_yellow));
			tv_element_type_recommend_music.setTextColor(getResources().getColor(R.color.bg_dark));
			tv_element_type_net_music.setTextColor(getResources().getColor(R.color.bg_yellow));
			break;

		case 2:
			typeName = getString(R.string.local_music);
			category_main_tab_local_music.setBackgroundResource(R.drawable.edit_videotab_bg);
			category_main_tab_recommend_music.setBackgroundResource(R.drawable.nocolor);
			category_main_tab_net_music.setBackgroundResource(R.drawable.nocolor);
			
			tv_element_type_local_music.setTextColor(getResources().getColor(R.color.bg_dark));
			tv_element_type_recommend_music.setTextColor(getResources().getColor(R.color.bg_yellow));
			tv_element_type_net_music.setTextColor(getResources().getColor(R.color.bg_yellow));
			break;

		case 3:
			typeName = getString(R.string.net_music);
			category_main_tab_local_music.setBackgroundResource(R.drawable.nocolor);
			category_main_tab_recommend_music.setBackgroundResource(R.drawable.nocolor);
			category_main_tab_net_music.setBackgroundResource(R.drawable.edit_texttab_bg);
			
			tv_element_type_local_music.setTextColor(getResources().getColor(R.color.bg_yellow));
			tv_element_type_recommend_music.setTextColor(getResources().getColor(R.color.bg_yellow));
			tv_element_type_net_music.setTextColor(getResources().getColor(R.color.bg_dark));
			break;

		default:
			break;
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the registration in onCreate, so a finished activity no longer gets events.
		EventBus.getDefault().unregister(this);
		AppLication.removeActivity(this);
	}
	@Override
	public void onAttachFragment(Fragment fragment) {
		super.onAttachFragment(fragment);
		// On recreation the restored tabs are kept, so initData makes no unadded copies.
		if(fragment instanceof FilmMusicRecommendFragment)
			filmMusicRecommendFragment = (FilmMusicRecommendFragment) fragment;
		else if(fragment instanceof FilmMusicLocalFragment)
			filmMusicLocalFragment = (FilmMusicLocalFragment) fragment;
		else if(fragment instanceof FilmMusicNetFragment)
			filmMusicNetFragment = (FilmMusicNetFragment) fragment;
	}
	@Override
	protected void initData() {
		// Creates only the tabs that are still missing, so tabs restored and attached earlier keep
		// their instances; new ones are added to the frame on their first click.
		makeFilmMode = getIntent().getStringExtra("make_film_mode");
		if(filmMusicRecommendFragment==null)
		filmMusicRecommendFragment = new FilmMusicRecommendFragment();
		
		if(filmMusicLocalFragment==null)
		filmMusicLocalFragment = new FilmMusicLocalFragment();
		
		if(filmMusicNetFragment==null)
		filmMusicNetFragment = new FilmMusicNetFragment();
	}

	@Override
	protected void setListener() {
		// The title bar's left and right buttons are handled by this activity's onClick.
		rvLeft.setOnClickListener(this);
		rvRight.setOnClickListener(this);
		// A click on the current tab does no switching; otherwise the visible tab is hidden and
		// the target is added the first time or shown later. commitAllowingStateLoss lets the
		// switch run even after the state has been saved.
		category_main_tab_recommend_music.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				setCategoryTab(1);
				FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
				if(mContent!=filmMusicRecommendFragment)
				{
				mContent = filmMusicRecommendFragment;
				if(!filmMusicRecommendFragment.isAdded())
				{
					transaction.hide(getVisibleFragment()).add(R.id.fl_layout, filmMusicRecommendFragment).commitAllowingStateLoss();
				}else
				{
					transaction.hide(getVisibleFragment()).show(filmMusicRecommendFragment).commitAllowingStateLoss();
				}
			
				}
				// The tab click is logged on every click, even when the tab was already current.
				AppGlobal.appActionLog(getString(R.string.eventName_07), getString(R.string.eventDesc_06), AppConstant.filmBean.filmId, getString(R.string.recommend_music));
			}
		});
		category_main_tab_local_music.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				setCategoryTab(2);
				FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
				if(mContent!=filmMusicLocalFragment)
				{
				mContent = filmMusicLocalFragment;
				if(!filmMusicLocalFragment.isAdded())
				{
					transaction.hide(getVisibleFragment()).add(R.id.fl_layout, filmMusicLocalFragment).commitAllowingStateLoss();
				}else
				{
					transaction.hide(getVisibleFragment()).show(filmMusicLocalFragment).commitAllowingStateLoss();
				}
				}
				AppGlobal.appActionLog(getString(R.string.eventName_07), getString(R.string.eventDesc_06), AppConstant.filmBean.filmId, getString(R.string.local_music));
			}
		});
		category_main_tab_net_music.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				setCategoryTab(3);
				// The search list is refreshed on every click of the online tab, before any
				// switching.
				filmMusicNetFragment.showSearchList();
				FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
				if(mContent!=filmMusicNetFragment)
				{
					mContent = filmMusicNetFragment;
					if(!filmMusicNetFragment.isAdded())
					{
						transaction.hide(getVisibleFragment()).add(R.id.fl_layout, filmMusicNetFragment).commitAllowingStateLoss();
					}else
					{
						transaction.hide(getVisibleFragment()).show(filmMusicNetFragment).commitAllowingStateLoss();
					}
				}
				AppGlobal.appActionLog(getString(R.string.eventName_07), getString(R.string.eventDesc_06), AppConstant.filmBean.filmId, getString(R.string.net_music));
			}
		});
		
	}
	/**
	 * Returns the first non-null visible fragment of the three tabs, or null when none is visible.
	 */
	public Fragment getVisibleFragment(){
        // The tabs are checked in this order (recommend, local, online), so the first visible one
        // wins.
        List<Fragment> fragments = java.util.Arrays.<Fragment>asList(filmMusicRecommendFragment, filmMusicLocalFragment, filmMusicNetFragment);
        for(Fragment fragment : fragments){
            if(fragment != null && fragment.isVisible())
                return fragment;
        }
        return null;
    }
	/**
	 * Tells EventBus subscribers through an UpdateMusicIdEvent, logs the back action and closes
	 * the screen.
	 */
	private void backAction(){
		EventBus.getDefault().post(new UpdateMusicIdEvent());
		AppGlobal.appActionLog(getString(R.string.eventName_07), getString(R.string.eventDesc_19), AppConstant.filmBean.filmId, "");
		finish();
	}
	/**
	 * Each selection type has its own path: local music needs the network and the server; online
	 * music proceeds directly; history music branches on its index; the default type proceeds only
	 * if the film already has a music id.
	 */
	private void goToNextStep(){
		if (type == 2) {
			if (!NetUtils.isNetworkConnected(FilmMusicActivity.this)) {
				DialogUtils.showDialog(FilmMusicActivity.this, getString(R.string.network_unavailable));
			} else {
				// The three parameters must stay in this order (id, name, singer), matching
				// params[0..2] in the task.
				new ConfirmOnlineMusicTask(FilmMusicActivity.this).execute(filmMusicId, musicName, filmSinger);
			}
		} else if (type == 3) {
			setFilmMusic();
			saveFilmStatus();
			gotoNextProgressActivity();
		} else if (type == 4) {
			// Recommended history music is applied directly.
			if (filmMusicBean.index == 0) {// 推荐
				setFilmMusic();
				saveFilmStatus();
				gotoNextProgressActivity();
			} else if (filmMusicBean.index == 1) {// 本地音乐
				// Looks for stored rows with the same user, name and length, passing "0" as the
				// last filter.
				final List<FilmMusicBean> MusicBeans = DBUtil.getFilmMusicByUserIdMusicName(FilmMusicActivity.this,
						filmMusicBean.userId, filmMusicBean.filmMusicName,filmMusicBean.filmMusicLength,"0");
				// If the lookup returns null, nothing happens and the screen stays.
				if (MusicBeans != null) {
					if (MusicBeans.size() == 0) {// 无重复数据库提交历史
						DBUtil.addFilmMusic(FilmMusicActivity.this, filmMusicBean);
						setFilmMusic();
						saveFilmStatus();
						gotoNextProgressActivity();
					} else {// 有重复提示是用历史音乐
						DialogUtils.showDialog(FilmMusicActivity.this, getString(R.string.prompt),
								getString(R.string.is_select_history_or_new), getString(R.string.sure),
								getString(R.string.cancel), new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {
										// Positive reuses the first stored row and announces it
										// with a FilmLocalMusicSelectEvent; negative stores the
										// choice as a new row. Any button then applies the music
										// and moves on.
										if (which == DialogInterface.BUTTON_POSITIVE) {
											filmMusicBean = MusicBeans.get(0);
											FilmLocalMusicSelectEvent event = new FilmLocalMusicSelectEvent();
											event.filmMusicBean = filmMusicBean;
											EventBus.getDefault().post(event);
										} else if (which == DialogInterface.BUTTON_NEGATIVE) {// 作为新的加入历史
											DBUtil.addFilmMusic(FilmMusicActivity.this, filmMusicBean);
										}
										setFilmMusic();
										saveFilmStatus();
										gotoNextProgressActivity();
									}
								});
					}
				}
			}
		}else
		{
			// The default type relies on a music id already held by the shared film bean; without
			// one, a prompt is shown instead of moving on.
			if (AppConstant.filmBean == null || TextUtils.isEmpty(AppConstant.filmBean.filmMusicId)) {
				DialogUtils.showDialog(FilmMusicActivity.this, getString(R.string.music_null));
		    } else {
				setFilmMusic();
				saveFilmStatus();
				gotoNextProgressActivity();
			}
		}
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key runs backAction, and false is returned for every key, so no key is reported
		// as handled.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			backAction();
		}
		return false;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rv_title_left:
			backAction();
			break;
			
		case R.id.rv_title_right:
			// Logs the music id held before this step, then clears sendActionLog so the extra log
			// is skipped.
			AppGlobal.appActionLog(getString(R.string.eventName_07), getString(R.string.eventDesc_20), AppConstant.filmBean.filmId, "musicId:"+AppConstant.filmBean.filmMusicId);
            sendActionLog = false;
			goToNextStep();
			break;
		default:
			break;
		}
	}
    /**
	 * 跳转到下一步界面
	 */
	private void gotoNextProgressActivity(){
		if(sendActionLog){
			AppGlobal.appActionLog(getString(R.string.eventName_07), getString(R.string.eventDesc_23), AppConstant.filmBean.filmId, "musicId:"+AppConstant.filmBean.filmMusicId);
		}
		Intent intent = null;
		// A music length of zero or less blocks navigation; the dialog's buttons only dismiss it.
		if(AppConstant.filmBean != null && AppConstant.filmBean.filmMusicLength <= 0){
			DialogUtils.showDialog(FilmMusicActivity.this, getString(R.string.prompt), getString(R.string.invalid_no_music_text), getString(R.string.i_know), getString(R.string.cancel), new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}, false);
		}else{
			try {
				// The template element JSON is built lazily from the template id. A failure here
				// is printed, and navigation stops if the bean is still missing.
				if (AppConstant.filmBean.filmTemplateElementJsonBean == null) {
					AppConstant.filmBean.toFilmTemplateElementJsonBean(AppConstant.filmBean.filmTemplateId);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Navigation stops quietly when the template data could not be built.
			if (AppConstant.filmBean.filmTemplateElementJsonBean == null) {
				return;
			}
			// The template version is parsed as a number. From version 3 on, the first enabled
			// section decides the screen: opening, then formal, then the end overview. For
			// example, tver "3.0" with opening "0" and formal "1" opens FilmFormalEditActivity.
			// Versions below 3 always open the formal edit screen.
			if (Double.parseDouble(AppConstant.filmBean.filmTemplateElementJsonBean.tver) >= 3) {
				if (AppConstant.filmBean.filmTemplateElementJsonBean.openingInfo.openingInfoEnable.equals("1")) {
					intent = new Intent(FilmMusicActivity.this, FilmOpeningEditActivity.class);
				} else if (AppConstant.filmBean.filmTemplateElementJsonBean.formalInfo.formalInfoEnable.equals("1")) {
					intent = new Intent(FilmMusicActivity.this, FilmFormalEditActivity.class);
				} else if (AppConstant.filmBean.filmTemplateElementJsonBean.endInfo.endInfoEnable.equals("1")) {
					intent = new Intent(FilmMusicActivity.this, FilmOverviewActivity.class);
				}
			} else {
				intent = new Intent(FilmMusicActivity.this, FilmFormalEditActivity.class);
			}
			// When no section is enabled there is no next screen, and this one closes.
			if (intent != null) {
				intent.putExtra("make_film_mode", makeFilmMode);
				// SINGLE_TOP reuses the target activity if it is already on top of the stack.
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
			} else {
				this.finish();
			}
		}
	}
	/**
	 * 设置音乐
	 * 
	 */
	public void setFilmMusic(){
		// The history or recommend bean wins over the search bean. The shared film bean is written
		// only when an id was found, and the length string is parsed to an int (for example "185"
		// becomes 185).
		if(filmMusicBean != null){
			filmMusicId = filmMusicBean.filmMusicId;
			filmMusicLength = filmMusicBean.filmMusicLength;
		}else if (filmMusicBySearchBean != null) {
			filmMusicId = filmMusicBySearchBean.filmMusicId;
			filmMusicLength = filmMusicBySearchBean.filmMusicLength;
		}

		if(AppConstant.filmBean != null && !TextUtils.isEmpty(filmMusicId)){
			AppConstant.filmBean.filmMusicId = filmMusicId;
			AppConstant.filmBean.filmMusicLength = Integer.parseInt(filmMusicLength);
		}
	}
	private void saveFilmStatus(){
		// Saves the film only while it is unfinished (isFinished 0).
		if(AppConstant.filmBean != null && AppConstant.filmBean.isFinished == 0){
			AppConstant.filmBean.addFilm(FilmMusicActivity.this);
		}
	}
	/**
	 * Sends the chosen local music (id, name, singer) to the server and applies the returned
	 * online entry as the selection.
	 */
	private class ConfirmOnlineMusicTask extends IssAsyncTask<String, String, SucConfirmOnlineMusicBean> {

		public ConfirmOnlineMusicTask(Activity ct) {
			super(ct, null, true, true);
		}

		@Override
		protected SucConfirmOnlineMusicBean doInBackground(String... params) {
			// Runs off the main thread with the app version, the user token and the current user
			// id, then parses the JSON reply into the result bean.
			String json = new IssRequest().confirmOnlineMusic(PhoneInfo.getAppVersion(FilmMusicActivity.this),
					UserInfoUtils.getToken(FilmMusicActivity.this), AppConstant.currentUserId, params[0],params[1],params[2]);
			SucConfirmOnlineMusicBean bean = new IssJsonToBean<SucConfirmOnlineMusicBean>().parseToBean(json, SucConfirmOnlineMusicBean.class);
			return bean;
		}
		
	    @Override
	    protected void onPostExecute(SucConfirmOnlineMusicBean result) {
	    	if(result!=null)
	        {
	        	// Result 1 stores every returned entry and applies the first one, clearing
	        	// filmMusicBean so setFilmMusic uses it. An empty list shows a load error, and any
	        	// other result shows the server's message.
	        	if(result.result==1)
	        	{
	        		for (int i = 0; i <result.filmMusicBySearch.size(); i++) {
	        			DBUtil.addFilmMusicBySearch(FilmMusicActivity.this, result.filmMusicBySearch.get(i));
					}
	        		if(result.filmMusicBySearch.size()>0){
		        		filmMusicBySearchBean = result.filmMusicBySearch.get(0);
		        		filmMusicBean = null;
		        		setFilmMusic();
		        		saveFilmStatus();
		        		gotoNextProgressActivity();
	        		}else{
	    				ToastAlone.showToast(FilmMusicActivity.this, getString(R.string.cannot_load_music_from_server), Toast.LENGTH_SHORT);
	        		}
	        		
	        	}else
	        	{
	        		ToastAlone.showToast(FilmMusicActivity.this, result.message, Toast.LENGTH_SHORT);
	        	}
	        	
	        }
	        // A null result skips all handling above and reaches only this call.
	        super.onPostExecute(result);
	    }
	    
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
	}

}
