/*
 * Shows the settings screen: a header with the user's avatar, nickname and VIP badge, and a list
 * of rows that open other screens or web pages. Each row is a reused layout, so findViewId looks
 * up its label inside that row. initView and setListener need those views, so they depend on
 * findViewId having run first. Every row uses this fragment as its click listener, and onClick
 * picks the action by comparing view identity. onResume refreshes the header on each return to the
 * screen. cacheOper is created by scanFilmCache and shared by the size-scan thread and the cleanup
 * thread.
 */
package cn.com.quanefen.tomato.ui.setting;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.quanefen.tomato.R;
import cn.com.quanefen.tomato.database.sp.SharedPreferencesUtil;
import cn.com.quanefen.tomato.database.sp.UserInfoUtils;
import cn.com.quanefen.tomato.database.sqlite.DBUtil;
import cn.com.quanefen.tomato.model.bean.NoteBean;
import cn.com.quanefen.tomato.model.events.RefreshMenuNoteStatusEvent;
import cn.com.quanefen.tomato.model.events.RefreshNoteEvent;
import cn.com.quanefen.tomato.task.async.LoadHeadImgAsync;
import cn.com.quanefen.tomato.ui.common.AppLication;
import cn.com.quanefen.tomato.ui.common.base.BaseFragment;
import cn.com.quanefen.tomato.ui.common.webview.WebViewL1Activity;
import cn.com.quanefen.tomato.ui.setting.about.SettingAboutAppActivity;
import cn.com.quanefen.tomato.ui.setting.account.SettingMyAccountActivity;
import cn.com.quanefen.tomato.ui.setting.feedback.SettingIssueFeedbackActivity;
import cn.com.quanefen.tomato.ui.setting.login.LoginActivity;
import cn.com.quanefen.tomato.ui.setting.notice.activity.SettingNoticeActivity;
import cn.com.quanefen.tomato.ui.setting.share.RecommendFriendPopupWindowActivity;
import cn.com.quanefen.tomato.ui.setting.tv.SettingTVListActivity;
import cn.com.quanefen.tomato.utils.config.AppConstant;
import cn.com.quanefen.tomato.utils.device.PhoneInfo;
import cn.com.quanefen.tomato.utils.global.AppGlobal;
import cn.com.quanefen.tomato.utils.image.ImageUtil;
import cn.com.quanefen.tomato.utils.message.ToastAlone;
import cn.com.quanefen.tomato.utils.network.iss.imageloader.utils.DialogUtils;
import cn.com.quanefen.tomato.utils.ui.CacheOperator;

import de.greenrobot.event.EventBus;

import java.io.File;

/**
 * 设置
 *
 */
public class SettingFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * Passed to startActivityForResult for the share screen, and matched in onActivityResult to
	 * re-enable the share row.
	 */
	private static final int REQUEST_CODE_RECOMMEND_FRIEND = 1;

	private RelativeLayout inInviteFriendsForScore;

	private RelativeLayout inConnectToTV;

	private RelativeLayout inShareToFriend;
	private RelativeLayout inUserNameTitle;

	private RelativeLayout inNoticeTitle;

	private RelativeLayout inMakeFilmSkill;

	private RelativeLayout inFAQ;

	private RelativeLayout inIssueFeedback;

	private RelativeLayout inAppScore;

	private RelativeLayout inAppAbout;

	private RelativeLayout inCleanSetting;

	private RelativeLayout inOtherSetting;

	private RelativeLayout inCleanUp;

	private TextView userName;
	private ImageView iv_film_user_icon;
	private ImageView iv_film_user_icon_mask;
	private RelativeLayout rl_film_user_icon;
	private ImageView iv_film_user_icon_vip;

	private TextView inviteFriendsForScore;

	private TextView connectToTV;

	private TextView shareToFriend;

	private TextView noticeTitle;

	private TextView lastNoticeTitle;
	private TextView tv_notice_state;

	private TextView makeFilmSkill;

	private TextView faq;

	private TextView issueFeedback;

	private TextView appScore;

	private TextView appAbout;

	private TextView cleanSetting;

	private TextView otherSetting;

	private TextView cleanup;
	private TextView cacheCount;
	private LayoutInflater inflater;
	private CacheOperator cacheOper;
	/**
	 * Static, and reassigned to the current activity in every onCreateView; onClick, gotoActivity
	 * and the dialogs all use it as their context.
	 */
	private static Context mContext;
	/**
	 * Loaded in initData and recycled in onDestroyView.
	 */
	private Bitmap userDefaultIconBmp;

	public SettingFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Kept so that findViewId can inflate the settings layout.
		this.inflater = inflater;
		mContext = getActivity();
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}

	@Override
	protected void initView() {

		// Each row's label is its own tvCommonLeft1 view, looked up per row in findViewId.
		inviteFriendsForScore.setText(getString(R.string.tv_invite_friend_for_score));
		connectToTV.setText(getString(R.string.tv_connect_to_tv));
		makeFilmSkill.setText(getString(R.string.tv_make_film_skill));
		faq.setText(getString(R.string.tv_faq));
		shareToFriend.setText(getString(R.string.tv_share_to_friend));
		issueFeedback.setText(getString(R.string.tv_issue_feedback));
		appScore.setText(getString(R.string.tv_app_score));
		appAbout.setText(getString(R.string.tv_app_about));
		cleanup.setText(getString(R.string.tv_cleanup));
		cacheCount.setTextColor(getResources().getColor(R.color.stand_out));
		otherSetting.setText(getString(R.string.tv_other_setting));
		cleanSetting.setText(null);
		// The newest note's type is shown beside the notices row. Any exception, for example
		// get(0) on an empty note list, leaves that text empty.
		try {
			lastNoticeTitle.setText(DBUtil.getNote(getActivity()).get(0).noteType);
		} catch (Exception e) {
			lastNoticeTitle.setText("");
		}
		updateNoticeStatus();
	}

	/**
	 * The badge follows the stored new-note flag: true shows it, false removes it from layout.
	 */
	private void updateNoticeStatus() {
		if (SharedPreferencesUtil.getInstance(getActivity()).getHasNewNote()) {
			tv_notice_state.setVisibility(View.VISIBLE);
		} else {
			tv_notice_state.setVisibility(View.GONE);
		}

	}

	@Override
	protected void findViewId() {
		// The lookups below search getView(), so they find rows only once addView has attached
		// this inflated layout.
		addView(inflater.inflate(R.layout.activity_setting, null));

		inUserNameTitle = (RelativeLayout) getView().findViewById(
				R.id.inUserNameTitle);
		// The lookup runs inside the row container because every row uses the same ids; a search
		// of the whole view for tvCommonLeft1 would always return the first row's label.
		userName = (TextView) inUserNameTitle
				.findViewById(R.id.tvCommonLeft1);
		iv_film_user_icon = (ImageView) inUserNameTitle
				.findViewById(R.id.iv_film_user_icon);
		iv_film_user_icon_mask = (ImageView) inUserNameTitle
				.findViewById(R.id.iv_film_user_icon_mask);
		rl_film_user_icon = (RelativeLayout) inUserNameTitle
				.findViewById(R.id.rl_film_user_icon);
		iv_film_user_icon_vip = (ImageView) inUserNameTitle
				.findViewById(R.id.iv_film_user_icon_vip);

		// Hidden by default, then set from the stored VIP value at the end of this method.
		iv_film_user_icon_vip.setVisibility(View.INVISIBLE);

		inInviteFriendsForScore = (RelativeLayout) getView().findViewById(
				R.id.inInviteFriendsForScore);
		inviteFriendsForScore = (TextView) inInviteFriendsForScore
				.findViewById(R.id.tvCommonLeft1);

		inNoticeTitle = (RelativeLayout) getView().findViewById(
				R.id.inNoticeTitle);
		noticeTitle = (TextView) inNoticeTitle.findViewById(R.id.tvCommonLeft1);
		lastNoticeTitle = (TextView) inNoticeTitle
				.findViewById(R.id.tvCommonRight2);
		tv_notice_state = (TextView) inNoticeTitle
		.findViewById(R.id.tv_notice_state);

		inConnectToTV = (RelativeLayout) getView().findViewById(
				R.id.inConnectToTV);
		connectToTV = (TextView) inConnectToTV.findViewById(R.id.tvCommonLeft1);

		inMakeFilmSkill = (RelativeLayout) getView().findViewById(
				R.id.inMakeFilmSkill);
		makeFilmSkill = (TextView) inMakeFilmSkill
				.findViewById(R.id.tvCommonLeft1);

		inFAQ = (RelativeLayout) getView().findViewById(R.id.inFAQ);
		faq = (TextView) inFAQ.findViewById(R.id.tvCommonLeft1);

		inShareToFriend = (RelativeLayout) getView().findViewById(
				R.id.inShareToFriend);
		shareToFriend = (TextView) inShareToFriend
				.findViewById(R.id.tvCommonLeft1);
		inOtherSetting = (RelativeLayout) getView().findViewById(
				R.id.inOtherSetting);
		otherSetting = (TextView) inOtherSetting
				.findViewById(R.id.tvCommonLeft1);

		inIssueFeedback = (RelativeLayout) getView().findViewById(
				R.id.inIssueFeedback);
		issueFeedback = (TextView) inIssueFeedback
				.findViewById(R.id.tvCommonLeft1);

		inAppScore = (RelativeLayout) getView().findViewById(R.id.inAppScore);
		appScore = (TextView) inAppScore.findViewById(R.id.tvCommonLeft1);

		inAppAbout = (RelativeLayout) getView().findViewById(R.id.inAppAbout);
		appAbout = (TextView) inAppAbout.findViewById(R.id.tvCommonLeft1);

		inCleanSetting = (RelativeLayout) getView().findViewById(
				R.id.inCleanSetting);
		cleanSetting = (TextView) inCleanSetting
				.findViewById(R.id.tvCommonLeft1);

		inCleanUp = (RelativeLayout) getView().findViewById(R.id.inCleanUp);
		cleanup = (TextView) inCleanUp.findViewById(R.id.tvCommonLeft1);
		cacheCount = (TextView) inCleanUp.findViewById(R.id.tvCommonRight1);
		
		// A stored VIP value of 0 hides the badge; any other value, for example 1, shows it.
		if (UserInfoUtils.getUserVIP(mContext) == 0) {
			iv_film_user_icon_vip.setVisibility(View.INVISIBLE);
		} else {
			iv_film_user_icon_vip.setVisibility(View.VISIBLE);
		}

	}

	@Override
	protected void initData() {
		// Loaded for the header's default avatar; onDestroyView recycles it.
		userDefaultIconBmp = ImageUtil.readBitmapByResId(
				R.drawable.home_0_headphoto_normal, 1);
		// Must run after findViewId, because the CacheOperator it creates writes to cacheCount.
		scanFilmCache();
	}

	@Override
	protected void setListener() {
		inInviteFriendsForScore.setOnClickListener(this);
		inConnectToTV.setOnClickListener(this);
		inNoticeTitle.setOnClickListener(this);
		inMakeFilmSkill.setOnClickListener(this);
		inFAQ.setOnClickListener(this);
		inShareToFriend.setOnClickListener(this);
		inAppAbout.setOnClickListener(this);
		inIssueFeedback.setOnClickListener(this);
		inUserNameTitle.setOnClickListener(this);
		inCleanUp.setOnClickListener(this);
		inAppScore.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		// Sharing needs a login; otherwise a dialog explains why it is blocked.
		if (v == inShareToFriend) {
			if (!AppLication.getInstance().isLogin()) {
				DialogUtils.showDialog(mContext,
						getString(R.string.cantnot_share_to_friend),
						getString(R.string.sure));
			} else {
				// The row stays disabled until the share screen returns, so repeated taps cannot
				// open it twice.
				inShareToFriend.setEnabled(false);
				Intent intent = new Intent(mContext,
						RecommendFriendPopupWindowActivity.class);
				super.startActivityForResult(intent,
						REQUEST_CODE_RECOMMEND_FRIEND);
			}
		} else if (v == inInviteFriendsForScore) {
			Bundle bundle = new Bundle();
			bundle.putString("title",
					getString(R.string.tv_invite_friend_for_score));
			// The placeholders are filled in order: user id and device id, each encrypted with
			// getAES256Base64EncryptData, then OS version and app version.
			bundle.putString(
					"url",
					String.format(
							"http://api.service.example/bjxMng/index.php?m=Home&c=inviteFriendForScore&userId=%1$s&deviceId=%2$s&APPOS=%3$s&APPVer=%4$s",
							AppGlobal
									.getAES256Base64EncryptData(AppConstant.currentUserId),
							AppGlobal
									.getAES256Base64EncryptData(PhoneInfo.getDeviceId(mContext)),
							PhoneInfo.OS_VERSION,
							PhoneInfo.getAppVersion(mContext)));
			gotoActivity(WebViewL1Activity.class, bundle);
		} else if (v == inNoticeTitle) {
			// 更新提示状态的标记
			SharedPreferencesUtil.getInstance(getActivity()).putHasNewNote(
					false);
			// The flag is cleared before updateNoticeStatus runs, so the badge disappears at once,
			// before the notice screen opens.
			updateNoticeStatus();
			// 发起清空消息标记时间，通填消息列表
			RefreshNoteEvent event = new RefreshNoteEvent();
			// cleanNoteState runs before the event is posted, so the list screen gets the
			// already-cleared note state.
			event.cleanNoteState(mContext);
			EventBus.getDefault().post(event);
			// 发起消息提示状态变更时间，通填SlidingMenu
			EventBus.getDefault().post(new RefreshMenuNoteStatusEvent());

			gotoActivity(SettingNoticeActivity.class);
		} else if (v == inAppAbout) {
			gotoActivity(SettingAboutAppActivity.class);

		} else if (v == inConnectToTV) {
			// Connecting to a TV also needs a login; a logged-in user goes straight to the TV
			// list.
			if (!AppLication.getInstance().isLogin()) {
				DialogUtils.showDialog(mContext,
						getString(R.string.cantnot_connect_to_tv),
						getString(R.string.sure));
			} else {
				gotoActivity(SettingTVListActivity.class);
			}
		} else if (v == inMakeFilmSkill) {

			Bundle bundle = new Bundle();
			bundle.putString("title",
					getString(R.string.tv_make_film_skill));
			bundle.putString("url",
					"http://api.service.example/yunying/app/app_help/index.php");
			gotoActivity(WebViewL1Activity.class, bundle);

		} else if (v == inFAQ) {
			Bundle bundle = new Bundle();
			bundle.putString("title", getString(R.string.tv_faq));
			bundle.putString("url",
					"http://api.service.example/yunying/app/app_qa/index.php");
			gotoActivity(WebViewL1Activity.class, bundle);
		} else if (v == inIssueFeedback) {
			gotoActivity(SettingIssueFeedbackActivity.class);
		} else if (v == inUserNameTitle) {
			// The header opens the account screen when logged in and the login screen otherwise.
			if (AppLication.app.isLogin()) {
				gotoActivity(SettingMyAccountActivity.class);
			} else {
				gotoActivity(LoginActivity.class);
			}
		} else if (v == inCleanUp) {
			alterCleanup();
		} else if (v == inAppScore) {
			// scoreForApp throws ActivityNotFoundException when no app can handle the market link,
			// and a toast reports it.
			try {
				scoreForApp();
			} catch (android.content.ActivityNotFoundException e) {
				ToastAlone.showToast(mContext,
						getString(R.string.no_score_app), Toast.LENGTH_SHORT);
			}
		}
	}

	/**
	 * Runs on a new thread so directory listing and database writes stay off the UI thread. Each
	 * file name in the local film directory that contains a dot has the part before its first dot
	 * used as the film id, and that film's download status is set to 0. For example "123.mp4"
	 * gives id 123; names without a dot are skipped.
	 */
	public void alterCleanup() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// 清除本地所有下载
				File folder = new File(AppConstant.LOCAL_FILM_DIR);
				if (folder.isDirectory()) {
					String[] tempList = folder.list();
					for (int i = 0; i < tempList.length; i++) {
						if (tempList[i].indexOf(".") > -1) {
							int index = tempList[i].indexOf(".");
							String id = tempList[i].substring(0, index);
							DBUtil.updateFilmDownloadStatus(getActivity(), id, "0");
						}
					}
				}
				// cacheOper is null until initData has called scanFilmCache.
				if (cacheOper != null) {
					cacheOper.cleanupCache();
				}
			}
		}).start();
	}

	/**
	 * The header is rebuilt on every resume, so a login or logout in another screen shows on
	 * return.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (AppLication.app.isLogin()) {
			// The avatar path is DIR_HEAD_IMG, then the user id, then .jpgz; user id 42 gives
			// DIR_HEAD_IMG followed by 42.jpgz.
			new LoadHeadImgAsync(iv_film_user_icon).execute(new String[] { new StringBuilder(
					String.valueOf(AppConstant.DIR_HEAD_IMG)).append(AppConstant.currentUserId)
					.append(".jpgz").toString() });
			userName.setText(UserInfoUtils.getNickName(getActivity()));
		} else {
			userName.setText(getString(R.string.no_login));
			iv_film_user_icon.setImageResource(R.drawable.home_0_headphoto_normal);
		}
	}

	/**
	 * The CacheOperator is created on the calling thread, and only getCacheSize runs on the
	 * background thread.
	 */
	private void scanFilmCache() {
		cacheOper = new CacheOperator(cacheCount, getActivity(),
				AppConstant.LOCAL_FILM_DIR);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Works out the size of the local film directory; cacheOper was given cacheCount,
				// the text view for that size.
				cacheOper.getCacheSize();
			}
		}).start();
	}

	private void scoreForApp() {
		/**
		 * 去应用市场
		 */
		Uri uri = Uri.parse("market://details?id=" + mContext.getPackageName()); // 要去的应用市场页面的包名
																			
		// The market link names this app's own package. FLAG_ACTIVITY_NEW_TASK starts the store in
		// its own task.
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only the share request is handled, and both result code and data are ignored. The share
		// row is re-enabled whether sharing finished or was cancelled.
		switch (requestCode) {
		case REQUEST_CODE_RECOMMEND_FRIEND: {
			inShareToFriend.setEnabled(true);
			break;
		}
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		// The isRecycled check stops a second recycle of a bitmap that was already released.
		if (userDefaultIconBmp != null && !userDefaultIconBmp.isRecycled()) {
			userDefaultIconBmp.recycle();
		}
	}

	/**
	 * Both overloads build the intent from mContext, the activity saved in onCreateView.
	 */
	protected void gotoActivity(Class<?> c) {
		Intent intent = new Intent(mContext, c);
		startActivity(intent);
	}

	/**
	 * Activity页面跳转(携带Bundle数据跳转页面)
	 * 
	 * @param c
	 *            目标Activity
	 * @param bundle
	 *            Bundle数据包
	 */
	protected void gotoActivity(Class<?> c, Bundle bundle) {
		Intent intent = new Intent(mContext, c);
		intent.putExtras(bundle);
		startActivity(intent);
	}
}
