/*
 * Lets the user review and finish a film built from the shared AppConstant.filmBean: its name,
 * end-credit name, cover, logo, background-music switch, template, element count and length, over
 * a fading slideshow of its images. The init methods in initView and initData read the bean and
 * the template JSON (branching on whether tver is 3 or more) to fill the screen. Bean changes are
 * persisted through addFilm, and EventBus events from other screens refresh the cover and logo. On
 * complete, a background thread trims video and music with VideoTrimmer and checks every element.
 * It then either commits the finished film in a database transaction or saves it as a draft marked
 * failed, and finishes the activity. mUIHandler drives the fade, the bottom-button visibility
 * polling and the progress percentage shown in the waiting dialog.
 */
package cn.com.quanefen.tomato.ui.film.film_overview.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.quanefen.tomato.R;
import cn.com.quanefen.tomato.database.sqlite.DBUtil;
import cn.com.quanefen.tomato.database.sqlite.TomatoDB;
import cn.com.quanefen.tomato.model.bean.EndFilmElementBean;
import cn.com.quanefen.tomato.model.bean.EndFilmNameInfoBean;
import cn.com.quanefen.tomato.model.bean.FilmElementBean;
import cn.com.quanefen.tomato.model.bean.FilmMusicBean;
import cn.com.quanefen.tomato.model.bean.FilmMusicBySearchBean;
import cn.com.quanefen.tomato.model.bean.FilmTemplateBean;
import cn.com.quanefen.tomato.model.events.ChangeToMyVideoTabEvent;
import cn.com.quanefen.tomato.model.events.CloseAllMakeFilmProgressActivityEvent;
import cn.com.quanefen.tomato.model.events.CloseMakeFilmTypeMenuEvent;
import cn.com.quanefen.tomato.model.events.FilmOverviewToFilmCropEvent;
import cn.com.quanefen.tomato.model.events.RefreshEndFilmLogoEvent;
import cn.com.quanefen.tomato.model.events.RefreshFilmCoverEvent;
import cn.com.quanefen.tomato.model.events.RefreshFilmDraftEvent;
import cn.com.quanefen.tomato.model.events.RefreshFilmEvent;
import cn.com.quanefen.tomato.model.events.ShowFilmOverviewActivityDialogEvent;
import cn.com.quanefen.tomato.model.events.UpdateDraftUploadProgressEvent;
import cn.com.quanefen.tomato.model.events.UseDefaultCoverEvent;
import cn.com.quanefen.tomato.model.events.UseDefaultLogoEvent;
import cn.com.quanefen.tomato.ui.common.AppLication;
import cn.com.quanefen.tomato.ui.common.base.TitleActivity;
import cn.com.quanefen.tomato.ui.common.popupwindow.ChooseLocalPhotoActivity;
import cn.com.quanefen.tomato.ui.film.film_overview.dialog.WaitingDialog;
import cn.com.quanefen.tomato.utils.config.AppConstant;
import cn.com.quanefen.tomato.utils.device.PhoneInfo;
import cn.com.quanefen.tomato.utils.ffmpeg.VideoTrimmer;
import cn.com.quanefen.tomato.utils.file.FileUtils;
import cn.com.quanefen.tomato.utils.global.AppGlobal;
import cn.com.quanefen.tomato.utils.image.BitmapUtils;
import cn.com.quanefen.tomato.utils.image.ImageUtil;
import cn.com.quanefen.tomato.utils.media.VideoUtil;
import cn.com.quanefen.tomato.utils.network.iss.imageloader.utils.ADSoftInputUtils;
import cn.com.quanefen.tomato.utils.network.iss.imageloader.utils.DialogUtils;
import cn.com.quanefen.tomato.utils.string.StringUtils;
import cn.com.quanefen.tomato.utils.string.TimeUtils;
import cn.com.quanefen.tomato.utils.ui.UI;

import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;

/**
 * The screen depends on AppConstant.filmBean being set before launch; initView finishes at once
 * when it is null, and every later method reads and writes that shared bean directly rather than a
 * copy.
 */
public class FilmOverviewActivity extends TitleActivity implements View.OnClickListener {
	/**
	 * Filled from the "make_film_mode" intent extra in initData; the edit and draft checks
	 * elsewhere read AppConstant.filmBean.makeFilmMode instead.
	 */
	private String makeFilmMode = "";

	private Context mContext;
	private EditText et_mv_name, et_end_name;
	private Button btn_complete, btn_save, btn_hidden_view;
	private TextView tv_music_name, tv_bottom_notice, tv_film_name_tips;
	private TextView tv_music, tv_template_name, tv_element_name,
			tv_video_length_name, tv_default_cover, tv_add_logo_status;
	private ImageView iv_film_logo, iv_film_music;
	private ImageView iv_org_sound_switch, iv_film_cover, iv_film_logo_set,
			iv_fade_in_out;
	private ImageView iv_custom_cover;
	private LinearLayout ll_add_film_cover_area, ll_add_film_logo_area,
			ll_btn_area;
	private LinearLayout ll_film_end_name_area, ll_bgmusic_area;
	private LinearLayout ll_add_film_cover, ll_add_film_logo;
	private RelativeLayout rl_invalid_custom_cover, rl_invalid_film_logo;
	private ScrollView sv_root;
	private FilmMusicBean filmMusicBean;

	/**
	 * filmName is the trimmed, cleaned text of et_mv_name, re-read at the start of onClick and
	 * backAction, and written into the bean before saving; logoLocalPath keeps the last local logo
	 * path built by initLogo.
	 */
	private String filmName, logoLocalPath;

	private VideoTrimmer mVideoTrimmer;
	/**
	 * Guards against starting the build twice. It is set when complete is pressed and reset on
	 * every validation failure so the user can retry. While it is true, backAction does nothing
	 * except log.
	 */
	private boolean isCompleteBtnClicked = false;

	/**
	 * Message codes for mUIHandler: 1 steps the slideshow fade, 2 polls the bottom button area, 3
	 * and 4 update the waiting dialog's percentage during video processing.
	 */
	private final int UI_EVENT_CHG_ALPHA = 1,
			UI_EVENT_BOTTOM_BTN_CHG_VISIBLE = 2,
			UI_EVENT_UPDATE_VIDEO_PROGRESS = 3,
			UI_EVENT_UPDATE_VIDEO_PROGRESS_END = 4;
	/**
	 * videoElementCount is the number of mp4 elements counted before processing;
	 * videoElementProcessId counts the videos reached so far by cropVideoElements and feeds the
	 * progress percentage.
	 */
	private int videoElementCount = 0, videoElementProcessId = 0;

	private WaitingDialog waitDialog;

	/**
	 * Removing all handler callbacks stops the self-rescheduling fade and button-polling loops,
	 * which would otherwise keep posting every 100–120 ms after the activity is gone.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		dismissWaitingDialog();
		try {
			if (waitDialog != null && waitDialog.isShowing()) {
				waitDialog.dismiss();
			}
		} catch (Exception ex) {
		}
		EventBus.getDefault().unregister(this);
		mUIHandler.removeCallbacksAndMessages(null);
		AppLication.removeActivity(FilmOverviewActivity.this);
	}

	/**
	 * mv_name_text_resetText marks that the watcher itself is rewriting the text, so the nested
	 * callbacks fired by that setText skip their work; mv_name_text_tmp holds the text as it was
	 * before the latest edit.
	 */
	private boolean mv_name_text_resetText;
	private String mv_name_text_tmp;
	/**
	 * Rejects emoji typed into the film name by restoring the text saved in beforeTextChanged. It
	 * also shows the hint only while the field is empty. Changes are ignored until
	 * mv_name_init_data_end is set in setListener.
	 */
	TextWatcher mMvNameTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			if (!mv_name_text_resetText) {
				// count is the number of characters just inserted, so pure deletions (count 0) are
				// never checked.
				if (count > 0 && mv_name_init_data_end) {
					try {
						// The inserted text starts at start. An out-of-range slice throws and is
						// ignored.
						CharSequence input = s.subSequence(start, start + count);
						if (StringUtils.checkEmoji(input.toString())) {
							mv_name_text_resetText = true;
							// This setText fires beforeTextChanged and onTextChanged again while
							// mv_name_text_resetText is true: the first skips taking a new
							// snapshot and the second clears the flag, so the restore does not
							// loop.
							et_mv_name.setText(mv_name_text_tmp);
							et_mv_name.invalidate();
							et_mv_name.setSelection(mv_name_text_tmp.length());
							// The toast appears only when the restored text is still below the
							// length limit; at the limit the emoji is dropped without a message.
							if (mv_name_text_tmp.length() < filmNameMaxCount) {
								Toast.makeText(FilmOverviewActivity.this,
										getString(R.string.txt_emoji_input_error),
										Toast.LENGTH_SHORT).show();
							}
						}
					} catch (Exception e) {
					}
				}
			} else {
				mv_name_text_resetText = false;
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			// Snapshot used for restoring; skipped during a restore so the saved text stays the
			// one before the rejected input.
			if (!mv_name_text_resetText) {
				if (mv_name_init_data_end) {
					mv_name_text_tmp = s.toString();
				}
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
			if (et_mv_name.getText().toString().equals("")) {
				tv_film_name_tips.setVisibility(View.VISIBLE);
			} else {
				tv_film_name_tips.setVisibility(View.INVISIBLE);
			}
		}
	};

	@Override
	protected void initView() {
		// Starts the bottom-button polling loop at once; after that it re-posts itself every 100
		// ms from handleMessage.
		mUIHandler.sendEmptyMessageDelayed(UI_EVENT_BOTTOM_BTN_CHG_VISIBLE, 0);
		setTitle(getString(R.string.edit_film_name));
		setNaviPrevNextButton();
		hideView(tvRight);
		hideView(iv_next);
		hideButton(ivRight);
		mContext = FilmOverviewActivity.this;
		EventBus.getDefault().register(FilmOverviewActivity.this);
		// Reset here and recomputed by checkIsHaveVideoElementAndInitProgressStatus right before
		// the waiting dialog is shown for a build.
		isShowWaitDialogNotice = false;
		mVideoTrimmer = new VideoTrimmer(FilmOverviewActivity.this);

		// Without a film bean there is nothing to show, so the activity closes. A null element
		// list is replaced by an empty one so the init methods below can call size() on it.
		if (AppConstant.filmBean == null) {
			finish();
			return;
		} else {
			if (AppConstant.filmBean.filmElementBeans == null) {
				AppConstant.filmBean.filmElementBeans = new ArrayList<FilmElementBean>();
			}
		}

		// Must run before anything changes the name or make time. The old video path is derived
		// from filmName and filmMakeTime, and commitDB later overwrites filmMakeTime and deletes
		// the file at this path in make_edit mode.
		backupOldSavedVideoPath();
		initFilmName();
		initCover();
		initLogo();
		initFilmEndName();
		initOriginalSound();
		initFilmMusicName();
		initFilmElementsCount();
		initFilmTemplateName();
		initFilmLength();
	}

	/**
	 * Only edited and draft films have a previously saved video; for other modes oldSavedVideoPath
	 * stays null.
	 */
	private void backupOldSavedVideoPath() {
		if (AppConstant.filmBean.makeFilmMode.equals("make_edit")
				|| AppConstant.filmBean.makeFilmMode.equals("make_draft")) {
			oldSavedVideoPath = AppGlobal.getSavedOldVideoFilePath(
					AppConstant.filmBean.filmName,
					AppConstant.filmBean.filmMakeTime);
		}
	}

	/**
	 * Looks the music id up first as a stored music entry and then as a search result, showing
	 * whichever name is found, or an empty name. The filmMusicBean found here also decides later
	 * whether processElements trims local music.
	 */
	private void initFilmMusicName() {
		filmMusicBean = DBUtil.getFilmMusicByMusicId(FilmOverviewActivity.this,
				AppConstant.filmBean.filmMusicId);
		FilmMusicBySearchBean filmMusicBySearchBean = DBUtil
				.getFilmMusicBySearch(FilmOverviewActivity.this,
						AppConstant.filmBean.filmMusicId);

		String filmMusicName = "";
		if (filmMusicBean != null) {
			filmMusicName = filmMusicBean.filmMusicName;
		} else {
			if (filmMusicBySearchBean != null) {
				filmMusicName = filmMusicBySearchBean.filmMusicName;
			}
		}

		// 初始化音乐名称
		tv_music_name.setText(filmMusicName);

		ll_bgmusic_area.setVisibility(View.VISIBLE);
		// For templates with tver 3 or more, the label says formal music, and the whole music row
		// is hidden when the template's formal section is disabled.
		if (Double
				.parseDouble(AppConstant.filmBean.filmTemplateElementJsonBean.tver) >= 3) {
			tv_music.setText(getString(R.string.bg_formal_music));
			if (!AppConstant.filmBean.filmTemplateElementJsonBean.formalInfo.formalInfoEnable
					.equals("1")) {
				ll_bgmusic_area.setVisibility(View.GONE);
			}
		} else {
			tv_music.setText(getString(R.string.bg_music));
		}
	}

	private void initFilmTemplateName() {
		FilmTemplateBean mFilmTemplateBean = DBUtil.getFilmTemplateById(
				FilmOverviewActivity.this, AppConstant.filmBean.filmTemplateId);

		String filmTemplateName = "";
		if (mFilmTemplateBean != null) {
			filmTemplateName = mFilmTemplateBean.filmTemplateName;
		}

		// 初始化模板名字
		tv_template_name.setText(filmTemplateName);
	}

	/**
	 * For tver 3 or more only the element count is shown. Older templates show the count capped at
	 * maxElementsize together with that maximum. For example, 15 elements with a maximum of 12
	 * show 12 and 12, and an empty list shows 0 and 12.
	 */
	private void initFilmElementsCount() {
		if (Double
				.parseDouble(AppConstant.filmBean.filmTemplateElementJsonBean.tver) >= 3) {
			tv_element_name.setText(String.format(
					getString(R.string.element_detail_count),
					AppConstant.filmBean.filmElementBeans.size()));
		} else {
			if (AppConstant.filmBean != null
					&& AppConstant.filmBean.filmElementBeans != null
					&& AppConstant.filmBean.filmElementBeans.size() > 0) {
				tv_element_name.setText(String
						.format(
								getString(R.string.element_detail),
								AppConstant.filmBean.filmElementBeans.size() > AppConstant.filmBean.maxElementsize ? AppConstant.filmBean.maxElementsize
										: AppConstant.filmBean.filmElementBeans
												.size(),
								AppConstant.filmBean.maxElementsize));
			} else {
				tv_element_name.setText(String.format(
						getString(R.string.element_detail), 0,
						AppConstant.filmBean.maxElementsize));
			}
		}
	}

	/**
	 * For tver 3 or more, the length is summed from the template and the elements. Older templates
	 * use the bean's own getFilmLength, and a failure there leaves the length at 0.
	 */
	private void initFilmLength() {
		if (Double
				.parseDouble(AppConstant.filmBean.filmTemplateElementJsonBean.tver) >= 3) {
			double frameDuration = 0;
			int leaderInfoCount = 0;
			// An enabled opening adds its configured time and also reserves the first
			// leaderPhotoInfo.size() elements as opening photos, so the formal loop below starts
			// after them.
			if (AppConstant.filmBean.filmTemplateElementJsonBean.openingInfo.openingInfoEnable
					.equals("1")) {
				frameDuration = frameDuration
						+ Double.parseDouble(AppConstant.filmBean.filmTemplateElementJsonBean.openingInfo.openingTimeLength);
				leaderInfoCount = AppConstant.filmBean.filmTemplateElementJsonBean.openingInfo.leaderPhotoInfo
						.size();
			}

			if (AppConstant.filmBean.filmTemplateElementJsonBean.formalInfo.formalInfoEnable
					.equals("1")) {
				// Each formal element adds time by type: text adds the first main-text entry's
				// timeLength, jpg adds a fixed 5 s, and mp4 adds its crop duration converted to
				// seconds. Example: opening 3 s with 2 leader photos, then a jpg, a video cropped
				// to 8 s and a text entry of 4 s, plus a 2 s end, totals 3 + 5 + 8 + 4 + 2 = 22 s.
				for (int j = leaderInfoCount; j < AppConstant.filmBean.filmElementBeans
						.size(); j++) {
					FilmElementBean filmElement = AppConstant.filmBean.filmElementBeans
							.get(j);
					if (filmElement.mediaType.equals("text")) {
						frameDuration = frameDuration
								+ Double.parseDouble(AppConstant.filmBean.filmTemplateElementJsonBean.formalInfo.mainTextInfo
										.get(0).timeLength);
					} else if (filmElement.mediaType.equals("jpg")) {
						frameDuration += 5;
					} else if (filmElement.mediaType.equals("mp4")) {
						frameDuration += TimeUtils
								.formatTimeFrom000000ToS(filmElement.cropVideoDurationTime);
					}
				}
			}
			if (AppConstant.filmBean.filmTemplateElementJsonBean.endInfo.endInfoEnable
					.equals("1")) {
				frameDuration = frameDuration
						+ Double.parseDouble(AppConstant.filmBean.filmTemplateElementJsonBean.endInfo.endTimeLength);
			}

			tv_video_length_name.setText(getFormatFilmLength(frameDuration));
		} else {
			// 初始化影片时长
			double frameDuration = 0;
			try {
				frameDuration = AppConstant.filmBean.getFilmLength();
			} catch (Exception e) {
				e.printStackTrace();
			}
			tv_video_length_name.setText(getFormatFilmLength(frameDuration));
		}
	}

	/**
	 * Whole minutes are shown only from 60 s up, and the remaining seconds are truncated, not
	 * rounded. Example: 125.7 gives 2 minutes plus 5 seconds, and 45.9 gives 45 seconds only.
	 */
	private String getFormatFilmLength(double frameDuration) {
		String video_length = "";
		if (frameDuration >= 60) {
			int minute = (int) (frameDuration / 60);
			if (minute > 0) {
				video_length = minute + getString(R.string.minute);
			}
		}
		return video_length + (int) (frameDuration % 60)
				+ getString(R.string.second);
	}

	/**
	 * EventBus delivers onEventMainThread handlers on the main thread, so these can touch views
	 * directly.
	 */
	public void onEventMainThread(RefreshEndFilmLogoEvent event) {
		initLogo();
	}

	public void onEventMainThread(RefreshFilmCoverEvent event) {
		initCover();
	}

	/**
	 * Clears the chosen logo so the template default is used, persists the draft through
	 * saveFilmStatus and redraws the logo row; any exception, such as a missing end element, is
	 * swallowed.
	 */
	public void onEventMainThread(UseDefaultLogoEvent event) {
		try {
			AppConstant.filmBean.endElementBean.userLogoInfo.clear();
			saveFilmStatus();
			initLogo();
		} catch (Exception ex) {
		}
	}

	/**
	 * Same as the logo handler, but for the cover list.
	 */
	public void onEventMainThread(UseDefaultCoverEvent event) {
		try {
			AppConstant.filmBean.endElementBean.filmCoverInfo.clear();
			saveFilmStatus();
			initCover();
		} catch (Exception ex) {
		}
	}

	/**
	 * Posted from processElements when element validation fails. Because it is handled on the main
	 * thread, the dialog can be shown even though that check ran on the background thread.
	 * Confirming switches to the video tab and closes this screen.
	 */
	public void onEventMainThread(ShowFilmOverviewActivityDialogEvent event) {
		DialogUtils.showDialog(FilmOverviewActivity.this,
				getString(R.string.prompt),
				getString(R.string.film_element_crash_goto_draft_to_edit_notice),
				getString(R.string.i_know), null,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(final DialogInterface dialog,
							int which) {
						EventBus.getDefault().post(
								new ChangeToMyVideoTabEvent());
						try {
							Thread.sleep(300);
						} catch (Exception e) {
						}
						dialog.dismiss();
						FilmOverviewActivity.this.finish();
					}

				}, false);
	}

	/**
	 * Persists the bean only while it is still an unfinished draft (isFinished 0). It then starts
	 * the sync service, or flags a restart if a sync is already running.
	 */
	private void saveFilmStatus() {
		if (AppConstant.filmBean.isFinished == 0) {
			AppConstant.filmBean.addFilm(FilmOverviewActivity.this);
			if (!AppConstant.isServiceSyncing) {
				startService(AppConstant
						.getSyncServiceIntent(FilmOverviewActivity.this));
			} else {
				AppConstant.needRestartSync = true;
			}
		}
	}

	/*----------------------------等待Dialog loading and dismiss--------------------------------*/
	public void showWaitingDialog(boolean isShowNotice) {
		try {
			dismissWaitingDialog();
			waitDialog = new WaitingDialog(FilmOverviewActivity.this, false,
					isShowNotice);
			waitDialog.show();
			waitDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					try {
						waitDialog.show();
					} catch (Exception ex) {
					}
				}
			});
			waitDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK
							&& event.getRepeatCount() == 0) {
						try {
							waitDialog.show();
						} catch (Exception ex) {
						}
					}
					// Returning false leaves the key event unconsumed, so the dialog's own
					// handling still runs after the re-show.
					return false;
				}
			});
		} catch (Exception ex) {
		}
	}

	public void dismissWaitingDialog() {
		try {
			if (waitDialog != null) {
				waitDialog.dismiss();
			}
		} catch (Exception ex) {
		}
	}

	@Override
	protected void findViewId() {
		// Registers the activity in AppLication's list, which onDestroy removes it from, then
		// inflates the content layout into the title frame before any view lookups.
		AppLication.addActivity(FilmOverviewActivity.this);
		addView(getLayoutInflater().inflate(R.layout.activity_film_name, null));
		// 找id
		et_mv_name = (EditText) this.findViewById(R.id.et_mv_name);
		et_end_name = (EditText) this.findViewById(R.id.et_end_name);
		btn_complete = (Button) this.findViewById(R.id.btn_complete);
		btn_save = (Button) this.findViewById(R.id.btn_save);
		btn_hidden_view = (Button) this.findViewById(R.id.btn_hidden_view);
		tv_bottom_notice = (TextView) this.findViewById(R.id.tv_bottom_notice);
		tv_film_name_tips = (TextView) this
				.findViewById(R.id.tv_film_name_tips);
		iv_fade_in_out = (ImageView) this.findViewById(R.id.iv_fade_in_out);
		ll_add_film_cover_area = (LinearLayout) this
				.findViewById(R.id.ll_add_film_cover_area);
		ll_add_film_logo_area = (LinearLayout) this
				.findViewById(R.id.ll_add_film_logo_area);
		ll_film_end_name_area = (LinearLayout) this
				.findViewById(R.id.ll_film_end_name_area);
		ll_bgmusic_area = (LinearLayout) this
				.findViewById(R.id.ll_bgmusic_area);
		ll_btn_area = (LinearLayout) this.findViewById(R.id.ll_btn_area);
		ll_add_film_cover = (LinearLayout) this
				.findViewById(R.id.ll_add_film_cover);
		iv_film_cover = (ImageView) this.findViewById(R.id.iv_film_cover);
		ll_add_film_logo = (LinearLayout) this
				.findViewById(R.id.ll_add_film_logo);
		iv_film_logo = (ImageView) this.findViewById(R.id.iv_film_logo);
		iv_film_logo_set = (ImageView) this.findViewById(R.id.iv_film_logo_set);
		iv_org_sound_switch = (ImageView) this
				.findViewById(R.id.iv_org_sound_switch);
		iv_custom_cover = (ImageView) this.findViewById(R.id.iv_custom_cover);
		tv_default_cover = (TextView) this.findViewById(R.id.tv_default_cover);
		tv_template_name = (TextView) this.findViewById(R.id.tv_template_name);
		tv_music = (TextView) this.findViewById(R.id.tv_music);
		tv_add_logo_status = (TextView) this
				.findViewById(R.id.tv_add_logo_status);
		rl_invalid_custom_cover = (RelativeLayout) this
				.findViewById(R.id.rl_invalid_custom_cover);
		rl_invalid_film_logo = (RelativeLayout) this
				.findViewById(R.id.rl_invalid_film_logo);

		iv_film_music = (ImageView) this.findViewById(R.id.iv_film_music);
		tv_music_name = (TextView) this.findViewById(R.id.tv_music_name);
		tv_element_name = (TextView) this.findViewById(R.id.tv_element_name);
		tv_video_length_name = (TextView) this
				.findViewById(R.id.tv_video_length_name);

		sv_root = (ScrollView) this.findViewById(R.id.sv_root);
		// Sizes the sound switch from the screen metrics dmw and dmh with the fixed values 65 and
		// 40.
		iv_org_sound_switch.setLayoutParams(UI.getLinearLayoutPararmWHR_ByW(
				dmw, dmh, 65, 40, 0));
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * mv_name_init_data_end stays false until setListener runs, so the emoji watcher does not act
	 * on the initial fill of the name. filmNameMinCount and filmNameMaxCount bound the film name
	 * and are checked again when complete is pressed.
	 */
	private boolean mv_name_init_data_end = false;
	private int filmNameMaxCount = 0, filmNameMinCount = 0, film_name_min_count;

	/**
	 * For tver 3 or more, the name limits and hint come from the template's end section. A count
	 * that fails to parse becomes 0, and a maximum of 0 makes the LengthFilter accept no
	 * characters. Older templates use 0 to 12 and a fixed hint.
	 */
	private void initFilmName() {
		if (Double
				.parseDouble(AppConstant.filmBean.filmTemplateElementJsonBean.tver) >= 3) {
			filmNameMinCount = 0;
			try {
				filmNameMinCount = Integer
						.parseInt(AppConstant.filmBean.filmTemplateElementJsonBean.endInfo.filmNameInfo.minCount);
			} catch (Exception ex) {
				filmNameMinCount = 0;
			}
			filmNameMaxCount = 0;
			try {
				filmNameMaxCount = Integer
						.parseInt(AppConstant.filmBean.filmTemplateElementJsonBean.endInfo.filmNameInfo.maxCount);
			} catch (Exception ex) {
				filmNameMaxCount = 0;
			}
			et_mv_name.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
					filmNameMaxCount) });
			if (!TextUtils
					.isEmpty(AppConstant.filmBean.filmTemplateElementJsonBean.endInfo.filmNameInfo.remark)) {
				tv_film_name_tips
						.setText(AppConstant.filmBean.filmTemplateElementJsonBean.endInfo.filmNameInfo.remark);
			} else {
				tv_film_name_tips.setText("");
			}
		} else {
			filmNameMinCount = 0;
			filmNameMaxCount = 12;
			et_mv_name.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
					filmNameMaxCount) });
			tv_film_name_tips.setText(getString(R.string.film_name_hint));
		}

		// Line-break characters are stripped from the stored name with removeRNB before it is
		// shown. The cursor goes to the end of the trimmed length.
		if (!TextUtils.isEmpty(AppConstant.filmBean.filmName)) {
			AppConstant.filmBean.filmName = StringUtils
					.removeRNB(AppConstant.filmBean.filmName);
			et_mv_name.setText(AppConstant.filmBean.filmName);
			if (!AppConstant.filmBean.filmName.trim().toString().equals("")) {
				et_mv_name.setSelection(AppConstant.filmBean.filmName.trim()
						.toString().length());
			}
		}

		if (!et_mv_name.getText().toString().equals("")) {
			tv_film_name_tips.setVisibility(View.INVISIBLE);
		} else {
			tv_film_name_tips.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void initData() {
		// 取值
		makeFilmMode = getIntent().getStringExtra("make_film_mode");

		// Later code reads endElementBean's lists without null checks, so a missing end element is
		// replaced by an empty one before the banner and fade start.
		if (AppConstant.filmBean != null && AppConstant.filmBean.endElementBean == null) {
			AppConstant.filmBean.endElementBean = new EndFilmElementBean();
		}
		
		initBannerImage();
		startScoll();
	}

	/**
	 * True means the switch shows on. commitDB stores it as bgMusicEnable "1", otherwise "0".
	 */
	private boolean isOrgSound = true;

	/**
	 * Album films (FILM_TYPE_VIDEO_PHOTOS) always hide the switch and turn it off. Otherwise the
	 * switch is shown unless a tver 3 or more template has its formal section disabled, which also
	 * forces bgMusicEnable to "0". The starting state follows bgMusicEnable, and a null value
	 * falls into the catch and is treated as off.
	 */
	private void initOriginalSound() {
		if (AppConstant.MAKE_FILM_TYPE.equals("FILM_TYPE_VIDEO_PHOTOS")) {
			iv_org_sound_switch.setVisibility(View.GONE);
			isOrgSound = false;
			setOriginalSoundStatus(isOrgSound);
		} else {
			if (Double
					.parseDouble(AppConstant.filmBean.filmTemplateElementJsonBean.tver) >= 3) {
				if (AppConstant.filmBean.filmTemplateElementJsonBean.formalInfo.formalInfoEnable
						.equals("1")) {
					iv_org_sound_switch.setVisibility(View.VISIBLE);
				} else {
					AppConstant.filmBean.bgMusicEnable = "0";
					iv_org_sound_switch.setVisibility(View.GONE);
				}
			} else {
				iv_org_sound_switch.setVisibility(View.VISIBLE);
			}

			try {
				if (AppConstant.filmBean.bgMusicEnable.equals("1")) {
					isOrgSound = true;
					setOriginalSoundStatus(isOrgSound);
				} else {
					isOrgSound = false;
					setOriginalSoundStatus(isOrgSound);
				}
			} catch (Exception ex) {
				AppConstant.filmBean.bgMusicEnable = "0";
				isOrgSound = false;
				setOriginalSoundStatus(isOrgSound);
			}
		}
	}

	/**
	 * Slideshow state: fadeInOutPos indexes bannerImageUris, alpha runs from 0 to 255, and
	 * isFadeIn tells whether alpha is rising or falling.
	 */
	private int fadeInOutPos = 0;
	private int alpha = 0;
	private boolean isFadeIn = true;
	private ArrayList<String> bannerImageUris = new ArrayList<String>();

	/**
	 * Resets the slideshow to the first image at alpha 0 and starts the 120 ms fade loop handled
	 * by UI_EVENT_CHG_ALPHA.
	 */
	private void startScoll() {
		fadeInOutPos = 0;
		alpha = 0;
		isFadeIn = true;
		fadeInOutPos = setNextFadeOutInImage(fadeInOutPos);
		// This drops every pending message on mUIHandler.
		mUIHandler.removeCallbacksAndMessages(null);
		mUIHandler.sendEmptyMessage(UI_EVENT_CHG_ALPHA);
	}

	/**
	 * Collects one path per image or video element under the user's folder. For a jpg, the cropped
	 * file named by elementEditId with .jpgcz is used if it exists, otherwise the filmElementId
	 * .jpgz path is added without checking that it exists. A video is added only if its .mp4cz
	 * file exists. Any exception stops the scan and keeps what was collected so far.
	 */
	private void initBannerImage() {
		int i;
		bannerImageUris.clear();
		try {
			for (i = 0; i < AppConstant.filmBean.filmElementBeans.size(); i++) {
				String image_type = AppConstant.filmBean.filmElementBeans.get(i).mediaType;
				if (image_type.equals("jpg")) {
					String image_uri = AppConstant.TOMATO_FILE_PATH_SDCARD
							+ AppConstant.currentUserId + "/"
							+ AppConstant.filmBean.filmElementBeans.get(i).elementEditId + ".jpgcz";
					File file = new File(image_uri);
					if (file.exists()) {
						bannerImageUris.add(image_uri);
					} else {
						String image_uri2 = AppConstant.TOMATO_FILE_PATH_SDCARD
								+ AppConstant.currentUserId
								+ "/"
								+ AppConstant.filmBean.filmElementBeans.get(i).filmElementId
								+ ".jpgz";
						bannerImageUris.add(image_uri2);
					}
				} else if (image_type.equals("mp4")) {
					String image_uri = AppConstant.TOMATO_FILE_PATH_SDCARD
							+ AppConstant.currentUserId + "/"
							+ AppConstant.filmBean.filmElementBeans.get(i).elementEditId + ".mp4cz";
					File file = new File(image_uri);
					if (file.exists()) {
						bannerImageUris.add(image_uri);
					}
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Shows the first cover entry: the local cropped .jpgcz by elementEditId when present,
	 * otherwise a server image built from the user id and filmElementId with an "_s.jpg" suffix,
	 * both loaded at 100 by 100. With no cover entry a placeholder drawable is shown. The invalid
	 * overlay is shown whenever AppGlobal.isCheckFilmCoverValid returns false.
	 */
	private void initCover() {
		rl_invalid_custom_cover.setVisibility(View.INVISIBLE);
		iv_custom_cover.setVisibility(View.VISIBLE);
		try {
			if (AppConstant.filmBean.endElementBean.filmCoverInfo.size() > 0) {
				String fileCropPath = AppConstant.TOMATO_FILE_PATH_SDCARD
						+ AppConstant.currentUserId
						+ "/"
						+ AppConstant.filmBean.endElementBean.filmCoverInfo
								.get(0).elementEditId + ".jpgcz";
				File file = new File(fileCropPath);
				if (file.exists()) {
					AppLication.aFB.display(iv_custom_cover, "file://"
							+ fileCropPath, 100, 100);
				} else {
					String img_server_path = "http://bj.bcebos.com/v1/sample-bucket/"
							+ AppConstant.currentUserId
							+ "/filmElement/"
							+ AppConstant.filmBean.endElementBean.filmCoverInfo
							.get(0).filmElementId + "_s.jpg";
					AppLication.aFB.display(iv_custom_cover,
							img_server_path, 100, 100);
				}
			} else {
				iv_custom_cover
						.setImageResource(R.drawable.nocolor);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		if (!AppGlobal.isCheckFilmCoverValid(mContext)) {
			rl_invalid_custom_cover.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Logo rule from the template, also checked when complete is pressed: status 2 with no logo
	 * chosen blocks the build.
	 */
	private int user_logo_status = 0;

	/**
	 * Only templates with tver 3 or more have a logo row; for older ones the row stays hidden and
	 * no validity check runs. A status that fails to parse counts as 0 (row hidden).
	 */
	private void initLogo() {
		rl_invalid_film_logo.setVisibility(View.INVISIBLE);
		ll_add_film_logo.setVisibility(View.GONE);
		if (Double
				.parseDouble(AppConstant.filmBean.filmTemplateElementJsonBean.tver) >= 3) {
			// Logo状态处理
			user_logo_status = 0;
			try {
				user_logo_status = Integer
						.parseInt(AppConstant.filmBean.filmTemplateElementJsonBean.endInfo.userLogoInfo.userLogoStatus);
			} catch (Exception ex) {
				user_logo_status = 0;
			}
			switch (user_logo_status) {
			// status : 0- 不显示; 条件：不显示头尾不显示LOGO
			// status : 1- 可以不显示; 条件：显示LOGO入口、头尾不显示LOGO
			// status : 2- 不允许屏蔽; 条件：显示LOGO入口、头尾显示LOGO、不能删除LOGO
			case 0:
				ll_add_film_logo.setVisibility(View.GONE);
				break;
			case 1:
				ll_add_film_logo.setVisibility(View.VISIBLE);
				tv_add_logo_status.setTextColor(getResources().getColor(
						R.color.c_bbbce2));
				tv_add_logo_status.setText("");
				break;
			case 2:
				ll_add_film_logo.setVisibility(View.VISIBLE);
				tv_add_logo_status.setTextColor(getResources().getColor(
						R.color.c_f5dc56));
				tv_add_logo_status
						.setText(getString(R.string.add_logo_must));
				break;
			default:
				break;
			}

			// 找到Logo添加在哪个位置
			if (user_logo_status == 1 || user_logo_status == 2) {
				if (AppConstant.filmBean.endElementBean.userLogoInfo.size() > 0) {
					logoLocalPath = AppConstant.TOMATO_FILE_PATH_SDCARD
							+ AppConstant.currentUserId
							+ "/"
							+ AppConstant.filmBean.endElementBean.userLogoInfo
									.get(0).filmElementId + ".pngz";
					if (new File(logoLocalPath).exists()) {
						iv_film_logo_set.setImageBitmap(ImageUtil
								.readBitmapByFilePath(logoLocalPath));
					} else {
						String img_server_path = "http://bj.bcebos.com/v1/sample-bucket/"
								+ AppConstant.currentUserId
								+ "/filmElement/"
								+ AppConstant.filmBean.endElementBean.userLogoInfo
										.get(0).filmElementId + ".png";
						AppLication.aFB.display(iv_film_logo_set,
								img_server_path);
					}
				} else {
					iv_film_logo_set
							.setImageResource(R.drawable.edittitle_single_defaultlogo_icon);
				}
			}

			if (!AppGlobal.isCheckFilmLogoValid(mContext)) {
				rl_invalid_film_logo.setVisibility(View.VISIBLE);
			}
		}
	}

	private int endNameStatus;
	/**
	 * Only templates with tver 3 or more and endNameStatus 1 show the end-credit name field. Its
	 * length limit and hint come from the template, and an existing first entry is put back into
	 * the field. Status 0 or any other value keeps the area hidden.
	 */
	private void initFilmEndName() {
		ll_film_end_name_area.setVisibility(View.GONE);
		if (Double
				.parseDouble(AppConstant.filmBean.filmTemplateElementJsonBean.tver) >= 3) {
			// 片尾名称状态处理
			endNameStatus = 0;
			try {
				endNameStatus = Integer
						.parseInt(AppConstant.filmBean.filmTemplateElementJsonBean.endInfo.endFilmNameInfo.endNameStatus);
			} catch (Exception ex) {
				endNameStatus = 0;
			}
			switch (endNameStatus) {
			case 0:
				ll_film_end_name_area.setVisibility(View.GONE);
				break;
			case 1:
				ll_film_end_name_area.setVisibility(View.VISIBLE);
				// Unlike the status parse above, these count parses are not inside a try block, so
				// any exception they throw leaves initFilmEndName and propagates out of initView.
				film_name_min_count = Integer
						.parseInt(AppConstant.filmBean.filmTemplateElementJsonBean.endInfo.endFilmNameInfo.minCount);
				et_end_name
						.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
								Integer.parseInt(AppConstant.filmBean.filmTemplateElementJsonBean.endInfo.endFilmNameInfo.maxCount)) });
				et_end_name
				.setHint(AppConstant.filmBean.filmTemplateElementJsonBean.endInfo.endFilmNameInfo.remark);
				// 若存在，要显示原先填写的文字
				if(AppConstant.filmBean.endElementBean.endFilmNameInfo.size() > 0) {
					String end_name_txt = AppConstant.filmBean.endElementBean.endFilmNameInfo.get(0).txt;
					et_end_name.setText(end_name_txt);
					et_end_name.setSelection(end_name_txt.length());
				}
				break;
			}
		}
	}

	/**
	 * Loads the banner image at the given index in RGB565 and shows it. An index past the end,
	 * such as 0 on an empty list, or a failed decode is swallowed and leaves the previous image.
	 * The position is returned unchanged.
	 */
	private int setNextFadeOutInImage(int position) {
		Bitmap bmp;
		try {
			bmp = BitmapUtils.loadBitmapFileRGB565(bannerImageUris.get(position));
			if (bmp != null && !bmp.isRecycled()) {
				iv_fade_in_out.setImageBitmap(bmp);
			}
		} catch (Exception e) {
		}
		return position;
	}

	@Override
	protected void setListener() {
		rvLeft.setOnClickListener(this);
		rvRight.setOnClickListener(this);
		btn_complete.setOnClickListener(this);
		btn_save.setOnClickListener(this);
		et_mv_name.addTextChangedListener(mMvNameTextWatcher);
		// Set only after the watcher is attached; from here on user edits to the film name are
		// screened for emoji.
		mv_name_init_data_end = true;

		ll_add_film_cover.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AppGlobal.appActionLog(getString(R.string.eventName_11),
						getString(R.string.eventDesc_29),
						AppConstant.filmBean.filmId, "");

				Intent intent = new Intent(FilmOverviewActivity.this,
						ChooseLocalPhotoActivity.class);
				// The cover picker is opened with type 3 and the logo picker with type 1. The
				// results come back through the refresh and default events handled above, not
				// through onActivityResult.
				intent.putExtra("type", 3);
				startActivity(intent);
			}
		});

		ll_add_film_logo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AppGlobal.appActionLog(getString(R.string.eventName_11),
						getString(R.string.eventDesc_30),
						AppConstant.filmBean.filmId, "");

				Intent intent = new Intent(FilmOverviewActivity.this,
						ChooseLocalPhotoActivity.class);
				intent.putExtra("type", 1);
				startActivity(intent);
			}
		});

		et_mv_name.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
			}
		});

		et_end_name.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
			}
		});

		iv_org_sound_switch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Stops the scroll view from taking the touch while the switch is tapped; each tap
				// flips isOrgSound through setOriginalSoundStatus.
				sv_root.requestDisallowInterceptTouchEvent(true);
				if (isOrgSound) {
					setOriginalSoundStatus(false);
				} else {
					setOriginalSoundStatus(true);
				}
			}
		});
	}

	/**
	 * Keeps isOrgSound and the switch image in step; every change of the flag goes through here.
	 */
	private void setOriginalSoundStatus(boolean isOpen) {
		isOrgSound = isOpen;
		if(isOpen) {
			iv_org_sound_switch
					.setImageResource(R.drawable.crop_switchon_btn);
		} else {
			iv_org_sound_switch
					.setImageResource(R.drawable.crop_switchoff_btn);
		}
	}

	/**
	 * Writes the end-credit name only when its area is visible, replacing any earlier entry so the
	 * list holds exactly one trimmed, line-break-free entry.
	 */
	private void setFilmEndNameToFilmBean() {
		if(ll_film_end_name_area.getVisibility() == View.VISIBLE && AppConstant.filmBean.endElementBean != null) {
			EndFilmNameInfoBean endFilmNameInfo = new EndFilmNameInfoBean();
			endFilmNameInfo.txt = StringUtils.removeRNB(et_end_name
					.getText().toString().trim());
			AppConstant.filmBean.endElementBean.endFilmNameInfo.clear();
			AppConstant.filmBean.endElementBean.endFilmNameInfo.add(endFilmNameInfo);
		}
	}

	/**
	 * Shared by the title back button and the hardware back key. Unless a build has started, it
	 * saves the end name and film name into the bean, persists an unfinished draft, tells the crop
	 * screen through FilmOverviewToFilmCropEvent and closes.
	 */
	private void backAction() {
		filmName = StringUtils.removeRNB(et_mv_name.getText().toString()
				.trim());
		AppGlobal.appActionLog(getString(R.string.eventName_11),
				getString(R.string.eventDesc_19),
				AppConstant.filmBean.filmId, "");
		if (!isCompleteBtnClicked) {
			ADSoftInputUtils.hide(FilmOverviewActivity.this);
			EventBus.getDefault().post(new FilmOverviewToFilmCropEvent());
			setFilmEndNameToFilmBean();
			AppConstant.filmBean.filmName = filmName;
			if (AppConstant.filmBean.isFinished == 0) {
				AppConstant.filmBean.addFilm(FilmOverviewActivity.this);
			}
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		// Read for every click so both the save and complete branches use the current trimmed
		// name.
		filmName = StringUtils.removeRNB(et_mv_name.getText().toString()
				.trim());
		switch (v.getId()) {
		case R.id.rv_title_left:
			backAction();
			break;
		// Save as draft: marks the film unfinished, persists it, asks other screens to refresh
		// drafts and films, close the making screens and switch to the video tab, then closes
		// after a 300 ms pause on the main thread.
		case R.id.btn_save:
			showWaitingDialog(false);
			AppGlobal.appActionLog(getString(R.string.eventName_11),
					getString(R.string.eventDesc_27),
					AppConstant.filmBean.filmId, "");

			if (AppConstant.MAKE_FILM_TYPE.equals("FILM_TYPE_VIDEO_PHOTOS")) {
				MobclickAgent.onEvent(FilmOverviewActivity.this, "album_saveDraft");
			} else if (AppConstant.MAKE_FILM_TYPE.equals("FILM_TYPE_MOVIE")) {
				MobclickAgent.onEvent(FilmOverviewActivity.this, "movie_saveDraft");
			}
			EventBus.getDefault().post(new CloseMakeFilmTypeMenuEvent());
			setFilmEndNameToFilmBean();
			AppConstant.filmBean.filmName = filmName;
			AppConstant.filmBean.isFinished = 0;
			AppConstant.filmBean.addFilm(FilmOverviewActivity.this);
			EventBus.getDefault().post(new RefreshFilmDraftEvent());
			EventBus.getDefault().post(new RefreshFilmEvent());
			EventBus.getDefault().post(new CloseAllMakeFilmProgressActivityEvent());
			EventBus.getDefault().post(new ChangeToMyVideoTabEvent());
			try {Thread.sleep(300);} catch (Exception e) {}
			finish();
			break;
		case R.id.btn_complete:
			AppGlobal.appActionLog(getString(R.string.eventName_11),
					getString(R.string.eventDesc_28),
					AppConstant.filmBean.filmId, "");

			if (AppConstant.MAKE_FILM_TYPE.equals("FILM_TYPE_VIDEO_PHOTOS")) {
				MobclickAgent.onEvent(FilmOverviewActivity.this, "album_startMake");
			} else if (AppConstant.MAKE_FILM_TYPE.equals("FILM_TYPE_MOVIE")) {
				MobclickAgent.onEvent(FilmOverviewActivity.this, "movie_startMake");
			}

			// Checks run in order: empty name, longer than the maximum, shorter than the minimum,
			// then a required logo (status 2) missing. The first failure shows a dialog and clears
			// the guard. Example: with limits 2 to 12, a one-character name fails the minimum
			// check.
			if (!isCompleteBtnClicked) {
				isCompleteBtnClicked = true;
				if (TextUtils.isEmpty(filmName)) {
					DialogUtils.showDialog(FilmOverviewActivity.this,
							getString(R.string.film_name_null));
					isCompleteBtnClicked = false;
				} else if (filmName.length() > filmNameMaxCount) {
					DialogUtils.showDialog(FilmOverviewActivity.this,
							String.format(
									getString(R.string.film_name_length),
									filmNameMaxCount));
					isCompleteBtnClicked = false;
				} else if (filmName.length() < filmNameMinCount) {
					DialogUtils.showDialog(FilmOverviewActivity.this,
							String.format(
									getString(R.string.film_name_min_length),
									filmNameMinCount));
					isCompleteBtnClicked = false;
				} else if (user_logo_status == 2
						&& AppConstant.filmBean.endElementBean.userLogoInfo.size() <= 0) {
					DialogUtils.showDialog(FilmOverviewActivity.this,
							getString(R.string.film_no_logo_file_error));
					isCompleteBtnClicked = false;
				} else {
					setFilmEndNameToFilmBean();
					AppConstant.filmBean.filmName = filmName;
					// Starts the build; the name and end name have already been written into the
					// bean, and commitDB reads them from there.
					MakeFilmStartTask();
				}
			}
			break;
		}
	}

	@Override
	protected void onPause() {
		PhoneInfo.hideSoftInput(FilmOverviewActivity.this);
		super.onPause();
	}

	/**
	 * Records where the button area sits once the window has focus; the polling loop hides the
	 * buttons whenever the area later sits higher than this, and before focus the value 0 keeps
	 * them visible.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		bottom_btn_area_top_padding = ll_btn_area.getTop();
	}
	
	private int bottom_btn_area_top_padding;
	/**
	 * Runs on the main thread and handles three self-rescheduling or one-shot jobs. The background
	 * build thread reaches the views only through the progress messages sent here.
	 */
	Handler mUIHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int size = 0;
			try { size = bannerImageUris.size(); } catch (Exception e) {}
			switch (msg.what) {
			case UI_EVENT_CHG_ALPHA:
				// Alpha climbs by 10 per 120 ms tick and is clamped at 255, then falls by 10 to 0.
				// Trace: 0, 10, …, 250, 255 takes 26 ticks, then 245 down to 0 takes 26 more. Each
				// image therefore lasts about 52 ticks, roughly 6.2 s.
				if (isFadeIn && alpha < 255) {
					alpha = alpha + 10;
					if (alpha >= 255) {
						alpha = 255;
					}
				} else {
					isFadeIn = false;
					alpha = alpha - 10;
					if (alpha <= 0) {
						alpha = 0;
					}
				}

				// At full fade-out the index moves on and wraps to 0 past the last image, and the
				// fade restarts from 0 with the new image loaded.
				if (!isFadeIn && alpha <= 0) {
					fadeInOutPos++;
					if (fadeInOutPos >= size) {
						fadeInOutPos = 0;
					}
					alpha = 0;
					isFadeIn = true;
					fadeInOutPos = setNextFadeOutInImage(fadeInOutPos);
				}
				iv_fade_in_out.setAlpha(alpha);
				mUIHandler.sendEmptyMessageDelayed(UI_EVENT_CHG_ALPHA, 120);
				break;
			case UI_EVENT_BOTTOM_BTN_CHG_VISIBLE:
				if (ll_btn_area.getTop() < bottom_btn_area_top_padding) {
					ll_btn_area.setVisibility(View.INVISIBLE);
					btn_hidden_view.setVisibility(View.GONE);
				} else {
					ll_btn_area.setVisibility(View.VISIBLE);
					btn_hidden_view.setVisibility(View.VISIBLE);
				}
				mUIHandler.sendEmptyMessageDelayed(UI_EVENT_BOTTOM_BTN_CHG_VISIBLE, 100);
				break;
			// Percentage is videos reached times 100 divided by the video count plus one, so the
			// end message alone shows 100%. Example: with 3 videos, reaching the first, second and
			// third shows 25%, 50% and 75%.
			case UI_EVENT_UPDATE_VIDEO_PROGRESS:
				try {
					waitDialog
							.setWaitPercent((int) TimeUtils.formatNumberPoint(
									(videoElementProcessId * 100.0)
											/ (videoElementCount + 1), 0)
									+ "%");
				} catch (Exception ex) {
				}
				break;
			case UI_EVENT_UPDATE_VIDEO_PROGRESS_END:
				try {
					waitDialog.setWaitPercent("100%");
				} catch (Exception ex) {
				}
				break;
			}

		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		// The back key is consumed here and routed to backAction, so it never reaches the default
		// finish behaviour.
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			backAction();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	/**
	 * isShowWaitDialogNotice tells the waiting dialog to show its notice when videos must be
	 * processed; oldSavedVideoPath is set by backupOldSavedVideoPath; thread holds the build
	 * thread started by MakeFilmStartTask.
	 */
	private boolean isShowWaitDialogNotice = false;
	private String oldSavedVideoPath;
	private Thread thread = null;
	
	/**
	 * Both buttons are disabled before the work starts. The video count is computed first because
	 * it decides whether the dialog shows its notice and sets the progress denominator. The
	 * trimming, checking and commit then run on a new thread.
	 */
	private void MakeFilmStartTask() {
		isCompleteBtnClicked = true;
		btn_complete.setEnabled(false);
		btn_save.setEnabled(false);
		checkIsHaveVideoElementAndInitProgressStatus();
		showWaitingDialog(isShowWaitDialogNotice);

		thread = new Thread() {
			@Override
			public void run() {
				processElements();
			}
		};
		thread.start();
	}

	/**
	 * Adds one to videoElementCount for every mp4 element; any video at all turns on the dialog
	 * notice.
	 */
	private void checkIsHaveVideoElementAndInitProgressStatus() {
		// 检查是否含有视频
		for (int i = 0; i < AppConstant.filmBean.filmElementBeans.size(); i++) {
			if (AppConstant.filmBean.filmElementBeans.get(i).mediaType
					.equals("mp4")) {
				videoElementCount++;
			}
		}

		// 初始化状态
		if (videoElementCount > 0) {
			isShowWaitDialogNotice = true;
		} else {
			isShowWaitDialogNotice = false;
		}
	}

	/**
	 * Runs on the build thread and is synchronized on the activity. Videos are trimmed first, then
	 * local music over 900 s, so the validity check and commitDB see the final files and lengths.
	 * An invalid film is saved as a draft with build status "-1".
	 */
	private void processElements() {
		synchronized (this) {
			cropVideoElements(AppConstant.filmBean.filmElementBeans);
			if(filmMusicBean != null && filmMusicBean.localUpdateId == 1) {
				// Local music longer than 900 s (filmMusicLength is in seconds) is cut to its first
				// 900 s.
				if(Float.parseFloat(filmMusicBean.filmMusicLength) > 900) {
					cropFilmMusicElements(filmMusicBean);
				}
			}
			
			boolean isValid = true;
			if(AppGlobal.isCheckAllFilmElementValid(FilmOverviewActivity.this)) {
				commitDB();
			} else {
				isValid = false;
				if (AppConstant.filmBean.isFinished == 0) {
					AppConstant.filmBean.addFilm(mContext);
				}
				DBUtil.updateFilmBuildStatus(FilmOverviewActivity.this,
						AppConstant.filmBean.filmId, "-1");
			}
			EventBus.getDefault().post(new CloseMakeFilmTypeMenuEvent());
			EventBus.getDefault().post(new CloseAllMakeFilmProgressActivityEvent());
			// The 800 ms pause after posting the close events comes before the result is acted on.
			// On success the video tab is selected and the activity finishes; on failure the
			// dialog event is posted instead.
			try {Thread.sleep(800);} catch (Exception e) {}
			if(isValid) {
				EventBus.getDefault().post(new ChangeToMyVideoTabEvent());
				try {Thread.sleep(300);} catch (Exception e) {}
				finish();
			} else {
				EventBus.getDefault().post(new ShowFilmOverviewActivityDialogEvent());
			}
		}
	}
	
	/**
	 * For each mp4 element with an id and an original file, this produces a .mp4z file in the user
	 * folder. It then updates the element's length and size in the bean and database, and marks
	 * the element invalid (isUpload -1) when any check fails. An exception skips the rest of that
	 * element but not the loop.
	 */
	private void cropVideoElements(ArrayList<FilmElementBean> aFilmElementBeans) {
		videoElementProcessId = 0;
		boolean resultOK = false;
		for (int i = 0; i < aFilmElementBeans.size(); i++) {
			FilmElementBean filmElement = aFilmElementBeans.get(i);
			if (!TextUtils.isEmpty(filmElement.filmElementId)) {
				if (filmElement.mediaType.equals("mp4")) {
					if (!TextUtils.isEmpty(filmElement.originalFilePath)) {
						try {
							videoElementProcessId++;
							mUIHandler.sendEmptyMessage(UI_EVENT_UPDATE_VIDEO_PROGRESS);
							// 过滤视频时长<=0的视频
							if (Double.valueOf(filmElement.mediaLength) <= 0) {
								filmElement.isUpload = -1;
							} else {
								// 影集中不超过10秒的视频直接拷贝，不做剪辑
								if (AppConstant.MAKE_FILM_TYPE.equals("FILM_TYPE_VIDEO_PHOTOS") && (Double
										.valueOf(filmElement.mediaLength) <= 10)) {
									File srcFile = new File(
											filmElement.originalFilePath);
									String destFileName = filmElement.filmElementId
											+ ".mp4z";
									File destDir = new File(
											AppConstant.TOMATO_FILE_PATH_SDCARD
													+ AppConstant.currentUserId + "/");
									// destDir is never null here; the call only makes sure the
									// user folder exists before the copy.
									if (destDir == null || !destDir.exists()) {
										destDir.mkdirs();
									}

									String destPath = AppConstant.TOMATO_FILE_PATH_SDCARD
											+ AppConstant.currentUserId + "/"
											+ destFileName;
									File destDirAndFile = new File(destPath);

									// 将源文件拷贝到目标文件夹中
									FileUtils fileUtils = new FileUtils();
									fileUtils.copyFileTo(srcFile,
											destDirAndFile);

									// 视频文件大小检查
									filmElement.filmElementFileSize = FileUtils
											.getFileSizeB(destPath);
									// A copied video is kept only when its size is over 1024 and
									// at most 1.572864E8 as reported by FileUtils.getFileSizeB.
									// Its original path is then cleared in the database, and its
									// length is left as it was.
									if (Double
											.parseDouble(filmElement.filmElementFileSize) > 1024
											&& Double
													.parseDouble(filmElement.filmElementFileSize) <= 1.572864E8) {

										DBUtil.updateFilmElementFileSize(mContext,
												filmElement.filmElementId,
												filmElement.filmElementFileSize);
										DBUtil.updateFilmElementOriginalFilePath(
												mContext, filmElement.filmElementId, "");
									} else {
										filmElement.isUpload = -1;
									}
								} else {
									// 调用ffmpeg剪辑视频
									String inputVideoPath = filmElement.originalFilePath;
									String outputCropTempVideoPath = AppConstant.TOMATO_FILE_PATH_SDCARD
											+ AppConstant.currentUserId + "/"
											+ filmElement.filmElementId + ".mp4";
									String outputRenameVideoPath = outputCropTempVideoPath + "z";
									String cropVideoStartTime = filmElement.cropVideoStartTimeForFFmpeg;
									String cropVideoDurationTime = filmElement.cropVideoDurationTimeForFFmpeg;
									
									// An empty start or duration is passed to the trimmer as "0".
									if(TextUtils.isEmpty(cropVideoStartTime)) {
										cropVideoStartTime = 0 + "";
									} else {
										cropVideoStartTime = cropVideoStartTime + "";
									}
									
									if(TextUtils.isEmpty(cropVideoDurationTime)) {
										cropVideoDurationTime = 0 + "";
									} else {
										cropVideoDurationTime = cropVideoDurationTime + "";
									}
									
									// The first trim uses mode 1. After a failure it waits 800 ms
									// and tries mode 2 with the same arguments, and the result of
									// that second try decides the outcome.
									resultOK = mVideoTrimmer.trim(1, 
											inputVideoPath, outputCropTempVideoPath, 
											cropVideoStartTime, 
											cropVideoDurationTime);
									
									if(!resultOK) {
										try {Thread.sleep(800);} catch (Exception e) {}
										resultOK = mVideoTrimmer.trim(2, 
												inputVideoPath, outputCropTempVideoPath, 
												cropVideoStartTime, 
												cropVideoDurationTime);
									}
									
									double[] doubleArray;
									// On success the temporary .mp4 is renamed to .mp4z and the
									// new length is the crop duration. For example, a duration of
									// "7.5" stores mediaLength "7.5". On failure the temporary
									// file is deleted and the original length is kept.
									if(resultOK) {
										FileUtils.renameSDFile(
												outputCropTempVideoPath,
												outputRenameVideoPath);
										doubleArray = new double[] { 0, Double
												.parseDouble(cropVideoDurationTime) };
										DBUtil.updateFilmElementOriginalFilePath(
												mContext, filmElement.filmElementId, "");
									} else {
										filmElement.isUpload = -1;
										FileUtils.deleteFile(new File(
												outputCropTempVideoPath));
										doubleArray = new double[] { 0, Double
												.valueOf(filmElement.mediaLength) };
									}
									
								    Log.e("BJX", "[FFmpeg CropVideo] Success: " + resultOK + "   StartTime:" + cropVideoStartTime + "   DurationTime:" + cropVideoDurationTime);
                               		Log.e("BJX", "[FFmpeg CropVideo] outputVideoPath: " + outputRenameVideoPath);
								    
									double d = doubleArray[1] - doubleArray[0];
									filmElement.mediaLength = d + "";
									// 更新裁剪后的参数
									DBUtil.updateFilmElementMp4MediaLength(mContext,
											filmElement.filmElementId, d + "");

									// 文件大小获取
									filmElement.filmElementFileSize = FileUtils
											.getFileSizeB(outputRenameVideoPath);
									// 视频文件大小及时长检查
									if (Double
											.parseDouble(filmElement.filmElementFileSize) > 1024
											&& Double
													.parseDouble(filmElement.filmElementFileSize) <= 1.572864E8
											&& VideoUtil.getDuration(outputRenameVideoPath) <= 16000L) {
										DBUtil.updateFilmElementFileSize(mContext,
												filmElement.filmElementId,
												filmElement.filmElementFileSize);
									} else {
										filmElement.isUpload = -1;
									}

									try {
										Thread.sleep(800);
									} catch (Exception e) {
									}
								}
							}

							// 不可上传的状态回调
							if (filmElement.isUpload == -1) {
								DBUtil.updateFilmElementInvalid(mContext,
										filmElement.filmElementId,
										filmElement.isUpload + "");
								DBUtil.updateFilmBuildStatus(
										FilmOverviewActivity.this,
										filmElement.filmId, "-1");
								DBUtil.updateFilmIsFinished(mContext,
										filmElement.filmId, "0");
							} else {
								DBUtil.updateFilmElementNoUpload(mContext,
										filmElement.filmElementId);
							}

							AppConstant.filmBean.filmElementBeans.set(i, filmElement);

							// The draft is saved after each video so the work done so far
							// survives, but only while the film is unfinished.
							if (AppConstant.filmBean.isFinished == 0) {
								AppConstant.filmBean.addFilm(mContext);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		}

		if (AppConstant.filmBean.isFinished == 0) {
			AppConstant.filmBean.addFilm(mContext);
		}
		// Posted after the loop so the dialog ends at 100% however many videos were trimmed or
		// skipped.
		mUIHandler.sendEmptyMessage(UI_EVENT_UPDATE_VIDEO_PROGRESS_END);
	}
	
	/**
	 * Only mp3 music with an original file is trimmed, to its first 900 s with mode 2. On success
	 * the database path points to the new .mp3z file and the length becomes 900. On failure the
	 * partial output is deleted and the old length is kept, truncated to whole seconds: 1234.6
	 * becomes 1234.
	 */
	private void cropFilmMusicElements(FilmMusicBean filmMusicBean) {
		if (filmMusicBean.filmMusicType.equals("mp3")) {
			if (!TextUtils.isEmpty(filmMusicBean.originalFilePath)) {
				try {
					// 调用ffmpeg剪辑音乐
					String inputFilmMusicPath = filmMusicBean.originalFilePath;
					String outputCropFilmMusicPath = AppConstant.TOMATO_FILE_PATH_SDCARD
							+ AppConstant.currentUserId + "/"
							+ filmMusicBean.filmMusicId + ".mp3";
					String outputRenameFilmMusicPath = outputCropFilmMusicPath + "z";
					String cropFilmMusicStartTime = "0";
					String cropFilmMusicDurationTime = "900";
					double[] doubleArray;
					if (mVideoTrimmer.trim(2,
							inputFilmMusicPath, outputCropFilmMusicPath,
							cropFilmMusicStartTime, cropFilmMusicDurationTime)) {
						
						FileUtils.renameSDFile(
								outputCropFilmMusicPath,
								outputRenameFilmMusicPath);
						doubleArray = new double[] { 0, Double
								.parseDouble(cropFilmMusicDurationTime) };
						DBUtil.updateFilmMusicOriginalFilePath(mContext,
								filmMusicBean.filmMusicId,
								outputRenameFilmMusicPath);
					} else {
						FileUtils.deleteFile(new File(outputCropFilmMusicPath));
						doubleArray = new double[] { 0, Double
								.valueOf(filmMusicBean.filmMusicLength) };
					}

					int d = (int) (doubleArray[1] - doubleArray[0]);
					filmMusicBean.filmMusicLength = d + "";
					// 更新裁剪后的参数
					DBUtil.updateFilmMusicMediaLength(mContext,
							filmMusicBean.filmMusicId, d + "");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Marks the film finished and stores it within a database transaction. If anything inside
	 * throws, setTransactionSuccessful is skipped and endTransaction rolls it back, but the bean
	 * fields already changed stay changed. The method always returns null.
	 */
	protected String commitDB() {
		if (AppConstant.MAKE_FILM_TYPE
				.equals("FILM_TYPE_VIDEO_PHOTOS")
				&& AppConstant.filmBean.filmElementBeans.size() > AppConstant.filmBean.maxElementsize) {
			// When an album has more than maxElementsize elements, the ones from index
			// maxElementsize on (those the formal part marks as left out) are cleared. Example: 15
			// elements with a maximum of 12 keep the first 12.
			AppConstant.filmBean.filmElementBeans
					.subList(
							AppConstant.filmBean.maxElementsize,
							AppConstant.filmBean.filmElementBeans
									.size()).clear();
		}

		SQLiteDatabase tomatoDB = TomatoDB.getDatabase(mContext);
		tomatoDB.beginTransaction(); // 开启事务
		try {
			Gson gson = new Gson();

			// 封装Json传递
			AppConstant.filmBean.appver = PhoneInfo
					.getAppVersion(mContext);
			
			// The switch state becomes the saved bgMusicEnable, and the element JSON is serialized
			// with Gson from toFilmElementJsonBean(true) after any album truncation above.
			AppConstant.filmBean.bgMusicEnable = (isOrgSound ? "1" : "0");
			AppConstant.filmBean.filmElementJson = gson
					.toJson(AppConstant.filmBean
							.toFilmElementJsonBean(true));
			AppConstant.filmBean.addTime = "0";
			AppConstant.filmBean.userId = AppConstant.currentUserId;
			AppConstant.filmBean.filmName = StringUtils
					.removeRNB(filmName);
			AppConstant.filmBean.filmMakeTime = System
					.currentTimeMillis() + "";
			// filmLength is stored as a minus sign followed by the element count, for example "-5"
			// for five elements, not as a duration.
			AppConstant.filmBean.filmLength = "-"
					+ AppConstant.filmBean.filmElementBeans.size();

			AppConstant.filmBean.hasSongWord = "0";
			AppConstant.filmBean.playCountApp = 0;
			AppConstant.filmBean.playCount = 0;
			AppConstant.filmBean.filmActor = "";
			AppConstant.filmBean.filmDirector = "";

			AppConstant.filmBean.isFinished = 1;
			AppConstant.filmBean.buildStatus = 0;
			AppConstant.filmBean.buildProgress = "0";
			// 是否已下载
			AppConstant.filmBean.isDownload = "0";
			AppConstant.filmBean.isUpload = 0;
			AppConstant.filmBean.isDeleted = "0";
			AppConstant.filmBean.addTime = "0";
			AppConstant.filmBean.localUpdateId = DBUtil
					.getMaxOddNumLocalUpdateId(mContext);
			DBUtil.addFilm(mContext, AppConstant.filmBean);
			tomatoDB.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			tomatoDB.endTransaction();
		}

		// In make_edit mode the old video file found by backupOldSavedVideoPath is deleted after
		// the new film is stored.
		if (AppConstant.filmBean.makeFilmMode.equals("make_edit")) {
			FileUtils.deleteFile(new File(oldSavedVideoPath));
		}

		EventBus.getDefault().post(new RefreshFilmDraftEvent());
		EventBus.getDefault().post(new RefreshFilmEvent());
		
		// 初始化更新内容
		if (!TextUtils.isEmpty(AppConstant.filmElementId)) {
			for (int j = 0; j < AppConstant.filmBean.filmElementBeans.size(); j++) {
				if (AppConstant.filmBean.filmElementBeans.get(j).filmElementId
						.equals(AppConstant.filmElementId)) {
					int numSets = AppConstant.filmBean.filmElementBeans
							.size();
					StringBuffer whereString = new StringBuffer("");
					for (int i = 0; i < (numSets - 1); i++) {
						whereString
								.append("'"
										+ AppConstant.filmBean.filmElementBeans
												.get(i).filmElementId + "'");
						if (i != (numSets - 2)) {
							whereString.append(",");
						}
					}

					ArrayList<FilmElementBean> filmElementBeans = DBUtil
							.getFilmElementNoUpload(mContext,
									AppConstant.currentUserId,
									whereString.toString());

					// An upload progress event is published and stored in
					// AppGlobal.UPLOADING_FILM_ELEMENT only when the query returns more than one
					// element. Its size is one less than that count and it starts at index 1.
					if (filmElementBeans.size() > 1) {
						UpdateDraftUploadProgressEvent event = new UpdateDraftUploadProgressEvent();
						event.filmId = AppConstant.filmBean.filmId;
						event.size = (filmElementBeans.size() - 1);
						event.index = 1;
						AppGlobal.UPLOADING_FILM_ELEMENT = event;
						EventBus.getDefault().post(event);
					}
				}
			}
		}

		// 同步服务未运行则启动，否则标记需要重新同步
		if (!AppConstant.isServiceSyncing) {
			mContext.startService(AppConstant
					.getSyncServiceIntent(mContext));
		} else {
			AppConstant.needRestartSync = true;
		}
		return null;
	}
}
