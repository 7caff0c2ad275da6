/*
 * Side-menu fragment with four menu rows (video, bbs, notice, set), a user header (avatar and
 * name) and a banner image. A tap on a row goes through showContent, which recolors the selected
 * row and tells the hosting activity, through OnMenuListener, which content to show. EventBus
 * handlers show or hide the notice and bbs badge labels from event data or from stored
 * preferences. Rows slide in with staggered TranslateAnimations. Closing runs a chain:
 * setTranlation6 nudges the whole view right, its end starts the return nudge, that start slides
 * the rows left, and that end shows the menu button and closes the drawer.
 */
package cn.com.quanefen.tomato.ui.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.quanefen.tomato.R;
import cn.com.quanefen.tomato.database.sp.SharedPreferencesUtil;
import cn.com.quanefen.tomato.model.events.RefreshBBSNoteEvent;
import cn.com.quanefen.tomato.model.events.RefreshMenuNoteStatusEvent;
import cn.com.quanefen.tomato.model.events.RefreshNoteEvent;
import cn.com.quanefen.tomato.model.events.ShowMenuBtnEvent;
import cn.com.quanefen.tomato.model.events.SwitchFragmentEvent;
import cn.com.quanefen.tomato.task.async.LoadHeadImgAsync;
import cn.com.quanefen.tomato.ui.common.AppLication;
import cn.com.quanefen.tomato.ui.common.base.BaseFragment;
import cn.com.quanefen.tomato.ui.common.views.CircleImageView;
import cn.com.quanefen.tomato.ui.common.views.MenuDrawerLayout;
import cn.com.quanefen.tomato.ui.common.webview.WebViewActivity;
import cn.com.quanefen.tomato.ui.setting.account.SettingMyAccountActivity;
import cn.com.quanefen.tomato.ui.setting.login.LoginActivity;
import cn.com.quanefen.tomato.utils.config.AppConstant;
import cn.com.quanefen.tomato.utils.ui.DensityUtil;

import de.greenrobot.event.EventBus;

public class MenuFragment extends BaseFragment implements View.OnClickListener,
		Animation.AnimationListener {
	private TextView ll_frame_menu;
	private TextView tv_user_name;
	private CircleImageView iv_user_avatar;
	private TextView tv_menu_video;
	private TextView tv_menu_bbs;
	private TextView tv_menu_notice;
	private TextView tv_menu_set;
	private ImageView iv_menu_video, iv_menu_tv_banner;
	private ImageView iv_menu_bbs;
	private ImageView iv_menu_notice;
	private ImageView iv_menu_set;
	private RelativeLayout relativeLayout_video;
	private RelativeLayout relativeLayout_bbs;
	private RelativeLayout relativeLayout_notice;
	private RelativeLayout relativeLayout_set;
	/**
	 * Layout id of the selected row, or 0 before any selection; R.id values are never 0, so the
	 * first showContent always takes the switching branch.
	 */
	private int currentContentId;
	private LinearLayout menu_root_layout;
	/**
	 * Screen width in pixels, set in findViewId; every slide distance, margin and badge padding
	 * below is a fraction of it.
	 */
	private int width;
	/**
	 * Fields ending in LTR/RTL and MaxRight are built once in AnimationView and reused for each
	 * slide, one per row so each row keeps its own duration.
	 */
	TranslateAnimation AnimLeftToRightMenuItem01;
	TranslateAnimation AnimLeftToRightMenuItem02;
	TranslateAnimation AnimLeftToRightMenuItem03;
	TranslateAnimation AnimLeftToRightMenuItem04;
	TranslateAnimation AnimRightToLeftMenuItem01;
	TranslateAnimation AnimRightToLeftMenuItem02;
	TranslateAnimation AnimRightToLeftMenuItem03;
	TranslateAnimation AnimRightToLeftMenuItem04;
	TranslateAnimation AnimLeftToMaxRightMenu;
	TranslateAnimation AnimMaxRightToLeftMenu;
	TranslateAnimation translateAnimation;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// findViewId inflates the menu layout with this field, so it has to be stored before
		// findViewId runs.
		this.inflater=inflater;
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// mCallback is already set by onAttach at this point, so selecting the video row here also
		// reports that content to the activity.
		showContent(R.id.rv_menu_video, false);
		EventBus.getDefault().register(this);
	}
	private LayoutInflater inflater;
	
	/**
	 * 标记新公告
	 * @param event
	 */
	public void onEventMainThread(RefreshNoteEvent event){
		// Showing the badge also widens the row's right padding to half the screen width, for
		// example 540 px when width is 1080. The padding is not restored when the badge is hidden.
		if(event.hasNewNote){
			tv_menu_notice_state.setVisibility(View.VISIBLE);
			this.relativeLayout_notice.setPadding(relativeLayout_notice.getPaddingLeft(), 
					relativeLayout_notice.getPaddingTop(), (int)(0.5*width), 
					relativeLayout_notice.getPaddingBottom());
		}else{
			tv_menu_notice_state.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 切换到哪个Fragment
	 * @param event
	 */
	public void onEventMainThread(SwitchFragmentEvent event){
		// Only id 2 is handled. It replays a tap on the bbs row through onClick, so selection
		// colors and the activity callback behave as if the user tapped it.
		switch (event.FragmentId) {
		case 2:
			onClick(this.relativeLayout_bbs);
			break;

		default:
			break;
		}
	}
	
	/**
	 * 更新信箱状态
	 * @param event
	 */
	public void onEventMainThread(RefreshBBSNoteEvent event){
		// Any positive count shows the bbs badge; zero or a negative count hides it.
		if(event.bbs_new_count>0){
			tv_menu_bbs_notice_state.setVisibility(View.VISIBLE);
			this.relativeLayout_bbs.setPadding(relativeLayout_bbs.getPaddingLeft(), 
					relativeLayout_bbs.getPaddingTop(), (int)(0.5*width), 
					relativeLayout_bbs.getPaddingBottom());
		}else{
			tv_menu_bbs_notice_state.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 监听  更新公告栏的状态
	 * @param event
	 */
	public void onEventMainThread(RefreshMenuNoteStatusEvent event){
		// Ignores the event's contents and reads both badge states from stored preferences, so
		// posting this event resyncs the menu with whatever was last saved.
		if(SharedPreferencesUtil.getInstance(getActivity()).getHasNewNote()){
			tv_menu_notice_state.setVisibility(View.VISIBLE);
			this.relativeLayout_notice.setPadding(relativeLayout_notice.getPaddingLeft(), 
					relativeLayout_notice.getPaddingTop(), (int)(0.5*width), 
					relativeLayout_notice.getPaddingBottom());
		}else{
			tv_menu_notice_state.setVisibility(View.GONE);
		}
		
		if(SharedPreferencesUtil.getInstance(getActivity()).getBBSNoticeCount()>0){
			tv_menu_bbs_notice_state.setVisibility(View.VISIBLE);
			this.relativeLayout_bbs.setPadding(relativeLayout_bbs.getPaddingLeft(), 
					relativeLayout_bbs.getPaddingTop(), (int)(0.5*width), 
					relativeLayout_bbs.getPaddingBottom());
		}else{
			tv_menu_bbs_notice_state.setVisibility(View.GONE);
		}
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
		// The layout is inflated without a parent and handed to addView; every
		// getView().findViewById below depends on it being attached first.
		addView(inflater.inflate(R.layout.fragment_menu, null));

		tv_user_name = (TextView) getView().findViewById(R.id.tv_user_name);

		iv_user_avatar = (CircleImageView)getView().findViewById(R.id.iv_user_avatar);

		tv_menu_video = (TextView) getView().findViewById(R.id.tv_menu_video);
		tv_menu_bbs = (TextView) getView().findViewById(R.id.tv_menu_bbs);
		tv_menu_notice = (TextView) getView().findViewById(R.id.tv_menu_notice);
		tv_menu_set = (TextView) getView().findViewById(R.id.tv_menu_set);

		iv_menu_video = (ImageView) getView().findViewById(R.id.iv_menu_video);
		iv_menu_bbs = (ImageView) getView().findViewById(R.id.iv_menu_bbs);
		iv_menu_notice = (ImageView) getView().findViewById(R.id.iv_menu_notice);
		iv_menu_set = (ImageView) getView().findViewById(R.id.iv_menu_set);
		iv_menu_tv_banner = (ImageView) getView().findViewById(R.id.iv_menu_tv_banner);
		tv_menu_notice_state = (TextView) getView().findViewById(R.id.tv_menu_notice_state);
		tv_menu_bbs_notice_state = (TextView) getView().findViewById(R.id.tv_menu_bbs_notice_state);
		// width must be set before AnimationView and setMarginLeft, because both compute pixel
		// offsets from it.
		DisplayMetrics dm = getResources().getDisplayMetrics();  
        width = dm.widthPixels;  
		AnimationView();
		setMarginLeft();
	}

	@Override
	protected void initData() {

	}

	public void AnimationView() {
		menu_root_layout = (LinearLayout) getView().findViewById(R.id.menu_root_layout);
		relativeLayout_video = (RelativeLayout) getView().findViewById(R.id.rv_menu_video);
		relativeLayout_bbs = (RelativeLayout) getView().findViewById(R.id.rv_menu_bbs);
		relativeLayout_notice = (RelativeLayout) getView().findViewById(R.id.rv_menu_notice);
		relativeLayout_set = (RelativeLayout) getView().findViewById(R.id.rv_menu_set);
		// Row slide-in durations grow by 50 ms: 400, 450, 500 and 550 ms for rows 01 to 04. All
		// travel from 0 to half the width, for example 0 to 540 px at width 1080. fillAfter keeps
		// each row at its end offset once the animation finishes.
		int duration1=400;
		AnimLeftToRightMenuItem01 = new TranslateAnimation(0,
				(float) (width * 0.50), 0, 0);
		AnimLeftToRightMenuItem01.setDuration(duration1);
		AnimLeftToRightMenuItem01.setFillAfter(true);

		duration1+=50;
		AnimLeftToRightMenuItem02 = new TranslateAnimation(0,
				(float) (width * 0.50), 0, 0);
		AnimLeftToRightMenuItem02.setDuration(duration1);
		AnimLeftToRightMenuItem02.setFillAfter(true);

		duration1+=50;
		AnimLeftToRightMenuItem03 = new TranslateAnimation(0,
				(float) (width * 0.50), 0, 0);
		AnimLeftToRightMenuItem03.setDuration(duration1);
		AnimLeftToRightMenuItem03.setFillAfter(true);

		duration1+=50;
		AnimLeftToRightMenuItem04 = new TranslateAnimation(0,
				(float) (width * 0.50), 0, 0);
		AnimLeftToRightMenuItem04.setDuration(duration1);
		AnimLeftToRightMenuItem04.setFillAfter(true);

		// Slide-out durations are 1800, 1950, 2100 and 2250 ms. Each row moves from +0.5w to
		// -0.46w, for example from 540 to -496.8 px at width 1080, a travel of 1036.8 px.
		duration1=1800;
		AnimRightToLeftMenuItem01 = new TranslateAnimation(
				(float) (width * 0.50), -(float) (width * 0.46), 0, 0);
		AnimRightToLeftMenuItem01.setDuration(duration1);
		AnimRightToLeftMenuItem01.setFillAfter(true);
		
		duration1+=150;
		AnimRightToLeftMenuItem02 = new TranslateAnimation(
				(float) (width * 0.50), -(float) (width * 0.46), 0, 0);
		AnimRightToLeftMenuItem02.setDuration(duration1);
		AnimRightToLeftMenuItem02.setFillAfter(true);

		duration1+=150;
		AnimRightToLeftMenuItem03 = new TranslateAnimation(
				(float) (width * 0.50), -(float) (width * 0.46), 0, 0);
		AnimRightToLeftMenuItem03.setDuration(duration1);
		AnimRightToLeftMenuItem03.setFillAfter(true);

		duration1+=150;
		AnimRightToLeftMenuItem04 = new TranslateAnimation(
				(float) (width * 0.50), -(float) (width * 0.46), 0, 0);
		AnimRightToLeftMenuItem04.setDuration(duration1);
		AnimRightToLeftMenuItem04.setFillAfter(true);

		// Bounce for the whole fragment view, 0 to 0.06w in 90 ms (65 px at width 1080). Its
		// listener is this fragment, whose onAnimationEnd starts AnimMaxRightToLeftMenu.
		AnimLeftToMaxRightMenu = new TranslateAnimation(0,
				(float) (width * 0.06), 0, 0);
		AnimLeftToMaxRightMenu.setDuration(90);
		AnimLeftToMaxRightMenu.setFillAfter(true);
		AnimLeftToMaxRightMenu.setAnimationListener(this);
		AnimMaxRightToLeftMenu = new TranslateAnimation(
				(float) (width * 0.06), 0, 0, 0);
		AnimMaxRightToLeftMenu.setDuration(90);
		AnimMaxRightToLeftMenu.setFillAfter(true);
		// The return bounce drives the close sequence. Its start begins the row slide-outs, and
		// its end runs 90 ms later while those slides, lasting up to 2250 ms, are still moving.
		AnimMaxRightToLeftMenu.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				DealViewLeft();
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				// Another subscriber is told to show the menu button; the drawer is closed only
				// when setDrawerLayout has provided one.
				EventBus.getDefault().post(new ShowMenuBtnEvent());
				if(mdDrawerLayout!=null){
					mdDrawerLayout.closeDrawers();
				}
					
				//在动画执行完后一定要清楚,不能影响到下次的滑动效果
				getView().clearAnimation();
			}
		});

		translateAnimation = new TranslateAnimation(0, (float) (width * 0.50),
				0, 0);
		translateAnimation.setDuration(0);
		translateAnimation.setFillAfter(true);
	}

	/**
	 * Assigned from outside through setDrawerLayout and possibly null, which is why the close step
	 * checks it.
	 */
	public MenuDrawerLayout mdDrawerLayout;

	public void setDrawerLayout(MenuDrawerLayout mdDrawerLayout) {
		this.mdDrawerLayout = mdDrawerLayout;
	}

	/**
	 * startAnimation starts the animation at once; each helper binds one row to its own prebuilt
	 * animation so the durations stay staggered.
	 */
	private void setTranlationMenuItem01LTR(View view) {
		view.setAnimation(AnimLeftToRightMenuItem01);
		view.startAnimation(AnimLeftToRightMenuItem01);
	}

	private void setTranlationMenuItem02LTR(View view) {
		view.setAnimation(AnimLeftToRightMenuItem02);
		view.startAnimation(AnimLeftToRightMenuItem02);
	}

	private void setTranlationMenuItem03LTR(View view) {
		view.setAnimation(AnimLeftToRightMenuItem03);
		view.startAnimation(AnimLeftToRightMenuItem03);
	}

	private void setTranlationMenuItem04LTR(View view) {
		view.setAnimation(AnimLeftToRightMenuItem04);
		view.startAnimation(AnimLeftToRightMenuItem04);
	}

	private void setTranlationMenuItem01RTL(View view) {
		view.setAnimation(AnimRightToLeftMenuItem01);
		view.startAnimation(AnimRightToLeftMenuItem01);
	}

	private void setTranlationMenuItem02RTL(View view) {
		view.setAnimation(AnimRightToLeftMenuItem02);
		view.startAnimation(AnimRightToLeftMenuItem02);
	}

	private void setTranlationMenuItem03RTL(View view) {
		view.setAnimation(AnimRightToLeftMenuItem03);
		view.startAnimation(AnimRightToLeftMenuItem03);
	}

	private void setTranlationMenuItem04RTL(View view) {
		view.setAnimation(AnimRightToLeftMenuItem04);
		view.startAnimation(AnimRightToLeftMenuItem04);
	}

	/**
	 * Starts the close chain on the fragment's root view, getView(), rather than on the passed
	 * view.
	 */
	public void setTranlation6(View view) {
		getView().setAnimation(AnimLeftToMaxRightMenu);
		getView().startAnimation(AnimLeftToMaxRightMenu);
	}

	public void setTranlationMaxRTLMenu(View view) {
		getView().setAnimation(AnimMaxRightToLeftMenu);
		getView().startAnimation(AnimMaxRightToLeftMenu);
	}

	/**
	 * Row 04 (set) gets the longest animation at 550 ms and row 01 (video) the shortest at 400 ms,
	 * so video settles first and set last.
	 */
	public void DealViewRight() {
		setTranlationMenuItem04LTR(relativeLayout_set);
		setTranlationMenuItem03LTR(relativeLayout_notice);
		setTranlationMenuItem02LTR(relativeLayout_bbs);
		setTranlationMenuItem01LTR(relativeLayout_video);
	}

	/**
	 * Same stagger going left: video finishes at 1800 ms and set at 2250 ms.
	 */
	public void DealViewLeft() {
		setTranlationMenuItem01RTL(relativeLayout_video);
		setTranlationMenuItem02RTL(relativeLayout_bbs);
		setTranlationMenuItem03RTL(relativeLayout_notice);
		setTranlationMenuItem04RTL(relativeLayout_set);
	}
	/**
	 * One LayoutParams instance is shared by all four rows: 40 dp tall, 20 dp top margin and a
	 * left margin of -0.46w, for example -496 px at width 1080. Changing it for one row after this
	 * changes all of them.
	 */
	public void setMarginLeft() {
		android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(android.widget.LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(getActivity(), 40.f));
		params.leftMargin = -(int) (width * 0.46);
		params.topMargin=DensityUtil.dip2px(getActivity(), 20.f);
		relativeLayout_notice.setLayoutParams(params);
		relativeLayout_set.setLayoutParams(params);
		relativeLayout_bbs.setLayoutParams(params);
		relativeLayout_video.setLayoutParams(params);
	}

	private void clearTran(View view) {
		view.clearAnimation();
	}

	/**
	 * Clearing the animations drops the fillAfter offsets, so each row goes back to its laid-out
	 * position with the negative left margin.
	 */
	public void ClearDealView() {
		clearTran(relativeLayout_notice);
		clearTran(relativeLayout_set);
		clearTran(relativeLayout_bbs);
		clearTran(relativeLayout_video);
	}

	@Override
	protected void setListener() {
		relativeLayout_video.setOnClickListener(this);
		relativeLayout_bbs.setOnClickListener(this);
		relativeLayout_notice.setOnClickListener(this);
		relativeLayout_set.setOnClickListener(this);
		getView().findViewById(R.id.ll_user_avatar).setOnClickListener(this);
		// 禁止菜单
		menu_root_layout.setOnClickListener(this);
		iv_menu_tv_banner.setOnClickListener(this);
	}

	/**
	 * A tap on the row that is already selected sends the fixed id 1001 instead of the row id. For
	 * example, with video selected, tapping video calls showContent(1001, false). Tapping bbs
	 * turns video back to normal, highlights bbs, reports rv_menu_bbs and stores it as current.
	 */
	public void showContent(int contentId, boolean isMenuAnimation) {
		if (contentId == this.currentContentId) {
			mCallback.showContent(1001, isMenuAnimation);
		} else {
			setSelected(this.currentContentId, false);
			setSelected(contentId, true);
			mCallback.showContent(contentId, isMenuAnimation);
			this.currentContentId = contentId;
		}
	}

	// 根据传入的ID返回颜色值
	private ColorStateList getColor(int id) {
		ColorStateList csl;
		Resources resource = getActivity().getResources();
		csl = resource.getColorStateList(id);
		if (csl == null) {
			csl = ColorStateList.valueOf(Color.rgb(255, 255, 255));
		}
		return csl;
	}
	private TextView tv_menu_notice_state;
	private TextView tv_menu_bbs_notice_state;
	/**
	 * Each case swaps the row's icon between its touch and normal drawables and sets the text
	 * color to c_ff4468 when selected or c_836864 otherwise. Unknown ids, including the initial 0,
	 * do nothing.
	 */
	private void setSelected(int resId, boolean isSelected) {
		switch (resId) {
		case R.id.rv_menu_video:
			if (isSelected) {
				iv_menu_video.setImageResource(R.drawable.menu_video_touch);
				tv_menu_video.setTextColor(getColor(R.color.c_ff4468));
			} else {
				iv_menu_video.setImageResource(R.drawable.menu_video_normal);
				tv_menu_video.setTextColor(getColor(R.color.c_836864));
			}
			break;
		case R.id.rv_menu_bbs:
			if (isSelected) {
				iv_menu_bbs.setImageResource(R.drawable.menu_bbs_touch);
				tv_menu_bbs.setTextColor(getColor(R.color.c_ff4468));
			} else {
				iv_menu_bbs.setImageResource(R.drawable.menu_bbs_normal);
				tv_menu_bbs.setTextColor(getColor(R.color.c_836864));
			}
			break;
		case R.id.rv_menu_notice:
			if (isSelected) {
				// Selecting notice while its badge is visible calls cleanNoteState and posts both
				// events. This fragment's own handlers receive them, so the badge is refreshed
				// from the event and then from stored preferences.
				if(tv_menu_notice_state.getVisibility()==View.VISIBLE){
					RefreshNoteEvent event=new RefreshNoteEvent();
					event.cleanNoteState(getActivity());
					EventBus.getDefault().post(event);
					EventBus.getDefault().post(new RefreshMenuNoteStatusEvent());
				}
				iv_menu_notice.setImageResource(R.drawable.menu_notice_touch);
				tv_menu_notice.setTextColor(getColor(R.color.c_ff4468));
			} else {
				iv_menu_notice.setImageResource(R.drawable.menu_notice_normal);
				tv_menu_notice.setTextColor(getColor(R.color.c_836864));
			}
			break;
		case R.id.rv_menu_set:
			if (isSelected) {
				iv_menu_set.setImageResource(R.drawable.menu_set_touch);
				tv_menu_set.setTextColor(getColor(R.color.c_ff4468));
			} else {
				iv_menu_set.setImageResource(R.drawable.menu_set_normal);
				tv_menu_set.setTextColor(getColor(R.color.c_836864));
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// The two pairs of row cases behave the same: each routes the row's id into showContent
		// without a menu animation.
		switch (v.getId()) {
		case R.id.rv_menu_video:
		case R.id.rv_menu_bbs:
			showContent(v.getId(), false);  
			break;
		case R.id.rv_menu_notice:
		case R.id.rv_menu_set:
			showContent(v.getId(), false);  
			break;
		case R.id.iv_menu_tv_banner: {
			Intent intent = new Intent(getActivity(), WebViewActivity.class);
			Bundle bundle = new Bundle();
			  // WebViewActivity receives the page address in the extras under the key "url".
			  bundle.putString("url", "http://www.tvshow.example/yunying/html/show.php");  
			  intent.putExtras(bundle);  
			startActivity(intent);
			break;
		}
		case R.id.iv_user_avatar:
		case R.id.ll_user_avatar: {
			// The login state decides the target: the account settings screen when logged in, the
			// login screen otherwise.
			if (isLogin()) {
				Intent loginItent = new Intent(getActivity(),
						SettingMyAccountActivity.class);
				startActivity(loginItent);
			} else {
				Intent loginItent = new Intent(getActivity(),
						LoginActivity.class);
				startActivity(loginItent);
			}
		}
			break;
		default:
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The header is rebuilt on every resume, so coming back from the login or account screens
		// shows the current user. When logged in, the avatar loads asynchronously from a path
		// built from AppConstant.DIR_HEAD_IMG, the current user id and ".jpgz". When logged out,
		// the no-login text and the default head image are shown.
		if (isLogin()) {
			Log.e("menuFragmet", "登录状态");
			new LoadHeadImgAsync(iv_user_avatar).execute(AppConstant.DIR_HEAD_IMG
					+ AppConstant.currentUserId + ".jpgz");

			setNickName();
		} else {
			tv_user_name.setText(getString(R.string.no_login));
			iv_user_avatar
					.setImageResource(R.drawable.signin_3_headphoto_normal);
		}
	}

	protected void setNickName() {
		SharedPreferences sp = getActivity().getSharedPreferences("user_info",
				Context.MODE_PRIVATE);
		// When no nickname is stored, getString returns null and setText(null) leaves the name
		// label empty.
		String nickName = sp.getString("nickName", null);
		tv_user_name.setText(nickName);

	}

	/**
	 * Implemented by the host activity; contentId is either a row layout id or 1001 when the
	 * already-selected row is tapped again.
	 */
	public interface OnMenuListener {
		public void showContent(int contentId, boolean menuAnimation);
	}

	OnMenuListener mCallback;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// A host that does not implement OnMenuListener fails here at attach time, with a
			// message that names the activity.
			mCallback = (OnMenuListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnMenuListener");
		}
	}

	private boolean isLogin() {
		// Requires the application object to be an AppLication, or the cast throws.
		AppLication app = (AppLication) getActivity().getApplication();
		return app.isLogin();
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Pairs with the register call in onActivityCreated, so events stop reaching this fragment
		// once its views are gone.
		EventBus.getDefault().unregister(this);
	}
	
	@Override
	public void onAnimationEnd(Animation arg0) {
		setTranlationMaxRTLMenu(null);
	}

	@Override
	public void onAnimationRepeat(Animation arg0) {
		
	}

	@Override
	public void onAnimationStart(Animation arg0) {
		
	}
}
