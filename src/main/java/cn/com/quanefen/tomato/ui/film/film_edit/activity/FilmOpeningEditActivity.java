/*
 * Lets the user fill, reorder and edit the opening slots of a film in progress, with
 * AppConstant.filmBean as the state shared with the other film-making screens. onCreate registers
 * with EventBus, then runs initUI, initData and initListener in that order. initData sizes the
 * slot list from the template's leaderPhotoInfo and pads it with empty placeholder beans. It then
 * builds the grid at once, or first runs DownloadElementTask to fetch element files missing from
 * local storage. Tapping a slot opens an editor with the slot's position; a
 * RefreshFilmOpeningElementEvent later writes AppConstant.cropFilmElementBean back into that slot,
 * and the next button checks every slot before moving on.
 */
package cn.com.quanefen.tomato.ui.film.film_edit.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.quanefen.tomato.R;
import cn.com.quanefen.tomato.database.sqlite.DBUtil;
import cn.com.quanefen.tomato.model.bean.FilmElementBean;
import cn.com.quanefen.tomato.model.events.CloseAllMakeFilmProgressActivityEvent;
import cn.com.quanefen.tomato.model.events.RefreshFilmDraftEvent;
import cn.com.quanefen.tomato.model.events.RefreshFilmEvent;
import cn.com.quanefen.tomato.model.events.RefreshFilmOpeningElementEvent;
import cn.com.quanefen.tomato.ui.common.AppLication;
import cn.com.quanefen.tomato.ui.common.base.BaseActivity;
import cn.com.quanefen.tomato.ui.common.views.dynamicgrid.DynamicGridView;
import cn.com.quanefen.tomato.ui.film.film_crop.activity.FilmCropPhotoActivity;
import cn.com.quanefen.tomato.ui.film.film_crop.activity.FilmCropTextActivity;
import cn.com.quanefen.tomato.ui.film.film_crop.activity.FilmCropVideoActivity;
import cn.com.quanefen.tomato.ui.film.film_edit.adapter.FilmOpeningElementSelectAdapter;
import cn.com.quanefen.tomato.ui.film.film_edit.popupwindow.MediaStoreActivity;
import cn.com.quanefen.tomato.ui.film.film_overview.activity.FilmOverviewActivity;
import cn.com.quanefen.tomato.utils.config.AppConstant;
import cn.com.quanefen.tomato.utils.device.PhoneInfo;
import cn.com.quanefen.tomato.utils.file.FileUtils;
import cn.com.quanefen.tomato.utils.global.AppGlobal;
import cn.com.quanefen.tomato.utils.network.iss.imageloader.utils.DialogUtils;
import cn.com.quanefen.tomato.utils.network.upload.BCSUtils;
import cn.com.quanefen.tomato.utils.network.utils.NetUtils;
import cn.com.quanefen.tomato.utils.ui.UI;

import com.lidroid.xutils.bitmap.PauseOnScrollListener;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.UUID;

/**
 * Handles the back button through onClick; the next button, the grid and the drag callbacks use
 * their own listeners set in initListener.
 */
public class FilmOpeningEditActivity extends BaseActivity implements View.OnClickListener {
	
	public RelativeLayout rvLeft;	
	public RelativeLayout rvRight;	
	public TextView tvTitle;
	
	public RelativeLayout rl_navibar;
	private DisplayMetrics dm;
	/**
	 * Screen width and height in pixels, used to size the navigation bar and passed to the grid
	 * adapter.
	 */
	private int dmw,dmh;
	
	public DynamicGridView dynamic_grid;
	private TextView tv_photo_num;
	
	/**
	 * The list the grid shows. It holds the same bean objects as the first filmOpeningElementCount
	 * entries of the global filmElementBeans, but dragging reorders only this list.
	 */
	public ArrayList<FilmElementBean> FilmOpeningElementBeans;
	
	/**
	 * Taken from the "make_film_mode" extra; the values tested are make_new, make_draft, make_edit
	 * and make_copy, and it is passed on unchanged to the next screen.
	 */
	private String makeFilmMode="";
	/**
	 * Set by backAction; downloadElement and onPostExecute check it to stop work once the user has
	 * left.
	 */
	private boolean isClickBack=false;
	private FilmOpeningElementSelectAdapter filmElementSelectAdapter;
	
	/**
	 * Time in milliseconds of the last click accepted by isFastDoubleClick.
	 */
	private long lastClickTime;
	
	/**
	 * Decides whether the progress bar is shown when a download progress message arrives;
	 * onPostExecute resets it to false.
	 */
	private boolean isClickNext;
	public RelativeLayout rl_download;
	public ProgressBar pb_bar;
	DownloadElementTask mDownloadElementTask;
	
	public TextView tv_left;
	public TextView tv_right;
	
	/**
	 * Message codes for handler: 3 starts the download task, and 10 and 11 move the progress bar
	 * through its first and second halves.
	 */
	private static final int UI_EVENT_DOWNLOAD_LOCAL_NO_ELEMENT = 3;

	private static final int UI_EVENT_UPDATE_DOWNLOAD_PROGRESS_P1 = 10;
	private static final int UI_EVENT_UPDATE_DOWNLOAD_PROGRESS_P2 = 11;
	
	
	/**
	 * Makes handler dismiss the scan dialog owned by BaseActivity.
	 */
	private static final int UI_EVENT_CLOSE_SCAN_DIALOG = 12;

	/**
	 * Static, so one value is shared by every instance of this activity; it holds the index of the
	 * first empty slot, or -1 when none is empty, and only that slot accepts a new element.
	 */
	private static int emptyFocusId = -1;// 第一张空照片的下标
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registration comes before initData so the event handlers are live by the time an editor
		// can post back; onDestroy unregisters.
		EventBus.getDefault().register(this);
		initUI();
		initData();
		initListener();
	}

	protected void initUI() {
		dm=new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		dmw=dm.widthPixels;
		dmh=dm.heightPixels;
		// Paired with AppLication.removeActivity in onDestroy.
		AppLication.addActivity(this);

		setContentView(R.layout.activity_film_edit_titles);
		
		dynamic_grid = (DynamicGridView) findViewById(R.id.dynamic_grid);
		tv_photo_num = (TextView) findViewById(R.id.tv_photo_num);
		tv_photo_num.setVisibility(View.GONE);

		rvLeft = (RelativeLayout) findViewById(R.id.rv_title_left);
		rvRight = (RelativeLayout) findViewById(R.id.rv_title_right);
		rl_navibar = (RelativeLayout) findViewById(R.id.rl_navibar);
		tvTitle = (TextView) findViewById(R.id.title_textview);
		tv_left=(TextView)findViewById(R.id.tv_left);
		tv_right=(TextView)findViewById(R.id.tv_right);
		rl_download=(RelativeLayout)findViewById(R.id.rl_download);
		pb_bar=(ProgressBar)findViewById(R.id.pb_bar);
		
		// The grid starts without drag mode; a long click turns it on for one item and a drop
		// turns it off again.
		dynamic_grid.setEditModeEnabled(false);

		tv_left.setText(getString(R.string.prev));
		tv_right.setText(getString(R.string.next));
		// Sizes the navigation bar with UI.getLinearLayoutPararmWH from the screen size and the
		// values 480 and 65.
		rl_navibar.setLayoutParams(UI.getLinearLayoutPararmWH(dmw,dmh, 480, 65));
		
	}

	protected void initData() {
		// Without a film bean there is nothing to edit, so the activity finishes at once.
		if(AppConstant.filmBean!=null)
		{
			// The title depends on the global film type: FILM_TYPE_START_MOVIE and FILM_TYPE_ADS
			// show edit_film_element, and every other type shows edit_film_start.
			makeFilmMode=getIntent().getStringExtra("make_film_mode");
			//根据不同的子菜单，标题名称不同
			if(AppConstant.MAKE_FILM_TYPE.equals("FILM_TYPE_MEDIA"))
			{
				tvTitle.setText(getString(R.string.edit_film_start));
			}
			else if(AppConstant.MAKE_FILM_TYPE.equals("FILM_TYPE_MOVIE"))
			{
				tvTitle.setText(getString(R.string.edit_film_start));
			}
			else if(AppConstant.MAKE_FILM_TYPE.equals("FILM_TYPE_START_MOVIE"))
			{
				tvTitle.setText(getString(R.string.edit_film_element));
			}
			else if(AppConstant.MAKE_FILM_TYPE.equals("FILM_TYPE_ADS"))
			{
				tvTitle.setText(getString(R.string.edit_film_element));
			}
			else
			{
				tvTitle.setText(getString(R.string.edit_film_start));
			}
			
			//初始化一个数据集合: film opening
			if(AppConstant.filmBean.filmElementBeans==null)
				AppConstant.filmBean.filmElementBeans=new ArrayList<FilmElementBean>();

			try
			{
				// Any exception from the chain of template fields sets the slot count to 0, which
				// leaves every later loop over the slots empty.
				AppConstant.filmBean.filmOpeningElementCount=AppConstant.filmBean.filmTemplateElementJsonBean.openingInfo.leaderPhotoInfo.size();
			}
			catch(Exception e)
			{
				AppConstant.filmBean.filmOpeningElementCount=0;
			}
			
			// Only the draft, edit and copy branch below can set this to true.
			boolean needDownloadElementFile=false;
			//默认创建一个数据集合
			if(makeFilmMode.equals("make_new"))
			{
				// A new film gets placeholders only while its list is empty, so a list built
				// earlier is kept. wordStyle "1" or "2" gives a jpg slot and "3" a text slot; any
				// other value leaves mediaType as the bean created it.
				if(AppConstant.filmBean.filmElementBeans.size()<=0)
				{
					for (int i = 0; i < AppConstant.filmBean.filmOpeningElementCount; i++) 
					{
						FilmElementBean tmpFilmElementBean=new FilmElementBean();
						tmpFilmElementBean.filmElementId = UUID.randomUUID().toString();
						tmpFilmElementBean.isHaveFilmElement=false;//默认没有元素
						if(AppConstant.filmBean.filmTemplateElementJsonBean.openingInfo.leaderPhotoInfo.get(i).wordStyle.equals("1"))
						{
							tmpFilmElementBean.mediaType="jpg";
						}
						else if(AppConstant.filmBean.filmTemplateElementJsonBean.openingInfo.leaderPhotoInfo.get(i).wordStyle.equals("2"))
						{
							tmpFilmElementBean.mediaType="jpg";
						}
						else if(AppConstant.filmBean.filmTemplateElementJsonBean.openingInfo.leaderPhotoInfo.get(i).wordStyle.equals("3"))
						{
							tmpFilmElementBean.mediaType="text";
						}
						AppConstant.filmBean.filmElementBeans.add(tmpFilmElementBean);
					}
				}
			}
			else if ((makeFilmMode.equals("make_draft")) || (makeFilmMode.equals("make_edit")) || (makeFilmMode.equals("make_copy")))
			{
				//检查是否所有片头都具备
				int size=0;
				// Each missing or empty slot i is replaced by a fresh placeholder, set in place
				// when index i exists and appended otherwise. Example: count 3 and a list holding
				// one filled bean; i=0 is kept, and i=1 and i=2 are appended. The loop stops early
				// once every slot has data.
				size=AppConstant.filmBean.filmOpeningElementCount;
				for (int i = 0; i < size; i++) 
				{
					if(checkIsAllOpeningElementsHaveData())
					{
						break;
					}
					
					if((i>=AppConstant.filmBean.filmElementBeans.size())||(!AppConstant.filmBean.filmElementBeans.get(i).isHaveFilmElement))
					{
						FilmElementBean tmpFilmElementBean=new FilmElementBean();
						tmpFilmElementBean.filmElementId = UUID.randomUUID().toString(); 
						tmpFilmElementBean.isHaveFilmElement=false;//默认没有元素
						if(AppConstant.filmBean.filmTemplateElementJsonBean.openingInfo.leaderPhotoInfo.get(i).wordStyle.equals("1"))
						{
							tmpFilmElementBean.mediaType="jpg";
						}
						else if(AppConstant.filmBean.filmTemplateElementJsonBean.openingInfo.leaderPhotoInfo.get(i).wordStyle.equals("2"))
						{
							tmpFilmElementBean.mediaType="jpg";
						}
						else if(AppConstant.filmBean.filmTemplateElementJsonBean.openingInfo.leaderPhotoInfo.get(i).wordStyle.equals("3"))
						{
							tmpFilmElementBean.mediaType="text";
						}
						if(i<AppConstant.filmBean.filmElementBeans.size())
							AppConstant.filmBean.filmElementBeans.set(i, tmpFilmElementBean);
						else
							AppConstant.filmBean.filmElementBeans.add(tmpFilmElementBean);
					}
				}
				//判断开场下载情况
				needDownloadElementFile=false;
				// For each filled jpg slot the local file is the element id plus the media type
				// plus "z". The first missing file stops the scan and asks for a download; files
				// found earlier get originalFilePath set here, and downloadElement sets the rest.
				for (int i = 0; i < AppConstant.filmBean.filmOpeningElementCount; i++) 
				{
					if(AppConstant.filmBean.filmElementBeans.get(i).isHaveFilmElement)
					{
						FilmElementBean obj=AppConstant.filmBean.filmElementBeans.get(i);
						if(obj.mediaType.equals("jpg"))
						{
							String photoLocalFilePath = AppConstant.TOMATO_FILE_PATH_SDCARD + AppConstant.currentUserId + "/" + obj.filmElementId+ "."+obj.mediaType+"z";
							File file = new File(photoLocalFilePath);
							if (file.exists()==false)
							{
								needDownloadElementFile=true;
								break;
							}
							else
							{
								AppConstant.filmBean.filmElementBeans.get(i).originalFilePath=photoLocalFilePath;
							}
						}
					}
				}
			}

			//判断是否需要下载
			if(needDownloadElementFile)
			{
				// Along the download path the grid is built later, in onPostExecute; otherwise it
				// is built here at once.
				handler.sendEmptyMessage(UI_EVENT_DOWNLOAD_LOCAL_NO_ELEMENT);
			}
			else	
			{
				initSelectedFilmElementData();
			}
			
			if(checkIsAllTextOnlyElements()==false)
			{
				handler.sendEmptyMessage(0);
			}
		}
		else
		{
			this.finish();
		}
	}

	/**
	 * False when the list is shorter than the slot count or any slot lacks an element; with a
	 * count of 0 the loop never runs and the result is true.
	 */
	private boolean checkIsAllOpeningElementsHaveData()
	{
		//判断所有照片是否全部有素材
		boolean isAllHaveData=true;
		for (int i = 0; i < AppConstant.filmBean.filmOpeningElementCount; i++) 
		{
			if((AppConstant.filmBean.filmElementBeans.size()<AppConstant.filmBean.filmOpeningElementCount)||(!AppConstant.filmBean.filmElementBeans.get(i).isHaveFilmElement))
			{
				isAllHaveData=false;
				break;
			}
		}
		return isAllHaveData;
	}
	
	/**
	 * True only when every template slot has wordStyle "3"; a count of 0 also gives true.
	 */
	private boolean checkIsAllTextOnlyElements()
	{
		boolean isLeaderElementsAllText=true;
		for (int i = 0; i < AppConstant.filmBean.filmOpeningElementCount; i++) 
		{
			if(!AppConstant.filmBean.filmTemplateElementJsonBean.openingInfo.leaderPhotoInfo.get(i).wordStyle.equals("3"))
			    {
				isLeaderElementsAllText=false;
				break;
			    }
		}
		return isLeaderElementsAllText;
	}
	
	//初始化已选择的摄影片段数据
	private void initSelectedFilmElementData()
	{
		// The same bean references are added, not copies, so flag changes such as
		// isOpeningEmptyFocus show in both lists.
		if(FilmOpeningElementBeans==null)
			FilmOpeningElementBeans = new ArrayList<FilmElementBean>();
	
		for (int i = 0; i < AppConstant.filmBean.filmOpeningElementCount; i++) 
		{
			FilmOpeningElementBeans.add(AppConstant.filmBean.filmElementBeans.get(i));
		}
		//保存草稿信息
		if(AppConstant.filmBean.isFinished==0)
		{
			// Saves the film as a draft only while it is unfinished (isFinished is 0).
			AppConstant.filmBean.addFilm(this);
		}
		//根据下载情况判断emptyFocusId的id
		updateFirstFocusEmptyFilmElement();
		
		// Pauses image loading through the shared bitmap loader while the grid scrolls or flings.
		dynamic_grid.setOnScrollListener(new PauseOnScrollListener(AppLication.CommonBitmapUtils, true, true));
		filmElementSelectAdapter=new FilmOpeningElementSelectAdapter(this, FilmOpeningElementBeans,dmw,dmh);
		filmElementSelectAdapter.setData(FilmOpeningElementBeans);
		dynamic_grid.setAdapter(filmElementSelectAdapter);
		dynamic_grid.setSmoothScrollbarEnabled(true); 
	}

	//更新片头内容
	private void updateFilmOpeningData(int cropPosition)
	{
		//更新片头数据
		FilmOpeningElementBeans.set(cropPosition, AppConstant.cropFilmElementBean);
		// cropPosition is a grid index, and the edited bean is written at that same index in both
		// the grid list and the global list.
		AppConstant.filmBean.filmElementBeans.set(cropPosition, AppConstant.cropFilmElementBean);
		
		//根据下载情况判断emptyFocusId的id
		updateFirstFocusEmptyFilmElement();
		
		//更新片头UI界面
		filmElementSelectAdapter.setData(FilmOpeningElementBeans);
		// The adapter is attached again and then notified so the grid redraws with the new data
		// and focus flag.
		dynamic_grid.setAdapter(filmElementSelectAdapter);
		filmElementSelectAdapter.notifyDataSetChanged();

	}
	
	protected void initListener() {

		rvLeft.setOnClickListener(this);
		tvTitle.setOnClickListener(this);
		rl_download.setOnClickListener(this);

		rvRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppGlobal.appActionLog(getString(R.string.eventName_08), getString(R.string.eventDesc_20), AppConstant.filmBean.filmId,"");
				
				
				// Only the FILM_TYPE_MOVIE type sends an analytics event here; the
				// FILM_TYPE_VIDEO_PHOTOS branch does nothing.
				if(AppConstant.MAKE_FILM_TYPE.equals("FILM_TYPE_VIDEO_PHOTOS"))
				{
					
				}
				else if(AppConstant.MAKE_FILM_TYPE.equals("FILM_TYPE_MOVIE"))
				{
					MobclickAgent.onEvent(FilmOpeningEditActivity.this, "movie_finishTitleEdit"); 
				}
				
				if (FilmOpeningElementBeans != null) 
				{
					//判断排序结果是否都有素材
					int emptyElementCount=isEmptyFilmTitlesElementCount();
					// Checks run in order. With every slot empty the not-enough message shows. If
					// some are empty and all of those are text slots, the empty-text message
					// shows; otherwise the message carries the empty count. Example: 4 slots with
					// 2 empty, one text and one jpg, shows the count 2.
					if(emptyElementCount==AppConstant.filmBean.filmOpeningElementCount)
					{
						DialogUtils.showDialog(FilmOpeningEditActivity.this, getString(R.string.text_fillm_titles_element_no_enough));
					}
					else if(emptyElementCount>0)
					{
						//检查空缺素材情况
						if(getEmptyTextElementCount()==emptyElementCount)
						{
							DialogUtils.showDialog(FilmOpeningEditActivity.this, getString(R.string.text_fillm_titles_element_empty_text));
						}
						else
						{
							DialogUtils.showDialog(FilmOpeningEditActivity.this, String.format(getString(R.string.text_fillm_titles_element_empty_count),emptyElementCount));
						}
					}
					else
					{
						if(isHaveEmptyTextElement())
						{
							DialogUtils.showDialog(FilmOpeningEditActivity.this, getString(R.string.text_fillm_titles_element_empty_text));
						}
						else
						{
							//检查素材有效性
							if(AppGlobal.isCheckOpeningValid(FilmOpeningEditActivity.this)==false)
							{
								DialogUtils.showDialog(FilmOpeningEditActivity.this, getString(R.string.leader_element_have_valid));
							}
							else
							{
								//根据模板版本不同，进入不同的片段分镜页面
								Intent intent=null;
								// tver is parsed as a double, and a non-numeric value throws
								// NumberFormatException. At 3.0 or above the formalInfoEnable flag
								// "1" chooses FilmFormalEditActivity and any other value
								// FilmOverviewActivity; below 3.0, such as "2.5", it is always
								// FilmFormalEditActivity.
								if (Double.parseDouble(AppConstant.filmBean.filmTemplateElementJsonBean.tver)>=3.0)
								{
									if(AppConstant.filmBean.filmTemplateElementJsonBean.formalInfo.formalInfoEnable.equals("1"))
									{
										intent = new Intent(FilmOpeningEditActivity.this, FilmFormalEditActivity.class);
									}
									else
									{
										intent = new Intent(FilmOpeningEditActivity.this, FilmOverviewActivity.class);
									}
								}
								else 
								{
									intent = new Intent(FilmOpeningEditActivity.this, FilmFormalEditActivity.class);
								}
								
								//跳转
								if (intent != null) 
								{
									intent.putExtra("make_film_mode", makeFilmMode);
									startActivity(intent);
								}	
					    	}
						}
					}
				}
			}
		});
		
		//绑定拖动监听事件
		dynamic_grid.setOnDragListener(new DynamicGridView.OnDragListener() {

			@Override
			public void onDragStarted(int position) {
			}

			@Override
			public void onDragPositionsChanged(int oldPosition, int newPosition) {
				// Moves the bean from oldPosition to newPosition in the grid list only; the global
				// filmElementBeans keeps its order here.
				FilmElementBean tempElementBean = FilmOpeningElementBeans.get(oldPosition);
				FilmOpeningElementBeans.remove(oldPosition);
				FilmOpeningElementBeans.add(newPosition, tempElementBean);
			}
		});

		dynamic_grid.setOnDropListener(new DynamicGridView.OnDropListener() {

			@Override
			public void onActionDrop() {
				dynamic_grid.stopEditMode();
			}

		});

		dynamic_grid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Returning true consumes the long click, so the item click that opens an editor
				// does not also fire.
				dynamic_grid.startEditMode(position);
				return true;
			}
		});

		dynamic_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				addOrEditFilmElement(position);
			}
		});
	}
	
	//取得了修改片头准备更新片头列表的事件
	public void onEventMainThread(RefreshFilmOpeningElementEvent event)
	{
		// Called on the main thread by EventBus when an editor reports a changed slot; the event
		// carries that slot's index.
		updateFilmOpeningData(event.cropPosition);
	}
	
	//返回最高层的事件
	public void onEventMainThread(CloseAllMakeFilmProgressActivityEvent event) 
	{
		// This activity also posts this event itself when a download fails with no network, so
		// every registered screen closes together.
		finish();
	}
	
	@Override
	public void onClick(View v) {
		// While the download overlay is visible, only the back button gets through; clicks on the
		// title and on the overlay are ignored.
		if(rl_download.getVisibility()==View.VISIBLE)
		{
			if(v.getId()==R.id.rv_title_left)
			{
				
			}
			else
			{
			    return;
			}
		}
		
		switch (v.getId()) 
		{
	    	case R.id.rv_title_left:
	    		// Only the back button is handled here, even though the title and download overlay
	    		// also send their clicks to this method.
	    		backAction();
	    		break;
		}
	}

	private void backAction()
	{
		AppGlobal.appActionLog(getString(R.string.eventName_08), getString(R.string.eventDesc_19), AppConstant.filmBean.filmId,"");
		// cancel(true) interrupts the task, and isClickBack also stops the download loop at its
		// next element and keeps onPostExecute from building the grid.
		if(mDownloadElementTask!=null)
			mDownloadElementTask.cancel(true);
		isClickBack=true;
		saveFilmStatus();
		
		finish();
	}
	
	public void showdialog()
	{
		// Formats the add_photo_more message with the number of opening slots.
		DialogUtils.showDialog(this, String.format(getString(R.string.add_photo_more),AppConstant.filmBean.filmOpeningElementCount));
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Hides the soft keyboard whenever the activity leaves the foreground.
		PhoneInfo.hideSoftInput(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		EventBus.getDefault().unregister(this);
		// Dismisses any progress dialog still open, such as one left by an unfinished download,
		// before the window goes away.
		this.dismissProgressDialog();

		
		AppLication.removeActivity(this);
		
	}
	
	/**
	 * Created on the main thread as a field initializer, so its messages run on the main thread
	 * and may touch views; downloadElement uses it from the background thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) 
		{
			super.handleMessage(msg);
			switch (msg.what) 
			{
			    case 1:
					showdialog();
				case UI_EVENT_DOWNLOAD_LOCAL_NO_ELEMENT:
					mDownloadElementTask = new DownloadElementTask();
					mDownloadElementTask.execute("");
					break;
				case UI_EVENT_UPDATE_DOWNLOAD_PROGRESS_P1:
					// The arg2 check avoids division by zero. P1 maps progress to 0 through 50 and
					// P2 to 50 through 100; for example arg1 3 of arg2 6 gives 3*50/6 = 25, plus
					// 50, which is 75 for P2.
					if (msg.arg2 != 0)
						pb_bar.setProgress(msg.arg1 * 50 / msg.arg2);
					if (isClickNext) 
						pb_bar.setVisibility(View.VISIBLE);
					else 
						pb_bar.setVisibility(View.GONE);
					break;
				case UI_EVENT_UPDATE_DOWNLOAD_PROGRESS_P2:
					if (msg.arg2 != 0)
						pb_bar.setProgress(msg.arg1 * 50 / msg.arg2 + 50);
					if (isClickNext) 
						pb_bar.setVisibility(View.VISIBLE);
					else 
						pb_bar.setVisibility(View.GONE);
					break;
				case UI_EVENT_CLOSE_SCAN_DIALOG:
					FilmOpeningEditActivity.super.dismissScanDialog();
					break;
			   case 5:
					PhoneInfo.hideSoftInput(FilmOpeningEditActivity.this);
					break;
			    default:
				
				break;
			}
		}
	};

	/**
	 * Returns true and records the time when more than 1000 ms have passed since the last accepted
	 * click; within that window it returns false and keeps the old time.
	 */
	public boolean isFastDoubleClick() 
	{
		long time = System.currentTimeMillis();
		if (time - lastClickTime > 1000) 
		{
			lastClickTime = time;
			return true;
		}
		return false;
	}
	
	/**
	 * Replaces the grid list and copies its first filmOpeningElementCount entries into the global
	 * list in the same order, so both lists need at least that many entries.
	 */
	public void updateFilmTitlesElementBeans(ArrayList<FilmElementBean> listFilmElements) 
	{
		FilmOpeningElementBeans=listFilmElements;
		for (int i = 0; i < AppConstant.filmBean.filmOpeningElementCount; i++) 
		{
			AppConstant.filmBean.filmElementBeans.set(i, FilmOpeningElementBeans.get(i));
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key runs the same save-and-finish path as the back button; the method returns
		// false for every key.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			backAction();
		}
		return false;
	}
	
	/**
	 * Only unfinished films are saved. After saving, the draft and film lists are told to refresh,
	 * and the sync service starts unless a sync is running, in which case needRestartSync is set
	 * instead.
	 */
	private void saveFilmStatus()
	{
		if(AppConstant.filmBean.isFinished==0)
		{
			AppConstant.filmBean.addFilm(this);


        	EventBus.getDefault().post(new RefreshFilmDraftEvent());
        	EventBus.getDefault().post(new RefreshFilmEvent());
			
        	if(AppConstant.isServiceSyncing==false)
			{
        		this.startService(AppConstant.getSyncServiceIntent(this));
			}	
			else
			{
				AppConstant.needRestartSync=true;
			}	
		}
	}
	
	/**
	 * onPreExecute shows the progress dialog and overlay, doInBackground downloads for the whole
	 * global element list, and onPostExecute builds the grid on success or shows a dialog that
	 * ends the activity on failure.
	 */
	private class DownloadElementTask extends AsyncTask<String, String, Boolean> 
	{
		@Override
		protected Boolean doInBackground(String... params) 
		{
			return downloadElement(AppConstant.filmBean.filmElementBeans);
		}

		@Override
		protected void onPostExecute(final Boolean result) 
		{
			super.onPostExecute(result);
			if (result) 
			{
				// After the user has left, the grid is not built and the dialog and overlay are
				// left as they are.
				if (isClickBack)
					return;
				if (pb_bar.getProgress() > 0) 
				{
					// The bar jumps to 100 when it has moved at all and goes back to 0 after 400
					// ms.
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
				}, 400);
				dismissProgressDialog();
			}
			else
			{
				dismissProgressDialog();
				rl_download.setVisibility(View.GONE);
				// The two failure dialogs differ by network state: with no connection, pressing
				// the button also closes all film-making screens through the close-all event.
				if(!NetUtils.isNetworkConnected(FilmOpeningEditActivity.this))
				{
					DialogUtils.showDialog(FilmOpeningEditActivity.this,getString(R.string.prompt),getString(R.string.network_unavailable_please_check),getString(R.string.i_know),getString(R.string.cancel), new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							
							EventBus.getDefault().post(new CloseAllMakeFilmProgressActivityEvent());
							finish();
						}
					}, false);
				}
				else
				{
				    //加载失败，提示
					DialogUtils.showDialog(FilmOpeningEditActivity.this,getString(R.string.prompt),getString(R.string.element_download_failed),getString(R.string.i_know),getString(R.string.cancel), new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							FilmOpeningEditActivity.this.finish();
						}
					}, false);	
				}
			}
		}

		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();
			showProgressDialog();
			FilmOpeningEditActivity.this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					rl_download.setVisibility(View.VISIBLE);
				}
			});
		}

	}
	
	/**
	 * Walks every bean in the list, not just the opening slots. Beans with isUpload -1, text beans
	 * and types other than mp4 or jpg are skipped. Returns false when back was pressed, the
	 * network is down or the list is null, and true otherwise, even if single downloads failed.
	 */
	public boolean downloadElement(ArrayList<FilmElementBean> filmElementBeans) 
	{
		if(filmElementBeans!=null)
		{
			for (int i = 0; i < filmElementBeans.size(); i++) 
			{
				FilmElementBean tempFilmElementBean = filmElementBeans.get(i);
				if((tempFilmElementBean.isUpload==-1)||("text".equals(tempFilmElementBean.mediaType)))
					continue;

				if (isClickBack)
					return false;
				if((!"mp4".equals(tempFilmElementBean.mediaType))&&(!"jpg".equals(tempFilmElementBean.mediaType)))
				{
					continue;
				}
					
				// Photos are looked up under the current user id, while the video thumbnail path
				// below uses the bean's own userId.
				String photoServerFilePath = "http://bj.bcebos.com/v1/media-bucket/" +AppConstant.currentUserId + "/filmElement/" + tempFilmElementBean.filmElementId+"."+tempFilmElementBean.mediaType;
				String photoLocalFilePath =AppConstant.TOMATO_FILE_PATH_SDCARD +AppConstant.currentUserId + "/" + tempFilmElementBean.filmElementId+"."+tempFilmElementBean.mediaType+"z";
				// One temp file per media type serves every element of that type, since downloads
				// run one after another.
				String photoLocalTempPath =AppConstant.TOMATO_FILE_PATH_SDCARD +AppConstant.currentUserId + "/" + "temp."+tempFilmElementBean.mediaType+"z";

				String videoPhotoServerFilePath="http://bj.bcebos.com/v1/media-bucket/" +tempFilmElementBean.userId + "/filmElement/" + tempFilmElementBean.filmElementId+"_s.jpg";
				String videoPhotoLocalFilePath =AppConstant.TOMATO_FILE_PATH_SDCARD +AppConstant.currentUserId + "/"+ tempFilmElementBean.filmElementId+".mp4cz";
				String videoPhotoLocalTempPath =AppConstant.TOMATO_FILE_PATH_SDCARD +AppConstant.currentUserId + "/" + "temp."+tempFilmElementBean.mediaType+"z";

				 String serverElementPath="";
				 String saveLocalElementTempPath="";
				 String saveLocalElementOutputPath="";
			
                // A jpg whose local file already exists only gets originalFilePath set and needs
                // no download.
                if("jpg".equals(tempFilmElementBean.mediaType))
                {
                	if(new File(photoLocalFilePath).exists()==false)
                	{
                		serverElementPath=photoServerFilePath;
                		saveLocalElementTempPath = photoLocalTempPath;
                		saveLocalElementOutputPath =photoLocalFilePath;
                		
                	}
                	else
                	{
                		filmElementBeans.get(i).originalFilePath=photoLocalFilePath;
                		continue;
                	}
                }
                
               // For mp4 the download is the "_s.jpg" thumbnail, saved as ".mp4cz"; the video
               // itself is not fetched here.
               if("mp4".equals(tempFilmElementBean.mediaType)) 
                {
            	    if(new File(videoPhotoLocalFilePath).exists()==false)
                    {
                	   serverElementPath=videoPhotoServerFilePath;
                 	   saveLocalElementTempPath = videoPhotoLocalTempPath;
                		
                      saveLocalElementOutputPath =videoPhotoLocalFilePath;
                       }
            	  else
            	  {
            		continue;
            	  }
                }
                
				// The network is checked before each download, and a lost connection ends the
				// whole loop with false.
				if(NetUtils.isNetworkConnected(this)==false)
				{
					return false;
				}
				int state= BCSUtils.getInstance(this).downloadFile(serverElementPath,saveLocalElementTempPath);
				if (state!=0) 
				{
					// A failed download marks the bean invalid in memory and in the database;
					// addOrEditFilmElement later shows a dialog instead of opening such a slot.
					AppConstant.filmBean.filmElementBeans.get(i).isUpload = -1;
					DBUtil.updateFilmElementInvalid(this, tempFilmElementBean.filmElementId,String.valueOf(-1));
				} 
				else 
				{
					// The file is written to the temp path first and renamed only after a
					// successful download, so the final path holds only complete downloads.
					FileUtils.renameSDFile(saveLocalElementTempPath,saveLocalElementOutputPath);
					
					if("jpg".equals(tempFilmElementBean.mediaType))
					    filmElementBeans.get(i).originalFilePath=saveLocalElementOutputPath;

					if (handler != null) 
					{
						Message msg = new Message();
						msg.what = UI_EVENT_UPDATE_DOWNLOAD_PROGRESS_P2;
						msg.arg1 = i;
						// arg2 is the size of the whole list, and arg1 is the index of the element
						// just finished.
						msg.arg2 = filmElementBeans.size();
						handler.sendMessage(msg);
					}
				}
			}
			return true;
		}
		return false;
	}
	
	//判断素材空缺个数
	private int isEmptyFilmTitlesElementCount() 
	{
		// Counts the slots without an element among the first filmOpeningElementCount grid
		// entries, in their current grid order.
		int isEmptyCount=0;
		for (int i = 0; i < AppConstant.filmBean.filmOpeningElementCount; i++) 
		{
			if(!FilmOpeningElementBeans.get(i).isHaveFilmElement)
			{	
				isEmptyCount++;
			}
			
		}
		return isEmptyCount;
	}
	//判断是否有空缺文字
	private boolean isHaveEmptyTextElement()
	{
		// True as soon as any text slot is found without content.
		boolean isHaveEmptyText=false;
		for (int i = 0; i < AppConstant.filmBean.filmOpeningElementCount; i++) 
		{
			if((FilmOpeningElementBeans.get(i).mediaType.equals("text"))&&(!FilmOpeningElementBeans.get(i).isHaveFilmElement))
			{
				isHaveEmptyText=true;
				break;
			}
		}
		return isHaveEmptyText;
	}
	
	private int getEmptyTextElementCount()
	{
		// Counts the text slots without content; the next-button check compares this with the
		// total empty count.
		int emptyTextCount=0;
		for (int i = 0; i < AppConstant.filmBean.filmOpeningElementCount; i++) 
		{
			if((FilmOpeningElementBeans.get(i).mediaType.equals("text"))&&(!FilmOpeningElementBeans.get(i).isHaveFilmElement))
			{
				emptyTextCount++;
			}
		}
		return emptyTextCount;
	}

	// 跟新定位第一个空照片id
	private void updateFirstFocusEmptyFilmElement() 
	{
		// All focus flags are cleared first, then only the first empty slot is marked. With no
		// empty slot, emptyFocusId stays -1 and no flag is set.
		emptyFocusId=-1;
		for (int i = 0; i < AppConstant.filmBean.filmOpeningElementCount; i++) 
		{
			FilmOpeningElementBeans.get(i).isOpeningEmptyFocus=false;
		}
		
		for (int i = 0; i < AppConstant.filmBean.filmOpeningElementCount; i++) 
		{
			if(!FilmOpeningElementBeans.get(i).isHaveFilmElement)
			{
				FilmOpeningElementBeans.get(i).isOpeningEmptyFocus=true;
				emptyFocusId=i;
				break;
			}
		}
	}
	
	// 片头item的点击事件
		private void addOrEditFilmElement(int position) 
		{
			// The tapped bean becomes the shared crop bean that the editors change and that
			// updateFilmOpeningData writes back; isAdjusted is set to "1" before any editor opens.
			FilmElementBean tempElementBean = FilmOpeningElementBeans.get(position);
			AppConstant.cropFilmElementBean = tempElementBean;
			AppConstant.cropFilmElementBean.mAdjustParam.isAdjusted = "1";
			
			// A filled slot opens the editor for its type; an mp4 or jpg marked invalid (isUpload
			// -1) gets a dialog instead.
			if (tempElementBean.isHaveFilmElement == true)// 修改 (text,mp4,jpg)
			{

				if (tempElementBean.mediaType.equals("text")) 
				{
					Intent intent = new Intent(this,FilmCropTextActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					intent.putExtra("FILM_CROP_TYPE","FILM_CROP_TYPE_TITLES");
					intent.putExtra("cropmode", "EDIT");
					intent.putExtra("position", position);
					startActivity(intent);
					overridePendingTransition(R.anim.in_bottom_up, R.anim.out_up_bottom);
				} 
				else if (tempElementBean.mediaType.equals("mp4")) 
				{
					if (AppConstant.cropFilmElementBean.isUpload == -1) // 视频片段无效
					{
						DialogUtils.showDialog(this, getString(R.string.prompt),getString(R.string.invalid_video_text),getString(R.string.i_know), getString(R.string.cancel), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,int which) {
								dialog.dismiss();
							}
						}, false);
					} 
					else 
					{
						Intent intent = new Intent(this,FilmCropVideoActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						intent.putExtra("FILM_CROP_TYPE","FILM_CROP_TYPE_TITLES");
						intent.putExtra("cropmode", "EDIT");
						intent.putExtra("position", position);
						startActivity(intent);
						overridePendingTransition(R.anim.in_bottom_up, R.anim.out_up_bottom);
					}
				} 
				else if (tempElementBean.mediaType.equals("jpg")) 
				{
					if (AppConstant.cropFilmElementBean.isUpload == -1) // 照片无效
					{
						DialogUtils.showDialog(this, getString(R.string.prompt),
								getString(R.string.invalid_photo_text),
								getString(R.string.i_know),
								getString(R.string.cancel),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								}, false);
					} 
					else 
					{
						Intent intent = new Intent(this,FilmCropPhotoActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						intent.putExtra("FILM_CROP_TYPE","FILM_CROP_TYPE_TITLES");
						intent.putExtra("cropmode", "EDIT");
						intent.putExtra("position", position);
						startActivity(intent);
						overridePendingTransition(R.anim.in_bottom_up, R.anim.out_up_bottom);
					}
				} 
			} 
			else // create (text,mp4,jpg)
			// 默认只填充排在最前面的元素（Important）
			{
				// An empty slot opens only when it is the first empty one. Example: slot 0 filled
				// and slots 1 and 2 empty gives emptyFocusId 1, so tapping slot 2 does nothing.
				if (emptyFocusId == position) // 当添加空照片为最上面空照片时
				{
					if (tempElementBean.mediaType.equals("text"))// text editor
					{

						Intent intent = new Intent(this,FilmCropTextActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						intent.putExtra("FILM_CROP_TYPE","FILM_CROP_TYPE_TITLES");
						intent.putExtra("cropmode", "EDIT");
						intent.putExtra("position", position);
						startActivity(intent);
						overridePendingTransition(R.anim.in_bottom_up, R.anim.out_up_bottom);
					} 
					else if (tempElementBean.mediaType.equals("mp4")
							|| tempElementBean.mediaType.equals("jpg")) // 选择媒体
					{
						// Empty photo and video slots open the media picker rather than a crop
						// screen, passing the slot position along.
						Intent intent = new Intent(this,MediaStoreActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						intent.putExtra("FILM_CROP_TYPE","FILM_CROP_TYPE_TITLES");
						intent.putExtra("cropmode", "EDIT");
						intent.putExtra("position", position);
						startActivity(intent);
						overridePendingTransition(R.anim.in_bottom_up, R.anim.out_up_bottom);
					}
				}
			}
		}

}
