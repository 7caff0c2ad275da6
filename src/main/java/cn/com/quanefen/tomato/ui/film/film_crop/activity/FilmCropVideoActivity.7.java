package cn.com.quanefen.tomato.ui.film.film_crop.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import cn.com.quanefen.tomato.R;
import cn.com.quanefen.tomato.database.sp.SharedPreferencesUtil;
import cn.com.quanefen.tomato.model.bean.FilmElementBean;
import cn.com.quanefen.tomato.model.events.CropViewOnTouchEvent;
import cn.com.quanefen.tomato.ui.common.AppLication;
import cn.com.quanefen.tomato.ui.common.base.BaseActivity;
import cn.com.quanefen.tomato.ui.common.views.CropVideoScrollView;
import cn.com.quanefen.tomato.ui.common.views.CropVideoSubtitlesInputView;
import cn.com.quanefen.tomato.ui.common.views.TipsImageView;
import cn.com.quanefen.tomato.utils.config.AppConstant;
import cn.com.quanefen.tomato.utils.file.FileUtils;
import cn.com.quanefen.tomato.utils.global.AppGlobal;
import cn.com.quanefen.tomato.utils.log.AppLog;
import cn.com.quanefen.tomato.utils.media.VideoUtil;
import cn.com.quanefen.tomato.utils.network.iss.imageloader.utils.DialogUtils;
import cn.com.quanefen.tomato.utils.string.TimeUtils;
import cn.com.quanefen.tomato.utils.ui.UI;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;

@SuppressLint("NewApi")
public class FilmCropVideoActivity extends BaseActivity implements
		View.OnClickListener {

	public int dmw;

	private VideoView video_view;
	private RelativeLayout video_view_frame_layout;
	private CropVideoScrollView sl_video_view_frame_layout;

	private LinearLayout mask_top;
	private LinearLayout mask_bottom;
	private RelativeLayout rl_video_crop_frame_layout;
	private LinearLayout ll_crop_video_one_button;
	private RelativeLayout rl_crop_video_two_button_root_frame;

	private ImageView iv_play;
	private ImageView play_bg;
	private ImageView iv_video;
	private TextView tv_edit;
	private TipsImageView iv_crop_video_fine_tuning_tips;
	private LinearLayout ll_crop_video_fine_tuning_tips;

	private LinearLayout photo_crop_frame_layout;
	private RelativeLayout crop_pull_frame_layout;
	private RelativeLayout crop_line_layout;
	private RelativeLayout crop_frame_layout;
	private ImageView[] iv_video_vrop_frame_list;

	private boolean isSingleSlidingBlock = false;
	private boolean isDoubleSlider_Left = false;
	private boolean isDoubleSlider_Middle = false;
	private boolean isDoubleSlider_Right = false;
	private boolean isSingleSliderMode = true;
	private double Load_Initial_Width;
	private double slider_between_distance;
	private int cropPosition;
	private double iv_video_crop_L_offsetX;
	private double iv_video_crop_R_offsetX;
	private double start_time;
	private double end_time;

	Handler handler = new Handler();

	private double crop_button_left_offset;
	private double crop_frames_padding;
	private double oneCropVideoFrameHeight;
	private double cropVideoFramesAreaWidth;

	private int CROP_VIDEO_DURATION = 0;

	private boolean isLocalVideo = true;

	private double current_video_play_frame = 0; // 当前被裁切视频的播放位置
	private double current_video_percent = 0; // 当前被裁切视频的百分比
	private double current_video_max_length = 0; // 当前被裁切视频的时长
	private double current_videoview_width = 0; // 当前视频
	private double current_videoview_height = 0; // 当前视频
	private double current_video_orgwidth_n_devicewidth = 1; // 当前视频
	private double current_video_over_padding_y = 0; // 当前视频超出中间显示区域的高度
	private double current_video_offset_y = 0; // 当前视频放大后在Y方向被推出屏幕的距离

	private double c_duration_time = 0;
	private float mOldCropVideoScaleRate = 1.0f;

	private String mFromActivity;

	private int DoubleSliderWidth = 50;

	private String serverfilePath = "";
	private String fileSmallPath = "";

	private ArrayList<CropVideoSubtitlesInputView> mCropVideoSubtitlesInputView = new ArrayList<CropVideoSubtitlesInputView>();
	
	
	/**
	 * Each frame image view's tag holds a frame file path. A failure on one file is swallowed so
	 * the rest are still deleted, and the outer catch covers a null array.
	 */
	private void deleteFramesFile() {
		try {
			for (int i = 0; i < iv_video_vrop_frame_list.length; i++) {
				try {
					FileUtils.deleteFile(new File(iv_video_vrop_frame_list[i]
							.getTag().toString()));
				} catch (Exception e) {
				}
			}
		} catch (Exception e) {

		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Pending posts on both handlers are dropped so none runs after destroy.
		mUIHandler.removeCallbacksAndMessages(null);

		handler.removeCallbacksAndMessages(null);

		EventBus.getDefault().unregister(this);

		// Deletion runs off the UI thread. Inside run, "this" is the Thread object itself, not the
		// activity.
		Thread thread = new Thread() {
			@Override
			public void run() {
				synchronized (this) {
					deleteFramesFile();
				}

			}
		};
		thread.start();

		AppLication.removeActivity(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 按下键盘上返回按钮
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			saveFilmStatus();

			exitActivity();
		}
		return false;
	}

	private void saveFilmStatus() {

		// Only unfinished films (isFinished == 0) are saved. If a sync is already running, a
		// restart is flagged instead of starting the service a second time.
		if (AppConstant.filmBean.isFinished == 0) {
			AppConstant.filmBean.addFilm(this);

			if (AppConstant.isServiceSyncing == false) {
				startService(AppConstant.getSyncServiceIntent(this));
			} else {
				AppConstant.needRestartSync = true;
			}
		}
	}


	private void cropPullToFitFullCropArea() { // 16:9
		crop_frame_layout.setLayoutParams(UI.getRelativeLayoutPararmWH16_9True(dmw));

		crop_line_layout.setLayoutParams(UI
				.getRelativeLayoutPararmLRTB16_9True(-7, -7, -7, -7));

		video_view_frame_layout.setLayoutParams(UI
				.getRelativeLayoutPararmWH16_9True(dmw));

		sl_video_view_frame_layout.setLayoutParams(UI
				.getRelativeLayoutPararmWH16_9True(dmw));

		crop_pull_frame_layout.setLayoutParams(UI
				.getRelativeLayoutPararmWHLRTB16_9True(dmw, -3, -3, -3, -3));

		photo_crop_frame_layout.setLayoutParams(UI
				.getRelativeLayoutPararmWHLRTB16_9True(dmw, 0, 0, 0, 0));
		// 上下遮罩高度清零，让填充容器填充满16:9区域
		mask_top.setLayoutParams(UI.getRelativeLayoutPararmH_WFillTrue(0));
		mask_bottom.setLayoutParams(UI.getRelativeLayoutPararmH_WFillTrue(0));
		setPaddingMaskWhiteColor(true);
	}

	private void paddingMaskVisible() {
		mask_top.setVisibility(View.VISIBLE);
		mask_bottom.setVisibility(View.VISIBLE);
	}

	/**
	 * True only when the template has subtitles, some input has text, and the summed subtitle time
	 * exceeds the rounded crop length. For example, start 2.4 rounds to 2 and end 12.6 rounds to
	 * 13, giving 11 s, so 12 s of subtitles gives true. Missing template info or any exception
	 * gives false.
	 */
	private boolean checkIsSubtitleLenOverCropVideoLen() {
		try {
			int leaderPhotoInfoNum = 0;
			try {
				leaderPhotoInfoNum = AppConstant.filmBean.filmTemplateElementJsonBean.formalInfo.subtitlesInfo
						.size();
			} catch (Exception e) {
				return false;
			}

			if (leaderPhotoInfoNum > 0) {
				int played_subtitle_total_time = 0;
				String subtitle_text = "";
				for (int i = 0; i < mCropVideoSubtitlesInputView.size(); i++) {
					played_subtitle_total_time += mCropVideoSubtitlesInputView
							.get(i).subtitle_time;
					subtitle_text += mCropVideoSubtitlesInputView.get(i).et_subtitles
							.getText().toString();
				}

				if (!TextUtils.isEmpty(subtitle_text)
						&& played_subtitle_total_time > TimeUtils
								.formatDoubleHalfUpToInt(end_time)
								- TimeUtils.formatDoubleHalfUpToInt(start_time)) {
					return true;
				}
			}
		} catch (Exception e) {

		}
		return false;
	}

	private void setVideoData(FilmElementBean filmElementBean) {
		try {
			tv_edit.setVisibility(View.INVISIBLE);
			iv_video.setVisibility(View.VISIBLE);
			tv_edit.setText(getString(R.string.crop_mp4));

			setIndexVisiable(true);

			iv_play.setVisibility(View.VISIBLE);

			// An empty start time becomes "0" before it is parsed below.
			if (TextUtils.isEmpty(AppConstant.cropFilmElementBean.cropVideoStartTime)){
				AppConstant.cropFilmElementBean.cropVideoStartTime = "0";
			}
			
			// A null or non-numeric mediaLength throws here and ends in the invalid-video dialog.
			current_video_max_length = Double
					.valueOf(AppConstant.cropFilmElementBean.mediaLength);

			String filePath = filmElementBean.originalFilePath;

			// A file present on disk plays directly. Otherwise only a thumbnail is shown,
			// preferring the cached crop thumbnail over the server one.
			if (new File(filePath).exists()) {
				isLocalVideo = true;

				video_view.setVideoPath(filePath);
			}
			
			else {
				isLocalVideo = false;

				serverfilePath = "http://media-store.example/v1/app-bucket/"
						+ AppConstant.currentUserId + "/filmElement/"
						+ filmElementBean.filmElementId + "."
						+ filmElementBean.mediaType;

				// 原图
				play_bg.setVisibility(View.VISIBLE);

				// 显示缩略图
				fileSmallPath = AppConstant.TOMATO_FILE_PATH_SDCARD
						+ AppConstant.currentUserId + "/"
						+ AppConstant.cropFilmElementBean.filmElementId
						+ "_s" + ".jpgz"; // 缩略图

				String fileCropPath = AppConstant.TOMATO_FILE_PATH_SDCARD
						+ AppConstant.currentUserId + "/"
						+ AppConstant.cropFilmElementBean.elementEditId
						+ "." + AppConstant.cropFilmElementBean.mediaType
						+ "cz"; // cropfilesmall

				if (new File(fileCropPath).exists()) {
					AppLication.aFB.display(play_bg,
							"file://" + fileCropPath);
				} else {
					String fileServerPath = "http://media-store.example/v1/app-bucket/"
							+ AppConstant.currentUserId + "/filmElement/"
							+ AppConstant.cropFilmElementBean.filmElementId
							+ "_s" + ".jpg"; // 缩略图

					AppLication.aFB.display(play_bg, fileServerPath);
				}
			}

			double vw = 0;
			double vh = 0;
			try {
				// A null frame throws at getWidth and is caught, leaving 0 so the stored
				// dimensions are used below.
				Bitmap crop_v_bmp = VideoUtil.getVideoFrame(-1L, filePath);
				vw = crop_v_bmp.getWidth();
				vh = crop_v_bmp.getHeight();
			    if (crop_v_bmp != null && !crop_v_bmp.isRecycled()) {
			    	crop_v_bmp.recycle();
			    }		    
			} catch (Exception e) {

			}

			if (vw <= 0 || vh <= 0) {
				try {
					vw = Double.parseDouble(filmElementBean.mediaWidth);
					vh = Double.parseDouble(filmElementBean.mediaHeight);
				} catch (Exception e) {
					vw = 0;
					vh = 0;
				}
			}
			
			// The dimensions are written back as strings such as "1920.0" and are checked on the
			// next line.
			AppConstant.cropFilmElementBean.mediaWidth = vw + "";
			AppConstant.cropFilmElementBean.mediaHeight = vh + "";
			

			if (AppGlobal.checkIsValidWH(AppConstant.cropFilmElementBean.mediaWidth, AppConstant.cropFilmElementBean.mediaHeight)) {
				
				updateZoomScaleParam();
				
				// Example with dmw 1080 and a 1080x1920 source: pwh 1.778, view height 1920, crop
				// height 607.5, so over_padding_y is 656.25, half the overflow.
				double pwh = vh / vw;
				
				double crop_area_width = dmw + 0;
				double crop_area_height = ((double) crop_area_width * 9) / 16;

				current_videoview_width = crop_area_width;
				current_videoview_height = (dmw * pwh);

				current_video_over_padding_y = (current_videoview_height - crop_area_height) / 2;


				// Source pixels per view pixel: 1920 wide on a 1080 view gives 1.778.
				// centerOffsetY is divided by zoomScale and by this ratio to become view pixels.
				current_video_orgwidth_n_devicewidth = vw / current_videoview_width;
				current_video_offset_y = current_video_over_padding_y
						+ Double.parseDouble(filmElementBean
								.mAdjustParam.centerOffsetY)
						/ Double.parseDouble(
								filmElementBean.mAdjustParam.zoomScale)
						/ current_video_orgwidth_n_devicewidth;
				
				mUIHandler.removeCallbacks(videoPauseAction);
				mUIHandler.removeCallbacks(playSubtitle);

				current_video_play_frame = TimeUtils
						.formatTimeFrom000000ToS(filmElementBean.cropVideoStartTime);

				current_video_percent = TimeUtils
						.formatTimeFrom000000ToS(filmElementBean.cropVideoStartTime)
						/ Double.parseDouble(filmElementBean.mediaLength);

				if (isLocalVideo) {
					// The cast applies before the multiply, so 12.7 s seeks to 12000 ms.
					videoSeekTo((int) current_video_play_frame * 1000); // 秒转毫秒
				}

				else {
					if (AppConstant.cropFilmElementBean.mediaLength != null && !AppConstant.cropFilmElementBean.mediaLength.equals("")) {
						c_duration_time = Double.parseDouble(AppConstant.cropFilmElementBean.mediaLength);
						
						end_time = c_duration_time;
						start_time = 0;
					}
				}
				// Only the valid-size path reaches this message; both dialog paths return without
				// it.
				mUIHandler.sendEmptyMessageDelayed(3, 100);
			}

			else {
				// Invalid dimensions and any exception during setup both end in this dialog, and
				// confirming it closes the activity.
				DialogUtils
						.showDialog(
								this,
								getString(R.string.prompt),
								getString(R.string.invalid_crop_video_text),
								getString(R.string.i_know),
								getString(R.string.cancel),
								new android.content.DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();

										exitActivity();
										return;
									}
								}, false);
				return;
			}
		} catch (Exception e) {
			DialogUtils
					.showDialog(
							this,
							getString(R.string.prompt),
							getString(R.string.invalid_crop_video_text),
							getString(R.string.i_know),
							getString(R.string.cancel),
							new android.content.DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();

									exitActivity();
									return;
								}
							}, false);

			return;
		}

		return;
	}

	@SuppressLint("NewApi")
	private void setPaddingMaskWhiteColor(boolean isWhite) {
		// Both branches use black; only the alpha differs, opaque versus 40%.
		if (isWhite) {
			mask_top.setAlpha(1.0F);
			mask_bottom.setAlpha(1.0F);
			mask_top.setBackgroundColor(getResources().getColor(R.color.black));
			mask_bottom.setBackgroundColor(getResources().getColor(R.color.black));
		} else {
			mask_top.setAlpha(0.4F);
			mask_bottom.setAlpha(0.4F);
			mask_top.setBackgroundColor(getResources().getColor(R.color.black));
			mask_bottom.setBackgroundColor(getResources().getColor(R.color.black));
		}
	}

	private void setIndexVisiable(boolean show) {
		CropViewOnTouchEvent down_event = new CropViewOnTouchEvent();
		// Subscribers receive the inverse of show.
		down_event.isOnTouch = !show;
		EventBus.getDefault().post(down_event);
	}

	private Runnable videoPauseAction = new Runnable() {
		@Override
		public void run() {
			AppLog.e("BJX", "videoPlayAction onCompletion");
			videoPause();
		}
	};
	
	public void initCropVideo() {

		iv_play.setVisibility(View.GONE);
		iv_video.setVisibility(View.VISIBLE);

		setPaddingMaskWhiteColor(true);

		
		if (video_view != null && video_view.isPlaying()) {
			video_view.pause();
		}

		mOldCropVideoScaleRate = 1.0f;

		// setVideoData must run first: it fills the media size, end_time and isLocalVideo that the
		// steps below read.
		setVideoData(AppConstant.cropFilmElementBean);

		cropPullToFitFullCropArea();

		paddingMaskVisible();

		if (isLocalVideo) {
			// mFromActivity must be set before this runs. Titles use the leader photo's timeLength
			// plus 1, truncated, so "4.5" gives 5 s.
			if (mFromActivity.equals("FILM_CROP_TYPE_TITLES")) {
				CROP_VIDEO_DURATION = (int) (Double
						.parseDouble(AppConstant.filmBean.filmTemplateElementJsonBean.openingInfo.leaderPhotoInfo
								.get(cropPosition).timeLength) + 1);

				initCropVideoOneButton();
			} else if (mFromActivity
					.equals("FILM_CROP_TYPE_POSITIVES")) {
				if (AppConstant.MAKE_FILM_TYPE
						.equals("FILM_TYPE_VIDEO_PHOTOS")) {
					CROP_VIDEO_DURATION = 10;
					// Clips no longer than the fixed 10 s end at their full length.
					if ((int) (current_video_max_length) <= CROP_VIDEO_DURATION) {
						end_time = Double
								.parseDouble(AppConstant.cropFilmElementBean.mediaLength);
					}
					initCropVideoOneButton();
				} else {
					initCropVideoTwoButton();
				}
			}

			if (isSingleSliderMode) {
				// The slider appears only when the clip is longer than CROP_VIDEO_DURATION;
				// otherwise the whole clip is used and only the text is shown.
				if ((int) Double
						.parseDouble(AppConstant.cropFilmElementBean.mediaLength) > CROP_VIDEO_DURATION) {
					tv_edit.setVisibility(View.INVISIBLE);
					rl_video_crop_frame_layout.setVisibility(View.VISIBLE);
				} else {
					tv_edit.setVisibility(View.VISIBLE);
					rl_video_crop_frame_layout.setVisibility(View.GONE);

					setFineTuningCropTimeVisiable(false);
				}
			}
		} else {
			rl_crop_video_two_button_root_frame.setVisibility(View.GONE);
			ll_crop_video_one_button.setVisibility(View.GONE);

			tv_edit.setVisibility(View.VISIBLE);
			rl_video_crop_frame_layout.setVisibility(View.GONE);
			setFineTuningCropTimeVisiable(false);
		}
		
		// Tips show only for a local video with the slider visible, and only while the preference
		// allows it.
		if (isLocalVideo && (tv_edit.getVisibility() != View.VISIBLE)) {
			if (SharedPreferencesUtil.getInstance(this)
					.showCropVideoFineTuningTips()) {
				ll_crop_video_fine_tuning_tips.setVisibility(View.VISIBLE);
				iv_crop_video_fine_tuning_tips.starCropVideoBarTips2Anim(800L);
			}
		}

		

		if (isSingleSliderMode) {
			// The flag is raised only around this placement so the range clamp in
			// getCropVideoStartEndTime applies to it.
			isSingleSlidingBlock = true;
			updateVideoCropPullRawX(crop_button_left_offset);
			isSingleSlidingBlock = false;
		} else {
			updateVideoCropPullRawX(iv_video_crop_L_offsetX);
		}
	}

	private String getCropVideoStartEndTime(double current_percent) { // 输入裁切视频当前的百分比，计算出裁切的起始时间和结束时间
		// The percent is shifted left by padding minus 0.3 frame height, taken as a fraction of
		// the area width. Example: padding 40, frame height 100, width 600 gives 10/600. Percent
		// 0.5 then gives d of about 0.483, so a 60 s clip starts near 29 s.
		double d = current_percent
				- (crop_frames_padding - 0.3 * (double) (oneCropVideoFrameHeight))
				/ (double) cropVideoFramesAreaWidth;

		start_time = (double) ((double) current_video_max_length * d);
		end_time =  (double) (start_time + (double) CROP_VIDEO_DURATION);

		if (isSingleSlidingBlock) { // 单滑块时把起止时间限制在视频时长范围内
			// Example: an 8 s clip with a 10 s duration gives end 8 and start 0.
			if (end_time >= (double) current_video_max_length) {
				end_time = (double) current_video_max_length;
				if (end_time >= CROP_VIDEO_DURATION) {
					start_time = (double) (end_time - CROP_VIDEO_DURATION);
				} else {
					start_time = (double) 0;
				}
			} else if (start_time <= 0) {
				start_time = 0;
				end_time = start_time + CROP_VIDEO_DURATION;
			}
		}

		current_video_play_frame = (double) (start_time * 1000); // 起始时间，秒转毫秒

		// 总时间超过1分钟显示的格式
		double more_than_one_hour = Double.valueOf(AppConstant.cropFilmElementBean.mediaLength) / 60;

		return TimeUtils.formatCropVideoHMS_TextViewShow(start_time, more_than_one_hour) + "~" + TimeUtils.formatCropVideoHMS_TextViewShow(end_time, more_than_one_hour);
	}

	private String getCropVideoStartEndTime_DoubleSiddle(double current_percent) { // 输入裁切视频当前的百分比，按双滑块的位置计算出裁切的起始时间和结束时间
		if (isDoubleSlider_Left) {
			// 当前需要处理边界临界值有时会移出边界超出屏幕一瞬间的问题
			if (iv_video_crop_L_offsetX < 0) {
				iv_video_crop_L_offsetX = 0;
			}

			// In this branch end_time keeps its previous value; only start moves.
			start_time = (double) ((double) current_video_max_length * current_percent);

			if (start_time > current_video_max_length) {
				start_time = current_video_max_length - 1;
			}

			if (end_time > current_video_max_length) { // 如果当前结束帧超出了时间帧，则 以最大时间帧为止
				end_time = current_video_max_length;
			} else if (start_time <= 0) { // 当前滑动距离超出了边界时，重置起始帧为0，并根据现有动态移动分隔距离计算结束帧
				start_time = 0;

				// Load_Initial_Width is the slider span for 15 s. A span of 0.4 times that width
				// gives 6 s.
				if (slider_between_distance >= Load_Initial_Width) { // 间距超出最大间距时，重置为最大间距，时长为15S
					slider_between_distance = Load_Initial_Width;
					end_time = start_time + 15;
				} else if (slider_between_distance < Load_Initial_Width) { // 按现有间距计算结束帧
					end_time = (double) ((double) slider_between_distance / (double) Load_Initial_Width) * 15;
				}
			} else if (end_time - start_time > 15) { // 超过最大时长时，重置分隔距离为最大，结束帧为起始帧后15S
				slider_between_distance = Load_Initial_Width;
				end_time = start_time + (double) ((double) slider_between_distance / (double) Load_Initial_Width) * 15;
			}
		} else if (isDoubleSlider_Right) {
			// The right handle may reach the area width plus DoubleSliderWidth.
			if (iv_video_crop_R_offsetX > (cropVideoFramesAreaWidth + DoubleSliderWidth)) {
				// 当前需要处理边界临界值有时会移出边界超出屏幕一瞬间的问题
				iv_video_crop_R_offsetX = (cropVideoFramesAreaWidth + DoubleSliderWidth);
			}

			// 每秒对应的宽度
			double currentFrameTime = (cropVideoFramesAreaWidth / current_video_max_length);
			start_time = (double) (iv_video_crop_L_offsetX / currentFrameTime);
			end_time = (double) (start_time + ((double) (slider_between_distance / Load_Initial_Width) * 15));

			if ((slider_between_distance - Load_Initial_Width) > 0) {
				// 取最大15S
				slider_between_distance = Load_Initial_Width;
				end_time = start_time + 15;
			}

			if (start_time <= 0) {
				start_time = 0;
			}

			// An end within the first second pins the start to 0 and rebuilds the end from the
			// span.
			if (end_time <= 1) {
				start_time = 0;
				end_time = start_time + (double) ((double) (slider_between_distance / Load_Initial_Width) * 15);
			} else if (end_time > current_video_max_length) {
				end_time = current_video_max_length;
			} else if (end_time - start_time > 15) { // 超过最大范围时，重置为最大15S
				slider_between_distance = Load_Initial_Width;
				end_time = (double) (start_time + (double) ((double) (slider_between_distance / Load_Initial_Width) * 15));
			}
		} else if (isDoubleSlider_Middle) {
			// 每秒对应的宽度
			double currentFrameTime = (cropVideoFramesAreaWidth / current_video_max_length);
			start_time = (double) (iv_video_crop_L_offsetX / currentFrameTime);
			end_time = (double) (start_time + ((double) (slider_between_distance / Load_Initial_Width) * 15));

			if (start_time < 0) {
				start_time = 0;
				end_time = (double) (start_time + ((double) (slider_between_distance / Load_Initial_Width) * 15));
				if (end_time > 15) {
					slider_between_distance = Load_Initial_Width;
					end_time = (double) (start_time + (double) ((double) (slider_between_distance / Load_Initial_Width) * 15));
				}
			}
		}

		// 裁切时长至少1S
		if (end_time - start_time < 1) {
			end_time = start_time + 1;

			if (end_time > current_video_max_length) {
				end_time = current_video_max_length;
				start_time = (double) (end_time - (double) ((double) (slider_between_distance / Load_Initial_Width) * 15));
			}
		}
		
		// Clips shorter than 1 s always cover their whole length.
		if (current_video_max_length < 1) {
			start_time = 0;
			end_time = current_video_max_length;
		}

		current_video_play_frame = (double) (start_time * 1000); // 起始时间，秒转毫秒

		// 总时间超过1分钟显示的格式
		double more_than_one_hour = Double.valueOf(AppConstant.cropFilmElementBean.mediaLength) / 60;

		return TimeUtils.formatCropVideoHMS_TextViewShow(start_time, more_than_one_hour) + "~" + TimeUtils.formatCropVideoHMS_TextViewShow(end_time, more_than_one_hour);
	}

}
