package cn.com.quanefen.tomato.ui.film.film_crop.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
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
import cn.com.quanefen.tomato.ui.common.AppLication;
import cn.com.quanefen.tomato.ui.common.base.BaseActivity;
import cn.com.quanefen.tomato.ui.common.views.CropVideoScrollView;
import cn.com.quanefen.tomato.ui.common.views.ElementCropGridView;
import cn.com.quanefen.tomato.ui.common.views.TipsImageView;
import cn.com.quanefen.tomato.utils.global.AppGlobal;
import cn.com.quanefen.tomato.utils.ui.UI;

/**
 * This annotation only silences lint's API-level warnings for the whole class. A call newer than
 * the device's API level still fails at runtime if it is reached.
 */
@SuppressLint("NewApi")
public class FilmCropVideoActivity extends BaseActivity implements View.OnClickListener {

	// 左
	private RelativeLayout rvLeft;
	// 右
	private RelativeLayout rvRight;
	// 样片打标
	private TextView tvSample;
	// 开关
	private ImageView iv_org_sound_switch;
	// 内嵌字幕
	private ImageView iv_add_subtitles;
	// 字幕
	private ImageView iv_add_caption;
	// 导航栏
	private RelativeLayout rv_navibar;
	// 滚动
	private ScrollView root_scrollview_layout;
	public int dmw;
	public int dmh;
	public DisplayMetrics dm;
	// 裁剪区域
	private RelativeLayout rl_video_crop_frame_layout;
	private RelativeLayout video_view_frame_layout;
	private LinearLayout ll_crop_video_fine_tuning_tips;
	// 工具框
	private RelativeLayout ll_photo_edit_tool_bar;

	private RelativeLayout ll_video_org_sound_area;

	private RelativeLayout rl_crop_video_two_button_root_frame;

	private RelativeLayout rl_video_image_crop_root_frame_list;

	private LinearLayout video_image_crop_frame_list;

	// ==========================文字描述

	// 包装层
	private LinearLayout ll_photo_desc_area;
	private LinearLayout ll_tv_photo_desc_title;
	// 可编辑
	private EditText et_photo_desc;

	// ==========================文字描述

	// ==========================字幕

	private LinearLayout ll_tv_subtitles_area_list;
	// 包装层
	private LinearLayout ll_subtitles_area;
	private LinearLayout ll_tv_subtitles_title;
	// 编辑
	private LinearLayout ll_add_subtitles_area;
	private TextView tv_video_subtitle;
	// ==========================字幕

	// ==========================字幕

	private LinearLayout ll_tv_caption_area_list;
	// 包装层
	private LinearLayout ll_caption_area;
	private LinearLayout ll_tv_caption_title;
	// 添加字幕
	private LinearLayout ll_add_caption_area;
	// 字幕范围
	private TextView tv_video_desc_require;
	private ElementCropGridView crop_view;

	// ==========================字幕

	// ==========================
	private LinearLayout ll_tv_video_org_sound_title;
	// 音画跟随
	private LinearLayout video_org_sound_area;
	private LinearLayout photo_desc_area;
	private LinearLayout subtitles_area;
	private LinearLayout caption_area;

	// 按钮
	private Button btn_sure;
	private Button btn_cancel;

	// 美工区域
	private RelativeLayout lead_element_sample_frame_layout;
	private ImageView iv_lead_element_sample;
	private RelativeLayout bmask_frame_area;
	private RelativeLayout sample_mask_layout;
	private ImageView iv_lead_element_sample_top_mark;
	private LinearLayout bmask_top;
	private LinearLayout bmask_bottom;
	private LinearLayout bmask_left;
	private LinearLayout bmask_right;
	private View video_view_header;
	private View video_view_footer;

	// 裁切区域
	private TextView tv_video_crop_time_start_end;
	private ImageView iv_video_crop_slider_L;
	private ImageView iv_video_crop_slider_R;
	private RelativeLayout rl_crop_video_one_button;
	private ImageView iv_crop_one_l_button;
	private ImageView iv_crop_one_r_button;
	private LinearLayout ll_crop_video_one_button;
	private Button crop_video_two_mid_area_button;
	private TextView tv_video_crop_time_start_end_bg;

	private ImageView[] iv_video_vrop_frame_list; // 存放缩率图的列表区
	/**
	 * The array length sets the number of thumbnail slots and of the frame views sized in initUI.
	 */
	private Bitmap[] mVideoCropFrameList = new Bitmap[7];// 存放缩率图列表
	private double crop_frames_padding;
	private double cropVideoFramesAreaWidth;
	private double oneCropVideoFrameWidth;
	private double oneCropVideoFrameHeight;

	private RelativeLayout Fine_Tuning_Button_Left;
	private RelativeLayout Fine_Tuning_Button_Right;
	private TipsImageView iv_crop_video_fine_tuning_tips;
	private CropVideoScrollView sl_video_view_frame_layout;

	private ImageButton ib_video_crop_time_reset_left;
	private ImageButton ib_video_crop_time_reset_right;

	private TextView tv_edit;

	private VideoView video_view;// 视频
	private ImageView iv_video; // 视频截图

	private ImageView iv_sample;
	private ImageView iv_play; // 播放图标
	private ProgressBar pb_cache;
	private ImageView play_bg;

	/**
	 * This is only a placeholder. initUI always overwrites it from the thumbnail height.
	 */
	private int DoubleSliderWidth = 50;

	private LinearLayout crop_area;
	private RelativeLayout crop_frame_layout, crop_pull_frame_layout;
	private RelativeLayout crop_line_layout;
	private LinearLayout mask_top, mask_bottom;
	private LinearLayout photo_crop_frame_layout;

	/**
	 * Binds every view, hides the optional panels and scales the layout to the screen width.
	 * Lookups must precede any use of their fields. The screen-type override must follow the
	 * default EditText size.
	 */
	@Override
	protected void initUI() {
		// Screen metrics are read first because every size below is derived from dmw (and some
		// from dmh).
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		dmw = dm.widthPixels;
		dmh = dm.heightPixels;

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

		video_view_header = (View) findViewById(R.id.video_view_header);
		video_view_footer = (View) findViewById(R.id.video_view_footer);
		tv_video_crop_time_start_end = (TextView) findViewById(R.id.tv_video_crop_time_start_end);

		tv_video_crop_time_start_end.setVisibility(View.GONE);

		// Zero size with UNSPECIFIED lets a view report its natural size with no parent limit. The
		// same specs are reused for the measure calls further down.
		int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

		// Measuring works even though the view is GONE. It makes the view's measured size
		// available before the first layout pass.
		tv_video_crop_time_start_end.measure(w, h);
		tv_edit = (TextView) findViewById(R.id.tv_edit);

		// 微调按钮提示
		iv_crop_video_fine_tuning_tips = (TipsImageView) findViewById(R.id.iv_crop_video_fine_tuning_tips);
		sl_video_view_frame_layout = (CropVideoScrollView) findViewById(R.id.sl_video_view_frame_layout);

		crop_view.setLayoutParams(UI.getLinearLayoutPararmWH16_9True(dmw));
		// The array length comes from mVideoCropFrameList (7). The seven lookups below must match
		// it exactly. An extra index throws, and a missing one leaves a null that fails in the
		// sizing loop.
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

		// Measured here for the same reason: its measured size is available before layout.
		video_view_frame_layout.measure(w, h);
		Fine_Tuning_Button_Left.measure(w, h);

		// Integer division runs left to right. With dmw = 1080, 9720 / 16 = 607, then 607 / 4 =
		// 151 and 607 / 2 = 303, giving a first argument of 454. The second argument is 1080 / 32
		// = 33.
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
		// The masks are INVISIBLE rather than GONE so they keep their space in the layout. The
		// other areas above are GONE and collapse.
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

		// The header and footer start at zero height.
		video_view_header.setLayoutParams(UI.getLinearLayoutPararmHTrue(0));
		video_view_footer.setLayoutParams(UI.getLinearLayoutPararmHTrue(0));

		// This must run after the 450 x 120 default set above, because it overrides the EditText
		// height on these two screen types. Every other type keeps 120.
		String SCREEN_HW_TYPE = AppGlobal.getScreenHWType(dmw, dmh);

		// These strings must equal exactly what AppGlobal.getScreenHWType returns, or the default
		// height silently stays.
		if (SCREEN_HW_TYPE.equals("SCREEN_HW_12_15")) {
			et_photo_desc.setLayoutParams(UI.getLinearLayoutPararmWH(dmw, dmh, 450, 70));
		} else if (SCREEN_HW_TYPE.equals("SCREEN_HW_15_18")) {
			et_photo_desc.setLayoutParams(UI.getLinearLayoutPararmWH(dmw, dmh, 450, 60));
		}

		// 间距
		crop_frames_padding = (dmw / 16);
		// The (int) cast binds to crop_frames_padding before the multiply. With dmw = 1080 the
		// padding is 1080 / 16 = 67, so the area is 1080 - 134 = 946.
		cropVideoFramesAreaWidth = dmw - (int) crop_frames_padding * 2;
		// This is double division, 946 / 7 ≈ 135.14. The frames are later cast to 135 each, so the
		// seven thumbnails cover 945 px and leave the strip 1 px short.
		oneCropVideoFrameWidth = cropVideoFramesAreaWidth / mVideoCropFrameList.length;
		// Integer math: 1080 * 50 / 480 = 112.
		oneCropVideoFrameHeight = dmw * 50 / 480;

		// For 1080 this is 1080 * 70 / 480 = 157, the height of both crop frames, which is taller
		// than the 112 px thumbnails.
		int crop_frame_area_height = dmw * 70 / 480;
		// 指左尖，指右尖
		DoubleSliderWidth = (int) (oneCropVideoFrameHeight * 0.47f);

		rl_video_image_crop_root_frame_list.setLayoutParams(UI.getRelativeLayoutPararmWHLRTrue(
				(int) cropVideoFramesAreaWidth, crop_frame_area_height, (int) crop_frames_padding,
				(int) crop_frames_padding));

		video_image_crop_frame_list.setLayoutParams(UI.getRelativeLayoutPararmWHTrue(
				(int) cropVideoFramesAreaWidth, (int) oneCropVideoFrameHeight));

		// The two-slider frame is one slider width wider on each side than the thumbnail strip.
		// Its margins shrink by the same amount, so it stays centred over the strip. Padding is
		// dmw / 16 and the slider is about 0.049 * dmw, so the margins stay positive. For 1080
		// each margin is 67 - 52 = 15.
		rl_crop_video_two_button_root_frame.setLayoutParams(UI.getRelativeLayoutPararmWHLRTrue(
				(int) (cropVideoFramesAreaWidth + DoubleSliderWidth * 2), crop_frame_area_height,
				(int) (crop_frames_padding - DoubleSliderWidth),
				(int) (crop_frames_padding - DoubleSliderWidth)));
		// 7轴
		for (int i = 0; i < iv_video_vrop_frame_list.length; i++) {
			iv_video_vrop_frame_list[i].setLayoutParams(UI.getLinearLayoutPararmWHTrue(
					(int) oneCropVideoFrameWidth, (int) oneCropVideoFrameHeight));
		}

		// The single-crop handles are 30% of the frame height wide, so 33 x 112 for 1080.
		iv_crop_one_l_button.setLayoutParams(UI.getLinearLayoutPararmWHTrue(
				(int) (oneCropVideoFrameHeight * 0.3), (int) (oneCropVideoFrameHeight)));
		iv_crop_one_r_button.setLayoutParams(UI.getLinearLayoutPararmWHTrue(
				(int) (oneCropVideoFrameHeight * 0.3), (int) (oneCropVideoFrameHeight)));

		// 中间切片区
		cropPullToFitFullCropArea();

	}

}
