/*
 * Drives the step where the user picks, orders and edits the main-section elements of a film:
 * photos, videos and text cards. On create it reads the shared film bean in AppConstant and treats
 * entries from filmOpeningElementCount onward as this section. It either loads them straight into
 * the draggable DynamicGridView, or first downloads missing files on a DownloadElementTask. Local
 * media buckets are loaded by MediaStoreTask into a horizontal label strip and a grid. Picking an
 * element hands a copy through AppConstant.cropFilmElementBean to a crop activity, which answers
 * with a RefreshFilmFormalElementEvent. Back and Next copy the section list back into the film
 * bean with saveFilmStatus before finishing or opening the overview page.
 */
package cn.com.quanefen.tomato.ui.film.film_edit.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.com.quanefen.tomato.R;
import cn.com.quanefen.tomato.database.sp.SharedPreferencesUtil;
import cn.com.quanefen.tomato.database.sqlite.DBUtil;
import cn.com.quanefen.tomato.model.bean.ElementBucketBean;
import cn.com.quanefen.tomato.model.bean.FilmElementBean;
import cn.com.quanefen.tomato.model.bean.FilmTemplateMainTextInfoBean;
import cn.com.quanefen.tomato.model.events.CloseAllMakeFilmProgressActivityEvent;
import cn.com.quanefen.tomato.model.events.ItemBucketNameClickEvent;
import cn.com.quanefen.tomato.model.events.RefreshFilmDraftEvent;
import cn.com.quanefen.tomato.model.events.RefreshFilmEvent;
import cn.com.quanefen.tomato.model.events.RefreshFilmFormalElementEvent;
import cn.com.quanefen.tomato.ui.common.AppLication;
import cn.com.quanefen.tomato.ui.common.base.BaseActivity;
import cn.com.quanefen.tomato.ui.common.views.ItemBucketNameView;
import cn.com.quanefen.tomato.ui.common.views.TipsImageView;
import cn.com.quanefen.tomato.ui.common.views.dynamicgrid.DynamicGridView;
import cn.com.quanefen.tomato.ui.film.film_crop.activity.FilmCropPhotoActivity;
import cn.com.quanefen.tomato.ui.film.film_crop.activity.FilmCropTextActivity;
import cn.com.quanefen.tomato.ui.film.film_crop.activity.FilmCropVideoActivity;
import cn.com.quanefen.tomato.ui.film.film_edit.adapter.FilmFormalElementSelectAdapter;
import cn.com.quanefen.tomato.ui.film.film_edit.adapter.FilmLocalElementSelectAdapter;
import cn.com.quanefen.tomato.ui.film.film_overview.activity.FilmOverviewActivity;
import cn.com.quanefen.tomato.utils.config.AppConstant;
import cn.com.quanefen.tomato.utils.device.PhoneInfo;
import cn.com.quanefen.tomato.utils.encrypt.Md5Util;
import cn.com.quanefen.tomato.utils.file.FileUtils;
import cn.com.quanefen.tomato.utils.global.AppGlobal;
import cn.com.quanefen.tomato.utils.media.MediaStoreUtils;
import cn.com.quanefen.tomato.utils.network.iss.imageloader.utils.DialogUtils;
import cn.com.quanefen.tomato.utils.network.upload.BCSUtils;
import cn.com.quanefen.tomato.utils.network.utils.NetUtils;
import cn.com.quanefen.tomato.utils.string.TimeUtils;
import cn.com.quanefen.tomato.utils.ui.UI;

import com.lidroid.xutils.bitmap.PauseOnScrollListener;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.UUID;

/**
 * 电影正片元素挑选编辑页
 */
public class FilmFormalEditActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Message codes that handler.handleMessage switches on. Code 5, which hides the soft keyboard,
	 * is matched as a bare number with no constant.
	 */
	private static final int UI_EVENT_SELECTED_ELEMENT_COUNT = 0;// 选择的元素数量

	private static final int UI_EVENT_DOWNLOAD_LOCAL_NO_ELEMENT = 3;
	//删除选中元素
	private static final int UI_EVENT_DELETE_SELECTED_ELEMENT = 6;
	/**
	 * P1 maps progress into 0..50 of pb_bar and P2 into 50..100, so two phases can share one bar;
	 * for example arg1=2, arg2=4 under P1 gives 25.
	 */
	private static final int UI_EVENT_UPDATE_DOWNLOAD_PROGRESS_P1 = 10;
	private static final int UI_EVENT_UPDATE_DOWNLOAD_PROGRESS_P2 = 11;
	/**
	 * Sent with a 4000 ms delay after a manual rescan; iv_scan removes any pending copy before
	 * starting a new scan so an older timer cannot close the new scan dialog.
	 */
	private static final int UI_EVENT_CLOSE_SCAN_DIALOG = 12;
	//手动扫描的素材目录
	private static final String[] SCAN_LIST = {AppConstant.BJX_MEDIA_PATH_SDCARD, AppConstant.BJX_PATH_SDCARD,
			AppConstant.QQ_FILE_RECV_PATH, AppConstant.WEIXIN_FILE_RECV_PATH, AppConstant.QQ_FILE_RECV_S_PATH,
			AppConstant.WEIXIN_FILE_RECV_S_PATH, AppConstant.DIRECTORY_DCIM_PATH_SDCARD};
	/**
	 * 电影正片当前的制作方式
	 */
	private String makeFilmMode = ""; //make_draft,make_edit,make_new,make_copy

	/**
	 * Screen size in pixels, read once in initUI and passed to the UI layout helpers, the adapters
	 * and the pull-bar limits.
	 */
	private DisplayMetrics dm;
	private int dmw;
	private int dmh;

	private LinearLayout no_photo_video_notice_layout,category_main_tab_layout;
	public RelativeLayout rvLeft;
	public RelativeLayout rvRight;

	private LinearLayout dynamic_grid_ll_layout;
	/**
	 * Elements of this section in display order; it stays null until initSelectedFilmElementData
	 * runs, which is why Next, setPhotoNum and saveFilmStatus test for null. Drag moves reorder
	 * it, and saveFilmStatus writes it back into the film bean from filmOpeningElementCount on.
	 */
	private ArrayList<FilmElementBean> FilmFormalElementBeans;
	private FilmFormalElementSelectAdapter filmElementSelectAdapter;// 已选择的适配器
	public TextView  tvTitle;
	public DynamicGridView dynamic_grid;

	/**
	 * Current local-media tab: 1 video, 2 photo, 3 text. ScanMediaStoreTask reads it to pick which
	 * bucket list to rebuild.
	 */
	private int mMediaCategoryTabId = 1;
	public TextView tv_left;
	public TextView tv_right;
	/**
	 * Limit in seconds. It is static, so a value parsed from the template in initData stays for
	 * later instances until parsed again; the default 15*60 is 900 seconds.
	 */
	private static int FILM_FORMAL_EDIT_MAX_LENGTH_SECOND = 15*60;//正片片长限制，默认15分钟
	public static final int MIN_SIZE_1 = 1;
	public static final int MIN_SIZE_3 = 3;
	/**
	 * Element cap used in FILM_TYPE_VIDEO_PHOTOS mode; initData replaces it with the template's
	 * maxElementsize and setPhotoNum recomputes it from the current list.
	 */
	public int maxSize = 40;

	public TipsImageView iv_edit_tips;
	public RelativeLayout  rl_edit_tips,rl_navibar,rv_formal_length;
	private LinearLayout pull_item_layout;
	private ImageView iv_edit_pull_icon,iv_no_element_notice_to_add,iv_scan;
	//本地电影元素
	private LinearLayout  album_gallery;
	public ImageView  base;
	private GridView gv_element;
	private HorizontalScrollView hlv_bucket;
	/**
	 * Lower and upper bounds for the pull bar's raw Y. moveMinY is set to a third of the screen
	 * height in initData, and moveMaxY is recomputed on each ACTION_DOWN from the current view
	 * heights.
	 */
	private float moveMaxY=0;
	private float moveMinY=0;
	/**
	 * Set by backAction; the download loop reads it between elements to stop early, and
	 * DownloadElementTask.onPostExecute reads it to skip building the grid.
	 */
	private boolean isClickBack = false;
	/**
	 * Progress messages show pb_bar only while this is true; otherwise they hide it.
	 * DownloadElementTask sets it false after a successful download.
	 */
	private boolean isClickNext;
	private ArrayList<ItemBucketNameView> alItemBucketNameViews=new ArrayList<ItemBucketNameView>();//一级分类标签
	private RelativeLayout rl_text;//文本标签选择
	private FilmLocalElementSelectAdapter mFilmLocalElementAdapter;// 本地电影元素已选择的适配器
	private RelativeLayout rl_style_1_line,rl_style_2_line;
	private ScrollView rl_text_root_scrollview;
	private LinearLayout category_main_tab_photo,category_main_tab_video,category_main_tab_text;
	//一级分类标签
	private String currentCategoryType = "video";//默认访问视频首页
	private LinearLayout no_element_notice_layout;
	public LinearLayout linearLayout_TipImageView_positives;
	public ProgressBar pb_bar;
	public RelativeLayout rl_download;
	private TextView tv_photo_num,tv_element_type_photo,tv_element_type_video,tv_element_type_text,tv_no_element_notice,tv_no_photo_video_notice,tv_style_1_line_title,tv_style_2_line_title;
	public TextView tv_formal_length;
	private ArrayList<ElementBucketBean> imageList;//图片一级分类列表
	private ArrayList<ElementBucketBean> videoList;//视频一级分类列表

	//已完成扫描的目录数
	private int scan_count = 0;
	/**
	 * Created during construction on the main thread, so it binds to the main looper; the
	 * background download posts progress messages here to touch views safely.
	 */
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

				case UI_EVENT_SELECTED_ELEMENT_COUNT:
					setPhotoNum();
					break;
				case UI_EVENT_DOWNLOAD_LOCAL_NO_ELEMENT:
					// A new task is made on each message because an AsyncTask instance can be
					// executed only once.
					mDownloadElementTask = new DownloadElementTask();
					mDownloadElementTask.execute("");
					break;
				case UI_EVENT_DELETE_SELECTED_ELEMENT:
					// Persists the film; if back was already pressed the page then closes, and the
					// count label is refreshed either way.
					savePhotoStatus();
					if(isClickBack){
						finish();
					}
					setPhotoNum();
					break;
				case UI_EVENT_CLOSE_SCAN_DIALOG:
					FilmFormalEditActivity.super.dismissScanDialog();
					break;
				case UI_EVENT_UPDATE_DOWNLOAD_PROGRESS_P1:
					// The arg2 check avoids division by zero. Multiplying before dividing keeps
					// integer precision: arg1=1, arg2=3 gives 50/3 = 16 rather than 0.
					if(msg.arg2!=0){
						pb_bar.setProgress(50 * msg.arg1/msg.arg2);
					}
					if(isClickNext) {
						pb_bar.setVisibility(View.VISIBLE);
					}
					else {
						pb_bar.setVisibility(View.GONE);
					}
					break;
				case UI_EVENT_UPDATE_DOWNLOAD_PROGRESS_P2:
					if(msg.arg2!=0){
					    pb_bar.setProgress(50 * msg.arg1/msg.arg2 + 50);
					}
					if(isClickNext) {
						pb_bar.setVisibility(View.VISIBLE);
					}
					else {
						pb_bar.setVisibility(View.GONE);
					}
					break;
				case 5:
					//隐藏软键盘
					PhoneInfo.hideSoftInput(FilmFormalEditActivity.this);
					break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Registration comes before initUI and initData so the activity is already listening when
		// bucket-click events are posted later. initUI must run before initData, which writes to
		// the views it finds.
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);//EventBus初始化

		initUI();

		initData();

		initListener();
		
	}
	/**
	 * Kept so backAction can cancel a running download.
	 */
	DownloadElementTask  mDownloadElementTask;
	/**
	 * Last accepted click time in milliseconds for isFastDoubleClick.
	 */
	private long lastClickTime;
	protected void initUI() {
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		dmw = dm.widthPixels;
		dmh = dm.heightPixels;

		// Adds this page to the app-wide activity list; onDestroy removes it again.
		AppLication.addActivity(this);

		setContentView(R.layout.activity_film_edit_positives);

		dynamic_grid_ll_layout=(LinearLayout)findViewById(R.id.dynamic_grid_ll_layout);
		dynamic_grid = (DynamicGridView) findViewById(R.id.dynamic_grid);
		tv_photo_num = (TextView) findViewById(R.id.tv_photo_num);
		iv_edit_tips = (TipsImageView) findViewById(R.id.iv_edit_tips);
		rvLeft = (RelativeLayout)findViewById(R.id.rv_title_left);
		rvRight = (RelativeLayout)findViewById(R.id.rv_title_right);
		rv_formal_length = (RelativeLayout)findViewById(R.id.rv_formal_length);
		rl_navibar = (RelativeLayout)findViewById(R.id.rl_navibar);
		tvTitle = (TextView) findViewById(R.id.title_textview);
		tv_formal_length= (TextView) findViewById(R.id.tv_formal_length);

		tv_no_photo_video_notice= (TextView) findViewById(R.id.tv_no_photo_video_notice);
		tv_style_1_line_title= (TextView) findViewById(R.id.tv_style_1_line_title);
		tv_style_2_line_title= (TextView) findViewById(R.id.tv_style_2_line_title);
		no_element_notice_layout = (LinearLayout) findViewById(R.id.no_element_notice_layout);

		iv_edit_pull_icon= (ImageView) findViewById(R.id.iv_edit_pull_icon);
		pull_item_layout= (LinearLayout) findViewById(R.id.pull_item_layout);
		iv_no_element_notice_to_add= (ImageView) findViewById(R.id.iv_no_element_notice_to_add);
		iv_scan= (ImageView) findViewById(R.id.iv_scan);

		tv_no_element_notice= (TextView) findViewById(R.id.tv_no_element_notice);
		tv_element_type_photo= (TextView) findViewById(R.id.tv_element_type_photo);
		tv_element_type_video= (TextView) findViewById(R.id.tv_element_type_video);
		tv_element_type_text= (TextView) findViewById(R.id.tv_element_type_text);

		hlv_bucket=(HorizontalScrollView) findViewById(R.id.hlv_album);
		hlv_bucket.setSmoothScrollingEnabled(true);

		album_gallery=(LinearLayout)findViewById(R.id.album_gallery);
		category_main_tab_layout=(LinearLayout)findViewById(R.id.category_main_tab_layout);
		category_main_tab_photo=(LinearLayout)findViewById(R.id.category_main_tab_photo);
		category_main_tab_video = (LinearLayout) findViewById(R.id.category_main_tab_video);
		category_main_tab_text = (LinearLayout) findViewById(R.id.category_main_tab_text);

		no_photo_video_notice_layout=(LinearLayout)findViewById(R.id.no_photo_video_notice_layout);
		linearLayout_TipImageView_positives=(LinearLayout)findViewById(R.id.linearLayout_TipImageView_titles);
		//电影元素
		gv_element=(GridView)findViewById(R.id.gv_element);
		rl_text_root_scrollview=(ScrollView)findViewById(R.id.rl_text_root_scrollview);
		rl_text = (RelativeLayout) findViewById(R.id.rl_text);
		tv_style_1_line_title = (TextView) findViewById(R.id.tv_style_1_line_title);
		tv_style_2_line_title = (TextView) findViewById(R.id.tv_style_2_line_title);
		rl_style_1_line = (RelativeLayout) findViewById(R.id.rl_style_1_line);
		rl_style_2_line = (RelativeLayout) findViewById(R.id.rl_style_2_line);

		tv_left = (TextView) findViewById(R.id.tv_left);
		tv_right = (TextView) findViewById(R.id.tv_right);
		tv_left.setText(getString(R.string.prev));
		tv_right.setText(getString(R.string.next));
		rl_style_2_line.setVisibility(View.GONE);
		tv_style_2_line_title.setVisibility(View.GONE);
		rl_edit_tips=(RelativeLayout)findViewById(R.id.rl_edit_tips);
		rl_download = (RelativeLayout) findViewById(R.id.rl_download);
		base = (ImageView) findViewById(R.id.base);
		pb_bar = (ProgressBar) findViewById(R.id.pb_bar);



		tv_photo_num.setVisibility(View.GONE);
		rl_text_root_scrollview.setVisibility(View.GONE);
		// Measuring with UNSPECIFIED specs fills getMeasuredHeight and getMeasuredWidth before the
		// first layout pass, which getTipPosition relies on when initData positions the tip.
		int w = View.MeasureSpec.makeMeasureSpec(0,  View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0,  View.MeasureSpec.UNSPECIFIED);
		iv_edit_tips.measure(w, h);
		base.measure(w, h);
		linearLayout_TipImageView_positives.measure(w, h);
		rl_navibar.setLayoutParams(UI.getLinearLayoutPararmWH(dmw, dmh, 480, 65));

		iv_no_element_notice_to_add.setLayoutParams(UI.getLinearLayoutPararmWHT(dmw, dmh, 140, 91, 30));
		tv_no_element_notice.setLayoutParams(UI.getLinearLayoutPararmT(true, dmw, dmh, 8));
		category_main_tab_layout.setLayoutParams(UI.getLinearLayoutPararmWH(dmw, dmh, 460, 44));

		//拖动条图标尺寸
		iv_edit_pull_icon.setLayoutParams(UI.getLinearLayoutPararmWHTB_ByW(dmw, dmh, 75, 12, 10, 20));
	}
	/**
	 * Loads the template limits and the section elements, or closes the page when
	 * AppConstant.filmBean is null.
	 */
	protected void initData() {
		if(AppConstant.filmBean!=null){
			try{
				// Any parse failure, including a null anywhere in the chain, falls back to 900
				// seconds; for example "600" gives 600, while "abc" gives 900.
				FILM_FORMAL_EDIT_MAX_LENGTH_SECOND = Integer.parseInt(AppConstant.filmBean.filmTemplateElementJsonBean.formalInfo.formalMaxLength);
			}catch(Exception e){
				FILM_FORMAL_EDIT_MAX_LENGTH_SECOND = 15*60;
			}

			//标题
			if(AppConstant.MAKE_FILM_TYPE.equals("FILM_TYPE_VIDEO_PHOTOS")){
				tvTitle.setText(getString(R.string.edit_film_element));
				rv_formal_length.setVisibility(View.GONE);
			}else{
				tvTitle.setText(getString(R.string.edit_film_content));
				rv_formal_length.setVisibility(View.VISIBLE);
			}


			//模板参数录入
			if(AppConstant.filmBean.filmElementBeans==null)
			{
				AppConstant.filmBean.filmElementBeans=new ArrayList<FilmElementBean>();
			}
			// The caller must pass the make_film_mode extra. Without it this is null, and the
			// equals call below throws.
			makeFilmMode = this.getIntent().getStringExtra("make_film_mode");
			boolean needDownloadElementFile = false;

			// For draft, edit and copy, the loop checks that each photo of this section exists
			// locally as <elementId>.jpgz under the user's folder. The first missing file stops
			// the loop and triggers a download. Files already found get their originalFilePath
			// filled in. Videos are not checked here.
			if(!makeFilmMode.equals("make_new"))
			{
				if(makeFilmMode.equals("make_draft")
						|| makeFilmMode.equals("make_edit")
						|| makeFilmMode.equals("make_copy"))
				{
					for(int i=AppConstant.filmBean.filmOpeningElementCount;i<AppConstant.filmBean.filmElementBeans.size();i++){
						FilmElementBean obj = AppConstant.filmBean.filmElementBeans.get(i);
						if (obj.mediaType.equals("jpg")){
							String photoLocalFilePath = AppConstant.TOMATO_FILE_PATH_SDCARD+AppConstant.currentUserId+"/"+obj.filmElementId + "." + obj.mediaType+"z";
							File file = new File(photoLocalFilePath);
							if (!file.exists()) {
								needDownloadElementFile = true;
								break;
							} else {
								AppConstant.filmBean.filmElementBeans.get(i).originalFilePath = photoLocalFilePath;
							}
						}
					}
				}
			}

			if(AppConstant.MAKE_FILM_TYPE.equals("FILM_TYPE_VIDEO_PHOTOS")){
				 maxSize = AppConstant.filmBean.maxElementsize;
				tv_photo_num.setVisibility(View.VISIBLE);
			}

			// When a download is needed, initSelectedFilmElementData runs only from
			// DownloadElementTask.onPostExecute, so FilmFormalElementBeans stays null until then.
			if (needDownloadElementFile) {
				handler.sendEmptyMessage(UI_EVENT_DOWNLOAD_LOCAL_NO_ELEMENT);
			} else {
				initSelectedFilmElementData();
			}

			initTxtElement();

			//本地电影元素
			mFilmLocalElementAdapter = new FilmLocalElementSelectAdapter(this,dmw,dmh);
			gv_element.setAdapter(mFilmLocalElementAdapter);
			// Updates the count label through setPhotoNum, which does nothing while the section
			// list is still null.
			handler.sendEmptyMessage(UI_EVENT_SELECTED_ELEMENT_COUNT);
			//计算拖动时候的最小高度

			moveMinY=dmh/3;
			// Resets the shared pull position to -1 so the first touch always differs from it and
			// updates the grid height.
			AppLication.FilmPhotoPullRawY=-1;
			// If FilmFormalElementBeans is still null, the size lookup inside throws, is caught,
			// and the zero-element layout is used.
			initPullBarPosition();

			//开启线程获取本地系统素材
			new MediaStoreTask().execute("");
			//设置默认电影元素
			setCategoryTab(2);
			if(SharedPreferencesUtil.getInstance(this).showEditTips()){
				rl_edit_tips.setVisibility(View.VISIBLE);
				iv_edit_tips.starEditTips2Anim(800);
			}

		}else{
			finish();
		}
	}

	/**
	 * Hides the download overlay, cancels the download with interruption, and raises isClickBack
	 * so a download loop still running returns at its next element. It then saves the section and
	 * closes.
	 */
	public void backAction() {
		//记录点击上一步事件
		AppGlobal.appActionLog(getString(R.string.eventName_09), getString(R.string.eventDesc_19),AppConstant.filmBean.filmId,"");
		rl_download.setVisibility(View.INVISIBLE);
		pb_bar.setVisibility(View.INVISIBLE);
		if(mDownloadElementTask != null) {
			mDownloadElementTask.cancel(true);
		}
		isClickBack = true;
		saveFilmStatus();
		finish();
	}
	protected void initListener() {
		rl_style_1_line.setOnClickListener(this);
		rl_style_2_line.setOnClickListener(this);
		rl_edit_tips.setOnClickListener(this);
        //返回
		rvLeft.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            	backAction();
            }
        });
		// saveFilmStatus runs before validation so the film bean holds the current order even when
		// a check fails. The checks run in this order: length (only when the template version
		// parsed as a double is at least 3, e.g. "3.1"), then empty list, then element validity,
		// then text content.
		rvRight.setOnClickListener(new View.OnClickListener() {//下一步

			@Override
			public void onClick(View v) {
				//记录点击下一步事件
				AppGlobal.appActionLog(getString(R.string.eventName_09), getString(R.string.eventDesc_20),AppConstant.filmBean.filmId,"");
				// While a download is pending the list is null, so Next does nothing.
				if (FilmFormalElementBeans != null) {
					saveFilmStatus();

					//模板版本3及以上才检查正片时长上限
					if (Double.parseDouble(AppConstant.filmBean.filmTemplateElementJsonBean.tver)>=3&&checkIsOverFormalMaxLength()) {
						showOverMaxLengthDialog();
						return;
					}
					if (FilmFormalElementBeans.size() == 0) {
						DialogUtils.showDialog(FilmFormalEditActivity.this,getString(R.string.photo_null));
						return;
					}
					if (!AppGlobal.isCheckFormalValid(FilmFormalEditActivity.this)) {
						DialogUtils.showDialog(FilmFormalEditActivity.this, getString(R.string.formal_element_have_valid));
						return;
					}
					if (!checkTextElementData()) {
						return;
					}
					Intent intent = new Intent(FilmFormalEditActivity.this, FilmOverviewActivity.class);
					intent.putExtra("make_film_mode", makeFilmMode);
					startActivity(intent);
				}
			}
		});

		//本地电影元素列表分类标签action
		category_main_tab_photo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				chosePhotoTab();
			}
		});
		//本地电影元素列表分类标签action
		category_main_tab_video.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				choseVideoTab();
			}
		});
		//文本标签Tab
		category_main_tab_text.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setCategoryTab(3);
			}
		});

		//电影元素挑选点击
		gv_element.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Passes the tapped local bean and its grid position to selectFilmElement, which
				// applies the count or length limits.
				selectFilmElement(mFilmLocalElementAdapter.getList().get(position),position);
			}

		});

		//已选择电影元素DynamicGridView监听
		dynamic_grid.setOnDragListener(new DynamicGridView.OnDragListener() {
			@Override
			public void onDragStarted(int position) {
				// Do Nothing
			}
			@Override
			public void onDragPositionsChanged(int oldPosition, int newPosition) {
				// Mirrors the grid's move in the list; for example moving index 0 to 2 in [A,B,C]
				// gives [B,C,A].
				FilmElementBean tempElementBean = FilmFormalElementBeans.get(oldPosition);
				FilmFormalElementBeans.remove(oldPosition);
				FilmFormalElementBeans.add(newPosition, tempElementBean);
			}
		});
		dynamic_grid.setOnDropListener(new DynamicGridView.OnDropListener() {
			@Override
			public void onActionDrop() {
				// Leaves drag mode and refreshes the count label after a drop.
				dynamic_grid.stopEditMode();
				setPhotoNum();
			}
		});
		dynamic_grid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A long press starts drag mode at that item and consumes the event.
				dynamic_grid.startEditMode(position);
				return true;
			}
		});
		//电影元素裁剪界面处理
		dynamic_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The shared crop bean is the list element itself, not a copy, so isAdjusted is
				// set on the element in this list. Elements with isUpload == -1 (set when their
				// download failed) show a notice instead of opening the crop screen. The position
				// extra is the index within this section.
				FilmElementBean tempElementBean = FilmFormalElementBeans.get(position);
				AppConstant.cropFilmElementBean = tempElementBean;
				AppConstant.cropFilmElementBean.mAdjustParam.isAdjusted  = "1";
				if (tempElementBean.mediaType.equals("mp4")) {
					if(AppConstant.cropFilmElementBean.isUpload == -1) {
						DialogUtils.showDialog(FilmFormalEditActivity.this,getString(R.string.prompt),getString(R.string.invalid_video_text),getString(R.string.i_know),getString(R.string.cancel),new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}, false);
					}else{

						Intent intent = new Intent(FilmFormalEditActivity.this, FilmCropVideoActivity.class);
						intent.putExtra("FILM_CROP_TYPE", "FILM_CROP_TYPE_POSITIVES");
						intent.putExtra("cropmode", "EDIT");//ADD,EDIT
						intent.putExtra("position", position);
						startActivity(intent);
						overridePendingTransition(R.anim.in_bottom_up, R.anim.out_up_bottom);
					}
				}else if(tempElementBean.mediaType.equals("jpg")){
					if(AppConstant.cropFilmElementBean.isUpload == -1) {
						DialogUtils.showDialog(FilmFormalEditActivity.this,getString(R.string.prompt),getString(R.string.invalid_photo_text),getString(R.string.i_know),getString(R.string.cancel),new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}, false);
					}else{

						Intent intent = new Intent(FilmFormalEditActivity.this, FilmCropPhotoActivity.class);
						intent.putExtra("FILM_CROP_TYPE", "FILM_CROP_TYPE_POSITIVES");
						intent.putExtra("cropmode", "EDIT");//ADD,EDIT
						intent.putExtra("position", position);
						startActivity(intent);
						overridePendingTransition(R.anim.in_bottom_up, R.anim.out_up_bottom);
					}
				}else if(tempElementBean.mediaType.equals("text")){
					Intent intent = new Intent(FilmFormalEditActivity.this, FilmCropTextActivity.class);
					intent.putExtra("FILM_CROP_TYPE", "FILM_CROP_TYPE_POSITIVES");
					intent.putExtra("cropmode", "EDIT");//ADD,EDIT
					intent.putExtra("position", position);
					startActivity(intent);
					overridePendingTransition(R.anim.in_bottom_up, R.anim.out_up_bottom);
				}
			}
		});
		//拖动工具条
		pull_item_layout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction() & MotionEvent.ACTION_MASK) {
					case MotionEvent.ACTION_DOWN:
						// The lower limit is the screen height minus the pull bar, the status bar
						// and the navigation bar, measured when the touch starts.
						moveMaxY=dmh-pull_item_layout.getHeight()-AppGlobal.stateBarHeight(FilmFormalEditActivity.this)-rl_navibar.getHeight();
						// Subtracting half the view height makes the bar's centre follow the
						// finger.
						updatePullRawY(event.getRawY()-(v.getHeight()/2),v);
						break;
					case MotionEvent.ACTION_UP:
						updatePullRawY(event.getRawY()-(v.getHeight()/2),v);
						break;
					case MotionEvent.ACTION_MOVE:
						//拖动
						updatePullRawY(event.getRawY()-(v.getHeight()/2),v);
						break;
					default:
						break;
				}
				// Consuming every event keeps MOVE and UP events coming to this view for the rest
				// of the gesture.
				return true;
			}
		});
		//下载遮罩层拦截点击
		rl_download.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
            	

            }
        });

		iv_scan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Shows the scan dialog and asks the system media scanner to scan each SCAN_LIST
				// path with no MIME types. Each completion callback bumps scan_count; once all
				// paths have reported, ScanMediaStoreTask re-reads the media store. scan_count is
				// reset before scanning.
				handler.removeMessages(UI_EVENT_CLOSE_SCAN_DIALOG);
				FilmFormalEditActivity.this.showScanDialog();
				scan_count = 0;
				MediaScannerConnection.scanFile(FilmFormalEditActivity.this.getApplicationContext(),
						SCAN_LIST,
						null,
						new MediaScannerConnection.MediaScannerConnectionClient() {

					@Override
					public void onMediaScannerConnected() {

					}

					@Override
					public void onScanCompleted(String path, Uri uri) {

						scan_count++;
						if (scan_count >= SCAN_LIST.length) {
							new ScanMediaStoreTask().execute("");
						}
					}
				});
			}
		});
	}

	//显示超出时长弹框提示
	private void showOverMaxLengthDialog() {
		//提示
		String over_max_msg = "";
		// Limits of 60 seconds or more are shown in whole minutes using integer division, so 150
		// seconds shows as 2. Smaller limits are shown in seconds.
		if(FILM_FORMAL_EDIT_MAX_LENGTH_SECOND>=60){
			over_max_msg = String.format(getString(R.string.formal_element_over_max_mins),FILM_FORMAL_EDIT_MAX_LENGTH_SECOND/60);
		}else{
			over_max_msg = String.format(getString(R.string.formal_element_over_max_second),FILM_FORMAL_EDIT_MAX_LENGTH_SECOND);
		}
		DialogUtils.showDialog(FilmFormalEditActivity.this,over_max_msg);
	}
	//本地电影元素列表分类标签action
	private void chosePhotoTab() {
		// Switches to the photo tab; the label strip is rebuilt only once MediaStoreTask has
		// filled imageList.
		setCategoryTab(2);
		rl_text_root_scrollview.setVisibility(View.GONE);
		rl_text.setVisibility(View.GONE);
		if(imageList!=null){
			listSystemAlbums=imageList;
			reloadAlbumBucketList(2);
		}
	}
	//本地电影元素列表分类标签action
	private void choseVideoTab() {

		// Same as chosePhotoTab but for videos, using videoList.
		setCategoryTab(1);
		rl_text_root_scrollview.setVisibility(View.GONE);
		rl_text.setVisibility(View.GONE);
		if(videoList!=null){
			listSystemAlbums=videoList;
			reloadAlbumBucketList(1);
		}
	}
	public void addGalleryData(final FilmElementBean pic) {
		// Adds through the selected-element adapter. The 50 ms delay lets the grid take in the new
		// item before it scrolls to the last position.
		filmElementSelectAdapter.setDataAdd(pic);

		filmElementSelectAdapter.notifyDataSetChanged();

		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				dynamic_grid.setSelection(FilmFormalElementBeans.size() - 1);
			}
		}, 50);
	}

	private void initPullBarPosition()
	{
		// Sizes the selected-element area and places the base image and tip by row count, with
		// three items per row: ceil(size/3), so 7 elements give 3 rows. Up to 2 rows use dyUseH
		// and put base just below moveMinY. 3 or 4 rows measure the first item and use rows+1 item
		// heights; 7 elements give 4*itemH. 5 or more rows use 70% of the screen, so 1920 gives
		// 1344.
		RelativeLayout.LayoutParams params=(RelativeLayout.LayoutParams) base.getLayoutParams();
		RelativeLayout.LayoutParams params_linearLayout_TipImageView=(RelativeLayout.LayoutParams) linearLayout_TipImageView_positives.getLayoutParams();
		Integer tempPhotoSize=0;
		try{
			tempPhotoSize=FilmFormalElementBeans.size();
		}catch(Exception e)
		{}
		
		// Space above the pull bar: moveMinY minus the status bar, the navigation bar and half the
		// pull bar height.
		int dyUseH=(int) (moveMinY-AppGlobal.stateBarHeight(this)-rl_navibar.getHeight()-pull_item_layout.getHeight()/2);
		if(tempPhotoSize==0)
		{
			dynamic_grid_ll_layout.setLayoutParams(UI.getLinearLayoutPararmHTrue(dyUseH));
			params.topMargin=(int)moveMinY+AppGlobal.stateBarHeight(this);
			getTipPosition(params_linearLayout_TipImageView, params);

		}else
		{
		    if((tempPhotoSize%3==0?tempPhotoSize/3:tempPhotoSize/3+1)<=2)
		    {
		    	dynamic_grid_ll_layout.setLayoutParams(UI.getLinearLayoutPararmHTrue(dyUseH));
		    	params.topMargin=(int)moveMinY+AppGlobal.stateBarHeight(this);

				getTipPosition(params_linearLayout_TipImageView, params);

		    }else if((tempPhotoSize%3==0?tempPhotoSize/3:tempPhotoSize/3+1)>=2&&(tempPhotoSize%3==0?tempPhotoSize/3:tempPhotoSize/3+1)<5)
		    {
		    	  View item=filmElementSelectAdapter.getView(0, null, dynamic_grid);
		    	   item.measure(0, 0);  
		    	   int itemH=item.getMeasuredHeight();
		    	   int dyH=(tempPhotoSize%3==0?(tempPhotoSize/3+1)*itemH:(tempPhotoSize/3+2)*itemH);
		    	   
		    	   dynamic_grid_ll_layout.setLayoutParams(UI.getLinearLayoutPararmHTrue(dyH));
		    	   params.topMargin=AppGlobal.stateBarHeight(this)*2+dyH-rl_navibar.getHeight()-pull_item_layout.getHeight()/2;

				getTipPosition(params_linearLayout_TipImageView, params);

		    }else if((tempPhotoSize%3==0?tempPhotoSize/3:tempPhotoSize/3+1)>=5)
		    {
		    	int dyH=dmh*7/10;
		    	View item=filmElementSelectAdapter.getView(0, null, dynamic_grid);
		    	item.measure(0, 0);  
		    	int itemH=item.getMeasuredHeight();
		    	dynamic_grid_ll_layout.setLayoutParams(UI.getLinearLayoutPararmHTrue(dyH));
		    	params.topMargin=AppGlobal.stateBarHeight(this)*2+dyH-rl_navibar.getHeight()-pull_item_layout.getHeight()/2;
				getTipPosition(params_linearLayout_TipImageView, params);

		    }
		}
		base.setLayoutParams(params);
	}
	private void initTxtElement() {

		// Decides which text-card styles can be added. The selected state of each style row serves
		// as its enabled flag, and onClick tests it.
		if(null!=AppConstant.filmBean.filmTemplateElementJsonBean){
			// For templates older than version 3, style type 21 enables the one-line style and 11
			// enables the two-line style. Any exception is swallowed, leaving both rows in their
			// previous state.
			if (Double.parseDouble(AppConstant.filmBean.filmTemplateElementJsonBean.tver)<3){
				try{
					ArrayList<Integer>  textElementStyleTypes = AppConstant.filmBean.filmTemplateElementJsonBean.common.textElementStyleType;
					if (textElementStyleTypes!=null&&textElementStyleTypes.size()>0) {
						for (int i = 0; i < textElementStyleTypes.size(); i++) {
							int textElementStyleType = textElementStyleTypes.get(i);
							switch (textElementStyleType) {
								case 21:
									rl_style_1_line.setSelected(true);
									break;
								case 11:
									rl_style_2_line.setSelected(true);
									break;
								default:
									break;
							}
						}

					} else {
						rl_style_1_line.setSelected(false);
						rl_style_2_line.setSelected(false);
					}
				}catch(Exception e){
				}
			}else {
				// For version 3 and later, every row is hidden. Only the two-line row is shown and
				// enabled when mainTextInfo has entries; each pass of the loop applies the same
				// state. An empty or missing list leaves both rows disabled, so taps show the
				// text_no_support notice.
				ArrayList<FilmTemplateMainTextInfoBean> mainTextInfoList = AppConstant.filmBean.filmTemplateElementJsonBean.formalInfo.mainTextInfo;
				//隐藏所有样式
				rl_style_1_line.setVisibility(View.GONE);
				rl_style_2_line.setVisibility(View.GONE);
				tv_style_1_line_title.setVisibility(View.GONE);
				tv_style_2_line_title.setVisibility(View.GONE);
				if (mainTextInfoList!=null&&mainTextInfoList.size()>0) {
					for (int i = 0; i < mainTextInfoList.size(); i++) {
                        rl_style_2_line.setSelected(true);
                        rl_style_2_line.setVisibility(View.VISIBLE);
                        tv_style_2_line_title.setVisibility(View.GONE);
					}

				} else {
					rl_style_1_line.setSelected(false);
					rl_style_2_line.setSelected(false);
				}
			}
		}
	}


	/**
	 * Bucket list currently shown in the label strip; ItemBucketNameClickEvent positions index
	 * into it.
	 */
	private ArrayList<ElementBucketBean> listSystemAlbums=null;
	/**
	 * Currently selected bucket; its isSelect flag is cleared when another bucket is chosen.
	 */
	private ElementBucketBean selectElementBucketBean=null;

	/**
	 * Rebuilds the label strip from listSystemAlbums with the first label preselected, then posts
	 * a position-0 click event so this page loads that bucket's media. If there are no labels,
	 * type 1 shows the no-video notice, type 2 the no-photo notice, and type 3 only hides the
	 * notice. A null list throws inside the try, is swallowed, and ends in the empty branch.
	 */
	private void reloadAlbumBucketList(int albumListType)
	{
		// 找到一级分类选择标签列表父控件
		no_photo_video_notice_layout.setVisibility(View.GONE);
		gv_element.setVisibility(View.VISIBLE);
		album_gallery.removeAllViews();
		alItemBucketNameViews.clear();

		try {
			for (int i = 0; i < listSystemAlbums.size(); i++) {
				// 添加数据到一级分类标签
				boolean isSelected = false;
				if (i == 0) isSelected = true;
				ItemBucketNameView aItemBucketNameView = new ItemBucketNameView(this, dmw, dmh, listSystemAlbums.get(i).bucket_display_name, i, isSelected);
				alItemBucketNameViews.add(aItemBucketNameView);
				album_gallery.addView(aItemBucketNameView.convertView);
			}
		}catch(Exception e){

		}
		if (alItemBucketNameViews.size() > 0&&listSystemAlbums!=null&&listSystemAlbums.size()>0) {
			ItemBucketNameClickEvent event = new ItemBucketNameClickEvent();
			event.position = 0;
			EventBus.getDefault().post(event);
		}else{
			//不存在图片或者视频素材
			switch (albumListType) {
				case 1:
					//隐藏列表，显示无视频
					album_gallery.removeAllViews();
					gv_element.setVisibility(View.GONE);
					tv_no_photo_video_notice.setText(getString(R.string.no_video_notice));
					no_photo_video_notice_layout.setVisibility(View.VISIBLE);
					break;
				case 2:
					//隐藏列表，显示无照片
					album_gallery.removeAllViews();
					gv_element.setVisibility(View.GONE);
					tv_no_photo_video_notice.setText(getString(R.string.no_photo_notice));
					no_photo_video_notice_layout.setVisibility(View.VISIBLE);
					break;
				case 3:
					//隐藏无照片/无视频
					no_photo_video_notice_layout.setVisibility(View.GONE);
					break;
			}
		}
	}


	/**
	 * @param tabId 标签ID：1视频，2照片，3文本
	 * @功能简述: 通过tabId设置当前选中的分类标签
	 */
	private void setCategoryTab(int tabId) {
		// Apart from colours and visibility, this sets currentCategoryType, which the bucket-click
		// handler uses to choose the media type to query. The text tab hides the bucket strip, the
		// scan button and the empty notice. Each branch also logs an analytics event for the
		// current film type.
		mMediaCategoryTabId = tabId;
		switch (tabId) {
		case 2:
			currentCategoryType = "photo";
			category_main_tab_photo.setBackgroundResource(R.drawable.edit_videotab_bg);
			category_main_tab_video.setBackgroundResource(R.drawable.nocolor);
			category_main_tab_text.setBackgroundResource(R.drawable.nocolor);
			//设置字体颜色
			tv_element_type_photo.setTextColor(getResources().getColor(R.color.bg_dark));
			tv_element_type_video.setTextColor(getResources().getColor(R.color.bg_yellow));
			tv_element_type_text.setTextColor(getResources().getColor(R.color.bg_yellow));
			hlv_bucket.setVisibility(View.VISIBLE);
			rl_text_root_scrollview.setVisibility(View.GONE);
			iv_scan.setVisibility(View.VISIBLE);
			rl_text.setVisibility(View.GONE);
			if(AppConstant.MAKE_FILM_TYPE.equals("FILM_TYPE_VIDEO_PHOTOS")){
				MobclickAgent.onEvent(this,"album_choosePhoto");
			}else if(AppConstant.MAKE_FILM_TYPE.equals("FILM_TYPE_MOVIE")){
				MobclickAgent.onEvent(this,"movie_choosePhoto");
			}
			break;
		case 1:
			currentCategoryType = "video";
			category_main_tab_photo.setBackgroundResource(R.drawable.nocolor);
			category_main_tab_video.setBackgroundResource(R.drawable.edit_phototab_bg);
			category_main_tab_text.setBackgroundResource(R.drawable.nocolor);
			tv_element_type_photo.setTextColor(getResources().getColor(R.color.bg_yellow));
			tv_element_type_video.setTextColor(getResources().getColor(R.color.bg_dark));
			tv_element_type_text.setTextColor(getResources().getColor(R.color.bg_yellow));
			hlv_bucket.setVisibility(View.VISIBLE);
			rl_text_root_scrollview.setVisibility(View.GONE);
			iv_scan.setVisibility(View.VISIBLE);
			rl_text.setVisibility(View.GONE);
			if(AppConstant.MAKE_FILM_TYPE.equals("FILM_TYPE_VIDEO_PHOTOS")){
				MobclickAgent.onEvent(this,"album_chooseVideo");
			}else if(AppConstant.MAKE_FILM_TYPE.equals("FILM_TYPE_MOVIE")){
				MobclickAgent.onEvent(this,"movie_chooseVideo");
			}
			break;
		case 3:
			currentCategoryType = "text";
			category_main_tab_photo.setBackgroundResource(R.drawable.nocolor);
			category_main_tab_video.setBackgroundResource(R.drawable.nocolor);
			category_main_tab_text.setBackgroundResource(R.drawable.edit_texttab_bg);
			tv_element_type_photo.setTextColor(getResources().getColor(R.color.bg_yellow));
			tv_element_type_video.setTextColor(getResources().getColor(R.color.bg_yellow));
			tv_element_type_text.setTextColor(getResources().getColor(R.color.bg_dark));
			hlv_bucket.setVisibility(View.GONE);
			no_photo_video_notice_layout.setVisibility(View.GONE);
			iv_scan.setVisibility(View.GONE);
			rl_text_root_scrollview.setVisibility(View.VISIBLE);
			rl_text.setVisibility(View.VISIBLE);
			if(!AppConstant.MAKE_FILM_TYPE.equals("FILM_TYPE_VIDEO_PHOTOS")
					&& AppConstant.MAKE_FILM_TYPE.equals("FILM_TYPE_MOVIE")){
				MobclickAgent.onEvent(this,"movie_chooseText");
			}
			break;
		}
	}

	/**
	 * Places the tip above base: the tip's top margin is base's top margin minus the tip height
	 * minus twice base's height, so 700, 60 and 20 give 600. It is centred horizontally:
	 * (1080-300)/2 = 390.
	 */
	private void getTipPosition(
			RelativeLayout.LayoutParams params_linearLayout_TipImageView,
			RelativeLayout.LayoutParams params) {
		//底部item提示 -文字，图片顶部距离height
		int textHeight = iv_edit_tips.getMeasuredHeight();
		int imgHeight = base.getMeasuredHeight();
		params_linearLayout_TipImageView.topMargin=params.topMargin-textHeight-imgHeight*2;
		params_linearLayout_TipImageView.leftMargin=(dmw-iv_edit_tips.getMeasuredWidth())/2;
		linearLayout_TipImageView_positives.setLayoutParams(params_linearLayout_TipImageView);
	}

	// 检测电影制作参数是否符合要求
	private boolean checkTextElementData() {
		boolean text_null = false;
		boolean isAllText = true;
		if (AppConstant.MAKE_FILM_TYPE.equals("FILM_TYPE_VIDEO_PHOTOS")) {
			// 宫格照片模式
			if (FilmFormalElementBeans.size() < MIN_SIZE_3) {
				DialogUtils.showDialog(FilmFormalEditActivity.this, getString(R.string.least_add_photo));
				return false;
			} else {
				// 只检查前maxSize个元素
				for (int i = 0; i < FilmFormalElementBeans.size(); i++) {
					if (i != maxSize){
						if (!text_null && "text".equals(FilmFormalElementBeans.get(i).mediaType)
                            && (FilmFormalElementBeans.get(i).desc1.size() <= 0
                            || TextUtils.isEmpty(FilmFormalElementBeans.get(i).desc1.get(0).txt))) {
							text_null = true;
						}
						if (isAllText && ("jpg".equals(FilmFormalElementBeans.get(i).mediaType) || "mp4".equals(FilmFormalElementBeans.get(i).mediaType))) {
							isAllText = false;
						}
					} else {
						break;
					}
				}
				if (isAllText) {
					DialogUtils.showDialog(FilmFormalEditActivity.this, getString(R.string.is_all_text));
					return false;
				}
				if (text_null) {
					DialogUtils.showDialog(FilmFormalEditActivity.this, getString(R.string.text_null));
					return false;
				}
			}
		} else {
			// 电影模式
			if (FilmFormalElementBeans.size() < MIN_SIZE_1) {
				DialogUtils.showDialog(FilmFormalEditActivity.this, getString(R.string.least_add_photo));
				return false;
			} else {

				for (int i = 0; i < FilmFormalElementBeans.size(); i++) {
					// 当前元素引用的文本标签无文本数据时
					if ("text".equals(FilmFormalElementBeans.get(i).mediaType)
						&& (FilmFormalElementBeans.get(i).desc1.size() <= 0 || TextUtils.isEmpty(FilmFormalElementBeans.get(i).desc1.get(0).txt))) {

						text_null = true;
						break;
					}
				}
				if (text_null) {
					DialogUtils.showDialog(FilmFormalEditActivity.this, getString(R.string.text_null));
					return false;
				}
			}
		}
		return true;
	}

	/*
	 * 关闭全部电影制作流程页面的事件监听
	 */
	@SuppressWarnings("unused")
	public void onEventMainThread(CloseAllMakeFilmProgressActivityEvent event) {
		// Posted when the whole film-making flow should close.
		finish();
	}

	/*
	 * 正片元素添加或编辑完成后刷新列表
	 */
	public void onEventMainThread(RefreshFilmFormalElementEvent event){
		//添加元素
		if(event.isAddMode){
			addGalleryData(AppConstant.cropFilmElementBean);
		}else{
			//更新列表
			updateFilmFormalData(event.cropPosition);
		}
		checkIsOverFormalMaxLength();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				dynamic_grid.setSelection(FilmFormalElementBeans.size() - 1);
			}
		}, 50);
	}


	/*
	 * 更新Adapter中电影正片数据集合
	 * @param：position 更新的item序号
	 */
	private void updateFilmFormalData(int position) {
		//更新数据源
		FilmFormalElementBeans.set(position, AppConstant.cropFilmElementBean);
		AppConstant.filmBean.filmElementBeans.set(AppConstant.filmBean.filmOpeningElementCount + position, AppConstant.cropFilmElementBean);
		//更新列表
		filmElementSelectAdapter.setData(FilmFormalElementBeans);
		dynamic_grid.setAdapter(filmElementSelectAdapter);
		filmElementSelectAdapter.notifyDataSetChanged();
	}

	/*
	 * 顶部相册标签点击事件监听
	 */
	@SuppressWarnings("unused")
	public void onEventMainThread(ItemBucketNameClickEvent event) {
		// 更新选中状态
		try {

			if (selectElementBucketBean != null) {

				selectElementBucketBean.isSelect = false;
			}

			listSystemAlbums.get(event.position).isSelect = true;

			selectElementBucketBean = listSystemAlbums.get(event.position);
			if (event.position==0) {
				hlv_bucket.scrollTo(0, 0);
			} else if (event.position>=1) {
				// 水平线也滚动对应距离
				int x = event.view_width * (event.position - 1);
				hlv_bucket.smoothScrollTo(x, 0);
			}

			for (int i = 0; i < alItemBucketNameViews.size(); i++) {
				if (event.position == i) {
					alItemBucketNameViews.get(i).setSelectedStatus(true);
				} else {
					alItemBucketNameViews.get(i).setSelectedStatus(false);
				}
			}

			// Media type 2 is queried on the video tab and 1 otherwise. The grid stays hidden
			// unless the query returns at least one element.
			int media_type = 1;
			if (currentCategoryType.equals("video")) {
				media_type = 2;
			}
			showProgressDialog();
			gv_element.setVisibility(View.INVISIBLE);
			// 根据不同的bucket_id获取对应的素材，刷新GridView
			try {
				ArrayList<FilmElementBean> list = new MediaStoreUtils().getElements(this, selectElementBucketBean.bucket_id, media_type);
				mFilmLocalElementAdapter.setData(list);
				if (list != null && list.size() > 0) {
					gv_element.setVisibility(View.VISIBLE);
				}
				mFilmLocalElementAdapter.notifyDataSetChanged();
			} catch (Exception e) {

			}
			dismissProgressDialog();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * @param rawY 当前拖拽的原始Y坐标
	 * @param v  拖拽的view
	 * @return void
	 * @功能简述: 更新当前拖拽的高度
	 */
	private void updatePullRawY(float rawY,View v){
		if(AppLication.FilmPhotoPullRawY !=rawY){
			AppLication.FilmPhotoPullRawY = rawY;
			//拖动至最底部或最顶部时，不再划动
			if ( AppLication.FilmPhotoPullRawY >moveMaxY) {
				AppLication.FilmPhotoPullRawY =moveMaxY;
			}else if(AppLication.FilmPhotoPullRawY <moveMinY){
				AppLication.FilmPhotoPullRawY =moveMinY;
			}
			dynamic_grid_ll_layout.setLayoutParams(UI.getLinearLayoutPararmHTrue((int)(AppLication.FilmPhotoPullRawY -AppGlobal.stateBarHeight(FilmFormalEditActivity.this)-rl_navibar.getHeight())));
			
		}
	}

	//点击事件统一处理
	@Override
	public void onClick(View v) {
		// While the download overlay is showing, every click whose id is not the title-left id is
		// ignored.
		if (rl_download.getVisibility() == View.VISIBLE && v.getId() != R.id.rv_title_left) {
			//什么都不做
		} else {
			switch (v.getId()) {
			case R.id.rl_style_1_line:
				if (!rl_style_1_line.isSelected()) {
					DialogUtils.showDialog(this, getString(R.string.text_no_support));
					return;
				}
				// Builds a new text element with a random id, style 21, and zeroed size and
				// length. Position -1 marks that it did not come from the local grid.
				FilmElementBean filmElementBean = new FilmElementBean();
				filmElementBean.filmElementId = UUID.randomUUID().toString();
				filmElementBean.mediaType = "text";
				filmElementBean.textElementStyleType = "21";
				filmElementBean.mediaHeight = "0";
				filmElementBean.mediaWidth = "0";
				filmElementBean.mediaLength = "0";
				selectFilmElement(filmElementBean, -1);

				break;
			case R.id.rl_style_2_line:
		        if (!rl_style_2_line.isSelected()) {
					DialogUtils.showDialog(this, getString(R.string.text_no_support));
					return;
				}
				FilmElementBean filmElementBeanSytle2 = new FilmElementBean();
				filmElementBeanSytle2.filmElementId = UUID.randomUUID().toString();
				filmElementBeanSytle2.mediaType = "text";
				// Templates older than version 3 use style 11; newer ones take the textName of the
				// first mainTextInfo entry, which initTxtElement requires to exist before this row
				// is enabled.
				if (Double.parseDouble(AppConstant.filmBean.filmTemplateElementJsonBean.tver)<3){
					filmElementBeanSytle2.textElementStyleType = "11";
				}else{
					filmElementBeanSytle2.textElementStyleType = AppConstant.filmBean.filmTemplateElementJsonBean.formalInfo.mainTextInfo.get(0).textName;
				}
				filmElementBeanSytle2.mediaHeight = "0";
				filmElementBeanSytle2.mediaWidth = "0";
				filmElementBeanSytle2.mediaLength = "0";
				selectFilmElement(filmElementBeanSytle2, -1);
				break;

			case R.id.rl_edit_tips:
				//关闭后不再展示
				SharedPreferencesUtil.getInstance(FilmFormalEditActivity.this).putShowEditTips(false);
				rl_edit_tips.setVisibility(View.GONE);
				break;
			}
		}
		
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		PhoneInfo.hideSoftInput(this);
	}

	@Override 
	protected void onDestroy() { 
		super.onDestroy();
		
		// Unregistering stops events reaching a destroyed activity; the page is also removed from
		// the app-wide list.
		EventBus.getDefault().unregister(this);

		dismissProgressDialog();
		/**从全局变量里清除自己*/
		AppLication.removeActivity(this); 
	}

	/**
	 * Returns true and records the time when more than 1000 ms have passed since the last accepted
	 * time, and false otherwise. From 0, a call at 1500 returns true, and another at 1800 returns
	 * false.
	 */
	public boolean isFastDoubleClick() {
		long time = System.currentTimeMillis();
		if (time - lastClickTime > 1000) {
			lastClickTime = time;
			return true;
		}
		return false;
	}

	/**
	 * 检查当前选择的素材总时长是否超过正片时长上限，并刷新时长显示
	 *
	 * @return 是否超出上限
	 */
	public boolean checkIsOverFormalMaxLength() {
		// Only non-photo-grid films are measured. A text card counts the first mainTextInfo
		// timeLength, a photo a fixed 5 seconds, and a video its crop duration. The total is
		// truncated to int before comparing. With limit 900, two 3-second texts, 10 photos and an
		// 850.5-second video total 906.5, which becomes 906 and is over the limit, so the label
		// turns opaque red instead of white.
		if (!AppConstant.MAKE_FILM_TYPE.equals("FILM_TYPE_VIDEO_PHOTOS")) {

			double elementTotalLength = 0;
			FilmElementBean obj ;
			for (int i = 0; i < FilmFormalElementBeans.size(); i++) {
				obj = FilmFormalElementBeans.get(i);
				if (obj.mediaType.equals("text")) {
					elementTotalLength += Double.parseDouble(AppConstant.filmBean.filmTemplateElementJsonBean.formalInfo.mainTextInfo.get(0).timeLength);
				} else if (obj.mediaType.equals("jpg")) {
					elementTotalLength += 5.0;

				} else if (obj.mediaType.equals("mp4")) {
					elementTotalLength += TimeUtils.formatTimeFrom000000ToS(obj.cropVideoDurationTime);
				}
			}
			//超出正片片长限制
			if (FILM_FORMAL_EDIT_MAX_LENGTH_SECOND < (int) elementTotalLength) {

				tv_formal_length.setTextColor(0xffff0000);
				tv_formal_length.setText(TimeUtils.secToHMSTime((int) elementTotalLength, false));
				return true;
			} else {
				tv_formal_length.setTextColor(0xffffffff);
				tv_formal_length.setText(TimeUtils.secToHMSTime((int) elementTotalLength, false));
				return false;
			}
		}else{
			return false;
		}
	}

	//检查已选元素是否达到数量上限
	private boolean checkIsOverElementMaxSize_AddElement() {

		// Counts the adapter's selected items against maxSize, so reaching the cap exactly already
		// blocks adding.
		return filmElementSelectAdapter.getSelectPhotoSize() >= maxSize;
	}

	/**
	 * 电影元素挑选
	 * @param bean
	 * @param position
	 */
	public void selectFilmElement(FilmElementBean bean,int position){
		//检测是否超过限定范围
		if (AppConstant.MAKE_FILM_TYPE.equals("FILM_TYPE_VIDEO_PHOTOS")) {
			if (checkIsOverElementMaxSize_AddElement()) {
				DialogUtils.showDialog(FilmFormalEditActivity.this, String.format(getString(R.string.add_photo_more), maxSize));
				return;
			}
		} else {
			if(checkIsOverFormalMaxLength()){
				showOverMaxLengthDialog();
				return;
			}
		}

		String md5 ;
		boolean needCheckMD5 = false;
		if (bean.mediaType.equals("text")) {
			needCheckMD5 = false;
		} else if (bean.mediaType.equals("jpg")) {
			needCheckMD5 = true;
		} else if (bean.mediaType.equals("mp4")) {
			needCheckMD5 = false;
			// Resets the previous-clip end time, then passes on the crop end time of the last film
			// element when it is a video from the same source (equal origId) and lies past the
			// opening section.
			AppGlobal.PREV_VIDEO_ELEMENT_END_HMS = "0.0";
			if (AppConstant.filmBean.filmElementBeans.size() > 0) {
				if (AppConstant.filmBean.filmElementBeans.size() > AppConstant.filmBean.filmOpeningElementCount) {
					FilmElementBean prevElementBean = AppConstant.filmBean.filmElementBeans.get(AppConstant.filmBean.filmElementBeans.size() - 1);
					if ((prevElementBean.mediaType.equals("mp4")) && (prevElementBean.origId == bean.origId)) {
						AppGlobal.PREV_VIDEO_ELEMENT_END_HMS = prevElementBean.cropVideoEndTime;
					}
				}
			}
		}


		if (needCheckMD5) {
			// Photos are matched by file MD5 against stored elements for the current user. A match
			// replaces the bean with the stored one, keeps the current file path, and flags
			// isInsert. The MD5, or "" for other types, goes into mediaOriginalFile.
			md5 = Md5Util.getFileMD5(new File(bean.originalFilePath));
			FilmElementBean tempFilmElementBean = null;
			if (!TextUtils.isEmpty(md5)) {
				tempFilmElementBean = DBUtil.getFilmElementBeanByMD5(this, md5, AppConstant.currentUserId);
			}
			String originalFilePath = null;
			if (tempFilmElementBean != null) {
				originalFilePath = bean.originalFilePath;
				bean = tempFilmElementBean;//记住文件路径
				bean.originalFilePath = originalFilePath;
				bean.isInsert = true;
			}
			bean.mediaOriginalFile = md5;
		} else {
			bean.mediaOriginalFile = "";
		}

		if (bean.mediaType.equals("mp4")) {
			// Every picked video gets a new id and empty text, and is never treated as an existing
			// stored element.
			bean.filmElementId = UUID.randomUUID().toString();//每个视频都是新的
			bean.desc1 = new ArrayList<>();
			bean.isInsert = false;
		}
		// The crop screen receives a clone, so cancelling it leaves the local grid's bean
		// untouched. The position extra is the number of section elements already in the film
		// bean, which is the index the new element would take.
		AppConstant.cropFilmElementBean = bean.clone();

		if(AppConstant.cropFilmElementBean.mediaType.equals("mp4")){
			Intent intent = new Intent(FilmFormalEditActivity.this,FilmCropVideoActivity.class);
			intent.putExtra("FILM_CROP_TYPE", "FILM_CROP_TYPE_POSITIVES");
			intent.putExtra("cropmode", "ADD");
			intent.putExtra("position", AppConstant.filmBean.filmElementBeans.size()-AppConstant.filmBean.filmOpeningElementCount);
			startActivity(intent);
			overridePendingTransition(R.anim.in_bottom_up, R.anim.out_up_bottom);
		}else if(AppConstant.cropFilmElementBean.mediaType.equals("jpg")){
			Intent intent = new Intent(FilmFormalEditActivity.this,FilmCropPhotoActivity.class);
			intent.putExtra("FILM_CROP_TYPE", "FILM_CROP_TYPE_POSITIVES");
			intent.putExtra("cropmode", "ADD");
			intent.putExtra("position", AppConstant.filmBean.filmElementBeans.size()-AppConstant.filmBean.filmOpeningElementCount);
			startActivity(intent);
			overridePendingTransition(R.anim.in_bottom_up, R.anim.out_up_bottom);
		}else if(AppConstant.cropFilmElementBean.mediaType.equals("text")){
			Intent intent = new Intent(FilmFormalEditActivity.this,FilmCropTextActivity.class);
			intent.putExtra("FILM_CROP_TYPE", "FILM_CROP_TYPE_POSITIVES");
			intent.putExtra("cropmode", "ADD");
			intent.putExtra("position", AppConstant.filmBean.filmElementBeans.size()-AppConstant.filmBean.filmOpeningElementCount);
			startActivity(intent);
			overridePendingTransition(R.anim.in_bottom_up, R.anim.out_up_bottom);
		}
	}

	/**
	 * 更新选择的图片数量
	 */
	public void setPhotoNum() {

		if(FilmFormalElementBeans!=null) {
			// maxSize is recomputed from the film bean for the current list, and the label caps
			// the shown count at it: 45 elements with a cap of 40 show 40 of 40.
			maxSize = AppConstant.filmBean.getMaxElementsize(this, FilmFormalElementBeans);
			filmElementSelectAdapter.setMaxElementsize(maxSize);
			filmElementSelectAdapter.notifyDataSetChanged();
			tv_photo_num.setText(String.format(getString(R.string.element_selected_num), FilmFormalElementBeans.size() > maxSize ? maxSize : FilmFormalElementBeans.size(), maxSize));
			if (FilmFormalElementBeans.size() > 0) {
				no_element_notice_layout.setVisibility(View.INVISIBLE);
			} else {
				no_element_notice_layout.setVisibility(View.VISIBLE);
			}
		}
	}

	//系统返回键监听
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is sent to backAction; false is returned for every key.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			backAction();
		}
	    return false;
	}

	/*
	 * 保存当前的状态
	 */
	private void saveFilmStatus() {

		// Copies the section into the film bean from filmOpeningElementCount, overwriting existing
		// slots and then appending. With 2 opening elements, a film list of 5 and 4 section
		// elements, indices 2..4 are set and one element is appended. It only sets or appends and
		// never shortens the film bean's list.
		if(FilmFormalElementBeans!=null){

			int j= AppConstant.filmBean.filmOpeningElementCount;
			for(int i=0;i<FilmFormalElementBeans.size();i++){

				if(AppConstant.filmBean.filmElementBeans.size()>j){
					AppConstant.filmBean.filmElementBeans.set(j,FilmFormalElementBeans.get(i));
				}else{
					AppConstant.filmBean.filmElementBeans.add(FilmFormalElementBeans.get(i));
				}
				j++;
			}
		}
		savePhotoStatus();
	}
	/**
	 * 保存当前的状态
	 */
	public void savePhotoStatus(){
		// Only unfinished films are saved and announced. The sync service is started, or marked
		// for restart when a sync is already running.
		if (AppConstant.filmBean.isFinished == 0) {
			AppConstant.filmBean.addFilm(this);
			EventBus.getDefault().post(new RefreshFilmDraftEvent());
			EventBus.getDefault().post(new RefreshFilmEvent());
			//更改同步状态位
			if (!AppConstant.isServiceSyncing) {
				startService(AppConstant.getSyncServiceIntent(this));
		   } else {
				AppConstant.needRestartSync = true;
		    }
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// While the tips are showing, the first touch anywhere closes them and is consumed, so it
		// never reaches the views underneath.
		if (rl_edit_tips.getVisibility() == View.VISIBLE) {
			onClick(rl_edit_tips);
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}

	//已选择的电影元素GridView初始化
	private void initSelectedFilmElementData() {
		// The section list is a new list that holds the same bean objects as the film bean from
		// the opening count on, so edits to an element show in both lists. PauseOnScrollListener
		// pauses image loading while the grid scrolls or flings.
		FilmFormalElementBeans = new ArrayList<FilmElementBean>();
		for (int i = AppConstant.filmBean.filmOpeningElementCount; i < AppConstant.filmBean.filmElementBeans.size(); i++) {
			FilmFormalElementBeans.add(AppConstant.filmBean.filmElementBeans.get(i));
		}

		dynamic_grid.setOnScrollListener(new PauseOnScrollListener(
				AppLication.CommonBitmapUtils, true, true));
		filmElementSelectAdapter = new FilmFormalElementSelectAdapter(this, FilmFormalElementBeans, maxSize, dmw, dmh, Double.parseDouble(AppConstant.filmBean.filmTemplateElementJsonBean.tver));
		filmElementSelectAdapter.setData(FilmFormalElementBeans);
		dynamic_grid.setAdapter(filmElementSelectAdapter);
		dynamic_grid.setSmoothScrollbarEnabled(true);

		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				dynamic_grid.setSelection(FilmFormalElementBeans.size() - 1);
			}
		}, 50);

		if (FilmFormalElementBeans.size() > 0) {
			no_element_notice_layout.setVisibility(View.INVISIBLE);
		} else {
			no_element_notice_layout.setVisibility(View.VISIBLE);
		}
		if (AppConstant.MAKE_FILM_TYPE.equals("FILM_TYPE_VIDEO_PHOTOS")) {
			setPhotoNum();
			// In photo-grid mode a notice is shown when the loaded section already exceeds the
			// cap.
			if (FilmFormalElementBeans.size() > maxSize) {
				DialogUtils.showDialog(FilmFormalEditActivity.this, getString(R.string.more_than_element_size));
			}
		}
		checkIsOverFormalMaxLength();
	}

	/**
	 * @return boolean
	 * @功能简述:下载元素数据
	 */
	public boolean downloadElement(ArrayList<FilmElementBean> filmElementBeans) {
		// Walks the film list from the opening count and skips invalid, text and other non-media
		// elements. It returns false when back was pressed or the network is down, and true once
		// the loop finishes. A photo whose .jpgz file exists just gets its path filled in. For a
		// video, only the file whose server name ends in _s.jpg is fetched, stored locally with
		// the .mp4cz suffix.
		if (filmElementBeans != null) {
			for (int i = AppConstant.filmBean.filmOpeningElementCount; i < filmElementBeans.size(); i++) {
				FilmElementBean tempFilmElementBean = filmElementBeans.get(i);
				if (tempFilmElementBean.isUpload != -1) {// 当前元素未失效
					if ("text".equals(tempFilmElementBean.mediaType)) {
						continue;
					}

					if (isClickBack) {
						return false;//点击返回
					}

					if (!"mp4".equals(tempFilmElementBean.mediaType) && !"jpg".equals(tempFilmElementBean.mediaType)) {
						continue;
					}

					String photoServerFilePath = "http://storage.example/v1/elements/" + AppConstant.currentUserId + "/filmElement/" + tempFilmElementBean.filmElementId + "." + tempFilmElementBean.mediaType;
					String photoLocalFilePath = AppConstant.TOMATO_FILE_PATH_SDCARD + AppConstant.currentUserId + "/" + tempFilmElementBean.filmElementId + "." + tempFilmElementBean.mediaType + "z";
					String photoLocalTempPath = AppConstant.TOMATO_FILE_PATH_SDCARD + AppConstant.currentUserId + "/" + "temp" + "." + tempFilmElementBean.mediaType + "z";
					String videoPhotoServerFilePath = "http://storage.example/v1/elements/" + tempFilmElementBean.userId
                            + "/filmElement/" + tempFilmElementBean.filmElementId + "_s.jpg";
					String videoPhotoLocalFilePath = AppConstant.TOMATO_FILE_PATH_SDCARD + AppConstant.currentUserId + "/" + tempFilmElementBean.filmElementId
                            + ".mp4cz";
					String videoPhotoLocalTempPath = AppConstant.TOMATO_FILE_PATH_SDCARD + AppConstant.currentUserId + "/" + "temp" + "." + tempFilmElementBean.mediaType + "z";

					String serverElementPath = "";
					String saveLocalElementTempPath = "";
					String saveLocalElementOutputPath = "";

					if ("jpg".equals(tempFilmElementBean.mediaType)) {

						File photoFile = new File(photoLocalFilePath);
						if (photoFile.exists()) {
							filmElementBeans.get(i).originalFilePath = photoLocalFilePath;
							continue;
						} else {
							serverElementPath = photoServerFilePath;
							saveLocalElementTempPath = photoLocalTempPath;
							saveLocalElementOutputPath = photoLocalFilePath;
						}
					}
					if ("mp4".equals(tempFilmElementBean.mediaType)) {
						File videoPhotoFile = new File(videoPhotoLocalFilePath);
						if (videoPhotoFile.exists()) {
							continue;
						} else {
							serverElementPath = videoPhotoServerFilePath;
							saveLocalElementTempPath = videoPhotoLocalTempPath;
							saveLocalElementOutputPath = videoPhotoLocalFilePath;
						}
					}
					if (!NetUtils.isNetworkConnected(FilmFormalEditActivity.this)) {
						return false;//网络未连接
					}
					//下载服务器图片到本地
					int state = BCSUtils.getInstance(FilmFormalEditActivity.this).downloadFile(serverElementPath, saveLocalElementTempPath);
					if (state != 0) {//下载失败
						//元素失效
						AppConstant.filmBean.filmElementBeans.get(i).isUpload = -1;
						DBUtil.updateFilmElementInvalid(FilmFormalEditActivity.this, tempFilmElementBean.filmElementId, String.valueOf(-1));
					} else {//下载成功
						FileUtils.renameSDFile(saveLocalElementTempPath, saveLocalElementOutputPath);
						if ("jpg".equals(tempFilmElementBean.mediaType)) {
							filmElementBeans.get(i).originalFilePath = saveLocalElementOutputPath;
						}
						if (handler != null) {
							Message msg = new Message();
							// UI_EVENT_UPDATE_DOWNLOAD_PROGRESS_P2 maps progress into 50..100. arg1 is
							// the index in the full list, opening elements included. For example, i=3
							// of 6 gives 50*3/6+50 = 75.
							msg.what = UI_EVENT_UPDATE_DOWNLOAD_PROGRESS_P2;
							msg.arg1 = i;
							msg.arg2 = filmElementBeans.size();
							handler.sendMessage(msg);
						}
					}
				}
			}
			return true;
		}
		return false;
	}

	//下载正片元素文件的AsyncTask
	private class DownloadElementTask extends AsyncTask<String, String, Boolean> {

		@Override
		protected Boolean doInBackground(String... params) {
			// Runs on the worker thread over the whole film list, opening elements included in the
			// list it is given.
			return downloadElement(AppConstant.filmBean.filmElementBeans);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// On success, unless back was pressed, the bar is filled if it had started, the
			// section grid is built, the overlay is hidden, and the bar is reset after 400 ms. On
			// failure, a network problem offers to close the whole flow; any other failure closes
			// just this page.
			if (result) {
				if (isClickBack) {
					//已点击返回，无操作
				} else {
					if (pb_bar.getProgress() > 0) {
						pb_bar.setProgress(100);
					}
					initSelectedFilmElementData();
					rl_download.setVisibility(View.GONE);
					isClickNext = false;
					pb_bar.postDelayed(new Runnable() {
						@Override
						public void run() {
							pb_bar.setProgress(0);
						}
					},400);
					dismissProgressDialog();
				}
			} else {
				dismissProgressDialog();
				rl_download.setVisibility(View.GONE);
				if (!NetUtils.isNetworkConnected(FilmFormalEditActivity.this)) {
					DialogUtils.showDialog(FilmFormalEditActivity.this, getString(R.string.prompt),
                        getString(R.string.network_unavailable_please_check),
                        getString(R.string.i_know),
                        getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								EventBus.getDefault().post(new CloseAllMakeFilmProgressActivityEvent());
								finish();
							}
						}, false);
				} else {
					DialogUtils.showDialog(FilmFormalEditActivity.this, getString(R.string.prompt),
							getString(R.string.element_download_failed),
                            getString(R.string.sure),
                            getString(R.string.cancel),
                            new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									finish();
								}
							}, false);
				}
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// onPreExecute already runs on the UI thread, so runOnUiThread runs the overlay change
			// at once.
			showProgressDialog();
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					rl_download.setVisibility(View.VISIBLE);
				}
			});
		}
	}

	/**
	 * 查询本地素材库
	 */
	private class MediaStoreTask extends AsyncTask<String, String, ArrayList<ElementBucketBean>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			FilmFormalEditActivity.super.showProgressDialog();
		}

		@Override
		protected ArrayList<ElementBucketBean> doInBackground(String... params) {
			// Loads both bucket lists on the worker thread into the activity fields that the tab
			// switches read later. The photo list is returned so it is built first.
			imageList = new MediaStoreUtils().getSystemAlbum(FilmFormalEditActivity.this);
			videoList = new MediaStoreUtils().getSystemVideo(FilmFormalEditActivity.this);

			return imageList;
		}

		@Override
		protected void onPostExecute(ArrayList<ElementBucketBean> result) {
			super.onPostExecute(result);
			if (result != null) {
				listSystemAlbums = result;
				reloadAlbumBucketList(2);
			}
			FilmFormalEditActivity.super.dismissProgressDialog();
		}

	}

	private class ScanMediaStoreTask extends AsyncTask<String, String, ArrayList<ElementBucketBean>> {

		@Override
		protected void onPreExecute() {
			// Does nothing beyond the default; the scan dialog was already shown by the scan
			// button.
			super.onPreExecute();
		}

		@Override
		protected ArrayList<ElementBucketBean> doInBackground(String... params) {
			// Reloads both lists after a scan and returns the one matching the current tab. The
			// text tab falls through to the video list.
			imageList = new MediaStoreUtils().getSystemAlbum(FilmFormalEditActivity.this);
			videoList = new MediaStoreUtils().getSystemVideo(FilmFormalEditActivity.this);
			ArrayList<ElementBucketBean> result = null;
			switch (mMediaCategoryTabId) {
				case 2:
					result = imageList;
					break;
				case 1:
					result = videoList;
					break;
				default:
					result = videoList;
					break;
			}
			return result;
		}

		@Override
		protected void onPostExecute(ArrayList<ElementBucketBean> result) {
			super.onPostExecute(result);
			if (result != null) {
				listSystemAlbums = result;

				// Re-selecting the current tab reassigns listSystemAlbums and rebuilds the strip.
				// On the text tab nothing is rebuilt.
				switch (mMediaCategoryTabId) {
					case 2:
						FilmFormalEditActivity.this.chosePhotoTab();
						break;
					case 1:
						FilmFormalEditActivity.this.choseVideoTab();
						break;
					default:
						break;
				}
			}
			// Closes the scan dialog 4 seconds after results are applied.
			handler.sendEmptyMessageDelayed(UI_EVENT_CLOSE_SCAN_DIALOG,4000);
		}
	}

}
