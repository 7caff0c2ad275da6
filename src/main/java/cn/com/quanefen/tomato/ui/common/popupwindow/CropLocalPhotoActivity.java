/*
 * Lets the user crop a local photo as a logo (type 1), a head portrait (type 2) or a film cover
 * (type 3, 16:9), where the type comes from the "type" intent extra. onCreate sizes the layouts
 * from the screen width and wires the listeners. After a short delay it loads the image named by
 * AppConstant.cropFilmElementBean.originalFilePath into a CropPhotoView. Four corner handles
 * resize the crop frame while dragged, then zoom the photo and reset the frame when released.
 * Confirm writes files, database rows and the shared AppConstant beans according to the type,
 * posts EventBus refresh events and finishes.
 */
package cn.com.quanefen.tomato.ui.common.popupwindow;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.quanefen.tomato.R;
import cn.com.quanefen.tomato.database.sqlite.DBUtil;
import cn.com.quanefen.tomato.model.bean.BitmapModel;
import cn.com.quanefen.tomato.model.bean.FilmElementBean;
import cn.com.quanefen.tomato.model.bean.UserBean;
import cn.com.quanefen.tomato.model.events.CloseChooseLogoInterfaceEvent;
import cn.com.quanefen.tomato.model.events.RefreshAddInfoEmailHeadEvent;
import cn.com.quanefen.tomato.model.events.RefreshAddInfoHeadEvent;
import cn.com.quanefen.tomato.model.events.RefreshAddInfoThirdPartyHeadEvent;
import cn.com.quanefen.tomato.model.events.RefreshEndFilmLogoEvent;
import cn.com.quanefen.tomato.model.events.RefreshFilmCoverEvent;
import cn.com.quanefen.tomato.ui.common.AppLication;
import cn.com.quanefen.tomato.ui.common.base.BaseActivity;
import cn.com.quanefen.tomato.ui.common.views.CropPhotoView;
import cn.com.quanefen.tomato.utils.config.AppConstant;
import cn.com.quanefen.tomato.utils.file.FileUtils;
import cn.com.quanefen.tomato.utils.global.AppGlobal;
import cn.com.quanefen.tomato.utils.image.BitmapUtils;
import cn.com.quanefen.tomato.utils.image.BitmaptoCard;
import cn.com.quanefen.tomato.utils.network.iss.imageloader.utils.DialogUtils;
import cn.com.quanefen.tomato.utils.network.utils.NetUtils;
import cn.com.quanefen.tomato.utils.ui.UI;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.UUID;

/**
 * The activity implements View.OnClickListener, but its onClick is empty; each button and handle
 * uses its own anonymous listener from initListener.
 */
@SuppressLint("NewApi")
public class CropLocalPhotoActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout ll_logo_title;
	private CropPhotoView iv_crop_logo_photo;
	private Button btn_sure_logo, btn_cancel_logo;
	private ImageView iv_crop_pull_lt_logo, iv_crop_pull_lb_logo, iv_crop_pull_rt_logo, iv_crop_pull_rb_logo;
	private TextView logo_or_head_text_view;
	/**
	 * The root layout is sized once in initUI. The frame, pull-frame and photo-frame layouts
	 * follow the finger during a drag and are reset by cropPullToFitFullCropArea. The line layout
	 * is a guide overlay that is visible only while a handle is touched.
	 */
	private RelativeLayout crop_root_frame_layout_logo, crop_frame_layout_logo, crop_line_layout_logo, crop_pull_frame_layout_logo;
	private LinearLayout photo_crop_frame_layout_logo;

	private String imagePath;
	/**
	 * Set only when the crop mode is "ADD" and imagePath is non-empty; otherwise it stays null
	 * when the offline cache clearing uses it.
	 */
	private String sampleUrl;
	private String mCropMode;

	public DisplayMetrics dm;
	/**
	 * Screen size in pixels, read in initUI; dmw is the base for every crop frame size and drag
	 * limit.
	 */
	public int dmw, dmh;
	

	private int crop_width;
	private int crop_height;
	private int crop_leftMargin;
	private int crop_topMargin;
	private int crop_rightMargin;
	/**
	 * Crop frame geometry written on each ACTION_MOVE of a handle. The margins keep the corner
	 * opposite the dragged handle fixed.
	 */
	private int crop_bottomMargin;
	
	private final int max_scale = 3;
	
	
	/**
	 * Set to dmw by cropPullToFitFullCropArea. Left handles move only while the raw x is at most
	 * two thirds of it, and right handles only while it is at least one third. For example, with
	 * dmw 1080 these limits are 720 and 360, so the frame never gets narrower than 360.
	 */
	private int crop_pull_frame_max_width;

	/**
	 * 1 logo, 2 head portrait, 3 cover; the default is -1. Any other value leaves the title
	 * unchanged, and confirm then only posts the close event and finishes.
	 */
	private int crop_type = -1;
	
	/**
	 * Filled by InitLoadCropPhoto. The cover branch of confirm saves this full decoded bitmap, not
	 * the cropped image, as the big file.
	 */
	private BitmapModel bitmapModel;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initUI must run first because initListener and initData use the views it finds. initData
		// runs last so its delayed load sees the sized layout.
		super.onCreate(savedInstanceState);
		initUI();
		initListener();
		initData();
	}

	protected void initUI() {

		// Metrics come first because every layout call below is scaled from dmw and dmh.
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		dmw = dm.widthPixels;
		dmh = dm.heightPixels;

		AppLication.addActivity(this);
		
		setContentView(R.layout.activity_crop_logo);
		ll_logo_title = (LinearLayout) findViewById(R.id.ll_logo_title);
		iv_crop_logo_photo = (CropPhotoView) findViewById(R.id.iv_crop_logo_photo);
		btn_sure_logo = (Button) findViewById(R.id.btn_sure_logo);
		btn_cancel_logo = (Button) findViewById(R.id.btn_cancel_logo);
		crop_frame_layout_logo = (RelativeLayout) findViewById(R.id.crop_frame_layout_logo);
		crop_root_frame_layout_logo = (RelativeLayout) findViewById(R.id.crop_root_frame_layout_logo);
		crop_pull_frame_layout_logo = (RelativeLayout) findViewById(R.id.crop_pull_frame_layout_logo);
		crop_line_layout_logo = (RelativeLayout) findViewById(R.id.crop_line_layout_logo);
		photo_crop_frame_layout_logo = (LinearLayout) findViewById(R.id.photo_crop_frame_layout_logo);

		iv_crop_pull_lt_logo = (ImageView) findViewById(R.id.iv_crop_pull_lt_logo);
		iv_crop_pull_lb_logo = (ImageView) findViewById(R.id.iv_crop_pull_lb_logo);
		iv_crop_pull_rt_logo = (ImageView) findViewById(R.id.iv_crop_pull_rt_logo);
		iv_crop_pull_rb_logo = (ImageView) findViewById(R.id.iv_crop_pull_rb_logo);

		logo_or_head_text_view = (TextView) findViewById(R.id.logo_or_head_text_view);
		
		
		// The guide lines stay hidden until a handle's ACTION_DOWN or ACTION_MOVE shows them.
		crop_line_layout_logo.setVisibility(View.GONE);	
		
		crop_type = getIntent().getIntExtra("type", -1);
		if(crop_type == 1){
			logo_or_head_text_view.setText(R.string.crop_logo);
		}else if(crop_type == 2){
			logo_or_head_text_view.setText(R.string.crop_head_portrait);
		}else if(crop_type == 3){
			logo_or_head_text_view.setText(R.string.crop_cover);
		}
		
		// Only two screen types are handled. The cover uses a 480×270 (16:9) call and the other
		// types a 450×450 square call; the last argument differs between the two screen types. Any
		// other screen type keeps the root layout's XML size.
		String SCREEN_HW_TYPE = AppGlobal.getScreenHWType(dmw, dmh);
		if(SCREEN_HW_TYPE.equals("SCREEN_HW_12_15")) {
			if(crop_type == 3){
				crop_root_frame_layout_logo.setLayoutParams(UI.getRelativeLayoutPararm_WHT(dmw, dmw, 480, 270, 74));										
			} else {
				crop_root_frame_layout_logo.setLayoutParams(UI.getRelativeLayoutPararm_WHT(dmw, dmw, 450, 450, 74));										
			}
		} else if(SCREEN_HW_TYPE.equals("SCREEN_HW_15_18")) {
			if(crop_type == 3){
				crop_root_frame_layout_logo.setLayoutParams(UI.getRelativeLayoutPararm_WHT(dmw, dmw, 480, 270, 40));										
			} else {
				crop_root_frame_layout_logo.setLayoutParams(UI.getRelativeLayoutPararm_WHT(dmw, dmw, 450, 450, 40));										
			}
		}		
		
		
		ll_logo_title.setLayoutParams(UI.getLinearLayoutPararmWH(dmw, dmh, 480, 65));

		// All four handles get the same size, scaled from the screen width by the UI helper.
		int pull_wh_wite = 40;
		iv_crop_pull_lt_logo.setLayoutParams(UI.getRelativeLayoutPararmW2(dmw, pull_wh_wite));
		iv_crop_pull_lb_logo.setLayoutParams(UI.getRelativeLayoutPararmW2(dmw, pull_wh_wite));
		iv_crop_pull_rt_logo.setLayoutParams(UI.getRelativeLayoutPararmW2(dmw, pull_wh_wite));
		iv_crop_pull_rb_logo.setLayoutParams(UI.getRelativeLayoutPararmW2(dmw, pull_wh_wite));

		iv_crop_logo_photo.setVisibility(View.VISIBLE);

		// Must run before any touch, because the handles' drag limits read
		// crop_pull_frame_max_width, which this call sets.
		cropPullToFitFullCropArea();
	}

	protected void initData() {

		imagePath = getIntent().getStringExtra("imagePath");
		mCropMode = getIntent().getStringExtra("cropmode");
		
		// mCropMode is dereferenced directly, so the "cropmode" extra is expected to be present.
		if ((mCropMode.equals("ADD")) && !TextUtils.isEmpty(imagePath)) {
			sampleUrl = imagePath;
		} 

		// When offline, removes the sampleUrl entries from both caches of AppLication.aVLFB.
		if (!NetUtils.isNetworkConnected(this)) {
			AppLication.aVLFB.clearMemoryCache(sampleUrl);
			AppLication.aVLFB.clearCache(sampleUrl);
		}

		// The 150 ms delay gives the layout time to be measured. InitLoadCropPhoto reads
		// crop_root_frame_layout_logo.getWidth(), which is 0 before the first layout pass.
		iv_crop_logo_photo.postDelayed(new Runnable() {
			@Override
			public void run() {

				InitLoadCropPhoto();
			}
		}, 150);

	}

	protected void initListener() {

		// Cancel finishes without changing any bean, file or database row.
		btn_cancel_logo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				finish();
			}
		});

		btn_sure_logo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				
				// Posted first, for every crop type, before the branch-specific saving.
				EventBus.getDefault().post(new CloseChooseLogoInterfaceEvent());
				

				if(crop_type == 3){
					
					String newBigPath = AppConstant.TOMATO_FILE_PATH_SDCARD + AppConstant.currentUserId + "/"
							+ AppConstant.cropFilmElementBean.filmElementId + ".jpgz";
					String newSmallPath = AppConstant.TOMATO_FILE_PATH_SDCARD + AppConstant.currentUserId + "/"
							+ AppConstant.cropFilmElementBean.filmElementId + "_s"
							+ ".jpgz";
					
					AppConstant.cropFilmElementBean.mAdjustParam = iv_crop_logo_photo.getAdjustParam();
					AppConstant.cropFilmElementBean.mAdjustParam.isAdjusted = "1";
					AppConstant.cropFilmElementBean.isUpload = 0;
					AppConstant.cropFilmElementBean.elementEditId = UUID.randomUUID().toString();
				
					
					String fileCropPath = AppConstant.TOMATO_FILE_PATH_SDCARD + AppConstant.currentUserId + "/";
					String fileCropName = AppConstant.cropFilmElementBean.elementEditId + "." + AppConstant.cropFilmElementBean.mediaType + "cz";
					
					BitmaptoCard.saveBitmapToSDCard(iv_crop_logo_photo.getCropImage(), fileCropPath,
							fileCropName, 80);
					AppLication.aFB.clearCache("file://" + fileCropPath + fileCropName);									
					
					
		            // The film's cover list is replaced so that it holds only this element.
		            AppConstant.filmBean.endElementBean.filmCoverInfo.clear();          
		            AppConstant.filmBean.endElementBean.filmCoverInfo.add(AppConstant.cropFilmElementBean);	
		            
		            // Writes the big and small files and inserts the element row, but only if the
		            // element has not been inserted before (see processElements).
		            processElements(bitmapModel.bitmap,newBigPath,newSmallPath,"jpg");
					
		            saveFilmStatus();
		            
		            EventBus.getDefault().post(new RefreshFilmCoverEvent());
					
				}else if(crop_type == 1){
					
					String newBigPath = AppConstant.TOMATO_FILE_PATH_SDCARD + AppConstant.currentUserId + "/"
							+ AppConstant.cropFilmElementBean.filmElementId + ".pngz";
					String newSmallPath = AppConstant.TOMATO_FILE_PATH_SDCARD + AppConstant.currentUserId + "/"
							+ AppConstant.cropFilmElementBean.filmElementId + "_s"
							+ ".jpgz";
					
					AppConstant.cropFilmElementBean.mAdjustParam = iv_crop_logo_photo.getAdjustParam();
					AppConstant.cropFilmElementBean.mAdjustParam.isAdjusted = "1";								
					AppConstant.cropFilmElementBean.elementEditId = UUID.randomUUID().toString();					
					AppConstant.cropFilmElementBean.mediaType = "png";
					AppConstant.cropFilmElementBean.mediaOriginalFile = "";
				    AppConstant.cropFilmElementBean.originalFilePath = newBigPath;				    		
					AppConstant.cropFilmElementBean.isUpload = 0;
					
					// The film's logo list is replaced so that it holds only this element.
					AppConstant.filmBean.endElementBean.userLogoInfo.clear();
			        AppConstant.filmBean.endElementBean.userLogoInfo.add(AppConstant.cropFilmElementBean);
		            
		            processElements(iv_crop_logo_photo.getCropImage(), newBigPath, newSmallPath, "png");

		            saveFilmStatus();
		            
		            EventBus.getDefault().post(new RefreshEndFilmLogoEvent());
					
				}else if(crop_type == 2){
					
					AppConstant.cropFilmElementBean.mAdjustParam = iv_crop_logo_photo.getAdjustParam();
					AppConstant.cropFilmElementBean.mAdjustParam.isAdjusted = "1";
					AppConstant.cropFilmElementBean.elementEditId = UUID.randomUUID().toString();
				
				
					String fileCropPath = AppConstant.DIR_HEAD_IMG;
					String fileCropName = AppConstant.currentUserId + ".jpgz";
					
					BitmaptoCard.saveBitmapToSDCard(iv_crop_logo_photo.getCropImage(), fileCropPath,
							fileCropName, 100);
					
					UserBean userBean = DBUtil.getUser(CropLocalPhotoActivity.this, AppConstant.currentUserId);
		            // If no user row exists, the file is still written and the events are still
		            // posted; only the database update is skipped.
		            if(userBean != null){
		            	userBean.localUpdateId = DBUtil.getMaxEvenNumLocalUpdateId(CropLocalPhotoActivity.this);
		            	DBUtil.addUser(CropLocalPhotoActivity.this, userBean);
		            }   
		            
		            // Three separate events are posted so each profile screen that shows the head
		            // image can refresh.
		            EventBus.getDefault().post(new RefreshAddInfoHeadEvent());
		            EventBus.getDefault().post(new RefreshAddInfoEmailHeadEvent());
		            EventBus.getDefault().post(new RefreshAddInfoThirdPartyHeadEvent());
		            
		    		AppConstant.startSyncService(CropLocalPhotoActivity.this);
					
				}
				
				// Every branch, including an unknown type, ends here.
				CropLocalPhotoActivity.this.finish();
			}

			
		});

		// Corner handles: dragging resizes the crop frame, releasing zooms the photo to the new frame
		iv_crop_pull_lt_logo.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// temp_pop_w is 0, so every width below is simply dmw.
				v.getWidth();
				int temp_pop_w = 0;

				// Masking drops the pointer index bits, so only the action kind is compared.
				switch (event.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN:
					// Any touch marks the photo as adjusted, even if the frame size ends up
					// unchanged.
					iv_crop_logo_photo.mAdjustParam.isAdjusted = "1";
					crop_line_layout_logo.setVisibility(View.VISIBLE);
					
					break;
				case MotionEvent.ACTION_UP: {
					crop_line_layout_logo.setVisibility(View.GONE);
					// On release the frame is scaled back to full width. For example, with dmw
					// 1080 and a frame 810 wide, the scale is 1080 / 810 ≈ 1.33. The two floats
					// passed here are the bottom-right corner (width, height + 3), the corner this
					// handle's drag kept fixed.
					int temp_crop_org_w = dmw + temp_pop_w;
					int temp_crop_org_h = (crop_type == 3 ? temp_crop_org_w * 9 / 16 : temp_crop_org_w) + 3;

					float local_crop_scale = (float) temp_crop_org_w / photo_crop_frame_layout_logo.getWidth();

					iv_crop_logo_photo.setZoomScale(local_crop_scale, temp_crop_org_w + 0f, temp_crop_org_h);

					// Resets the frame to the full area after the zoom, so the next drag starts
					// from full size.
					cropPullToFitFullCropArea();

					iv_crop_logo_photo.invalidate();
				}
					break;
				case MotionEvent.ACTION_MOVE:
					crop_line_layout_logo.setVisibility(View.VISIBLE);

					// The left-top drag keeps the bottom-right corner fixed. For example, a cover
					// with dmw 1080 and raw x 270 gives width 810, height 810·9/16 = 455, and top
					// margin 1080·9/16 − 455 = 607 − 455 = 152.
					if ((int) event.getRawX() <= (crop_pull_frame_max_width * 2 / 3)) {
						
						crop_width  = dmw + temp_pop_w - (int) event.getRawX();
						crop_leftMargin = (int) event.getRawX();
						crop_rightMargin = 0;
						crop_bottomMargin = 0;
						
						if(crop_type == 3){
							crop_height = crop_width * 9 / 16;
							crop_topMargin = ((dmw + temp_pop_w) * 9 / 16) - crop_height;
						}else{
							crop_height = crop_width;
							crop_topMargin = (dmw + temp_pop_w) - crop_height;
						}
						
						// Both the photo frame and the pull frame get identical parameters so the
						// handles stay on the visible frame edges.
						photo_crop_frame_layout_logo
								.setLayoutParams(UI.getCropLayoutPararmWH16_9(crop_width, crop_height, crop_leftMargin, crop_topMargin, crop_rightMargin, crop_bottomMargin));

						crop_pull_frame_layout_logo
								.setLayoutParams(UI.getCropLayoutPararmWH16_9(crop_width, crop_height, crop_leftMargin, crop_topMargin, crop_rightMargin, crop_bottomMargin));
					}

					break;
				}

				// Returning true for every action keeps this handle receiving the rest of the
				// gesture (MOVE and UP).
				return true;
			}
		});

		// Mirror of the left-top handle with the top-right corner fixed: the top margin is 0 and
		// the bottom margin takes up the removed height.
		iv_crop_pull_lb_logo.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				v.getWidth();
				int temp_pop_w = 0;

				switch (event.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN:
					iv_crop_logo_photo.mAdjustParam.isAdjusted = "1";
					crop_line_layout_logo.setVisibility(View.VISIBLE);
					
					break;
				case MotionEvent.ACTION_UP: {
					crop_line_layout_logo.setVisibility(View.GONE);

					int temp_crop_org_w = dmw + temp_pop_w;
					float local_crop_scale = (float) temp_crop_org_w / photo_crop_frame_layout_logo.getWidth();

					// Passes (width, 0), the top-right corner this handle's drag kept fixed.
					iv_crop_logo_photo.setZoomScale(local_crop_scale, temp_crop_org_w + 0f, 0f);

					cropPullToFitFullCropArea();

					iv_crop_logo_photo.invalidate();
				}
					break;
				case MotionEvent.ACTION_MOVE:
					crop_line_layout_logo.setVisibility(View.VISIBLE);

					if ((int) event.getRawX() <= (crop_pull_frame_max_width * 2 / 3)) {
						
						// For a square crop with dmw 1080 and raw x 300, this gives width 780,
						// height 780 and bottom margin 300.
						crop_width = dmw + temp_pop_w - (int) event.getRawX();
						crop_leftMargin = (int) event.getRawX();
						crop_topMargin = 0;
						crop_rightMargin = 0;
						
						if(crop_type == 3){
							crop_height = crop_width * 9 / 16;
							crop_bottomMargin = ((dmw + temp_pop_w) * 9 / 16) - crop_height;
						}else{
							crop_height = crop_width;
							crop_bottomMargin = (dmw + temp_pop_w) - crop_height;
						}
						
						photo_crop_frame_layout_logo
								.setLayoutParams(UI.getCropLayoutPararmWH16_9(crop_width, crop_height, crop_leftMargin, crop_topMargin, crop_rightMargin, crop_bottomMargin));

						crop_pull_frame_layout_logo
								.setLayoutParams(UI.getCropLayoutPararmWH16_9(crop_width, crop_height, crop_leftMargin, crop_topMargin, crop_rightMargin, crop_bottomMargin));
					}

					break;
				}

				return true;
			}
		});

		// Mirror of the left-top handle with the bottom-left corner fixed: the raw x itself
		// becomes the width, and the right margin takes the rest.
		iv_crop_pull_rt_logo.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				v.getWidth();
				int temp_pop_w = 0;

				switch (event.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN:
					iv_crop_logo_photo.mAdjustParam.isAdjusted = "1";
					crop_line_layout_logo.setVisibility(View.VISIBLE);
					
					break;
				case MotionEvent.ACTION_UP: {
					crop_line_layout_logo.setVisibility(View.GONE);
					int temp_crop_org_w = dmw + temp_pop_w;
					int temp_crop_org_h = (crop_type == 3 ? temp_crop_org_w * 9 / 16 : temp_crop_org_w) + 3;

					float local_crop_scale = (float) temp_crop_org_w / photo_crop_frame_layout_logo.getWidth();

					// Passes (0, height + 3), the bottom-left corner this handle's drag kept
					// fixed.
					iv_crop_logo_photo.setZoomScale(local_crop_scale, 0f, temp_crop_org_h + 0f);

					cropPullToFitFullCropArea();

					iv_crop_logo_photo.invalidate();
				}
					break;
				case MotionEvent.ACTION_MOVE:
					crop_line_layout_logo.setVisibility(View.VISIBLE);

					// Right-side handles move only while the raw x is at least one third of the
					// full width.
					if ((int) event.getRawX() >= (crop_pull_frame_max_width / 3)) {
						
						// For a cover with dmw 1080 and raw x 720, this gives width 720, height
						// 405, right margin 360 and top margin 607 − 405 = 202.
						crop_width = (int) event.getRawX();
						crop_leftMargin = 0;
						crop_rightMargin = dmw + temp_pop_w - (int) event.getRawX();
						crop_bottomMargin = 0;
						
						if(crop_type == 3){
							crop_height = crop_width * 9 / 16;
							crop_topMargin = ((dmw + temp_pop_w) * 9 / 16) - crop_height;
						}else{
							crop_height = crop_width;
							crop_topMargin = (dmw + temp_pop_w) - crop_height;
						}
						
						photo_crop_frame_layout_logo
								.setLayoutParams(UI.getCropLayoutPararmWH16_9(crop_width, crop_height, crop_leftMargin, crop_topMargin, crop_rightMargin, crop_bottomMargin));

						crop_pull_frame_layout_logo
								.setLayoutParams(UI.getCropLayoutPararmWH16_9(crop_width, crop_height, crop_leftMargin, crop_topMargin, crop_rightMargin, crop_bottomMargin));
					}

					break;
				}
				return true;
			}
		});

		// Mirror of the left-top handle with the top-left corner fixed: the left and top margins
		// are 0.
		iv_crop_pull_rb_logo.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				v.getWidth();
				int temp_pop_w = 0;

				switch (event.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN:
					iv_crop_logo_photo.mAdjustParam.isAdjusted = "1";
					crop_line_layout_logo.setVisibility(View.VISIBLE);
					
					break;
				case MotionEvent.ACTION_UP: {
					crop_line_layout_logo.setVisibility(View.GONE);

					int temp_crop_org_w = dmw + temp_pop_w;
					float local_crop_scale = (float) temp_crop_org_w / photo_crop_frame_layout_logo.getWidth();

					// Passes (0, 0), the top-left corner this handle's drag kept fixed.
					iv_crop_logo_photo.setZoomScale(local_crop_scale, 0f, 0f);

					cropPullToFitFullCropArea();

					iv_crop_logo_photo.invalidate();
				}
					break;
				case MotionEvent.ACTION_MOVE:
					crop_line_layout_logo.setVisibility(View.VISIBLE);

					if ((int) event.getRawX() >= (crop_pull_frame_max_width / 3)) {
						
						crop_width  = (int) event.getRawX();
						crop_leftMargin = 0;
						crop_topMargin = 0;
						crop_rightMargin = dmw + temp_pop_w - (int) event.getRawX();
						
						if(crop_type == 3){
							crop_height = crop_width * 9 / 16;
							crop_bottomMargin = ((dmw + temp_pop_w) * 9 / 16) - crop_height;
						}else{
							crop_height = crop_width;
							crop_bottomMargin = (dmw + temp_pop_w) - crop_height;
						}					
						
						photo_crop_frame_layout_logo
								.setLayoutParams(UI.getCropLayoutPararmWH16_9(crop_width, crop_height, crop_leftMargin, crop_topMargin, crop_rightMargin, crop_bottomMargin));

						crop_pull_frame_layout_logo
								.setLayoutParams(UI.getCropLayoutPararmWH16_9(crop_width, crop_height, crop_leftMargin, crop_topMargin, crop_rightMargin, crop_bottomMargin));
					}

					break;
				}

				return true;
			}
		});
	}

	/**
	 * Required by the implemented interface and left empty; no view registers the activity itself
	 * as its click listener.
	 */
	@Override
	public void onClick(View v) {

	}

	/**
	 * Back finishes like Cancel, with no save. The method returns false for every key.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
		}
		return false;
	}

	/**
	 * Restores the full-size crop area. The max width is set to dmw, the cover uses the 16:9
	 * layout helpers, the other types use the logo-width helpers, and the guide overlay is offset
	 * by -7 on all four sides.
	 */
	private void cropPullToFitFullCropArea() {

		crop_pull_frame_max_width = dmw + 0;
		if(crop_type == 3){			
			crop_line_layout_logo.setLayoutParams(UI.getRelativeLayoutPararmLRTB16_9True(-7, -7, -7, -7));
			
			crop_frame_layout_logo.setLayoutParams(UI.getRelativeLayoutPararmWH16_9True(dmw));
			
			crop_pull_frame_layout_logo.setLayoutParams(UI.getRelativeLayoutPararmWHLRTB16_9True(dmw, 0, 0, 0, 0));
			
			photo_crop_frame_layout_logo.setLayoutParams(UI.getRelativeLayoutPararmWHLRTB16_9True(dmw, 0, 0, 0, 0));		
		}else{
			crop_line_layout_logo.setLayoutParams(UI.getRelativeLayoutPararmLRTB16_9True(-7, -7, -7, -7));
			
			crop_frame_layout_logo.setLayoutParams(UI.getRelativeLayoutPararmWHTrue_LogoWidth(dmw));
			
			crop_pull_frame_layout_logo.setLayoutParams(UI.getRelativeLayoutPararmWHLRTB_LogoWidth(dmw, 0, 0, 0, 0));
			
			photo_crop_frame_layout_logo.setLayoutParams(UI.getRelativeLayoutPararmWHLRTB_LogoWidth(dmw, 0, 0, 0, 0));		
		}
	}

	/**
	 * Computes the crop view size and loads the source bitmap, then hands both to the
	 * CropPhotoView along with any existing adjust parameters.
	 */
	private void InitLoadCropPhoto() {

		float crop_view_width,crop_view_height;
		
		// The cover's height is computed in float, so dmw 1080 gives 607.5. The square types use
		// the measured root layout width for both sides.
		if(crop_type == 3){
			crop_view_width = dmw;
			crop_view_height = crop_view_width * 9 / 16;
		}else{
			crop_view_width = crop_root_frame_layout_logo.getWidth();
			crop_view_height = crop_view_width;
		}
		
		float outPutPhotoW, outPutPhotoH;
		
		try {						
		
			// The decoded size is written back to the shared bean as strings and parsed here. A
			// failed read, a failed parse or a null bean throws into the catch below.
			bitmapModel = BitmapUtils.readBitmapModel(AppConstant.cropFilmElementBean.originalFilePath, 1704);
			
			AppConstant.cropFilmElementBean.mediaWidth = bitmapModel.mediaWidth;
			AppConstant.cropFilmElementBean.mediaHeight = bitmapModel.mediaHeight;
			
			outPutPhotoW = Float.parseFloat(AppConstant.cropFilmElementBean.mediaWidth);
			outPutPhotoH = Float.parseFloat(AppConstant.cropFilmElementBean.mediaHeight);

			// A zero or negative dimension means the image is unusable, so the user is told and
			// the screen closes.
			if (!((outPutPhotoW > 0) && (outPutPhotoH > 0))) {
				
				showInvalidDialogAndExit();
				return;
			}		
			
			// A null bitmap returns silently, leaving the crop view empty with no dialog.
			if (bitmapModel.bitmap == null) {
				return;
			}	
			
		} catch (Exception e) {
			showInvalidDialogAndExit();
			return;
		}		

		try {
			// Exceptions from setBitmap are swallowed, so a failure here leaves the screen open
			// with no message.
			iv_crop_logo_photo.setBitmap(bitmapModel.bitmap, 0, AppConstant.cropFilmElementBean.mAdjustParam, dmw, crop_view_width, crop_view_height,
					outPutPhotoW, outPutPhotoH);
		} catch (Exception e) {		
		}
	
	}
	
	private void showInvalidDialogAndExit() {

		DialogUtils.showDialog(CropLocalPhotoActivity.this, getString(R.string.prompt),
				getString(R.string.invalid_crop_photo_text), getString(R.string.i_know),
				getString(R.string.cancel), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int arg1) {

						dialog.dismiss();

						CropLocalPhotoActivity.this.finish();
						
						CropLocalPhotoActivity.this.overridePendingTransition(R.anim.in_bottom_up, R.anim.out_up_bottom);
					}
				}, false);
	}
	

	
    // Saves the big and small photos; on failure marks the element invalid and the film as not built
    public boolean saveResizePhotoBigAndSmall(FilmElementBean filmElementBean,
    		Bitmap saveBigBitmap,String newBigPath,String newSmallPath,String extType){
		
		// Stays false unless both files exist, their size values are positive and the zoom scale
		// is valid.
		boolean result = false;
		try{
			// The per-user directory is created if missing, because both output paths point into
			// it.
			File tempFile = new File(AppConstant.TOMATO_FILE_PATH_SDCARD + AppConstant.currentUserId + "/");
			if (!tempFile.exists()) {
				tempFile.mkdirs();
	
			}			
		    // The big file comes from the given bitmap in extType. The small file is resized from
		    // the bean's originalFilePath as a jpg with the argument 360. The big file is written
		    // first, which matters when originalFilePath equals newBigPath.
		    BitmapUtils.processCompressPhoto(saveBigBitmap, newBigPath, extType);						    
			BitmapUtils.processSaveResizePhoto(filmElementBean.originalFilePath, newSmallPath, 360,"jpg");
			File fileBigPhoto = new File(newBigPath);
			File fileSmallPhoto = new File(newSmallPath);	
			if (fileBigPhoto.exists() && fileSmallPhoto.exists()) {
			    
                // Decoding only the bounds reads the big file's width and height without
                // allocating its pixels.
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(newBigPath, options);
                
				filmElementBean.mediaHeight = String.valueOf(options.outHeight);
				filmElementBean.mediaWidth = String.valueOf(options.outWidth);
				filmElementBean.mediaLength ="0";
			    filmElementBean.filmElementFileSize = FileUtils.getFileSizeB(newBigPath);

                // A missing or non-numeric zoomScale throws into the empty catch and leaves this
                // false, which marks the element invalid below.
                boolean isAdjustValid = false;
                try {
                    if (Double.parseDouble(filmElementBean.mAdjustParam.zoomScale)>0) {
                        isAdjustValid = true;
                    }else{
                        isAdjustValid = false;
                    }
                } catch (Exception e) {}            
	
                // A non-numeric file size throws here and lands in the outer catch, with the same
                // invalid marking.
                if (Double.parseDouble(filmElementBean.mediaWidth)>0&&
                        Double.parseDouble(filmElementBean.mediaHeight)>0
                        &&Double.parseDouble(filmElementBean.filmElementFileSize)>0 && isAdjustValid) {	      

			    	DBUtil.updateFilmElementFileSize(this,filmElementBean.filmElementId,filmElementBean.filmElementFileSize);
			    	
			        result = true;
			        
                } else {
                    // The same three failure paths all do this: isUpload becomes -1, the element
                    // row is marked invalid, and the film's build status is set to "-1" with its
                    // finished flag "0".
                    filmElementBean.isUpload=-1;
    		        DBUtil.updateFilmElementInvalid(this,filmElementBean.filmElementId,String.valueOf(filmElementBean.isUpload));
                    DBUtil.updateFilmBuildStatusAndIsFinished(this,filmElementBean.filmId,"-1","0");
			        result = false;
			    }
			}else{
				filmElementBean.isUpload=-1;
		        DBUtil.updateFilmElementInvalid(this,filmElementBean.filmElementId,String.valueOf(filmElementBean.isUpload));
                DBUtil.updateFilmBuildStatusAndIsFinished(this,filmElementBean.filmId,"-1","0");
				result = false;
			}
		}catch(Exception e){
			filmElementBean.isUpload=-1;
	        DBUtil.updateFilmElementInvalid(this,filmElementBean.filmElementId,String.valueOf(filmElementBean.isUpload));	
            DBUtil.updateFilmBuildStatusAndIsFinished(this,filmElementBean.filmId,"-1","0");
			result = false;
		}

    	return result;
    }
	
    /**
     * Runs only for an element that is not yet inserted and has a non-empty filmElementId;
     * otherwise no file is written at all. On success it stamps addTime in milliseconds, inserts
     * the row and sets isInsert, so a later confirm skips the insert. On failure isInsert stays
     * false.
     */
    private void processElements(Bitmap saveBigBitmap,String newBigPath,String newSmallPath,String extType) {
        if (!AppConstant.cropFilmElementBean.isInsert) {

            if (!TextUtils.isEmpty(AppConstant.cropFilmElementBean.filmElementId)){
               if(saveResizePhotoBigAndSmall(AppConstant.cropFilmElementBean,saveBigBitmap,newBigPath,newSmallPath,extType)){
	                AppConstant.cropFilmElementBean.addTime = System.currentTimeMillis() + "";
	                DBUtil.addFilmElement(this,AppConstant.cropFilmElementBean);
	                AppConstant.cropFilmElementBean.isInsert = true;
               }
            }
        } 
    }
	
	/**
	 * Saves the shared film if one exists. It starts the sync service when no sync is running;
	 * otherwise it sets needRestartSync so the running sync can pick up the change.
	 */
	private void saveFilmStatus(){

		if ( AppConstant.filmBean != null) {
			AppConstant.filmBean.addFilm(this);
			if(!AppConstant.isServiceSyncing){
				startService(AppConstant.getSyncServiceIntent(this));	
			}else{
				AppConstant.needRestartSync = true;
			}
		}
	
	}	
}
