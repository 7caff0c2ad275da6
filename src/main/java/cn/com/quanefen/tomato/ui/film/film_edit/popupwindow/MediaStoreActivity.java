/*
 * Lets the user browse local photo and video albums and pick one item to fill the next empty
 * opening slot of the film held in AppConstant.filmBean, then opens a crop screen for it.
 * MediaStoreTask loads both album lists off the main thread. reloadAlbumBucketList then builds a
 * horizontal row of album names and posts an ItemBucketNameClickEvent back to this activity, whose
 * handler loads that album's items into the grid. The chosen tab, album index and scroll positions
 * are kept in AppGlobal statics, so the screen reopens where it was left. The scan button runs the
 * system media scanner over a fixed folder list, queries the albums again and closes the scan
 * dialog four seconds later.
 */
package cn.com.quanefen.tomato.ui.film.film_edit.popupwindow;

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
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.quanefen.tomato.R;
import cn.com.quanefen.tomato.database.sqlite.DBUtil;
import cn.com.quanefen.tomato.model.bean.ElementBucketBean;
import cn.com.quanefen.tomato.model.bean.FilmElementBean;
import cn.com.quanefen.tomato.model.events.CloseChooseLogoInterfaceEvent;
import cn.com.quanefen.tomato.model.events.CloseOpeningMediaStoreActivityEvent;
import cn.com.quanefen.tomato.model.events.ItemBucketNameClickEvent;
import cn.com.quanefen.tomato.ui.common.AppLication;
import cn.com.quanefen.tomato.ui.common.base.BaseActivity;
import cn.com.quanefen.tomato.ui.common.views.ItemBucketNameView;
import cn.com.quanefen.tomato.ui.film.film_crop.activity.FilmCropPhotoActivity;
import cn.com.quanefen.tomato.ui.film.film_crop.activity.FilmCropVideoActivity;
import cn.com.quanefen.tomato.ui.film.film_edit.adapter.FilmLocalElementSelectAdapter;
import cn.com.quanefen.tomato.utils.config.AppConstant;
import cn.com.quanefen.tomato.utils.encrypt.Md5Util;
import cn.com.quanefen.tomato.utils.global.AppGlobal;
import cn.com.quanefen.tomato.utils.media.MediaStoreUtils;
import cn.com.quanefen.tomato.utils.network.iss.imageloader.utils.DialogUtils;
import cn.com.quanefen.tomato.utils.ui.UI;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.UUID;

/**
 * 本地的媒体资料的
 */

public class MediaStoreActivity extends BaseActivity{
	/**
	 * Grid of the items in the selected album, backed by mFilmLocalElementAdapter.
	 */
	private GridView gv_element;
	private LinearLayout album_gallery;
	/**
	 * Holds one view per entry of listSystemAlbums, in the same order, so an index here matches
	 * event.position. It is rebuilt by reloadAlbumBucketList.
	 */
	private ArrayList<ItemBucketNameView>ItemBucketNameViews=new ArrayList<ItemBucketNameView>();
	private LinearLayout category_main_tab_layout,category_main_tab_photo ,category_main_tab_video ;
	private HorizontalScrollView hlv_album;
	private RelativeLayout rl_cancel;
	private TextView tv_element_type_photo,tv_element_type_video;
	private ImageView iv_scan;
	private DisplayMetrics dm;
	private int dmh, dmw;
	/**
	 * Width of one album name item in pixels, 120/480 of the screen width. Used to work out the
	 * horizontal scroll offset.
	 */
	private int itemBucketWidth;
	/**
	 * Filled on a background thread by both tasks. It is null until the first load finishes, which
	 * is why the tab switch methods check it before use.
	 */
	private ArrayList<ElementBucketBean> imageList;
	private ArrayList<ElementBucketBean> videoList;
	/**
	 * The album list currently shown, either imageList or videoList.
	 */
	private ArrayList<ElementBucketBean> listSystemAlbums=null;
	/**
	 * The album currently flagged isSelect. Its flag is cleared before another album is selected.
	 */
	private ElementBucketBean selectElementBucketBean=null;
	private FilmLocalElementSelectAdapter mFilmLocalElementAdapter;
	/**
	 * Either "photo" or "video". It maps to media type 1 or 2 when an album's items are queried.
	 */
	private String currentCategoryType="video";// 当前的选择的类型是视频还是图片
	private LinearLayout ll_navi_bar_layout,no_photo_video_notice_layout;// 有无资料的导航布局
	private TextView tv_no_photo_video_notice;
	private static final int UI_EVENT_CLOSE_SCAN_DIALOG=12;

	/**
	 * Paths handed to the media scanner. Its length tells the scan callback when every path has
	 * reported back.
	 */
	private static final String[] SCAN_LIST={
			AppConstant.BJX_MEDIA_PATH_SDCARD,
			AppConstant.BJX_PATH_SDCARD,
			AppConstant.QQ_FILE_RECV_PATH,
			AppConstant.WEIXIN_FILE_RECV_PATH,
			AppConstant.QQ_FILE_RECV_S_PATH,
			AppConstant.WEIXIN_FILE_RECV_S_PATH,
			AppConstant.DIRECTORY_DCIM_PATH_SDCARD
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Screen size is read first because the layout helpers below scale sizes from a
		// 480-pixel-wide design.
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		dmw = dm.widthPixels;
		dmh = dm.heightPixels;
		setContentView(R.layout.activity_media_store);
		// Registered before the task starts because reloadAlbumBucketList posts
		// ItemBucketNameClickEvent to this activity. The event is only delivered while this
		// activity is registered.
		EventBus.getDefault().register(this);
		// Safe to start before the views are looked up: onPostExecute runs on the main thread, so
		// it cannot run until onCreate has returned.
		new MediaStoreTask().execute("");
		initFindView();
		initData();
		initListener();
	}

	/**
	 * 初始化视图[只做视图查找和简单设置]
	 */
	private void initFindView(){
		album_gallery=(LinearLayout) findViewById(R.id.album_gallery);
		rl_cancel=(RelativeLayout) findViewById(R.id.rv_title_left);
		iv_scan=(ImageView) findViewById(R.id.iv_scan);
		gv_element=(GridView) findViewById(R.id.gv_element);
		tv_no_photo_video_notice=(TextView)findViewById(R.id.tv_no_photo_video_notice);
		tv_element_type_photo=(TextView) findViewById(R.id.tv_element_type_photo);
		tv_element_type_video=(TextView) findViewById(R.id.tv_element_type_video);
		hlv_album=(HorizontalScrollView) findViewById(R.id.hlv_album);
		hlv_album.setSmoothScrollingEnabled(true);
		ll_navi_bar_layout=(LinearLayout)findViewById(R.id.ll_navi_bar_layout);
		no_photo_video_notice_layout=(LinearLayout)findViewById(R.id.no_photo_video_notice_layout);
		category_main_tab_layout=(LinearLayout)findViewById(R.id.category_main_tab_layout);
		category_main_tab_photo=(LinearLayout)findViewById(R.id.category_main_tab_photo);
		category_main_tab_video=(LinearLayout) findViewById(R.id.category_main_tab_video);
		no_photo_video_notice_layout.setVisibility(View.GONE);
		// Scales design sizes to this screen, 306x44 for the tab row and 480x65 for the navigation
		// bar.
		category_main_tab_layout.setLayoutParams(UI.getLinearLayoutPararmWH(dmw, dmh, 306, 44));
		ll_navi_bar_layout.setLayoutParams(UI.getLinearLayoutPararmWH(dmw, dmh, 480, 65));
		// For example, a 1080-pixel-wide screen gives 1080*120/480 = 270.
		itemBucketWidth=dmw*120/480;
	}

	/**初始化数据[填充数据]*/
	private void initData(){

		// Restores the last tab: 1 is video and 2 is photo. Any other value leaves the default
		// styling and currentCategoryType "video".
		setCategoryTab(AppGlobal.LAST_OPENING_MEDIA_ALBUM_BUCKET);
		// Kept hidden until an album's items have been loaded.
		gv_element.setVisibility(View.INVISIBLE);
		mFilmLocalElementAdapter=new FilmLocalElementSelectAdapter(MediaStoreActivity.this,dmw,dmh);
		gv_element.setAdapter(mFilmLocalElementAdapter);

	}


	public void onEventMainThread(CloseChooseLogoInterfaceEvent event) {
		finish();
		overridePendingTransition(R.anim.in_bottom_up, R.anim.out_up_bottom);
	}

	/**
	 * Closes without the slide-out animation used elsewhere.
	 */
	public void onEventMainThread(CloseOpeningMediaStoreActivityEvent event) {
		finish();
	}


	private void initListener(){
		/**选择图片或者视频*/
		gv_element.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

				// An item is passed on only if there is a free opening slot and, for videos, the
				// clip is long enough.
				if(checkNextEmptyFilmTitlesMediaElementPosition(position)){
					selectFilmElement(mFilmLocalElementAdapter.getList().get(position));
				}

			}
		});


		/**取消选择*/
		rl_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
				overridePendingTransition(R.anim.in_bottom_up, R.anim.out_up_bottom);
			}
		});

		/**选择图片*/
		category_main_tab_photo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				AppGlobal.clearLastFoucsPositionData(false);
				chosePhotoTab();
			}
		});

		/**选择视频*/
		category_main_tab_video.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				AppGlobal.clearLastFoucsPositionData(false);
				choseVideoTab();
			}
		});

		/**扫描*/
		iv_scan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Drops any pending close message, so a delayed dismiss from an earlier scan
				// cannot close the new dialog.
				handler.removeMessages(UI_EVENT_CLOSE_SCAN_DIALOG);
				showScanDialog();
				// The scanner calls onScanCompleted once for each path. When the count reaches
				// SCAN_LIST.length (7), every path is done and the albums are queried again.
				scan_count=0;
				MediaScannerConnection.scanFile(getApplicationContext(),
						SCAN_LIST, null,
						new MediaScannerConnection.MediaScannerConnectionClient() {
							public void onMediaScannerConnected() {

							}

							public void onScanCompleted(String path, Uri uri) {
								scan_count++;
								if(scan_count>=SCAN_LIST.length){
									new ScanMediaStoreTask().execute("");
								}
							}
						});

			}
		});

	}

	/**
	 * Tab 2 is photo. The shown album list changes only once imageList has been loaded.
	 */
	private void chosePhotoTab(){
		setCategoryTab(2);
		if (imageList!=null) {
			// 更新列表
			listSystemAlbums=imageList;
			reloadAlbumBucketList(2);
		}
	}

	private void choseVideoTab(){

		setCategoryTab(1);
		if (videoList!=null) {
			// 更新列表
			listSystemAlbums= videoList;
			reloadAlbumBucketList(1);
		}
	}

	/**
	 * Saves the tab in AppGlobal, which both tasks and the next opening read. It also styles the
	 * two tabs; values other than 1 and 2 change nothing else.
	 */
	private void setCategoryTab(int tab) {
		AppGlobal.LAST_OPENING_MEDIA_ALBUM_BUCKET=tab;
		switch (tab) {
			case 2:
				currentCategoryType="photo";
				category_main_tab_photo.setBackgroundResource(R.drawable.edit_2_1_videotab_bg);
				category_main_tab_video.setBackgroundResource(R.drawable.nocolor);
				tv_element_type_photo.setTextColor(getResources().getColor(R.color.bg_dark));
				tv_element_type_video.setTextColor(getResources().getColor(R.color.bg_yellow));
				iv_scan.setVisibility(View.VISIBLE);
				break;
			case 1:
				currentCategoryType="video";
				category_main_tab_photo.setBackgroundResource(R.drawable.nocolor);
				category_main_tab_video.setBackgroundResource(R.drawable.edit_2_1_phototab_bg);
				tv_element_type_photo.setTextColor(getResources().getColor(R.color.bg_yellow));
				tv_element_type_video.setTextColor(getResources().getColor(R.color.bg_dark));
				iv_scan.setVisibility(View.VISIBLE);
				break;
			default:
				break;
		}
	}

	/**
	 * 检查下个可以填充到的  非图片或视频的位置
	 */
	private boolean checkNextEmptyFilmTitlesMediaElementPosition(int local_element_position){
		// Finds the first of the filmOpeningElementCount opening slots that has no element. If
		// there is none, it shows the slot count and returns false; otherwise it checks video
		// length.
		boolean isCanEdit=true;
		int nextEmptyPosition=-1;

		/**查看下个没有资料的索引目标*/
		if (nextEmptyPosition==-1) {
			for (int i = 0; i < AppConstant.filmBean.filmOpeningElementCount; i++) {
				FilmElementBean obj = AppConstant.filmBean.filmElementBeans.get(i);
				if (!obj.isHaveFilmElement) {
					nextEmptyPosition=i;
					break;
				}
			}
		}

		// No free slot was found, so all opening slots are already filled.
		if (nextEmptyPosition<0) {
			DialogUtils.showDialog(MediaStoreActivity.this,String.format(getString(R.string.text_fillm_titles_element_no_support_more),AppConstant.filmBean.filmOpeningElementCount));
			isCanEdit=false;
		}
		else{
			/**检查是计时间否合法*/
			if (mFilmLocalElementAdapter.getList().get(local_element_position).mediaType.equals("mp4")) {
				// The required length comes from the template's leaderPhotoInfo entry at the same
				// index as the free slot, parsed from a string.
				double timeLength=Double.parseDouble(AppConstant.filmBean.filmTemplateElementJsonBean.openingInfo.leaderPhotoInfo.get(nextEmptyPosition).timeLength);
				double localElementLength=Double.parseDouble(mFilmLocalElementAdapter.getList().get(local_element_position).mediaLength);
				// Example: timeLength 3.5 gives (int)(1.0+3.5) = 4, so a 3.9 clip is rejected and
				// a 4.0 clip is accepted. The message then shows (int)3.5 = 3.
				if (localElementLength<(int)(1.0+timeLength)) {
					DialogUtils.showDialog(MediaStoreActivity.this,String.format(getString(R.string.text_fillm_titles_element_need_over_time_length),(int)timeLength));
					isCanEdit=false;
				}
			}

		}

		return isCanEdit;
	}

	/**选择片头片尾的原始元素*/
	public void selectFilmElement(FilmElementBean bean){
		// Images get an MD5 lookup, videos get the previous-video check, and any other media type
		// returns with no effect.
		boolean needCheckMD5=false;
		if (bean.mediaType.equals("jpg")) {
			needCheckMD5=true;
		}
		else if(bean.mediaType.equals("mp4")){
			// 检查视频前一个元素位置
			AppGlobal.PREV_VIDEO_ELEMENT_END_HMS="0";
			if (AppConstant.filmBean.filmElementBeans.size()>0) {
				int nextCropMediaPosition=0;
				// nextCropMediaPosition stays 0 when every slot is filled, and then the
				// previous-slot check below is skipped.
				for (int i = 0; i < AppConstant.filmBean.filmOpeningElementCount; i++) {
					if(!AppConstant.filmBean.filmElementBeans.get(i).isHaveFilmElement){
						nextCropMediaPosition=i;
						break;
					}
				}
				// If the slot just before the free one holds a video with the same origId, that
				// video's crop end time is stored in PREV_VIDEO_ELEMENT_END_HMS.
				if ((nextCropMediaPosition-1)>=0) {
					FilmElementBean prevElementBean=AppConstant.filmBean.filmElementBeans.get(nextCropMediaPosition-1);
					if (prevElementBean.mediaType.equals("mp4")) {
						if(prevElementBean.origId==bean.origId){
							AppGlobal.PREV_VIDEO_ELEMENT_END_HMS=prevElementBean.cropVideoEndTime;
						}
					}

				}

			}
		}
		else{
			return;
		}

		if (needCheckMD5) {
			// The MD5 is taken over the image file contents. A non-empty hash is looked up in the
			// database for the current user.
			String md5 = Md5Util.getFileMD5(new File(bean.originalFilePath));
			FilmElementBean tempFilmElementBean=null;
			if(!TextUtils.isEmpty(md5)){
				tempFilmElementBean=DBUtil.getFilmElementBeanByMD5(MediaStoreActivity.this,md5,AppConstant.currentUserId);
			}
			// A stored match replaces the selection but keeps the path just picked, and is marked
			// isInsert.
			if (tempFilmElementBean!=null) {
				String originalFilePath=bean.originalFilePath;
				bean=tempFilmElementBean;
				bean.originalFilePath=originalFilePath;
				bean.isInsert=true;
			}
			bean.mediaOriginalFile=md5;
		}else{
			// Videos carry no hash.
			bean.mediaOriginalFile="";
		}

		// Each chosen video gets a new UUID, an empty desc1 and isInsert false, so it is never
		// treated as an existing element.
		if (bean.mediaType.equals("mp4")) {
			bean.filmElementId= UUID.randomUUID().toString();
			bean.desc1=new ArrayList<>();
			// 视频默认都是使用不同的剪切
			bean.isInsert=false;
		}

		// A clone is placed in AppConstant.cropFilmElementBean before a crop screen starts.
		AppConstant.cropFilmElementBean=bean.clone();
		if(AppConstant.cropFilmElementBean.mediaType.equals("mp4")){
			// Both crop screens start with request code 1. onActivityResult closes this screen
			// when the result carries finish=true.
			Intent intent = new Intent(MediaStoreActivity.this, FilmCropVideoActivity.class);
			intent.putExtra("FILM_CROP_TYPE", "FILM_CROP_TYPE_TITLES");
			intent.putExtra("cropmode", "ADD");
			intent.putExtra("position", -1);
			startActivityForResult(intent, 1);
			overridePendingTransition(R.anim.in_bottom_up,
					R.anim.out_up_bottom);
		}
		else if(AppConstant.cropFilmElementBean.mediaType.equals("jpg")){
			Intent intent = new Intent(MediaStoreActivity.this, FilmCropPhotoActivity.class);
			intent.putExtra("FILM_CROP_TYPE", "FILM_CROP_TYPE_TITLES");
			intent.putExtra("cropmode", "ADD");
			intent.putExtra("position", -1);
			startActivityForResult(intent, 1);
			overridePendingTransition(R.anim.in_bottom_up,
					R.anim.out_up_bottom);
		}
	}


	public void onEventMainThread(ItemBucketNameClickEvent event) {
		/*设置滚动条*/
		try {
			// 清除最后选择的目录,更换新的目录
			if (selectElementBucketBean!=null) {
				// Clears the previous album's flag, so only one album is flagged at a time.
				selectElementBucketBean.isSelect = false;
			}
			// 如果目录的索引大于集合的长度
			if (event.position >= listSystemAlbums.size()) {
				// A saved index that no longer exists falls back to 0, for example index 5 when
				// only three albums remain.
				event.position = 0;
			}

			// 最后点击的目录位置
			AppGlobal.LAST_OPENING_MEDIA_ITEM_BUCKET_NAME = event.position;
			// 最后的滚动条的偏移量
			AppGlobal.LAST_OPENING_MEDIA_SCROLL_X = itemBucketWidth*(event.position-1);


			listSystemAlbums.get(event.position).isSelect=true;
			selectElementBucketBean = listSystemAlbums.get(event.position);

			// The saved offset is itemBucketWidth*(position-1), which places the chosen album
			// second from the left. For example, position 3 with width 270 gives 540. Position 0
			// scrolls to the start at once; other positions scroll after a 200 ms post, so the
			// scroll runs after the newly added views are laid out.
			if (event.position==0) {
				hlv_album.scrollTo(0, 0);
			}
			else if(event.position>=1){
				hlv_album.postDelayed(new Runnable() {  
					@Override  
					public void run() { 
						hlv_album.smoothScrollTo(AppGlobal.LAST_OPENING_MEDIA_SCROLL_X,0);
					}
				}, 200);  
			}



			// Updates the highlight of every album view so only the chosen index shows as
			// selected.
			for (int i = 0; i < ItemBucketNameViews.size(); i++) {
				if (event.position == i) {
					ItemBucketNameViews.get(i).setSelectedStatus(true);
				} else {
					ItemBucketNameViews.get(i).setSelectedStatus(false);
				}
			}


			// Maps the tab to the query type: 1 for photos, 2 for videos, 0 otherwise.
			int mediaType=0;
			if (currentCategoryType.equals("photo")) {
				mediaType=1;
			}
			else  if (currentCategoryType.equals("video")) {
				mediaType=2;
			}

			// The progress dialog covers the query for the selected bucket_id.
			showProgressDialog();
			gv_element.setVisibility(View.INVISIBLE);
			// If the query throws, the grid stays invisible, but the progress dialog is still
			// dismissed below.
			try {
				ArrayList<FilmElementBean> arrayList = new MediaStoreUtils().getElements(MediaStoreActivity.this,selectElementBucketBean.bucket_id,mediaType);


				/**给adapter设置数据*/
				mFilmLocalElementAdapter.setData(arrayList);
				mFilmLocalElementAdapter.notifyDataSetChanged();


				// The grid is shown only when the album has items. After 300 ms it returns to the
				// first visible position saved in onPause.
				if (arrayList!=null&&arrayList.size()>0) {
					gv_element.setVisibility(View.VISIBLE);
					gv_element.postDelayed(new Runnable() {  
						@Override  
						public void run() {  
							gv_element.setSelection(AppGlobal.LAST_OPENING_MEDIA_SCROLL_Y);

						}  
					}, 300);  
				}
			} catch (Exception e) {
			}


			dismissProgressDialog();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}




	/**
	 * Loads both album lists in the background. It returns the video list when the last tab was 1
	 * and the image list otherwise.
	 */
	private class MediaStoreTask extends AsyncTask<String, String, ArrayList<ElementBucketBean>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog();

		}
		@Override
		protected ArrayList<ElementBucketBean> doInBackground(String... arg0) {
			imageList=new MediaStoreUtils().getSystemAlbum(MediaStoreActivity.this);
			videoList=new MediaStoreUtils().getSystemVideo(MediaStoreActivity.this);
			if (AppGlobal.LAST_OPENING_MEDIA_ALBUM_BUCKET==1) {
				return videoList;
			}
			else if(AppGlobal.LAST_OPENING_MEDIA_ALBUM_BUCKET==2){
				return imageList;
			}
			else{
				return imageList;
			}
		}

		@Override
		protected void onPostExecute(ArrayList<ElementBucketBean> result) {
			super.onPostExecute(result);
			// A null result leaves the albums unchanged; the progress dialog is closed either way.
			if (result!=null) {
				listSystemAlbums=result;
				reloadAlbumBucketList(AppGlobal.LAST_OPENING_MEDIA_ALBUM_BUCKET);
			}

			dismissProgressDialog();
		}
	}


	private int scan_count=0;

	/**
	 * Repeats the album query after a scan. Its result is applied through choseVideoTab or
	 * chosePhotoTab, which also restyle the tabs and rebuild the album row.
	 */
	private class ScanMediaStoreTask extends AsyncTask<String, String, ArrayList<ElementBucketBean>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected ArrayList<ElementBucketBean> doInBackground(String... arg0) {
			imageList=new MediaStoreUtils().getSystemAlbum(MediaStoreActivity.this);
			videoList=new MediaStoreUtils().getSystemVideo(MediaStoreActivity.this);
			switch (AppGlobal.LAST_OPENING_MEDIA_ALBUM_BUCKET) {
				case 1:
					return videoList;
				case 2:
					return imageList;
				default:
					return imageList;
			}
		}

		@Override
		protected void onPostExecute(ArrayList<ElementBucketBean> result) {
			super.onPostExecute(result);
			// Only tabs 1 and 2 rebuild the view; any other saved tab leaves the screen as it was.
			if (result!=null) {
				listSystemAlbums=result;
				switch (AppGlobal.LAST_OPENING_MEDIA_ALBUM_BUCKET) {
					case 1:
						choseVideoTab();
						break;
					case 2:
						chosePhotoTab();
						break;
					default:
						break;
				}
			}

			// Scheduled whether or not the query returned data, so the scan dialog closes after
			// 4000 ms.
			handler.sendEmptyMessageDelayed(UI_EVENT_CLOSE_SCAN_DIALOG,4000);
		}
	}



	/**
	 * Rebuilds the album row from listSystemAlbums with the first entry marked selected. It then
	 * posts the saved album index, so the click handler can reselect that album and load its
	 * items.
	 */
	private void reloadAlbumBucketList(int bucket_type){

		no_photo_video_notice_layout.setVisibility(View.GONE);
		gv_element.setVisibility(View.VISIBLE);


		album_gallery.removeAllViews();
		ItemBucketNameViews.clear();
		try {
			// An exception here, such as listSystemAlbums being null, is swallowed and leaves the
			// row empty, so the no-data branch below runs.
			for (int i = 0; i < listSystemAlbums.size(); i++) {
				boolean selected=false;
				if (i==0) {
					selected=true;
				}
				ItemBucketNameView aItemBucketNameView = new ItemBucketNameView(MediaStoreActivity.this, dmw, dmh,listSystemAlbums.get(i).bucket_display_name, i,selected);
				ItemBucketNameViews.add(aItemBucketNameView);
				album_gallery.addView(aItemBucketNameView.convertView);
			}
		} catch (Exception e) {
		}

		if (ItemBucketNameViews.size()>0&&listSystemAlbums!=null&&listSystemAlbums.size()>0) {

			/**加载原有的滚动坐标*/
			ItemBucketNameClickEvent event=new ItemBucketNameClickEvent();
			// Handled on the main thread by onEventMainThread(ItemBucketNameClickEvent) in this
			// activity.
			event.position=AppGlobal.LAST_OPENING_MEDIA_ITEM_BUCKET_NAME;
			EventBus.getDefault().post(event);

		}else{
			// With no albums, tab 1 shows the no-video notice and tab 2 shows the no-photo notice.
			// Value 3 only hides the notice, and other values change nothing.
			switch (bucket_type) {

				// 没有视频
				case 1:
					album_gallery.removeAllViews();
					gv_element.setVisibility(View.GONE);
					tv_no_photo_video_notice.setText(getString(R.string.no_video_notice));
					no_photo_video_notice_layout.setVisibility(View.VISIBLE);

					break;

				// 没有相册
				case 2:
					album_gallery.removeAllViews();
					gv_element.setVisibility(View.GONE);
					tv_no_photo_video_notice.setText(getString(R.string.no_photo_notice));
					no_photo_video_notice_layout.setVisibility(View.VISIBLE);
					break;
				case 3:

					no_photo_video_notice_layout.setVisibility(View.GONE);
					break;
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Saves the first visible grid row, which the item loader scrolls back to.
		AppGlobal.LAST_OPENING_MEDIA_SCROLL_Y=gv_element.getFirstVisiblePosition();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Must be undone here, because EventBus keeps a reference to every registered subscriber
		// until it is unregistered.
		EventBus.getDefault().unregister(this);
		AppLication.removeActivity(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			finish();
			overridePendingTransition(R.anim.in_bottom_up, R.anim.out_up_bottom);
		}
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			// The result intent may be null when a crop screen closes without one. The exception
			// from that case is swallowed and this screen stays open.
			Bundle bundle= data.getExtras();
			boolean finish=bundle.getBoolean("finish");
			if(finish){
				finish();
			}
		} catch (Exception e) {
		}

	}

	/**
	 * Handles only the scan-dialog close message, which ScanMediaStoreTask sends with a delay.
	 */
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case UI_EVENT_CLOSE_SCAN_DIALOG:// 关闭扫描框
					dismissScanDialog();
					break;
			}
		}
	};
}
