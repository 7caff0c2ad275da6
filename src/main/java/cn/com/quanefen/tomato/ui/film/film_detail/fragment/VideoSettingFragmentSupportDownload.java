/*
 * Drives the action panel of a film detail screen: saving the film to local storage, sharing,
 * editing, deleting and a paid HD-link service. onCreateView binds the views and sets the paid
 * state from AppConstant.detailFilmBean. onStart loads the film from the host FilmDetailActivity
 * and starts a background check that reads the database flag and the application's shared download
 * list, posting results to mHandler. A save requests a play URL and starts DownloadService, whose
 * progress returns through DownloadReceiver. Both the check and the receiver end in
 * UpdateDownloadDB, which sets the database flag and leads to downloadSuccess. Shares and copied
 * links are reported to the server through requestShareMV.
 */
package cn.com.quanefen.tomato.ui.film.film_detail.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.MediaScannerConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.ResultReceiver;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.quanefen.tomato.R;
import cn.com.quanefen.tomato.database.sp.SharedPreferencesUtil;
import cn.com.quanefen.tomato.database.sp.UserInfoUtils;
import cn.com.quanefen.tomato.database.sqlite.DBUtil;
import cn.com.quanefen.tomato.model.bean.DownloadModel;
import cn.com.quanefen.tomato.model.bean.FilmBean;
import cn.com.quanefen.tomato.model.bean.success.SucGetAppFilmPlayUrlBean;
import cn.com.quanefen.tomato.model.bean.success.SucPayServerBean;
import cn.com.quanefen.tomato.model.bean.success.SucPayServiceCommonBean;
import cn.com.quanefen.tomato.model.bean.success.filmDetailInfo;
import cn.com.quanefen.tomato.model.events.CloseFilmDetailActivityEvent;
import cn.com.quanefen.tomato.model.events.StopPlayEvent;
import cn.com.quanefen.tomato.model.object.film.BaseFilmModel;
import cn.com.quanefen.tomato.service.DownloadService;
import cn.com.quanefen.tomato.task.async.RequestAsync;
import cn.com.quanefen.tomato.task.async.request.Request1;
import cn.com.quanefen.tomato.ui.common.AppLication;
import cn.com.quanefen.tomato.ui.common.base.LoadingDialog;
import cn.com.quanefen.tomato.ui.common.share.platform.PlatformController;
import cn.com.quanefen.tomato.ui.common.views.CircleRoadProgress;
import cn.com.quanefen.tomato.ui.film.film_detail.activity.FilmDetailActivity;
import cn.com.quanefen.tomato.ui.film.film_detail.dialog.FilmDetailInfoDialog;
import cn.com.quanefen.tomato.ui.film.film_detail.dialog.ShareDialog;
import cn.com.quanefen.tomato.ui.film.film_detail.popupwindow.FilmSharePopupWindow;
import cn.com.quanefen.tomato.ui.film.film_pay.activity.FilmPayServiceActivity;
import cn.com.quanefen.tomato.ui.film.film_pay.activity.FilmPayServiceWebViewActivity;
import cn.com.quanefen.tomato.ui.setting.login.LoginActivity;
import cn.com.quanefen.tomato.ui.setting.tv.SettingTVListActivity;
import cn.com.quanefen.tomato.utils.config.AppConstant;
import cn.com.quanefen.tomato.utils.device.PhoneInfo;
import cn.com.quanefen.tomato.utils.encrypt.AES256Encryption;
import cn.com.quanefen.tomato.utils.global.AppGlobal;
import cn.com.quanefen.tomato.utils.image.BitmaptoCard;
import cn.com.quanefen.tomato.utils.message.ToastAlone;
import cn.com.quanefen.tomato.utils.network.iss.httpclient.IssJsonToBean;
import cn.com.quanefen.tomato.utils.network.iss.httpclient.IssPayServiceRequest;
import cn.com.quanefen.tomato.utils.network.iss.httpclient.IssRequest1;
import cn.com.quanefen.tomato.utils.network.iss.imageloader.utils.DialogUtils;
import cn.com.quanefen.tomato.utils.network.server.LocalFileOperator;
import cn.com.quanefen.tomato.utils.network.utils.NetUtils;
import cn.com.quanefen.tomato.utils.string.MyTextUtils;
import cn.com.quanefen.tomato.utils.string.TimeUtils;
import cn.com.quanefen.tomato.utils.ui.UI;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public class VideoSettingFragmentSupportDownload extends Fragment implements
		View.OnClickListener {

	private final String tag = "VideoSettingFragmentSupportDownload";

	/**
	 * The save icon doubles as the finished-download indicator, since downloadSuccess swaps its
	 * background to the done icon.
	 */
	private ImageView iv_film_edit, ivSaveVideo, ivShare, ivDelete;
	private TextView tvVideoName, tvCreateTime;
	private LoadingDialog loadDialog;
	/**
	 * Loaded in setData on every onStart and read by nearly every method, including the background
	 * threads, so nothing that touches it may run before onStart.
	 */
	private BaseFilmModel model;
	/**
	 * Null until the polling loop finds this film's entry in the application's download list;
	 * after that the loop reads progress from it, and download100 clears it again.
	 */
	private DownloadModel downloadModel;
	/**
	 * Cast from getActivity() in setData, so the host activity must be a FilmDetailActivity.
	 */
	private FilmDetailActivity act;
	private PlatformController pfController;
	SnsPostListener mSnsPostListener = new SnsPostListener();
	private CircleRoadProgress circleRoadProgress;
	private TextView tv_save_film; // 保存字幕

	/**
	 * What codes for mHandler; DOWNLOADING_CHECK is also used as arg1 of a DOWNLOAD_SUCCESS
	 * message to mark a film found already downloaded at start-up.
	 */
	private static final int DOWNLOAD_SUCCESS = 0;
	private static final int DOWNLOADING = 1;
	private static final int DOWNLOADING_CHECK = 2;
	private static final int DOWNLOAD_NOT = 3;
	private static final int DOWNLOAD_NOT_EXISTS = -1;

	/**
	 * Set in onDestroy; DownloadReceiver checks it so that a download finishing after the fragment
	 * is gone does not start a database update.
	 */
	private boolean isQuit;

	private Button btn_pay_service; // 购买付费超清链接按钮

	private LinearLayout ll_bottom_notice; // 提示信息布局
	private TextView tv_bottom_notice; // 底部提示信息

	private ImageView iv_pay_help_icon; // 付费服务图标
	/**
	 * Copied from purchStatus in initData and used to route the pay button and to block editing.
	 */
	private boolean isPaySuccessed = false; // 默认没有付费成功

	public DisplayMetrics dm;
	public int dmw;// 屏幕宽度
	public int dmh;// 屏幕高度

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// 创建碎片视图
		View view = inflater.inflate(R.layout.fragment_video_setting,
				container, false);

		/** 获取屏幕宽高 */
		dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		dmw = dm.widthPixels;
		dmh = dm.heightPixels;

		// 绑定视图
		iv_film_edit = (ImageView) view.findViewById(R.id.iv_film_edit);
		ivSaveVideo = (ImageView) view.findViewById(R.id.iv_save);
		ivShare = (ImageView) view.findViewById(R.id.iv_share);
		ivDelete = (ImageView) view.findViewById(R.id.iv_delete);
		tv_save_film = (TextView) view.findViewById(R.id.tv_save_film);
		tvVideoName = (TextView) view.findViewById(R.id.tv_video_name);
		tvCreateTime = (TextView) view.findViewById(R.id.tv_create_time);
		tv_bottom_notice = (TextView) view.findViewById(R.id.tv_bottom_notice); // 底部提示信息
		circleRoadProgress = (CircleRoadProgress) view
				.findViewById(R.id.circleRoadProgress);

		ll_bottom_notice = (LinearLayout) view
				.findViewById(R.id.ll_bottom_notice); // 提示信息布局

		iv_pay_help_icon = (ImageView) view.findViewById(R.id.iv_pay_help_icon); // 付费服务图标
		btn_pay_service = (Button) view.findViewById(R.id.btn_pay_service); // 付费服务

		// 绑定监听器
		ivSaveVideo.setOnClickListener(this);
		ivShare.setOnClickListener(this);
		ivDelete.setOnClickListener(this);
		iv_film_edit.setOnClickListener(this); // 编辑影片

		/* 默认影藏，有付费下载成功后再显示 */
		iv_pay_help_icon.setVisibility(View.INVISIBLE);
		tv_bottom_notice.setVisibility(View.INVISIBLE);

		/* 手机适应 */
		btn_pay_service.setLayoutParams(UI.getLinearLayoutPararmW(dmw, dmh, 240));

		initListener();
		initData();

		return view;
	}

	/**
	 * Any purchStatus above zero counts as paid; zero or a negative value leaves the free state.
	 */
	private void initData() {
		/** 如果有付费过的，就显示 */
		if (AppConstant.detailFilmBean.purchStatus > 0) {
			isPaySuccessed = true;
		} else {
			isPaySuccessed = false;
		}
		isPaySuccess(isPaySuccessed);
	}

	/** 设置监听 */
	private void initListener() {
		btn_pay_service.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Not logged in always leads to the login screen, with an extra marking the video
				// detail screen as the caller. Logged-in users who have paid get the HD link
				// copied, and the rest start the pay-service request.
				if (!AppLication.getInstance().isLogin()) {
					Intent loginItent = new Intent(getActivity(),
							LoginActivity.class);
					loginItent.putExtra("isFromVideoDetail", true);
					startActivity(loginItent);
				} else {
					// 判断是否已付费成功
					if (isPaySuccessed) {
						getAppFilmPlayUrlRequest();
					} else {
						payServerRequest();
					}
				}
			}
		});

		iv_pay_help_icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						FilmPayServiceWebViewActivity.class);
				intent.putExtra("title",
						getString(R.string.pay_service_hp_download_help));
				intent.putExtra("url",
						"http://api.video.example/bjxMng/index.php?m=Home&c=payservehd");
				startActivity(intent);
			}
		});
	}

	/**
	 * 隐藏和显示
	 * 
	 * @param isPaySuccess
	 *            为true是显示，false是隐藏
	 */
	private void isPaySuccess(boolean isPaySuccess) {
		// Only the paid state changes the button text; the unpaid branch hides the help icon and
		// notice but leaves the text from the layout.
		if (isPaySuccess) {
			btn_pay_service
					.setText(getString(R.string.pay_service_copy_hd_link));
			iv_pay_help_icon.setVisibility(View.VISIBLE);
			tv_bottom_notice.setVisibility(View.VISIBLE);
		} else {
			iv_pay_help_icon.setVisibility(View.INVISIBLE);
			tv_bottom_notice.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onStart() {
		super.onStart();
		setData();
		// A new check thread starts on every onStart and is interrupted at onStop. setData() must
		// run first because the thread reads act and model.
		checkDownloadThread = new Thread(new CheckDownloadThread(), "CheckDownloadThread");
		checkDownloadThread.start();
	}

	@Override
	public void onStop() {
		super.onStop();
		// Interrupting makes Thread.sleep in the polling loop throw, and the loop breaks on that
		// exception.
		checkDownloadThread.interrupt();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		isQuit = true;
	}

	/**
	 * Re-reads the model on each onStart. If the creation time cannot be formatted, time stays
	 * null and the date field shows no text.
	 */
	public void setData() {
		act = (FilmDetailActivity) getActivity();
		model = act.getModel();
		tvVideoName.setText(model.getVideoName());
		String time = null;
		try {
			time = TimeUtils.getDate(model.getCreateTime());
		} catch (Exception e) {
			e.printStackTrace();
		}
		tvCreateTime.setText(time);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Sharing needs a login; otherwise only a notice dialog is shown.
		case R.id.iv_share:
			if (!AppLication.getInstance().isLogin()) {
				DialogUtils
						.showDialog(act, getString(R.string.cannot_shareto),
								getString(R.string.sure));
			} else {
				popupShareWindow();
			}

			break;

		case R.id.iv_film_edit: // 编辑影片

			/** 如果是付费成功，就不能编辑影片 */
			if (isPaySuccessed) {
				showMessageDialog(getString(R.string.pay_service_cannot_edit),
						getString(R.string.i_know));
			} else {
				AppGlobal.editVideo(act, AppConstant.detailFilmBean, "make_edit");
				EventBus.getDefault().post(new CloseFilmDetailActivityEvent());
			}
			break;

		case R.id.iv_save:
			if (!AppLication.getInstance().isLogin()) {
				DialogUtils.showDialog(act, getString(R.string.cannot_save),
						getString(R.string.sure));
			} else {
				// Aborts when freeSpaceOnSd reports less than 30; the unit is whatever that helper
				// returns.
				if (BitmaptoCard.freeSpaceOnSd() < 30) {
					DialogUtils.showDialog(getActivity(),
							getString(R.string.spaceIsLow_content));
					return;
				}
				// A value of 0 here is View.VISIBLE, so the download branch runs only if the
				// progress ring is hidden or still at zero percent. The save request sets the ring
				// to 2, so while the ring is visible a later tap skips this block.
				if (circleRoadProgress.getVisibility() != 0
						|| circleRoadProgress.getPercent() == 0) {
					List<DownloadModel> list = ((AppLication) act
							.getApplication()).getDownloadList();
					// An entry with this film's id in the shared download list means a download is
					// already running or queued, so the tap does nothing.
					Iterator<DownloadModel> iterator = list.iterator();
					while (iterator.hasNext()) {
						DownloadModel dm = iterator.next();
						if (dm.getId().equals(model.getFilmId())) {
							return;
						}
					}
					if (!NetUtils.isNetworkConnected(act)) {
						Toast.makeText(act, getString(R.string.network_unavailable),
								Toast.LENGTH_LONG).show();
						return;
					}
					// On mobile data the warning is skipped for one day after the user chose the
					// neutral button. With the prompt time saved at T, a tap at T plus 3 hours
					// saves directly, while a tap at T plus 25 hours, or a clock before T, shows
					// the warning again.
					if (!NetUtils.isWIFIConnected(act)
							&& NetUtils.isNetworkConnected(act)) {
						long promptTime = SharedPreferencesUtil.getInstance(act)
								.getPromptTime();
						long cTime = System.currentTimeMillis();
						long daySecond = 24 * 60 * 60 * 1000;
						if (cTime - promptTime > 0
								&& cTime - promptTime < daySecond) {
							startSave();
						} else {
							notWifiAlert();
						}

					} else {
						startSave();
					}

				}

			}
			break;

		case R.id.iv_delete:// 删除
			act.deleteAlter();
			break;

		default:
			break;
		}
	}

	/**
	 * A film already marked local only gets a toast. Otherwise the save is reported to the server
	 * with share type "8", and the play-URL request that starts the download follows.
	 */
	public void startSave() {
		if (act.isLocal()) {
			Toast.makeText(act, getString(R.string.download_cached),
					Toast.LENGTH_LONG).show();
		} else {
			requestShareMV("8");
			getAppFilmPlayUrlForSaveVideoRequest();
		}
	}

	private void notWifiAlert() {
		DialogUtils.showDialog(act, getString(R.string.notwifi_prompt_save),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						// Both buttons start the save; only the neutral one stores the current
						// time, so the mobile-data warning stays quiet for the next 24 hours.
						switch (whichButton) {
						case DialogInterface.BUTTON_POSITIVE:
							dialog.dismiss();
							startSave();
							break;
						case DialogInterface.BUTTON_NEUTRAL:
							SharedPreferencesUtil.getInstance(act)
									.putPromptTime(System.currentTimeMillis());
							dialog.dismiss();
							startSave();
							break;
						}
					}
				});
	}

	FilmSharePopupWindow popupWindow;

	/**
	 * 弹出分享框
	 */
	public void popupShareWindow() {
		Log.e(tag, "@@@@@@@popupShareWindow");
		if (popupWindow == null) {
			popupWindow = new FilmSharePopupWindow(getActivity(), 7, false,
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							share(v);
							popupWindow.dismiss();
						}
					});
		}
		popupWindow.showAtLocation(getView(), Gravity.BOTTOM, 0, 0);
	}

	/**
	 * 分享跳转到其他客户端
	 * 
	 * @param v
	 */
	public void share(View v) {
		// The tapped share target is identified by its content description, the tag G1_n that the
		// share popup gives its n-th item (1 WeChat, 2 Moments, 3 QQ, 4 Qzone, 5 Weibo, 6 copy link,
		// 7 TV).
		if (v instanceof ImageView && v.getContentDescription() != null) {
			// Copying a link needs a login. It puts the model's share URL on the clipboard and
			// reports share type "7".
			if (v.getContentDescription().toString()
					.equals("G1_6")) {
				if (!AppLication.getInstance().isLogin()) {
					DialogUtils
							.showDialog(act,
									getString(R.string.cannot_link_copy),
									getString(R.string.sure));
				} else {
					MyTextUtils.copy(model.getShareVideoUrl(), act);
					requestShareMV("7");
					act.showToast(getString(R.string.link_copy_success));
				}
			} else if (v.getContentDescription().toString()
					.equals("G1_5")) {
				shareDialog();
			}
			// 同步到TV
			else if (v.getContentDescription().toString()
					.equals("G1_7")) {
				if (!AppLication.getInstance().isLogin()) {
					DialogUtils.showDialog(
							getActivity(),
							getString(R.string.cantnot_connect_to_tv),
							getString(R.string.sure));
				} else {
					Intent intent = new Intent(getActivity(),
							SettingTVListActivity.class);
					startActivity(intent);
				}
			} else {
				if (!((AppLication) act.getApplication()).isNetwork()) {
					Toast.makeText(act, getString(R.string.network_unavailable),
							Toast.LENGTH_LONG).show();
				} else {
					if (!AppLication.getInstance().isLogin()) {
						DialogUtils.showDialog(act,
								getString(R.string.cannot_shareto),
								getString(R.string.sure));
					} else {
						if (v.getContentDescription().toString()
								.equals("G1_1")
								|| v.getContentDescription().toString()
										.equals("G1_2")) {
							act.weixinShareBack();
						}
						// 分享的时候停止播放
						EventBus.getDefault().post(new StopPlayEvent());
						postShare(v.getContentDescription().toString());
					}
				}
			}
		}
	}

	/**
	 * The dialog is filled from the model: its background image, a fixed title and a comment made
	 * from a string resource plus the video name, which the user may edit before finishing.
	 */
	private void shareDialog() {
		ShareDialog dialog = new ShareDialog(act, R.layout.dialog_share,
				R.style.dialog_share);
		dialog.setTitleImage(act.getFilmBgImgBitmap(model.getBgUrl()));
		dialog.setTitleName(getString(R.string.share_to_sinaweibo));
		dialog.setComment(getString(R.string.share_content_weibo_my_video)
				+ model.getVideoName());
		dialog.setOnCancelListener(new ShareDialog.OnCancelListener() {
			@Override
			public void onCancel() {
				dialog.dismiss();
			}
		});
		dialog.setOnFinishListener(new ShareDialog.OnFinishListener() {

			@Override
			public void onFinish(String content) {
				dialog.dismiss();
				directShare("G1_5", content);
				// 分享的时候停止播放
				EventBus.getDefault().post(new StopPlayEvent());
			}

		});
		dialog.show();
	}

	/**
	 * Overwrites the model's share content with the edited text; postShare reads it right after,
	 * so the order matters.
	 */
	private void directShare(String platform, String content) {
		model.setShareContent(content);
		postShare(platform);
	}

	/** Shares through the platform's content builder in AppGlobal, as the popup's tags name it. */
	private void postShare(String platform) {
		// The share payload is built from the current model on each call, with the purchase status
		// from the global detail bean added.
		filmDetailInfo info = new filmDetailInfo();
		info.filmName = model.getVideoName();
		info.nickName = model.getAuthorName();
		info.shareContent = model.getShareContent();
		info.shareVideoUrl = model.getShareVideoUrl();
		info.shareImageUrl = model.getShareImageUrl();
		info.purchStatus = AppConstant.detailFilmBean.purchStatus;
		AppGlobal.setSharePlatformData(act, new ShareAction(act), platform, info)
				.setPlatform(AppGlobal.getSharePlatformName(act, platform)).setCallback(mSnsPostListener).share();
	}

	/**
	 * Registered on every ShareAction built in postShare. A success reports the share type that
	 * AppGlobal maps from the platform, an error shows a toast, and a cancel does nothing.
	 */
	private class SnsPostListener implements UMShareListener {

		@Override
		public void onResult(SHARE_MEDIA platform) {
			Log.e(tag, "platform:" + platform);
			// A share that went through is reported to the server with the platform's type.
			requestShareMV(AppGlobal.getSharePlatformId(platform));
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			Toast.makeText(act, "分享失败", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
		}
	}

	/**
	 * Fire-and-forget: the callback ignores the server's reply, so a failed report has no visible
	 * effect.
	 */
	private void requestShareMV(String shareType) {
		Request1 request1 = new Request1() {

			@Override
			public void requestCompleted(String json) {

			}
		};

		IssRequest1 request = new IssRequest1(request1);
		RequestAsync asyn = new RequestAsync(request, null, false);
		asyn.execute(paramsOfShareMV(shareType));
	}

	/**
	 * Unlike the play-URL requests, this one sends the stored user token and the user id from
	 * AppConstant.
	 */
	private Map<String, String> paramsOfShareMV(String shareType) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("m", "share");
		map.put("c", "api");
		map.put("a", "shareMV");
		map.put("APPVer", act.getAppVer());
		map.put("APPOS", PhoneInfo.OS_VERSION);
		map.put("token", UserInfoUtils.getToken(act));
		map.put("currentUserId", AppConstant.currentUserId);
		map.put("shareType", shareType);
		map.put("filmId", model.getFilmId());
		return map;
	}

	// 判断数据库是否有更新,为true的时候说明已下载过
	private boolean checkIsDownloaded(String name) {
		FilmBean bean = DBUtil.getFilmByFilmId(act, model.getFilmId());
		if (bean.isDownload != null && bean.isDownload.equals("1")) {
			if (LocalFileOperator.localFileExist(name) != null) {
				return true;
			}else{
				int i = DBUtil.updateFilmDownloadStatus(act, model.getFilmId(),
						"0");
				if (i == 0) {
					Log.e(tag, "update isdownload to 0 failed");
				}
			}
		}
		return false;
	}

	// 判断下载状态
	private boolean quitCheckDownloading = false;
	private Thread checkDownloadThread;

	/**
	 * The first pass looks up this film's entry by id: a finished entry completes at once, an
	 * unfinished one is kept for later passes, and no entry posts DOWNLOAD_NOT_EXISTS and stops
	 * polling. Later passes read the kept entry's percent: 100 or more completes, 1 to 99 posts
	 * DOWNLOADING (45 becomes arg1 45 and the ring shows 45), and 0 sends nothing.
	 */
	private void checkIsDownloading() {
		if (downloadModel == null) {
			List<DownloadModel> list = ((AppLication) act.getApplication())
					.getDownloadList();
			Iterator<DownloadModel> iterator = list.iterator();
			while (iterator.hasNext()) {
				DownloadModel dm = iterator.next();
				if (dm.getId().equals(model.getFilmId())) {
					if (dm.isDownload()) {
						// 说明已经下载完成
						download100();
					} else {
						downloadModel = dm;
					}
					return;
				}
			}
			mHandler.sendEmptyMessage(DOWNLOAD_NOT_EXISTS);
			quitCheckDownloading = true;
		} else {
			int percent = downloadModel.getPercent();

			if (percent >= 100) {
				download100();
			} else if (percent > 0 && percent < 100) {
				Message msg = mHandler.obtainMessage();
				msg.what = DOWNLOADING;
				msg.arg1 = percent;
				mHandler.sendMessage(msg);
			}
		}
	}

	/**
	 * The database write runs on its own thread; setting the quit flag ends the polling loop after
	 * its current pass.
	 */
	private void download100() {
		new Thread(new UpdateDownloadDB(), "UpdateDownloadDB").start();
		quitCheckDownloading = true;
		downloadModel = null;
	}

	/**
	 * Created on the thread that builds the fragment, so all view updates from the check threads
	 * and from UpdateDownloadDB run in handleMessage.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWNLOADING_CHECK:
				new Thread(new CheckDownloadThread()).start();

				break;
			case DOWNLOADING:
				Log.e(tag, "#DOWNLOADING");
				circleRoadProgress.changePercentage(msg.arg1);
				break;
			case DOWNLOAD_SUCCESS:
				Log.e(tag, "#DOWNLOAD_SUCCESS");
				tv_save_film.setText(getString(R.string.save_film_done));
				// arg1 equal to DOWNLOADING_CHECK marks a film found already downloaded at
				// start-up, so the toast is skipped. sendEmptyMessage leaves arg1 at 0, so a
				// freshly finished download shows it.
				if (msg.arg1 != DOWNLOADING_CHECK
						&& !act.isFinishing()
						&& !act.isRestricted()) {
					ToastAlone
							.showToast(
									getActivity(),
									getString(R.string.has_download)
											+ AppConstant.LOCAL_FILM_DIR
											+ getString(R.string.folder),
									Toast.LENGTH_LONG);
				}
				downloadSuccess();

				break;
			case DOWNLOAD_NOT_EXISTS:
				Log.e(tag, "#DOWNLOAD_NOT_EXISTS");
				break;

			default:
				break;
			}
		}
	};

	private class CheckDownloadThread implements Runnable {
		@Override
		public void run() {
			// The film counts as downloaded only if the database flag is "1" and the file exists.
			// Otherwise the code polls the shared download list once a second until
			// quitCheckDownloading is set or the thread is interrupted.
			if (!checkIsDownloaded(getSaveVideoFileName())) {
				while (true) {
					if (!quitCheckDownloading) {
						checkIsDownloading();
					} else {
						break;
					}
					try {
						Thread.sleep(1000);
					} catch (Exception e) {
						break;
					}
				}

			} else {
				// 已经下载过
				act.setLocal(true);
				Message message = new Message();
				message.what = DOWNLOAD_SUCCESS;
				message.arg1 = DOWNLOADING_CHECK;
				mHandler.sendMessage(message);
			}
		}
	}

	/**
	 * Sets the database flag to "1". Only when at least one row changed does it post
	 * DOWNLOAD_SUCCESS, which leads to downloadSuccess on the handler.
	 */
	private class UpdateDownloadDB implements Runnable {
		@Override
		public void run() {
			int i = 0;
			i = DBUtil.updateFilmDownloadStatus(act, model.getFilmId(), "1");
			if (i > 0) {
				mHandler.sendEmptyMessage(DOWNLOAD_SUCCESS);
			}
		}
	}

	/**
	 * Any earlier dialog is dismissed first, so the field always refers to the one on screen;
	 * exceptions from showing are ignored.
	 */
	public void showProgressDialog() {
		try {
			dismissProgressDialog();
			loadDialog = new LoadingDialog(getActivity(), false);
			loadDialog.show();
		} catch (Exception e) {
		}
	}

	public void dismissProgressDialog() {
		try {
			if (loadDialog != null) {
				loadDialog.dismiss();
			}
		} catch (Exception e) {
		}

	}

	private void showMessageDialog(String msg, String buttonTitle) {
		DialogUtils.showDialog(getActivity(), getString(R.string.prompt), msg,
				buttonTitle, getString(R.string.cancel),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}, false);
	}

	// 复制成功后的提示
	private void showCopyHDLinkMessageDialog(String msg, String buttonTitle) {
		DialogUtils.showDialog(getActivity(),
				getString(R.string.pay_service_copy_hd_link_title_success),
				msg, buttonTitle, getString(R.string.cancel),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}, false);
	}

	@SuppressLint("NewApi")
	public void downloadSuccess() {
		if (act != null) {
			act.setLocal(true);
		}
		ivSaveVideo.setEnabled(true);
		circleRoadProgress.setVisibility(View.GONE);
		if (!act.isFinishing()
				&& !act.isRestricted()) {
			if (Build.VERSION.SDK_INT > 16) {
				ivSaveVideo.setBackground(getResources().getDrawable(
						R.drawable.details_done_icon));
			} else {
				ivSaveVideo.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.details_done_icon));
			}
		}
		try {
			MediaScannerConnection.scanFile(getActivity(),
					new String[] { LocalFileOperator
							.getLocalFilePath(getSaveVideoFileName()) }, null,
					null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Turning to landscape dismisses the info dialog if one is set and the share popup if it
		// is showing; portrait needs no action.
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
		} else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			if (dialog != null) {
				dialog.dismiss();
			}
			if (popupWindow != null) {
				if (popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
			}
		}
		super.onConfigurationChanged(newConfig);
	}

	private FilmDetailInfoDialog dialog;

	/**
	 * The file name is the video name plus the creation time. The time is parsed as milliseconds,
	 * divided by 1000 and formatted with the bracketed pattern. The same name is used for the
	 * download path, the existence check and the media scan.
	 */
	private String getSaveVideoFileName() {
		String saveFileName = "";
		try {
			saveFileName = model.getVideoName()
					+ TimeUtils.timeStamp2Date(
							String.valueOf(Long.parseLong(model.getCreateTime()) / 1000),
							"(yyyyMMdd_HHmmss)");
		} catch (Exception e) {
			saveFileName = model.getVideoName() + UUID.randomUUID().toString();
		}
		return saveFileName;
	}

	/**
	 * Used by the pay button after payment. The purchStatus field marks the request as paid, and
	 * on result 1 the returned URL is copied and also shown in the success dialog through
	 * String.format.
	 */
	private void getAppFilmPlayUrlRequest() {
		showProgressDialog();
		Map<String, String> map = new HashMap<String, String>();
		map.put("m", "film");
		map.put("c", "api");
		map.put("a", "getAppFilmPlayUrl");
		map.put("APPVer", PhoneInfo.getAppVersion(getActivity()));
		map.put("APPOS", PhoneInfo.OS_VERSION);
		map.put("token", "");
		map.put("currentUserId", UserInfoUtils.getUserId(getActivity()));
		map.put("filmId", model.getFilmId());
		/* 用于区分是否付费加附加字段，付费加这个字段 */
		map.put("purchStatus", "1");

		Request1 request1 = new Request1() {
			@Override
			public void requestCompleted(String json) {
				IssJsonToBean<SucGetAppFilmPlayUrlBean> jsonBean = new IssJsonToBean<SucGetAppFilmPlayUrlBean>();
				SucGetAppFilmPlayUrlBean obj = jsonBean
						.parseToBean(json, SucGetAppFilmPlayUrlBean.class);
				if (obj != null) {
					int result = obj.getResult();
					if (result == 1) { // 成功
						MyTextUtils.copy(obj.getappFilmPlayUrl(), act);
						showCopyHDLinkMessageDialog(
								String.format(
										getString(R.string.pay_service_copy_hd_link_success),
										obj.getappFilmPlayUrl()),
								getString(R.string.sure));
					} else {
						ToastAlone.showToast(getActivity(), obj.getMessage(),
								Toast.LENGTH_LONG);
					}
				} else {
					ToastAlone.showToast(getActivity(),
							getString(R.string.request_internet_exception),
							Toast.LENGTH_LONG);
				}
				dismissProgressDialog();
			}
		};
		IssRequest1 request = new IssRequest1(request1);
		RequestAsync asyn = new RequestAsync(request, null, false);
		asyn.execute(map);
	}

	/**
	 * Same request without purchStatus. On result 1 the returned URL, the local path and the film
	 * id go to DownloadService together with a DownloadReceiver for progress. The ring is set to 2
	 * before the first progress report arrives.
	 */
	private void getAppFilmPlayUrlForSaveVideoRequest() {
		showProgressDialog();
		Map<String, String> map = new HashMap<String, String>();
		map.put("m", "film");
		map.put("c", "api");
		map.put("a", "getAppFilmPlayUrl");
		map.put("APPVer", PhoneInfo.getAppVersion(getActivity()));
		map.put("APPOS", PhoneInfo.OS_VERSION);
		map.put("token", "");
		map.put("currentUserId", UserInfoUtils.getUserId(getActivity()));
		map.put("filmId", model.getFilmId());

		Request1 request1 = new Request1() {
			@Override
			public void requestCompleted(String json) {
				IssJsonToBean<SucGetAppFilmPlayUrlBean> jsonBean = new IssJsonToBean<SucGetAppFilmPlayUrlBean>();
				SucGetAppFilmPlayUrlBean obj = jsonBean
						.parseToBean(json, SucGetAppFilmPlayUrlBean.class);
				if (obj != null) {
					int result = obj.getResult();
					if (result == 1) { // 成功
						// 启动下载服务，进度通过 DownloadReceiver 回传
						Intent intent = new Intent(act, DownloadService.class);
						Log.e(tag, "url@@" + obj.getappFilmPlayUrl());
						intent.putExtra("url", obj.getappFilmPlayUrl());
						intent.putExtra("filePath", LocalFileOperator
								.getLocalFilePath(getSaveVideoFileName()));
						intent.putExtra("id", model.getFilmId());
						intent.putExtra("receiver", new DownloadReceiver(
								new Handler()));
						act.startService(intent);
						circleRoadProgress.changePercentage(2);
					} else {
						ToastAlone.showToast(getActivity(), obj.getMessage(),
								Toast.LENGTH_LONG);
					}
				} else {
					ToastAlone.showToast(getActivity(),
							getString(R.string.request_internet_exception),
							Toast.LENGTH_LONG);
				}
				dismissProgressDialog();
			}
		};
		IssRequest1 request = new IssRequest1(request1);
		RequestAsync asyn = new RequestAsync(request, null, false);
		asyn.execute(map);
	}

	/**
	 * Builds a JSON object with the api name, the user id and status "1", encrypts it with the pay
	 * key and Base64-encodes it. If any step throws, an empty string is returned and sent as the
	 * data field.
	 */
	private String payServerRequestDataParam(String userId) {
		String rpcParam = "";
		try {
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("api", "payServer");
			jsonObj.put("userId", userId);
			jsonObj.put("status", "1");
			byte[] encrypt = AES256Encryption.encrypt(jsonObj.toString(),
					AES256Encryption.initAES256Paykey());// 加密
			String data = Base64.encodeToString(encrypt, Base64.DEFAULT);// 转码
			byte[] targetDataBytes = data.getBytes();
			rpcParam = new String(targetDataBytes, "utf-8");
		} catch (Exception e) {
		}
		return rpcParam;
	}

	/* 付费服务请求 */
	private void payServerRequest() {
		showProgressDialog();
		Map<String, String> map = new HashMap<String, String>();
		map.put("data",
				payServerRequestDataParam(UserInfoUtils.getUserId(getActivity())));

		Request1 request1 = new Request1() {
			@Override
			public void requestCompleted(String json) {
				IssJsonToBean<SucPayServiceCommonBean> jsonBean = new IssJsonToBean<SucPayServiceCommonBean>();
				SucPayServiceCommonBean obj = jsonBean
						.parseToBean(json, SucPayServiceCommonBean.class);
				if (obj != null) {
					int result = obj.getResult();
					if (result == 1) { // 成功
						String jsondata = "";
						try {
							jsondata = AES256Encryption.decrypt(
									Base64.decode(obj.getData(),
											Base64.DEFAULT),
									AES256Encryption.initAES256Paykey()).toString(); // 解密
						} catch (Exception e) {
							e.printStackTrace();
						}

						AppGlobal.PAY_SERVER_DATA = new IssJsonToBean<SucPayServerBean>()
								.parseToBean(jsondata, SucPayServerBean.class);
						if (AppGlobal.PAY_SERVER_DATA != null) {
							Intent intent = new Intent(getActivity(),
									FilmPayServiceActivity.class);
							intent.putExtra("PayMode", "PAY_MODE_ADVANCE"); // the film's own services
							intent.putExtra("filmId", model.getFilmId());
							intent.putExtra("filmName", tvVideoName.getText().toString());
							// filmLength is parsed as a double number of seconds and truncated, so
							// 125.7 becomes 125 before it is formatted.
							intent.putExtra("filmTime", TimeUtils.secToHMSTime((int) Double
									.parseDouble(AppConstant.detailFilmBean.filmLength), false));
							startActivity(intent);
						} else {
							ToastAlone.showToast(
									getActivity(),
									getString(R.string.request_internet_exception),
									Toast.LENGTH_LONG);
						}

					} else {
						ToastAlone.showToast(getActivity(), obj.getMessage(),
								Toast.LENGTH_LONG);
					}
				} else {
					ToastAlone.showToast(getActivity(),
							getString(R.string.request_internet_exception),
							Toast.LENGTH_LONG);
				}
				dismissProgressDialog();
			}
		};
		IssPayServiceRequest request = new IssPayServiceRequest(request1);
		RequestAsync asyn = new RequestAsync(request);
		asyn.execute(map);
	}

	/**
	 * Receives progress from DownloadService and moves the ring with each report. At 100 or more
	 * it starts UpdateDownloadDB, unless the fragment is destroyed, so the database flag and
	 * downloadSuccess follow through mHandler.
	 */
	public class DownloadReceiver extends ResultReceiver {

		public DownloadReceiver(Handler handler) {
			super(handler);
		}

		@Override
		protected void onReceiveResult(int resultCode, Bundle resultData) {
			super.onReceiveResult(resultCode, resultData);
			// Only progress results are handled; any other result code from the download service is
			// ignored, and the Bundle is expected to hold an int under "progress".
			if (resultCode == DownloadService.UPDATE_PROGRESS) {
				int progress = resultData
						.getInt("progress");
				circleRoadProgress.changePercentage(progress);
				if (progress >= 100) {
					if (!isQuit) {
						new Thread(new UpdateDownloadDB()).start();
					}
					// The label and the toast are updated only while the host activity is neither
					// finishing nor restricted.
					if (!act.isFinishing()
							&& !act.isRestricted()) {
						tv_save_film.setText(getString(R.string.save_film_done));
						ToastAlone
								.showToast(
										getActivity(),
										getString(R.string.has_download)
												+ AppConstant.LOCAL_FILM_DIR
												+ getString(R.string.folder),
										Toast.LENGTH_LONG);
					}
				}
			}
		}
	}

}
