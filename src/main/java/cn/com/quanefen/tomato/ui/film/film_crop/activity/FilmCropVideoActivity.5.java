package cn.com.quanefen.tomato.ui.film.film_crop.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.VideoView;

import cn.com.quanefen.tomato.R;
import cn.com.quanefen.tomato.database.sp.SharedPreferencesUtil;
import cn.com.quanefen.tomato.model.bean.ElementDescBean;
import cn.com.quanefen.tomato.model.events.RefreshFilmFormalElementEvent;
import cn.com.quanefen.tomato.model.events.RefreshFilmOpeningElementEvent;
import cn.com.quanefen.tomato.ui.common.base.BaseActivity;
import cn.com.quanefen.tomato.ui.common.views.CropVideoCaptionInputView;
import cn.com.quanefen.tomato.ui.common.views.CropVideoScrollView;
import cn.com.quanefen.tomato.ui.common.views.CropVideoSubtitlesInputView;
import cn.com.quanefen.tomato.utils.config.AppConstant;
import cn.com.quanefen.tomato.utils.log.AppLog;
import cn.com.quanefen.tomato.utils.network.iss.imageloader.utils.DialogUtils;
import cn.com.quanefen.tomato.utils.network.utils.NetUtils;
import cn.com.quanefen.tomato.utils.string.StringUtils;
import cn.com.quanefen.tomato.utils.string.TimeUtils;
import cn.com.quanefen.tomato.utils.ui.UI;

import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;
import java.util.ArrayList;

/**
 * Crops a video element, for an opening slot or the main film. It also edits subtitle and caption
 * rows, and writes the result to AppConstant.cropFilmElementBean and filmBean.
 */
@SuppressLint("NewApi")
public class FilmCropVideoActivity extends BaseActivity implements OnClickListener {

	private LinearLayout ll_add_subtitles_area, ll_add_caption_area;
	private boolean isSaveBtnClicked = false;
	private Button btn_cancel, btn_sure;
	private VideoView video_view;
	private TextView tv_video_crop_time_start_end_bg;
	private ImageButton ib_video_crop_time_reset_left, ib_video_crop_time_reset_right;
	private ImageView iv_play;
	private RelativeLayout rvRight;
	private ProgressBar pb_cache;
	private RelativeLayout sample_mask_layout;
	private CropVideoScrollView sl_video_view_frame_layout;

	private LinearLayout photo_crop_frame_layout;
	/** 最小字数 */
	private int minDescTextCount = 0;
	/** 最大字数 */
	private int maxDescTextCount = 0;
	/** 是否原声:true 原声 */
	private boolean soundEffectsEnabled = true;
	/**
	 * When false, saving ignores the sliders and keeps the whole media.
	 */
	private boolean isLocalVideo = true;// 是否是本地视频
	private double current_video_orgwidth_n_devicewidth = 1.0D;// 当前视频原始宽与设备宽的比
	private double current_video_max_length = 0;
	private double start_time, end_time;
	private double current_video_over_padding_y = 0.0D;// 裁减区域只是视频真实内容的区域，与设备的差
	private double c_duration_time = 0.0D;
	private ScrollView root_scrollview_layout;
	private String mFromActivity;// 来源类型：片头或正片
	private int cropPosition;// 如果是片头的话标识第几个图片

	private int video_view_width = 0;
	private int video_view_height = 0;
	private float mCurrentCropVideoScaleRate = 1;// 当前视频缩放倍数
	private float mOldCropVideoScaleRate = 1; // 缩放前的旧值
	private boolean mIsCropVideoFirst = true;
	private boolean is_video_s_sacle = false;
	private String mCropMode; // 标识正片添加状态还是编辑状态

	private LinearLayout ll_tv_subtitles_area_list, ll_tv_caption_area_list; // 裁剪字幕和字幕条的存放LinearLayout
	private ArrayList<CropVideoSubtitlesInputView> mCropVideoSubtitlesInputView = new ArrayList<CropVideoSubtitlesInputView>();
	private ArrayList<CropVideoCaptionInputView> mCropVideoCaptionInputView = new ArrayList<CropVideoCaptionInputView>();
	private EditText et_photo_desc;
	private LinearLayout ll_crop_video_fine_tuning_tips;
	private RelativeLayout Fine_Tuning_Button_Left, Fine_Tuning_Button_Right;
	private boolean isNeendRestart = true;

	private double SingleSliderWidth;
	private double cropVideoFramesAreaWidth;
	private double crop_button_left_offset;
	private double crop_double_center_offsetX;
	private double crop_frames_padding;
	private Button crop_video_two_mid_area_button;
	public int dmh;
	public int dmw;
	private boolean isDoubleSlider_Left;
	private boolean isDoubleSlider_Middle;
	private boolean isDoubleSlider_Right;
	private boolean isFineTuningSliderLeftOrRight;
	private boolean isSingleSlidingBlock;
	private ImageView iv_org_sound_switch;
	private double iv_video_crop_L_offsetX;
	private double iv_video_crop_R_offsetX;
	private ImageView iv_video_crop_slider_L;
	private ImageView iv_video_crop_slider_R;
	private int[] location;
	private double oneCropVideoFrameHeight;
	private RelativeLayout rl_crop_video_one_button;
	private double slider_between_distance;
	private LinearLayout video_image_crop_frame_list;
	private int video_image_crop_frame_list_width;
	/**
	 * This holds the last slider offset, used to tell the drag direction on the next move.
	 */
	private double LeftOrRifght = 0.0;
	/**
	 * Slider width in pixels, used in every gap and bound calculation.
	 */
	private int DoubleSliderWidth = 50;
	private int crop_video_time = 0;

	/**
	 * Attaches all listeners. Every view field must already be bound, because each one is
	 * dereferenced here.
	 */
	protected void initListener() {

		Fine_Tuning_Button_Right.setOnClickListener(this);
		Fine_Tuning_Button_Left.setOnClickListener(this);
		getLong_Click_Fine_Tuning_listener(ib_video_crop_time_reset_left);
		getLong_Click_Fine_Tuning_listener(ib_video_crop_time_reset_right);
		getClick_Fine_Tuning_listener(ib_video_crop_time_reset_left);
		getClick_Fine_Tuning_listener(ib_video_crop_time_reset_right);
		getLong_Click_Fine_Tuning_listener(Fine_Tuning_Button_Left);
		getLong_Click_Fine_Tuning_listener(Fine_Tuning_Button_Right);
		getClick_Fine_Tuning_listener(Fine_Tuning_Button_Left);
		getClick_Fine_Tuning_listener(Fine_Tuning_Button_Right);

		iv_play.setOnClickListener(this);
		video_view.setOnClickListener(this);

		/**
		 * 取消
		 */
		btn_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setSampleShowStatus(false);
				exitActivity();
			}
		});
		/**
		 * 保存
		 */
		btn_sure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setSampleShowStatus(false);
				// 保存
				if (!isSaveBtnClicked) {
					// This flag blocks a second save while one is in progress. Each validation
					// failure resets it so the user can retry. After a successful save it stays
					// set because the activity exits.
					isSaveBtnClicked = true;
					showProgressDialog();
					// Non-local videos always save the whole media, from 0 to mediaLength.
					if (!isLocalVideo) {
						start_time = 0;
						end_time = Double.parseDouble(AppConstant.cropFilmElementBean.mediaLength);
					}

					// 编辑状态下提示文字说明
					if (!checkIsDescInfoData()) {
						DialogUtils.showDialog(FilmCropVideoActivity.this,
								String.format(getString(R.string.crop_video_desc_null), minDescTextCount, maxDescTextCount));
						isSaveBtnClicked = false;
						dismissProgressDialog();
						return;

					} else if (!checkIsDescInfoMinCount()) {
						DialogUtils.showDialog(FilmCropVideoActivity.this,
								String.format(getString(R.string.crop_video_desc_null), minDescTextCount, maxDescTextCount));
						isSaveBtnClicked = false;
						dismissProgressDialog();
						return;
					} else if (checkIsSubtitleLenOverCropVideoLen()) { // 字幕字幕条长度超过剪辑长度不能保存
						DialogUtils.showDialog(FilmCropVideoActivity.this, getString(R.string.subtitle_len_over_crop_video_len));
						isSaveBtnClicked = false;
						dismissProgressDialog();
						return;
					}
					// 是否开启原声:1（原声）,2（伴奏）
					AppConstant.cropFilmElementBean.originalSound = soundEffectsEnabled ? "1" : "2";

					updateZoomScaleParam();
					double scale = Double.parseDouble(AppConstant.cropFilmElementBean.mAdjustParam.zoomScale);
					// updateZoomScaleParam must run first because zoomScale is parsed right after
					// it. The stored offset is (scrollY - padding) * scale * width ratio. For
					// example, (300 - 100) * 1.5 * 2.0 = 600.
					AppConstant.cropFilmElementBean.mAdjustParam.centerOffsetY = ((sl_video_view_frame_layout.getScrollY() - current_video_over_padding_y) * scale
							* current_video_orgwidth_n_devicewidth) + ""; // 存入实际使用offsetY
					boolean isHaveSubtitlesOrCaption = false;// 标记友盟统计
					/**
					 * 片头
					 */
					if (mFromActivity.equals("FILM_CROP_TYPE_TITLES")) {
						// A negative cropPosition skips the element update, but processing, saving
						// and the refresh event still run.
						if (cropPosition >= 0) {

							AppConstant.cropFilmElementBean.mAdjustParam.isAdjusted = "1";
							AppConstant.cropFilmElementBean.isHaveFilmElement = true;
							ElementDescBean edb = new ElementDescBean();
							// 处理英文回车的情况
							edb.txt = StringUtils.removeRNB(et_photo_desc.getText().toString());
							edb.textName = AppConstant.filmBean.filmTemplateElementJsonBean.openingInfo.leaderPhotoInfo.get(cropPosition).leaderMediaName;
							edb.timeLength = AppConstant.filmBean.filmTemplateElementJsonBean.openingInfo.leaderPhotoInfo.get(cropPosition).timeLength;
							// Clearing first makes a repeated save replace the single description
							// instead of appending to it.
							AppConstant.cropFilmElementBean.desc1.clear(); // 必须清除一下
							AppConstant.cropFilmElementBean.desc1.add(edb);

							crop_video_time = TimeUtils.formatDoubleHalfUpToInt(end_time) - TimeUtils.formatDoubleHalfUpToInt(start_time);
							AppConstant.cropFilmElementBean.cropVideoStartTime = start_time + ""; // 视频开始时间
							AppConstant.cropFilmElementBean.cropVideoDurationTime = (end_time - start_time) + ""; // 视频时长
							AppConstant.cropFilmElementBean.cropVideoEndTime = end_time + ""; // 视频结束时间
							// The FFmpeg times are parsed from the "start~end" label, not from
							// start_time and end_time. The label must contain "~", otherwise index
							// 1 throws ArrayIndexOutOfBoundsException.
							double crop_start_time = TimeUtils.formatTimeFrom000000ToS(tv_video_crop_time_start_end_bg.getText().toString().split("~")[0]);
							double crop_end_time = TimeUtils.formatTimeFrom000000ToS(tv_video_crop_time_start_end_bg.getText().toString().split("~")[1]);
							AppConstant.cropFilmElementBean.cropVideoStartTimeForFFmpeg = crop_start_time + "";// 裁剪开始时间
							AppConstant.cropFilmElementBean.cropVideoDurationTimeForFFmpeg = TimeUtils.formatNumberPoint(crop_end_time - crop_start_time, 1) + "";// 裁剪时长
							// 存入总数据
							AppConstant.filmBean.filmElementBeans.set(cropPosition, AppConstant.cropFilmElementBean);

						}

						processElements();
						saveFilmStatus();

						RefreshFilmOpeningElementEvent event = new RefreshFilmOpeningElementEvent();
						event.cropPosition = cropPosition;
						EventBus.getDefault().post(event);

					} else if (mFromActivity.equals("FILM_CROP_TYPE_POSITIVES")) {
						/**
						 * 正片
						 */
						AppConstant.cropFilmElementBean.mAdjustParam.isAdjusted = "1";

						// desc1 is rebuilt from scratch: subtitles first, then captions.
						AppConstant.cropFilmElementBean.desc1.clear(); // 清空重添加
						int i = 0;
						if (checkIsHaveSubtitles()) {
							// The loop is bounded by the child count of the layout but indexes
							// mCropVideoSubtitlesInputView. The list must hold at least as many
							// entries as there are rows.
							for (i = 0; i < ll_tv_subtitles_area_list.getChildCount(); i++) {
								ElementDescBean edb = new ElementDescBean();
								// 处理换行情况
								edb.txt = StringUtils.removeRNB(mCropVideoSubtitlesInputView.get(i).et_subtitles.getText().toString());
								// Every subtitle entry takes its textName from template entry 0.
								edb.textName = AppConstant.filmBean.filmTemplateElementJsonBean.formalInfo.subtitlesInfo.get(0).textName;
								edb.timeLength = mCropVideoSubtitlesInputView.get(i).subtitle_time + "";
								AppConstant.cropFilmElementBean.desc1.add(edb);
							}
						}

						/**
						 * 字幕条
						 */
						if (checkIsHaveCaption()) {
							// The same pairing rule applies here: caption rows and
							// mCropVideoCaptionInputView must stay in step.
							for (i = 0; i < ll_tv_caption_area_list.getChildCount(); i++) {
								ElementDescBean edb = new ElementDescBean();
								// 处理换行情况
								edb.txt = StringUtils.removeRNB(mCropVideoCaptionInputView.get(i).et_subtitles.getText().toString());
								edb.textName = AppConstant.filmBean.filmTemplateElementJsonBean.formalInfo.captionInfo.get(0).textName;
								edb.timeLength = mCropVideoCaptionInputView.get(i).subtitle_time + "";
								AppConstant.cropFilmElementBean.desc1.add(edb);
							}
						}

						// This is only used for the analytics flag. It is true when any entry has
						// non-empty text.
						if (AppConstant.cropFilmElementBean.desc1 != null && AppConstant.cropFilmElementBean.desc1.size() > 0) {
							for (i = 0; i < AppConstant.cropFilmElementBean.desc1.size(); i++) {
								if (!TextUtils.isEmpty(AppConstant.cropFilmElementBean.desc1.get(i).txt)) {
									isHaveSubtitlesOrCaption = true;
									break;
								}
							}
						}

						crop_video_time = TimeUtils.formatDoubleHalfUpToInt(end_time) - TimeUtils.formatDoubleHalfUpToInt(start_time);
						AppConstant.cropFilmElementBean.cropVideoStartTime = start_time + ""; // 视频开始时间
						AppConstant.cropFilmElementBean.cropVideoDurationTime = (end_time - start_time) + ""; // 视频时长
						AppConstant.cropFilmElementBean.cropVideoEndTime = end_time + ""; // 视频结束时间
						// The label must hold "start~end" here as well. FFmpeg values come from
						// its text, so they can differ from the raw slider times stored just
						// above.
						double crop_start_time = TimeUtils.formatTimeFrom000000ToS(tv_video_crop_time_start_end_bg.getText().toString().split("~")[0]);
						double crop_end_time = TimeUtils.formatTimeFrom000000ToS(tv_video_crop_time_start_end_bg.getText().toString().split("~")[1]);
						AppConstant.cropFilmElementBean.cropVideoStartTimeForFFmpeg = crop_start_time + "";// 裁剪开始时间
						AppConstant.cropFilmElementBean.cropVideoDurationTimeForFFmpeg = TimeUtils.formatNumberPoint(crop_end_time - crop_start_time, 1) + "";// 裁剪时长

						/**
						 * 添加模式直接加入列表，否则替换对应位置
						 */
						if (mCropMode.equals("ADD")) {
							// In edit mode the index is shifted by filmOpeningElementCount because
							// filmElementBeans holds the opening elements first. For example, with
							// 3 opening elements, main element 2 is written to index 5. ADD mode
							// simply appends.
							AppConstant.filmBean.filmElementBeans.add(AppConstant.cropFilmElementBean);
						} else {
							/* 因为存入正片列表的时候，要从0开始，但是总列表有片头的内容，所以每次set的position要跳过片头 */
							AppConstant.filmBean.filmElementBeans.set(AppConstant.filmBean.filmOpeningElementCount + cropPosition, AppConstant.cropFilmElementBean);
						}
						AppConstant.filmBean.addFilm(FilmCropVideoActivity.this);

						processElements();
						saveFilmStatus();

						RefreshFilmFormalElementEvent event = new RefreshFilmFormalElementEvent();
						// In ADD mode the event carries cropPosition -1, since the element was
						// appended rather than placed.
						if (mCropMode.equals("ADD")) {
							event.mediaType = "mp4";
							event.isAddMode = true;
							event.cropPosition = -1;
						} else {
							event.mediaType = "mp4";
							event.isAddMode = false;
							event.cropPosition = cropPosition;
						}

						EventBus.getDefault().post(event);

					}

					// 友盟统计
					if (AppConstant.MAKE_FILM_TYPE.equals("FILM_TYPE_VIDEO_PHOTOS")) {
						MobclickAgent.onEvent(FilmCropVideoActivity.this, "album_addVideo");
					} else if (AppConstant.MAKE_FILM_TYPE.equals("FILM_TYPE_MOVIE")) {
						MobclickAgent.onEvent(FilmCropVideoActivity.this, "movie_addVideo", isHaveSubtitlesOrCaption ? getString(R.string.yes) : getString(R.string.fou));
					}

					// The finish extra tells the caller that the crop was saved.
					Intent intent = new Intent();
					intent.putExtra("finish", true);
					setResult(Activity.RESULT_OK, intent);

					exitActivity();

				}

			}
		});

		/**
		 * 示例
		 */
		rvRight.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				if (sample_mask_layout.getVisibility() == View.VISIBLE) {
					setSampleShowStatus(false);
				} else {
					setSampleShowStatus(true);
				}
			}
		});
		/**
		 * 蒙版
		 */
		sample_mask_layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setSampleShowStatus(false);
			}
		});

		/**
		 * 原声伴奏切换
		 */
		iv_org_sound_switch.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				root_scrollview_layout.requestDisallowInterceptTouchEvent(true);
				if (soundEffectsEnabled) {
					setOriginalSoundStatus(false); // 切换为伴奏模式
				} else {
					setOriginalSoundStatus(true);
				}

			}
		});

		ll_add_subtitles_area.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				int defaultTime = Integer.parseInt(AppConstant.filmBean.filmTemplateElementJsonBean.formalInfo.subtitlesInfo.get(0).defaultTime);
				int now_subtitle_time_total = 0;
				for (int i = 0; i < mCropVideoSubtitlesInputView.size(); i++) {
					now_subtitle_time_total += mCropVideoSubtitlesInputView.get(i).subtitle_time;
				}
				// The remaining time truncates c_duration_time. A new row gets the smaller of
				// defaultTime and the remaining seconds. For example, with a duration of 10, rows
				// of 3 and 4 and a default of 5, the new row gets 3. If less than one second is
				// left, nothing is added.
				int leave_subtitle_time = (int) c_duration_time - now_subtitle_time_total;

				if (leave_subtitle_time >= 1) {
					addUISubtitlesInfo("", leave_subtitle_time >= defaultTime ? defaultTime : leave_subtitle_time);

					// The 10 ms delay lets the new row be laid out before scrolling to the bottom.
					root_scrollview_layout.postDelayed(new Runnable() {
						@Override
						public void run() {
							root_scrollview_layout.fullScroll(ScrollView.FOCUS_DOWN);
						}
					}, 10);

				} else {
					DialogUtils.showDialog(FilmCropVideoActivity.this, getString(R.string.crop_video_subtitles_over_max));
				}

			}
		});

		ll_add_caption_area.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// Caption rows are capped at 30, whatever the clip length.
				if (ll_tv_caption_area_list.getChildCount() < 30) {
					int defaultTime = Integer.parseInt(AppConstant.filmBean.filmTemplateElementJsonBean.formalInfo.captionInfo.get(0).defaultTime);

					addUICaptionInfo("", defaultTime);

					root_scrollview_layout.postDelayed(new Runnable() {
						@Override
						public void run() {
							root_scrollview_layout.fullScroll(ScrollView.FOCUS_DOWN);
						}
					}, 10);

				} else {
					DialogUtils.showDialog(FilmCropVideoActivity.this, getString(R.string.crop_video_subtitles_bar_over_max));
				}

			}
		});

		/**
		 * 左滑块
		 */
		iv_video_crop_slider_L.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		/**
		 * 右滑块
		 */
		iv_video_crop_slider_R.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		/**
		 * 单滑块组
		 */
		rl_crop_video_one_button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			}

		});

		/**
		 * 单滑块控制区域
		 */

		rl_crop_video_one_button.setOnTouchListener(new OnTouchListener() {
			double lastX;

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						// This stops the outer ScrollView from taking over the horizontal drag.
						root_scrollview_layout.requestDisallowInterceptTouchEvent(true);
						video_image_crop_frame_list_width = video_image_crop_frame_list.getWidth();
						location = new int[2];
						video_image_crop_frame_list.getLocationInWindow(location);
						lastX = event.getRawX();

						videoPause();
						iv_play.setVisibility(View.GONE);
						isSingleSlidingBlock = true;
						updateVideoCropPullRawX(crop_button_left_offset);

						break;
					case MotionEvent.ACTION_UP:
						iv_play.setVisibility(View.VISIBLE);
						updateVideoCropPullRawX(crop_button_left_offset);
						// The film is persisted when a drag is released, but only while isFinished
						// is 0.
						if (AppConstant.filmBean.isFinished == 0) {
							AppConstant.filmBean.addFilm(FilmCropVideoActivity.this);
						}
						isSingleSlidingBlock = false;
						break;
					case MotionEvent.ACTION_MOVE:
						updateVideoCropPullRawX(crop_button_left_offset);
						double new_offset_x = event.getRawX() - lastX;
						// The new left edge is the current layout left plus the delta since the
						// previous event. lastX is reset every move so the deltas do not add up
						// twice.
						crop_button_left_offset = rl_crop_video_one_button.getLeft() + new_offset_x;

						// The single slider may overhang the frame padding by 0.3 frame heights on
						// each side. For example, with padding 40, frame height 100, dmw 1080 and
						// slider width 60, the offset is kept between 10 and 1010.
						if (crop_button_left_offset <= crop_frames_padding - (double) oneCropVideoFrameHeight * (double) 0.3) {
							crop_button_left_offset = crop_frames_padding - (double) oneCropVideoFrameHeight * (double) 0.3;
						} else if (crop_button_left_offset >= dmw - SingleSliderWidth - (crop_frames_padding - (double) oneCropVideoFrameHeight * (double) 0.3)) {
							crop_button_left_offset = dmw - SingleSliderWidth - (crop_frames_padding - (double) oneCropVideoFrameHeight * (double) 0.3);
						}

						rl_crop_video_one_button.setLayoutParams(UI.getRelativeLayoutPararmWHLTrue(dmw, dmh, (int) SingleSliderWidth, (int) oneCropVideoFrameHeight, crop_button_left_offset));

						lastX = event.getRawX();
						break;
				}
				// This listener consumes the gesture. The double-slider listeners return false
				// instead.
				return true;
			}
		});

		/**
		 * 双滑块中间可点击区域
		 */
		crop_video_two_mid_area_button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			}

		});

		/**
		 * 左滑块
		 */
		iv_video_crop_slider_L.setOnTouchListener(new OnTouchListener() {
			double last_LeftX;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				addVelocityTrackerEvent(event);
				/**
				 * 调用addVelocityTrackerEvent方法
				 */

				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						isDoubleSlider_Middle = false;
						isFineTuningSliderLeftOrRight = true; // 标记微调滑块左右滑块状态

						iv_video_crop_slider_L.setBackgroundResource(R.drawable.crop_leftfreepull_icon_selected); // 自由
						iv_video_crop_slider_R.setBackgroundResource(R.drawable.crop_rightpull_icon); // 按钮

						root_scrollview_layout.requestDisallowInterceptTouchEvent(true);
						video_image_crop_frame_list_width = video_image_crop_frame_list.getWidth();
						last_LeftX = event.getRawX();
						videoPause();
						iv_play.setVisibility(View.GONE);
						isDoubleSlider_Left = true;
						updateVideoCropPullRawX(iv_video_crop_L_offsetX);
						break;

					case MotionEvent.ACTION_UP:
						iv_play.setVisibility(View.VISIBLE);
						updateVideoCropPullRawX(iv_video_crop_L_offsetX);
						isDoubleSlider_Left = false;

						if (AppConstant.filmBean.isFinished == 0) {
							AppConstant.filmBean.addFilm(FilmCropVideoActivity.this);
						}
						break;

					case MotionEvent.ACTION_MOVE:
						// Moves at or above velocity 600 skip the position update. The gap repair
						// below still runs.
						if (getTouchVelocityX() < 600) {
							// This is the pixel width of one second of video. For example, a 900
							// px strip for a 30 s clip gives 30 px.
							double A_Second_Width = cropVideoFramesAreaWidth / current_video_max_length; // 一秒时间的宽度
							slider_between_distance = iv_video_crop_R_offsetX - iv_video_crop_L_offsetX - DoubleSliderWidth; // 计算中间可点击区域长度DIV变量
							double Start_Location = event.getRawX() - last_LeftX;

							// The left slider stays between 0 and one second before the end of the
							// strip.
							if (iv_video_crop_slider_L.getLeft() + Start_Location >= 0 && iv_video_crop_slider_L.getLeft() + Start_Location <= (cropVideoFramesAreaWidth - 1.0 * A_Second_Width)) {
								iv_video_crop_L_offsetX = iv_video_crop_slider_L.getLeft() + Start_Location;
							}

							updateVideoCropPullRawX(iv_video_crop_L_offsetX);
							if (iv_video_crop_L_offsetX >= 0 && iv_video_crop_L_offsetX <= (cropVideoFramesAreaWidth - 1.0 * A_Second_Width)) {
								iv_video_crop_slider_L.setLayoutParams(UI.getLinearLayoutPararmWHLTrue(DoubleSliderWidth, (int) oneCropVideoFrameHeight, iv_video_crop_L_offsetX));

								crop_video_two_mid_area_button.setLayoutParams(UI.getLinearLayoutPararmLTrue(slider_between_distance, iv_video_crop_L_offsetX + DoubleSliderWidth));

								// The two sliders are kept between 1 and 15 seconds apart. If the
								// left slider moves right (LeftOrRifght is below the new offset)
								// and leaves less than one second, the right slider is pushed
								// ahead. If it moves left and leaves more than 15 seconds, the
								// right slider is pulled back. For example, with A_Second_Width
								// 30, DoubleSliderWidth 50 and L 100, R is held between 180 and
								// 600.
								if (iv_video_crop_R_offsetX - (iv_video_crop_L_offsetX + DoubleSliderWidth) <= (1.0 * A_Second_Width) && LeftOrRifght < iv_video_crop_L_offsetX) { // 一秒是否超出
									iv_video_crop_R_offsetX = iv_video_crop_L_offsetX + DoubleSliderWidth + (1.0 * A_Second_Width);
									iv_video_crop_slider_R.setLayoutParams(UI.getLinearLayoutPararmWHLTrue(DoubleSliderWidth, (int) oneCropVideoFrameHeight, iv_video_crop_R_offsetX));
									iv_video_crop_slider_L.setLayoutParams(UI.getLinearLayoutPararmWHLTrue(DoubleSliderWidth, (int) oneCropVideoFrameHeight, iv_video_crop_L_offsetX));

								} else if (LeftOrRifght > iv_video_crop_L_offsetX) {
									iv_video_crop_slider_L.setLayoutParams(UI.getLinearLayoutPararmWHLTrue(DoubleSliderWidth, (int) oneCropVideoFrameHeight, iv_video_crop_L_offsetX));
									if (iv_video_crop_R_offsetX - (iv_video_crop_L_offsetX + DoubleSliderWidth) > (15.0 * A_Second_Width)) {
										iv_video_crop_R_offsetX = iv_video_crop_L_offsetX + DoubleSliderWidth + (15.0 * A_Second_Width);
										iv_video_crop_slider_R.setLayoutParams(UI.getLinearLayoutPararmWHLTrue(DoubleSliderWidth, (int) oneCropVideoFrameHeight, iv_video_crop_R_offsetX));

									}
								}
							}
						}
						// This runs even when the velocity check skipped the move. It restores the
						// one-second minimum gap, and also the case where the middle area width
						// has dropped to zero or below.
						if (iv_video_crop_R_offsetX - iv_video_crop_L_offsetX < DoubleSliderWidth + ((cropVideoFramesAreaWidth / current_video_max_length) * 1.0) || slider_between_distance <= 0) {
							iv_video_crop_R_offsetX = iv_video_crop_L_offsetX + DoubleSliderWidth + ((cropVideoFramesAreaWidth / current_video_max_length) * 1.0);
							iv_video_crop_slider_R.setLayoutParams(UI.getLinearLayoutPararmWHLTrue(DoubleSliderWidth, (int) oneCropVideoFrameHeight, iv_video_crop_R_offsetX));
						}
						LeftOrRifght = iv_video_crop_L_offsetX;
						last_LeftX = event.getRawX();
						break;

					default:
						break;
				}
				return false;
			}

		});

		/**
		 * 右滑块
		 */
		iv_video_crop_slider_R.setOnTouchListener(new OnTouchListener() {
			double last_rightX;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				addVelocityTrackerEvent(event);
				/**
				 * 调用addVelocityTrackerEvent方法
				 */

				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						isDoubleSlider_Middle = false;
						isFineTuningSliderLeftOrRight = false; // 标记微调滑块左右滑块状态

						iv_video_crop_slider_R.setBackgroundResource(R.drawable.crop_rightfreepull_icon_selected); // 自由
						iv_video_crop_slider_L.setBackgroundResource(R.drawable.crop_leftpull_icon);

						root_scrollview_layout.requestDisallowInterceptTouchEvent(true);
						video_image_crop_frame_list_width = video_image_crop_frame_list.getWidth();

						last_rightX = event.getRawX();

						videoPause();
						iv_play.setVisibility(View.GONE);
						isDoubleSlider_Right = true;
						// The right slider reports its offset minus DoubleSliderWidth as the crop
						// position.
						updateVideoCropPullRawX(iv_video_crop_R_offsetX - DoubleSliderWidth);

						break;
					case MotionEvent.ACTION_UP:
						iv_play.setVisibility(View.VISIBLE);
						updateVideoCropPullRawX(iv_video_crop_R_offsetX - DoubleSliderWidth);

						isDoubleSlider_Right = false;
						if (AppConstant.filmBean.isFinished == 0) {
							AppConstant.filmBean.addFilm(FilmCropVideoActivity.this);
						}
						break;
					case MotionEvent.ACTION_MOVE:
						if (getTouchVelocityX() < 600) {
							double A_Second_Width = cropVideoFramesAreaWidth / current_video_max_length; // 一秒时间的宽度

							double Start_Location = event.getRawX() - last_rightX;

							// The right slider's offset includes its own width. Its position minus
							// the width stays at least one second in and below the strip width.
							if (iv_video_crop_slider_R.getLeft() + Start_Location - DoubleSliderWidth >= (1.0 * A_Second_Width) && iv_video_crop_slider_R.getLeft() + Start_Location - DoubleSliderWidth < cropVideoFramesAreaWidth) {
								iv_video_crop_R_offsetX = iv_video_crop_slider_R.getLeft() + Start_Location;
							}

							slider_between_distance = iv_video_crop_R_offsetX - iv_video_crop_L_offsetX - DoubleSliderWidth; // 计算中间可点击区域长度DIV变量
							updateVideoCropPullRawX(iv_video_crop_R_offsetX - DoubleSliderWidth);

							if (iv_video_crop_R_offsetX - DoubleSliderWidth >= (1.0 * A_Second_Width) && iv_video_crop_R_offsetX <= cropVideoFramesAreaWidth + DoubleSliderWidth) {
								iv_video_crop_slider_R.setLayoutParams(UI.getLinearLayoutPararmWHLTrue(DoubleSliderWidth, (int) oneCropVideoFrameHeight, iv_video_crop_R_offsetX));
								crop_video_two_mid_area_button.setLayoutParams(UI.getLinearLayoutPararmLTrue(slider_between_distance, iv_video_crop_L_offsetX + DoubleSliderWidth));

								// This mirrors the left slider. Moving right past a 15-second gap
								// drags the left slider along. Moving left to a gap of one second
								// or less pushes the left slider back.
								if (iv_video_crop_R_offsetX - (iv_video_crop_L_offsetX + DoubleSliderWidth) > (15.0 * A_Second_Width) && LeftOrRifght < iv_video_crop_R_offsetX) {
									iv_video_crop_L_offsetX = iv_video_crop_R_offsetX - (DoubleSliderWidth + 15.0 * A_Second_Width);

									iv_video_crop_slider_L.setLayoutParams(UI.getLinearLayoutPararmWHLTrue(DoubleSliderWidth, (int) oneCropVideoFrameHeight, iv_video_crop_L_offsetX));
									iv_video_crop_slider_R.setLayoutParams(UI.getLinearLayoutPararmWHLTrue(DoubleSliderWidth, (int) oneCropVideoFrameHeight, iv_video_crop_R_offsetX));

								} else if (LeftOrRifght > iv_video_crop_R_offsetX) {
									iv_video_crop_slider_R.setLayoutParams(UI.getLinearLayoutPararmWHLTrue(DoubleSliderWidth, (int) oneCropVideoFrameHeight, iv_video_crop_R_offsetX));
									if (iv_video_crop_R_offsetX - (iv_video_crop_L_offsetX + DoubleSliderWidth) <= (1.0 * A_Second_Width)) {
										iv_video_crop_L_offsetX = iv_video_crop_R_offsetX - DoubleSliderWidth - 1.0 * A_Second_Width;
										iv_video_crop_slider_L.setLayoutParams(UI.getLinearLayoutPararmWHLTrue(DoubleSliderWidth, (int) oneCropVideoFrameHeight, iv_video_crop_L_offsetX));
									}
								}
							}
						}
						// This is the same minimum-gap repair as for the left slider, but here the
						// left slider is the one moved.
						if (iv_video_crop_R_offsetX - iv_video_crop_L_offsetX < DoubleSliderWidth + ((cropVideoFramesAreaWidth / current_video_max_length) * 1.0) || slider_between_distance <= 0) {
							iv_video_crop_L_offsetX = iv_video_crop_R_offsetX - DoubleSliderWidth - ((cropVideoFramesAreaWidth / current_video_max_length) * 1.0);
							iv_video_crop_slider_L.setLayoutParams(UI.getLinearLayoutPararmWHLTrue(DoubleSliderWidth, (int) oneCropVideoFrameHeight, iv_video_crop_L_offsetX));
						}
						LeftOrRifght = iv_video_crop_R_offsetX;
						last_rightX = event.getRawX();

						break;
					default:
						break;
				}
				return false;
			}
		});

		/**
		 * 中间区域触摸
		 */
		crop_video_two_mid_area_button.setOnTouchListener(new OnTouchListener() {
			double Last_Slider_Position;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				addVelocityTrackerEvent(event);
				/**
				 * 调用addVelocityTrackerEvent方法
				 */

				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						root_scrollview_layout.requestDisallowInterceptTouchEvent(true);
						// The middle area tracks getX, relative to itself, while the sliders track
						// getRawX.
						Last_Slider_Position = event.getX();
						videoPause();
						iv_play.setVisibility(View.GONE);

						isDoubleSlider_Middle = true;

						updateVideoCropPullRawX(crop_double_center_offsetX - crop_frames_padding);
						break;

					case MotionEvent.ACTION_UP:
						iv_play.setVisibility(View.VISIBLE);

						updateVideoCropPullRawX(crop_double_center_offsetX - crop_frames_padding);
						isDoubleSlider_Middle = false;

						if (AppConstant.filmBean.isFinished == 0) {
							AppConstant.filmBean.addFilm(FilmCropVideoActivity.this);
						}

						break;
					case MotionEvent.ACTION_MOVE:
						if (getTouchVelocityX() < 600) {
							slider_between_distance = iv_video_crop_R_offsetX - iv_video_crop_L_offsetX - DoubleSliderWidth; // 计算中间可点击区域长度DIV变量
							double move_distance = event.getX() - Last_Slider_Position;
							crop_double_center_offsetX = crop_video_two_mid_area_button.getLeft() + move_distance;

							// The pair can only be dragged while the whole pair stays inside the
							// strip. The allowed range is from DoubleSliderWidth up to dmw - 2 *
							// padding - gap + DoubleSliderWidth. For example, with dmw 1080,
							// padding 60, gap 200 and width 50, that is 50 to 810.
							if ((crop_double_center_offsetX >= DoubleSliderWidth) && (crop_double_center_offsetX <= (dmw - crop_frames_padding - slider_between_distance - (crop_frames_padding - DoubleSliderWidth)))) {
								updateVideoCropPullRawX(crop_double_center_offsetX - crop_frames_padding);
								// Both sliders are shifted by the same amount, so the gap between
								// them stays unchanged.
								iv_video_crop_R_offsetX = slider_between_distance + DoubleSliderWidth + (crop_double_center_offsetX - DoubleSliderWidth);
								iv_video_crop_L_offsetX = crop_double_center_offsetX - DoubleSliderWidth;

								crop_video_two_mid_area_button.setLayoutParams(UI.getLinearLayoutPararmWHLTrue((int) slider_between_distance, (int) oneCropVideoFrameHeight, iv_video_crop_L_offsetX + DoubleSliderWidth));
								iv_video_crop_slider_L.setLayoutParams(UI.getLinearLayoutPararmWHLTrue(DoubleSliderWidth, (int) oneCropVideoFrameHeight, iv_video_crop_L_offsetX));
								iv_video_crop_slider_R.setLayoutParams(UI.getLinearLayoutPararmWHLTrue(DoubleSliderWidth, (int) oneCropVideoFrameHeight, iv_video_crop_R_offsetX));
							}
						}
						break;
					default:
						break;
				}

				return false;
			}
		});

		/**
		 * 视频播完执行
		 */
		video_view.setOnCompletionListener(new OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				AppLog.e("BJX", "OnCompletionListener onCompletion");
				iv_play.setVisibility(View.VISIBLE);
				pb_cache.setVisibility(View.GONE);
				// After playback completes, the next play must restart.
				isNeendRestart = true;
			}
		});
		video_view.setOnErrorListener(new OnErrorListener() {

			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				stopSubtitles(); // 默认优先停止
				// Returning true marks the error as handled, and happens only when there is no
				// network. Otherwise false lets VideoView run its default error handling.
				return NetUtils.isNetworkConnected(FilmCropVideoActivity.this) ? false : true;
			}
		});

		sl_video_view_frame_layout.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				photo_crop_frame_layout.getHeight();

				// Masking is needed so ACTION_POINTER_DOWN and ACTION_POINTER_UP match on
				// multi-touch.
				switch (event.getAction() & MotionEvent.ACTION_MASK) {// 与操作
				case MotionEvent.ACTION_DOWN:
					video_view.pause();
					root_scrollview_layout.requestDisallowInterceptTouchEvent(true);
					break;
				case MotionEvent.ACTION_POINTER_UP:
				case MotionEvent.ACTION_UP:
					// A release pauses the video and commits the scale only when no buffering
					// indicator is shown.
					if (pb_cache.getVisibility() == View.GONE) {
						video_view.pause();
						iv_play.setVisibility(View.VISIBLE);
						// The current scale becomes the base for the next pinch.
						mOldCropVideoScaleRate = mCurrentCropVideoScaleRate;
						mIsCropVideoFirst = true;
					}
					break;
				case MotionEvent.ACTION_POINTER_DOWN:
					video_view_width = video_view.getWidth();
					video_view_height = video_view.getHeight();
					// This flag is true only when the view is wider than it is tall.
					if (video_view_height < video_view_width) {
						is_video_s_sacle = true;
					} else {
						is_video_s_sacle = false;
					}
					break;
				case MotionEvent.ACTION_MOVE:
					if (isLocalVideo) {
					}
					break;
				}
				return false;
			}
		});
		/**
		 * 微调提示
		 */
		ll_crop_video_fine_tuning_tips.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// This is persisted so the fine-tuning tip stays hidden on later visits.
				SharedPreferencesUtil.getInstance(FilmCropVideoActivity.this).putShowCropVideoFineTuningTips(false);
				ll_crop_video_fine_tuning_tips.setVisibility(View.GONE);

			}
		});

	}
}
