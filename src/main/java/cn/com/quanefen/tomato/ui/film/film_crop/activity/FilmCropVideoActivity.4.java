package cn.com.quanefen.tomato.ui.film.film_crop.activity;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import cn.com.quanefen.tomato.R;
import cn.com.quanefen.tomato.model.bean.FilmTemplateLeaderPhotoInfoBean;
import cn.com.quanefen.tomato.ui.common.AppLication;
import cn.com.quanefen.tomato.ui.common.base.BaseActivity;
import cn.com.quanefen.tomato.utils.config.AppConstant;
import cn.com.quanefen.tomato.utils.device.PhoneInfo;
import cn.com.quanefen.tomato.utils.global.AppGlobal;
import cn.com.quanefen.tomato.utils.log.AppLog;
import cn.com.quanefen.tomato.utils.network.utils.NetUtils;
import cn.com.quanefen.tomato.utils.string.TimeUtils;
import cn.com.quanefen.tomato.utils.ui.UI;

/**
 * Activity for choosing the time range of a video element, for either the opening section
 * ("FILM_CROP_TYPE_TITLES") or the main section ("FILM_CROP_TYPE_POSITIVES"). It offers a single
 * fixed-length window or two free sliders.
 */
@SuppressLint("NewApi") public class FilmCropVideoActivity extends BaseActivity implements
	View.OnClickListener {

private RelativeLayout rl_video_crop_frame_layout, rl_crop_video_two_button_root_frame,
    rl_crop_video_one_button, Fine_Tuning_Button_Left, Fine_Tuning_Button_Right;

private RelativeLayout rvRight;

private TextView tv_video_crop_time_start_end_bg, tv_video_crop_time_start_end, tv_edit;
private EditText et_photo_desc;
private ImageView iv_lead_element_sample, iv_video_crop_slider_L, iv_video_crop_slider_R;
private ImageButton ib_video_crop_time_reset_left, ib_video_crop_time_reset_right;

/*** 圈出的截取时间范围的Button ***/
private Button crop_video_two_mid_area_button;

private LinearLayout video_image_crop_frame_list, ll_crop_video_one_button;

private VideoView video_view;

private boolean isSingleOrDouble;

private String mFromActivity;

private String mCropMode;

private int cropPosition;

private boolean isSingleSlidingBlock, isDoubleSlider_Left, isDoubleSlider_Middle, isDoubleSlider_Right,
    isSingleSliderMode = true;

private boolean isFineTuningSliderLeftOrRight, isClickFineTuningLeftOrRight;

private double crop_frames_padding, oneCropVideoFrameHeight, cropVideoFramesAreaWidth;

private double iv_video_crop_L_offsetX, iv_video_crop_R_offsetX, crop_button_left_offset;

private double current_video_max_length;

private double SingleSliderWidth;

boolean isLongClick = false;

Handler handler = new Handler();

private boolean isSaveBtnClicked = false, isWordRequire = false;

public int dmw, dmh;

private int CROP_VIDEO_DURATION = 0;

private int minDescTextCount = 0;

private String sampleUrl = "";

private boolean isLocalVideo = true;

private double current_video_play_frame = 0, current_video_percent = 0, start_time, end_time;

private int video_crop_pull_btn_raw_x = 0;

private double c_start_time = 0, c_duration_time = 0;

private int DoubleSliderWidth = 50;

private double current_video_play_frame_Right = 0;

private String fileSmallPath = "";

private Runnable videoPauseAction = new Runnable() {

  @Override
  public void run() {
    AppLog.e("BJX", "videoPlayAction onCompletion");
    videoPause();
  }
};

@Override
protected void initData() {
  // Drops every pending callback and message on mUIHandler before the screen is set up again.
  mUIHandler.removeCallbacksAndMessages(null);

  isSaveBtnClicked = false;
  isWordRequire = false;

  fileSmallPath =
      AppConstant.TOMATO_FILE_PATH_SDCARD + AppConstant.currentUserId + "/"
          + AppConstant.cropFilmElementBean.filmElementId + "_s" + ".jpgz";

  // An empty previous end time becomes "0" so the parseDouble calls in the slider setup do not
  // throw.
  if (TextUtils.isEmpty(AppGlobal.PREV_VIDEO_ELEMENT_END_HMS)) {
    AppGlobal.PREV_VIDEO_ELEMENT_END_HMS = "0";
  }
  cropPosition = getIntent().getIntExtra("position", -1);
  mFromActivity = getIntent().getStringExtra("FILM_CROP_TYPE");
  mCropMode = getIntent().getStringExtra("cropmode");
  InitCropVideoFramesTask();

  // The cached thumbnail for this element is evicted from memory and disk, so the image is loaded
  // afresh from fileSmallPath.
  AppLication.aFB.clearCache(fileSmallPath);
  AppLication.aFB.clearDiskCache(fileSmallPath);

  // mediaLength must parse as a number. A failure here is not caught.
  current_video_max_length = Double.valueOf(AppConstant.cropFilmElementBean.mediaLength);

  // The "FILM_CROP_TYPE" and "cropmode" extras must be present, since equals is called on them
  // directly.
  if (mFromActivity.equals("FILM_CROP_TYPE_TITLES")) { // 片头

    rvRight.setVisibility(View.VISIBLE);
    // 添加模式下，自动选择第一个没有素材且不是文字的位置
    if (mCropMode.equals("ADD")) {
      // In add mode, the first opening slot that has no element and is not text is chosen. If none
      // matches, the intent's position is kept.
      for (int i = 0; i < AppConstant.filmBean.filmOpeningElementCount; i++) {
        if (!AppConstant.filmBean.filmElementBeans.get(i).isHaveFilmElement
            && !AppConstant.filmBean.filmElementBeans.get(i).mediaType.equals("text")) {
          cropPosition = i;
          break;
        }
      }
      // A missing or non-numeric originalSound is ignored, and the sound control is left as it is.
      try {
        initUIOriginalSound(Integer.parseInt(
            AppConstant.filmBean.filmTemplateElementJsonBean.openingInfo.originalSound));
      } catch (Exception e) {
      }
    } else {
      initUIOriginalSound(0);
    }

    initUIDescInfo(cropPosition);

    FilmTemplateLeaderPhotoInfoBean leaderPhotoInfoBean =
        AppConstant.filmBean.filmTemplateElementJsonBean.openingInfo.leaderPhotoInfo
            .get(cropPosition);
    sampleUrl =

        "http://media.example/v1/films/" + "00000000-0000-0000-0000-000000000000"
            + "/filmTemplate/" + "/" + AppConstant.filmBean.filmTemplateId + "/"
            + AppConstant.filmBean.filmTemplateId + leaderPhotoInfoBean.leaderMediaName + ".jpg";

    // 没有网络，清空缓存
    if (!NetUtils.isNetworkConnected(this)) {
      AppLication.aVLFB.clearMemoryCache(sampleUrl);
      AppLication.aVLFB.clearCache(sampleUrl);
    }
    AppLication.aVLFB.display(iv_lead_element_sample, sampleUrl);

    initCropMagrin(leaderPhotoInfoBean.cropMargin);

  } else if (mFromActivity.equals("FILM_CROP_TYPE_POSITIVES")) { // 正片

    rvRight.setVisibility(View.INVISIBLE);

    if (mCropMode.equals("ADD")) {
      try {
        initUIOriginalSound(Integer
            .parseInt(AppConstant.filmBean.filmTemplateElementJsonBean.formalInfo.originalSound));
      } catch (Exception e) {
      }
    } else {
      // When editing, the video-photos film type never sets up the original sound control.
      if (!AppConstant.MAKE_FILM_TYPE.equals("FILM_TYPE_VIDEO_PHOTOS")) {
        try {
          initUIOriginalSound(Integer.parseInt(AppConstant.cropFilmElementBean.originalSound));
        } catch (Exception e) {
        }
      }
    }
    initUISubtitlesInfo();
    initUICaptionInfo();
    try {

      initCropMagrin(
          AppConstant.filmBean.filmTemplateElementJsonBean.formalInfo.cropMargin);
    } catch (Exception e) {
    }

  }

  initCropVideo();

}

private double slider_between_distance, slider_between_width;

private double Load_Initial_Width;

private void updateVideoCropPullRawX(double current_percent) {
  video_crop_pull_btn_raw_x = (int) current_percent;
  // Raw pixel position becomes a 0 to 1 fraction of the strip. Example: 150 / 600 = 0.25.
  double current_percent_last = current_percent / cropVideoFramesAreaWidth;
  updateVideoCropPullPosition(current_percent_last);
}

private void getFineTuningButtonPosition() {

  Fine_Tuning_Button_Left
      .setLayoutParams(UI.getRelativeLayoutPararm_state(dmw, dmh, 180));

  Fine_Tuning_Button_Right
      .setLayoutParams(UI.getRelativeLayoutPararm_state_Right(dmw, dmh, 180));

  ib_video_crop_time_reset_left
      .setLayoutParams(UI.getRelativeLayoutPararmWH(dmw, dmh, 30, 29));

  ib_video_crop_time_reset_right
      .setLayoutParams(UI.getRelativeLayoutPararmWH(dmw, dmh, 30, 29));
}

private void initCropVideoOneButton() {
  getFineTuningButtonPosition();
  // true marks single-window mode.
  isSingleOrDouble = true;
  isSingleSliderMode = true;

  double prev_element_end_time =
      Double.parseDouble(AppGlobal.PREV_VIDEO_ELEMENT_END_HMS);

  try {
    // Layout is computed only while no start time has been set. Later calls only switch
    // visibility.
    if (start_time <= 0) {

      if (current_video_max_length > CROP_VIDEO_DURATION) {
        if (AppConstant.cropFilmElementBean.cropVideoStartTime != null &&
            !AppConstant.cropFilmElementBean.cropVideoStartTime.equals("")) {
          c_start_time = TimeUtils
              .formatTimeFrom000000ToS(AppConstant.cropFilmElementBean.cropVideoStartTime);
        }

        // Window width is the pixel share of CROP_VIDEO_DURATION plus 0.3 of the frame height on
        // each side. Example: area 600 px, duration 10 s, length 60 s and frame height 50 px give
        // 100 + 30 = 130 px.
        SingleSliderWidth =
            (cropVideoFramesAreaWidth * CROP_VIDEO_DURATION / current_video_max_length)
                + oneCropVideoFrameHeight * 0.3 * 2;
        rl_crop_video_one_button.setLayoutParams(UI
            .getRelativeLayoutPararmWHTrue(dmw, dmh, (int) (SingleSliderWidth), (int) (oneCropVideoFrameHeight)));

        // When adding, the window continues from where the previous element ended, unless the
        // window would run past the end. Example: length 60, duration 10 and previous end 55
        // restart it at 0.
        if (mCropMode.equals("ADD") && prev_element_end_time > 0) {
          if (CROP_VIDEO_DURATION + prev_element_end_time >= current_video_max_length) {
            c_start_time = 0;
          } else {
            c_start_time = prev_element_end_time;
          }
        }

        current_video_percent = c_start_time
            / Double.parseDouble(AppConstant.cropFilmElementBean.mediaLength);

        // Subtracting the 0.3 side margin lines the inner edge of the window up with the start
        // time. Example: padding 20, frame height 50, percent 0.25 and area 600 give 20 - 15 + 150
        // = 155 px.
        crop_button_left_offset =
            crop_frames_padding - oneCropVideoFrameHeight * 0.3
                + current_video_percent * cropVideoFramesAreaWidth;

        rl_crop_video_one_button
            .setLayoutParams(UI.getRelativeLayoutPararmWHLTrue(
                dmw, dmh, (int) (SingleSliderWidth), (int) (oneCropVideoFrameHeight),
                crop_button_left_offset));

        tv_video_crop_time_start_end_bg.setLayoutParams(UI
            .getLinearLayoutPararmWHTTrue_Time(dmw, dmh,
                tv_video_crop_time_start_end.getMeasuredHeight() / 2));

      } else {
        rl_video_crop_frame_layout.setVisibility(View.GONE);
      }
    }
  } catch (Exception e) {
  }

  rl_crop_video_two_button_root_frame.setVisibility(View.GONE);
  ll_crop_video_one_button.setVisibility(View.VISIBLE);

  // The length is truncated before comparing. Example: 10.9 s with a 10 s duration counts as 10,
  // and the strip is made invisible.
  if ((int) current_video_max_length > CROP_VIDEO_DURATION) {
    rl_video_crop_frame_layout.setVisibility(View.VISIBLE);
  } else {
    rl_video_crop_frame_layout.setVisibility(View.INVISIBLE);
  }

}

private void initCropVideoTwoButton() {
  getFineTuningButtonPosition();
  isFineTuningSliderLeftOrRight = true;
  isSingleSliderMode = false;
  double prev_element_end_time =
      Double.parseDouble(AppGlobal.PREV_VIDEO_ELEMENT_END_HMS);

  try {
    if (start_time <= 0 && end_time <= 0) {

      if (AppConstant.cropFilmElementBean.cropVideoStartTime != null &&
          !AppConstant.cropFilmElementBean.cropVideoStartTime.equals("")) {
        c_start_time = TimeUtils
            .formatTimeFrom000000ToS(AppConstant.cropFilmElementBean.cropVideoStartTime);
      }

      if (AppConstant.cropFilmElementBean.cropVideoDurationTime != null &&
          !AppConstant.cropFilmElementBean.cropVideoDurationTime.equals("")) {
        c_duration_time = TimeUtils
            .formatTimeFrom000000ToS(AppConstant.cropFilmElementBean.cropVideoDurationTime);
      }

      iv_video_crop_slider_L.setBackgroundResource(R.drawable.crop_leftfreepull_icon_selected);
      iv_video_crop_slider_R.setBackgroundResource(R.drawable.crop_rightpull_icon);

      // With no stored duration, the default is 15 s, or the whole clip when it is shorter.
      if (current_video_max_length > 15) {
        if (c_duration_time <= 0) {
          c_duration_time = 15;
        }
      } else {
        if (c_duration_time <= 0) {
          c_duration_time = current_video_max_length;
        }
      }
      // 如果是添加视频状态
      if (mCropMode.equals("ADD")) {

        if (current_video_max_length > 15) {
          if (prev_element_end_time > 0) {
            // The window is clipped to the remaining tail. Example: length 60, default 15 and
            // previous end 50 give start 50 and duration 10. If less than 1 s remains, or the
            // previous end is at or past the length, it falls back to 0 s and 15 s.
            if (c_duration_time + prev_element_end_time >= current_video_max_length) {
              c_start_time = prev_element_end_time;
              c_duration_time = current_video_max_length - c_start_time;

              if (current_video_max_length - c_start_time < 1) {
                c_start_time = 0;
                c_duration_time = 15;
              }

              if (prev_element_end_time >= current_video_max_length) {
                c_start_time = 0;
                c_duration_time = 15;
              }
            } else {
              c_start_time = prev_element_end_time;
            }
          }
        } else {
          // For clips of 15 s or less the window always runs to the end. Example: length 12 and
          // previous end 5 give start 5 and duration 7.
          if (prev_element_end_time >= current_video_max_length) {
            c_start_time = 0;
            c_duration_time = current_video_max_length;
          } else {
            c_start_time = prev_element_end_time;
            c_duration_time = current_video_max_length - c_start_time;
          }
        }
      }

      current_video_percent = c_start_time
          / Double.parseDouble(AppConstant.cropFilmElementBean.mediaLength);

      iv_video_crop_L_offsetX = cropVideoFramesAreaWidth * current_video_percent;

      double duration_video_percent = (c_start_time + c_duration_time)
          / Double.parseDouble(AppConstant.cropFilmElementBean.mediaLength);

      // Pixel width of 15 s on the strip. Example: 600 px over 60 s gives 150 px.
      Load_Initial_Width = (cropVideoFramesAreaWidth / current_video_max_length) * 15;

      slider_between_width = (cropVideoFramesAreaWidth * duration_video_percent)
          - iv_video_crop_L_offsetX;

      // This is only set while it is still 0 or less, so later calls keep the first distance.
      if (slider_between_distance <= 0) {
        slider_between_distance = slider_between_width;
      }

      // The right slider's offset includes the left slider's own width (DoubleSliderWidth) in
      // front of the window.
      iv_video_crop_R_offsetX =
          iv_video_crop_L_offsetX + slider_between_width + DoubleSliderWidth;

      tv_video_crop_time_start_end_bg.setLayoutParams(UI
          .getLinearLayoutPararmWHTTrue_Time(dmw, dmh,
              tv_video_crop_time_start_end.getMeasuredHeight() / 2));

      iv_video_crop_slider_R.setLayoutParams(UI.getLinearLayoutPararmWHLTrue(
          DoubleSliderWidth, (int) oneCropVideoFrameHeight, iv_video_crop_R_offsetX));

      iv_video_crop_slider_L.setLayoutParams(UI.getLinearLayoutPararmWHLTrue(
          DoubleSliderWidth, (int) oneCropVideoFrameHeight, iv_video_crop_L_offsetX));

      crop_video_two_mid_area_button
          .setLayoutParams(UI.getLinearLayoutPararmWHLTrue((int) slider_between_width,
              (int) oneCropVideoFrameHeight, iv_video_crop_L_offsetX + DoubleSliderWidth));

      // The flag is raised only around this label call and is cleared straight after. Only Middle
      // is left set below.
      isDoubleSlider_Left = true;
      tv_video_crop_time_start_end_bg
          .setText(getCropVideoStartEndTime_DoubleSiddle(current_video_percent));
      isDoubleSlider_Left = false;
    }
  } catch (Exception e) {
  }

  ll_crop_video_one_button.setVisibility(View.GONE);
  rl_crop_video_two_button_root_frame.setVisibility(View.VISIBLE);

  // Clips shorter than 2 s after truncation hide the strip and the fine-tuning controls and show
  // the text edit instead.
  if ((int) current_video_max_length > 1) {
    rl_video_crop_frame_layout.setVisibility(View.VISIBLE);
    tv_edit.setVisibility(View.INVISIBLE);
  } else {
    rl_video_crop_frame_layout.setVisibility(View.INVISIBLE);
    tv_edit.setVisibility(View.VISIBLE);
    setFineTuningCropTimeVisiable(false);
  }

  isDoubleSlider_Middle = true;

}

/**
 * @param current_percent 0 ~ 1
 */
private void updateVideoCropPullPosition(double current_percent) {

  double position = current_video_max_length * current_percent;

  boolean sefe = false;
  if (isSingleSlidingBlock) {
    // The single window's start is held within 0 to length minus CROP_VIDEO_DURATION so the whole
    // window stays inside the clip.
    if (position > 0 && position < (current_video_max_length - CROP_VIDEO_DURATION)) {
      sefe = true;
      current_video_play_frame = position;

    } else if (position <= 0) {
      sefe = true;
      current_video_play_frame = 0;
      video_crop_pull_btn_raw_x = 0;
    } else if (position >= (current_video_max_length - CROP_VIDEO_DURATION)) {

      sefe = true;
      current_video_play_frame = position;
      current_video_play_frame = current_video_max_length - CROP_VIDEO_DURATION;
    }
  } else if (isDoubleSlider_Left) {
    // The left slider keeps at least 1 s before the end. The right slider below keeps at least 1 s
    // from the start.
    if (position >= 0 && position <= (current_video_max_length - 1)) {
      sefe = true;
      current_video_play_frame = position;

    } else if (position < 0) {
      sefe = true;
      current_video_play_frame = 0;
      video_crop_pull_btn_raw_x = 0;
    }
  } else if (isDoubleSlider_Right) {
    if (position >= 1 && position <= current_video_max_length) {
      sefe = true;
      //时间轴的position
      current_video_play_frame_Right = position;
      //转换为帧的position
      //当前开始帧的位移 / 每帧的width
      current_video_play_frame =
          iv_video_crop_L_offsetX
              / (video_image_crop_frame_list.getWidth() / current_video_max_length);

      sefe = true;
    }

  } else if (isDoubleSlider_Middle) {
    sefe = true;
    current_video_play_frame = position;
  }

  if (sefe) {
    try {
      if (isSingleSlidingBlock) {
        tv_video_crop_time_start_end_bg.setText(getCropVideoStartEndTime(current_percent));
      } else if (isDoubleSlider_Left || isDoubleSlider_Right || isDoubleSlider_Middle) {
        tv_video_crop_time_start_end_bg
            .setText(getCropVideoStartEndTime_DoubleSiddle(current_percent));
      }

    } catch (Exception e) {
    }
    try {
      // Pending pause and subtitle callbacks are dropped before seeking, so one scheduled earlier
      // cannot fire at the new position.
      mUIHandler.removeCallbacks(videoPauseAction);
      mUIHandler.removeCallbacks(playSubtitle);
      if (isDoubleSlider_Right) {
        // The right slider position is in seconds and is converted to milliseconds for the seek.
        double current_crop_video_accurate_value = current_video_play_frame_Right * 1000;
        // Remote video is seeked only while the network is connected. Otherwise the player stays
        // where it was.
        if (isLocalVideo) {
          videoSeekTo((int) current_crop_video_accurate_value);
        } else {
          if (NetUtils.isNetworkConnected(this)) {
            videoSeekTo((int) current_crop_video_accurate_value);
          }
        }
      } else {
        if (isLocalVideo) {
          videoSeekTo((int) current_video_play_frame);

        } else {
          if (NetUtils.isNetworkConnected(this)) {
            videoSeekTo((int) current_video_play_frame);
          }
        }
      }

    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}

/**
 * video跳转
 *
 * @param seek_value
 */
private void videoSeekTo(int seek_value) {
  // On models whose name matches, the view is started and paused around each seek. The calling
  // thread sleeps about 50 ms, plus 5 ms more when the view is not playing, so every drag step
  // that seeks blocks that thread.
  if (PhoneInfo.MODEL.contains("HUAWEI")) {
    // 华为机型：未播放时先启动再暂停，然后再 seekTo
    if (video_view.isPlaying()) {
    } else {
      video_view.start();
      video_view.pause();
    }

    // 小于等于0 时改为跳转到 1
    video_view.seekTo(seek_value <= 0 ? 1 : seek_value);

    try {
      Thread.sleep(50);

    } catch (Exception e) {
    }
    if (video_view.isPlaying()) {
    } else {
      video_view.start();
      try {
        Thread.sleep(5);
      } catch (Exception e) {
      }

      video_view.pause();
    }

  } else {
    // 小于等于0 时改为跳转到 1
    video_view.seekTo(seek_value <= 0 ? 1 : seek_value);
  }

}

private boolean checkIsDescInfoData() {
  // This passes when text is not required, or when the description is non-empty.
  return !isWordRequire || !et_photo_desc.getText().toString().equals("");
}

/**
 * When text is required, only the length counts, so an empty text passes if minDescTextCount is 0.
 * When it is not required, empty text always passes.
 */
private boolean checkIsDescInfoMinCount() {
  boolean result = false;

  if (isWordRequire) {
    result = et_photo_desc.getText().toString().length() >= minDescTextCount;

  } else {
    if (!TextUtils.isEmpty(et_photo_desc.getText().toString())) {
      result = et_photo_desc.getText().toString().length() >= minDescTextCount;
    } else {
      result = true;
    }
  }

  return result;
}

private void getLong_Click_Fine_Tuning_listener(View view) {
  view.setOnLongClickListener(new View.OnLongClickListener() {

    @Override
    public boolean onLongClick(View v) {

      AppGlobal.appActionLog(getString(R.string.eventName_10),
          getString(R.string.eventDesc_26), AppConstant.filmBean.filmId, "");

      isLongClick = true;
      // The right reset button and the right fine-tuning button set false. Every other view sets
      // true.
      if (v == ib_video_crop_time_reset_right || v == Fine_Tuning_Button_Right) {
        isClickFineTuningLeftOrRight = false;
      } else {
        isClickFineTuningLeftOrRight = true;
      }
      handler.post(changeTimeRunnable);
      // Returning false lets the view's other listeners still receive the event.
      return false;
    }
  });
}

private void getClick_Fine_Tuning_listener(View view) {
  view.setOnTouchListener(new View.OnTouchListener() {

    @Override
    public boolean onTouch(View v, MotionEvent event) {
      if (event.getAction() == MotionEvent.ACTION_DOWN) {
        AppGlobal.appActionLog(getString(R.string.eventName_10),
            getString(R.string.eventDesc_26), AppConstant.filmBean.filmId, "");
        if (v == ib_video_crop_time_reset_right || v == Fine_Tuning_Button_Right) {
          isClickFineTuningLeftOrRight = false;
        } else {
          isClickFineTuningLeftOrRight = true;
        }
        handler.post(changeTimeRunnable);
      }

      // isLongClick is cleared on release or cancel. The listener returns false, so click and
      // long-click handling still happen.
      if (event.getAction() == MotionEvent.ACTION_UP
          || event.getAction() == MotionEvent.ACTION_CANCEL) {
        isLongClick = false;
      }

      return false;
    }
  });
}

}
