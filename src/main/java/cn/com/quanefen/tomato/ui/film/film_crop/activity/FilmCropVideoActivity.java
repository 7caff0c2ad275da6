package cn.com.quanefen.tomato.ui.film.film_crop.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.VelocityTracker;
import android.view.View;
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
import cn.com.quanefen.tomato.ui.common.base.BaseActivity;
import cn.com.quanefen.tomato.ui.common.views.CropVideoCaptionInputView;
import cn.com.quanefen.tomato.ui.common.views.CropVideoScrollView;
import cn.com.quanefen.tomato.ui.common.views.CropVideoSubtitlesInputView;
import cn.com.quanefen.tomato.ui.common.views.ElementCropGridView;
import cn.com.quanefen.tomato.ui.common.views.TipsImageView;
import cn.com.quanefen.tomato.utils.log.AppLog;
import cn.com.quanefen.tomato.utils.ui.UI;
import java.text.DecimalFormat;
import java.util.ArrayList;

@SuppressLint("NewApi")
public class FilmCropVideoActivity extends BaseActivity implements View.OnClickListener {

	private RelativeLayout Fine_Tuning_Button_Left;
	private RelativeLayout Fine_Tuning_Button_Right;
	private double Load_Initial_Width;
	private double SingleSliderWidth;
	private LinearLayout bmask_bottom;
	private RelativeLayout bmask_frame_area;
	private LinearLayout bmask_left;
	private LinearLayout bmask_right;
	private LinearLayout bmask_top;
	private Button btn_cancel;
	private Button btn_sure;
	private LinearLayout caption_area;
	private int cropPosition;
	private double cropVideoFramesAreaWidth;
	private LinearLayout crop_area;
	private double crop_button_left_offset;
	private double crop_double_center_offsetX;
	private RelativeLayout crop_frame_layout;
	private double crop_frames_padding;
	private RelativeLayout crop_line_layout;
	private Button crop_video_two_mid_area_button;
	private ElementCropGridView crop_view;
	private double current_video_max_length;
	public DisplayMetrics dm;
	public int dmh;
	public int dmw;
	private int dx;
	private double end_time;
	private EditText et_photo_desc;
	private ImageButton ib_video_crop_time_reset_left;
	private ImageButton ib_video_crop_time_reset_right;
	private boolean isClickFineTuningLeftOrRight;
	private boolean isDoubleSlider_Left;
	private boolean isDoubleSlider_Middle;
	private boolean isDoubleSlider_Right;
	private boolean isFineTuningSliderLeftOrRight;
	private boolean isSingleOrDouble;
	private boolean isSingleSlidingBlock;
	private ImageView iv_add_caption;
	private ImageView iv_add_subtitles;
	private ImageView iv_crop_one_l_button;
	private ImageView iv_crop_one_r_button;
	private TipsImageView iv_crop_video_fine_tuning_tips;
	private ImageView iv_lead_element_sample;
	private ImageView iv_lead_element_sample_top_mark;
	private ImageView iv_org_sound_switch;
	private ImageView iv_play;
	private ImageView iv_sample;
	private ImageView iv_video;
	private double iv_video_crop_L_offsetX;
	private double iv_video_crop_R_offsetX;
	private ImageView iv_video_crop_slider_L;
	private ImageView iv_video_crop_slider_R;
	private ImageView[] iv_video_vrop_frame_list;
	private RelativeLayout lead_element_sample_frame_layout;
	private int left;
	private LinearLayout ll_add_caption_area;
	private LinearLayout ll_add_subtitles_area;
	private LinearLayout ll_caption_area;
	private LinearLayout ll_crop_video_fine_tuning_tips;
	private LinearLayout ll_crop_video_one_button;
	private LinearLayout ll_photo_desc_area;
	private RelativeLayout ll_photo_edit_tool_bar;
	private LinearLayout ll_subtitles_area;
	private LinearLayout ll_tv_caption_area_list;
	private LinearLayout ll_tv_caption_title;
	private LinearLayout ll_tv_photo_desc_title;
	private LinearLayout ll_tv_subtitles_area_list;
	private LinearLayout ll_tv_subtitles_title;
	private LinearLayout ll_tv_video_org_sound_title;
	private RelativeLayout ll_video_org_sound_area;
	private int[] location;
	private String mCropMode;
	private String mFromActivity;
	private LinearLayout mask_bottom;
	private LinearLayout mask_top;
	private double oneCropVideoFrameHeight;
	private double oneCropVideoFrameWidth;
	private LinearLayout photo_crop_frame_layout;
	private LinearLayout photo_desc_area;
	private ImageView play_bg;
	private int right;
	private RelativeLayout rl_crop_video_one_button;
	private RelativeLayout rl_crop_video_two_button_root_frame;
	private RelativeLayout rl_video_crop_frame_layout;
	private RelativeLayout rl_video_image_crop_root_frame_list;
	private RelativeLayout rvLeft;
	private RelativeLayout rvRight;
	private RelativeLayout rv_navibar;
	private RelativeLayout sample_mask_layout;
	private CropVideoScrollView sl_video_view_frame_layout;
	private double slider_between_distance;
	private double slider_between_width;
	private double start_time;
	private LinearLayout subtitles_area;
	private TextView tvSample;
	private TextView tv_edit;
	private TextView tv_video_crop_time_start_end;
	private TextView tv_video_crop_time_start_end_bg;
	private TextView tv_video_desc_require;
	private TextView tv_video_subtitle;
	private LinearLayout video_image_crop_frame_list;
	private int video_image_crop_frame_list_width;
	private ImageView video_one_frame;
	private LinearLayout video_org_sound_area;
	private VideoView video_view;
	private View video_view_footer;
	private View video_view_header;

	private boolean isSingleSliderMode = true;
	boolean isLongClick = false;
	Handler handler = new Handler();
	private RelativeLayout video_view_frame_layout;
	private ScrollView root_scrollview_layout;
	private RelativeLayout crop_pull_frame_layout;
	private boolean isSaveBtnClicked = false;
	private boolean isWordRequire = false;
	private int CROP_VIDEO_DURATION = 0;
	private int minDescTextCount = 0;
	private int maxDescTextCount = 0;

	private ProgressBar pb_cache;
	private int bufferPercent = 0;
	private double videoPauseActionDelayTime = 0.0;

	/**
	 * Fixed at seven slots, so at most seven frame bitmaps can be held at once.
	 */
	private Bitmap[] mVideoCropFrameList = new Bitmap[7];
	private String sampleUrl = "";
	private boolean currentFirstCrop = true;
	private boolean isLocalVideo = true;

	private double current_video_play_frame = 0;
	private double current_video_percent = 0;
	private double current_videoview_width = 0;
	private double current_videoview_height = 0;
	/**
	 * Defaults to 1 so the ratio leaves values unchanged until it is set.
	 */
	private double current_video_orgwidth_n_devicewidth = 1;
	private int video_crop_pull_btn_raw_x = 0;
	private double current_video_over_padding_y = 0;
	private double current_video_offset_y = 0;
	private int crop_video_scroll_lastY = 0;
	private double c_start_time = 0.0, c_duration_time = 0.0;
	private VelocityTracker mVelocityTracker = null;
	/**
	 * At least one integer digit and exactly eight decimals, e.g. 1.5 formats as "1.50000000".
	 */
	private DecimalFormat decimalFormat = new DecimalFormat("##0.00000000");
	private float cropVideoOriDis = 1f;
	private float cropVideoNewDist = 1f;
	private int video_view_width = 0;
	private int video_view_height = 0;

	private float mCurrentCropVideoScaleRate = 1;//当前视频放大倍数
	private float mOldCropVideoScaleRate = 1;

	private boolean mIsCropVideoFirst = true;
	private boolean is_video_s_sacle = false;
	private boolean isNeendRestart = true;
	private static final int UI_EVENT_LOAD_CROP_VIDEO_FIRST_FRAME = 2;
	private static final int UI_EVENT_LOAD_NEXT_CROP_VIDEO = 3;
	private static final int UI_EVENT_GET_VIDEO_SCROLL_Y = 4;
	private static final int UI_EVENT_PLAY = 5;
	private int subtitle_play_id = 0;

	private boolean soundEffectsEnabled = true;
	private VideoView videoView;
	private double LeftOrRifght = 0;
	private int DoubleSliderWidth = 50;

	private int crop_video_time = 0;
	/**
	 * Starts at -1 so the first increment in playSubtitle yields second 0.
	 */
	private int crop_video_play_passed_second = -1;
	private int crop_video_subtitle_play_passed_second = 0;
	private String serverfilePath = "";
	private double current_video_play_frame_Right = 0;
	private String fileSmallPath = "";
	private static final float CROP_WIDTH_1920 = 1920;
	private static final float CROP_HEIGHT_1080 = 1080;
	private ArrayList<CropVideoSubtitlesInputView> mCropVideoSubtitlesInputView = new ArrayList<CropVideoSubtitlesInputView>();
	private ArrayList<CropVideoCaptionInputView> mCropVideoCaptionInputView = new ArrayList<CropVideoCaptionInputView>();

	/**
	 * Built during activity construction, so this Handler is bound to the main thread's looper and
	 * every case below runs on the UI thread.
	 */
	private Handler mUIHandler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case UI_EVENT_LOAD_CROP_VIDEO_FIRST_FRAME:
					// The first frame is initialised before the progress dialog is dismissed, so
					// the dialog covers that work.
					sleepInitVideo();
					dismissProgressDialog();
					break;
				case UI_EVENT_LOAD_NEXT_CROP_VIDEO:
					updateVideoCropPullPosition(current_video_percent);
					video_view.setLayoutParams(UI.getLinearLayoutPararmWHTrue(
							(int) current_videoview_width,
							(int) current_videoview_height));
					play_bg.setLayoutParams(UI.getLinearLayoutPararmWHTrue(
							(int) current_videoview_width,
							(int) current_videoview_height));
					// The scroll offset is applied 20 ms later, giving the new size requested
					// above a chance to be laid out first.
					sl_video_view_frame_layout.postDelayed(new Runnable() {
						public void run() {
							sl_video_view_frame_layout.setScrollY((int) current_video_offset_y);
						}
					}, 20);
					// The play button is shown only after the resize and the scroll restore have
					// been queued.
					iv_play.setVisibility(View.VISIBLE);
					break;
				case UI_EVENT_GET_VIDEO_SCROLL_Y:
					// keep polling until the scroll position stops changing
					if (crop_video_scroll_lastY != sl_video_view_frame_layout
							.getScrollY()) {
						crop_video_scroll_lastY = sl_video_view_frame_layout
								.getScrollY();
						// Re-polls every 200 ms. One read equal to the stored value ends the loop
						// without rescheduling.
						mUIHandler.sendEmptyMessageDelayed(
								UI_EVENT_GET_VIDEO_SCROLL_Y, 200);
					}
					break;
				case UI_EVENT_PLAY:
					// The prepared listener can be registered after setVideoPath here. VideoView
					// prepares asynchronously and reports back on this thread later, so the
					// callback still finds it.
					video_view.setVideoPath(serverfilePath);
					video_view.setOnPreparedListener(onPreparedListener);
					break;

			}
		}
	};
	//监听视频是否可以播放
	private MediaPlayer.OnPreparedListener onPreparedListener = new MediaPlayer.OnPreparedListener() {
		@Override
		public void onPrepared(MediaPlayer mp) {
			// Preparation can complete after video_view has been cleared, and then nothing is
			// started.
			if (video_view != null) {
				// The MediaPlayer is only reachable in this callback, so the info and buffering
				// listeners are attached here rather than on the VideoView.
				mp.setOnInfoListener(mOnInfoListener);
				mp.setOnBufferingUpdateListener(mOnBufferingUpdateListener);
				isNeendRestart = false;
				pb_cache.setVisibility(View.GONE);
				play_bg.setVisibility(View.GONE);
				video_view.start();
			}
		}
	};

	private MediaPlayer.OnBufferingUpdateListener mOnBufferingUpdateListener = new MediaPlayer.OnBufferingUpdateListener() {
		@Override
		public void onBufferingUpdate(MediaPlayer mp, int percent) {
			// Buffer progress is only recorded for non-local playback; local files leave
			// bufferPercent at its last value.
			if (!isLocalVideo) {
				bufferPercent = percent;
				AppLog.e("BJX", "onBufferingUpdate: bufferPercent="
						+ bufferPercent);
			}
		}
	};
	private MediaPlayer.OnInfoListener mOnInfoListener = new MediaPlayer.OnInfoListener() {
		@Override
		public boolean onInfo(MediaPlayer mp, int what, int extra) {
			// Returning false leaves every info event unhandled, so the player's default handling
			// still applies.
			return false;
		}
	};

	//********字幕播放***************/
	private Runnable playSubtitle = new Runnable() {
		@Override
		public void run() {
			// The counter is advanced before the check, so with the initial value of -1 the first
			// tick processes second 0. Ticking stops once it reaches crop_video_time; if that is
			// 0, the first run goes straight to stopSubtitles().
			crop_video_play_passed_second++;
			if (crop_video_play_passed_second < crop_video_time) {
				long delayTime = playSubtitles();
				// If playSubtitles() returns under 1000, the next tick waits only the rest of the
				// second, so a return of 300 gives a 700 ms delay. A return of 1000 or more falls
				// back to a full 1000 ms, so the delay is always between 1 and 1000 ms.
				mUIHandler.postDelayed(playSubtitle, delayTime < 1000 ? 1000 - delayTime : 1000);
			} else {
				stopSubtitles();
			}
		}
	};

	/**
	 * Posting this runnable pauses playback when it runs, so removing it before it fires keeps the
	 * video playing.
	 */
	private Runnable videoPauseAction = new Runnable() {
		@Override
		public void run() {
			AppLog.e("BJX", "videoPlayAction onCompletion");
			videoPause();
		}
	};
}
