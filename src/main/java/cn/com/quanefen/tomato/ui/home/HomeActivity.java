/*
 * Hosts the app's main screen. A side menu (ResideMenu) switches one fragment slot between the
 * square, movies, reward, BBS, purse, settings and VIP tabs, and the top bar, the badges and a
 * pop-up menu of film types follow whichever tab is current. The current tab lives in the shared
 * static AppConstant.CURRENT_MENU_TAB: changeFragment writes it, setNaviBar reads it to restyle
 * the bar and menu, and the back key and title taps branch on it. onCreate must run initUI before
 * initData and initListener, because those two use the views and resideMenu that initUI creates.
 * Other screens, background tasks and HTTP callbacks talk to this activity through EventBus
 * events, which the onEventMainThread methods handle on the main thread. The activity also runs
 * the version check and the score fetch, and it drives the WEIXIN bind and unbind flow used for
 * withdrawals.
 */
package cn.com.quanefen.tomato.ui.home;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnLongClickListener;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.webkit.ValueCallback;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.quanefen.tomato.R;
import cn.com.quanefen.tomato.database.sp.SharedPreferencesUtil;
import cn.com.quanefen.tomato.database.sp.UserInfoUtils;
import cn.com.quanefen.tomato.database.sqlite.DBUtil;
import cn.com.quanefen.tomato.database.sqlite.TomatoDB;
import cn.com.quanefen.tomato.model.bean.FilmBean;
import cn.com.quanefen.tomato.model.bean.success.SucGetUserScoreBean;
import cn.com.quanefen.tomato.model.bean.success.SucNewVersionBean;
import cn.com.quanefen.tomato.model.events.ChangeToMyVideoTabEvent;
import cn.com.quanefen.tomato.model.events.ClearFilmCoverCacheEvent;
import cn.com.quanefen.tomato.model.events.CloseAllListFilmItemsEvent;
import cn.com.quanefen.tomato.model.events.CloseMakeFilmTypeMenuEvent;
import cn.com.quanefen.tomato.model.events.DownloadFilmEvent;
import cn.com.quanefen.tomato.model.events.GoToMyMoviesListTopEvent;
import cn.com.quanefen.tomato.model.events.GoToSquareListTopEvent;
import cn.com.quanefen.tomato.model.events.OpenBBSFromLoginEvent;
import cn.com.quanefen.tomato.model.events.OpenBBSNoticeEvent;
import cn.com.quanefen.tomato.model.events.OpenBBSReloadEvent;
import cn.com.quanefen.tomato.model.events.OpenBBSSearchEvent;
import cn.com.quanefen.tomato.model.events.OpenBBSWritePageEvent;
import cn.com.quanefen.tomato.model.events.OpenMainMenuForLoginEvent;
import cn.com.quanefen.tomato.model.events.OpenMainNavMenuEvent;
import cn.com.quanefen.tomato.model.events.OpenPurseWithdrawalsPopTypeEvent;
import cn.com.quanefen.tomato.model.events.RefreshBBSEvent;
import cn.com.quanefen.tomato.model.events.RefreshBBSNoteEvent;
import cn.com.quanefen.tomato.model.events.RefreshDraftCountEvent;
import cn.com.quanefen.tomato.model.events.RefreshFilmEvent;
import cn.com.quanefen.tomato.model.events.RefreshHomeNaviUserScoreAndVIPEvent;
import cn.com.quanefen.tomato.model.events.RefreshMenuNoteStatusEvent;
import cn.com.quanefen.tomato.model.events.RefreshNoteEvent;
import cn.com.quanefen.tomato.model.events.SearchBBSEvent;
import cn.com.quanefen.tomato.model.events.SwitchFragmentEvent;
import cn.com.quanefen.tomato.model.events.TransValueCallBackEvent;
import cn.com.quanefen.tomato.model.events.UpdateBBSWebTitleEvent;
import cn.com.quanefen.tomato.model.events.UpdateLoginUserIconEvent;
import cn.com.quanefen.tomato.model.events.UpdateRewardWebTitleEvent;
import cn.com.quanefen.tomato.model.events.UpdateWithdrawalsBindWeixinStatusEvent;
import cn.com.quanefen.tomato.service.SyncService;
import cn.com.quanefen.tomato.task.api.DownloadFilm;
import cn.com.quanefen.tomato.task.api.DownloadFilmPlayCount;
import cn.com.quanefen.tomato.task.api.DownloadNote;
import cn.com.quanefen.tomato.task.api.DownloadUser;
import cn.com.quanefen.tomato.task.api.GetBBSUnreadNoticeCount;
import cn.com.quanefen.tomato.task.async.LoadHeadImgAsync;
import cn.com.quanefen.tomato.task.async.RequestAsync;
import cn.com.quanefen.tomato.task.async.request.BaseRequest1;
import cn.com.quanefen.tomato.task.async.request.Request1;
import cn.com.quanefen.tomato.task.common.AsyncTaskDelegate;
import cn.com.quanefen.tomato.ui.bbs.fragment.BbsFragment;
import cn.com.quanefen.tomato.ui.common.AppLication;
import cn.com.quanefen.tomato.ui.common.base.LoadingDialog;
import cn.com.quanefen.tomato.ui.common.views.CircleImageView;
import cn.com.quanefen.tomato.ui.common.views.TipsImageView;
import cn.com.quanefen.tomato.ui.common.webview.WebViewL1Activity;
import cn.com.quanefen.tomato.ui.film.film_draft.activity.FilmDraftActivity;
import cn.com.quanefen.tomato.ui.film.film_list.fragment.FilmFragment;
import cn.com.quanefen.tomato.ui.film.film_pay.activity.FilmPayServiceWebViewActivity;
import cn.com.quanefen.tomato.ui.film.film_templates.activity.FilmTemplateActivity;
import cn.com.quanefen.tomato.ui.home.menu.ResideMenu;
import cn.com.quanefen.tomato.ui.purse.fragment.PurseFragment;
import cn.com.quanefen.tomato.ui.reward.fragment.RewardFragment;
import cn.com.quanefen.tomato.ui.setting.SettingFragment;
import cn.com.quanefen.tomato.ui.setting.account.SettingMyAccountActivity;
import cn.com.quanefen.tomato.ui.setting.login.LoginActivity;
import cn.com.quanefen.tomato.ui.square.square_list.fragment.SquareListFragment;
import cn.com.quanefen.tomato.ui.vip.fragment.VipFragment;
import cn.com.quanefen.tomato.utils.config.AppConstant;
import cn.com.quanefen.tomato.utils.device.PhoneInfo;
import cn.com.quanefen.tomato.utils.global.AppGlobal;
import cn.com.quanefen.tomato.utils.image.BitmaptoCard;
import cn.com.quanefen.tomato.utils.image.ImageUtil;
import cn.com.quanefen.tomato.utils.message.ToastAlone;
import cn.com.quanefen.tomato.utils.network.iss.httpclient.IssJsonToBean;
import cn.com.quanefen.tomato.utils.network.iss.httpclient.IssRequest1;
import cn.com.quanefen.tomato.utils.network.iss.imageloader.utils.ADSoftInputUtils;
import cn.com.quanefen.tomato.utils.network.iss.imageloader.utils.DialogUtils;
import cn.com.quanefen.tomato.utils.network.utils.NetUtils;
import cn.com.quanefen.tomato.utils.string.StringUtils;
import cn.com.quanefen.tomato.utils.ui.UI;

import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeActivity extends FragmentActivity {
	
	// 是否需要检测版本
	private boolean isNeedcheckAppVersion = false;
	
	// 是否需要检测同步service
	private boolean isNeedCheckSyncService = false;
	
	/**
	 * Side menu wrapped around the whole activity. setUpMenu creates it inside initUI, and
	 * dispatchTouchEvent hands every touch to it. It must therefore exist before the first touch
	 * reaches the window or any click handler runs.
	 */
	private ResideMenu resideMenu;
	/**
	 * The same object as this, stored once so that the many anonymous listeners can pass the
	 * activity as a Context without writing HomeActivity.this.
	 */
	private HomeActivity mContext;
	private ImageView iv_menu_square, iv_menu_video, iv_menu_reward,
			iv_menu_bbs, iv_menu_purse, iv_menu_set, iv_menu_vip;
	private TextView tv_user_name,tv_withdrawals_bind_weixin_status,
			tv_start_make, tv_navibar_title, tv_menu_square,
			tv_menu_video, tv_menu_reward, tv_menu_bbs, tv_menu_purse,
			tv_menu_set, tv_menu_vip, tv_user_maked_film_count,
			tv_user_reward_count, tv_menu_set_state,
			tv_withdrawals_bind_weixin_nickname, tv_menu_bbs_notice_state, tv_menu_purse_state;
	public TextView tv_draft_state, tv_navi_user_state, tv_bbs_notice_state;
	private CircleImageView iv_user_icon, iv_user_avatar;// 主页头像;
	private ImageView iv_user_icon_dot, iv_user_avatar_vip, iv_film_user_icon_vip,
			  iv_bbs_notice, iv_bbs_input, iv_bbs_refresh, iv_home_bbs_search;
	/** 微信提现 **/
	private RelativeLayout rl_weixin_withdrawals,rl_weixin_bind_withdrawals,
			rl_alipay_withdrawals, rl_withdrawals_root,rl_withdrawals_bind_root, rv_menu_purse_title, rv_menu_reward_title, 
			rv_menu_bbs_title, rv_menu_set_title, rv_menu_vip_title, navi_user_icon_area, rl_search_bg;
	private RelativeLayout rl_tips, rl_community_tip_menu_tips,
			rl_community_tip_add_tips;
	/**
	 * Slide animations, one set per film-type item. The up animations bring an item in, the
	 * up_down animations settle it into place afterwards, and the down animations push it back
	 * out. All of them are built once in AnimationView and reused on every open and close.
	 */
	private TranslateAnimation ll_film_type_down_01, ll_film_type_down_02,
			ll_film_type_down_03, ll_film_type_down_04, ll_film_type_down_05,
			ll_film_type_down_06, ll_film_type_down_07, ll_film_type_up_01,
			ll_film_type_up_02, ll_film_type_up_03, ll_film_type_up_04,
			ll_film_type_up_05, ll_film_type_up_06, ll_film_type_up_07,
			ll_film_type_up_down_01, ll_film_type_up_down_02,
			ll_film_type_up_down_03, ll_film_type_up_down_04,
			ll_film_type_up_down_05, ll_film_type_up_down_06,
			ll_film_type_up_down_07;
	private RelativeLayout rvLeft, rv_reward_rule, ll_blur_layout, rl_bbs_notice_layout;
	private RelativeLayout rl_navibar, title_bar_left_menu, rl_navi_more;
	private LinearLayout rv_menu_square, rv_menu_video, rv_menu_reward,
			rv_menu_bbs, rv_menu_purse, rv_menu_set, rv_menu_vip;
	private Bitmap userIconBmp;
	/**
	 * Screen width and height in pixels, measured once in onCreate. Every UI layout helper call
	 * and every tip placement in this class scales from these two values. They are public, so
	 * other code holding this activity can read them too.
	 */
	public int dmw, dmh;
	public DisplayMetrics dm;
	/**
	 * Rotations of the center button of the make-film control, turning it from 0 to 135 degrees on
	 * open and from 135 back to 0 on close.
	 */
	private RotateAnimation make_new_film_btn_rota_to_45,
			make_new_film_btn_rota_to_0;
	/**
	 * isShowMakeFilmTypeMenu changes only through showMakeFilmTypeMenu. It therefore stays true
	 * for the whole closing animation and turns false only when item 01 finishes sliding down.
	 * isShowBBSSearchMask records whether the search bar currently replaces the top bar.
	 */
	private boolean isShowMakeFilmTypeMenu, isShowBBSSearchMask;
	private ImageView iv_make_new_film_btn_center, iv_blur, iv_home_draft,iv_withdrawals_bind_to_weixin,
			iv_film_type_01, iv_film_type_02, iv_film_type_03, iv_film_type_04,
			iv_film_type_05, iv_film_type_06, iv_film_type_07, iv_withdrawals_to_alipay, iv_withdrawals_to_weixin;
	private ProgressBar pr_film_type_07_flash;

	private Button btn_withdrawals_cancel, btn_withdrawals_bind_cancel;

	private LinearLayout root_layout,
	menu_root_layout, ll_draft_root;
	private LinearLayout ll_film_type_01, ll_film_type_02, ll_film_type_03,
			ll_film_type_04, ll_film_type_05, ll_film_type_06, ll_film_type_07;
	private LinearLayout ll_make_new_film_btn, ll_make_new_film_btn_dummy;
	private TextView tv_search, tv_cancle, tv_hint;
	private EditText et_search;
	
	/**
	 * File-chooser callback handed over by a TransValueCallBackEvent. onActivityResult with
	 * request code 1 delivers the picked Uri to it, or null when nothing was picked.
	 */
	private ValueCallback<Uri> mUploadMessage; 

	// 记录提交搜索时，是否点击了取消击钮
	private boolean isSearchCancelBtnClicked = false;

	/**
	 * loadingDialog covers the WEIXIN authorize, profile and unbind calls. Every branch of their
	 * three listeners dismisses it, so a failed or cancelled call does not leave it on screen.
	 */
	private LoadingDialog loadingDialog, loadingBBSDialog;

	/**
	 * The tab fragments other than the square list are created lazily on their first selection and
	 * reused afterwards, so returning to a tab shows the same instance. The square list is created
	 * in initData.
	 */
	private SquareListFragment mSquareListFragment;
	private FilmFragment filmFragment;
	private RewardFragment rewardFragment;
	private BbsFragment bbsFragment;
	private SettingFragment settingFragment;
	private PurseFragment purseFragment;
	private VipFragment vipFragment;

	// 分享相关
	private UMShareAPI mShareAPI = null;

	/**
	 * Sets up the screen in a fixed order. Screen metrics and the dialogs come first, then the
	 * sync service, EventBus registration and the version check, then an optional jump straight
	 * into film making. initUI, initData and initListener run last.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Adds this activity to AppLication's activity list; onDestroy removes it again.
		AppLication.addActivity(this);
		setContentView(R.layout.activity_home);
		
		// Share API handle. It is used for the WEIXIN authorize, profile and unbind calls, and
		// onActivityResult forwards results to it.
		mShareAPI = UMShareAPI.get(this);
		
		mContext = this;
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		dmw = dm.widthPixels;
		dmh = dm.heightPixels;

		// Both flags start false so that the first onResume does not repeat the version check and
		// the sync start already done in this method. onStop turns them on, which makes later
		// resumes run both again.
		isNeedcheckAppVersion = false;
		isNeedCheckSyncService = false;

		loadingDialog = new LoadingDialog(this, false);
		loadingBBSDialog = new LoadingDialog(this, false);
		// Default avatar bitmap. It is read here so that onDestroy can recycle it.
		userIconBmp = ImageUtil.readBitmapByResId(R.drawable.menu_headphoto_unlogin, 1);

		// An empty tab name makes the first changeFragment call in initData see a different tab,
		// so that call really commits the square fragment and styles the bar.
		AppConstant.CURRENT_MENU_TAB = "";

		if (getIntent() != null && getIntent().getBooleanExtra("isLogin", false)) {
			AppConstant.CURRENT_MENU_TAB = "";
		}

		// 主页同时启动同步服务
		Intent intent = new Intent(this, SyncService.class);
		// Starting the service on every creation is harmless when it is already running; Android
		// then only delivers one more start request to it.
		startService(intent);
		// Registered before any request is sent, so events posted by the request callbacks are not
		// missed. The activity stays registered until onDestroy, so it also receives events while
		// it is stopped.
		EventBus.getDefault().register(this);

		// The parameter map is built right away, so the request carries the token and the user id
		// that are stored at this moment.
		checkAppVersionRequest(paramsOfCheckAppVersion());

		// 如果需要进入拍摄页面
		if (getIntent().getStringExtra("make_film_mode") != null
				&& getIntent().getStringExtra("make_film_mode").equals("make_new")) {
			// This runs before initUI. That order works because the only view work gotoMakeFilm
			// can trigger sits in its dialog's click handler, and that handler fires later, once
			// the views exist.
			gotoMakeFilm();
		}

		// initUI must come first. initData switches fragments and sets text on views, and
		// initListener attaches handlers to views, and both rely on the views and resideMenu that
		// initUI creates.
		initUI();
		initData();
		initListener();
	}

	/**
	 * Resets the film-download flag and both menu flags, then shows the square tab. It also fills
	 * the withdrawal bind labels from the stored values and starts the score request and the user
	 * download.
	 */
	private void initData() {
		AppGlobal.IS_DOWNLOADING_FILM_DATA = false;
		isShowMakeFilmTypeMenu = false;
		isShowBBSSearchMask = false;
		mSquareListFragment = new SquareListFragment();
		// CURRENT_MENU_TAB was cleared in onCreate, so this call commits the fragment, stores
		// MENU_TAB_SQUARE and styles the bar and menu for the square tab.
		changeFragment(mSquareListFragment, "MENU_TAB_SQUARE");
		
		initWithdrawalsBindWeixinStatus();
		
		// On success this request posts UpdateLoginUserIconEvent, which redraws the avatar, the
		// score line and the VIP badges from the newly stored values.
		getUserScoreRequest();
		
		DownloadUser();
	}

	/**
	 * Builds the side menu first and then looks up every view. It hides the BBS buttons, the
	 * search bar and the blur overlay, sizes the views from the screen metrics and prepares the
	 * film-type animations.
	 */
	private void initUI() {
		// Must run before any listener is set, because the click handlers and dispatchTouchEvent
		// call into resideMenu.
		setUpMenu();

		rl_navibar = (RelativeLayout) findViewById(R.id.rl_navibar);
		rv_menu_square = (LinearLayout) findViewById(R.id.rv_menu_square);
		rv_menu_video = (LinearLayout) findViewById(R.id.rv_menu_video);
		rv_menu_bbs = (LinearLayout) findViewById(R.id.rv_menu_bbs);
		rv_menu_reward = (LinearLayout) findViewById(R.id.rv_menu_reward);
		rv_menu_purse = (LinearLayout) findViewById(R.id.rv_menu_purse);
		rv_menu_set = (LinearLayout) findViewById(R.id.rv_menu_set);
		rv_menu_vip = (LinearLayout) findViewById(R.id.rv_menu_vip);
		iv_menu_square = (ImageView) findViewById(R.id.iv_menu_square);
		iv_menu_video = (ImageView) findViewById(R.id.iv_menu_video);
		iv_menu_reward = (ImageView) findViewById(R.id.iv_menu_reward);
		iv_menu_bbs = (ImageView) findViewById(R.id.iv_menu_bbs);
		iv_menu_purse = (ImageView) findViewById(R.id.iv_menu_purse);
		iv_menu_set = (ImageView) findViewById(R.id.iv_menu_set);
		iv_menu_vip = (ImageView) findViewById(R.id.iv_menu_vip);
		tv_user_name = (TextView) findViewById(R.id.tv_user_name);
		rl_tips = (RelativeLayout) findViewById(R.id.rl_tips);
		rl_community_tip_menu_tips = (RelativeLayout) findViewById(R.id.rl_community_tip_menu_tips);
		rl_community_tip_add_tips = (RelativeLayout) findViewById(R.id.rl_community_tip_add_tips);
		
		rl_alipay_withdrawals = (RelativeLayout) findViewById(R.id.rl_alipay_withdrawals);
		rl_weixin_withdrawals= (RelativeLayout) findViewById(R.id.rl_weixin_withdrawals);
		rl_withdrawals_bind_root= (RelativeLayout) findViewById(R.id.rl_withdrawals_bind_root);
		rl_weixin_bind_withdrawals= (RelativeLayout) findViewById(R.id.rl_weixin_bind_withdrawals);

		tv_user_maked_film_count = (TextView) findViewById(R.id.tv_user_maked_film_count);
		tv_user_reward_count = (TextView) findViewById(R.id.tv_user_reward_count);
		rvLeft = (RelativeLayout) findViewById(R.id.rv_title_left);
		rl_navi_more = (RelativeLayout) findViewById(R.id.rl_navi_more);
		title_bar_left_menu = (RelativeLayout) findViewById(R.id.title_bar_left_menu);
		rv_menu_bbs_title = (RelativeLayout) findViewById(R.id.rv_menu_bbs_title);
		rv_menu_reward_title = (RelativeLayout) findViewById(R.id.rv_menu_reward_title);
		rv_menu_purse_title = (RelativeLayout) findViewById(R.id.rv_menu_purse_title);
		rv_menu_set_title = (RelativeLayout) findViewById(R.id.rv_menu_set_title);
		rv_menu_vip_title = (RelativeLayout) findViewById(R.id.rv_menu_vip_title);
		rl_bbs_notice_layout = (RelativeLayout) findViewById(R.id.rl_bbs_notice_layout);
		rv_reward_rule = (RelativeLayout) findViewById(R.id.rv_reward_rule);
		ll_blur_layout = (RelativeLayout) findViewById(R.id.ll_blur_layout);
		navi_user_icon_area = (RelativeLayout) findViewById(R.id.navi_user_icon_area);
		rl_withdrawals_root = (RelativeLayout) findViewById(R.id.rl_withdrawals_root);
		rl_search_bg = (RelativeLayout) findViewById(R.id.rl_search_bg);
		ll_make_new_film_btn = (LinearLayout) findViewById(R.id.ll_make_new_film_btn);
		ll_make_new_film_btn_dummy = (LinearLayout) findViewById(R.id.ll_make_new_film_btn_dummy);
		tv_navi_user_state = (TextView) findViewById(R.id.tv_navi_user_state);
		tv_menu_purse_state = (TextView) findViewById(R.id.tv_menu_purse_state);
		tv_menu_set_state = (TextView) findViewById(R.id.tv_menu_set_state);
		tv_menu_bbs_notice_state = (TextView) findViewById(R.id.tv_menu_bbs_notice_state);
		tv_start_make = (TextView) findViewById(R.id.tv_start_make);
		tv_navibar_title = (TextView) findViewById(R.id.tv_navibar_title);
		tv_menu_square = (TextView) findViewById(R.id.tv_menu_square);
		tv_menu_video = (TextView) findViewById(R.id.tv_menu_video);

		tv_menu_reward = (TextView) findViewById(R.id.tv_menu_reward);
		tv_menu_bbs = (TextView) findViewById(R.id.tv_menu_bbs);
		tv_menu_purse = (TextView) findViewById(R.id.tv_menu_purse);
		tv_menu_set = (TextView) findViewById(R.id.tv_menu_set);

		tv_menu_vip = (TextView) findViewById(R.id.tv_menu_vip);
		tv_draft_state = (TextView) findViewById(R.id.tv_draft_state);
		tv_bbs_notice_state = (TextView) findViewById(R.id.tv_bbs_notice_state);
		tv_withdrawals_bind_weixin_status= (TextView) findViewById(R.id.tv_withdrawals_bind_weixin_status);
		tv_withdrawals_bind_weixin_nickname= (TextView) findViewById(R.id.tv_withdrawals_bind_weixin_nickname);
		iv_user_icon_dot = (ImageView) findViewById(R.id.iv_user_icon_dot);
		iv_user_avatar = (CircleImageView) findViewById(R.id.iv_user_avatar);
		iv_user_avatar_vip = (ImageView) findViewById(R.id.iv_user_avatar_vip);
		iv_user_icon = (CircleImageView) findViewById(R.id.iv_user_icon);
		iv_film_user_icon_vip = (ImageView) findViewById(R.id.iv_film_user_icon_vip);
		iv_bbs_notice = (ImageView) findViewById(R.id.iv_bbs_notice);
		iv_blur = (ImageView) findViewById(R.id.iv_blur);
		iv_make_new_film_btn_center = (ImageView) findViewById(R.id.iv_make_new_film_btn_center);
		iv_home_draft = (ImageView) findViewById(R.id.iv_home_draft);
		iv_bbs_input = (ImageView) findViewById(R.id.iv_bbs_input);
		iv_bbs_refresh = (ImageView) findViewById(R.id.iv_bbs_refresh);
		iv_home_bbs_search = (ImageView) findViewById(R.id.iv_home_bbs_search);
		iv_withdrawals_to_alipay = (ImageView) findViewById(R.id.iv_withdrawals_to_alipay);
		iv_withdrawals_to_weixin = (ImageView) findViewById(R.id.iv_withdrawals_to_weixin);
		btn_withdrawals_cancel = (Button) findViewById(R.id.btn_withdrawals_cancel);
		btn_withdrawals_bind_cancel = (Button) findViewById(R.id.btn_withdrawals_bind_cancel);
		
		iv_withdrawals_bind_to_weixin = (ImageView) findViewById(R.id.iv_withdrawals_bind_to_weixin);

		pr_film_type_07_flash = (ProgressBar) findViewById(R.id.pr_film_type_07_flash);
		ll_film_type_01 = (LinearLayout) findViewById(R.id.ll_film_type_01);
		ll_film_type_02 = (LinearLayout) findViewById(R.id.ll_film_type_02);
		ll_film_type_03 = (LinearLayout) findViewById(R.id.ll_film_type_03);
		ll_film_type_04 = (LinearLayout) findViewById(R.id.ll_film_type_04);
		ll_film_type_05 = (LinearLayout) findViewById(R.id.ll_film_type_05);
		ll_film_type_06 = (LinearLayout) findViewById(R.id.ll_film_type_06);
		ll_film_type_07 = (LinearLayout) findViewById(R.id.ll_film_type_07);

		iv_film_type_01 = (ImageView) findViewById(R.id.iv_film_type_01);
		iv_film_type_02 = (ImageView) findViewById(R.id.iv_film_type_02);
		iv_film_type_03 = (ImageView) findViewById(R.id.iv_film_type_03);
		iv_film_type_04 = (ImageView) findViewById(R.id.iv_film_type_04);
		iv_film_type_05 = (ImageView) findViewById(R.id.iv_film_type_05);
		iv_film_type_06 = (ImageView) findViewById(R.id.iv_film_type_06);
		iv_film_type_07 = (ImageView) findViewById(R.id.iv_film_type_07);
		root_layout = (LinearLayout) findViewById(R.id.root_layout);
		menu_root_layout = (LinearLayout) findViewById(R.id.menu_root_layout);
		ll_draft_root = (LinearLayout) findViewById(R.id.ll_draft_root);

		et_search = (EditText) findViewById(R.id.et_search);
		tv_search = (TextView) findViewById(R.id.tv_search);
		tv_cancle = (TextView) findViewById(R.id.tv_cancle);
		tv_hint = (TextView) findViewById(R.id.tv_hint);
		// The search field starts without its icon. The focus listener adds the icon only while
		// the field has focus and removes it again when focus leaves.
		et_search.setCompoundDrawables(null, null, null, null);

		// The search bar, the BBS buttons and the blur overlay start hidden. setNaviBar reveals
		// the buttons for the matching tab, and the film-type menu reveals the overlay.
		rl_search_bg.setVisibility(View.GONE);
		iv_bbs_input.setVisibility(View.GONE);
		iv_bbs_refresh.setVisibility(View.GONE);
		iv_home_bbs_search.setVisibility(View.GONE);
		iv_blur.setVisibility(View.GONE);
		ll_blur_layout.setVisibility(View.GONE);

		// The screen shape class picks the row heights. SCREEN_HW_12_15 gets 50 for the film-type
		// icons and 50 for the menu rows. SCREEN_HW_15_18, and any value that matches neither
		// branch, keeps the defaults of 70 and 62.
		String SCREEN_HW_TYPE = AppGlobal.getScreenHWType(dmw, dmh);

		int film_type_menu_height = 70;
		int app_menu_height = 62;

		if (SCREEN_HW_TYPE.equals("SCREEN_HW_12_15")) {
			film_type_menu_height = 50;
			app_menu_height = 50;
		} else if (SCREEN_HW_TYPE.equals("SCREEN_HW_15_18")) {
			film_type_menu_height = 70;
			app_menu_height = 62;
		}

		// Each setLayoutParams call below passes the measured screen size and some fixed design
		// values to a UI helper. The helper turns them into layout params for this screen, so the
		// same numbers scale across devices.
		rl_navibar.setLayoutParams(UI.getLinearLayoutPararmWH(dmw, dmh, 480, 65));
		rl_search_bg.setLayoutParams(UI.getLinearLayoutPararmWH(dmw, dmh, 480, 65));
		menu_root_layout.setLayoutParams(UI.getLinearLayoutPararmWH(dmw, dmh, 300, 800));
		iv_user_avatar.setLayoutParams(UI.getLinearLayoutPararmW2(dmw, dmh, 120));
		iv_user_avatar_vip.setLayoutParams(UI.getLinearLayoutPararmW2(dmw, dmh, 120));
		rl_bbs_notice_layout.setLayoutParams(UI.getLinearLayoutPararmWHL_ByW(dmw, dmh, 70, 65, 70));
		rv_menu_square.setLayoutParams(UI.getLinearLayoutPararmWHT(dmw, dmh, 480, app_menu_height, 0));
		rv_menu_video.setLayoutParams(UI.getLinearLayoutPararmWHT(dmw, dmh, 480, app_menu_height, 0));
		rv_menu_bbs.setLayoutParams(UI.getLinearLayoutPararmWHT(dmw, dmh, 480, app_menu_height, 0));
		rv_menu_reward.setLayoutParams(UI.getLinearLayoutPararmWHT(dmw, dmh, 480, app_menu_height, 0));
		rv_menu_purse.setLayoutParams(UI.getLinearLayoutPararmWHT(dmw, dmh, 480, app_menu_height, 0));
		rv_menu_set.setLayoutParams(UI.getLinearLayoutPararmWHT(dmw, dmh, 480, app_menu_height, 0));
		rv_menu_vip.setLayoutParams(UI.getLinearLayoutPararmWHT(dmw, dmh, 480, app_menu_height, 0));
		iv_menu_square.setLayoutParams(UI.getLinearLayoutPararmW2L(dmw, dmh, 32, 40));
		iv_menu_video.setLayoutParams(UI.getLinearLayoutPararmW2L(dmw, dmh, 32, 40));
		iv_menu_reward.setLayoutParams(UI.getLinearLayoutPararmW2L(dmw, dmh, 32, 40));
		iv_menu_bbs.setLayoutParams(UI.getLinearLayoutPararmW2L(dmw, dmh, 32, 40));
		iv_menu_purse.setLayoutParams(UI.getLinearLayoutPararmW2L(dmw, dmh, 32, 40));
		iv_menu_set.setLayoutParams(UI.getLinearLayoutPararmW2L(dmw, dmh, 32, 40));
		iv_menu_vip.setLayoutParams(UI.getLinearLayoutPararmW2L(dmw, dmh, 32, 40));
		tv_menu_square.setLayoutParams(UI.getLinearLayoutPararmL(dmw, dmh, 30));
		tv_menu_video.setLayoutParams(UI.getLinearLayoutPararmL(dmw, dmh, 30));
		rv_menu_bbs_title.setLayoutParams(UI.getLinearLayoutPararmL(dmw, dmh, 30));
		rv_menu_reward_title.setLayoutParams(UI.getLinearLayoutPararmL(dmw, dmh, 30));
		rv_menu_purse_title.setLayoutParams(UI.getLinearLayoutPararmL(dmw, dmh, 30));
		rv_menu_set_title.setLayoutParams(UI.getLinearLayoutPararmL(dmw, dmh, 30));
		rv_menu_vip_title.setLayoutParams(UI.getLinearLayoutPararmL(dmw, dmh, 30));
		iv_user_icon_dot.setLayoutParams(UI.getLinearLayoutPararmWH_ByW(dmw, dmh, 3, 22));
		iv_user_icon.setLayoutParams(UI.getLinearLayoutPararmW2(dmw, dmh, 40));
		iv_film_user_icon_vip.setLayoutParams(UI.getLinearLayoutPararmW2(dmw, dmh, 54));
		iv_bbs_notice.setLayoutParams(UI.getLinearLayoutPararmW2(dmw, dmh, 34));
		iv_home_draft.setLayoutParams(UI.getLinearLayoutPararmW2R(dmw, dmh, 32, 4));
		iv_home_bbs_search.setLayoutParams(UI.getLinearLayoutPararmW2R(dmw, dmh, 30, 90));
		iv_bbs_input.setLayoutParams(UI.getLinearLayoutPararmW2R(dmw, dmh, 30, 10));
		iv_bbs_refresh.setLayoutParams(UI.getLinearLayoutPararmW2R(dmw, dmh, 30, 10));
		tv_draft_state.setLayoutParams(UI.getLinearLayoutPararmW2RState(dmw, dmh, 15, 2));
		tv_navi_user_state.setLayoutParams(UI.getLinearLayoutPararmW2LT(dmw, dmh, 12, 46, 5));
		ll_make_new_film_btn.setLayoutParams(UI.getLinearLayoutPararmW2B(false, dmw, dmh, 100, 0));
		ll_make_new_film_btn_dummy.setLayoutParams(UI.getLinearLayoutPararmW2B(false, dmw, dmh, 100, 0));
		iv_make_new_film_btn_center.setLayoutParams(UI.getLinearLayoutPararmW2B(false, dmw, dmh, 30, 0));
		
		rl_alipay_withdrawals.setLayoutParams(UI.getLinearLayoutPararmWH(dmw, dmh, 480, 65));
		rl_weixin_withdrawals.setLayoutParams(UI.getLinearLayoutPararmWH(dmw, dmh, 480, 65));
		btn_withdrawals_cancel.setLayoutParams(UI.getLinearLayoutPararmWH(dmw, dmh, 480, 65));
		iv_withdrawals_to_alipay.setLayoutParams(UI.getLinearLayoutPararmW2(dmw, dmh, 40));
		iv_withdrawals_to_weixin.setLayoutParams(UI.getLinearLayoutPararmW2(dmw, dmh, 40));
		
		iv_withdrawals_bind_to_weixin.setLayoutParams(UI.getLinearLayoutPararmW2(dmw, dmh, 40));
		rl_weixin_bind_withdrawals.setLayoutParams(UI.getLinearLayoutPararmWH(dmw, dmh, 480, 65));
		btn_withdrawals_bind_cancel.setLayoutParams(UI.getLinearLayoutPararmWH(dmw, dmh, 480, 65));

		iv_film_type_01.setLayoutParams(UI.getLinearLayoutPararmW2(dmw, dmh, film_type_menu_height));
		iv_film_type_02.setLayoutParams(UI.getLinearLayoutPararmW2(dmw, dmh, film_type_menu_height));
		iv_film_type_03.setLayoutParams(UI.getLinearLayoutPararmW2(dmw, dmh, film_type_menu_height));
		iv_film_type_04.setLayoutParams(UI.getLinearLayoutPararmW2(dmw, dmh, film_type_menu_height));
		iv_film_type_05.setLayoutParams(UI.getLinearLayoutPararmW2(dmw, dmh, film_type_menu_height));
		iv_film_type_06.setLayoutParams(UI.getLinearLayoutPararmW2(dmw, dmh, film_type_menu_height));
		iv_film_type_07.setLayoutParams(UI.getLinearLayoutPararmW2(dmw, dmh, film_type_menu_height));
		pr_film_type_07_flash.setLayoutParams(UI.getLinearLayoutPararmW2(dmw, dmh, film_type_menu_height));

		tv_start_make.setLayoutParams(UI.getLinearLayoutPararmT(true, dmw, dmh, 20));

		// The film-type items sit in three rows, and each row's offset grows with
		// film_type_menu_height. With 70 the three rows get 120, 280 and 440. With 50 they get
		// 100, 240 and 380.
		ll_film_type_01.setLayoutParams(UI.getRelativeLayoutLayoutPararmFT(true, dmw, dmh, film_type_menu_height * 1 + 50));
		ll_film_type_02.setLayoutParams(UI.getRelativeLayoutLayoutPararmFT(true, dmw, dmh, film_type_menu_height * 1 + 50));
		ll_film_type_03.setLayoutParams(UI.getRelativeLayoutLayoutPararmFT(true, dmw, dmh, film_type_menu_height * 1 + 50));
		ll_film_type_04.setLayoutParams(UI.getRelativeLayoutLayoutPararmFT(true, dmw, dmh, film_type_menu_height * 2 + 140));
		ll_film_type_05.setLayoutParams(UI.getRelativeLayoutLayoutPararmFT(true, dmw, dmh, film_type_menu_height * 2 + 140));
		ll_film_type_06.setLayoutParams(UI.getRelativeLayoutLayoutPararmFT(true, dmw, dmh, film_type_menu_height * 2 + 140));
		ll_film_type_07.setLayoutParams(UI.getRelativeLayoutLayoutPararmFT(true, dmw, dmh, film_type_menu_height * 3 + 230));

		// Creates the rotation and slide animations. The open and close methods read these fields,
		// so this call has to happen before initListener wires up the button that triggers them.
		AnimationView();
		
		title_bar_left_menu = (RelativeLayout)findViewById(R.id.title_bar_left_menu);
	}

	/**
	 * Attaches all the click, focus, text and editor listeners. Each handler keeps no state of its
	 * own: it acts on fields of this activity, on static AppConstant values or on
	 * SharedPreferences.
	 */
	private void initListener() {
		ll_make_new_film_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 统计 拍摄V
				MobclickAgent.onEvent(mContext, "startMake");
				// 判断空间剩余情况
				if (BitmaptoCard.freeSpaceOnSd() < 20) {
					DialogUtils.showDialog(mContext, getString(R.string.spaceIsLow_content));
				} else {
					// One button both opens and closes the menu. A tap during the closing
					// animation still sees the flag as true, so it calls closeMakeFilmTypeMenu
					// again, which replays the slide-down.
					if (isShowMakeFilmTypeMenu) {
						closeMakeFilmTypeMenu();
					} else {
						openMakeFilmTypeMenu();
					}
				}
			}
		});

		iv_bbs_notice.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				EventBus.getDefault().post(new OpenBBSNoticeEvent());
			}
		});
		ll_draft_root.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AppGlobal.appActionLog(mContext.getString(R.string.eventName_03), mContext.getString(R.string.eventDesc_11), "", "");
				Intent intent = new Intent(HomeActivity.this, FilmDraftActivity.class);
				// REORDER_TO_FRONT brings an existing draft screen forward instead of stacking a
				// second copy on top of it.
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
			}
		});
		iv_home_bbs_search.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				openBBSSearchMask();
			}
		});
		rl_navi_more.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The purse tab's overflow button opens the bind and unbind sheet. Tapping the
				// sheet's background or its cancel button hides it again.
				rl_withdrawals_bind_root.setVisibility(View.VISIBLE);
			}
		});
		// Tapping the dimmed background outside the withdrawal type choices dismisses the sheet.
		rl_withdrawals_root.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				rl_withdrawals_root.setVisibility(View.GONE);
			}
		});
		rl_alipay_withdrawals.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Type 1 opens the withdrawal page with the user id and app info only, without any
				// WEIXIN data.
				openWebViewForWithdrawalsAction(1);
				rl_withdrawals_root.setVisibility(View.GONE);
			}
		});
		
		rl_weixin_withdrawals.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				rl_withdrawals_root.setVisibility(View.GONE);
				
				// Withdrawing to WEIXIN needs both a stored nickname and a stored openid. If
				// either is missing, this tap only starts the authorize flow, and a later tap
				// opens the withdrawal page once both values are saved.
				String weixinNickName = SharedPreferencesUtil.getInstance(HomeActivity.this).getWithdrawalsWeiXinNickName();
				String weixinOpenid = SharedPreferencesUtil.getInstance(HomeActivity.this).getWithdrawalsWeiXinOpenid();
				if(TextUtils.isEmpty(weixinNickName) || TextUtils.isEmpty(weixinOpenid)){
					
					boolean isInstallWeixin = UMShareAPI.get(HomeActivity.this).isInstall(HomeActivity.this, SHARE_MEDIA.WEIXIN);
					if(!isInstallWeixin){
						showMessageDialog(getString(R.string.pay_service_weixin_app_not_install));
					}else{
						loadingDialog.show();
						// The authorize result arrives in umAuthListener. That listener fetches
						// the profile through umDataListener, which stores the nickname and
						// openid.
						mShareAPI.doOauthVerify(HomeActivity.this, SHARE_MEDIA.WEIXIN, umAuthListener);
					}
					
				}else{
					openWebViewForWithdrawalsAction(2);
				}
			}
		});
		
		btn_withdrawals_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				rl_withdrawals_root.setVisibility(View.GONE);
			}
		});
		
		rl_weixin_bind_withdrawals.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				rl_withdrawals_bind_root.setVisibility(View.GONE);
				
				// This row toggles the binding. With both values stored it deletes the
				// authorization, and a successful delete posts
				// UpdateWithdrawalsBindWeixinStatusEvent, whose handler clears them. Otherwise it
				// starts the same authorize flow as the withdrawal row.
				String weixinNickName = SharedPreferencesUtil.getInstance(HomeActivity.this).getWithdrawalsWeiXinNickName();
				String weixinOpenid = SharedPreferencesUtil.getInstance(HomeActivity.this).getWithdrawalsWeiXinOpenid();
				if(!TextUtils.isEmpty(weixinNickName) && !TextUtils.isEmpty(weixinOpenid)){
					loadingDialog.show();
					mShareAPI.deleteOauth(HomeActivity.this, SHARE_MEDIA.WEIXIN, umDelAuthListener);
				}else{
					boolean isInstallWeixin = UMShareAPI.get(HomeActivity.this).isInstall(HomeActivity.this, SHARE_MEDIA.WEIXIN);
					if(!isInstallWeixin){
						showMessageDialog(getString(R.string.pay_service_weixin_app_not_install));
					}else{
						loadingDialog.show();
						mShareAPI.doOauthVerify(HomeActivity.this, SHARE_MEDIA.WEIXIN, umAuthListener);
					}
				}
			}
		});
		
		rl_withdrawals_bind_root.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				rl_withdrawals_bind_root.setVisibility(View.GONE);
			}
		});
		btn_withdrawals_bind_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				rl_withdrawals_bind_root.setVisibility(View.GONE);
			}
		});

		iv_bbs_input.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Writing a post needs a login. Without one, only the login screen opens and no
				// event is posted.
				if (AppLication.app.isLogin()) {
					EventBus.getDefault().post(new OpenBBSWritePageEvent());
				} else {
					Intent loginItent = new Intent(mContext, LoginActivity.class);
					startActivity(loginItent);
				}
			}
		});

		iv_bbs_refresh.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				EventBus.getDefault().post(new RefreshBBSEvent());
			}
		});

		iv_user_avatar.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (AppLication.app.isLogin()) {
					Intent loginItent = new Intent(mContext, SettingMyAccountActivity.class);
					startActivity(loginItent);
				} else {
					Intent loginItent = new Intent(mContext, LoginActivity.class);
					startActivity(loginItent);
				}
			}
		});

		rv_reward_rule.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {

				// The reward rules page opens in the pay-service web view with canGoBack set to
				// false. A logged-out user gets the login screen instead.
				if (AppLication.app.isLogin()) {
					Intent intent = new Intent(mContext, FilmPayServiceWebViewActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("title", mContext.getString(R.string.reward_rule));
					bundle.putString("url", "http://api.app.example/bjxMng/index.php?m=Home&c=scorerule");
					intent.putExtra("canGoBack", false);
					intent.putExtras(bundle);
					startActivity(intent);
				} else {
					Intent loginItent = new Intent(mContext, LoginActivity.class);
					startActivity(loginItent);
				}
			}
		});

		ll_film_type_01.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each film-type item starts the sync service and stores its type in the static
				// AppConstant.MAKE_FILM_TYPE. It then goes through gotoMakeFilm, which applies the
				// logged-out film limit, and finally logs the action.
				AppConstant.startSyncService(mContext);
				AppConstant.MAKE_FILM_TYPE = "FILM_TYPE_ADS";
				gotoMakeFilm();
				AppGlobal.appActionLog(mContext.getString(R.string.eventName_05), mContext.getString(R.string.eventDesc_18), "",
						getString(R.string.film_type_ads));
			}
		});
		ll_film_type_02.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 统计 相册V
				MobclickAgent.onEvent(mContext, "album_start");
				AppConstant.startSyncService(mContext);
				AppConstant.MAKE_FILM_TYPE = "FILM_TYPE_VIDEO_PHOTOS";
				gotoMakeFilm();
				AppGlobal.appActionLog(mContext.getString(R.string.eventName_05), mContext.getString(R.string.eventDesc_18), "",
						getString(R.string.film_type_video_album));
			}
		});
		ll_film_type_03.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 统计 电影V
				MobclickAgent.onEvent(mContext, "movie_start");
				AppConstant.startSyncService(mContext);
				AppConstant.MAKE_FILM_TYPE = "FILM_TYPE_START_MOVIE";
				gotoMakeFilm();
				AppGlobal.appActionLog(mContext.getString(R.string.eventName_05), mContext.getString(R.string.eventDesc_18), "",
						getString(R.string.film_type_opening));
			}
		});
		ll_film_type_04.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AppConstant.startSyncService(mContext);
				AppConstant.MAKE_FILM_TYPE = "FILM_TYPE_MOVIE";
				gotoMakeFilm();
				AppGlobal.appActionLog(mContext.getString(R.string.eventName_05), mContext.getString(R.string.eventDesc_18), "",
						getString(R.string.film_type_film));
			}
		});
		ll_film_type_05.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AppConstant.startSyncService(mContext);
				AppConstant.MAKE_FILM_TYPE = "FILM_TYPE_MEDIA";
				gotoMakeFilm();
				AppGlobal.appActionLog(mContext.getString(R.string.eventName_05), mContext.getString(R.string.eventDesc_18), "",
						getString(R.string.film_type_media));
			}
		});
		ll_film_type_06.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 用户自定义模板（点击，直接跳转到WebViewActivity）

				AppGlobal.appActionLog(mContext.getString(R.string.eventName_05), mContext.getString(R.string.eventDesc_18), "",
						getString(R.string.film_type_custom_template));

				// Item 06 is the only type that bypasses gotoMakeFilm and its login limit. It
				// opens a web page in WebViewL1Activity and leaves MAKE_FILM_TYPE unchanged.
				Intent intent = new Intent(mContext, WebViewL1Activity.class);
				Bundle bundle = new Bundle();
				bundle.putString("title", mContext.getString(R.string.tv_custom_template));
				bundle.putString("url", "http://api.app.example/yunying/app/app_custom_template/");
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		ll_film_type_07.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				AppConstant.startSyncService(mContext);
				AppConstant.MAKE_FILM_TYPE = "FILM_TYPE_MICRO_VIDEO";
				gotoMakeFilm();
				AppGlobal.appActionLog(mContext.getString(R.string.eventName_05), mContext.getString(R.string.eventDesc_18), "",
						getString(R.string.film_type_micro_video));
			}
		});

		// A clickable overlay with an empty handler. It swallows taps so that nothing underneath
		// the open film-type menu reacts to them.
		ll_blur_layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 透明图层 no事件
			}
		});

		rv_menu_square.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each menu row switches the fragment slot, which does nothing when that tab is
				// already current. It also shows or hides the make-film button for the tab and
				// closes the side menu.
				changeFragment(mSquareListFragment, "MENU_TAB_SQUARE");
				ll_make_new_film_btn.setVisibility(View.VISIBLE);
				resideMenu.closeMenu();
			}
		});
		rv_menu_video.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Opening the movies tab also refreshes the play counts and the film list. This
				// call passes false to DownloadFilm.start, while DownloadFilmEvent passes true. In
				// both cases a true result from the task posts RefreshFilmEvent.
				changeFragment(filmFragment == null ? filmFragment = new FilmFragment() : filmFragment, "MENU_TAB_MOVIES");
				ll_make_new_film_btn.setVisibility(View.VISIBLE);
				resideMenu.closeMenu();
				
				DownloadFilmPlayCount();
				
				DownloadFilm(false);
			}
		});
		rv_menu_reward.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Reward, purse and VIP need a login. When the user is logged out, the side menu
				// stays open, the fragment stays unchanged and only the login screen starts.
				if (AppLication.app.isLogin()) {
					changeFragment(rewardFragment == null ? rewardFragment = new RewardFragment() : rewardFragment, "MENU_TAB_REWARD");
					ll_make_new_film_btn.setVisibility(View.GONE);
					resideMenu.closeMenu();
					// Opening the reward tab counts as reading its notices: the stored count is
					// set to 0 and the badges are recomputed through RefreshMenuNoteStatusEvent.
					SharedPreferencesUtil.getInstance(mContext).putRewardNoticeCount(0);
					EventBus.getDefault().post(new RefreshMenuNoteStatusEvent());
				} else {
					Intent loginItent = new Intent(mContext, LoginActivity.class);
					startActivity(loginItent);
				}
			}
		});

		rv_menu_bbs.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				changeFragment(bbsFragment == null ? bbsFragment = new BbsFragment() : bbsFragment, "MENU_TAB_BBS");
				ll_make_new_film_btn.setVisibility(View.GONE);
				resideMenu.closeMenu();
				// Entering BBS marks its notices as read. The stored count drops to 0, so the
				// RefreshMenuNoteStatusEvent handler hides the BBS badge, and it also hides the
				// top-bar dot unless a new note is pending.
				SharedPreferencesUtil.getInstance(mContext).putBBSNoticeCount(0);
				EventBus.getDefault().post(new RefreshMenuNoteStatusEvent());
			}
		});

		rv_menu_purse.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (AppLication.app.isLogin()) {
					changeFragment(purseFragment == null ? purseFragment = new PurseFragment() : purseFragment, "MENU_TAB_PURSE");
					ll_make_new_film_btn.setVisibility(View.GONE);
					resideMenu.closeMenu();
				} else {
					Intent loginItent = new Intent(mContext, LoginActivity.class);
					startActivity(loginItent);
				}
			}
		});
		rv_menu_set.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				changeFragment(settingFragment == null ? settingFragment = new SettingFragment() : settingFragment, "MENU_TAB_SETTING");
				ll_make_new_film_btn.setVisibility(View.GONE);
				resideMenu.closeMenu();
			}
		});
		rv_menu_vip.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (AppLication.app.isLogin()) {
					changeFragment(vipFragment == null ? vipFragment = new VipFragment() : vipFragment, "MENU_TAB_VIP");
					ll_make_new_film_btn.setVisibility(View.GONE);
					resideMenu.closeMenu();
				} else {
					Intent loginItent = new Intent(mContext, LoginActivity.class);
					startActivity(loginItent);
				}
			}
		});

		title_bar_left_menu.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				// Both the left title area and the small avatar open the side menu. Both also hide
				// the keyboard for the search field, so it does not stay over the menu.
				resideMenu.openMenu(ResideMenu.DIRECTION_LEFT);
				ADSoftInputUtils.hideForEditText(mContext, et_search);
			}
		});

		iv_user_icon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				resideMenu.openMenu(ResideMenu.DIRECTION_LEFT);
				ADSoftInputUtils.hideForEditText(mContext, et_search);
			}
		});

		// Focus switches the search field between two looks. While idle it shows the hint text, no
		// icon and no search button. While editing it shows the keyboard, the icon, the hint and
		// the search button.
		et_search.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {

					ADSoftInputUtils.show(mContext);
					tv_hint.setVisibility(View.GONE);
					tv_search.setVisibility(View.VISIBLE);
					Drawable drawable = getResources().getDrawable(R.drawable.search_search_icon);
					drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
					et_search.setCompoundDrawables(drawable, null, null, null);
					et_search.setHint(R.string.search_bbs_keyword);
				} else {
					ADSoftInputUtils.hideForEditText(mContext, et_search);
					tv_hint.setVisibility(View.VISIBLE);
					tv_search.setVisibility(View.GONE);
					et_search.setCompoundDrawables(null, null, null, null);
					et_search.setHint("");
				}
			}
		});

		et_search.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// tv_search doubles as the action button. Its label reads search while there is
				// text and cancel when the field is empty. Both its own click handler and
				// searchBBS decide what to do by comparing that label.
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
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the keyboard's search action is handled. A query of only spaces trims to
				// length 0 and shows the empty-content dialog. Returning true stops the action
				// from being processed further. This path never sets isSearchCancelBtnClicked.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					if (et_search.getText().toString().trim().length() > 0) {
						searchBBS();
					} else {
						DialogUtils.showDialog(mContext, getString(R.string.search_content_null));
					}
					return true;
				}
				return false;
			}
		});

		tv_search.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// isSearchCancelBtnClicked is set only in this handler, and nothing in this class
				// resets it. So after one search through this button, every later cancel tap posts
				// OpenBBSReloadEvent before closing the bar.
				if (tv_search.getText().toString().equals(mContext.getString(R.string.cancel))) {
					if (isSearchCancelBtnClicked) {// 如果执行过一次搜索，点取消按钮会重新加载搜索前的工贴帖子，而不是取消并返回步行街
						EventBus.getDefault().post(new OpenBBSReloadEvent());
						closeBBSSearchMask();
					} else {
						closeBBSSearchMask();
					}
				} else {
					isSearchCancelBtnClicked = true;
					searchBBS();
				}
			}
		});
		tv_cancle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing the text triggers afterTextChanged. That flips the button label back to
				// cancel and hides this clear button.
				et_search.setText("");
			}
		});

		rl_tips.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the tip stores false, so showDraftTips never shows it again.
				SharedPreferencesUtil.getInstance(HomeActivity.this).putShowHomeTips(false);
				rl_tips.setVisibility(View.GONE);
			}
		});

		rl_community_tip_menu_tips.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping either community tip dismisses both of them: both preference flags are
				// cleared together and both views are hidden.
				SharedPreferencesUtil.getInstance(HomeActivity.this).putShowCommunityMenuTips(false);
				SharedPreferencesUtil.getInstance(HomeActivity.this).putShowCommunityAddTips(false);
				rl_community_tip_menu_tips.setVisibility(View.GONE);
				rl_community_tip_add_tips.setVisibility(View.GONE);
			}
		});

		rl_community_tip_add_tips.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SharedPreferencesUtil.getInstance(HomeActivity.this).putShowCommunityMenuTips(false);
				SharedPreferencesUtil.getInstance(HomeActivity.this).putShowCommunityAddTips(false);
				rl_community_tip_menu_tips.setVisibility(View.GONE);
				rl_community_tip_add_tips.setVisibility(View.GONE);
			}
		});

		tv_navibar_title.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// On the movies and square tabs, tapping the title scrolls the current list to the
				// top. On other tabs the tap does nothing.
				if (AppConstant.CURRENT_MENU_TAB.equals("MENU_TAB_MOVIES")) {
					EventBus.getDefault().post(new GoToMyMoviesListTopEvent());
				} else if (AppConstant.CURRENT_MENU_TAB.equals("MENU_TAB_SQUARE")) {
					EventBus.getDefault().post(new GoToSquareListTopEvent());
				}
			}
		});

		tv_navibar_title.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				ToastAlone.showToast(HomeActivity.this, getString(R.string.thanks_for_use_bjx), Toast.LENGTH_LONG);
				// Returns false, so the long press is not consumed and the tap handler can still
				// run when the finger lifts.
				return false;
			}
		});
	}
	
	/**
	 * Shows a prompt dialog with the given message. The only listener just dismisses the dialog,
	 * whichever button fires it.
	 */
	private void showMessageDialog(String msg) {
		DialogUtils.showDialog(this, getString(R.string.prompt), msg, getString(R.string.i_know), getString(R.string.cancel),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}, false);
	}

	/**
	 * Updates the badge on the draft button, and only on the movies tab. Invalid films take
	 * priority and show a red "!". Otherwise the badge shows the number of unfinished films: 0
	 * invalid and 3 unfinished gives "3". No unfinished films, or any other tab, leaves it hidden.
	 */
	private void updateDraftCount() {
		tv_draft_state.setVisibility(View.GONE);
		if (AppConstant.CURRENT_MENU_TAB.equals("MENU_TAB_MOVIES")) {
			if (DBUtil.getFilmInvalidCountByUserId(this, AppConstant.currentUserId) > 0) {
				tv_draft_state.setBackgroundResource(R.drawable.home_notice2_red_icon);
				tv_draft_state.setText("!");
				tv_draft_state.setVisibility(View.VISIBLE);
			} else {
				tv_draft_state.setBackgroundResource(R.drawable.home_notice2_icon);
				ArrayList<FilmBean> list = DBUtil.getFilmNoFinishByUserId(this, AppConstant.currentUserId);
				if (list != null && list.size() > 0) {
					tv_draft_state.setText(new StringBuilder().append(list.size()).toString());
					tv_draft_state.setVisibility(View.VISIBLE);
				} else {
					tv_draft_state.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * Handles back in several layers: an open side menu first, then the square tab (film-type
	 * menu, then the launcher), then the BBS tab (clear text, then close search), then any other
	 * tab (open the side menu). super.onKeyDown is not called, so the default back handling that
	 * would finish this activity does not run from here.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeat count of 0 ignores the auto-repeat events sent while the key is held down.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (resideMenu.isOpened()) {// 菜单栏已经打开
				if (AppConstant.CURRENT_MENU_TAB.equals("MENU_TAB_SQUARE")) {
					resideMenu.closeMenu();
				} else {
					// Back with the menu open on another tab returns to the square tab rather than
					// only closing the menu.
					changeFragment(mSquareListFragment, "MENU_TAB_SQUARE");
					ll_make_new_film_btn.setVisibility(View.VISIBLE);
					resideMenu.closeMenu();
				}
			} else { // 菜单栏已经关闭，没有打开
				if (AppConstant.CURRENT_MENU_TAB.equals("MENU_TAB_SQUARE")) {
					// 如果在显示工具栏
					if (isShowMakeFilmTypeMenu) {
						closeMakeFilmTypeMenu();
					} else {
						// Sends the user to the launcher's home screen. This activity stays alive
						// in the back stack instead of finishing.
						Intent intent = new Intent(Intent.ACTION_MAIN);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.addCategory(Intent.CATEGORY_HOME);
						startActivity(intent);
					}
				} else if (AppConstant.CURRENT_MENU_TAB.equals("MENU_TAB_BBS")) {
					// The first back press clears the query and resets the button to cancel. A
					// second press, with the label now reading cancel, closes the search bar.
					if (et_search.getText().toString().length() > 0) {
						et_search.setText("");
						tv_search.setText(R.string.cancel);
						tv_cancle.setVisibility(View.GONE);
					} else {
						if (tv_search.getText().toString().equals(mContext.getString(R.string.cancel))) {
							closeBBSSearchMask();
						}
					}
				} else {
					showMainMenu();
				}
			}

		}
		return false;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Runs for every back press before onKeyDown, so the menu tip is marked as seen even when
		// onKeyDown does nothing else.
		if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			hideTips();
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * Only stores false for the menu tips flag. No view is hidden here.
	 */
	public void hideTips() {
		SharedPreferencesUtil.getInstance(this).putShowMenuTips(false);
	}

	// 执行搜索BBS
	private void searchBBS() {
		// Hides the keyboard first, whichever way the search ends.
		ADSoftInputUtils.hideForEditText(this.mContext, et_search);
		// Compares the label, not the text. From the keyboard action with text present the label
		// reads search, so the query goes out. With the cancel label it only drops focus, and the
		// focus listener then restores the idle look.
		if (getString(R.string.cancel).equals(tv_search.getText())) {// Cancle按钮只负责收起输入框
			et_search.clearFocus();
		} else {// Search按钮负责搜索帖子
			if (et_search.getText().toString().trim().length() > 0) {
				if (!NetUtils.isNetworkConnected(mContext)) {
					DialogUtils.showDialog(mContext, getString(R.string.network_unavailable));
				} else {// 发起请求，搜索帖子
					// The search does not run here. It is posted as a SearchBBSEvent carrying the
					// trimmed text, for whichever subscriber handles it.
					SearchBBSEvent event = new SearchBBSEvent();
					event.searchKey = et_search.getText().toString().trim();
					EventBus.getDefault().post(event);
				}
			} else {
				DialogUtils.showDialog(mContext, getString(R.string.search_content_null));
			}
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		
		// Returning from a stopped state refreshes the films. This activity handles
		// DownloadFilmEvent itself by calling DownloadFilm(true).
		EventBus.getDefault().post(new DownloadFilmEvent());
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);

		// Recomputes the badges from the stored counts on every resume, because the counts may
		// have changed while the activity was in the background.
		EventBus.getDefault().post(new RefreshMenuNoteStatusEvent());

		// The flag is true only after an onStop, and only until a parsed version reply clears it.
		// A failed check is therefore retried on the next resume.
		if (isNeedcheckAppVersion) {
			checkAppVersionRequest(paramsOfCheckAppVersion());
		}
		updateLoginUserIncon();

		if (isNeedCheckSyncService) {
			// If a sync is already running, needRestartSync is set instead of starting a second
			// one.
			if (!AppConstant.isServiceSyncing) {
				startService(AppConstant.getSyncServiceIntent(this));
			} else {
				AppConstant.needRestartSync = true;
			}
		}
		// Restyles the bar for the current tab, then recounts drafts. On the movies tab the
		// recount replaces the VISIBLE state that setNaviBar sets unconditionally.
		setNaviBar();

		updateDraftCount();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Any later return to the foreground re-runs the version check and the sync start in
		// onResume.
		isNeedcheckAppVersion = true;
		isNeedCheckSyncService = true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering only here means events are still delivered to this activity while it is
		// merely stopped.
		EventBus.getDefault().unregister(this);

		// Recycles the default avatar bitmap, unless it has already been recycled.
		if (userIconBmp != null && !userIconBmp.isRecycled()) {
			userIconBmp.recycle();
		}
		AppLication.removeActivity(this);
	}

	/**
	 * Creates the side menu and attaches it to this activity. It opens only from the left, scales
	 * the content to 0.8 while open, and menuListener reloads user data every time it opens.
	 */
	private void setUpMenu() {
		resideMenu = new ResideMenu(this, this);
		resideMenu.setUse3D(false);
		resideMenu.attachToActivity(this);
		resideMenu.setMenuListener(menuListener);
		resideMenu.setSwipeDirectionDisable(ResideMenu.DIRECTION_RIGHT);
		resideMenu.setScaleValue(0.8f);
	}

	/**
	 * Restyles the top bar and the side menu for AppConstant.CURRENT_MENU_TAB. Each tab's branch
	 * sets the title and shows only that tab's buttons. It highlights the selected row with the
	 * bg_14171f background, the _touch icon and white text, and gives the other rows transparent,
	 * _normal and bg_657083. An empty or unknown tab name changes nothing.
	 */
	private void setNaviBar() {
		if (AppConstant.CURRENT_MENU_TAB.equals("MENU_TAB_SQUARE")) {
			showCommunityMenuTips();
			showCommunityAddTips();
			// Switching to the square tab always closes the BBS search bar.
			closeBBSSearchMask();
			tv_navibar_title.setText(mContext.getString(R.string.menu_square));
			ll_draft_root.setVisibility(View.GONE);
			tv_draft_state.setVisibility(View.GONE);
			iv_bbs_input.setVisibility(View.GONE);
			iv_bbs_refresh.setVisibility(View.GONE);
			iv_home_bbs_search.setVisibility(View.GONE);
			iv_bbs_notice.setVisibility(View.GONE);
			navi_user_icon_area.setVisibility(View.VISIBLE);
			rvLeft.setVisibility(View.GONE);
			rv_reward_rule.setVisibility(View.GONE);
			rl_navi_more.setVisibility(View.GONE);
			rl_withdrawals_root.setVisibility(View.GONE);
			rl_withdrawals_bind_root.setVisibility(View.GONE);

			rv_menu_square.setBackgroundColor(getResources().getColor(R.color.bg_14171f));
			rv_menu_video.setBackgroundColor(getResources().getColor(R.color.transparent));
			rv_menu_reward.setBackgroundColor(getResources().getColor(R.color.transparent));
			rv_menu_bbs.setBackgroundColor(getResources().getColor(R.color.transparent));
			rv_menu_purse.setBackgroundColor(getResources().getColor(R.color.transparent));
			rv_menu_set.setBackgroundColor(getResources().getColor(R.color.transparent));
			rv_menu_vip.setBackgroundColor(getResources().getColor(R.color.transparent));

			iv_menu_square.setImageResource(R.drawable.menu_community_touch);
			iv_menu_video.setImageResource(R.drawable.menu_video_normal);
			iv_menu_reward.setImageResource(R.drawable.menu_reward_normal);
			iv_menu_bbs.setImageResource(R.drawable.menu_bbs_normal);
			iv_menu_purse.setImageResource(R.drawable.menu_purse_normal);
			iv_menu_set.setImageResource(R.drawable.menu_set_normal);
			iv_menu_vip.setImageResource(R.drawable.menu_vip_normal);

			tv_menu_square.setTextColor(getResources().getColor(R.color.white));
			tv_menu_video.setTextColor(getResources().getColor(R.color.bg_657083));
			tv_menu_bbs.setTextColor(getResources().getColor(R.color.bg_657083));
			tv_menu_reward.setTextColor(getResources().getColor(R.color.bg_657083));
			tv_menu_purse.setTextColor(getResources().getColor(R.color.bg_657083));
			tv_menu_set.setTextColor(getResources().getColor(R.color.bg_657083));
			tv_menu_vip.setTextColor(getResources().getColor(R.color.bg_657083));

			// Hides the draft badge again, since updateDraftCount shows it only on the movies tab.
			updateDraftCount();
		} else if (AppConstant.CURRENT_MENU_TAB.equals("MENU_TAB_MOVIES")) {
			closeBBSSearchMask();
			tv_navibar_title.setText(mContext.getString(R.string.menu_video));
			ll_draft_root.setVisibility(View.VISIBLE);
			// Set visible here and then corrected by updateDraftCount below, which hides it when
			// there is nothing to count.
			tv_draft_state.setVisibility(View.VISIBLE);
			iv_bbs_input.setVisibility(View.GONE);
			iv_bbs_refresh.setVisibility(View.GONE);
			iv_home_bbs_search.setVisibility(View.GONE);
			iv_bbs_notice.setVisibility(View.GONE);
			navi_user_icon_area.setVisibility(View.VISIBLE);
			rvLeft.setVisibility(View.GONE);
			rv_reward_rule.setVisibility(View.GONE);
			rl_navi_more.setVisibility(View.GONE);
			rl_withdrawals_root.setVisibility(View.GONE);
			rl_withdrawals_bind_root.setVisibility(View.GONE);
			
			rv_menu_square.setBackgroundColor(getResources().getColor(R.color.transparent));
			rv_menu_video.setBackgroundColor(getResources().getColor(R.color.bg_14171f));
			rv_menu_reward.setBackgroundColor(getResources().getColor(R.color.transparent));
			rv_menu_bbs.setBackgroundColor(getResources().getColor(R.color.transparent));
			rv_menu_purse.setBackgroundColor(getResources().getColor(R.color.transparent));
			rv_menu_set.setBackgroundColor(getResources().getColor(R.color.transparent));
			rv_menu_vip.setBackgroundColor(getResources().getColor(R.color.transparent));
			
			iv_menu_square.setImageResource(R.drawable.menu_community_normal);
			iv_menu_video.setImageResource(R.drawable.menu_video_touch);
			iv_menu_reward.setImageResource(R.drawable.menu_reward_normal);
			iv_menu_bbs.setImageResource(R.drawable.menu_bbs_normal);
			iv_menu_purse.setImageResource(R.drawable.menu_purse_normal);
			iv_menu_set.setImageResource(R.drawable.menu_set_normal);
			iv_menu_vip.setImageResource(R.drawable.menu_vip_normal);
			
			tv_menu_square.setTextColor(getResources().getColor(R.color.bg_657083));
			tv_menu_video.setTextColor(getResources().getColor(R.color.white));
			tv_menu_bbs.setTextColor(getResources().getColor(R.color.bg_657083));
			tv_menu_reward.setTextColor(getResources().getColor(R.color.bg_657083));
			tv_menu_purse.setTextColor(getResources().getColor(R.color.bg_657083));
			tv_menu_set.setTextColor(getResources().getColor(R.color.bg_657083));
			tv_menu_vip.setTextColor(getResources().getColor(R.color.bg_657083));
			
			showDraftTips();
			updateDraftCount();
		} else if (AppConstant.CURRENT_MENU_TAB.equals("MENU_TAB_REWARD")) {
			// The reward and BBS branches leave the search bar and navi_user_icon_area exactly as
			// they were.
			tv_navibar_title.setText(mContext.getString(R.string.menu_reward));
			ll_draft_root.setVisibility(View.GONE);
			tv_draft_state.setVisibility(View.GONE);
			iv_bbs_input.setVisibility(View.GONE);
			iv_home_bbs_search.setVisibility(View.GONE);
			iv_bbs_refresh.setVisibility(View.GONE);
			iv_bbs_notice.setVisibility(View.GONE);
			rvLeft.setVisibility(View.GONE);
			rv_reward_rule.setVisibility(View.VISIBLE);
			rl_navi_more.setVisibility(View.GONE);
			rl_withdrawals_root.setVisibility(View.GONE);
			rl_withdrawals_bind_root.setVisibility(View.GONE);
			
			rv_menu_square.setBackgroundColor(getResources().getColor(R.color.transparent));
			rv_menu_video.setBackgroundColor(getResources().getColor(R.color.transparent));
			rv_menu_reward.setBackgroundColor(getResources().getColor(R.color.bg_14171f));
			rv_menu_bbs.setBackgroundColor(getResources().getColor(R.color.transparent));
			rv_menu_purse.setBackgroundColor(getResources().getColor(R.color.transparent));
			rv_menu_set.setBackgroundColor(getResources().getColor(R.color.transparent));
			rv_menu_vip.setBackgroundColor(getResources().getColor(R.color.transparent));
			
			iv_menu_square.setImageResource(R.drawable.menu_community_normal);
			iv_menu_video.setImageResource(R.drawable.menu_video_normal);
			iv_menu_reward.setImageResource(R.drawable.menu_reward_touch);
			iv_menu_bbs.setImageResource(R.drawable.menu_bbs_normal);
			iv_menu_purse.setImageResource(R.drawable.menu_purse_normal);
			iv_menu_set.setImageResource(R.drawable.menu_set_normal);
			iv_menu_vip.setImageResource(R.drawable.menu_vip_normal);
			
			tv_menu_square.setTextColor(getResources().getColor(R.color.bg_657083));
			tv_menu_video.setTextColor(getResources().getColor(R.color.bg_657083));
			tv_menu_reward.setTextColor(getResources().getColor(R.color.white));
			tv_menu_bbs.setTextColor(getResources().getColor(R.color.bg_657083));
			tv_menu_purse.setTextColor(getResources().getColor(R.color.bg_657083));
			tv_menu_set.setTextColor(getResources().getColor(R.color.bg_657083));
			tv_menu_vip.setTextColor(getResources().getColor(R.color.bg_657083));
		} else if (AppConstant.CURRENT_MENU_TAB.equals("MENU_TAB_BBS")) {
			tv_navibar_title.setText(mContext.getString(R.string.menu_bbs));
			ll_draft_root.setVisibility(View.GONE);
			tv_draft_state.setVisibility(View.GONE);
			iv_bbs_input.setVisibility(View.GONE);
			iv_home_bbs_search.setVisibility(View.GONE);
			iv_bbs_refresh.setVisibility(View.VISIBLE);
			iv_bbs_notice.setVisibility(View.GONE);
			rvLeft.setVisibility(View.GONE);
			rv_reward_rule.setVisibility(View.GONE);
			rl_navi_more.setVisibility(View.GONE);
			rl_withdrawals_root.setVisibility(View.GONE);
			rl_withdrawals_bind_root.setVisibility(View.GONE);
			
			rv_menu_square.setBackgroundColor(getResources().getColor(R.color.transparent));
			rv_menu_video.setBackgroundColor(getResources().getColor(R.color.transparent));
			rv_menu_reward.setBackgroundColor(getResources().getColor(R.color.transparent));
			rv_menu_bbs.setBackgroundColor(getResources().getColor(R.color.bg_14171f));
			rv_menu_purse.setBackgroundColor(getResources().getColor(R.color.transparent));
			rv_menu_set.setBackgroundColor(getResources().getColor(R.color.transparent));
			rv_menu_vip.setBackgroundColor(getResources().getColor(R.color.transparent));
			
			iv_menu_square.setImageResource(R.drawable.menu_community_normal);
			iv_menu_video.setImageResource(R.drawable.menu_video_normal);
			iv_menu_reward.setImageResource(R.drawable.menu_reward_normal);
			iv_menu_bbs.setImageResource(R.drawable.menu_bbs_touch);
			iv_menu_purse.setImageResource(R.drawable.menu_purse_normal);
			iv_menu_set.setImageResource(R.drawable.menu_set_normal);
			iv_menu_vip.setImageResource(R.drawable.menu_vip_normal);
			
			tv_menu_square.setTextColor(getResources().getColor(R.color.bg_657083));
			tv_menu_video.setTextColor(getResources().getColor(R.color.bg_657083));
			tv_menu_reward.setTextColor(getResources().getColor(R.color.bg_657083));
			tv_menu_bbs.setTextColor(getResources().getColor(R.color.white));
			tv_menu_purse.setTextColor(getResources().getColor(R.color.bg_657083));
			tv_menu_set.setTextColor(getResources().getColor(R.color.bg_657083));
			tv_menu_vip.setTextColor(getResources().getColor(R.color.bg_657083));
		} else if (AppConstant.CURRENT_MENU_TAB.equals("MENU_TAB_PURSE")) {
			closeBBSSearchMask();
			tv_navibar_title.setText(mContext.getString(R.string.menu_purse));
			ll_draft_root.setVisibility(View.GONE);
			tv_draft_state.setVisibility(View.GONE);
			iv_bbs_input.setVisibility(View.GONE);
			iv_home_bbs_search.setVisibility(View.GONE);
			iv_bbs_notice.setVisibility(View.GONE);
			iv_bbs_refresh.setVisibility(View.GONE);
			navi_user_icon_area.setVisibility(View.VISIBLE);
			rvLeft.setVisibility(View.GONE);
			rv_reward_rule.setVisibility(View.GONE);
			// Only the purse tab shows the overflow button that opens the bind sheet.
			rl_navi_more.setVisibility(View.VISIBLE);
			rl_withdrawals_root.setVisibility(View.GONE);
			rl_withdrawals_bind_root.setVisibility(View.GONE);
			
			rv_menu_square.setBackgroundColor(getResources().getColor(R.color.transparent));
			rv_menu_reward.setBackgroundColor(getResources().getColor(R.color.transparent));
			rv_menu_video.setBackgroundColor(getResources().getColor(R.color.transparent));
			rv_menu_bbs.setBackgroundColor(getResources().getColor(R.color.transparent));
			rv_menu_purse.setBackgroundColor(getResources().getColor(R.color.bg_14171f));
			rv_menu_set.setBackgroundColor(getResources().getColor(R.color.transparent));
			rv_menu_vip.setBackgroundColor(getResources().getColor(R.color.transparent));
			
			iv_menu_square.setImageResource(R.drawable.menu_community_normal);
			iv_menu_video.setImageResource(R.drawable.menu_video_normal);
			iv_menu_reward.setImageResource(R.drawable.menu_reward_normal);
			iv_menu_bbs.setImageResource(R.drawable.menu_bbs_normal);
			iv_menu_purse.setImageResource(R.drawable.menu_purse_touch);
			iv_menu_set.setImageResource(R.drawable.menu_set_normal);
			iv_menu_vip.setImageResource(R.drawable.menu_vip_normal);
			
			tv_menu_square.setTextColor(getResources().getColor(R.color.bg_657083));
			tv_menu_video.setTextColor(getResources().getColor(R.color.bg_657083));
			tv_menu_reward.setTextColor(getResources().getColor(R.color.bg_657083));
			tv_menu_bbs.setTextColor(getResources().getColor(R.color.bg_657083));
			tv_menu_purse.setTextColor(getResources().getColor(R.color.white));
			tv_menu_set.setTextColor(getResources().getColor(R.color.bg_657083));
			tv_menu_vip.setTextColor(getResources().getColor(R.color.bg_657083));
			
		} else if (AppConstant.CURRENT_MENU_TAB.equals("MENU_TAB_SETTING")) {
			closeBBSSearchMask();
			tv_navibar_title.setText(mContext.getString(R.string.menu_set));
			ll_draft_root.setVisibility(View.GONE);
			tv_draft_state.setVisibility(View.GONE);
			iv_bbs_input.setVisibility(View.GONE);
			iv_home_bbs_search.setVisibility(View.GONE);
			iv_bbs_refresh.setVisibility(View.GONE);
			iv_bbs_notice.setVisibility(View.GONE);
			navi_user_icon_area.setVisibility(View.VISIBLE);
			rvLeft.setVisibility(View.GONE);
			rv_reward_rule.setVisibility(View.GONE);
			rl_navi_more.setVisibility(View.GONE);
			rl_withdrawals_root.setVisibility(View.GONE);
			rl_withdrawals_bind_root.setVisibility(View.GONE);
			
			rv_menu_square.setBackgroundColor(getResources().getColor(R.color.transparent));
			rv_menu_reward.setBackgroundColor(getResources().getColor(R.color.transparent));
			rv_menu_video.setBackgroundColor(getResources().getColor(R.color.transparent));
			rv_menu_bbs.setBackgroundColor(getResources().getColor(R.color.transparent));
			rv_menu_purse.setBackgroundColor(getResources().getColor(R.color.transparent));
			rv_menu_set.setBackgroundColor(getResources().getColor(R.color.bg_14171f));
			rv_menu_vip.setBackgroundColor(getResources().getColor(R.color.transparent));
			
			iv_menu_square.setImageResource(R.drawable.menu_community_normal);
			iv_menu_video.setImageResource(R.drawable.menu_video_normal);
			iv_menu_reward.setImageResource(R.drawable.menu_reward_normal);
			iv_menu_bbs.setImageResource(R.drawable.menu_bbs_normal);
			iv_menu_purse.setImageResource(R.drawable.menu_purse_normal);
			iv_menu_set.setImageResource(R.drawable.menu_set_touch);
			iv_menu_vip.setImageResource(R.drawable.menu_vip_normal);
			
			tv_menu_square.setTextColor(getResources().getColor(R.color.bg_657083));
			tv_menu_video.setTextColor(getResources().getColor(R.color.bg_657083));
			tv_menu_reward.setTextColor(getResources().getColor(R.color.bg_657083));
			tv_menu_bbs.setTextColor(getResources().getColor(R.color.bg_657083));
			tv_menu_purse.setTextColor(getResources().getColor(R.color.bg_657083));
			tv_menu_set.setTextColor(getResources().getColor(R.color.white));
			tv_menu_vip.setTextColor(getResources().getColor(R.color.bg_657083));
			
		} else if (AppConstant.CURRENT_MENU_TAB.equals("MENU_TAB_VIP")) {
			closeBBSSearchMask();
			tv_navibar_title.setText(mContext.getString(R.string.menu_vip));
			ll_draft_root.setVisibility(View.GONE);
			tv_draft_state.setVisibility(View.GONE);
			iv_bbs_input.setVisibility(View.GONE);
			iv_home_bbs_search.setVisibility(View.GONE);
			iv_bbs_refresh.setVisibility(View.GONE);
			iv_bbs_notice.setVisibility(View.GONE);
			navi_user_icon_area.setVisibility(View.VISIBLE);
			rvLeft.setVisibility(View.GONE);
			rv_reward_rule.setVisibility(View.GONE);
			rl_navi_more.setVisibility(View.GONE);
			rl_withdrawals_root.setVisibility(View.GONE);
			rl_withdrawals_bind_root.setVisibility(View.GONE);
			
			rv_menu_square.setBackgroundColor(getResources().getColor(R.color.transparent));
			rv_menu_reward.setBackgroundColor(getResources().getColor(R.color.transparent));
			rv_menu_video.setBackgroundColor(getResources().getColor(R.color.transparent));
			rv_menu_bbs.setBackgroundColor(getResources().getColor(R.color.transparent));
			rv_menu_purse.setBackgroundColor(getResources().getColor(R.color.transparent));
			rv_menu_set.setBackgroundColor(getResources().getColor(R.color.transparent));
			rv_menu_vip.setBackgroundColor(getResources().getColor(R.color.bg_14171f));
			
			iv_menu_square.setImageResource(R.drawable.menu_community_normal);
			iv_menu_video.setImageResource(R.drawable.menu_video_normal);
			iv_menu_reward.setImageResource(R.drawable.menu_reward_normal);
			iv_menu_bbs.setImageResource(R.drawable.menu_bbs_normal);
			iv_menu_purse.setImageResource(R.drawable.menu_purse_normal);
			iv_menu_set.setImageResource(R.drawable.menu_set_normal);
			iv_menu_vip.setImageResource(R.drawable.menu_vip_touch);
			
			tv_menu_square.setTextColor(getResources().getColor(R.color.bg_657083));
			tv_menu_video.setTextColor(getResources().getColor(R.color.bg_657083));
			tv_menu_reward.setTextColor(getResources().getColor(R.color.bg_657083));
			tv_menu_bbs.setTextColor(getResources().getColor(R.color.bg_657083));
			tv_menu_purse.setTextColor(getResources().getColor(R.color.bg_657083));
			tv_menu_set.setTextColor(getResources().getColor(R.color.bg_657083));
			tv_menu_vip.setTextColor(getResources().getColor(R.color.white));
		}
	}

	/**
	 * Sets the open flag and shows or hides the blur overlay along with it. It moves no menu
	 * items, so callers pair it with the slide animations or the button rotation.
	 */
	private void showMakeFilmTypeMenu(boolean isShow) {
		isShowMakeFilmTypeMenu = isShow;
		if (isShow) {
			iv_blur.setVisibility(View.VISIBLE);
			ll_blur_layout.setVisibility(View.VISIBLE);
		} else {
			iv_blur.setVisibility(View.GONE);
			ll_blur_layout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Swaps the top bar for the search bar. INVISIBLE rather than GONE keeps the bar's space, so
	 * the layout below it does not shift.
	 */
	private void showBBSSearchMask(boolean isShow) {
		isShowBBSSearchMask = isShow;
		if (isShow) {
			rl_navibar.setVisibility(View.INVISIBLE);
			rl_search_bg.setVisibility(View.VISIBLE);
		} else {
			rl_navibar.setVisibility(View.VISIBLE);
			rl_search_bg.setVisibility(View.GONE);
		}
	}
	private void openBBSSearchMask() { showBBSSearchMask(true); }
	private void closeBBSSearchMask() { showBBSSearchMask(false); }
	// 草稿列表的弹窗已不在首页，没有要关闭的弹窗；删除草稿后刷新草稿数
	public void dismissPW() { }
	/**
	 * Ignores its argument and always recounts the draft badge.
	 */
	public void refreshFilmDraftState(boolean refresh) { updateDraftCount(); }

	/**
	 * Each time the side menu opens, it redraws the avatar and counts from storage. It also starts
	 * the score, note, user and BBS unread-count requests. Closing the menu does nothing.
	 */
	private ResideMenu.OnMenuListener menuListener = new ResideMenu.OnMenuListener() {
		@Override
		public void openMenu() {
			updateLoginUserIncon();
			
			getUserScoreRequest();
			
			DownloadNote();
			
			DownloadUser();
			
			GetBBSUnreadNoticeCount(); 
		}

		@Override
		public void closeMenu() {
		}
	};

	/**
	 * Every touch goes to ResideMenu first, which decides whether the touch drives the menu or
	 * passes on to the content below.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return resideMenu.dispatchTouchEvent(ev);
	}

	/**
	 * Switches the fragment only when menuType differs from the current tab, so repeated taps do
	 * nothing; handlers that must force a switch clear CURRENT_MENU_TAB first. A real switch
	 * closes the film-type menu, clears the menu's ignored views, commits, stores the tab and
	 * restyles the bar.
	 */
	private void changeFragment(Fragment targetFragment, String menuType) {
		// A null tab name is turned into an empty one, so the equals call below cannot fail.
		if(AppConstant.CURRENT_MENU_TAB == null){
			AppConstant.CURRENT_MENU_TAB = "";
		}
		if (!AppConstant.CURRENT_MENU_TAB.equals(menuType)) {
			closeMakeFilmTypeMenu();
			resideMenu.clearIgnoredViewList();
			// commitAllowingStateLoss lets event handlers switch tabs even after the activity has
			// saved its state. The cost is that such a switch may be missing after a restore.
			getSupportFragmentManager().beginTransaction().replace(R.id.main_fragment, targetFragment, "fragment")
					.setTransitionStyle(FragmentTransaction.TRANSIT_FRAGMENT_FADE).commitAllowingStateLoss();
			AppConstant.CURRENT_MENU_TAB = menuType;
			setNaviBar();
		}
	}

	public ResideMenu getResideMenu() {
		return resideMenu;
	}

	/**
	 * Logged-out users are limited to three local films: a size above 2 blocks the next one. With
	 * 3 stored films the dialog appears, and its button closes the film-type menu and opens the
	 * side menu. Logged-in users skip the check.
	 */
	private void gotoMakeFilm() {
		if (!AppLication.getInstance().isLogin()) {
			List<FilmBean> list = DBUtil.getFilmByUserId(this, AppConstant.currentUserId);
			if (list.size() > 2) {
				DialogUtils.showDialog(this, getString(R.string.prompt),
						getString(R.string.text_not_login_offical_account_only_three_film), getString(R.string.i_know), null,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								closeMakeFilmTypeMenu();
								showMainMenu();
								dialog.dismiss();
							}
						}, false);
				return;
			}
		}

		AppGlobal.clearLastFoucsPositionData(true);
		startFilmTemplateActivity();
	}

	/**
	 * Starts the sync service again, then opens the template screen with make_film_mode set to
	 * make_new. It is called from gotoMakeFilm and from notWifiAlert.
	 */
	public void startFilmTemplateActivity() {
		Intent intent = new Intent(this, SyncService.class);
		startService(intent);
		Intent intent1 = new Intent(this, FilmTemplateActivity.class);
		intent1.putExtra("make_film_mode", "make_new");
		startActivity(intent1);
	}

	/**
	 * 非WIFI网络提示
	 */
	private void notWifiAlert() {
		// Both the neutral and the positive button continue to the template screen. Only the
		// neutral one also stores the current time through putPromptTime.
		DialogUtils.showDialog(this, getString(R.string.notwifi_prompt_make), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case DialogInterface.BUTTON_NEUTRAL:
					SharedPreferencesUtil.getInstance(HomeActivity.this).putPromptTime(System.currentTimeMillis());
					dialog.dismiss();
					startFilmTemplateActivity();
					break;
				case DialogInterface.BUTTON_POSITIVE:
					dialog.dismiss();
					startFilmTemplateActivity();
					break;
				}
			}
		});
	}

	/**
	 * Builds every animation once. There are 300 ms rotations of the center button between 0 and
	 * 135 degrees, slide-ups with a chained settle for each item, and slide-downs. All of them use
	 * fillAfter, so each view keeps its end position after its animation stops.
	 */
	private void AnimationView() {
		make_new_film_btn_rota_to_45 = new RotateAnimation(0, 135, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		make_new_film_btn_rota_to_45.setDuration(300);
		make_new_film_btn_rota_to_45.setFillAfter(true);
		make_new_film_btn_rota_to_45.setInterpolator(new AccelerateDecelerateInterpolator());
		make_new_film_btn_rota_to_0 = new RotateAnimation(135, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		make_new_film_btn_rota_to_0.setDuration(300);
		make_new_film_btn_rota_to_0.setFillAfter(true);
		make_new_film_btn_rota_to_0.setInterpolator(new AccelerateDecelerateInterpolator());

		// Each settle animation starts where the slide-up ends and finishes at 0. Items 01 to 05
		// start 50 px up and take 100 ms; items 06 and 07 start at 10 and 5.
		ll_film_type_up_down_01 = new TranslateAnimation(0, 0, -50, 0);
		ll_film_type_up_down_01.setDuration(100);
		ll_film_type_up_down_01.setFillAfter(true);
		ll_film_type_up_down_02 = new TranslateAnimation(0, 0, -50, 0);
		ll_film_type_up_down_02.setDuration(100);
		ll_film_type_up_down_02.setFillAfter(true);
		ll_film_type_up_down_03 = new TranslateAnimation(0, 0, -50, 0);
		ll_film_type_up_down_03.setDuration(100);
		ll_film_type_up_down_03.setFillAfter(true);
		ll_film_type_up_down_04 = new TranslateAnimation(0, 0, -50, 0);
		ll_film_type_up_down_04.setDuration(100);
		ll_film_type_up_down_04.setFillAfter(true);
		ll_film_type_up_down_05 = new TranslateAnimation(0, 0, -50, 0);
		ll_film_type_up_down_05.setDuration(100);
		ll_film_type_up_down_05.setFillAfter(true);
		ll_film_type_up_down_06 = new TranslateAnimation(0, 0, -10, 0);
		ll_film_type_up_down_06.setDuration(100);
		ll_film_type_up_down_06.setFillAfter(true);
		ll_film_type_up_down_07 = new TranslateAnimation(0, 0, -5, 0);
		ll_film_type_up_down_07.setDuration(100);
		ll_film_type_up_down_07.setFillAfter(true);

		// The slide-ups get longer item by item, from 200 ms for 01 to 500 ms for 07, and start
		// lower for each row (1550, 1850, 2150), so the items arrive one after another. Each end
		// listener then starts that item's settle animation.
		ll_film_type_up_01 = new TranslateAnimation(0, 0, 1550, -50);
		ll_film_type_up_01.setDuration(200);
		ll_film_type_up_01.setFillAfter(true);
		ll_film_type_up_01.setAnimationListener(new AnimationListener() {
			public void onAnimationStart(Animation animation) {
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) {
				setTranlationMenuItemUp_Down(ll_film_type_01, ll_film_type_up_down_01);
			}
		});

		ll_film_type_up_02 = new TranslateAnimation(0, 0, 1550, -50);
		ll_film_type_up_02.setDuration(250);
		ll_film_type_up_02.setFillAfter(true);
		ll_film_type_up_02.setAnimationListener(new AnimationListener() {
			public void onAnimationStart(Animation animation) {
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) {
				setTranlationMenuItemUp_Down(ll_film_type_02, ll_film_type_up_down_02);
			}
		});

		ll_film_type_up_03 = new TranslateAnimation(0, 0, 1550, -50);
		ll_film_type_up_03.setDuration(300);
		ll_film_type_up_03.setFillAfter(true);
		ll_film_type_up_03.setAnimationListener(new AnimationListener() {
			public void onAnimationStart(Animation animation) {
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) {
				setTranlationMenuItemUp_Down(ll_film_type_03, ll_film_type_up_down_03);
			}
		});

		ll_film_type_up_04 = new TranslateAnimation(0, 0, 1850, -50);
		ll_film_type_up_04.setDuration(350);
		ll_film_type_up_04.setFillAfter(true);
		ll_film_type_up_04.setAnimationListener(new AnimationListener() {
			public void onAnimationStart(Animation animation) {
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) {
				setTranlationMenuItemUp_Down(ll_film_type_04, ll_film_type_up_down_04);
			}
		});

		ll_film_type_up_05 = new TranslateAnimation(0, 0, 1850, -50);
		ll_film_type_up_05.setDuration(400);
		ll_film_type_up_05.setFillAfter(true);
		ll_film_type_up_05.setAnimationListener(new AnimationListener() {
			public void onAnimationStart(Animation animation) {
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) {
				setTranlationMenuItemUp_Down(ll_film_type_05, ll_film_type_up_down_05);
			}
		});

		ll_film_type_up_06 = new TranslateAnimation(0, 0, 1850, -50);
		ll_film_type_up_06.setDuration(450);
		ll_film_type_up_06.setFillAfter(true);
		ll_film_type_up_06.setAnimationListener(new AnimationListener() {
			public void onAnimationStart(Animation animation) {
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) {
				setTranlationMenuItemUp_Down(ll_film_type_06, ll_film_type_up_down_06);
			}
		});

		ll_film_type_up_07 = new TranslateAnimation(0, 0, 2150, -50);
		ll_film_type_up_07.setDuration(500);
		ll_film_type_up_07.setFillAfter(true);
		ll_film_type_up_07.setAnimationListener(new AnimationListener() {
			public void onAnimationStart(Animation animation) {
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) {
				setTranlationMenuItemUp_Down(ll_film_type_07, ll_film_type_up_down_07);
			}
		});

		// Only item 01's slide-down has an end listener, which hides the overlay and clears the
		// menu flag. closeMakeFilmTypeMenu starts it last, at 200 ms, and it runs for 220 ms, so
		// the menu counts as open until about 420 ms after the close begins.
		ll_film_type_down_01 = new TranslateAnimation(0, 0, 50, 1500);
		ll_film_type_down_01.setDuration(220);
		ll_film_type_down_01.setFillAfter(true);
		ll_film_type_down_01.setAnimationListener(new AnimationListener() {
			public void onAnimationStart(Animation animation) {
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) {
				showMakeFilmTypeMenu(false);
			}
		});

		// Items further down fall further in less time: 170, 120 and 70 ms for 02 to 04, then 20
		// ms each for 05 to 07.
		ll_film_type_down_02 = new TranslateAnimation(0, 0, 50, 1600);
		ll_film_type_down_02.setDuration(170);
		ll_film_type_down_02.setFillAfter(true);

		ll_film_type_down_03 = new TranslateAnimation(0, 0, 50, 1700);
		ll_film_type_down_03.setDuration(120);
		ll_film_type_down_03.setFillAfter(true);

		ll_film_type_down_04 = new TranslateAnimation(0, 0, 50, 1800);
		ll_film_type_down_04.setDuration(70);
		ll_film_type_down_04.setFillAfter(true);

		ll_film_type_down_05 = new TranslateAnimation(0, 0, 50, 1900);
		ll_film_type_down_05.setDuration(20);
		ll_film_type_down_05.setFillAfter(true);

		ll_film_type_down_06 = new TranslateAnimation(0, 0, 50, 2000);
		ll_film_type_down_06.setDuration(20);
		ll_film_type_down_06.setFillAfter(true);

		ll_film_type_down_07 = new TranslateAnimation(0, 0, 50, 2100);
		ll_film_type_down_07.setDuration(20);
		ll_film_type_down_07.setFillAfter(true);
	}

	/**
	 * Each helper sets the animation on the view and starts it at once. startAnimation replaces
	 * any animation still running on that view, so reversing mid-way is allowed.
	 */
	private void setTranlationMenu_45(View view) {
		view.setAnimation(make_new_film_btn_rota_to_45);
		view.startAnimation(make_new_film_btn_rota_to_45);
	}

	private void setTranlationMenu_0(View view) {
		view.setAnimation(make_new_film_btn_rota_to_0);
		view.startAnimation(make_new_film_btn_rota_to_0);
	}

	/**
	 * Same body as setTranlationMenuItemUp and setTranlationMenuItemDown; it is called from the
	 * slide-up end listeners.
	 */
	private void setTranlationMenuItemUp_Down(View view, TranslateAnimation ts) {
		view.setAnimation(ts);
		view.startAnimation(ts);
	}

	private void setTranlationMenuItemUp(View view, TranslateAnimation ts) {
		view.setAnimation(ts);
		view.startAnimation(ts);
	}

	private void setTranlationMenuItemDown(View view, TranslateAnimation ts) {
		view.setAnimation(ts);
		view.startAnimation(ts);
	}

	/**
	 * Marks the menu open and shows the overlay before anything moves. It then rotates the center
	 * button and slides all seven items up in a single pass.
	 */
	private void openMakeFilmTypeMenu() {
		showMakeFilmTypeMenu(true);
		setTranlationMenu_45(iv_make_new_film_btn_center);
		setTranlationMenuItemUp(ll_film_type_01, ll_film_type_up_01);
		setTranlationMenuItemUp(ll_film_type_02, ll_film_type_up_02);
		setTranlationMenuItemUp(ll_film_type_03, ll_film_type_up_03);
		setTranlationMenuItemUp(ll_film_type_04, ll_film_type_up_04);
		setTranlationMenuItemUp(ll_film_type_05, ll_film_type_up_05);
		setTranlationMenuItemUp(ll_film_type_06, ll_film_type_up_06);
		setTranlationMenuItemUp(ll_film_type_07, ll_film_type_up_07);

		AppGlobal.appActionLog(mContext.getString(R.string.eventName_05), mContext.getString(R.string.eventDesc_16), "", "");
	}

	/**
	 * Does nothing unless the menu is open. Otherwise it rotates the button back and drops the
	 * items in reverse order: 07 at once, then 06 to 01 at 5, 10, 50, 100, 150 and 200 ms. The
	 * flag and the overlay reset only when item 01's animation ends.
	 */
	private void closeMakeFilmTypeMenu() {
		if (isShowMakeFilmTypeMenu) {
			// A Handler made here is bound to the main thread's looper, so the delayed runnables
			// touch the views on the UI thread.
			final Handler handler = new Handler();
			setTranlationMenu_0(iv_make_new_film_btn_center);
			setTranlationMenuItemDown(ll_film_type_07, ll_film_type_down_07);

			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					setTranlationMenuItemDown(ll_film_type_06, ll_film_type_down_06);
				}
			}, 5);

			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					setTranlationMenuItemDown(ll_film_type_05, ll_film_type_down_05);
				}
			}, 10);

			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					setTranlationMenuItemDown(ll_film_type_04, ll_film_type_down_04);
				}
			}, 50);

			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					setTranlationMenuItemDown(ll_film_type_03, ll_film_type_down_03);
				}
			}, 100);

			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					setTranlationMenuItemDown(ll_film_type_02, ll_film_type_down_02);
				}
			}, 150);

			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					setTranlationMenuItemDown(ll_film_type_01, ll_film_type_down_01);
				}
			}, 200);

			AppGlobal.appActionLog(mContext.getString(R.string.eventName_05), mContext.getString(R.string.eventDesc_17), "", "");
		}
	}

	/**
	 * Handles DownloadFilmEvent, including the one posted by onRestart, by calling
	 * DownloadFilm(true).
	 */
	public void onEventMainThread(DownloadFilmEvent event) {
		DownloadFilm(true);
	}

	public void onEventMainThread(RefreshDraftCountEvent event) {
		updateDraftCount();
	}

	/**
	 * Removes the cached cover data for the film's id and deletes the cached element files that
	 * the film bean lists.
	 */
	public void onEventMainThread(ClearFilmCoverCacheEvent event) {
		AppGlobal.clearFilmCoverCacheUrl(event.filmBean.filmId);
		AppGlobal.deleteFilmElementCacheFile(event.filmBean.getFilmElementBeansForDeleteCache(mContext));
	}

	/**
	 * Clearing the tab first forces changeFragment to commit even when movies is already the
	 * current tab. The draft screen is then brought to the front.
	 */
	public void onEventMainThread(ChangeToMyVideoTabEvent event) {
		AppConstant.CURRENT_MENU_TAB = "";
		changeFragment(filmFragment == null ? filmFragment = new FilmFragment() : filmFragment, "MENU_TAB_MOVIES");

		Intent intent = new Intent(this, FilmDraftActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(intent);
	}

	/**
	 * Clearing the tab forces a fresh BBS switch even when BBS is already the current tab.
	 */
	public void onEventMainThread(OpenBBSFromLoginEvent event) {
		AppConstant.CURRENT_MENU_TAB = "";
		changeFragment(bbsFragment == null ? bbsFragment = new BbsFragment() : bbsFragment, "MENU_TAB_BBS");
	}
	
	/**
	 * Shows the withdrawal type sheet; its row handlers pick the type.
	 */
	public void onEventMainThread(OpenPurseWithdrawalsPopTypeEvent event) {
		rl_withdrawals_root.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Reached after a successful unbind. It empties the stored nickname and openid, so the labels
	 * show the bind option again and the next withdrawal tap starts authorization.
	 */
	public void onEventMainThread(UpdateWithdrawalsBindWeixinStatusEvent event) {
		
		SharedPreferencesUtil.getInstance(HomeActivity.this).putWithdrawalsWeiXinNickName("");
		SharedPreferencesUtil.getInstance(HomeActivity.this).putWithdrawalsWeiXinOpenid("");
		initWithdrawalsBindWeixinStatus();
	}

	public void onEventMainThread(OpenBBSSearchEvent event) {
		openBBSSearchMask();
	}

	/**
	 * Hides the overlay, resets the button and clears the open flag at once, without the
	 * slide-down animation.
	 */
	public void onEventMainThread(CloseMakeFilmTypeMenuEvent event) {
		showMakeFilmTypeMenu(false);
		setTranlationMenu_0(iv_make_new_film_btn_center);
	}

	public void onEventMainThread(UpdateBBSWebTitleEvent event) {
		tv_navibar_title.setText(event.title);
	}
	
	public void onEventMainThread(UpdateRewardWebTitleEvent event) {
		tv_navibar_title.setText(event.title);
	}

	// 切换至帖子列表的Fragment
	public void onEventMainThread(SwitchFragmentEvent event) {
		// Same steps as tapping the BBS menu row, triggered from elsewhere through an event.
		changeFragment(bbsFragment == null ? bbsFragment = new BbsFragment() : bbsFragment, "MENU_TAB_BBS");
		ll_make_new_film_btn.setVisibility(View.GONE);
		resideMenu.closeMenu();

		SharedPreferencesUtil.getInstance(mContext).putBBSNoticeCount(0);

		EventBus.getDefault().post(new RefreshMenuNoteStatusEvent());
	}

	public void onEventMainThread(UpdateLoginUserIconEvent event) {
		updateLoginUserIncon();
	}

	/**
	 * Fills the avatars, name, film count, score and VIP badges from stored user data. When logged
	 * in, both avatars load asynchronously and the badges follow the stored VIP value. When logged
	 * out, default images are shown and the score line is hidden, although its text is still set.
	 */
	@SuppressWarnings("deprecation")
	private void updateLoginUserIncon() {
		if (AppLication.app.isLogin()) {
			iv_user_avatar_vip.setVisibility(View.INVISIBLE);
			iv_film_user_icon_vip.setVisibility(View.INVISIBLE);
			iv_user_icon.setBackgroundResource(R.drawable.menu_headphoto_unlogin);
			tv_user_reward_count.setVisibility(View.VISIBLE);
			// Two separate async loads read the same cached head-image file, one for each avatar
			// view. Until they finish, the small icon shows the default background set just above.
			new LoadHeadImgAsync(iv_user_icon).execute(AppConstant.DIR_HEAD_IMG + AppConstant.currentUserId + ".jpgz");
			new LoadHeadImgAsync(iv_user_avatar).execute(AppConstant.DIR_HEAD_IMG + AppConstant.currentUserId + ".jpgz");

			// The nickname comes straight from the user_info preferences. A missing key gives
			// null, and the TextView then shows it as empty text.
			tv_user_name.setText(getSharedPreferences("user_info", Context.MODE_PRIVATE).getString("nickName", null));

			// The made-film count is the number of finished films in the local database for the
			// current user. For example, 4 finished films fill the film_maked_count string with 4.
			int film_count = DBUtil.getFilmFinishByUserId(mContext, AppConstant.currentUserId).size();
			tv_user_maked_film_count.setText(String.format(mContext.getString(R.string.film_maked_count), film_count));
			tv_user_reward_count.setText(String.format(mContext.getString(R.string.film_reward_count),
					StringUtils.formatDouble000(UserInfoUtils.getUserScore(mContext))));
			// A stored VIP value of 0 hides both VIP badges; any other value shows them.
			if (UserInfoUtils.getUserVIP(mContext) == 0) {
				iv_user_avatar_vip.setVisibility(View.INVISIBLE);
				iv_film_user_icon_vip.setVisibility(View.INVISIBLE);
			} else {
				iv_user_avatar_vip.setVisibility(View.VISIBLE);
				iv_film_user_icon_vip.setVisibility(View.VISIBLE);
			}
		} else {
			iv_user_icon.setImageResource(R.drawable.home_0_headphoto_normal);
			iv_user_avatar.setImageResource(R.drawable.menu_headphoto_unlogin);
			tv_user_name.setText(getString(R.string.click_to_login));

			tv_user_reward_count.setVisibility(View.INVISIBLE);

			int film_count = DBUtil.getFilmFinishByUserId(mContext, AppConstant.currentUserId).size();
			tv_user_maked_film_count.setText(String.format(mContext.getString(R.string.film_maked_count), film_count));
			tv_user_reward_count.setText(String.format(mContext.getString(R.string.film_reward_count),
					StringUtils.formatDouble000(UserInfoUtils.getUserScore(mContext))));
			iv_user_avatar_vip.setVisibility(View.INVISIBLE);
			iv_film_user_icon_vip.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Closes any open film-list item and opens the side menu, which triggers menuListener's
	 * refresh. It also hides the keyboard.
	 */
	public void showMainMenu() {
		EventBus.getDefault().post(new CloseAllListFilmItemsEvent());
		resideMenu.openMenu(ResideMenu.DIRECTION_LEFT);
		ADSoftInputUtils.hideForEditText(mContext, et_search);
	}

	/**
	 * The top-bar dot shows when there is a new note or any unread BBS notice. The settings badge
	 * follows the note flag alone, and the BBS badge follows the stored count alone.
	 */
	public void onEventMainThread(RefreshMenuNoteStatusEvent event) {
		if (SharedPreferencesUtil.getInstance(this).getHasNewNote() || SharedPreferencesUtil.getInstance(getApplicationContext()).getBBSNoticeCount() > 0) {
			tv_navi_user_state.setVisibility(View.VISIBLE);
		} else {
			tv_navi_user_state.setVisibility(View.INVISIBLE);
		}

		if (SharedPreferencesUtil.getInstance(this).getHasNewNote()) {
			tv_menu_set_state.setVisibility(View.VISIBLE);
		} else {
			tv_menu_set_state.setVisibility(View.GONE);
		}

		if (SharedPreferencesUtil.getInstance(this).getBBSNoticeCount() > 0) {
			tv_menu_bbs_notice_state.setVisibility(View.VISIBLE);
		} else {
			tv_menu_bbs_notice_state.setVisibility(View.GONE);
		}
	}

	/**
	 * Re-fetches the score and VIP level. The response ends by posting UpdateLoginUserIconEvent,
	 * which redraws the header.
	 */
	public void onEventMainThread(RefreshHomeNaviUserScoreAndVIPEvent event) {
		getUserScoreRequest();
	}

	/**
	 * Sets the settings badge from the event flag only. The top-bar dot is left to
	 * RefreshMenuNoteStatusEvent.
	 */
	public void onEventMainThread(RefreshNoteEvent event) {
		if (event.hasNewNote) {
			tv_menu_set_state.setVisibility(View.VISIBLE);
		} else {
			tv_menu_set_state.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Sets the BBS badge from the count carried by the event, not from storage.
	 */
	public void onEventMainThread(RefreshBBSNoteEvent event) {
		if(event.bbs_new_count > 0){
			tv_menu_bbs_notice_state.setVisibility(View.VISIBLE);
		}else{
			tv_menu_bbs_notice_state.setVisibility(View.GONE);
		}
	}

	public void onEventMainThread(OpenMainNavMenuEvent event) {
		showMainMenu();
	}

	public void onEventMainThread(OpenMainMenuForLoginEvent event) {
		showMainMenu();
	}
	
	/**
	 * Keeps the latest file-chooser callback. A later event replaces it, and onActivityResult
	 * answers whichever one is held at that point.
	 */
	public void onEventMainThread(TransValueCallBackEvent event) {
		mUploadMessage =  event.uploadMsg;
	}
	
	/**
	 * Fetches the unread BBS count. A numeric reply such as "3" goes to event.saveNewNote and is
	 * posted. A non-numeric reply or a failure reposts the count already stored. A null reply
	 * posts nothing. Every other path ends with RefreshBBSNoteEvent plus
	 * RefreshMenuNoteStatusEvent.
	 */
	private void GetBBSUnreadNoticeCount(){
		GetBBSUnreadNoticeCount doTask = new GetBBSUnreadNoticeCount(new AsyncTaskDelegate<String>() {
			@Override
			public void willStart(AsyncTask<?, ?, ?> asyncTask) {
			}
			
			@Override
			public void onSuccess(AsyncTask<?, ?, ?> asyncTask, String count) {
				if (count != null) {
					try{
						RefreshBBSNoteEvent event = new RefreshBBSNoteEvent();
						event.bbs_new_count = Integer.parseInt(count);
						event.saveNewNote(HomeActivity.this, event.bbs_new_count);
						
						EventBus.getDefault().post(event);
						EventBus.getDefault().post(new RefreshMenuNoteStatusEvent());
						
						tv_bbs_notice_state.setText(count);
						if (Integer.parseInt(count) > 0) {
							tv_bbs_notice_state.setVisibility(View.GONE);
						} else {
							tv_bbs_notice_state.setVisibility(View.GONE);
						}
					}catch(Exception e){
						RefreshBBSNoteEvent event = new RefreshBBSNoteEvent();
						event.bbs_new_count = SharedPreferencesUtil.getInstance(getApplicationContext()).getBBSNoticeCount();
						
						EventBus.getDefault().post(event);
						EventBus.getDefault().post(new RefreshMenuNoteStatusEvent());
					}
				}
			}
			@Override
			public void onFailed(AsyncTask<?, ?, ?> asyncTask, Throwable t,
					String errMsg) {
				RefreshBBSNoteEvent event = new RefreshBBSNoteEvent();
				event.bbs_new_count = SharedPreferencesUtil.getInstance(getApplicationContext()).getBBSNoticeCount();
				
				EventBus.getDefault().post(event);
				EventBus.getDefault().post(new RefreshMenuNoteStatusEvent());
			}
		});
		doTask.start(this);
	}

	/**
	 * 版本检查
	 */
	private void checkAppVersionRequest(Map<String, String> map) {
		// Sends the version check and applies the reply. It stores the action-log setting and the
		// photo album length limit, and offers an update when result is 1. It then starts or flags
		// a sync if the reply carried database commands. An unparsable reply changes nothing and
		// leaves isNeedcheckAppVersion as it was.
		BaseRequest1 request = new IssRequest1(new Request1() {
			@Override
			public void requestCompleted(String json) {
				SucNewVersionBean bean = new IssJsonToBean<SucNewVersionBean>().parseToBean(json, SucNewVersionBean.class);
				if (bean != null) {
					// Cleared only when a reply parses, so a failed check is retried on the next
					// resume after onStop.
					isNeedcheckAppVersion = false;

					try {
						AppGlobal.APP_ACTION_LOG = bean.appActionLog;
						SharedPreferencesUtil.getInstance(HomeActivity.this).putAppActionLog(AppGlobal.APP_ACTION_LOG);
					} catch (Exception e) {
					}
					// The default of 120 is kept when the field is missing or not a number.
					// Otherwise the first comma-separated part is used: "90,30" stores 90.
					int filmPhotoAlbumMaxLength = 120;
					try {
						filmPhotoAlbumMaxLength = Integer.parseInt(bean.getFilmElementTotalLength().split(",")[0]);
					} catch (Exception e) {
					}
					SharedPreferencesUtil.getInstance(HomeActivity.this).putFilmPhotoAlbumMaxLength(filmPhotoAlbumMaxLength);

					if (bean.getResult() == 1) {
						updateNewVersionPrompt(bean);
					}

					boolean needSyncService = false;

					if (bean.sqlCommand != null && !TextUtils.isEmpty(bean.sqlCommand.command)) {
						TomatoDB.getDatabase(HomeActivity.this).execSQL(bean.sqlCommand.command);
						needSyncService = true;
					}

					if (bean.sqlCommand != null && bean.sqlCommand.commandArray != null) {
						for (int i = 0; i < bean.sqlCommand.commandArray.size(); i++) {
							TomatoDB.getDatabase(HomeActivity.this).execSQL(bean.sqlCommand.commandArray.get(i));
							needSyncService = true;
						}
					}

					// Any executed command means the local data changed. A sync therefore starts
					// now, or needRestartSync is set if one is already running.
					if (needSyncService) {
						if (!AppConstant.isServiceSyncing) {
							startService(AppConstant.getSyncServiceIntent(HomeActivity.this));
						} else {
							AppConstant.needRestartSync = true;
						}
					}
				}
			}
		});
		new RequestAsync(request, null, false).execute(map);
	}

	/**
	 * Builds the form map for the version API. It holds the route keys m, c and a, the app and OS
	 * versions, the token and user id, the device model, the count of film elements not yet
	 * uploaded, PhoneInfo.getSetupId and the network status.
	 */
	private Map<String, String> paramsOfCheckAppVersion() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("m", "version");
		map.put("c", "api");
		map.put("a", "checkAppVersion");
		map.put("APPVer", PhoneInfo.getAppVersion(this));
		map.put("APPOS", PhoneInfo.OS_VERSION);
		map.put("token", UserInfoUtils.getToken(this));
		map.put("currentUserId", UserInfoUtils.getUserId(this));

		map.put("appVersion", PhoneInfo.getAppVersion(this));
		map.put("deviceModel", PhoneInfo.MODEL);
		map.put("filmElementCount", new StringBuilder().append(DBUtil.getFilmElementNoUploadSizeNotByUserId(mContext)).toString());

		map.put("setupId", PhoneInfo.getSetupId(this));
		map.put("userSite", "");
		map.put("deviceOSType", "0");
		map.put("userNetStatus", NetUtils.getNetStatus(this));

		return map;
	}

	/**
	 * Shows the new-version message. The download button opens the URL from the reply with
	 * ACTION_VIEW, and the system picks the app that handles it. Nothing is shown when the reply
	 * has no newVersion object.
	 */
	private void updateNewVersionPrompt(SucNewVersionBean bean) {
		if (bean != null && bean.getNewVersion() != null) {
			final String url = bean.getNewVersion().getUrl();
			DialogUtils.showDialog(this, getString(R.string.new_version_function_prompt), bean.getNewVersion().getMessage(),
					getString(R.string.goto_download), getString(R.string.i_know), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent();
							intent.setAction(Intent.ACTION_VIEW);
							intent.addCategory(Intent.CATEGORY_DEFAULT);
							intent.setData(Uri.parse(url));
							startActivity(intent);
						}
					}, true);
		}
	}

	/**
	 * 显示草稿前的提示
	 */
	private void showDraftTips() {
		// Called from the movies branch of setNaviBar. The tip is sized and animated each time it
		// appears and stays up until rl_tips is tapped.
		if (SharedPreferencesUtil.getInstance(this).showHomeTips()) {
			rl_tips.setVisibility(View.VISIBLE);

			TipsImageView iv_home_0_tips1 = (TipsImageView) findViewById(R.id.iv_home_0_tips1);
			iv_home_0_tips1.setLayoutParams(UI.getRelativeLayoutLayoutPararmTR(dmw, dmh, 55, 5));

			iv_home_0_tips1.starHome0Tips2Anim(600);
		}
	}

	private void showCommunityMenuTips() {
		// Square-tab tip pointing at the menu. Like the add tip below, it shows only while its
		// preference is true, and tapping either tip clears both preferences.
		if (SharedPreferencesUtil.getInstance(this).showCommunityMenuTips()) {
			rl_community_tip_menu_tips.setVisibility(View.VISIBLE);
			TipsImageView iv_home_0_tips1 = (TipsImageView) findViewById(R.id.iv_community_tip_menu_tips);
			iv_home_0_tips1.setLayoutParams(UI.getRelativeLayoutLayoutPararmTL(dmw, dmh, 55, 12));
			iv_home_0_tips1.starMenuTips2Anim(600);
		}
	}

	private void showCommunityAddTips() {
		if (SharedPreferencesUtil.getInstance(this).showCommunityAddTips()) {
			rl_community_tip_add_tips.setVisibility(View.VISIBLE);
			TipsImageView iv_home_0_tips1 = (TipsImageView) findViewById(R.id.iv_community_tip_add_tips);
			iv_home_0_tips1.setLayoutParams(UI.getRelativeLayoutLayoutPararmB(dmw, dmh, 0));
			iv_home_0_tips1.starMenuTips2Anim(600);
		}
	}
	
	/**
	 * Opens the withdrawal page in the pay-service web view. Type 1 sends the user id and app
	 * info. Type 2 adds the stored WEIXIN nickname, URI-encoded so that spaces or & cannot break
	 * the query, and the openid. Any other type leaves the url empty.
	 */
	private void openWebViewForWithdrawalsAction(int type){
		
		String url = "";
		if(type == 1){
			// The user id, and for type 2 the openid, go through
			// AppGlobal.getAES256Base64EncryptData before they are placed in the query.
			url = String.format("http://api.app.example/bjxMng/index.php?m=Home&c=Withdrawals&userId=%1$s&payType=1&APPOS=%2$s&APPVer=%3$s",
					AppGlobal.getAES256Base64EncryptData(AppConstant.currentUserId),
					PhoneInfo.OS_VERSION,
					PhoneInfo.getAppVersion(mContext));
		}else if(type == 2){
			String weixinNickName = SharedPreferencesUtil.getInstance(HomeActivity.this).getWithdrawalsWeiXinNickName();
			String weixinOpenid = SharedPreferencesUtil.getInstance(HomeActivity.this).getWithdrawalsWeiXinOpenid();
			url = String.format("http://api.app.example/bjxMng/index.php?m=Home&c=Withdrawals&userId=%1$s&payType=2&nickName=%2$s&&openid=%3$s&&APPOS=%4$s&APPVer=%5$s",
					AppGlobal.getAES256Base64EncryptData(AppConstant.currentUserId),
					Uri.encode(weixinNickName),
					AppGlobal.getAES256Base64EncryptData(weixinOpenid),
					PhoneInfo.OS_VERSION,
					PhoneInfo.getAppVersion(mContext));
		}
		
		Intent intent = new Intent(mContext, FilmPayServiceWebViewActivity.class);
		intent.putExtra("url", url);
		startActivity(intent);
	}
	
	// ---------------------------------------------------------获取用户分数、VIP
	private void getUserScoreRequest() {
		// Requests the score balance and VIP level. With result 1, the balance is parsed as an int
		// and stored with the VIP value, then UpdateLoginUserIconEvent redraws the header. A
		// balance such as "12.5" fails parseInt, the exception is swallowed and nothing is stored.
		Map<String, String> map = new HashMap<String, String>();
		map.put("m", "fortune");
		map.put("c", "api");
		map.put("a", "myScore");
		map.put("APPVer", PhoneInfo.getAppVersion(this));
		map.put("APPOS", PhoneInfo.OS_VERSION);
		map.put("token", UserInfoUtils.getToken(this));
		map.put("currentUserId", UserInfoUtils.getUserId(this));
		map.put("scoreBalance", "1");

		BaseRequest1 request = new IssRequest1(new Request1() {
			@Override
			public void requestCompleted(String json) {
				try {
					SucGetUserScoreBean obj = new IssJsonToBean<SucGetUserScoreBean>().parseToBean(json, SucGetUserScoreBean.class);
					if (obj != null && obj.result == 1) {
						UserInfoUtils.setUserScore(HomeActivity.this, Integer.parseInt(obj.myScoreBalance));
						UserInfoUtils.setVip(HomeActivity.this, obj.userVIP);
						EventBus.getDefault().post(new UpdateLoginUserIconEvent());
					}
				} catch (Exception e) {
				}
			}
		});
		new RequestAsync(request).execute(map);
	}
	
	/**
	 * Bound means both the nickname and the openid are non-empty. Then the label offers unbinding
	 * and shows the nickname; otherwise it offers binding and shows no nickname.
	 */
	private void initWithdrawalsBindWeixinStatus() {
		final String weixinNickName = SharedPreferencesUtil.getInstance(HomeActivity.this).getWithdrawalsWeiXinNickName();
		final String weixinOpenid = SharedPreferencesUtil.getInstance(HomeActivity.this).getWithdrawalsWeiXinOpenid();
		if(!TextUtils.isEmpty(weixinNickName) && !TextUtils.isEmpty(weixinOpenid)){
			tv_withdrawals_bind_weixin_status.setText(getString(R.string.withdrawals_unbind_to_weixin));
			tv_withdrawals_bind_weixin_nickname.setText(weixinNickName);
		}else{
			tv_withdrawals_bind_weixin_status.setText(getString(R.string.withdrawals_bind_to_weixin));
			tv_withdrawals_bind_weixin_nickname.setText("");
		}
	}
	
	/**
	 * First step of binding. For WEIXIN, a non-empty unionid in the result counts as success, and
	 * only then is the profile requested through umDataListener. The loading dialog is dismissed
	 * here in every case, before the profile reply arrives.
	 */
	private UMAuthListener umAuthListener = new UMAuthListener() {
		@Override
		public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
			
			boolean isSuccess = true;
			
			if (platform.equals(SHARE_MEDIA.WEIXIN)) {
				if (data == null || TextUtils.isEmpty(data.get("unionid"))) {
					isSuccess = false;
				}
			}

			if (isSuccess) {
				mShareAPI.getPlatformInfo(HomeActivity.this, platform, umDataListener);
			} else {
				Toast.makeText(getApplicationContext(), getString(R.string.withdrawals_bind_to_weixin_failed), Toast.LENGTH_SHORT).show();
			}
			loadingDialog.dismiss();
		}

		@Override
		public void onError(SHARE_MEDIA platform, int action, Throwable t) {
			loadingDialog.dismiss();
			Toast.makeText(getApplicationContext(), getString(R.string.withdrawals_bind_to_weixin_failed), Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onCancel(SHARE_MEDIA platform, int action) {
			loadingDialog.dismiss();
			Toast.makeText(getApplicationContext(), getString(R.string.withdrawals_bind_to_weixin_failed), Toast.LENGTH_SHORT).show();
		}
	};

	/**
	 * Second step of binding. It stores the nickname and openid from the profile and refreshes the
	 * labels. A null data map throws inside the try block and ends in the failure toast.
	 */
	private UMAuthListener umDataListener = new UMAuthListener() {
		@Override
		public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {

			boolean isSuccess = true;
			try {

				if (platform.equals(SHARE_MEDIA.WEIXIN)) {
					String nickName = data.get("nickname");
					String openid = data.get("openid");

					SharedPreferencesUtil.getInstance(HomeActivity.this).putWithdrawalsWeiXinNickName(nickName);
					SharedPreferencesUtil.getInstance(HomeActivity.this).putWithdrawalsWeiXinOpenid(openid);

					initWithdrawalsBindWeixinStatus();
				}
			} catch (Exception e) {
				isSuccess = false;
			}

			if (isSuccess) {
				Toast.makeText(getApplicationContext(), getString(R.string.withdrawals_bind_to_weixin_success), Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(getApplicationContext(), getString(R.string.withdrawals_bind_to_weixin_failed), Toast.LENGTH_SHORT).show();
			}
			loadingDialog.dismiss();
		}

		@Override
		public void onError(SHARE_MEDIA platform, int action, Throwable t) {
			loadingDialog.dismiss();
			Toast.makeText(getApplicationContext(), getString(R.string.withdrawals_bind_to_weixin_failed), Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onCancel(SHARE_MEDIA platform, int action) {
			loadingDialog.dismiss();
			Toast.makeText(getApplicationContext(), getString(R.string.withdrawals_bind_to_weixin_failed), Toast.LENGTH_SHORT).show();
		}
	};

	/**
	 * Handles the unbind result. On success the stored values are cleared by the
	 * UpdateWithdrawalsBindWeixinStatusEvent handler, not here.
	 */
	private UMAuthListener umDelAuthListener = new UMAuthListener() {
		@Override
		public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
			loadingDialog.dismiss();
			
			EventBus.getDefault().post(new UpdateWithdrawalsBindWeixinStatusEvent());
			
			Toast.makeText(getApplicationContext(), getString(R.string.withdrawals_unbind_to_weixin_success), Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onError(SHARE_MEDIA platform, int action, Throwable t) {
			loadingDialog.dismiss();
			Toast.makeText(getApplicationContext(), getString(R.string.withdrawals_unbind_to_weixin_failed), Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onCancel(SHARE_MEDIA platform, int action) {
			loadingDialog.dismiss();
			Toast.makeText(getApplicationContext(), getString(R.string.withdrawals_unbind_to_weixin_failed), Toast.LENGTH_SHORT).show();
		}
	};
	
	/**
	 * Forwards every result to the share API first, so that an authorization can complete. Then it
	 * answers the file chooser for request code 1.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		mShareAPI.onActivityResult(requestCode, resultCode, intent);
		if (requestCode == 1) {
			// a cancelled chooser returns no intent; the callback still gets null
			Uri uri = intent == null ? null : intent.getData();
			if (mUploadMessage != null) {
				mUploadMessage.onReceiveValue(uri);
			}
		}
	}
	
	/**
	 * DownloadNote, DownloadUser and DownloadFilmPlayCount start only when there is a network
	 * connection and ignore their results. With no network, nothing is sent and nothing is
	 * reported.
	 */
	private void DownloadNote() {
		DownloadNote doTask = new DownloadNote(new AsyncTaskDelegate<String>() {
			@Override
			public void willStart(AsyncTask<?, ?, ?> asyncTask) {
			}

			@Override
			public void onSuccess(AsyncTask<?, ?, ?> asyncTask, String result) {
			}

			@Override
			public void onFailed(AsyncTask<?, ?, ?> asyncTask, Throwable t, String errMsg) {
			}
		});
		if (NetUtils.isNetworkConnected(mContext)) {
			doTask.start(this);
		}
	}
	
	private void DownloadUser() {
		DownloadUser doTask = new DownloadUser(new AsyncTaskDelegate<String>() {
			@Override
			public void willStart(AsyncTask<?, ?, ?> asyncTask) {
			}

			@Override
			public void onSuccess(AsyncTask<?, ?, ?> asyncTask, String result) {
			}

			@Override
			public void onFailed(AsyncTask<?, ?, ?> asyncTask, Throwable t, String errMsg) {
			}
		});
		if (NetUtils.isNetworkConnected(mContext)) {
			doTask.start(this);
		}
	}

	/**
	 * Starts only when there is a network connection. A true result from the task posts
	 * RefreshFilmEvent; false posts nothing.
	 */
	private void DownloadFilm(boolean needRefreshFilmList) {
		DownloadFilm doTask = new DownloadFilm(new AsyncTaskDelegate<Boolean>() {
			@Override
			public void willStart(AsyncTask<?, ?, ?> asyncTask) {
			}

			@Override
			public void onSuccess(AsyncTask<?, ?, ?> asyncTask, Boolean refresh) {
				if (refresh) {
					EventBus.getDefault().post(new RefreshFilmEvent());
				}
			}

			@Override
			public void onFailed(AsyncTask<?, ?, ?> asyncTask, Throwable t, String errMsg) {
			}
		});
		if (NetUtils.isNetworkConnected(mContext)) {
			doTask.start(this, needRefreshFilmList);
		}
	}
	
	private void DownloadFilmPlayCount() {
		DownloadFilmPlayCount doTask = new DownloadFilmPlayCount(new AsyncTaskDelegate<String>() {
			@Override
			public void willStart(AsyncTask<?, ?, ?> asyncTask) {
			}

			@Override
			public void onSuccess(AsyncTask<?, ?, ?> asyncTask, String result) {
			}

			@Override
			public void onFailed(AsyncTask<?, ?, ?> asyncTask, Throwable t, String errMsg) {
			}
		});
		if (NetUtils.isNetworkConnected(mContext)) {
			doTask.start(this);
		}
	}
}
