/*
 * Lets the user step through the elements of the film held in AppConstant.filmBean and adjust each
 * one. Photos get a 16:9 crop frame that is resized by dragging four corner handles and can be
 * rotated. Videos get a play/pause preview sized to their first frame, and text elements show
 * their first description. Before leaving an element, the grid click handler, the back paths and
 * the confirm button copy the crop view's AdjustParam into a photo element, write the crop file
 * and persist the film, though the grid handler saves only when both adjust flags are "1". Each
 * handle's ACTION_MOVE recomputes the frame, its outline and four mask strips from the raw touch x
 * into the shared crop_* fields, and ACTION_UP hands the resulting zoom to the crop view before
 * everything snaps back to the full area. Confirming opens FilmOverviewActivity for result 10002,
 * and an OK result there finishes this screen with OK too.
 */
package cn.com.quanefen.tomato.ui.film.film_crop.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import cn.com.quanefen.tomato.R;
import cn.com.quanefen.tomato.database.sp.SharedPreferencesUtil;
import cn.com.quanefen.tomato.model.bean.AdjustParam;
import cn.com.quanefen.tomato.model.bean.BitmapModel;
import cn.com.quanefen.tomato.model.bean.FilmBean;
import cn.com.quanefen.tomato.model.bean.FilmElementBean;
import cn.com.quanefen.tomato.model.events.CropViewOnTouchEvent;
import cn.com.quanefen.tomato.model.events.FilmOverviewToFilmCropEvent;
import cn.com.quanefen.tomato.ui.common.AppLication;
import cn.com.quanefen.tomato.ui.common.base.TitleActivity;
import cn.com.quanefen.tomato.ui.common.views.ImgZoomAndCutView;
import cn.com.quanefen.tomato.ui.common.views.TipsImageView;
import cn.com.quanefen.tomato.ui.film.film_crop.adapter.FilmCropElementAdapter;
import cn.com.quanefen.tomato.ui.film.film_overview.activity.FilmOverviewActivity;
import cn.com.quanefen.tomato.utils.config.AppConstant;
import cn.com.quanefen.tomato.utils.device.PhoneInfo;
import cn.com.quanefen.tomato.utils.image.BitmaptoCard;
import cn.com.quanefen.tomato.utils.image.ImageUtil;
import cn.com.quanefen.tomato.utils.ui.DensityUtil;
import cn.com.quanefen.tomato.utils.ui.UI;

import de.greenrobot.event.EventBus;

/**
 * 用途：裁剪
 * 
 */
public class FilmCropActivity extends TitleActivity implements View.OnClickListener {

	//读取视频帧
	private MediaMetadataRetriever media = new MediaMetadataRetriever();
	private View view_pause;
	private TextView tv_dec;
	private RelativeLayout rl_crop_tips;
	private ImgZoomAndCutView iv_crop_photo;
	private TextView tv_index;
	private TextView tv_edit;
	private GridView gv_element;
	/**
	 * Grid cell last marked selected; its selected state is cleared before a newly tapped cell is
	 * marked.
	 */
	private View selectedview;
	/**
	 * Must be set and hold at least one element before initView runs, because
	 * initFirstShowCropImage reads element 0.
	 */
	private FilmBean mFilmBean;
	//截取所在的位置
	private int cropPosition;
	/**
	 * Number shown after the slash in tv_index: the smaller of the element count and maxSize, e.g.
	 * 5 elements with maxSize 3 give 3.
	 */
	private int totalCropSize;
	//最大截取数量
	private int maxSize;

	private RelativeLayout crop_pull_frame_layout;
	private RelativeLayout crop_line_layout;
	private RelativeLayout crop_frame_layout;
	private LinearLayout crop_area;
	private LinearLayout mask_top;
	private LinearLayout mask_bottom;
	private LinearLayout mask_left;
	private LinearLayout mask_right;
	private LinearLayout photo_crop_frame_layout;
	private ImageView iv_crop_pull_lt;
	private ImageView iv_crop_pull_lb;
	private ImageView iv_crop_pull_rt;
	private ImageView iv_crop_pull_rb;
	private ImageView iv_crop_left90;
	private ImageView iv_crop_right90;
	private VideoView video_view;
	private ImageView iv_video;
	private ImageView iv_play;
	private Bitmap mPhotoLoadingBitmap;//默认照片
	private Bitmap mVideoLoadingBitmap;//默认视频
	private FilmCropElementAdapter mFilmCropElementAdapter;
	
	/**
	 * Last frame geometry computed by a handle's ACTION_MOVE; the photo frame, its outline and all
	 * four masks are laid out from these same values.
	 */
	private int crop_topMargin;
	private int crop_bottomMargin;
	private int crop_leftMargin;
	private int crop_rightMargin;
	private int crop_width;
	private int crop_height;
	/**
	 * Gap in pixels between the screen edge and the crop frame; set to 10 in findViewId and read
	 * by every handle formula and by cropPullToFitFullCropArea.
	 */
	private int crop_padding;

	/**
	 * dmw minus both paddings; left handles move only while raw x is at most two thirds of it,
	 * right handles only at one third or more, e.g. 1060 gives limits 706 and 353 on a 1080-pixel
	 * screen.
	 */
	private int crop_pull_frame_max_width;

	private final int max_scale = 3;

	public DisplayMetrics dm;

	/**
	 * Screen width in pixels; the crop area height is derived from it as dmw*9/16.
	 */
	public int dmw;
	
	public int dmh;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Registered before setup so onEventMainThread can receive FilmOverviewToFilmCropEvent;
		// unregistered in onDestroy.
		EventBus.getDefault().register(this);
		// Metrics are read before super.onCreate; findViewId and the touch handlers size the
		// handles, thumbnail and crop area from dmw.
		dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		dmw = dm.widthPixels;
		dmh = dm.heightPixels;
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void setTitle(String title) {
		// Writes straight to tvTitle, which findViewId assigns, so this must not run before
		// findViewId.
		tvTitle.setText(title);
	}

	@Override
	protected void initView() {
		setTitle(getString(R.string.crop_element));
		// Placeholders decoded once; mPhotoLoadingBitmap is shown when a photo fails to load.
		mPhotoLoadingBitmap = ImageUtil.readBitmapByResId(R.drawable.edit_defaultpicture_bg,2);
		mVideoLoadingBitmap = ImageUtil.readBitmapByResId(R.drawable.edit_defaultvedio_bg,2);
		mFilmCropElementAdapter = new FilmCropElementAdapter(this);
		gv_element.setAdapter(mFilmCropElementAdapter);
		// Reads mFilmBean and maxSize, which initData sets, so initData has to run before
		// initView.
		mFilmCropElementAdapter.setData(mFilmBean.filmElementBeans,maxSize);
		// Element 0 is shown with the delayed loader, which is what makes the masks visible.
		initFirstShowCropImage();

	}

	@Override
	protected void findViewId() {
		// Registers the activity in AppLication's list; removed again in onDestroy.
		AppLication.addActivity(this);
		setContentView(R.layout.activity_film_crop);
		tvTitle = (TextView) findViewById(R.id.title_textview);
		ivLeft = (ImageView) findViewById(R.id.iv_left);
		ivRight = (ImageView) findViewById(R.id.iv_right);
		iv_crop_photo = (ImgZoomAndCutView) findViewById(R.id.iv_crop_photo);
		rl_crop_tips = (RelativeLayout) findViewById(R.id.rl_crop_tips);
		tv_dec = (TextView) findViewById(R.id.tv_dec);
		tv_index = (TextView) findViewById(R.id.tv_index);
		tv_edit = (TextView) findViewById(R.id.tv_edit);
		gv_element = (GridView) findViewById(R.id.gv_element);
		iv_crop_left90 = (ImageView) findViewById(R.id.iv_crop_left90);
		iv_crop_right90 = (ImageView) findViewById(R.id.iv_crop_right90);
		video_view = (VideoView) findViewById(R.id.video_view);
		iv_video = (ImageView) findViewById(R.id.iv_video);
		iv_play = (ImageView) findViewById(R.id.iv_play);
		view_pause = findViewById(R.id.view_pause);

		crop_area = (LinearLayout) findViewById(R.id.crop_area);
		crop_frame_layout = (RelativeLayout) findViewById(R.id.crop_frame_layout);
		crop_pull_frame_layout = (RelativeLayout) findViewById(R.id.crop_pull_frame_layout);
		crop_line_layout = (RelativeLayout) findViewById(R.id.crop_line_layout);
		photo_crop_frame_layout = (LinearLayout) findViewById(R.id.photo_crop_frame_layout);
		mask_top = (LinearLayout) findViewById(R.id.mask_top);
		mask_bottom = (LinearLayout) findViewById(R.id.mask_bottom);
		mask_left = (LinearLayout) findViewById(R.id.mask_left);
		mask_right = (LinearLayout) findViewById(R.id.mask_right);
		iv_crop_pull_lt = (ImageView) findViewById(R.id.iv_crop_pull_lt);
		iv_crop_pull_lb = (ImageView) findViewById(R.id.iv_crop_pull_lb);
		iv_crop_pull_rt = (ImageView) findViewById(R.id.iv_crop_pull_rt);
		iv_crop_pull_rb = (ImageView) findViewById(R.id.iv_crop_pull_rb);		
		
		//仅仅展示线
		crop_line_layout.setVisibility(View.GONE);
		//先隐藏所有区域
		mask_top.setVisibility(View.INVISIBLE);
		mask_bottom.setVisibility(View.INVISIBLE);
		mask_left.setVisibility(View.INVISIBLE);
		mask_right.setVisibility(View.INVISIBLE);
		
		//设置四个调节点大小
		iv_crop_pull_lt.setLayoutParams(UI.getRelativeLayoutPararmW2(dmw, 40));
		iv_crop_pull_lb.setLayoutParams(UI.getRelativeLayoutPararmW2(dmw, 40));
		iv_crop_pull_rt.setLayoutParams(UI.getRelativeLayoutPararmW2(dmw, 40));
		iv_crop_pull_rb.setLayoutParams(UI.getRelativeLayoutPararmW2(dmw, 40));
		//设置video的size
		iv_video.setLayoutParams(UI.getRelativeLayoutPararmInParentCenterWHTrue(dmw, dmw * 9 / 16));
		
		// cropPullToFitFullCropArea reads crop_padding, so it has to be set first.
		crop_padding = 10;
		cropPullToFitFullCropArea();
		
		
	}

	@Override
	protected void initData() {
		// The film comes from the shared AppConstant global, not from the intent.
		mFilmBean = AppConstant.filmBean;
		if (mFilmBean != null && mFilmBean.filmElementBeans != null && mFilmBean.filmElementBeans.size() > 0) {
			// First element starts selected to match cropPosition, which starts at 0.
			mFilmBean.filmElementBeans.get(0).isSelect=true;
			
			if(mFilmBean.filmElementBeans.get(0).mediaType.equals("jpg")) {
				// The tips overlay appears only for photos and only while the preference still
				// allows it; tapping it turns the preference off.
				if (SharedPreferencesUtil.getInstance(this).showCropTips()) {
					rl_crop_tips.setVisibility(View.VISIBLE);
					TipsImageView iv_crop_tips = (TipsImageView) findViewById(R.id.iv_crop_tips);
					iv_crop_tips.starCropTips2Anim(800L);
				}
			} 
		}
		if (getIntent() != null) {
			// maxSize falls back to 0 when the extra is missing, which makes totalCropSize 0.
			maxSize = getIntent().getIntExtra("maxSize", 0);
			totalCropSize = 0;
			if (mFilmBean.filmElementBeans.size() >= maxSize) {
				totalCropSize = maxSize;
			} else {
				totalCropSize = mFilmBean.filmElementBeans.size();
			}

		}
	}

	@Override
	protected void setListener() {
		ivLeft.setOnClickListener(this);
		ivRight.setOnClickListener(this);
		iv_crop_left90.setOnClickListener(this);
		iv_crop_right90.setOnClickListener(this);
		iv_play.setOnClickListener(this);
		video_view.setOnClickListener(this);
		rl_crop_tips.setOnClickListener(this);
		findViewById(R.id.view_pause).setOnClickListener(this);
		
		gv_element.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

				// Same crop tips check as initData, applied to the tapped element.
				if ("jpg".equals(mFilmBean.filmElementBeans.get(position).mediaType)) {
					if (SharedPreferencesUtil.getInstance(FilmCropActivity.this).showCropTips()) {
						rl_crop_tips.setVisibility(View.VISIBLE);
						TipsImageView iv_crop_tips = (TipsImageView) findViewById(R.id.iv_crop_tips);
						iv_crop_tips.starCropTips2Anim(800L);
					}
				}
				if (selectedview != null) {
					selectedview.setSelected(false);
				}
				// For a video the play button is hidden and the thumbnail shown until
				// isMediaTypeMp4 swaps them back after 200 ms.
				if ("mp4".equals(mFilmBean.filmElementBeans.get(position).mediaType)) {
					iv_play.setVisibility(View.GONE);
					iv_video.setVisibility(View.VISIBLE);
				}
				// cropPosition still points at the element being left, so its crop settings are
				// captured before the selection moves.
				if ("jpg".equals(mFilmBean.filmElementBeans.get(cropPosition).mediaType)) {
					// 获取当前截取参数
					mFilmBean.filmElementBeans.get(cropPosition).mAdjustParam = iv_crop_photo.getAdjustParam();
				}
				// The left element is persisted and its crop file rewritten only when isAdjusted
				// and needGridViewRefresh are both the string "1"; the corner handles set
				// isAdjusted on touch-down.
				if ("1".equals(mFilmBean.filmElementBeans.get(cropPosition).mAdjustParam.isAdjusted) && "1".equals(mFilmBean.filmElementBeans.get(cropPosition).mAdjustParam.needGridViewRefresh)) {
					mFilmBean.addFilm(FilmCropActivity.this);
					updateLocalCropImage();
				}
				// adapter recovery
				mFilmBean.filmElementBeans.get(cropPosition).isSelect = false;
				// Selection flags move from the old element to the new one before
				// notifyDataSetChanged, so the adapter redraws with the new one selected.
				cropPosition = position;
				mFilmBean.filmElementBeans.get(cropPosition).isSelect = true;
				// adapter set
				mFilmCropElementAdapter.notifyDataSetChanged();
				// Index is 1-based: tapping position 2 with totalCropSize 3 shows 3/3.
				tv_index.setText((position + 1) + "/" + totalCropSize);
				// A playing video is paused before switching, since showCropImage may hide the
				// video view.
				if (video_view != null && video_view.isPlaying()) {
					video_view.pause();
				}

				view.setSelected(true);
				selectedview = view;
				// init is false, so a photo is decoded synchronously and the masks keep their
				// current visibility.
				showCropImage(mFilmBean.filmElementBeans.get(position), false);
			}
		});

		// Top-left handle: the bottom-right corner stays fixed while the frame keeps its 16:9
		// ratio.
		iv_crop_pull_lt.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				int w = v.getWidth();
				switch (action & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN: // 第一个点被按下
					// Marks the shown photo as adjusted so later saves treat it as changed, and
					// shows the guide lines for the drag.
					iv_crop_photo.mAdjustParam.isAdjusted="1";
					crop_line_layout.setVisibility(View.VISIBLE);
					break;
				case MotionEvent.ACTION_UP: // 手指抬起
					crop_line_layout.setVisibility(View.GONE);					
					int crop_org_w = dmw -crop_padding*2;
					int crop_org_h = crop_org_w * 9/16 + 3;
					// The zoom factor is the full frame width over the dragged width, e.g.
					// crop_org_w 1060 on a 1080 screen and a 770-wide frame give about 1.377.
					float scale = (float) crop_org_w /photo_crop_frame_layout.getWidth();
					// The point passed is the corner that did not move: right edge
					// dmw-crop_padding (1070) and bottom crop_org_h, where 1060*9/16+3 gives 599.
					iv_crop_photo.setZoomScale(scale, crop_org_w+crop_padding, crop_org_h);
					// Frame, outline and masks then snap back to the full area, and the new crop
					// is written to its file.
					cropPullToFitFullCropArea();
					tv_index.setVisibility(View.VISIBLE);
					updateLocalCropImage();
					break;	
				case MotionEvent.ACTION_MOVE: // 手指移动
					crop_line_layout.setVisibility(View.VISIBLE);
					if((int) event.getRawX() <=  (crop_pull_frame_max_width *2)/3)
					{
						// Width runs from the finger to the right edge: raw x 300 on a 1080 screen
						// gives width 770, height 433 and top margin 1070*9/16-433 = 601-433 =
						// 168.
						crop_width = dmw -crop_padding-(int) event.getRawX();
						crop_height = crop_width * 9/16;
						crop_leftMargin = (int) event.getRawX();
						crop_topMargin = (dmw-crop_padding) *9/16-crop_height;
						crop_rightMargin = crop_padding;
						crop_bottomMargin =  crop_padding;
						
						photo_crop_frame_layout.setLayoutParams(UI.getCropLayoutPararmWH16_9(crop_width, crop_height, crop_leftMargin, crop_topMargin, crop_rightMargin, crop_bottomMargin));
						// The outline is 6 pixels larger and offset 3 on each side so it surrounds
						// the photo frame.
						crop_pull_frame_layout.setLayoutParams(UI.getCropLayoutPararmWH16_9(crop_width+6, crop_height+6, crop_leftMargin-3, crop_topMargin-3, crop_rightMargin-3, crop_bottomMargin-3));
						// Each mask strip takes the margin on its side, covering the area outside
						// the frame.
						mask_top.setLayoutParams(UI.getRelativeLayoutPararmH_WFillTrue(crop_topMargin));
						mask_bottom.setLayoutParams(UI.getRelativeLayoutPararmH_WFillTrue(crop_bottomMargin));
						mask_left.setLayoutParams(UI.getRelativeLayoutPararmW_HFillTrue(crop_leftMargin));
						mask_right.setLayoutParams(UI.getRelativeLayoutPararmW_HFillTrue(crop_rightMargin));

					}
					break;
				}
				return true;
			}

		});
		// Bottom-left handle: same width formula as top-left, but the top is held at crop_padding
		// and the spare height goes to the bottom margin.
		iv_crop_pull_lb.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				int w = v.getWidth();
				switch (action & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN: // 第一个点被按下
					iv_crop_photo.mAdjustParam.isAdjusted="1";
					crop_line_layout.setVisibility(View.VISIBLE);
					break;
				case MotionEvent.ACTION_UP: // 手指抬起
					crop_line_layout.setVisibility(View.GONE);					
					//裁剪图片大小改变
					int crop_org_w = dmw -crop_padding*2;
					float scale = (float) crop_org_w /photo_crop_frame_layout.getWidth();
					// Fixed corner is the top-right one: x 1070 and y crop_padding on a 1080
					// screen.
					iv_crop_photo.setZoomScale(scale, crop_org_w+crop_padding, 0+crop_padding);
					cropPullToFitFullCropArea();
					tv_index.setVisibility(View.VISIBLE);
					updateLocalCropImage();
					break;	
				case MotionEvent.ACTION_MOVE: // 手指移动
					crop_line_layout.setVisibility(View.VISIBLE);
					if((int) event.getRawX() <= (crop_pull_frame_max_width *2)/3)
					{
						crop_width = dmw -crop_padding-(int) event.getRawX();
						crop_height = crop_width * 9/16;
						crop_leftMargin = (int) event.getRawX();
						crop_topMargin = crop_padding;
						crop_rightMargin = crop_padding;
						crop_bottomMargin = (dmw-crop_padding) *9/16-crop_height;

						photo_crop_frame_layout.setLayoutParams(UI.getCropLayoutPararmWH16_9(crop_width, crop_height, crop_leftMargin, crop_topMargin, crop_rightMargin, crop_bottomMargin));
						crop_pull_frame_layout.setLayoutParams(UI.getCropLayoutPararmWH16_9(crop_width+6, crop_height+6, crop_leftMargin-3, crop_topMargin-3, crop_rightMargin-3, crop_bottomMargin-3));
						mask_top.setLayoutParams(UI.getRelativeLayoutPararmH_WFillTrue(crop_topMargin));
						mask_bottom.setLayoutParams(UI.getRelativeLayoutPararmH_WFillTrue(crop_bottomMargin));
						mask_left.setLayoutParams(UI.getRelativeLayoutPararmW_HFillTrue(crop_leftMargin));
						mask_right.setLayoutParams(UI.getRelativeLayoutPararmW_HFillTrue(crop_rightMargin));

					}
					break;
				}
				return true;
			}
		});
		// Top-right handle: width follows raw x with the left edge at crop_padding and the bottom
		// margin held at crop_padding.
		iv_crop_pull_rt.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				int w = v.getWidth();
				switch (action & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN: // 第一个点被按下
					iv_crop_photo.mAdjustParam.isAdjusted="1";
					crop_line_layout.setVisibility(View.VISIBLE);
					break;
				case MotionEvent.ACTION_UP: // 手指抬起
					crop_line_layout.setVisibility(View.GONE);
					//裁剪图片大小改变
					int crop_org_w = dmw -crop_padding*2;
					int crop_org_h = crop_org_w * 9/16 + 3;
					float scale = (float) crop_org_w /photo_crop_frame_layout.getWidth();
					// Fixed corner is the bottom-left one: x crop_padding and y crop_org_h.
					iv_crop_photo.setZoomScale(scale, 0+crop_padding, crop_org_h);
					cropPullToFitFullCropArea();
					tv_index.setVisibility(View.VISIBLE);
					updateLocalCropImage();
					break;	
				case MotionEvent.ACTION_MOVE: // 手指移动
					crop_line_layout.setVisibility(View.VISIBLE);
					if((int) event.getRawX() >= crop_pull_frame_max_width /3 )
					{
						// Raw x 700 on a 1080 screen gives width 700, height 393, right margin
						// 1080-10-700 = 370 and top margin 601-393 = 208.
						crop_width = (int) event.getRawX();
						crop_height = (int) event.getRawX()* 9/16;
						crop_leftMargin = crop_padding;
						crop_topMargin = (dmw-crop_padding) *9/16-crop_height;
						crop_rightMargin = dmw-crop_padding-(int) event.getRawX();
						crop_bottomMargin =  crop_padding;

						photo_crop_frame_layout.setLayoutParams(UI.getCropLayoutPararmWH16_9(crop_width, crop_height, crop_leftMargin, crop_topMargin, crop_rightMargin, crop_bottomMargin));
						crop_pull_frame_layout.setLayoutParams(UI.getCropLayoutPararmWH16_9(crop_width+6, crop_height+6, crop_leftMargin-3, crop_topMargin-3, crop_rightMargin-3, crop_bottomMargin-3));
						mask_top.setLayoutParams(UI.getRelativeLayoutPararmH_WFillTrue(crop_topMargin));
						mask_bottom.setLayoutParams(UI.getRelativeLayoutPararmH_WFillTrue(crop_bottomMargin));
						mask_left.setLayoutParams(UI.getRelativeLayoutPararmW_HFillTrue(crop_leftMargin));
						mask_right.setLayoutParams(UI.getRelativeLayoutPararmW_HFillTrue(crop_rightMargin));

					}
					break;
				}
				return true;
			}

		});
		// Bottom-right handle: left and top margins stay at crop_padding and the bottom margin
		// takes the leftover height.
		iv_crop_pull_rb.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				int w = v.getWidth();
				switch (action & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN: // 第一个点被按下
					iv_crop_photo.mAdjustParam.isAdjusted="1";
					crop_line_layout.setVisibility(View.VISIBLE);
					break;
				case MotionEvent.ACTION_UP: // 手指抬起
					crop_line_layout.setVisibility(View.GONE);
					//裁剪图片大小改变
					int crop_org_w = dmw -crop_padding*2;
					float scale = (float) crop_org_w /photo_crop_frame_layout.getWidth();
					// Fixed corner is the top-left one, crop_padding on both axes.
					iv_crop_photo.setZoomScale(scale, 0+crop_padding, 0+crop_padding);
					cropPullToFitFullCropArea();
					tv_index.setVisibility(View.VISIBLE);
					updateLocalCropImage();
					break;	
				case MotionEvent.ACTION_MOVE: // 手指移动
					crop_line_layout.setVisibility(View.VISIBLE);
					if((int) event.getRawX() >= crop_pull_frame_max_width /3)
					{
						crop_width = (int) event.getRawX();
						crop_height = (int) event.getRawX()* 9/16;
						crop_leftMargin = crop_padding;
						crop_topMargin = crop_padding;
						crop_rightMargin = dmw-crop_padding-(int) event.getRawX();
						crop_bottomMargin = (dmw-crop_padding) *9/16-crop_height;

						photo_crop_frame_layout.setLayoutParams(UI.getCropLayoutPararmWH16_9(crop_width, crop_height, crop_leftMargin, crop_topMargin, crop_rightMargin, crop_bottomMargin));
						crop_pull_frame_layout.setLayoutParams(UI.getCropLayoutPararmWH16_9(crop_width+6, crop_height+6, crop_leftMargin-3, crop_topMargin-3, crop_rightMargin-3, crop_bottomMargin-3));
						mask_top.setLayoutParams(UI.getRelativeLayoutPararmH_WFillTrue(crop_topMargin));
						mask_bottom.setLayoutParams(UI.getRelativeLayoutPararmH_WFillTrue(crop_bottomMargin));
						mask_left.setLayoutParams(UI.getRelativeLayoutPararmW_HFillTrue(crop_leftMargin));
						mask_right.setLayoutParams(UI.getRelativeLayoutPararmW_HFillTrue(crop_rightMargin));

					}
					break;
				}
				return true;
			}

		});

		// When playback ends the play button returns so the video can be started again.
		video_view.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				iv_play.setVisibility(View.VISIBLE);
			}
		});

	};

	/**
	 * Delivered on the main thread by EventBus; redraws the element at cropPosition with the
	 * delayed loader so the masks reappear, and refreshes the index text.
	 */
	public void onEventMainThread(FilmOverviewToFilmCropEvent event) {
		FilmElementBean filmElementBean = mFilmBean.filmElementBeans.get(cropPosition);
		showCropImage(filmElementBean, true);
		tv_index.setText((cropPosition + 1) + "/" + totalCropSize);
	}

	/**
	 * 事件点击
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left:
			// Back arrow saves the current element and finishes the activity.
			saveFilmStatus();
			break;
		case R.id.iv_right:
			// Confirm path: capture a photo's crop settings, write its crop file, refresh the grid
			// and persist the film before opening the overview.
			if ("jpg".equals(mFilmBean.filmElementBeans.get(cropPosition).mediaType)) {
				//获取当前截取参数
				mFilmBean.filmElementBeans.get(cropPosition).mAdjustParam = iv_crop_photo.getAdjustParam();
			}
			updateLocalCropImage();
			mFilmCropElementAdapter.notifyDataSetChanged(); //display the current state
			mFilmBean.addFilm(FilmCropActivity.this);  //film update

			// 获取全部视频展示的数据
			Intent intent = new Intent(this, FilmOverviewActivity.class);
			// Request code 10002 is matched in onActivityResult.
			startActivityForResult(intent, 10002);
			break;
		case R.id.video_view:
		case R.id.view_pause:
		case R.id.tv_dec:
			// Tapping the video area pauses playback, shows the play button and posts an event
			// with isOnTouch false.
			setIndexVisiable(true);
			video_view.pause();
			
			iv_play.setVisibility(View.VISIBLE);
			break;
		case R.id.iv_play:
			// Posts isOnTouch true, starts playback and hides both thumbnail and play button.
			setIndexVisiable(false);
			video_view.start();
			iv_video.setVisibility(View.INVISIBLE);
			iv_play.setVisibility(View.GONE);
			break;
		case R.id.rl_crop_tips:
			// Tips are dismissed for good by clearing the preference.
			SharedPreferencesUtil.getInstance(FilmCropActivity.this).putShowCropTips(false);
			rl_crop_tips.setVisibility(View.GONE);
			break;
		case R.id.iv_crop_left90:
			// Rotation is applied by the crop view itself; nothing is saved until the next save
			// path runs.
			iv_crop_photo.setRotate(-90.0f);
			break;
		case R.id.iv_crop_right90:
			iv_crop_photo.setRotate(90.0f);
			break;
		default:
			break;
		}

	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean dispatchTouchEvent = false;
		// While the tips overlay is visible, the touch event is consumed and turned into a tap on
		// the overlay, so it is dismissed without the touch reaching the views beneath.
		if (rl_crop_tips.getVisibility() == View.VISIBLE) {
			onClick(rl_crop_tips);
			dispatchTouchEvent = true;
		} else {
			dispatchTouchEvent = super.dispatchTouchEvent(ev);
		}
		return dispatchTouchEvent;

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		// The soft keyboard is hidden and the video paused whenever the activity leaves the
		// foreground.
		super.onPause();
		//隐藏软件键盘
		PhoneInfo.hideSoftInput(this);
		//video
		video_view.pause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering matches the register call in onCreate.
		EventBus.getDefault().unregister(this);
		AppLication.removeActivity(this);

        try{
        	// The retriever is reused for every video shown and released only here; any exception
        	// is ignored.
        	media.release();
        } catch (Exception e) {
        	
        }
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result from the overview started with 10002 finishes this screen, passing OK
		// on to this activity's caller.
		if (resultCode == RESULT_OK && requestCode == 10002) {
			setResult(RESULT_OK);
			finish();
		}
	}

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// Back key saves and finishes via saveFilmStatus; false is returned for every key and the
    	// base onKeyDown is never called.
    	if(keyCode==KeyEvent.KEYCODE_BACK){
    		//saveingfilm
    		saveFilmStatus(); 
    	}
    	return false;
    }
    
    /**
     * Shared exit path for the back arrow and back key: captures a photo's crop parameters, clears
     * the element's selected flag, writes its crop file, persists the film with addFilm and
     * finishes.
     */
    private void saveFilmStatus(){
		if ("jpg".equals(mFilmBean.filmElementBeans.get(cropPosition).mediaType)) {
			//获取当前截取参数
			mFilmBean.filmElementBeans.get(cropPosition).mAdjustParam = iv_crop_photo.getAdjustParam();
		}
		
		mFilmBean.filmElementBeans.get(cropPosition).isSelect = false;
		updateLocalCropImage();
		
		mFilmCropElementAdapter.notifyDataSetChanged(); //display the current state
		mFilmBean.addFilm(FilmCropActivity.this);  //film update
		finish();    	
    }
    
    /**
     * Returns the crop UI to its full 16:9 area: photo frame inset crop_padding, outline inset
     * crop_padding-3 and guide lines inset crop_padding-7, i.e. 10, 7 and 3 with padding 10.
     */
    private void cropPullToFitFullCropArea() {   	
    	crop_pull_frame_max_width = dmw - crop_padding*2;
    	crop_line_layout.setLayoutParams( UI.getRelativeLayoutPararmLRTB16_9True(crop_padding-7,crop_padding-7,crop_padding-7,crop_padding-7));
    	crop_frame_layout.setLayoutParams(UI.getRelativeLayoutPararmWH16_9True(dmw));
    	video_view.setLayoutParams(UI.getRelativeLayoutPararmWH16_9True(dmw));
    	// Text box gets a 5dp margin, converted to pixels for this screen density.
    	int marginPx = DensityUtil.dip2px(this, 5f);
    	tv_dec.setLayoutParams(UI.getRelativeLayoutPararmWHLRTB16_9True(dmw, marginPx, marginPx, marginPx, marginPx));
    	
    	crop_pull_frame_layout.setLayoutParams(UI.getRelativeLayoutPararmWHLRTB16_9True(dmw, crop_padding-3, crop_padding-3, crop_padding-3, crop_padding-3));
    	photo_crop_frame_layout.setLayoutParams(UI.getRelativeLayoutPararmWHLRTB16_9True(dmw, crop_padding, crop_padding, crop_padding, crop_padding));
    	mask_top.setLayoutParams(UI.getRelativeLayoutPararmH_WFillTrue(crop_padding));
    	mask_bottom.setLayoutParams(UI.getRelativeLayoutPararmH_WFillTrue(crop_padding));
    	mask_left.setLayoutParams(UI.getRelativeLayoutPararmW_HFillTrue(crop_padding));
    	mask_right.setLayoutParams(UI.getRelativeLayoutPararmW_HFillTrue(crop_padding));
    }
    
	/**
	 * 加载截取的图片
	 * 
	 * @param filmElementBean
	 * @param init 是否延迟加载并显示遮罩
	 */
	public void showCropImage(final FilmElementBean filmElementBean, boolean init) {
		// Elements without a media type are ignored; types other than jpg, mp4 and text leave the
		// views as they are.
		if (filmElementBean == null || filmElementBean.mediaType == null) {
			return;
		} else if (filmElementBean.mediaType.equals("jpg")) {
			isMediaTypeMp4(false, filmElementBean);
			isMediaTypeText(false);
			isMediaTypeJPG(true);
			
			// Photo is decoded to fit dmw by dmw*9/16, e.g. 1080 by 607.5, passed on as 607 after
			// the int cast.
			final float crop_view_width = dmw;
			final float crop_view_height = 9.0f * crop_view_width / 16.0f;
			try {
				if (init) {
					// Waits 300 ms on the crop view's queue, then decodes, hands the bitmap and
					// the element's stored AdjustParam to the view and shows the masks; on failure
					// the placeholder is shown with a fresh AdjustParam.
					iv_crop_photo.postDelayed(new Runnable() {
						@Override
						public void run() {
							
							try {
							BitmapModel bitmapModel = ImageUtil.readBitmapModel(filmElementBean.originalFilePath, (int)crop_view_width, (int)crop_view_height);
							
							Bitmap readBitmapModel = bitmapModel.bitmap;
							// Decoded size is stored on the element and passed to setBitmap.
							filmElementBean.outHeight = bitmapModel.outHeight;
							filmElementBean.outWidth = bitmapModel.outWidth;

							iv_crop_photo.setBitmap(readBitmapModel,0,filmElementBean.mAdjustParam,dmw,crop_view_width,crop_view_height,filmElementBean.outWidth, filmElementBean.outHeight);
							
							//显示剪切框线
							mask_top.setVisibility(View.VISIBLE);
							mask_bottom.setVisibility(View.VISIBLE);
							mask_left.setVisibility(View.VISIBLE);
							mask_right.setVisibility(View.VISIBLE);
							} catch (Exception e) {
								iv_crop_photo.setBitmap(mPhotoLoadingBitmap,0,new AdjustParam(),dmw,crop_view_width,crop_view_height,filmElementBean.outWidth, filmElementBean.outHeight);
							}
						}
					}, 300);
				} else {
					// Synchronous load used for grid taps; mask visibility is not touched.
					BitmapModel bitmapModel = ImageUtil.readBitmapModel(filmElementBean.originalFilePath, (int)crop_view_width, (int)crop_view_height);
					
					Bitmap readBitmapModel = bitmapModel.bitmap;
					filmElementBean.outHeight = bitmapModel.outHeight;
					filmElementBean.outWidth = bitmapModel.outWidth;
					iv_crop_photo.setBitmap(readBitmapModel,0,filmElementBean.mAdjustParam,dmw,crop_view_width,crop_view_height,filmElementBean.outWidth, filmElementBean.outHeight);
				}

			} catch (Exception e) {
				// Catches failures of the synchronous load or of posting; the placeholder is shown
				// with a fresh AdjustParam, not the element's stored one.
				iv_crop_photo.setBitmap(mPhotoLoadingBitmap,0,new AdjustParam(),dmw,crop_view_width,crop_view_height,filmElementBean.outWidth, filmElementBean.outHeight);
			}
			
			
		} else if (filmElementBean.mediaType.equals("mp4")) {
			isMediaTypeMp4(true, filmElementBean);
			isMediaTypeJPG(false);
			isMediaTypeText(false);
		} else if (filmElementBean.mediaType.equals("text")) {
			isMediaTypeMp4(false, filmElementBean);
			isMediaTypeJPG(false);
			isMediaTypeText(true);
			// Shows the first entry of desc1, so a text element needs at least one.
			tv_dec.setText(filmElementBean.desc1.get(0).txt);
		}
	}
	
	/**
	 * 加载视频
	 * 
	 * @param isMediaTypeMp4
	 */
	private void isMediaTypeMp4(boolean isMediaTypeMp4, final FilmElementBean filmElementBean) {
		if (isMediaTypeMp4) {
			iv_play.setVisibility(View.GONE);
			iv_video.setVisibility(View.VISIBLE);
			tv_edit.setText(getString(R.string.crop_mp4));
			setIndexVisiable(true);
			iv_play.setVisibility(View.VISIBLE);
			view_pause.setVisibility(View.VISIBLE);
			video_view.setVisibility(View.VISIBLE);
			// File path is the storage root, the current user id, then the element id with the
			// media type plus "z" as extension, e.g. id 7 gives 7.mp4z.
			final String videoPath = AppConstant.TOMATO_FILE_PATH_SDCARD + AppConstant.currentUserId + "/" +  filmElementBean.filmElementId + "." + filmElementBean.mediaType + "z";
			video_view.setVideoPath(videoPath);
			
			int v_h = 0;
			int v_w = 0;
			try {
				// The single retriever field is pointed at each selected video in turn.
				media.setDataSource(videoPath);
				
		        Bitmap mb = media.getFrameAtTime(); 
		        if(mb != null) {
			        int b_width = mb.getWidth();
					int b_height = mb.getHeight();  
					// Aspect ratio of the first frame sets the width at fixed height dmw*9/16: a
					// 1920x1080 frame on a 1080 screen gives 607 by 1079, a 1080x1920 frame gives
					// 607 by 341.
					float xyp = (float)b_width/(float)b_height;  
					
					v_h = dmw * 9 / 16;
					v_w = (int) (v_h*xyp);

			        // seekTo(1) then pause leaves the view at the start without playing.
			        video_view.seekTo(1);
			        video_view.pause();

                    // The frame was only needed for its size, so it is recycled.
                    if (mb != null && !mb.isRecycled()) mb.recycle();
			        video_view.setLayoutParams(UI.getRelativeLayoutPararmInParentCenterWHTrue(v_w, v_h));

		        } else {
		        	// 取不到视频帧时按正方形显示
					v_h = dmw * 9 / 16;
					v_w = v_h;

			        video_view.seekTo(1);
			        video_view.pause();
			        video_view.setLayoutParams(UI.getRelativeLayoutPararmInParentCenterWHTrue(v_w, v_h));
		        }
	            
	        } catch (Exception e) {
				// If the file cannot be read, the same square fallback as for a missing frame is
				// used.
				v_h = dmw * 9 / 16;
				v_w = v_h;
		        video_view.seekTo(1);
		        video_view.pause();
		        video_view.setLayoutParams(UI.getRelativeLayoutPararmInParentCenterWHTrue(v_w, v_h));
	        	e.printStackTrace();
	        }

			// After 200 ms the thumbnail gives way to the video view and the play button is shown.
			iv_video.postDelayed(new Runnable() {
				@Override
				public void run() {
					iv_video.setVisibility(View.GONE);
					iv_play.setVisibility(View.VISIBLE);
				}
			}, 200);
		} else {
			// Hides every video control and pauses playback so nothing keeps playing behind a
			// photo or text.
			iv_play.setVisibility(View.GONE);
			view_pause.setVisibility(View.GONE);
			iv_video.setVisibility(View.INVISIBLE);
			video_view.setVisibility(View.INVISIBLE);
			video_view.pause();
		}
	}

	/**
	 * 显示描述
	 * 
	 * @param isMediaTypeText
	 */
	private void isMediaTypeText(boolean isMediaTypeText) {
		// Only the text mode sets tv_edit; the other modes set their own label.
		if (isMediaTypeText) {
			tv_dec.setVisibility(View.VISIBLE);
			tv_edit.setText(getString(R.string.crop_text));
		} else {
			tv_dec.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 显示截取
	 * 
	 * @param isMediaTypeJPG
	 */
	private void isMediaTypeJPG(boolean isMediaTypeJPG) {
		// Shows the crop view, crop area and both rotate buttons, and labels tv_edit for photos.
		if (isMediaTypeJPG) {
			iv_crop_photo.setVisibility(View.VISIBLE);
			crop_area.setVisibility(View.VISIBLE);
			tv_edit.setText(getString(R.string.crop_photo));
			iv_crop_left90.setVisibility(View.VISIBLE);
			iv_crop_right90.setVisibility(View.VISIBLE);
		} else {
			iv_crop_photo.setVisibility(View.INVISIBLE);
			crop_area.setVisibility(View.INVISIBLE);
			iv_crop_left90.setVisibility(View.GONE);
			iv_crop_right90.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 切换index的显示隐藏
	 * @param isVisiable
	 */
	private void setIndexVisiable(boolean isVisiable) {
		// tv_index is not touched here; a CropViewOnTouchEvent is posted whose isOnTouch is the
		// inverse of isVisiable, for EventBus subscribers to act on.
		CropViewOnTouchEvent down_event = new CropViewOnTouchEvent();
		down_event.isOnTouch = !isVisiable;
		EventBus.getDefault().post(down_event);
	}

	public void initFirstShowCropImage() {
		// Needs a non-empty element list; element 0 is shown with the delayed loader and the index
		// starts at 1.
		FilmElementBean filmElementBean = mFilmBean.filmElementBeans.get(0);
		showCropImage(filmElementBean, true);
		tv_index.setText("1" + "/" + totalCropSize);
	}
	
	private void updateLocalCropImage() {
		FilmElementBean filmElementBean = mFilmBean.filmElementBeans.get(cropPosition);
		String fileCropPath = AppConstant.TOMATO_FILE_PATH_SDCARD + AppConstant.currentUserId + "/";
		// File name joins the element id, its position and the media type plus "cz", e.g. id 7 at
		// position 2 as jpg gives 72.jpgcz; the crop view's image is written whatever the
		// element's type.
		String fileCropName = filmElementBean.filmElementId + "" + cropPosition + "."+ filmElementBean.mediaType +"cz";
		BitmaptoCard.saveBitmapToSDCard(iv_crop_photo.getCropImage(),fileCropPath, fileCropName);
		//还原高清图片
		try {
			// Then AppLication.aFB.clearCache is called with the file URI of the written file; any
			// exception is printed and ignored.
			AppLication.aFB.clearCache("file://" + fileCropPath + fileCropName);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
