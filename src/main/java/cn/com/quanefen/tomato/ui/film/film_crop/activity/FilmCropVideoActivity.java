/*
 * Screen for choosing which span of a video becomes a film element, either an opening (titles)
 * slot or a main-body clip, and for framing it vertically inside a 16:9 window. onCreate sizes the
 * views from the screen width, reads the intent and the shared AppConstant beans, starts a
 * background thread that extracts seven strip thumbnails, loads the video through setVideoData,
 * and then sets up either a fixed-length single slider or a two-handle range slider. Drags,
 * fine-tune taps, long presses and delayed handler messages all write the shared offset fields.
 * updateVideoCropPullRawX turns those offsets into a fraction, then into start and end seconds for
 * the time label, and finally into a seek. Saving checks the text rows, writes the times, zoom and
 * vertical offset into AppConstant.cropFilmElementBean, renders a cropped still, stores the
 * element in the film list and database, and posts a refresh event before finishing.
 */
package cn.com.quanefen.tomato.ui.film.film_crop.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.FloatMath;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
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
import cn.com.quanefen.tomato.R;
import cn.com.quanefen.tomato.database.sp.SharedPreferencesUtil;
import cn.com.quanefen.tomato.database.sqlite.DBUtil;
import cn.com.quanefen.tomato.model.bean.ElementDescBean;
import cn.com.quanefen.tomato.model.bean.FilmElementBean;
import cn.com.quanefen.tomato.model.bean.FilmTemplateCaptionInfoBean;
import cn.com.quanefen.tomato.model.bean.FilmTemplateCropMarginBean;
import cn.com.quanefen.tomato.model.bean.FilmTemplateLeaderPhotoInfoBean;
import cn.com.quanefen.tomato.model.bean.FilmTemplateSubtitlesInfoBean;
import cn.com.quanefen.tomato.model.events.CloseAllFilmCropActivityEvent;
import cn.com.quanefen.tomato.model.events.CloseAllMakeFilmProgressActivityEvent;
import cn.com.quanefen.tomato.model.events.CropVideoCaptionDeleteEvent;
import cn.com.quanefen.tomato.model.events.CropVideoSubtitlesDeleteEvent;
import cn.com.quanefen.tomato.model.events.CropViewOnTouchEvent;
import cn.com.quanefen.tomato.model.events.FilmOverviewToFilmCropEvent;
import cn.com.quanefen.tomato.model.events.RefreshCropVideoFrameEvent;
import cn.com.quanefen.tomato.model.events.RefreshFilmFormalElementEvent;
import cn.com.quanefen.tomato.model.events.RefreshFilmOpeningElementEvent;
import cn.com.quanefen.tomato.ui.common.AppLication;
import cn.com.quanefen.tomato.ui.common.base.BaseActivity;
import cn.com.quanefen.tomato.ui.common.views.CropVideoCaptionInputView;
import cn.com.quanefen.tomato.ui.common.views.CropVideoScrollView;
import cn.com.quanefen.tomato.ui.common.views.CropVideoSubtitlesInputView;
import cn.com.quanefen.tomato.ui.common.views.ElementCropGridView;
import cn.com.quanefen.tomato.ui.common.views.TipsImageView;
import cn.com.quanefen.tomato.utils.config.AppConstant;
import cn.com.quanefen.tomato.utils.device.PhoneInfo;
import cn.com.quanefen.tomato.utils.file.FileUtils;
import cn.com.quanefen.tomato.utils.global.AppGlobal;
import cn.com.quanefen.tomato.utils.image.BitmapUtils;
import cn.com.quanefen.tomato.utils.image.BitmaptoCard;
import cn.com.quanefen.tomato.utils.log.AppLog;
import cn.com.quanefen.tomato.utils.media.VideoUtil;
import cn.com.quanefen.tomato.utils.network.iss.imageloader.utils.DialogUtils;
import cn.com.quanefen.tomato.utils.network.utils.NetUtils;
import cn.com.quanefen.tomato.utils.string.StringUtils;
import cn.com.quanefen.tomato.utils.string.TimeUtils;
import cn.com.quanefen.tomato.utils.ui.UI;
import com.umeng.analytics.MobclickAgent;
import de.greenrobot.event.EventBus;
import java.io.File;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;
import java.util.UUID;

/**
 * 视频裁剪的界面，单滑块和双滑块切换
 */
@SuppressLint("NewApi")
public class FilmCropVideoActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Fine-tuning layouts beside the time label. Taps and long presses on them, and on the two
	 * reset image buttons, drive changeTimeRunnable; the right-hand controls step forward and the
	 * left-hand ones step back.
	 */
	private RelativeLayout Fine_Tuning_Button_Left;
	private RelativeLayout Fine_Tuning_Button_Right;
	/**
	 * Pixel width of 15 seconds on the frame strip, set in initCropVideoTwoButton. The
	 * double-slider time math turns a handle gap into seconds as gap / Load_Initial_Width × 15.
	 * For a 60 s video on a 946 px strip it is 946 / 60 × 15 = 236.5 px.
	 */
	private double Load_Initial_Width;
	// 单滑块的宽度
	private double SingleSliderWidth;
	/**
	 * Border masks laid over the sample image; initCropMagrin sizes all four from the template
	 * crop margins after rescaling them from 1920×1080 to the on-screen 16:9 view.
	 */
	private LinearLayout bmask_bottom;
	private RelativeLayout bmask_frame_area;
	private LinearLayout bmask_left;
	private LinearLayout bmask_right;
	private LinearLayout bmask_top;
	private Button btn_cancel;
	// 按钮
	private Button btn_sure;
	private LinearLayout caption_area;
	// 如果是片头的话标识第几个图片
	private int cropPosition;
	// 视频帧裁剪区域的宽度
	private double cropVideoFramesAreaWidth;
	/**
	 * Container views of the crop window; cropPullToFitFullCropArea gives them the 16:9 size
	 * derived from the screen width.
	 */
	private LinearLayout crop_area;
	// 一个滑块的button偏移量
	//单滑块裁剪按钮X轴位移
	private double crop_button_left_offset;
	/**
	 * Left edge of the double slider's middle drag area while it is being dragged. The move
	 * handler keeps it equal to the left handle offset plus DoubleSliderWidth, and passes it minus
	 * the padding to updateVideoCropPullRawX.
	 */
	private double crop_double_center_offsetX;
	/**
	 * Frame around the video and crop lines; its size is reset to the full 16:9 area whenever the
	 * video is (re)loaded.
	 */
	private RelativeLayout crop_frame_layout;
	// 滑块的距离两边的padding问题
	private double crop_frames_padding;
	private RelativeLayout crop_line_layout;
	// 双滑块中间的选择区域的button
	/*** 圈出的截取时间范围的Button ***/
	private Button crop_video_two_mid_area_button;
	//裁剪控件
	private ElementCropGridView crop_view;
	// 当前视频的最大时长
	// 当前被裁切视频的时长
	private double current_video_max_length;
	/**
	 * Filled in initUI from the default display; dmw (width) drives nearly every size on this
	 * screen.
	 */
	public DisplayMetrics dm;
	// 屏幕的高度
	public int dmh;
	// 屏幕的宽度
	//屏幕宽度
	public int dmw;
	private int dx;
	/**
	 * Crop end in seconds. The two time-label methods recompute it whenever a slider moves, and
	 * the save handler writes it into the bean. For streamed videos it is forced to the whole
	 * media length.
	 */
	private double end_time;
	// 可编辑
	private EditText et_photo_desc;
	private ImageButton ib_video_crop_time_reset_left;
	private ImageButton ib_video_crop_time_reset_right;
	// 是点击左边微调还是右边微调
	private boolean isClickFineTuningLeftOrRight;
	// 双滑块的左边
	private boolean isDoubleSlider_Left;
	/**
	 * updateVideoCropPullPosition and getCropVideoStartEndTime_DoubleSiddle test
	 * isDoubleSlider_Left first, then Right, then Middle, so the first true flag picks the bounds
	 * check and the label formula. The touch handlers set a flag on ACTION_DOWN and clear it on
	 * ACTION_UP; changeTimeRunnable sets one only for its single step.
	 */
	private boolean isDoubleSlider_Middle;
	// 双滑块的右边
	private boolean isDoubleSlider_Right;
	// true是左边，false是右边
	private boolean isFineTuningSliderLeftOrRight;
	// 单滑块的时候
	private boolean isSingleOrDouble;
	// 是否是单个滑块
	//是否是单滑块裁剪视频画面
	private boolean isSingleSlidingBlock;
	// 字幕
	private ImageView iv_add_caption;
	// 内嵌字幕
	private ImageView iv_add_subtitles;
	/**
	 * Grip images at each end of the single slider; initUI makes each 0.3 × frame height wide, and
	 * the slider width math adds both of them.
	 */
	private ImageView iv_crop_one_l_button;
	private ImageView iv_crop_one_r_button;
	/**
	 * Hint shown over the frame strip; initCropVideo starts its animation only while the
	 * preference for showing it is still on.
	 */
	private TipsImageView iv_crop_video_fine_tuning_tips;
	private ImageView iv_lead_element_sample;
	private ImageView iv_lead_element_sample_top_mark;
	// 开关
	private ImageView iv_org_sound_switch;
	// 播放图标
	private ImageView iv_play;
	/**
	 * Icon and text of the sample toggle in the title bar; setSampleShowStatus swaps their look
	 * together with the sample overlay.
	 */
	private ImageView iv_sample;
	// 视频截图
	private ImageView iv_video;
	// 双滑块左边的偏移量
	//双滑块裁剪按钮X轴位移
	private double iv_video_crop_L_offsetX;
	// 双滑块右边的偏移量
	private double iv_video_crop_R_offsetX;
	// 双滑块左边的滑块
	private ImageView iv_video_crop_slider_L;
	// 双滑块右边的滑块
	private ImageView iv_video_crop_slider_R;
	// 存放缩率图的列表区
	private ImageView[] iv_video_vrop_frame_list;
	// 美工区域
	private RelativeLayout lead_element_sample_frame_layout;
	private int left;
	// 添加字幕
	private LinearLayout ll_add_caption_area;
	// 编辑
	private LinearLayout ll_add_subtitles_area;
	// 包装层
	private LinearLayout ll_caption_area;
	/**
	 * Fine-tune hint overlay; tapping it stores the preference off and hides it for good.
	 */
	private LinearLayout ll_crop_video_fine_tuning_tips;
	private LinearLayout ll_crop_video_one_button;
	// 包装层
	private LinearLayout ll_photo_desc_area;
	// 工具框
	private RelativeLayout ll_photo_edit_tool_bar;
	// 包装层
	private LinearLayout ll_subtitles_area;
	private LinearLayout ll_tv_caption_area_list;
	private LinearLayout ll_tv_caption_title;
	private LinearLayout ll_tv_photo_desc_title;
	// 裁剪字幕和字幕条的存放LinearLayout
	private LinearLayout ll_tv_subtitles_area_list;
	private LinearLayout ll_tv_subtitles_title;
	private LinearLayout ll_tv_video_org_sound_title;
	private RelativeLayout ll_video_org_sound_area;
	/**
	 * Window coordinates of the thumbnail strip, refreshed on each single-slider ACTION_DOWN.
	 */
	private int[] location;
	// 标识正片添加状态还是编辑状态
	private String mCropMode;
	// 来源类型：片头或正片
	private String mFromActivity;
	private LinearLayout mask_bottom;
	private LinearLayout mask_top;
	// 视频裁剪的帧数的高度
	private double oneCropVideoFrameHeight;
	private double oneCropVideoFrameWidth;
	/**
	 * Crop frame layout inside the 16:9 window, resized with the other crop views in
	 * cropPullToFitFullCropArea.
	 */
	private LinearLayout photo_crop_frame_layout;
	private LinearLayout photo_desc_area;
	/**
	 * Cover image for streamed videos. It shows a local or server still until onPrepared hides it,
	 * and it is sized with the player after loading.
	 */
	private ImageView play_bg;
	private int right;
	// 装入单滑块的盛放的relativelayout
	private RelativeLayout rl_crop_video_one_button;
	/**
	 * Parent of the two-slider handles and middle area. It is wider than the strip by one handle
	 * on each side, so handle offsets are measured from one handle width before the strip.
	 */
	private RelativeLayout rl_crop_video_two_button_root_frame;
	// 裁剪区域
	private RelativeLayout rl_video_crop_frame_layout;
	/**
	 * Root of the thumbnail strip; initUI sets its width to the strip width and its side margins
	 * to the padding.
	 */
	private RelativeLayout rl_video_image_crop_root_frame_list;
	// 左
	private RelativeLayout rvLeft;
	// 右
	private RelativeLayout rvRight;
	// 导航栏
	private RelativeLayout rv_navibar;
	private RelativeLayout sample_mask_layout;
	/**
	 * Vertical scroller around the player. Its scrollY is the user's vertical framing: it is read
	 * on save and restored in UI_EVENT_LOAD_NEXT_CROP_VIDEO.
	 */
	private CropVideoScrollView sl_video_view_frame_layout;
	// 双滑块的中间过渡button距离两边的间距
	private double slider_between_distance;
	/**
	 * Gap between the two handles computed on entry from the saved or default span; it seeds
	 * slider_between_distance and sizes the middle area.
	 */
	private double slider_between_width;
	private double start_time;
	private LinearLayout subtitles_area;
	// 样片打标
	private TextView tvSample;
	private TextView tv_edit;
	// 裁切区域
	private TextView tv_video_crop_time_start_end;
	private TextView tv_video_crop_time_start_end_bg;
	// 字幕范围
	private TextView tv_video_desc_require;
	private TextView tv_video_subtitle;
	private LinearLayout video_image_crop_frame_list;
	private int video_image_crop_frame_list_width;
	private ImageView video_one_frame;
	// 音画跟随
	private LinearLayout video_org_sound_area;
	// 视频
	//Views
	//播放器
	private VideoView video_view;
	private View video_view_footer;
	private View video_view_header;

	/**
	 * Set by initCropVideoOneButton (true) and initCropVideoTwoButton (false). sleepInitVideo and
	 * initCropVideo use it to choose which offset to replay.
	 */
	private boolean isSingleSliderMode = true;
	// 长按计时器
	boolean isLongClick = false;
	/**
	 * Separate from mUIHandler and used only for changeTimeRunnable; onDestroy clears both
	 * handlers.
	 */
	Handler handler = new Handler();
	private RelativeLayout video_view_frame_layout;
	// 滚动
	private ScrollView root_scrollview_layout;
	private RelativeLayout crop_pull_frame_layout;
	/**
	 * Guards the save handler against a second tap while it runs. Every validation failure resets
	 * it, so the user can fix the text and try again.
	 */
	private boolean isSaveBtnClicked = false;
	/**
	 * Set by initUIDescInfo when the opening slot's template marks its text as required. The two
	 * description checks read it.
	 */
	private boolean isWordRequire = false;
	/**
	 * Fixed clip length in seconds for the single slider: the template slot length plus 1 for
	 * opening slots, or 10 for photo-album films. It stays 0 until initCropVideo sets it.
	 */
	private int CROP_VIDEO_DURATION = 0;
	/** 最小字数 */
	private int minDescTextCount = 0;
	/** 最大字数 */
	private int maxDescTextCount = 0;

	/**
	 * Buffering spinner for streamed playback. Several handlers skip pausing while it is visible,
	 * and onPrepared hides it.
	 */
	private ProgressBar pb_cache;
	private int bufferPercent = 0;
	/**
	 * Milliseconds after local playback starts at which videoPauseAction stops the preview, so the
	 * preview covers only the chosen span.
	 */
	private double videoPauseActionDelayTime = 0.0;

	/**
	 * The array length sets the number of thumbnail slots and of the frame views sized in initUI.
	 */
	// 存放缩率图列表
	private Bitmap[] mVideoCropFrameList = new Bitmap[7];
	/**
	 * Address of the opening slot's sample image; it is built in initData and displayed again each
	 * time the sample overlay opens.
	 */
	private String sampleUrl = "";
	private boolean currentFirstCrop = true;
	/**
	 * When false, saving ignores the sliders and keeps the whole media.
	 */
	// 是否是本地视频
	private boolean isLocalVideo = true;

	// 当前被裁切视频的播放位置
	private double current_video_play_frame = 0;
	// 当前被裁切视频的百分比
	private double current_video_percent = 0;
	// 当前视频
	private double current_videoview_width = 0;
	// 当前视频
	private double current_videoview_height = 0;
	/**
	 * Defaults to 1 so the ratio leaves values unchanged until it is set.
	 */
	// 当前视频原始宽与设备宽的比
	// 当前视频
	private double current_video_orgwidth_n_devicewidth = 1;
	/**
	 * Last strip offset passed to updateVideoCropPullRawX, truncated to int.
	 * updateVideoCropPullPosition resets it to 0 when a position falls below the strip start.
	 */
	private int video_crop_pull_btn_raw_x = 0;
	// 裁减区域只是视频真实内容的区域，与设备的差
	// 当前视频超出中间显示区域的高度
	private double current_video_over_padding_y = 0;
	// 当前视频放大后在Y方向被推出屏幕的距离
	private double current_video_offset_y = 0;
	/**
	 * Last vertical scroll value seen by the UI_EVENT_GET_VIDEO_SCROLL_Y poll. It is reset to 0
	 * when a touch on the video crop view starts, so the next poll runs at least once more.
	 */
	private int crop_video_scroll_lastY = 0;
	/**
	 * Saved or default crop start and length in seconds, used to place the sliders on entry.
	 * c_duration_time also caps how many subtitle seconds the add button allows.
	 */
	private double c_start_time = 0.0, c_duration_time = 0.0;
	// 声明一个VelocityTracker对象
	private VelocityTracker mVelocityTracker = null;
	/**
	 * Formats zoomScale with eight decimals and US symbols, so the stored string uses '.' as the
	 * decimal point and parses back with Double.parseDouble on any device locale.
	 */
	private DecimalFormat decimalFormat = new DecimalFormat("##0.00000000", DecimalFormatSymbols.getInstance(Locale.US));
	private float cropVideoOriDis = 1f;
	private float cropVideoNewDist = 1f;
	/**
	 * Player size read when a second finger touches the video scroller; comparing the two sets
	 * is_video_s_sacle.
	 */
	private int video_view_width = 0;
	private int video_view_height = 0;

	// 当前视频缩放倍数
	private float mCurrentCropVideoScaleRate = 1;//当前视频放大倍数
	// 缩放前的旧值
	private float mOldCropVideoScaleRate = 1;

	/**
	 * Reset to true whenever the fingers lift from the video scroller, together with copying the
	 * current scale into mOldCropVideoScaleRate.
	 */
	private boolean mIsCropVideoFirst = true;
	private boolean is_video_s_sacle = false;
	/**
	 * True when the streamed player must be prepared again, which is the case at start and after
	 * completion. onPrepared clears it, so a later play tap just calls start().
	 */
	private boolean isNeendRestart = true;
	/**
	 * Message codes for mUIHandler; handleMessage describes what each one does.
	 */
	private static final int UI_EVENT_LOAD_CROP_VIDEO_FIRST_FRAME = 2;
	private static final int UI_EVENT_LOAD_NEXT_CROP_VIDEO = 3;
	private static final int UI_EVENT_GET_VIDEO_SCROLL_Y = 4;
	private static final int UI_EVENT_PLAY = 5;
	//播放的字幕序号
	private int subtitle_play_id = 0;

	/** 是否原声:true 原声 */
	private boolean soundEffectsEnabled = true;
	private VideoView videoView;
	/**
	 * Offset of whichever double-slider handle moved last. The move handlers compare it with the
	 * new offset to tell whether the drag goes right or left, and apply the 1 s or 15 s follow
	 * rule accordingly.
	 */
	private double LeftOrRifght = 0;
	// 双滑块的宽度
	private int DoubleSliderWidth = 50;

	/**
	 * 字幕播放
	 */
	private int crop_video_time = 0;
	/**
	 * Whole seconds of preview played so far. It starts at -1, so the first playSubtitle run
	 * raises it to 0 before comparing with crop_video_time.
	 */
	private int crop_video_play_passed_second = -1;
	//播放字幕所经过的秒数
	private int crop_video_subtitle_play_passed_second = 0;
	/**
	 * Remote video address built in setVideoData for elements whose file is not on the device;
	 * UI_EVENT_PLAY hands it to the player.
	 */
	private String serverfilePath = "";
	/**
	 * End position in seconds computed while dragging the right handle. Its value × 1000 is the
	 * seek target, so the preview shows the end frame.
	 */
	private double current_video_play_frame_Right = 0;
	//具体到头像返回图片地址
	private String fileSmallPath = "";
	/**
	 * Template coordinate space for crop margins; initCropMagrin rescales margins from these sizes
	 * to the on-screen 16:9 view.
	 */
	private static final float CROP_WIDTH_1920 = 1920;
	private static final float CROP_HEIGHT_1080 = 1080;
	//模板字幕集合
	private ArrayList<CropVideoSubtitlesInputView> mCropVideoSubtitlesInputView = new ArrayList<CropVideoSubtitlesInputView>();
	//模板字说明集合
	private ArrayList<CropVideoCaptionInputView> mCropVideoCaptionInputView = new ArrayList<CropVideoCaptionInputView>();

	/**
	 * Main-thread handler for delayed UI steps and the preview timers. initData and onDestroy
	 * remove every pending message and runnable from it.
	 */
	private Handler mUIHandler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				// Posted 800 ms after onResume. It pauses and replays the current slider offset so
				// the shown frame and time label match the crop start, then dismisses the progress
				// dialog.
				case UI_EVENT_LOAD_CROP_VIDEO_FIRST_FRAME:
					sleepInitVideo();
					dismissProgressDialog();
					break;
				case UI_EVENT_LOAD_NEXT_CROP_VIDEO:
					// Posted 100 ms after setVideoData. It sizes the player and cover image to the
					// computed fit-width size, then scrolls to the stored vertical offset 20 ms
					// later so the new layout is applied before scrolling.
					updateVideoCropPullPosition(current_video_percent);
					video_view.setLayoutParams(UI.getLinearLayoutPararmWHTrue(
							(int) current_videoview_width,
							(int) current_videoview_height));
					play_bg.setLayoutParams(UI.getLinearLayoutPararmWHTrue(
							(int) current_videoview_width,
							(int) current_videoview_height));
					sl_video_view_frame_layout.postDelayed(new Runnable() {
						public void run() {
							sl_video_view_frame_layout.setScrollY((int) current_video_offset_y);
						}
					}, 20);
					iv_play.setVisibility(View.VISIBLE);
					break;
				case UI_EVENT_GET_VIDEO_SCROLL_Y:
					// keep polling until the scroll position stops changing
					if (crop_video_scroll_lastY != sl_video_view_frame_layout
							.getScrollY()) {
						crop_video_scroll_lastY = sl_video_view_frame_layout
								.getScrollY();
						mUIHandler.sendEmptyMessageDelayed(
								UI_EVENT_GET_VIDEO_SCROLL_Y, 200);
					}
					break;
				case UI_EVENT_PLAY:
					// Streamed playback: setting the path starts preparation, and
					// onPreparedListener starts playing once the player is ready.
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
			// Attaches the info and buffering listeners only after preparation. Clearing
			// isNeendRestart lets later play taps resume without preparing again.
			if (video_view != null) {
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
			// The buffer percentage is recorded and logged only for streamed videos.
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
			// Returning false leaves every info event to the player's default handling.
			return false;
		}
	};

	//********字幕播放***************/
	private Runnable playSubtitle = new Runnable() {
		@Override
		public void run() {
			// Runs about once a second during local preview. It advances the elapsed count,
			// updates the text overlay, and stops the text once crop_video_time seconds have
			// passed.
			crop_video_play_passed_second++;
			if (crop_video_play_passed_second < crop_video_time) {
				long delayTime = playSubtitles();
				// Subtracts the time playSubtitles took, so the ticks stay about a second apart;
				// for example, 30 ms of work gives a 970 ms delay, and 1000 ms or more falls back
				// to a full second.
				mUIHandler.postDelayed(playSubtitle, delayTime < 1000 ? 1000 - delayTime : 1000);
			} else {
				stopSubtitles();
			}
		}
	};

	private Runnable videoPauseAction = new Runnable() {
		@Override
		public void run() {
			AppLog.e("BJX", "videoPlayAction onCompletion");
			// Posted with videoPauseActionDelayTime when local playback starts, so the preview
			// stops at the end of the span.
			videoPause();
		}
	};
	
	/** 长按按钮改变值 **/
	private Runnable changeTimeRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			// Each run moves the active control by 0.1 s worth of strip width, then reposts itself
			// every 100 ms while isLongClick holds. Example: a 60 s video on a 946 px strip gives
			// A_Second_Width ≈ 15.77 px, so each step is ≈ 1.58 px. isSingleOrDouble selects the
			// single slider; otherwise isFineTuningSliderLeftOrRight, set by the last handle
			// touched, picks the handle.
			if (isSingleOrDouble)
			{
				// The flag is held only for this step, so updateVideoCropPullPosition takes the
				// single-slider branch and then hands control back.
				isSingleSlidingBlock = true;
				double A_Second_Width = cropVideoFramesAreaWidth / current_video_max_length;// 每个时间段的时间的宽度
				
				if (isClickFineTuningLeftOrRight) // 减
				{
					crop_button_left_offset = crop_button_left_offset - 0.1 * A_Second_Width;
					
					// The lowest left offset is the padding minus one grip width (0.3 × frame
					// height), which puts the window's inner left edge at the strip start: 67 −
					// 33.6 = 33.4 px on a 1080 px screen.
					if (((crop_button_left_offset) <= (crop_frames_padding - (oneCropVideoFrameHeight * 0.3))))
					{
						crop_button_left_offset = crop_frames_padding - (oneCropVideoFrameHeight * 0.3);
					}
					rl_crop_video_one_button.setLayoutParams(UI.getRelativeLayoutPararmWHLTrue(dmw, dmh, (int)SingleSliderWidth,
							(int)oneCropVideoFrameHeight, crop_button_left_offset));
					
				}
				else
				// 加
				{
					crop_button_left_offset = crop_button_left_offset + 0.1 * A_Second_Width;
					
					// The upper clamp mirrors the lower one, keeping the window's inner right edge
					// at the strip end.
					if (crop_button_left_offset >= (dmw - SingleSliderWidth - (crop_frames_padding - (oneCropVideoFrameHeight * 0.3))))
					{
						crop_button_left_offset = dmw - SingleSliderWidth - (crop_frames_padding - (oneCropVideoFrameHeight * 0.3));
					}
					rl_crop_video_one_button.setLayoutParams(UI.getRelativeLayoutPararmWHLTrue(dmw, dmh, (int)SingleSliderWidth,
							(int)oneCropVideoFrameHeight, crop_button_left_offset));
					
				}
				// Translates the new offset into a refreshed time label and a seek.
				updateVideoCropPullRawX(crop_button_left_offset);
				isSingleSlidingBlock =false;
			}
			else
			{
				double A_Second_Width = cropVideoFramesAreaWidth / current_video_max_length;// 每个时间段的时间的宽度
				if (isFineTuningSliderLeftOrRight) // 是左边
				{
					// Marks the left handle as active only for this step, so the label uses the
					// left-handle formula.
					isDoubleSlider_Left = true;
					if (isClickFineTuningLeftOrRight) // 减
					{
						iv_video_crop_L_offsetX = iv_video_crop_L_offsetX - 0.1 * A_Second_Width;
						
						// The clamp to 0 makes the next test always pass. That block recomputes
						// the gap and resizes the middle area from the new left offset.
						if (iv_video_crop_L_offsetX < 0)
						{
							iv_video_crop_L_offsetX = 0;
						}
						if (iv_video_crop_L_offsetX >= 0)
						{
							slider_between_distance = iv_video_crop_R_offsetX - iv_video_crop_L_offsetX - DoubleSliderWidth;
							
							iv_video_crop_slider_L.setLayoutParams(UI.getLinearLayoutPararmWHLTrue(DoubleSliderWidth,
									(int)oneCropVideoFrameHeight, iv_video_crop_L_offsetX));
							crop_video_two_mid_area_button.setLayoutParams(UI.getLinearLayoutPararmLTrue(slider_between_distance,
									iv_video_crop_L_offsetX + DoubleSliderWidth));
							
							// 如果两者间距大于等于15秒的话，此时右边的滑块跟随
							if (iv_video_crop_R_offsetX - (iv_video_crop_L_offsetX + DoubleSliderWidth) >= 15 * A_Second_Width)
							{
								iv_video_crop_R_offsetX = iv_video_crop_L_offsetX + DoubleSliderWidth + 15 * A_Second_Width;
								iv_video_crop_slider_R.setLayoutParams(UI.getLinearLayoutPararmWHLTrue(DoubleSliderWidth,
										(int)oneCropVideoFrameHeight, iv_video_crop_R_offsetX));
								
							}
						}
					}
					else
					// 加
					{
						// Before stepping right, the left handle is capped so that at least 1 s of
						// strip, plus one step, remains before the strip end.
						if (iv_video_crop_L_offsetX > (cropVideoFramesAreaWidth - (1 * A_Second_Width) - 0.1 * A_Second_Width))
						{
							iv_video_crop_L_offsetX = cropVideoFramesAreaWidth - (1 * A_Second_Width) - 0.1 * A_Second_Width;
						}
						if (iv_video_crop_L_offsetX <= (cropVideoFramesAreaWidth - (1 * A_Second_Width)))
						{
							iv_video_crop_L_offsetX = iv_video_crop_L_offsetX + 0.1 * A_Second_Width;
							slider_between_distance = iv_video_crop_R_offsetX - iv_video_crop_L_offsetX - DoubleSliderWidth;
							
							iv_video_crop_slider_L.setLayoutParams(UI.getLinearLayoutPararmWHLTrue(DoubleSliderWidth, (int)oneCropVideoFrameHeight,
									iv_video_crop_L_offsetX));
							crop_video_two_mid_area_button.setLayoutParams(UI.getLinearLayoutPararmLTrue(slider_between_distance,
									iv_video_crop_L_offsetX + DoubleSliderWidth));
							
							// 如果两者间距小于1秒的话，此时右边的滑块跟随
							if (iv_video_crop_R_offsetX - (iv_video_crop_L_offsetX + DoubleSliderWidth) < 1 * A_Second_Width)
							{
								iv_video_crop_R_offsetX = iv_video_crop_L_offsetX + DoubleSliderWidth + 1 * A_Second_Width;
								iv_video_crop_slider_R.setLayoutParams(UI.getLinearLayoutPararmWHLTrue(DoubleSliderWidth,
										(int)oneCropVideoFrameHeight, iv_video_crop_R_offsetX));
								iv_video_crop_slider_L.setLayoutParams(UI.getLinearLayoutPararmWHLTrue(DoubleSliderWidth,
										(int)oneCropVideoFrameHeight, iv_video_crop_L_offsetX));
							}
						}
					}
					
					// Left-handle offsets are already measured from the strip start, so the offset
					// is passed unchanged.
					updateVideoCropPullRawX(iv_video_crop_L_offsetX);
					isDoubleSlider_Left = false;
				}
				else
				// 是右边
				{
					isDoubleSlider_Right = true;
					if (isClickFineTuningLeftOrRight) // 减
					{
						// Right-handle offsets include the left handle's width. Subtracting it
						// gives the strip position of the crop end, which must stay at least 1 s
						// from the start before stepping back.
						if ((iv_video_crop_R_offsetX - DoubleSliderWidth) >= 1 * A_Second_Width)
						{
							iv_video_crop_R_offsetX = iv_video_crop_R_offsetX - 0.1 * A_Second_Width;
							slider_between_distance = iv_video_crop_R_offsetX - iv_video_crop_L_offsetX - DoubleSliderWidth;
							
							iv_video_crop_slider_R.setLayoutParams(UI.getLinearLayoutPararmWHLTrue(DoubleSliderWidth,
									(int)oneCropVideoFrameHeight, iv_video_crop_R_offsetX));
							crop_video_two_mid_area_button.setLayoutParams(UI.getLinearLayoutPararmLTrue(slider_between_distance,
									iv_video_crop_L_offsetX + DoubleSliderWidth));
							// 如果两者间距小于等于1秒的话，此时左边的滑块跟随
							if (iv_video_crop_R_offsetX - (iv_video_crop_L_offsetX + DoubleSliderWidth) <= 1 * A_Second_Width)
							{
								iv_video_crop_L_offsetX = iv_video_crop_R_offsetX - DoubleSliderWidth - 1
										* A_Second_Width;
								// If pulling the left handle back would take it past the strip
								// start, it is pinned at 0 and the right handle is placed exactly
								// 1 s after it.
								if (iv_video_crop_L_offsetX <= 0)
								{
									iv_video_crop_L_offsetX = 0;
									iv_video_crop_R_offsetX = iv_video_crop_L_offsetX + DoubleSliderWidth
											+ 1 * A_Second_Width;
								}
								iv_video_crop_slider_L.setLayoutParams(UI.getLinearLayoutPararmWHLTrue(DoubleSliderWidth,
										(int)oneCropVideoFrameHeight, iv_video_crop_L_offsetX));
								
							}
							
						}
					}
					else
					// 加
					{
						// Step forward, then clamp to the strip end, which for the right handle is
						// strip width plus handle width (946 + 52 = 998 px on a 1080 px screen).
						if (iv_video_crop_R_offsetX <= (cropVideoFramesAreaWidth + DoubleSliderWidth))
						{
							iv_video_crop_R_offsetX = iv_video_crop_R_offsetX + 0.1 * A_Second_Width;
						}
						
						if (iv_video_crop_R_offsetX > (cropVideoFramesAreaWidth + DoubleSliderWidth))
						{
							iv_video_crop_R_offsetX = cropVideoFramesAreaWidth + DoubleSliderWidth;
						}
						if (iv_video_crop_R_offsetX <= (cropVideoFramesAreaWidth + DoubleSliderWidth))
						{
							slider_between_distance = iv_video_crop_R_offsetX - iv_video_crop_L_offsetX - DoubleSliderWidth;
							iv_video_crop_slider_R.setLayoutParams(UI.getLinearLayoutPararmWHLTrue(DoubleSliderWidth,
									(int)oneCropVideoFrameHeight, iv_video_crop_R_offsetX));
							crop_video_two_mid_area_button.setLayoutParams(UI.getLinearLayoutPararmLTrue(slider_between_distance,
									iv_video_crop_L_offsetX + DoubleSliderWidth));
							
							// 如果两者间距大于15秒的话，此时左边的滑块跟随
							if ((iv_video_crop_R_offsetX - (iv_video_crop_L_offsetX + DoubleSliderWidth) > 15 * A_Second_Width))
							{
								iv_video_crop_L_offsetX = iv_video_crop_R_offsetX - (DoubleSliderWidth + 15 * A_Second_Width);
								
								iv_video_crop_slider_L.setLayoutParams(UI.getLinearLayoutPararmWHLTrue(DoubleSliderWidth,
										(int)oneCropVideoFrameHeight, iv_video_crop_L_offsetX));
								iv_video_crop_slider_R.setLayoutParams(UI.getLinearLayoutPararmWHLTrue(DoubleSliderWidth,
										(int)oneCropVideoFrameHeight, iv_video_crop_R_offsetX));
							}
							
						}
					}
					
					// Passes the right handle's strip position, that is the crop end, so the
					// preview seeks to the end frame.
					updateVideoCropPullRawX(iv_video_crop_R_offsetX - DoubleSliderWidth);
					isDoubleSlider_Right = false;
				}
			}
			
			// A tap runs a single step. A long press keeps isLongClick true until the touch
			// listener sees ACTION_UP or ACTION_CANCEL, which ends the repeat.
			if (isLongClick)
			{
				handler.postDelayed(this, 100);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// The bus registration comes before initData, because initData starts the frame thread
		// that posts RefreshCropVideoFrameEvent. initUI must run first because the later steps use
		// its views and sizes.
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
		initUI();
		initData();
		initListener();
	}

	/**
	 * Reads the screen size and sets nearly every view's size from the width, so the layout scales
	 * with the device. It also resets the optional panels to hidden before initData decides which
	 * ones to show.
	 */
	protected void initUI() {
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		dmw = dm.widthPixels;
		dmh = dm.heightPixels;

		// Adds the screen to the app-wide activity list; onDestroy removes it.
		AppLication.addActivity(this);
		setContentView(R.layout.activity_film_crop_video);

		rvLeft = (RelativeLayout) findViewById(R.id.rv_title_left);
		rvRight = (RelativeLayout) findViewById(R.id.rv_title_right);
		tvSample = (TextView) findViewById(R.id.tv_right);
		iv_org_sound_switch = (ImageView) findViewById(R.id.iv_org_sound_switch);
		iv_add_subtitles = (ImageView) findViewById(R.id.iv_add_subtitles);
		iv_add_caption = (ImageView) findViewById(R.id.iv_add_caption);
		iv_sample = (ImageView) findViewById(R.id.iv_sample);

		rv_navibar = (RelativeLayout) findViewById(R.id.rv_navibar);

		// 裁剪 布局
		root_scrollview_layout = (ScrollView) findViewById(R.id.root_scrollview_layout);
		// 裁剪 区域
		rl_video_crop_frame_layout = (RelativeLayout) findViewById(R.id.rl_video_crop_frame_layout);

		video_view_frame_layout = (RelativeLayout) findViewById(R.id.video_view_frame_layout);

		ll_crop_video_fine_tuning_tips = (LinearLayout) findViewById(R.id.ll_crop_video_fine_tuning_tips);

		ll_photo_edit_tool_bar = (RelativeLayout) findViewById(R.id.ll_photo_edit_tool_bar);

		ll_video_org_sound_area = (RelativeLayout) findViewById(R.id.ll_video_org_sound_area);

		rl_crop_video_two_button_root_frame = (RelativeLayout) findViewById(R.id.rl_crop_video_two_button_root_frame);

		rl_video_image_crop_root_frame_list = (RelativeLayout) findViewById(R.id.rl_video_image_crop_root_frame_list);

		ll_photo_desc_area = (LinearLayout) findViewById(R.id.ll_photo_desc_area);

		ll_tv_photo_desc_title = (LinearLayout) findViewById(R.id.ll_tv_photo_desc_title);

		ll_tv_subtitles_area_list = (LinearLayout) findViewById(R.id.ll_tv_subtitles_area_list);
		ll_subtitles_area = (LinearLayout) findViewById(R.id.ll_subtitles_area);
		ll_tv_subtitles_title = (LinearLayout) findViewById(R.id.ll_tv_subtitles_title);
		ll_add_subtitles_area = (LinearLayout) findViewById(R.id.ll_add_subtitles_area);

		ll_tv_caption_area_list = (LinearLayout) findViewById(R.id.ll_tv_caption_area_list);
		ll_caption_area = (LinearLayout) findViewById(R.id.ll_caption_area);
		ll_tv_caption_title = (LinearLayout) findViewById(R.id.ll_tv_caption_title);
		ll_add_caption_area = (LinearLayout) findViewById(R.id.ll_add_caption_area);

		ll_tv_video_org_sound_title = (LinearLayout) findViewById(R.id.ll_tv_video_org_sound_title);

		video_org_sound_area = (LinearLayout) findViewById(R.id.video_org_sound_area);
		photo_desc_area = (LinearLayout) findViewById(R.id.photo_desc_area);
		subtitles_area = (LinearLayout) findViewById(R.id.subtitles_area);
		caption_area = (LinearLayout) findViewById(R.id.caption_area);

		lead_element_sample_frame_layout = (RelativeLayout) findViewById(R.id.lead_element_sample_frame_layout);
		sample_mask_layout = (RelativeLayout) findViewById(R.id.sample_mask_layout);

		bmask_frame_area = (RelativeLayout) findViewById(R.id.bmask_frame_area);

		// 文字输入框
		et_photo_desc = (EditText) findViewById(R.id.et_photo_desc);

		tv_video_subtitle = (TextView) findViewById(R.id.tv_video_subtitle);
		// Grid view that, in processElements, takes the frame bitmap with the element's adjust
		// parameters and produces the cropped still.
		crop_view = (ElementCropGridView) findViewById(R.id.crop_view);

		// 限制
		tv_video_desc_require = (TextView) findViewById(R.id.tv_video_desc_require);
		btn_sure = (Button) findViewById(R.id.btn_sure);
		btn_cancel = (Button) findViewById(R.id.btn_cancel);

		iv_lead_element_sample = (ImageView) findViewById(R.id.iv_lead_element_sample);
		iv_lead_element_sample_top_mark = (ImageView) findViewById(R.id.iv_lead_element_sample_top_mark);
		bmask_top = (LinearLayout) findViewById(R.id.bmask_top);
		bmask_bottom = (LinearLayout) findViewById(R.id.bmask_bottom);
		bmask_left = (LinearLayout) findViewById(R.id.bmask_left);
		bmask_right = (LinearLayout) findViewById(R.id.bmask_right);

		video_view_header = findViewById(R.id.video_view_header);
		video_view_footer = findViewById(R.id.video_view_footer);
		tv_video_crop_time_start_end = (TextView) findViewById(R.id.tv_video_crop_time_start_end);

		tv_video_crop_time_start_end.setVisibility(View.GONE);

		// UNSPECIFIED specs measure the label at its natural size, so getMeasuredHeight is
		// available before layout. The slider setup later uses half of it to place the time
		// background.
		int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

		tv_video_crop_time_start_end.measure(w, h);
		tv_edit = (TextView) findViewById(R.id.tv_edit);

		// 微调按钮提示
		iv_crop_video_fine_tuning_tips = (TipsImageView) findViewById(R.id.iv_crop_video_fine_tuning_tips);
		sl_video_view_frame_layout = (CropVideoScrollView) findViewById(R.id.sl_video_view_frame_layout);

		// Sized to the full width with a 16:9 height, the same output area processElements asks
		// for.
		crop_view.setLayoutParams(UI.getLinearLayoutPararmWH16_9True(dmw));
		iv_video_vrop_frame_list = new ImageView[mVideoCropFrameList.length];
		// 轴1
		iv_video_vrop_frame_list[0] = (ImageView) findViewById(R.id.iv_video_frame_01);
		// 轴2
		iv_video_vrop_frame_list[1] = (ImageView) findViewById(R.id.iv_video_frame_02);
		// 轴3
		iv_video_vrop_frame_list[2] = (ImageView) findViewById(R.id.iv_video_frame_03);
		// 轴4
		iv_video_vrop_frame_list[3] = (ImageView) findViewById(R.id.iv_video_frame_04);
		// 轴5
		iv_video_vrop_frame_list[4] = (ImageView) findViewById(R.id.iv_video_frame_05);
		// 轴6
		iv_video_vrop_frame_list[5] = (ImageView) findViewById(R.id.iv_video_frame_06);
		// 轴7
		iv_video_vrop_frame_list[6] = (ImageView) findViewById(R.id.iv_video_frame_07);

		iv_video_crop_slider_L = (ImageView) findViewById(R.id.iv_video_crop_slider_L);
		iv_video_crop_slider_R = (ImageView) findViewById(R.id.iv_video_crop_slider_R);

		rl_crop_video_one_button = (RelativeLayout) findViewById(R.id.rl_crop_video_one_button);

		iv_crop_one_l_button = (ImageView) findViewById(R.id.iv_crop_one_l_button);
		iv_crop_one_r_button = (ImageView) findViewById(R.id.iv_crop_one_r_button);

		video_image_crop_frame_list = (LinearLayout) findViewById(R.id.video_image_crop_frame_list);
		ll_crop_video_one_button = (LinearLayout) findViewById(R.id.ll_crop_video_one_button);
		crop_video_two_mid_area_button = (Button) findViewById(R.id.crop_video_two_mid_area_button);
		tv_video_crop_time_start_end_bg = (TextView) findViewById(R.id.tv_video_crop_time_start_end_bg);

		Fine_Tuning_Button_Left = (RelativeLayout) findViewById(R.id.Fine_Tuning_Button_Left);
		Fine_Tuning_Button_Right = (RelativeLayout) findViewById(R.id.Fine_Tuning_Button_Right);

		ib_video_crop_time_reset_left = (ImageButton) findViewById(R.id.ib_video_crop_time_reset_left);
		ib_video_crop_time_reset_right = (ImageButton) findViewById(R.id.ib_video_crop_time_reset_right);

		video_view_frame_layout.measure(w, h);
		Fine_Tuning_Button_Left.measure(w, h);

		// Worked for a 1080 px wide screen, in integer arithmetic: 1080 × 9 / 16 = 607, so 607 / 4
		// + 607 / 2 = 151 + 303 = 454, and 1080 / 32 = 33.
		iv_crop_video_fine_tuning_tips.setLayoutParams(UI.getLinearLayoutPararmTRTrue(dmw * 9 / 16 / 4 + dmw * 9
				/ 16 / 2, dmw / 32));

		// 配图选择区
		lead_element_sample_frame_layout.setLayoutParams(UI.getRelativeLayoutPararmWHLRTB16_9True(dmw, 0, 0,
				dmw * 65 / 480, 0));
		iv_lead_element_sample.setLayoutParams(UI.getRelativeLayoutPararmWHLRTB16_9True(dmw, 0, 0, 0, 0));
		bmask_frame_area.setLayoutParams(UI.getRelativeLayoutPararmWHLRTB16_9True(dmw, 0, 0, 0, 0));

		// 采样视频
		video_view = (VideoView) findViewById(R.id.video_view);
		iv_video = (ImageView) findViewById(R.id.iv_video);
		iv_play = (ImageView) findViewById(R.id.iv_play);
		pb_cache = (ProgressBar) findViewById(R.id.pb_cache);
		play_bg = (ImageView) findViewById(R.id.play_bg);

		crop_area = (LinearLayout) findViewById(R.id.crop_area);
		crop_frame_layout = (RelativeLayout) findViewById(R.id.crop_frame_layout);
		crop_pull_frame_layout = (RelativeLayout) findViewById(R.id.crop_pull_frame_layout);
		crop_line_layout = (RelativeLayout) findViewById(R.id.crop_line_layout);

		photo_crop_frame_layout = (LinearLayout) findViewById(R.id.photo_crop_frame_layout);

		mask_top = (LinearLayout) findViewById(R.id.mask_top);
		mask_bottom = (LinearLayout) findViewById(R.id.mask_bottom);

		// ==========================还原视图

		// 美工区域
		sample_mask_layout.setVisibility(View.GONE);

		// 采样图片
		iv_lead_element_sample.setVisibility(View.GONE);

		// 导航内容
		video_org_sound_area.setVisibility(View.GONE);
		photo_desc_area.setVisibility(View.GONE);
		subtitles_area.setVisibility(View.GONE);
		caption_area.setVisibility(View.GONE);

		// 裁切区域
		rl_video_crop_frame_layout.setVisibility(View.GONE);
		crop_line_layout.setVisibility(View.GONE);
		mask_top.setVisibility(View.INVISIBLE);
		mask_bottom.setVisibility(View.INVISIBLE);

		// ==========================

		// 卷轴
		root_scrollview_layout.setSmoothScrollingEnabled(true); // 开启

		rv_navibar.setLayoutParams(UI.getLinearLayoutPararmWH(dmw, dmh, 480, 65));

		ll_photo_edit_tool_bar.setLayoutParams(UI.getLinearLayoutPararmWH(dmw, dmh, 480, 70)); // 编辑栏

		ll_tv_video_org_sound_title.setLayoutParams(UI.getLinearLayoutPararmWH(dmw, dmh, 480, 70)); // 控制栏

		ll_tv_photo_desc_title.setLayoutParams(UI.getLinearLayoutPararmWH(dmw, dmh, 480, 70)); // 文字区

		ll_tv_subtitles_title.setLayoutParams(UI.getLinearLayoutPararmWH(dmw, dmh, 480, 70)); // 字幕区

		ll_tv_caption_title.setLayoutParams(UI.getLinearLayoutPararmWH(dmw, dmh, 480, 70)); // 解说区

		ll_video_org_sound_area.setLayoutParams(UI.getLinearLayoutPararmWH(dmw, dmh, 450, 70));

		tv_edit.setLayoutParams(UI.getLinearLayoutPararmLR(dmw, dmh, 15, 10));
		iv_org_sound_switch.setLayoutParams(UI.getLinearLayoutPararmWHR_ByW(dmw, dmh, 65, 40, 0));

		ll_photo_desc_area.setLayoutParams(UI.getLinearLayoutPararmW(dmw, dmh, 450));

		et_photo_desc.setLayoutParams(UI.getLinearLayoutPararmWH(dmw, dmh, 450, 120));

		ll_subtitles_area.setLayoutParams(UI.getLinearLayoutPararmW(dmw, dmh, 450));

		ll_caption_area.setLayoutParams(UI.getLinearLayoutPararmW(dmw, dmh, 450));
		iv_add_subtitles.setLayoutParams(UI.getLinearLayoutPararmW2(dmw, dmh, 20));
		iv_add_caption.setLayoutParams(UI.getLinearLayoutPararmW2(dmw, dmh, 20));
		iv_play.setLayoutParams(UI.getLinearLayoutPararmW2(dmw, dmh, 80));
		iv_lead_element_sample_top_mark.setLayoutParams(UI.getLinearLayoutPararmW2TR(dmw, dmh, 70, 55, 12));

		video_view_header.setLayoutParams(UI.getLinearLayoutPararmHTrue(0));
		video_view_footer.setLayoutParams(UI.getLinearLayoutPararmHTrue(0));

		// The description box is made shorter on the two listed screen aspect classes so the page
		// fits.
		String SCREEN_HW_TYPE = AppGlobal.getScreenHWType(dmw, dmh);

		if (SCREEN_HW_TYPE.equals("SCREEN_HW_12_15")) {
			et_photo_desc.setLayoutParams(UI.getLinearLayoutPararmWH(dmw, dmh, 450, 70));
		} else if (SCREEN_HW_TYPE.equals("SCREEN_HW_15_18")) {
			et_photo_desc.setLayoutParams(UI.getLinearLayoutPararmWH(dmw, dmh, 450, 60));
		}

		// 间距
		crop_frames_padding = (dmw / 16);
		cropVideoFramesAreaWidth = dmw - (int) crop_frames_padding * 2;
		oneCropVideoFrameWidth = cropVideoFramesAreaWidth / mVideoCropFrameList.length;
		oneCropVideoFrameHeight = dmw * 50 / 480;

		// 1080 × 70 / 480 = 157 px for the frame row, taller than the frames themselves. The
		// handle width on the following line is 0.47 × 112 → 52 px.
		int crop_frame_area_height = dmw * 70 / 480;
		// 指左尖，指右尖
		DoubleSliderWidth = (int) (oneCropVideoFrameHeight * 0.47f);

		rl_video_image_crop_root_frame_list.setLayoutParams(UI.getRelativeLayoutPararmWHLRTrue(
				(int) cropVideoFramesAreaWidth, crop_frame_area_height, (int) crop_frames_padding,
				(int) crop_frames_padding));

		video_image_crop_frame_list.setLayoutParams(UI.getRelativeLayoutPararmWHTrue(
				(int) cropVideoFramesAreaWidth, (int) oneCropVideoFrameHeight));

		// The two-slider frame is wider than the strip by one handle on each side and shifted left
		// by a handle width. A left offset of 0 therefore puts the left handle just before the
		// strip, and a right offset of strip width + handle width puts the right handle just after
		// it. At 1080 px the frame is 946 + 104 = 1050 px wide with margins of 67 − 52 = 15 px.
		rl_crop_video_two_button_root_frame.setLayoutParams(UI.getRelativeLayoutPararmWHLRTrue(
				(int) (cropVideoFramesAreaWidth + DoubleSliderWidth * 2), crop_frame_area_height,
				(int) (crop_frames_padding - DoubleSliderWidth),
				(int) (crop_frames_padding - DoubleSliderWidth)));
		// 7轴
		for (int i = 0; i < iv_video_vrop_frame_list.length; i++) {
			iv_video_vrop_frame_list[i].setLayoutParams(UI.getLinearLayoutPararmWHTrue(
					(int) oneCropVideoFrameWidth, (int) oneCropVideoFrameHeight));
		}

		// Each single-slider grip is 0.3 × frame height wide (33.6 px at a frame height of 112).
		// The single-slider width and bounds add or subtract these grip widths.
		iv_crop_one_l_button.setLayoutParams(UI.getLinearLayoutPararmWHTrue(
				(int) (oneCropVideoFrameHeight * 0.3), (int) (oneCropVideoFrameHeight)));
		iv_crop_one_r_button.setLayoutParams(UI.getLinearLayoutPararmWHTrue(
				(int) (oneCropVideoFrameHeight * 0.3), (int) (oneCropVideoFrameHeight)));

		// 中间切片区
		cropPullToFitFullCropArea();

	}

/**
 * Reads the intent extras and shared beans, starts thumbnail extraction, and builds the opening or
 * main-body panels. It ends by calling initCropVideo, which loads the video and places the
 * sliders.
 */
protected void initData() {
  // Drops any pending messages or timers, so a fresh setup never runs callbacks queued by an
  // earlier one.
  mUIHandler.removeCallbacksAndMessages(null);

  isSaveBtnClicked = false;
  isWordRequire = false;

  // Path of the element's small still. Its entries in the image loader are cleared just below, so
  // a still from an earlier crop is not shown.
  fileSmallPath =
      AppConstant.TOMATO_FILE_PATH_SDCARD + AppConstant.currentUserId + "/"
          + AppConstant.cropFilmElementBean.filmElementId + "_s" + ".jpgz";

  // An empty previous-end value becomes "0", so the Double.parseDouble calls in both slider setups
  // get a number.
  if (TextUtils.isEmpty(AppGlobal.PREV_VIDEO_ELEMENT_END_HMS)) {
    AppGlobal.PREV_VIDEO_ELEMENT_END_HMS = "0";
  }
  // The position is -1 when the extra is absent; in opening ADD mode the loop below replaces it
  // with the first free slot.
  cropPosition = getIntent().getIntExtra("position", -1);
  mFromActivity = getIntent().getStringExtra("FILM_CROP_TYPE");
  mCropMode = getIntent().getStringExtra("cropmode");
  // The frame thread starts before the media length is read here; it reads the element bean on its
  // own.
  InitCropVideoFramesTask();

  AppLication.aFB.clearCache(fileSmallPath);
  AppLication.aFB.clearDiskCache(fileSmallPath);

  // The media length in seconds is used as the whole strip's duration by every offset-to-time
  // formula.
  current_video_max_length = Double.valueOf(AppConstant.cropFilmElementBean.mediaLength);

  // The source type and mode strings from the intent are compared with equals, so both extras have
  // to be present for this branch to run.
  if (mFromActivity.equals("FILM_CROP_TYPE_TITLES")) { // 片头

    rvRight.setVisibility(View.VISIBLE);
    // 添加模式下，自动选择第一个没有素材且不是文字的位置
    if (mCropMode.equals("ADD")) {
      // Example: slot 0 holds media, slot 1 is text, slot 2 is empty → cropPosition = 2. If every
      // slot is filled or text, the value from the intent stays.
      for (int i = 0; i < AppConstant.filmBean.filmOpeningElementCount; i++) {
        if (!AppConstant.filmBean.filmElementBeans.get(i).isHaveFilmElement
            && !AppConstant.filmBean.filmElementBeans.get(i).mediaType.equals("text")) {
          cropPosition = i;
          break;
        }
      }
      // A missing or non-numeric originalSound leaves the sound row hidden, as initUI set it, and
      // soundEffectsEnabled at its default of true.
      try {
        initUIOriginalSound(Integer.parseInt(
            AppConstant.filmBean.filmTemplateElementJsonBean.openingInfo.originalSound));
      } catch (Exception e) {
      }
    } else {
      // Editing an opening slot hides the sound row and turns original sound off.
      initUIOriginalSound(0);
    }

    initUIDescInfo(cropPosition);

    FilmTemplateLeaderPhotoInfoBean leaderPhotoInfoBean =
        AppConstant.filmBean.filmTemplateElementJsonBean.openingInfo.leaderPhotoInfo
            .get(cropPosition);
    // Sample image address built from the template id and this slot's media name; the sample
    // overlay displays it.
    sampleUrl =

        "http://media.example/v1/films/" + "00000000-0000-0000-0000-000000000000"
            + "/filmTemplate/" + "/" + AppConstant.filmBean.filmTemplateId + "/"
            + AppConstant.filmBean.filmTemplateId + leaderPhotoInfoBean.leaderMediaName + ".jpg";

    // 没有网络，清空缓存
    if (!NetUtils.isNetworkConnected(this)) {
      // When there is no network, the cached sample entries are removed before the display call.
      AppLication.aVLFB.clearMemoryCache(sampleUrl);
      AppLication.aVLFB.clearCache(sampleUrl);
    }
    AppLication.aVLFB.display(iv_lead_element_sample, sampleUrl);

    // Opening slots use the slot's own crop margins; main-body clips use the template's formalInfo
    // margins below.
    initCropMagrin(leaderPhotoInfoBean.cropMargin);

  } else if (mFromActivity.equals("FILM_CROP_TYPE_POSITIVES")) { // 正片

    // The sample toggle only applies to opening slots, so it is hidden here while still taking up
    // its space.
    rvRight.setVisibility(View.INVISIBLE);

    if (mCropMode.equals("ADD")) {
      try {
        initUIOriginalSound(Integer
            .parseInt(AppConstant.filmBean.filmTemplateElementJsonBean.formalInfo.originalSound));
      } catch (Exception e) {
      }
    } else {
      // Editing a clip of a photo-album film skips restoring the saved sound choice, leaving the
      // row as initUI set it.
      if (!AppConstant.MAKE_FILM_TYPE.equals("FILM_TYPE_VIDEO_PHOTOS")) {
        try {
          initUIOriginalSound(Integer.parseInt(AppConstant.cropFilmElementBean.originalSound));
        } catch (Exception e) {
        }
      }
    }
    // Subtitle rows are built before caption rows. Both read desc1, and when the template has both
    // kinds each keeps only the entries whose textName matches its own.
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

/**
 * Takes a pixel offset on the strip, despite the parameter name, and converts it to a fraction of
 * the strip width; for example, 473 of 946 px gives 0.5. It also records the truncated offset.
 */
private void updateVideoCropPullRawX(double current_percent) {
  video_crop_pull_btn_raw_x = (int) current_percent;
  double current_percent_last = current_percent / cropVideoFramesAreaWidth;
  updateVideoCropPullPosition(current_percent_last);
}

/**
 * Sets the sizes of both fine-tune layouts and the two reset buttons; both slider setups call it
 * first.
 */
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

/**
 * Places the fixed-length window for opening slots and photo-album clips. It also marks single
 * mode, so changeTimeRunnable and the replay steps use the single-slider offset.
 */
private void initCropVideoOneButton() {
  getFineTuningButtonPosition();
  isSingleOrDouble = true;
  isSingleSliderMode = true;

  // initData replaced an empty previous-end value with "0" before this parse.
  double prev_element_end_time =
      Double.parseDouble(AppGlobal.PREV_VIDEO_ELEMENT_END_HMS);

  try {
    // Positions are set up only while start_time is not positive. After a label computation has
    // set start_time, this block is skipped and the visibility steps below still run.
    if (start_time <= 0) {

      if (current_video_max_length > CROP_VIDEO_DURATION) {
        if (AppConstant.cropFilmElementBean.cropVideoStartTime != null &&
            !AppConstant.cropFilmElementBean.cropVideoStartTime.equals("")) {
          c_start_time = TimeUtils
              .formatTimeFrom000000ToS(AppConstant.cropFilmElementBean.cropVideoStartTime);
        }

        // The window width is the clip length in strip pixels plus both grips. Example: 10 s of a
        // 60 s video on a 946 px strip → 157.7 + 67.2 ≈ 224.9 px.
        SingleSliderWidth =
            (cropVideoFramesAreaWidth * CROP_VIDEO_DURATION / current_video_max_length)
                + oneCropVideoFrameHeight * 0.3 * 2;
        rl_crop_video_one_button.setLayoutParams(UI
            .getRelativeLayoutPararmWHTrue(dmw, dmh, (int) (SingleSliderWidth), (int) (oneCropVideoFrameHeight)));

        // New clips continue where the previous element ended, unless the fixed length would run
        // past the video. Example with a 60 s video and a 10 s clip: a previous end of 55 gives
        // start 0; a previous end of 40 gives start 40.
        if (mCropMode.equals("ADD") && prev_element_end_time > 0) {
          if (CROP_VIDEO_DURATION + prev_element_end_time >= current_video_max_length) {
            c_start_time = 0;
          } else {
            c_start_time = prev_element_end_time;
          }
        }

        current_video_percent = c_start_time
            / Double.parseDouble(AppConstant.cropFilmElementBean.mediaLength);

        // Left offset for a start fraction p is padding − grip + p × strip. A start of 20 s in a
        // 60 s video gives 33.4 + 315.3 ≈ 348.7 px.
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

  // Runs even if the setup above threw: it shows the single-slider row and hides the two-slider
  // frame.
  rl_crop_video_two_button_root_frame.setVisibility(View.GONE);
  ll_crop_video_one_button.setVisibility(View.VISIBLE);

  // Cropping is offered only when the video is longer than the clip. (int) truncates, so a 10.9 s
  // video with a 10 s clip hides the bar.
  if ((int) current_video_max_length > CROP_VIDEO_DURATION) {
    rl_video_crop_frame_layout.setVisibility(View.VISIBLE);
  } else {
    rl_video_crop_frame_layout.setVisibility(View.INVISIBLE);
  }

}

/**
 * Places both handles from the saved span or a default of up to 15 s, then shows the two-slider
 * frame. isFineTuningSliderLeftOrRight starts on the left handle, which is highlighted.
 */
private void initCropVideoTwoButton() {
  getFineTuningButtonPosition();
  isFineTuningSliderLeftOrRight = true;
  isSingleSliderMode = false;
  double prev_element_end_time =
      Double.parseDouble(AppGlobal.PREV_VIDEO_ELEMENT_END_HMS);

  try {
    // As in the single-slider case, the handles are placed only while no label computation has set
    // start_time or end_time.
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

      // With no saved duration the range is 15 s, or the whole video when the video is 15 s or
      // shorter.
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

        // ADD-mode examples with a 60 s video and a 15 s range: previous end 30 → start 30, length
        // 15; previous end 50 → start 50, length 10; previous end 59.5 → only 0.5 s remains, so
        // start 0, length 15.
        if (current_video_max_length > 15) {
          if (prev_element_end_time > 0) {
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
          // Videos of 15 s or less continue from the previous end with whatever remains, or
          // restart at 0 when the previous end is at or past the length.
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

      // The left offset is the start fraction of the strip. The right offset adds the gap plus one
      // handle width, because right-handle offsets include the left handle.
      iv_video_crop_L_offsetX = cropVideoFramesAreaWidth * current_video_percent;

      double duration_video_percent = (c_start_time + c_duration_time)
          / Double.parseDouble(AppConstant.cropFilmElementBean.mediaLength);

      // For a 60 s video on a 946 px strip: 15.77 px per second × 15 = 236.5 px.
      Load_Initial_Width = (cropVideoFramesAreaWidth / current_video_max_length) * 15;

      slider_between_width = (cropVideoFramesAreaWidth * duration_video_percent)
          - iv_video_crop_L_offsetX;

      // slider_between_distance is only seeded while still unset (≤ 0); the move handlers keep it
      // up to date afterwards.
      if (slider_between_distance <= 0) {
        slider_between_distance = slider_between_width;
      }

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

      // Temporarily selects the left branch so the label is computed from current_video_percent,
      // then clears the flag again.
      isDoubleSlider_Left = true;
      tv_video_crop_time_start_end_bg
          .setText(getCropVideoStartEndTime_DoubleSiddle(current_video_percent));
      isDoubleSlider_Left = false;
    }
  } catch (Exception e) {
  }

  ll_crop_video_one_button.setVisibility(View.GONE);
  rl_crop_video_two_button_root_frame.setVisibility(View.VISIBLE);

  // Videos of 1 s or less, after truncation, get no range bar and show the edit text instead.
  if ((int) current_video_max_length > 1) {
    rl_video_crop_frame_layout.setVisibility(View.VISIBLE);
    tv_edit.setVisibility(View.INVISIBLE);
  } else {
    rl_video_crop_frame_layout.setVisibility(View.INVISIBLE);
    tv_edit.setVisibility(View.VISIBLE);
    setFineTuningCropTimeVisiable(false);
  }

  // Middle mode stays active until a handle is touched, so the replay at the end of initCropVideo
  // computes the label from the handle offsets.
  isDoubleSlider_Middle = true;

}

/**
 * @param current_percent 0 ~ 1
 */
private void updateVideoCropPullPosition(double current_percent) {

  // current_percent × length, in seconds. The branches below choose the bounds and seek target for
  // the active control, and sefe records whether to refresh the label and seek.
  double position = current_video_max_length * current_percent;

  boolean sefe = false;
  // Single-slider positions are accepted in every case. Past the last start at which the clip
  // still fits, the play frame is pinned to length − clip length.
  if (isSingleSlidingBlock) {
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
    // Left-handle positions beyond length − 1 s leave sefe false, so neither the label nor the
    // seek is refreshed.
    if (position >= 0 && position <= (current_video_max_length - 1)) {
      sefe = true;
      current_video_play_frame = position;

    } else if (position < 0) {
      sefe = true;
      current_video_play_frame = 0;
      video_crop_pull_btn_raw_x = 0;
    }
  } else if (isDoubleSlider_Right) {
    // For the right handle the seek target is the end position. current_video_play_frame is set to
    // the left offset expressed in seconds, using the strip's measured width.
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

  // The label is computed first because both label methods set current_video_play_frame to start ×
  // 1000, which the non-right seek below then uses in milliseconds.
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
      mUIHandler.removeCallbacks(videoPauseAction);
      mUIHandler.removeCallbacks(playSubtitle);
      // Right-handle drags seek to the end position in ms, so the preview shows the last frame of
      // the span.
      if (isDoubleSlider_Right) {
        double current_crop_video_accurate_value = current_video_play_frame_Right * 1000;
        if (isLocalVideo) {
          videoSeekTo((int) current_crop_video_accurate_value);
        } else {
          // Streamed videos are only seeked while a network connection is available.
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
  // On devices whose model string matches the check, a stopped VideoView is briefly started and
  // paused around the seek so that a frame is drawn. Both sleeps run on the calling thread, which
  // for every caller here is the UI thread.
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

/**
 * Fails only when text is required and the box is empty.
 */
private boolean checkIsDescInfoData() {
  return !isWordRequire || !et_photo_desc.getText().toString().equals("");
}

/**
 * Required text must reach minDescTextCount. Optional text may stay empty, but if typed it must
 * reach the minimum too. With a minimum of 5, "" passes when optional and fails when required, and
 * "abc" fails either way.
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

/**
 * A long press logs the action, sets isLongClick, picks the direction from which control was
 * pressed and starts the repeating step. It returns false, so the long press is not marked as
 * consumed.
 */
private void getLong_Click_Fine_Tuning_listener(View view) {
  view.setOnLongClickListener(new View.OnLongClickListener() {

    @Override
    public boolean onLongClick(View v) {

      AppGlobal.appActionLog(getString(R.string.eventName_10),
          getString(R.string.eventDesc_26), AppConstant.filmBean.filmId, "");

      isLongClick = true;
      if (v == ib_video_crop_time_reset_right || v == Fine_Tuning_Button_Right) {
        isClickFineTuningLeftOrRight = false;
      } else {
        isClickFineTuningLeftOrRight = true;
      }
      handler.post(changeTimeRunnable);
      return false;
    }
  });
}

/**
 * ACTION_DOWN runs one step at once, which is what a tap produces. UP or CANCEL clears
 * isLongClick, ending any repeat a long press started. Returning false lets the view's own click
 * and long-click handling proceed.
 */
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

      if (event.getAction() == MotionEvent.ACTION_UP
          || event.getAction() == MotionEvent.ACTION_CANCEL) {
        isLongClick = false;
      }

      return false;
    }
  });
}

	/**
	 * Wires the fine-tune controls, play and video taps, save and cancel, the sample overlay, the
	 * sound switch, the add-row buttons, the slider touch handlers and the player callbacks.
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
					// Set before any work so a second tap cannot save twice; every early return
					// below resets it.
					isSaveBtnClicked = true;
					showProgressDialog();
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

					// zoomScale is refreshed first because the offset below multiplies by it. The
					// stored offset is the scroll past the centred position, in source-width
					// units. Example: a 720×1280 video on a 1080 px screen has an over-padding of
					// 656.25 px, a scale of 2.667 and a width ratio of 0.667, so scrolling 100 px
					// below centre stores ≈ 177.8.
					updateZoomScaleParam();
					double scale = Double.parseDouble(AppConstant.cropFilmElementBean.mAdjustParam.zoomScale);
					AppConstant.cropFilmElementBean.mAdjustParam.centerOffsetY = ((sl_video_view_frame_layout.getScrollY() - current_video_over_padding_y) * scale
							* current_video_orgwidth_n_devicewidth) + ""; // 存入实际使用offsetY
					// Feeds the analytics event for movie films at the end of the save.
					boolean isHaveSubtitlesOrCaption = false;// 标记友盟统计
					/**
					 * 片头
					 */
					if (mFromActivity.equals("FILM_CROP_TYPE_TITLES")) {
						// With a negative position the slot data is not written; the element is
						// still processed and the refresh event is still posted.
						if (cropPosition >= 0) {

							AppConstant.cropFilmElementBean.mAdjustParam.isAdjusted = "1";
							AppConstant.cropFilmElementBean.isHaveFilmElement = true;
							ElementDescBean edb = new ElementDescBean();
							// 处理英文回车的情况
							edb.txt = StringUtils.removeRNB(et_photo_desc.getText().toString());
							edb.textName = AppConstant.filmBean.filmTemplateElementJsonBean.openingInfo.leaderPhotoInfo.get(cropPosition).leaderMediaName;
							edb.timeLength = AppConstant.filmBean.filmTemplateElementJsonBean.openingInfo.leaderPhotoInfo.get(cropPosition).timeLength;
							AppConstant.cropFilmElementBean.desc1.clear(); // 必须清除一下
							AppConstant.cropFilmElementBean.desc1.add(edb);

							// Whole-second span from the rounded end minus the rounded start; the
							// preview timer and subtitle checks use the same measure.
							crop_video_time = TimeUtils.formatDoubleHalfUpToInt(end_time) - TimeUtils.formatDoubleHalfUpToInt(start_time);
							AppConstant.cropFilmElementBean.cropVideoStartTime = start_time + ""; // 视频开始时间
							AppConstant.cropFilmElementBean.cropVideoDurationTime = (end_time - start_time) + ""; // 视频时长
							AppConstant.cropFilmElementBean.cropVideoEndTime = end_time + ""; // 视频结束时间
							// These two values are parsed back out of the label text, split at
							// "~", so they match exactly what the user saw. The duration is
							// rounded to one decimal.
							double crop_start_time = TimeUtils.formatTimeFrom000000ToS(tv_video_crop_time_start_end_bg.getText().toString().split("~")[0]);
							double crop_end_time = TimeUtils.formatTimeFrom000000ToS(tv_video_crop_time_start_end_bg.getText().toString().split("~")[1]);
							AppConstant.cropFilmElementBean.cropVideoStartTimeForFFmpeg = crop_start_time + "";// 裁剪开始时间
							AppConstant.cropFilmElementBean.cropVideoDurationTimeForFFmpeg = TimeUtils.formatNumberPoint(crop_end_time - crop_start_time, 1) + "";// 裁剪时长
							// 存入总数据
							AppConstant.filmBean.filmElementBeans.set(cropPosition, AppConstant.cropFilmElementBean);

						}

						// processElements reads start_time for its still and writes files and the
						// database row before the film status is saved and the opening list is
						// told to refresh.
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

						AppConstant.cropFilmElementBean.desc1.clear(); // 清空重添加
						int i = 0;
						// desc1 is rebuilt with the subtitle rows first, then the caption rows,
						// each tagged with its template textName. The load methods later split
						// them back apart by that name.
						if (checkIsHaveSubtitles()) {
							for (i = 0; i < ll_tv_subtitles_area_list.getChildCount(); i++) {
								ElementDescBean edb = new ElementDescBean();
								// 处理换行情况
								edb.txt = StringUtils.removeRNB(mCropVideoSubtitlesInputView.get(i).et_subtitles.getText().toString());
								edb.textName = AppConstant.filmBean.filmTemplateElementJsonBean.formalInfo.subtitlesInfo.get(0).textName;
								edb.timeLength = mCropVideoSubtitlesInputView.get(i).subtitle_time + "";
								AppConstant.cropFilmElementBean.desc1.add(edb);
							}
						}

						/**
						 * 字幕条
						 */
						if (checkIsHaveCaption()) {
							for (i = 0; i < ll_tv_caption_area_list.getChildCount(); i++) {
								ElementDescBean edb = new ElementDescBean();
								// 处理换行情况
								edb.txt = StringUtils.removeRNB(mCropVideoCaptionInputView.get(i).et_subtitles.getText().toString());
								edb.textName = AppConstant.filmBean.filmTemplateElementJsonBean.formalInfo.captionInfo.get(0).textName;
								edb.timeLength = mCropVideoCaptionInputView.get(i).subtitle_time + "";
								AppConstant.cropFilmElementBean.desc1.add(edb);
							}
						}

						// Any entry with non-empty text marks the clip as having text, for the
						// analytics event below.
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
						double crop_start_time = TimeUtils.formatTimeFrom000000ToS(tv_video_crop_time_start_end_bg.getText().toString().split("~")[0]);
						double crop_end_time = TimeUtils.formatTimeFrom000000ToS(tv_video_crop_time_start_end_bg.getText().toString().split("~")[1]);
						AppConstant.cropFilmElementBean.cropVideoStartTimeForFFmpeg = crop_start_time + "";// 裁剪开始时间
						AppConstant.cropFilmElementBean.cropVideoDurationTimeForFFmpeg = TimeUtils.formatNumberPoint(crop_end_time - crop_start_time, 1) + "";// 裁剪时长

						/**
						 * 添加模式直接加入列表，否则替换对应位置
						 */
						if (mCropMode.equals("ADD")) {
							// ADD appends after all existing elements. An edit replaces the
							// element at opening count + cropPosition, because the list holds the
							// opening slots first; for example, with 3 opening slots, editing clip
							// 1 writes index 4.
							AppConstant.filmBean.filmElementBeans.add(AppConstant.cropFilmElementBean);
						} else {
							/* 因为存入正片列表的时候，要从0开始，但是总列表有片头的内容，所以每次set的position要跳过片头 */
							AppConstant.filmBean.filmElementBeans.set(AppConstant.filmBean.filmOpeningElementCount + cropPosition, AppConstant.cropFilmElementBean);
						}
						AppConstant.filmBean.addFilm(FilmCropVideoActivity.this);

						processElements();
						saveFilmStatus();

						// The refresh event tells the main-body list whether to append (position
						// -1) or update the edited position.
						RefreshFilmFormalElementEvent event = new RefreshFilmFormalElementEvent();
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
						// The analytics event name depends on the film type; the movie event also
						// records whether any text was added.
						MobclickAgent.onEvent(FilmCropVideoActivity.this, "album_addVideo");
					} else if (AppConstant.MAKE_FILM_TYPE.equals("FILM_TYPE_MOVIE")) {
						MobclickAgent.onEvent(FilmCropVideoActivity.this, "movie_addVideo", isHaveSubtitlesOrCaption ? getString(R.string.yes) : getString(R.string.fou));
					}

					// RESULT_OK with finish = true tells the caller the element was saved.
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

				// Toggles the sample overlay; while it is open the crop frame is hidden.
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
				// Keeps the outer scroll view from taking the touch while the switch toggles.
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
				// A new row gets the template default time, or whatever remains of the clip if
				// less. Example: a 15 s clip, existing rows of 5 + 5 and a default of 5 → a 5 s
				// row; the next tap leaves 0 s, so the dialog shows instead.
				int defaultTime = Integer.parseInt(AppConstant.filmBean.filmTemplateElementJsonBean.formalInfo.subtitlesInfo.get(0).defaultTime);
				int now_subtitle_time_total = 0;
				for (int i = 0; i < mCropVideoSubtitlesInputView.size(); i++) {
					now_subtitle_time_total += mCropVideoSubtitlesInputView.get(i).subtitle_time;
				}
				int leave_subtitle_time = (int) c_duration_time - now_subtitle_time_total;

				if (leave_subtitle_time >= 1) {
					addUISubtitlesInfo("", leave_subtitle_time >= defaultTime ? defaultTime : leave_subtitle_time);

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

				// At most 30 caption rows; unlike subtitles, captions are not limited by the clip
				// length here.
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
			// These empty click listeners make the slider views clickable, so they keep receiving
			// MOVE and UP events even though their touch listeners return false.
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
			// Raw x of the previous event; each move adds the finger's travel since then to the
			// window's current left edge.
			double lastX;

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// Moves the window by raw-x deltas, clamps it to the same range as the fine-tune
				// steps, and seeks on each move. Returning true consumes every event, so the
				// scroll view cannot take over the drag.
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						root_scrollview_layout.requestDisallowInterceptTouchEvent(true);
						// Touching the window pauses the preview, hides the play icon and seeks to
						// the current offset.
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
						// Unfinished films are written back after each drag.
						if (AppConstant.filmBean.isFinished == 0) {
							AppConstant.filmBean.addFilm(FilmCropVideoActivity.this);
						}
						isSingleSlidingBlock = false;
						break;
					case MotionEvent.ACTION_MOVE:
						// Seeks with the offset from before this move; the new offset takes effect
						// on the next event or on ACTION_UP.
						updateVideoCropPullRawX(crop_button_left_offset);
						double new_offset_x = event.getRawX() - lastX;
						crop_button_left_offset = rl_crop_video_one_button.getLeft() + new_offset_x;

						if (crop_button_left_offset <= crop_frames_padding - oneCropVideoFrameHeight * 0.3) {
							crop_button_left_offset = crop_frames_padding - oneCropVideoFrameHeight * 0.3;
						} else if (crop_button_left_offset >= dmw - SingleSliderWidth - (crop_frames_padding - oneCropVideoFrameHeight * 0.3)) {
							crop_button_left_offset = dmw - SingleSliderWidth - (crop_frames_padding - oneCropVideoFrameHeight * 0.3);
						}

						rl_crop_video_one_button.setLayoutParams(UI.getRelativeLayoutPararmWHLTrue(dmw, dmh, (int) SingleSliderWidth, (int) oneCropVideoFrameHeight, crop_button_left_offset));

						lastX = event.getRawX();
						break;
				}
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
			// Raw x of the previous event for this handle's drag.
			double last_LeftX;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Every touch feeds the shared velocity tracker. Moves faster than 600 px per 500
				// ms (1200 px/s) are ignored, so quick flicks do not jump the handle.
				addVelocityTrackerEvent(event);
				/**
				 * 调用addVelocityTrackerEvent方法
				 */

				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						isDoubleSlider_Middle = false;
						// Touching the left handle leaves middle mode and points the fine-tune
						// buttons at this handle.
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
						if (getTouchVelocityX() < 600) {
							double A_Second_Width = cropVideoFramesAreaWidth / current_video_max_length; // 一秒时间的宽度
							slider_between_distance = iv_video_crop_R_offsetX - iv_video_crop_L_offsetX - DoubleSliderWidth; // 计算中间可点击区域长度DIV变量
							double Start_Location = event.getRawX() - last_LeftX;

							// The left offset range is [0, strip − 1 s]; a move outside it keeps
							// the previous offset.
							if (iv_video_crop_slider_L.getLeft() + Start_Location >= 0 && iv_video_crop_slider_L.getLeft() + Start_Location <= (cropVideoFramesAreaWidth - 1.0 * A_Second_Width)) {
								iv_video_crop_L_offsetX = iv_video_crop_slider_L.getLeft() + Start_Location;
							}

							updateVideoCropPullRawX(iv_video_crop_L_offsetX);
							if (iv_video_crop_L_offsetX >= 0 && iv_video_crop_L_offsetX <= (cropVideoFramesAreaWidth - 1.0 * A_Second_Width)) {
								iv_video_crop_slider_L.setLayoutParams(UI.getLinearLayoutPararmWHLTrue(DoubleSliderWidth, (int) oneCropVideoFrameHeight, iv_video_crop_L_offsetX));

								crop_video_two_mid_area_button.setLayoutParams(UI.getLinearLayoutPararmLTrue(slider_between_distance, iv_video_crop_L_offsetX + DoubleSliderWidth));

								// Moving right with the gap at 1 s or less pushes the right handle
								// along. Moving left with the gap above 15 s pulls the right
								// handle along, so the span stays between 1 and 15 s.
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
						// Final guard: the right handle is kept at least a handle width plus 1 s
						// ahead, and is reset the same way when the gap went non-positive.
						if (iv_video_crop_R_offsetX - iv_video_crop_L_offsetX < DoubleSliderWidth + ((cropVideoFramesAreaWidth / current_video_max_length) * 1.0) || slider_between_distance <= 0) {
							iv_video_crop_R_offsetX = iv_video_crop_L_offsetX + DoubleSliderWidth + ((cropVideoFramesAreaWidth / current_video_max_length) * 1.0);
							iv_video_crop_slider_R.setLayoutParams(UI.getLinearLayoutPararmWHLTrue(DoubleSliderWidth, (int) oneCropVideoFrameHeight, iv_video_crop_R_offsetX));
						}
						// Stored for the direction test on the next move.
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
			// Raw x of the previous event for the right handle's drag.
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
						// The right handle's strip position (offset − handle width) is the crop
						// end; seeking there shows the end frame.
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

							// Right-handle range: its strip position (offset − handle width) must
							// be at least 1 s and below the strip width.
							if (iv_video_crop_slider_R.getLeft() + Start_Location - DoubleSliderWidth >= (1.0 * A_Second_Width) && iv_video_crop_slider_R.getLeft() + Start_Location - DoubleSliderWidth < cropVideoFramesAreaWidth) {
								iv_video_crop_R_offsetX = iv_video_crop_slider_R.getLeft() + Start_Location;
							}

							slider_between_distance = iv_video_crop_R_offsetX - iv_video_crop_L_offsetX - DoubleSliderWidth; // 计算中间可点击区域长度DIV变量
							updateVideoCropPullRawX(iv_video_crop_R_offsetX - DoubleSliderWidth);

							if (iv_video_crop_R_offsetX - DoubleSliderWidth >= (1.0 * A_Second_Width) && iv_video_crop_R_offsetX <= cropVideoFramesAreaWidth + DoubleSliderWidth) {
								iv_video_crop_slider_R.setLayoutParams(UI.getLinearLayoutPararmWHLTrue(DoubleSliderWidth, (int) oneCropVideoFrameHeight, iv_video_crop_R_offsetX));
								crop_video_two_mid_area_button.setLayoutParams(UI.getLinearLayoutPararmLTrue(slider_between_distance, iv_video_crop_L_offsetX + DoubleSliderWidth));

								// Moving right with the gap above 15 s pulls the left handle
								// along. Moving left with the gap at 1 s or less pushes the left
								// handle back.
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
						// Mirrors the left handle's final guard: the left handle is pulled back to
						// keep at least 1 s between them.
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
						// Down position inside the view. Because the view is laid out again under
						// the finger, each move adds the finger's offset from this point to the
						// view's current left.
						Last_Slider_Position = event.getX();
						videoPause();
						iv_play.setVisibility(View.GONE);

						isDoubleSlider_Middle = true;

						// The middle area's left minus the padding is passed only so the label and
						// seek refresh; in middle mode both are computed from the handle offsets.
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

							// Keeps the whole range on the strip. The lower bound is one handle
							// width; the upper bound is dmw − 2 × padding + handle width − gap. At
							// 1080 px with a 157.7 px gap, that is 998 − 157.7 ≈ 840.3.
							if ((crop_double_center_offsetX >= DoubleSliderWidth) && (crop_double_center_offsetX <= (dmw - crop_frames_padding - slider_between_distance - (crop_frames_padding - DoubleSliderWidth)))) {
								updateVideoCropPullRawX(crop_double_center_offsetX - crop_frames_padding);
								// Both handles move by the same amount, so the gap and therefore
								// the span length are unchanged.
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
				// The next play tap prepares the streamed video again instead of calling start().
				isNeendRestart = true;
			}
		});
		video_view.setOnErrorListener(new OnErrorListener() {

			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				stopSubtitles(); // 默认优先停止
				// Returning true while offline marks the error as handled, so the VideoView shows
				// no error dialog; when online the default handling runs.
				return NetUtils.isNetworkConnected(FilmCropVideoActivity.this) ? false : true;
			}
		});

		// Touches on the video scroller pause playback and keep the outer scroll view out. The
		// scrolling itself is left to the scroller because the listener returns false.
		sl_video_view_frame_layout.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				photo_crop_frame_layout.getHeight();

				// Masking with ACTION_MASK separates the pointer-down and pointer-up actions of a
				// second finger from the pointer index bits.
				switch (event.getAction() & MotionEvent.ACTION_MASK) {// 与操作
				case MotionEvent.ACTION_DOWN:
					video_view.pause();
					root_scrollview_layout.requestDisallowInterceptTouchEvent(true);
					break;
				case MotionEvent.ACTION_POINTER_UP:
				case MotionEvent.ACTION_UP:
					// While buffering, lifting the finger does not pause, so a pending start is
					// not cut off.
					if (pb_cache.getVisibility() == View.GONE) {
						video_view.pause();
						iv_play.setVisibility(View.VISIBLE);
						mOldCropVideoScaleRate = mCurrentCropVideoScaleRate;
						mIsCropVideoFirst = true;
					}
					break;
				case MotionEvent.ACTION_POINTER_DOWN:
					video_view_width = video_view.getWidth();
					video_view_height = video_view.getHeight();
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
				// Dismissing the hint stores the choice, so initCropVideo does not show it again.
				SharedPreferencesUtil.getInstance(FilmCropVideoActivity.this).putShowCropVideoFineTuningTips(false);
				ll_crop_video_fine_tuning_tips.setVisibility(View.GONE);

			}
		});

	}

    /**
     * The time label and the fine-tune buttons show only for local videos; for streamed videos
     * they are hidden even when requested.
     */
    private void setFineTuningCropTimeVisiable(boolean isShow) {
        if (isShow && isLocalVideo) {
            tv_video_crop_time_start_end_bg.setVisibility(View.VISIBLE);
            Fine_Tuning_Button_Left.setVisibility(View.VISIBLE);
            Fine_Tuning_Button_Right.setVisibility(View.VISIBLE);
        } else {
            tv_video_crop_time_start_end_bg.setVisibility(View.GONE);
            Fine_Tuning_Button_Left.setVisibility(View.GONE);
            Fine_Tuning_Button_Right.setVisibility(View.GONE);
        }
    }

    /**
     * The tracker is created on first use and shared by all three double-slider views.
     */
    private void addVelocityTrackerEvent(MotionEvent event) {
        if (mVelocityTracker == null)
            mVelocityTracker = VelocityTracker.obtain(); // 重新获取VelocityTracker对象
        mVelocityTracker.addMovement(event); // 加入VelocityTracker类实例
    }

    /**
     * Returns the absolute horizontal speed in pixels per 500 ms, or 0 before any event has been
     * tracked.
     */
    private int getTouchVelocityX() {
        int velocity = 0;
        if (mVelocityTracker == null) {
            return 0;
        } else {
            // 500表示速率为每500ms的像素数
            mVelocityTracker.computeCurrentVelocity(500);
            velocity = (int) mVelocityTracker.getXVelocity();
            return Math.abs(velocity);
        }
    }

    /**
     * Scale that maps the source width to 1920; for example, a width of 1280 gives 1.5, stored as
     * "1.50000000". setVideoData calls it only after the width/height check, and the save handler
     * reuses the size stored then.
     */
    public void updateZoomScaleParam() {
        double zoomScale = (1920d / Double.parseDouble(AppConstant.cropFilmElementBean.mediaWidth));
        AppConstant.cropFilmElementBean.mAdjustParam.zoomScale = decimalFormat.format(zoomScale) + "";
        AppLog.e("BJX", "[Video Scale]" + decimalFormat.format(zoomScale));
    }

    /**
     * Opening the overlay highlights the toggle, hides the crop frame and redisplays the sample
     * image; closing it reverses each step.
     */
    private void setSampleShowStatus(boolean isShow) {
        if (isShow) {
            iv_sample.setImageResource(R.drawable.crop_templet_icon_seleced);
            tvSample.setTextColor(getResources().getColor(R.color.bg_yellow));
            sample_mask_layout.setVisibility(View.VISIBLE);
            iv_lead_element_sample.setVisibility(View.VISIBLE);
            crop_pull_frame_layout.setVisibility(View.GONE);
            AppLication.aVLFB.display(iv_lead_element_sample, sampleUrl);
        } else {
            iv_sample.setImageResource(R.drawable.crop_templet_icon_normal);
            tvSample.setTextColor(getResources().getColor(R.color.c_ffffff));
            sample_mask_layout.setVisibility(View.GONE);
            iv_lead_element_sample.setVisibility(View.GONE);
            crop_pull_frame_layout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The switch image follows soundEffectsEnabled. The save handler stores "1" or "2" from it,
     * and the play button passes it to the player.
     */
    private void setOriginalSoundStatus(boolean isOpen) {
        soundEffectsEnabled = isOpen;
        if (isOpen) {
            iv_org_sound_switch.setImageResource(R.drawable.crop_switchon_btn);
        } else {
            iv_org_sound_switch.setImageResource(R.drawable.crop_switchoff_btn);
        }
    }

    /**
     * Template values: 0 hides the row with sound off, 1 shows it with sound on, 2 shows it with
     * sound off; any other value changes nothing.
     */
    private void initUIOriginalSound(int val) {
        switch (val) {
            case 0://不显示
                video_org_sound_area.setVisibility(View.GONE);
                setOriginalSoundStatus(false);
                break;
            case 1://显示、开
                video_org_sound_area.setVisibility(View.VISIBLE);
                setOriginalSoundStatus(true);
                break;
            case 2://显示、关
                video_org_sound_area.setVisibility(View.VISIBLE);
                setOriginalSoundStatus(false);
                break;
        }
    }

    /**
     * Each margin is parsed on its own, and a bad value becomes 0. Example at 1080 px wide: the
     * view height is 607, so a top margin of 108 → 108 × 607 / 1080 ≈ 60 px.
     */
    private void initCropMagrin(FilmTemplateCropMarginBean cropMargin) {
        int top = 0;
        int bottom = 0;
        int left = 0;
        int right = 0;
        try {
            top = (int) Double.parseDouble(cropMargin.t);
        } catch (Exception e) {
        }
        try {
            bottom = (int) Double.parseDouble(cropMargin.b);
        } catch (Exception e) {
        }
        try {
            left = (int) Double.parseDouble(cropMargin.l);
        } catch (Exception e) {
        }
        try {
            right = (int) Double.parseDouble(cropMargin.r);
        } catch (Exception e) {
        }
        try {
            //1920*1080
            int crop_view_width = dmw;
            int crop_view_height = (crop_view_width * 9) / 16;
            top = (int) (top * crop_view_height / CROP_HEIGHT_1080);
            bottom = (int) (bottom * crop_view_height / CROP_HEIGHT_1080);
            left = (int) (left * crop_view_width / CROP_WIDTH_1920);
            right = (int) (right * crop_view_width / CROP_WIDTH_1920);
            bmask_top.setLayoutParams(UI.getRelativeLayoutPararmH_WFillTrue(top));
            bmask_bottom.setLayoutParams(UI.getRelativeLayoutPararmH_WFillTrue(bottom));
            bmask_left.setLayoutParams(UI.getRelativeLayoutPararmW_HFillTrue(left));
            bmask_right.setLayoutParams(UI.getRelativeLayoutPararmW_HFillTrue(right));
        } catch (Exception e) {
        }
    }

    /**
     * wordStyle "2" enables the description box with minimum and maximum counts, an optional
     * required flag and any saved text. "1", "3" and any other value hide it.
     */
    private void initUIDescInfo(int pos) {
        FilmTemplateLeaderPhotoInfoBean leaderPhotoInfo = AppConstant.filmBean.filmTemplateElementJsonBean.openingInfo.leaderPhotoInfo.get(pos);
        if (leaderPhotoInfo.wordStyle.equals("1")) {//无模版
            photo_desc_area.setVisibility(View.GONE);
        } else if (leaderPhotoInfo.wordStyle.equals("2")) {//有模版
            minDescTextCount = Integer.parseInt(leaderPhotoInfo.minCount);
            maxDescTextCount = Integer.parseInt(leaderPhotoInfo.maxCount);
            if (leaderPhotoInfo.isWordRequire.equals("1")) {//模版必填
                isWordRequire = true;
                tv_video_desc_require.setVisibility(View.VISIBLE);
            } else {
                tv_video_desc_require.setVisibility(View.GONE);
            }
            // The length filter enforces the maximum while typing; the minimum is only checked on
            // save.
            et_photo_desc.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxDescTextCount)});
            et_photo_desc.setHint(leaderPhotoInfo.remark);
            photo_desc_area.setVisibility(View.VISIBLE);
            if (AppConstant.cropFilmElementBean.desc1.size() > 0) {
                et_photo_desc.setText(AppConstant.cropFilmElementBean.desc1.get(0).txt);
            } else {
                et_photo_desc.setText("");
            }
            // The Enter key is swallowed, so the description stays on one line.
            et_photo_desc.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // soft keyboard actions arrive without a key event
                    return event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
                }
            });
        } else if (leaderPhotoInfo.wordStyle.equals("3")) {//不显示
            photo_desc_area.setVisibility(View.GONE);
        } else {
            photo_desc_area.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds the subtitle rows from scratch for main-body clips whose template has subtitle
     * info. Any exception stops the rebuild and keeps the rows added so far.
     */
    private void initUISubtitlesInfo() {
        try {
            if (AppConstant.filmBean.filmTemplateElementJsonBean.formalInfo.subtitlesInfo.size() > 0) {
                subtitles_area.setVisibility(View.VISIBLE);
                ll_tv_subtitles_area_list.removeAllViews();
                mCropVideoSubtitlesInputView.clear();
                FilmTemplateSubtitlesInfoBean subtitlesInfo = AppConstant.filmBean.filmTemplateElementJsonBean.formalInfo.subtitlesInfo.get(0);
                int defaultTime = Integer.parseInt(subtitlesInfo.defaultTime);
                // A new clip gets one empty row lasting the default time, or the whole video if
                // that is shorter (truncated to whole seconds).
                if (mCropMode.equals("ADD")) {             //添加 用默认时间
                    if (current_video_max_length < defaultTime) {
                        addUISubtitlesInfo("", (int) current_video_max_length);
                    } else {
                        addUISubtitlesInfo("", defaultTime);
                    }
                } else {                                          //更新
                    if (AppConstant.cropFilmElementBean.desc1.size() == 0) {
                        if (current_video_max_length < defaultTime) {
                            addUISubtitlesInfo("", (int) current_video_max_length);
                        } else {
                            addUISubtitlesInfo("", defaultTime);
                        }
                    } else {
                        // In update mode there is one row per saved subtitle entry. A non-integer
                        // timeLength throws, and the outer catch keeps the rows already added and
                        // drops the rest.
                        for (int i = 0; i < AppConstant.cropFilmElementBean.desc1.size(); i++) {
                            if (!checkIsHaveCaption() || TextUtils.equals(AppConstant.cropFilmElementBean.desc1.get(i).textName, subtitlesInfo.textName))
                                addUISubtitlesInfo(AppConstant.cropFilmElementBean.desc1.get(i).txt, Integer.parseInt(AppConstant.cropFilmElementBean.desc1.get(i).timeLength));
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Each row is given its index as the current child count. The layout and
     * mCropVideoSubtitlesInputView grow together, so their indexes match.
     */
    private void addUISubtitlesInfo(String txt, int subtitle_min_time) {
        try {
            FilmTemplateSubtitlesInfoBean subtitlesInfo = AppConstant.filmBean.filmTemplateElementJsonBean.formalInfo.subtitlesInfo.get(0);
            CropVideoSubtitlesInputView subtitles_item = new CropVideoSubtitlesInputView(this, dmw, dmh, ll_tv_subtitles_area_list.getChildCount(), subtitlesInfo, txt, subtitle_min_time);
            ll_tv_subtitles_area_list.addView(subtitles_item.convertView);
            mCropVideoSubtitlesInputView.add(subtitles_item);
        } catch (Exception e) {
        }
    }

    /**
     * Caption counterpart of initUISubtitlesInfo. Caption rows are not shortened to the video
     * length.
     */
    private void initUICaptionInfo() {
        try {
            if (AppConstant.filmBean.filmTemplateElementJsonBean.formalInfo.captionInfo.size() > 0) {
                caption_area.setVisibility(View.VISIBLE);
                ll_tv_caption_area_list.removeAllViews();
                mCropVideoCaptionInputView.clear();
                FilmTemplateCaptionInfoBean captionInfo = AppConstant.filmBean.filmTemplateElementJsonBean.formalInfo.captionInfo.get(0);
                int defaultTime = Integer.parseInt(captionInfo.defaultTime);
                if (mCropMode.equals("ADD")) {             //添加 用默认时间
                    addUICaptionInfo("", defaultTime);
                } else {                                          //更新
                    if (AppConstant.cropFilmElementBean.desc1.size() == 0) {
                        addUICaptionInfo("", defaultTime);
                    } else {
                        for (int i = 0; i < AppConstant.cropFilmElementBean.desc1.size(); i++) {
                            // When the template has no subtitles every saved entry becomes a
                            // caption row; otherwise only entries with the caption textName do.
                            if (!checkIsHaveSubtitles() || TextUtils.equals(AppConstant.cropFilmElementBean.desc1.get(i).textName, captionInfo.textName))
                                addUICaptionInfo(AppConstant.cropFilmElementBean.desc1.get(i).txt, Integer.parseInt(AppConstant.cropFilmElementBean.desc1.get(i).timeLength));
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Adds one caption row to both the layout and the list at the same index.
     */
    private void addUICaptionInfo(String txt, int defaultTime) {
        try {
            FilmTemplateCaptionInfoBean captionInfo = AppConstant.filmBean.filmTemplateElementJsonBean.formalInfo.captionInfo.get(0);
            CropVideoCaptionInputView caption_item = new CropVideoCaptionInputView(this, dmw, dmh, ll_tv_caption_area_list.getChildCount(), captionInfo, txt, defaultTime);
            ll_tv_caption_area_list.addView(caption_item.convertView);
            mCropVideoCaptionInputView.add(caption_item);
        } catch (Exception e) {
        }
    }

    /**
     * False also when the template chain is missing, because the exception is caught.
     */
    private boolean checkIsHaveSubtitles() {
        try {
            return (AppConstant.filmBean.filmTemplateElementJsonBean.formalInfo.subtitlesInfo.size() > 0) ? true : false;
        } catch (Exception e) {
        }
        return false;
    }

    private boolean checkIsHaveCaption() {
        try {
            return (AppConstant.filmBean.filmTemplateElementJsonBean.formalInfo.captionInfo.size() > 0) ? true : false;
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * 计算两指之间的距离
     *
     * @param event
     * @return float
     */
    private float distance(MotionEvent event) {
        // Straight-line distance between the first two pointers; the event must carry at least
        // two.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return FloatMath.sqrt(x * x + y * y);
    }

    /**
     * Reloads the video and resets the crop frame and masks when the overview screen hands control
     * back.
     */
    public void onEventMainThread(FilmOverviewToFilmCropEvent event) {
        setVideoData(AppConstant.cropFilmElementBean);
        cropPullToFitFullCropArea();
        paddingMaskVisible();
    }

    /**
     * Frames for other element ids are ignored. The tag keeps the file path so deleteFramesFile
     * can remove the file when the screen is destroyed.
     */
    public void onEventMainThread(RefreshCropVideoFrameEvent event) {
        try {
            if (event.filmElementId.equals(AppConstant.cropFilmElementBean.filmElementId)) {
                iv_video_vrop_frame_list[event.Id].setTag(event.frameImagePath);
                AppLication.aFB.display(iv_video_vrop_frame_list[event.Id], "file://" + event.frameImagePath, 100, 100);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Closes this screen without the exit animation.
     */
    public void onEventMainThread(CloseAllMakeFilmProgressActivityEvent event) {
        finish();
    }

    public void onEventMainThread(CloseAllFilmCropActivityEvent event) {
        exitActivity();
    }

    /**
     * Removes the deleted row from the list and the layout at the same index, then renumbers the
     * remaining rows so each position equals its index.
     */
    public void onEventMainThread(CropVideoSubtitlesDeleteEvent event) {
        mCropVideoSubtitlesInputView.remove(event.position);
        ll_tv_subtitles_area_list.removeViewAt(event.position);
        for (int i = 0; i < mCropVideoSubtitlesInputView.size(); i++) {
            mCropVideoSubtitlesInputView.get(i).position = i;
            mCropVideoSubtitlesInputView.get(i).updateSubtitleText();
        }
    }

    public void onEventMainThread(CropVideoCaptionDeleteEvent event) {
        mCropVideoCaptionInputView.remove(event.position);
        ll_tv_caption_area_list.removeViewAt(event.position);
        for (int i = 0; i < mCropVideoCaptionInputView.size(); i++) {
            mCropVideoCaptionInputView.get(i).position = i;
            mCropVideoCaptionInputView.get(i).updateCaptionText();
        }
    }

    /**
     * isOnTouch true dims the top and bottom masks to 40% and, for video, pauses playback and
     * stops the text overlay. False makes the masks opaque again and, for video, shows the
     * fine-tune controls and starts the scroll poll.
     */
    public void onEventMainThread(CropViewOnTouchEvent event) {
        if (event.isOnTouch) {
            setPaddingMaskWhiteColor(false);
            if (event.isVideo) {
                video_view.pause();
                stopSubtitles();
                crop_video_scroll_lastY = 0;
            } else {
                if (currentFirstCrop) {
                    currentFirstCrop = false;
                }
            }
        } else {
            setPaddingMaskWhiteColor(true);
            if (event.isVideo) {
                if (isLocalVideo) {
                    video_view.pause();
                    stopSubtitles();
                    iv_play.setVisibility(View.VISIBLE);
                }
                if (tv_edit.getVisibility() != View.VISIBLE) {
                    setFineTuningCropTimeVisiable(true);
                }
                mUIHandler.sendEmptyMessageDelayed(UI_EVENT_GET_VIDEO_SCROLL_Y, 0L);
            }
        }
    }

    /**
     * Every exit path here uses the same slide-down transition.
     */
    private void exitActivity() {
        finish();
        overridePendingTransition(R.anim.in_bottom_up, R.anim.out_up_bottom);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                saveFilmStatus();
                exitActivity();
                break;
            case R.id.video_view:
                // Tapping the video while it is not buffering pauses it and brings the controls
                // back.
                if (pb_cache.getVisibility() != View.VISIBLE) {
                    setIndexVisiable(true);
                    video_view.pause();
                    iv_play.setVisibility(View.VISIBLE);
                    pb_cache.setVisibility(View.GONE);
                    if (tv_edit.getVisibility() != View.VISIBLE) {
                        setFineTuningCropTimeVisiable(true);
                    }
                    stopSubtitles();
                }
                break;
            // Play resets the text counters, hides the controls and starts the preview from the
            // crop start.
            case R.id.iv_play:
                setIndexVisiable(false);
                setPaddingMaskWhiteColor(true);
                mUIHandler.removeCallbacks(videoPauseAction);
                mUIHandler.removeCallbacks(playSubtitle);
                subtitle_play_id = 0;
                crop_video_play_passed_second = -1;
                crop_video_subtitle_play_passed_second = 0;
                iv_video.setVisibility(View.INVISIBLE);
                iv_play.setVisibility(View.GONE);
                setFineTuningCropTimeVisiable(false);
                video_view.setSoundEffectsEnabled(soundEffectsEnabled);
                // current_video_play_frame holds milliseconds, set by the label methods, so it is
                // used directly as the seek target; 0 or less becomes 1.
                int seekto = (current_video_play_frame <= 0) ? 1 : (int) current_video_play_frame;
                // Stop-timer length in ms. With no saved duration it is the current span × 1000;
                // otherwise the saved duration string is converted to seconds and multiplied by
                // 1000. Example: start 20 and end 30 → 10 000 ms.
                if (AppConstant.cropFilmElementBean.cropVideoDurationTime == null || AppConstant.cropFilmElementBean.cropVideoDurationTime == "") {
                    videoPauseActionDelayTime = (end_time - start_time) * 1000;
                } else {
                    videoPauseActionDelayTime = TimeUtils.formatTimeFrom000000ToS(AppConstant.cropFilmElementBean.cropVideoDurationTime);
                    if (videoPauseActionDelayTime > 0) {
                        videoPauseActionDelayTime = videoPauseActionDelayTime * 1000;
                    }
                }
                // Local preview starts the per-second text timer at once and the stop timer after
                // the span.
                if (isLocalVideo) {
                    crop_video_time = (TimeUtils.formatDoubleHalfUpToInt(end_time) - TimeUtils.formatDoubleHalfUpToInt(start_time));
                    video_view.seekTo(seekto);
                    video_view.start();
                    mUIHandler.post(playSubtitle);
                    mUIHandler.postDelayed(videoPauseAction, (int) videoPauseActionDelayTime);
                } else {
                    if (AppConstant.cropFilmElementBean.mediaLength != null && !AppConstant.cropFilmElementBean.mediaLength.equals("")) {
                        c_duration_time = Double.parseDouble(AppConstant.cropFilmElementBean.mediaLength);
                        end_time = c_duration_time;
                        start_time = 0;
                        crop_video_time = (int) c_duration_time;
                    }
                    // Streamed preview plays the whole media. It resumes a prepared player, or
                    // prepares again through UI_EVENT_PLAY when online.
                    if (pb_cache.getVisibility() != View.VISIBLE) {
                        if (!isNeendRestart) {
                            video_view.start();
                        } else {
                            if (NetUtils.isNetworkConnected(this)) {
                                pb_cache.setVisibility(View.VISIBLE);
                                mUIHandler.sendEmptyMessage(UI_EVENT_PLAY);
                            } else {
                                DialogUtils.showDialog(this, getString(R.string.prompt),
                                        getString(R.string.no_network_cannot_play_video),
                                        getString(R.string.i_know), null, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        }, false);
                            }
                        }
                    }
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        showProgressDialog();
        videoSeekTo((int) current_video_play_frame);
        mUIHandler.sendEmptyMessageDelayed(UI_EVENT_LOAD_CROP_VIDEO_FIRST_FRAME, 800L);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the keyboard and pauses playback whenever the screen leaves the foreground.
        PhoneInfo.hideSoftInput(this);
        video_view.pause();
    }
	
	
	/**
	 * A frame view without a tag throws on getTag().toString(), and the inner catch skips just
	 * that file.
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

		// Clearing both handlers stops the preview timers and any fine-tune repeat from touching
		// views after teardown.
		mUIHandler.removeCallbacksAndMessages(null);

		handler.removeCallbacksAndMessages(null);

		EventBus.getDefault().unregister(this);

		// Deletes the thumbnail files off the UI thread after teardown.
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
			// The back key saves the film status and leaves with the same transition as the other
			// exits.
			saveFilmStatus();

			exitActivity();
		}
		return false;
	}

	/**
	 * Only unfinished films are saved. A sync is started if none is running; otherwise
	 * needRestartSync asks the running one to run again.
	 */
	private void saveFilmStatus() {

		if (AppConstant.filmBean.isFinished == 0) {
			AppConstant.filmBean.addFilm(this);

			if (AppConstant.isServiceSyncing == false) {
				startService(AppConstant.getSyncServiceIntent(this));
			} else {
				AppConstant.needRestartSync = true;
			}
		}
	}


	/**
	 * Sizes the player, scroller and crop frames to the full 16:9 area of the screen width. The
	 * crop lines and the pull frame get small negative margins so they sit just outside it.
	 */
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

	/**
	 * Makes the top and bottom masks visible; initUI starts them invisible.
	 */
	private void paddingMaskVisible() {
		mask_top.setVisibility(View.VISIBLE);
		mask_bottom.setVisibility(View.VISIBLE);
	}

	/**
	 * Blocks saving when the subtitle rows hold any text and their total seconds exceed the
	 * whole-second crop span. Example: rows of 10 s and 8 s against a 15 s span → true.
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

	/**
	 * Chooses local or streamed playback, measures the source size and derives the fit-width
	 * player size and the vertical offset to restore. An invalid size or any exception shows a
	 * dialog whose confirm button exits.
	 */
	private void setVideoData(FilmElementBean filmElementBean) {
		try {
			tv_edit.setVisibility(View.INVISIBLE);
			iv_video.setVisibility(View.VISIBLE);
			tv_edit.setText(getString(R.string.crop_mp4));

			setIndexVisiable(true);

			iv_play.setVisibility(View.VISIBLE);

			// An empty start time becomes "0" so the time conversions below have a value.
			if (TextUtils.isEmpty(AppConstant.cropFilmElementBean.cropVideoStartTime)){
				AppConstant.cropFilmElementBean.cropVideoStartTime = "0";
			}
			
			current_video_max_length = Double
					.valueOf(AppConstant.cropFilmElementBean.mediaLength);

			String filePath = filmElementBean.originalFilePath;

			// A file on the device means local playback with full cropping. Otherwise the element
			// is streamed and the sliders are later hidden.
			if (new File(filePath).exists()) {
				isLocalVideo = true;

				video_view.setVideoPath(filePath);
			}
			
			else {
				isLocalVideo = false;

				// Streamed case: a local cropped still, if present, covers the player until
				// playback starts; otherwise the server still is shown.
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
				// Reads one frame to get its pixel size. If that fails or gives 0, the bean's
				// stored width and height are used, and if those do not parse either, both stay 0.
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
			
			// The measured size is written back to the bean; updateZoomScaleParam and
			// processElements read these strings.
			AppConstant.cropFilmElementBean.mediaWidth = vw + "";
			AppConstant.cropFilmElementBean.mediaHeight = vh + "";
			

			if (AppGlobal.checkIsValidWH(AppConstant.cropFilmElementBean.mediaWidth, AppConstant.cropFilmElementBean.mediaHeight)) {
				
				updateZoomScaleParam();
				
				// Fit-width sizing. A 1280×720 video on a 1080 px screen is 607.5 px tall, the
				// same as the 16:9 area, so there is no over-padding. A 720×1280 video is 1920 px
				// tall, with an over-padding of (1920 − 607.5) / 2 = 656.25 px.
				double pwh = vh / vw;
				
				double crop_area_width = dmw + 0;
				double crop_area_height = (crop_area_width * 9) / 16;

				current_videoview_width = crop_area_width;
				current_videoview_height = (dmw * pwh);

				current_video_over_padding_y = (current_videoview_height - crop_area_height) / 2;


				current_video_orgwidth_n_devicewidth = vw / current_videoview_width;
				// Inverse of the save formula: the stored offset divided by zoomScale and by the
				// width ratio, added to the centred scroll. A stored 177.8 with scale 2.667 and
				// ratio 0.667 gives 656.25 + 100.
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

				// Start fraction used to place the sliders and to position the frame in
				// UI_EVENT_LOAD_NEXT_CROP_VIDEO.
				current_video_percent = TimeUtils
						.formatTimeFrom000000ToS(filmElementBean.cropVideoStartTime)
						/ Double.parseDouble(filmElementBean.mediaLength);

				if (isLocalVideo) {
					videoSeekTo((int) current_video_play_frame * 1000); // 秒转毫秒
				}

				else {
					// Streamed elements always use the whole media as their span.
					if (AppConstant.cropFilmElementBean.mediaLength != null && !AppConstant.cropFilmElementBean.mediaLength.equals("")) {
						c_duration_time = Double.parseDouble(AppConstant.cropFilmElementBean.mediaLength);
						
						end_time = c_duration_time;
						start_time = 0;
					}
				}
				mUIHandler.sendEmptyMessageDelayed(UI_EVENT_LOAD_NEXT_CROP_VIDEO, 100);
			}

			else {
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

	/**
	 * Posts CropViewOnTouchEvent with isOnTouch = !show; this activity's own handler receives it
	 * as well.
	 */
	private void setIndexVisiable(boolean show) {
		CropViewOnTouchEvent down_event = new CropViewOnTouchEvent();
		down_event.isOnTouch = !show;
		EventBus.getDefault().post(down_event);
	}
	
	/**
	 * Pauses any playback, loads the current element, sizes the crop window and picks the slider
	 * type from the source and film type. Streamed videos get no sliders and show the edit text
	 * instead.
	 */
	public void initCropVideo() {

		iv_play.setVisibility(View.GONE);
		iv_video.setVisibility(View.VISIBLE);

		setPaddingMaskWhiteColor(true);

		
		if (video_view != null && video_view.isPlaying()) {
			video_view.pause();
		}

		mOldCropVideoScaleRate = 1.0f;

		setVideoData(AppConstant.cropFilmElementBean);

		cropPullToFitFullCropArea();

		paddingMaskVisible();

		if (isLocalVideo) {
			if (mFromActivity.equals("FILM_CROP_TYPE_TITLES")) {
				// Opening clips use the template slot length plus 1 s, truncated: "3.5" → 4.
				CROP_VIDEO_DURATION = (int) (Double
						.parseDouble(AppConstant.filmBean.filmTemplateElementJsonBean.openingInfo.leaderPhotoInfo
								.get(cropPosition).timeLength) + 1);

				initCropVideoOneButton();
			} else if (mFromActivity
					.equals("FILM_CROP_TYPE_POSITIVES")) {
				if (AppConstant.MAKE_FILM_TYPE
						.equals("FILM_TYPE_VIDEO_PHOTOS")) {
					// Photo-album clips are 10 s. If the video is no longer than that, the end is
					// set to the whole length.
					CROP_VIDEO_DURATION = 10;
					if ((int) (current_video_max_length) <= CROP_VIDEO_DURATION) {
						end_time = Double
								.parseDouble(AppConstant.cropFilmElementBean.mediaLength);
					}
					initCropVideoOneButton();
				} else {
					initCropVideoTwoButton();
				}
			}

			// Same rule as in initCropVideoOneButton: the crop bar shows only when the media is
			// longer than the fixed clip.
			if (isSingleSliderMode) {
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
		
		// The fine-tune hint is shown only when local cropping is available.
		if (isLocalVideo && (tv_edit.getVisibility() != View.VISIBLE)) {
			if (SharedPreferencesUtil.getInstance(this)
					.showCropVideoFineTuningTips()) {
				ll_crop_video_fine_tuning_tips.setVisibility(View.VISIBLE);
				iv_crop_video_fine_tuning_tips.starCropVideoBarTips2Anim(800L);
			}
		}

		

		// Replays the current offset once so the time label and the seek match the initial slider
		// position.
		if (isSingleSliderMode) {
			isSingleSlidingBlock = true;
			updateVideoCropPullRawX(crop_button_left_offset);
			isSingleSlidingBlock = false;
		} else {
			updateVideoCropPullRawX(iv_video_crop_L_offsetX);
		}
	}

	/**
	 * Removes the grip offset from the fraction, turns it into start seconds and adds the fixed
	 * clip length. Example for a 60 s video and a 10 s clip: a fraction of 0.3686 minus 0.0353
	 * gives 0.3333, so 20 s ~ 30 s. It also sets current_video_play_frame to start × 1000.
	 */
	private String getCropVideoStartEndTime(double current_percent) { // 输入裁切视频当前的百分比，计算出裁切的起始时间和结束时间
		double d = current_percent
				- (crop_frames_padding - 0.3 * (oneCropVideoFrameHeight))
				/ cropVideoFramesAreaWidth;

		start_time = current_video_max_length * d;
		end_time =  (start_time + (double) CROP_VIDEO_DURATION);

		// Example: a start of 55 in a 60 s video with a 10 s clip gives end 65, so end becomes 60
		// and start becomes 50.
		if (isSingleSlidingBlock) { // 单滑块时把起止时间限制在视频时长范围内
			if (end_time >= current_video_max_length) {
				end_time = current_video_max_length;
				if (end_time >= CROP_VIDEO_DURATION) {
					start_time = end_time - CROP_VIDEO_DURATION;
				} else {
					start_time = (double) 0;
				}
			} else if (start_time <= 0) {
				start_time = 0;
				end_time = start_time + CROP_VIDEO_DURATION;
			}
		}

		current_video_play_frame = start_time * 1000; // 起始时间，秒转毫秒

		// 总时间超过1分钟显示的格式
		double more_than_one_hour = Double.valueOf(AppConstant.cropFilmElementBean.mediaLength) / 60;

		return TimeUtils.formatCropVideoHMS_TextViewShow(start_time, more_than_one_hour) + "~" + TimeUtils.formatCropVideoHMS_TextViewShow(end_time, more_than_one_hour);
	}

	/**
	 * Computes start and end seconds from whichever control is active, keeping the span between 1
	 * and 15 s and inside the video. It also sets current_video_play_frame to start × 1000.
	 */
	private String getCropVideoStartEndTime_DoubleSiddle(double current_percent) { // 输入裁切视频当前的百分比，按双滑块的位置计算出裁切的起始时间和结束时间
		if (isDoubleSlider_Left) {
			// 当前需要处理边界临界值有时会移出边界超出屏幕一瞬间的问题
			if (iv_video_crop_L_offsetX < 0) {
				iv_video_crop_L_offsetX = 0;
			}

			// Left handle: the start follows the handle while the end keeps its earlier value,
			// unless the span passes 15 s or the start reaches 0. Example with a 60 s video: a
			// start of 9 with an end of 25 gives 16 s, so the end becomes 24.
			start_time = current_video_max_length * current_percent;

			if (start_time > current_video_max_length) {
				start_time = current_video_max_length - 1;
			}

			if (end_time > current_video_max_length) { // 如果当前结束帧超出了时间帧，则 以最大时间帧为止
				end_time = current_video_max_length;
			} else if (start_time <= 0) { // 当前滑动距离超出了边界时，重置起始帧为0，并根据现有动态移动分隔距离计算结束帧
				start_time = 0;

				if (slider_between_distance >= Load_Initial_Width) { // 间距超出最大间距时，重置为最大间距，时长为15S
					slider_between_distance = Load_Initial_Width;
					end_time = start_time + 15;
				} else if (slider_between_distance < Load_Initial_Width) { // 按现有间距计算结束帧
					end_time = (slider_between_distance / Load_Initial_Width) * 15;
				}
			} else if (end_time - start_time > 15) { // 超过最大时长时，重置分隔距离为最大，结束帧为起始帧后15S
				slider_between_distance = Load_Initial_Width;
				end_time = start_time + (slider_between_distance / Load_Initial_Width) * 15;
			}
		} else if (isDoubleSlider_Right) {
			if (iv_video_crop_R_offsetX > (cropVideoFramesAreaWidth + DoubleSliderWidth)) {
				// 当前需要处理边界临界值有时会移出边界超出屏幕一瞬间的问题
				iv_video_crop_R_offsetX = (cropVideoFramesAreaWidth + DoubleSliderWidth);
			}

			// 每秒对应的宽度
			double currentFrameTime = (cropVideoFramesAreaWidth / current_video_max_length);
			// Right and middle: start = left offset ÷ px per second, end = start + gap in seconds.
			// Example with a 60 s video: left 157.7 px and gap 157.7 px → 10 s ~ 10 + (157.7 /
			// 236.5) × 15 = 20 s.
			start_time = iv_video_crop_L_offsetX / currentFrameTime;
			end_time = start_time + ((slider_between_distance / Load_Initial_Width) * 15);

			if ((slider_between_distance - Load_Initial_Width) > 0) {
				// 取最大15S
				slider_between_distance = Load_Initial_Width;
				end_time = start_time + 15;
			}

			if (start_time <= 0) {
				start_time = 0;
			}

			if (end_time <= 1) {
				start_time = 0;
				end_time = start_time + ((slider_between_distance / Load_Initial_Width) * 15);
			} else if (end_time > current_video_max_length) {
				end_time = current_video_max_length;
			} else if (end_time - start_time > 15) { // 超过最大范围时，重置为最大15S
				slider_between_distance = Load_Initial_Width;
				end_time = start_time + ((slider_between_distance / Load_Initial_Width) * 15);
			}
		} else if (isDoubleSlider_Middle) {
			// 每秒对应的宽度
			double currentFrameTime = (cropVideoFramesAreaWidth / current_video_max_length);
			// The middle drag moves both handles together, so only the start needs clamping here.
			start_time = iv_video_crop_L_offsetX / currentFrameTime;
			end_time = start_time + ((slider_between_distance / Load_Initial_Width) * 15);

			if (start_time < 0) {
				start_time = 0;
				end_time = start_time + ((slider_between_distance / Load_Initial_Width) * 15);
				if (end_time > 15) {
					slider_between_distance = Load_Initial_Width;
					end_time = start_time + ((slider_between_distance / Load_Initial_Width) * 15);
				}
			}
		}

		// 裁切时长至少1S
		if (end_time - start_time < 1) {
			// Enforces a 1 s minimum. If that would run past the end of the video, the range is
			// moved back by the gap's length in seconds.
			end_time = start_time + 1;

			if (end_time > current_video_max_length) {
				end_time = current_video_max_length;
				start_time = end_time - ((slider_between_distance / Load_Initial_Width) * 15);
			}
		}
		
		// Videos shorter than one second span their whole length.
		if (current_video_max_length < 1) {
			start_time = 0;
			end_time = current_video_max_length;
		}

		current_video_play_frame = start_time * 1000; // 起始时间，秒转毫秒

		// 总时间超过1分钟显示的格式
		double more_than_one_hour = Double.valueOf(AppConstant.cropFilmElementBean.mediaLength) / 60;

		return TimeUtils.formatCropVideoHMS_TextViewShow(start_time, more_than_one_hour) + "~" + TimeUtils.formatCropVideoHMS_TextViewShow(end_time, more_than_one_hour);
	}
	
	// 在后台线程中抽取裁剪视频的帧图片
	private void InitCropVideoFramesTask() {
		// Extraction runs on its own thread; each finished frame comes back through
		// RefreshCropVideoFrameEvent on the main thread.
		Thread task = new Thread() {
			public void run() {
				getVideoFrames(AppConstant.cropFilmElementBean.filmElementId,AppConstant.cropFilmElementBean.mediaLength,AppConstant.cropFilmElementBean.originalFilePath);// 获取视频每帧图片
			}
		};
		task.start();
	}

	// 暂停视频并重置到裁剪起点
	private void sleepInitVideo() {
		// Pauses, then replays the active slider offset so the label and the shown frame match the
		// crop start.
		if (video_view != null && video_view.isPlaying()) {
			video_view.pause();
		}
		if(isSingleSliderMode){
			isSingleSlidingBlock=true;
			updateVideoCropPullRawX(crop_button_left_offset);
			isSingleSlidingBlock=false;
		}else{
			updateVideoCropPullRawX(iv_video_crop_L_offsetX);
		}
		
	}
	
	//停止播放当前字幕
	private void stopSubtitles(){
		// Stops the per-second text timer, hides the overlay and restarts the current row's count.
		mUIHandler.removeCallbacks(playSubtitle);
		tv_video_subtitle.setVisibility(View.GONE);
		crop_video_subtitle_play_passed_second=0;
	}
	
	// 播放当前字幕 
	private long playSubtitles() {
		// Captions take priority over subtitles when the template has both. Each row shows for its
		// subtitle_time seconds: the count rises once per call, and when it reaches the row's time
		// the next row is shown and the count restarts. Returns the milliseconds spent, which
		// playSubtitle subtracts from its next delay.
		long startPlaySubtitlesAction = System.currentTimeMillis();
		try {
			if(AppConstant.filmBean.filmTemplateElementJsonBean.formalInfo.captionInfo.size() > 0){
				tv_video_subtitle.setVisibility(View.VISIBLE);
				try{
					if (crop_video_subtitle_play_passed_second < mCropVideoCaptionInputView.get(subtitle_play_id).subtitle_time) {
						crop_video_subtitle_play_passed_second++;
						tv_video_subtitle.setText(mCropVideoCaptionInputView.get(subtitle_play_id).et_subtitles.getText().toString().trim());
					}else{
						subtitle_play_id++;
						crop_video_subtitle_play_passed_second=0;
						if(subtitle_play_id>mCropVideoCaptionInputView.size()){
							stopSubtitles();
						}else{
							tv_video_subtitle.setText(mCropVideoCaptionInputView.get(subtitle_play_id).et_subtitles.getText().toString().trim());
						}
						
					}
				}catch(Exception e){
					stopSubtitles();
				}
			}else if(AppConstant.filmBean.filmTemplateElementJsonBean.formalInfo.subtitlesInfo.size() > 0){
				tv_video_subtitle.setVisibility(View.VISIBLE);
				try{
					if (crop_video_subtitle_play_passed_second < mCropVideoSubtitlesInputView.get(subtitle_play_id).subtitle_time) {
						crop_video_subtitle_play_passed_second++;
						tv_video_subtitle.setText(mCropVideoSubtitlesInputView.get(subtitle_play_id).et_subtitles.getText().toString().trim());
					}else{
						subtitle_play_id++;
						crop_video_subtitle_play_passed_second=0;
						if(subtitle_play_id>mCropVideoSubtitlesInputView.size()){
							stopSubtitles();
						}else{
							tv_video_subtitle.setText(mCropVideoSubtitlesInputView.get(subtitle_play_id).et_subtitles.getText().toString().trim());
						}
						
					}
				}catch(Exception e){
					stopSubtitles();
				}
			}
			
		}catch(Exception e){
			stopSubtitles();
		}

		long endPlaySubtitlesAction = System.currentTimeMillis();
		return  (endPlaySubtitlesAction - startPlaySubtitlesAction);
	}

	/**
	 * Renders the cropped still for the saved span under a new edit id. On a first save it also
	 * inserts the element row.
	 */
	private void processElements() {
		try {
			// A new edit id per save gives each save its own still file name.
			AppConstant.cropFilmElementBean.elementEditId = UUID.randomUUID().toString();
			String fileCropPath = AppConstant.TOMATO_FILE_PATH_SDCARD
					+ AppConstant.currentUserId + "/";
			String fileCropName = AppConstant.cropFilmElementBean.elementEditId
					+ "." + AppConstant.cropFilmElementBean.mediaType + "cz";
			Bitmap bitmap;

			// Clips starting at 0 use the media store thumbnail. Otherwise the frame 1 s before
			// the start is taken, in microseconds: a start of 20 → 19 000 000.
			if (start_time <= 0) {
				bitmap = MediaStore.Video.Thumbnails.getThumbnail(this.getContentResolver(),
						AppConstant.cropFilmElementBean.origId,
						MediaStore.Video.Thumbnails.MINI_KIND, null);
			} else {
				bitmap = VideoUtil
						.getVideoFrame(
								(long) ((start_time - 1) * 1000 * 1000),
								AppConstant.cropFilmElementBean.originalFilePath);
			}

			AppLication.aFB.clearCache("file://" + fileCropPath
					+ fileCropName);
			AppLication.aFB
					.clearDiskCache("file://" + fileCropPath
							+ fileCropName);

			// The output is the full screen width by its 16:9 height, matching crop_view's size in
			// initUI, and uses the stored adjust parameters and source size.
			crop_view.setBitmap(bitmap, 0,
					AppConstant.cropFilmElementBean.mAdjustParam, dmw,
					dmw, dmw * 9 / 16,
					Float.parseFloat(AppConstant.cropFilmElementBean.mediaWidth),
					Float.parseFloat(AppConstant.cropFilmElementBean.mediaHeight));
			Bitmap crop_bitmap=crop_view.getCropImage();
			
			// The same cropped bitmap is written to the small-still path and to the edit-id file
			// that setVideoData looks for.
			BitmapUtils.wrightBitmapToFile(crop_bitmap,fileSmallPath,100.0);// 将剪切完的位图写入文件
			
			BitmapUtils.wrightBitmapToFile(crop_bitmap,
					fileCropPath + fileCropName,100.0);// 将剪切完的位图写入文件
			
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
			}
			if (crop_bitmap != null && !crop_bitmap.isRecycled()) {
				crop_bitmap.recycle();
			}
			// 如果执行这步还是无法生成头像，则说明系统无法生成头像文件，需要把素材标记为无效
			if (!new File(fileSmallPath).exists()
					|| !new File(fileCropPath + fileCropName).exists()) {
				// If either output file is missing, the element is marked as not uploadable (-1)
				// and the film's build status is set to -1.
				AppConstant.cropFilmElementBean.isUpload = -1;
				DBUtil.updateFilmElementInvalid(this,
						AppConstant.cropFilmElementBean.filmElementId,
						String.valueOf(AppConstant.cropFilmElementBean.isUpload));
				DBUtil.updateFilmBuildStatusAndIsFinished(this, AppConstant.cropFilmElementBean.filmId, "-1", "0");

			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		// Inserts the element into the database only once; isInsert then stays true, so later
		// saves skip this block.
		if (!AppConstant.cropFilmElementBean.isInsert
				&& !TextUtils.isEmpty(AppConstant.cropFilmElementBean.filmElementId)) {
			AppConstant.cropFilmElementBean.isUpload = 1;
			AppConstant.cropFilmElementBean.addTime = String.valueOf(System
					.currentTimeMillis());
			
			DBUtil.addFilmElement(this, AppConstant.cropFilmElementBean);
			AppConstant.cropFilmElementBean.isInsert = true;
			if(AppConstant.filmBean.isFinished==0){
				AppConstant.filmBean.addFilm(this);//保存电影到数据库中
			}
		}
	}
	
	//播放暂定
	private void videoPause() {
		// While buffering nothing happens, so a streamed start is not interrupted. Otherwise it
		// pauses, stops the text and shows the play and fine-tune controls.
		if (pb_cache.getVisibility() != View.VISIBLE) {
			if (video_view != null && video_view.isPlaying()) {
				video_view.pause();
			}
			AppLog.e("BJX","    currentPosition:"+video_view.getCurrentPosition());
			stopSubtitles();
			iv_play.setVisibility(View.VISIBLE);
			// 如果是没有在微调裁剪时间的情况下才显示微调态
			if (!(tv_edit.getVisibility() == View.VISIBLE)) {
				setFineTuningCropTimeVisiable(true);
			}
		}
	}
	
	/**
	 * Runs on the frame thread and is synchronized on this activity, so overlapping calls run one
	 * after another. Each frame is written to a file and announced with its slot index, and the
	 * main-thread handler loads it into that slot.
	 */
	private synchronized void getVideoFrames(String filmElementId,String mediaLength,String originalFilePath){
		MediaMetadataRetriever retr = null;
		try {

			retr = new MediaMetadataRetriever();
			retr.setDataSource(originalFilePath);
			double iMaxLength = Double.valueOf(mediaLength);
			double iStep = Double.valueOf(mediaLength) / (7);

			for (int i = 0; i < 7; i++) {
				// Frames are taken at i × (length / 7) + 1 seconds for i = 0..6, capped at the
				// length. For a length of 14: 1, 3, 5, 7, 9, 11, 13; for 20: 1, 3.857, 6.714...
				double time = i * iStep + 1;
				if (time > iMaxLength) {
					time = iMaxLength;
				}
				Bitmap crop_bmp = VideoUtil
						.getVideoFrame((long) (time * 1000 * 1000), retr);

				String fileCropPath = AppConstant.TOMATO_FILE_PATH_SDCARD
						+ AppConstant.currentUserId + "/";
				String fileCropName = filmElementId + i
						+ ".mp4vfcz";

				// Frames are saved at quality 50 under the element id plus the slot index.
				BitmaptoCard.saveBitmapToSDCard(crop_bmp, fileCropPath,
						fileCropName, 50);

				if (crop_bmp != null && !crop_bmp.isRecycled()) {
					crop_bmp.recycle();
				}
				RefreshCropVideoFrameEvent event = new RefreshCropVideoFrameEvent();
				event.filmElementId = filmElementId;
				event.Id = i;
				event.frameImagePath = fileCropPath + fileCropName;
				EventBus.getDefault().post(event);
			}
		} catch (Exception ex) {
			return;
		}
		try {
			retr.release();
		} catch (Exception e) {
		}
	}
}
