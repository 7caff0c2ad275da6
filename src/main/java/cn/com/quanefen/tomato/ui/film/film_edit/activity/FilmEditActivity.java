/*
 * Builds the element list of a film: photos and videos picked from the device's albums, plus
 * one-line or two-line text elements, go into filmBean.filmElementBeans, which the draggable grid
 * at the top shows and lets the user reorder. MediaStoreTask loads the album and video buckets,
 * and a bucket click event loads that bucket's items into gv_element. Each pick is handed to
 * processElements on a worker thread, which writes copies under the user's folder, inserts the
 * element into the database, saves the draft and starts the sync service. "Next" checks the list,
 * downloads any element files that are missing, builds the crop grid and opens FilmCropActivity.
 * Back saves the draft through PhotoAddProgressDialog and SaveFilmStatusTask, then finishes.
 */
package cn.com.quanefen.tomato.ui.film.film_edit.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.com.quanefen.tomato.R;
import cn.com.quanefen.tomato.database.sp.SharedPreferencesUtil;
import cn.com.quanefen.tomato.database.sqlite.DBUtil;
import cn.com.quanefen.tomato.model.bean.ElementBucketBean;
import cn.com.quanefen.tomato.model.bean.FilmBean;
import cn.com.quanefen.tomato.model.bean.FilmElementBean;
import cn.com.quanefen.tomato.model.events.FirstSelectVideo8sTipsEvent;
import cn.com.quanefen.tomato.model.events.ItemBucketNameClickEvent;
import cn.com.quanefen.tomato.model.events.RefreshFilmDraftEvent;
import cn.com.quanefen.tomato.model.events.RefreshFilmEvent;
import cn.com.quanefen.tomato.task.common.AsyncTaskDelegate;
import cn.com.quanefen.tomato.task.local.GetMediaStoreElementsTask;
import cn.com.quanefen.tomato.task.local.InitCropGridViewTask;
import cn.com.quanefen.tomato.ui.common.AppLication;
import cn.com.quanefen.tomato.ui.common.base.TitleActivity;
import cn.com.quanefen.tomato.ui.common.views.ElementCropGridView;
import cn.com.quanefen.tomato.ui.common.views.ItemBucketNameView;
import cn.com.quanefen.tomato.ui.common.views.TipsImageView;
import cn.com.quanefen.tomato.ui.common.views.dynamicgrid.DynamicGridView;
import cn.com.quanefen.tomato.ui.film.film_crop.activity.FilmCropActivity;
import cn.com.quanefen.tomato.ui.film.film_edit.adapter.FilmElementAdapter;
import cn.com.quanefen.tomato.ui.film.film_edit.adapter.FilmElementSelectAdapter;
import cn.com.quanefen.tomato.utils.config.AppConstant;
import cn.com.quanefen.tomato.utils.device.PhoneInfo;
import cn.com.quanefen.tomato.utils.encrypt.Md5Util;
import cn.com.quanefen.tomato.utils.ffmpeg.VideoTrimmer;
import cn.com.quanefen.tomato.utils.file.FileUtils;
import cn.com.quanefen.tomato.utils.image.BitmapUtils;
import cn.com.quanefen.tomato.utils.image.ImageUtil;
import cn.com.quanefen.tomato.utils.media.MediaStoreUtils;
import cn.com.quanefen.tomato.utils.media.VideoUtil;
import cn.com.quanefen.tomato.utils.network.iss.imageloader.utils.DialogUtils;
import cn.com.quanefen.tomato.utils.network.upload.BCSUtils;
import cn.com.quanefen.tomato.utils.network.utils.NetUtils;
import cn.com.quanefen.tomato.utils.ui.UI;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.UUID;

/**
 * Registered with EventBus from onCreate to onDestroy, so the two onEventMainThread methods
 * receive bucket clicks and the first-video tip.
 */
public class FilmEditActivity extends TitleActivity implements View.OnClickListener {
    /**
     * Lowest element count that "Next" accepts; one or two elements show least_add_photo, and zero
     * shows photo_null instead.
     */
    public final static int MIN_SIZE = 3;
    private ElementCropGridView crop_view;
    private float crop_view_width;
    public ImageView base;
    public ProgressBar pb_bar;
    public RelativeLayout rl_download;
    public RelativeLayout rl_edit_tips;
    /**
     * initView replaces 40 with filmBean.maxElementsize, and setPhotoNum recomputes it from the
     * current elements, so 40 holds only before the screen is set up.
     */
    public int maxSize = 40; // 底片一次性上传的上限
    private TextView tv_photo_num; // 已选照片数
    public TextView tvTitle, tvLeft, tvRight; // 标题、左右按钮文字
    public RelativeLayout rvLeft, rvRight, rvTitle; // 标题栏左边按钮，标题，右边按钮
    private FilmElementSelectAdapter filmElementSelectAdapter; // 动态网格视图的适配器
    /**
     * Queue of picks made on this screen that processElements walks; an entry counts as done once
     * its isInsert flag is true.
     */
    public ArrayList<FilmElementBean> mFilmElementBeans; // 存放选中的图片实体信息
    private DisplayMetrics dm;
    private int dmw;
    private int dmh;
    /**
     * Time in milliseconds of the last tap that isFastDoubleClick accepted.
     */
    private long lastClickTime;
    private LinearLayout dynamic_grid_ll_layout;
    public DynamicGridView dynamic_grid; // 网站图片动态显示
    private TextView tv_no_photo_video_notice, tv_no_element_notice_to_add;// 没有相相片或视频的提示、没有选择图片的提示
    /**
     * Media type (1 photo, 2 video) and bucket id of the last bucket query; a bucket click reloads
     * only when one of them differs.
     */
    private int mediaType_old;
    private String bucket_id_old;
    private LinearLayout no_photo_video_notice_layout, pull_item_layout;
    private LinearLayout album_gallery;// 相册文件夹的Ll
    private RadioButton rb_photo; // 相册和视频之间切换按钮
    private RadioGroup rg_element;//显示相册的RadioGroup
    private HorizontalScrollView hlv_bucket; // 相册中文件夹显示的Hll
    private GridView gv_element;// 相册or视频展示中显示图片的GridView
    private FilmElementAdapter mFilmElementAdapter;// 相册or视频显示适配器
    private VideoTrimmer mVideoTrimmer;
    DownloadElementTask mDownloadElementTask;
    private ScrollView rl_text_root_scrollview;
    private RelativeLayout rl_text, rl_style_1_line, rl_style_2_line;
    private ImageView iv_edit_pull_icon;
    private FilmBean filmBean;
    /**
     * Raw screen-Y limits for the pull bar: moveMinY is a third of the screen height, and moveMaxY
     * is recomputed on each ACTION_DOWN.
     */
    private float moveMaxY = 0; //上移最大
    private float moveMinY = 0;  //下移最大
    private LinearLayout no_element_notice_layout;
    private TextView tv_right_dummy;
    private TextView tv_no_element_notice;
    /**
     * True while a "Next" run is in progress; progress messages 10 and 11 show the bar only then.
     */
    private boolean isClickNext;
    /**
     * Set by either back path; it stops downloadElement, the download start after processing, and
     * the crop screen launch. Nothing in this class sets it back to false.
     */
    private boolean isClickBack = false;
    /**
     * Parallel to listSystemAlbums: index i here is the strip view for bucket i, which is how
     * onEventMainThread highlights the clicked one.
     */
    private ArrayList<ItemBucketNameView> ItemBucketNameViews = new ArrayList<ItemBucketNameView>(); //水平图库系列中显示的View
    /**
     * The processing thread most recently started by addGalleryData.
     */
    private Thread thread = null;


    /**
     * Text style codes from the template: 11 enables the two-line text button and 21 the one-line
     * button. The count also goes to the selection adapter.
     */
    private ArrayList<Integer> textElementStyleType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so a bean saved by onSaveInstanceState is already in place;
        // initView prefers AppConstant.filmBean when that is non-null.
        if (savedInstanceState != null) {
            filmBean = (FilmBean) savedInstanceState.getSerializable("filmBean");
        }
        // Subscribes this activity so EventBus can deliver ItemBucketNameClickEvent and
        // FirstSelectVideo8sTipsEvent to the onEventMainThread methods.
        EventBus.getDefault().register(this);
        mVideoTrimmer = new VideoTrimmer(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the film so onCreate can restore it after the process is recreated; FilmBean must
        // be Serializable for putSerializable.
        outState.putSerializable("filmBean", filmBean);
    }

    @Override
    public void setTitle(String title) {
        // Writes into the layout's own title TextView rather than the window title, so tvTitle
        // must already be found by findViewId.
        tvTitle.setText(title);
    }

    @Override
    protected void initView() {
        // filmBean comes from the shared AppConstant.filmBean, which is set before this screen
        // opens. After the process was killed, the copy restored in onCreate is kept.
        if (AppConstant.filmBean != null) {
            filmBean = AppConstant.filmBean;
        }
        // The adapter, initPullBarPosition, setPhotoNum and "Next" all call size() on this list,
        // so it must exist even for a new film.
        if (filmBean.filmElementBeans == null) {
            filmBean.filmElementBeans = new ArrayList<FilmElementBean>();
        }
        // Upload limit for this film; setPhotoNum later recomputes it from the element list.
        maxSize = filmBean.maxElementsize;
        mFilmElementBeans = new ArrayList<FilmElementBean>();
        setTitle(getString(R.string.edit_element));
        // A template whose common part is missing throws inside the try and leaves
        // textElementStyleType null. The adapter then gets 0 text styles and both text buttons
        // stay unselected.
        if (filmBean.filmTemplateElementJsonBean != null) {
            try {
                textElementStyleType = filmBean.filmTemplateElementJsonBean.common.textElementStyleType;
            } catch (Exception e) {

            }
        }
        // The adapter is built over filmBean.filmElementBeans itself, so drags and additions in
        // the grid act on the film's own list.
        filmElementSelectAdapter = new FilmElementSelectAdapter(this, filmBean.filmElementBeans, maxSize, textElementStyleType == null ? 0 : textElementStyleType.size(), dmw, dmh);
        filmElementSelectAdapter.setData(filmBean.filmElementBeans);
        dynamic_grid.setAdapter(filmElementSelectAdapter);
        dynamic_grid.setSmoothScrollbarEnabled(true);
        // Delayed 50 ms so the grid has its adapter data before it scrolls to the last element; an
        // empty list passes -1.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dynamic_grid.setSelection(filmBean.filmElementBeans.size() - 1);
            }
        }, 50);
        mFilmElementAdapter = new FilmElementAdapter(this, dmw, dmh);
        gv_element.setAdapter(mFilmElementAdapter);
        // Message 0 runs setPhotoNum through the handler, which fills in the "n / max" counter and
        // the empty-list hint.
        handler.sendEmptyMessage(0);
        // Upper limit of the pull bar: on a 1920-pixel-high screen, moveMinY is 640.
        moveMinY = dmh / 3;
        // -1 never equals a real touch position, so the first touch after opening always resizes
        // the grid in updatePullRawY.
        AppLication.FilmPhotoPullRawY = -1;
        iv_edit_pull_icon.setLayoutParams(UI.getLinearLayoutPararmWH(dmw, dmh, 100, 16));
        initPullBarPosition();
        // Albums and videos are queried off the main thread; the photo tab is filled when the task
        // completes.
        new MediaStoreTask().execute("");
        // A film can already hold more elements than its limit; the user is only warned here, and
        // "Next" checks only the first maxSize elements.
        if (filmBean.filmElementBeans.size() > maxSize) {
            DialogUtils.showDialog(this, getString(R.string.more_than_element_size));
        }
    }

    /**
     * Each call starts its own thread, but processElements synchronizes on the activity, so quick
     * successive picks are processed one pass at a time.
     */
    public void addGalleryData(FilmElementBean pic) {
        mFilmElementBeans.add(pic);
        filmElementSelectAdapter.setDataAdd(pic);
        thread = new Thread() {
            @Override
            public void run() {
                processElements();
            }
        };
        thread.start();
    }


    /**
     * Sets the height of the selected-elements area and the top margin of base from the number of
     * grid rows, three elements to a row (rows = ceil(size / 3)). Zero to 2 rows use the default
     * height near moveMinY. 3 or 4 rows use measured rows plus one extra row. 5 or more rows use
     * 70% of the screen height.
     */
    private void initPullBarPosition() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) base.getLayoutParams();
        int filmElementBeansSize = filmBean.filmElementBeans.size();
        // Default height: the third-of-screen mark minus the status bar, the title bar and half
        // the pull bar.
        int offsetMinY = (int) (moveMinY - stateBarHeight() - rvTitle.getHeight() - pull_item_layout.getHeight() / 2);
        if (filmElementBeansSize == 0) {
            dynamic_grid_ll_layout.setLayoutParams(UI.getLinearLayoutPararmHTrue(offsetMinY));
            params.topMargin = (int) moveMinY + stateBarHeight();
        } else if ((filmElementBeansSize % 3 == 0 ? filmElementBeansSize / 3 : filmElementBeansSize / 3 + 1) <= 2) {
            dynamic_grid_ll_layout.setLayoutParams(UI.getLinearLayoutPararmHTrue(offsetMinY));
            params.topMargin = (int) moveMinY + stateBarHeight();
        } else if ((filmElementBeansSize % 3 == 0 ? filmElementBeansSize / 3 : filmElementBeansSize / 3 + 1) >= 2 && (filmElementBeansSize % 3 == 0 ? filmElementBeansSize / 3 : filmElementBeansSize / 3 + 1) < 5) {
            // A first item view is built and measured with unspecified size to get one row's
            // height.
            View item = filmElementSelectAdapter.getView(0, null, dynamic_grid);
            item.measure(0, 0);
            int dynamic_grid_ll_layout_height = item.getMeasuredHeight();
            // Filled rows plus one more: 9 elements give 9 / 3 + 1 = 4 rows of height and 10
            // elements give 10 / 3 + 2 = 5. With 100-pixel rows, 10 elements make the area 500
            // pixels high.
            offsetMinY = (filmElementBeansSize % 3 == 0 ? filmElementBeansSize / 3 + 1 : filmElementBeansSize / 3 + 2) * item.getMeasuredHeight();
            dynamic_grid_ll_layout.setLayoutParams(UI.getLinearLayoutPararmHTrue(offsetMinY));
            params.topMargin = stateBarHeight() * 2 + offsetMinY - rvTitle.getHeight() - pull_item_layout.getHeight() / 2;
        } else if ((filmElementBeansSize % 3 == 0 ? filmElementBeansSize / 3 : filmElementBeansSize / 3 + 1) >= 5) {
            // 5 or more rows (13 or more elements) cap the area at 70% of the screen: 1920 × 7 /
            // 10 = 1344 pixels.
            offsetMinY = dmh * 7 / 10;
            View item = filmElementSelectAdapter.getView(0, null, dynamic_grid);
            item.measure(0, 0);
            int dynamic_grid_ll_layout_height = item.getMeasuredHeight();
            dynamic_grid_ll_layout.setLayoutParams(UI.getLinearLayoutPararmHTrue(offsetMinY));
            params.topMargin = stateBarHeight() * 2 + offsetMinY - rvTitle.getHeight() - pull_item_layout.getHeight() / 2;
        }
        // base is placed from the margin chosen above, so it lines up with the bottom of the
        // selected-elements area.
        base.setLayoutParams(params);
    }

    /**
     * Rebuilds the horizontal bucket strip from listSystemAlbums, marks bucket 0 as selected, and
     * posts a click on bucket 0 so onEventMainThread loads its items. With no buckets, albumType
     * picks the notice: 1 shows the no-photo text, 2 also hides the grid and shows the no-video
     * text, and 3 hides the notice.
     */
    private void reloadAlbumBucketList(int albumType) {
        no_photo_video_notice_layout.setVisibility(View.GONE);
        gv_element.setVisibility(View.VISIBLE);
        album_gallery.removeAllViews();
        ItemBucketNameViews.clear();
        // A null listSystemAlbums throws inside this try; the strip then stays empty and the
        // no-bucket notice below is shown.
        try {
            for (int i = 0; i < listSystemAlbums.size(); i++) {
                boolean isSelected = false;
                if (i == 0) {
                    isSelected = true;
                }
                ItemBucketNameView aItemBucketNameView = new ItemBucketNameView(this, dmw, dmh, listSystemAlbums.get(i).bucket_display_name,
                        i, isSelected);
                ItemBucketNameViews.add(aItemBucketNameView);
                album_gallery.addView(aItemBucketNameView.convertView);
            }

        } catch (Exception e) {

        }
        // The click is posted only when the strip actually holds views, so onEventMainThread never
        // indexes an empty list from here.
        if (ItemBucketNameViews.size() > 0 && listSystemAlbums != null && listSystemAlbums.size() > 0) {
            ItemBucketNameClickEvent event = new ItemBucketNameClickEvent();
            event.position = 0;
            EventBus.getDefault().post(event);
        } else {
            switch (albumType) {
                case 1:
                    tv_no_photo_video_notice.setText(getString(R.string.no_photo_notice));
                    no_photo_video_notice_layout.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    album_gallery.removeAllViews();
                    gv_element.setVisibility(View.GONE);
                    tv_no_photo_video_notice.setText(getString(R.string.no_video_notice));
                    no_photo_video_notice_layout.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    no_photo_video_notice_layout.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void findViewId() {
        // Screen width and height are read first, because every layout size set below and in
        // initView is computed from dmw and dmh.
        dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);// 获取手机的宽高，视窗的大小
        dmw = dm.widthPixels;
        dmh = dm.heightPixels;
        // Registered in the application's activity list; onDestroy removes it.
        AppLication.addActivity(this);
        setContentView(R.layout.activity_film_photo);
        dynamic_grid_ll_layout = (LinearLayout) findViewById(R.id.dynamic_grid_ll_layout);
        dynamic_grid = (DynamicGridView) findViewById(R.id.dynamic_grid);
        tv_photo_num = (TextView) findViewById(R.id.tv_photo_num);
        rvLeft = (RelativeLayout) findViewById(R.id.rv_title_left);
        rvRight = (RelativeLayout) findViewById(R.id.rv_title_right);
        tvTitle = (TextView) findViewById(R.id.title_textview);
        tvRight = (TextView) findViewById(R.id.tv_right);
        tvLeft = (TextView) findViewById(R.id.tv_left);
        rvTitle = (RelativeLayout) findViewById(R.id.rv_title);
        tv_right_dummy = (TextView) findViewById(R.id.tv_right_dummy);
        tv_no_photo_video_notice = (TextView) findViewById(R.id.tv_no_photo_video_notice);
        no_element_notice_layout = (LinearLayout) findViewById(R.id.no_element_notice_layout);
        iv_edit_pull_icon = (ImageView) findViewById(R.id.iv_edit_pull_icon);
        pull_item_layout = (LinearLayout) findViewById(R.id.pull_item_layout);
        crop_view = (ElementCropGridView) findViewById(R.id.crop_view);
        tv_no_element_notice_to_add = (TextView) findViewById(R.id.tv_no_element_notice_to_add);
        tv_no_element_notice = (TextView) findViewById(R.id.tv_no_element_notice);
        rg_element = (RadioGroup) findViewById(R.id.rg_element);
        rb_photo = (RadioButton) findViewById(R.id.rb_photo);

        hlv_bucket = (HorizontalScrollView) findViewById(R.id.hlv_album);
        hlv_bucket.setSmoothScrollingEnabled(true);
        album_gallery = (LinearLayout) findViewById(R.id.album_gallery);
        no_photo_video_notice_layout = (LinearLayout) findViewById(R.id.no_photo_video_notice_layout);
        gv_element = (GridView) findViewById(R.id.gv_element);
        rl_text_root_scrollview = (ScrollView) findViewById(R.id.rl_text_root_scrollview);
        rl_text = (RelativeLayout) findViewById(R.id.rl_text);
        rl_style_1_line = (RelativeLayout) findViewById(R.id.rl_style_1_line);
        rl_style_2_line = (RelativeLayout) findViewById(R.id.rl_style_2_line);
        rl_edit_tips = (RelativeLayout) findViewById(R.id.rl_edit_tips);
        rl_download = (RelativeLayout) findViewById(R.id.rl_download);
        base = (ImageView) findViewById(R.id.base);
        pb_bar = (ProgressBar) findViewById(R.id.pb_bar);

        // The text-style panel stays hidden until the text tab is checked.
        rl_text_root_scrollview.setVisibility(View.GONE);
        tv_no_element_notice_to_add.setLayoutParams(UI.getLinearLayoutPararmT(dmw, dmh, 30));
        tv_no_element_notice.setLayoutParams(UI.getLinearLayoutPararmT(dmw, dmh, 8));
        crop_view_width = dmw;
        // The crop grid spans the full screen width, and its height comes from
        // UI.getLinearLayoutPararmWH16_9True.
        crop_view.setLayoutParams(UI.getLinearLayoutPararmWH16_9True((int) crop_view_width));
    }

    @Override
    protected void initData() {
        // The tips overlay appears until the user dismisses it once; the dismissal in onClick
        // stores false in the preference.
        if (SharedPreferencesUtil.getInstance(this).showEditTips()) {
            rl_edit_tips.setVisibility(View.VISIBLE);
            ((TipsImageView) findViewById(R.id.iv_edit_tips)).starEditTips2Anim(800);
        }
    }

    @Override
    protected void setListener() {
        rvLeft.setOnClickListener(this);
        tvTitle.setOnClickListener(this);
        rvRight.setOnClickListener(this);
        rl_text.setOnClickListener(this);
        rl_style_1_line.setOnClickListener(this);
        rl_style_2_line.setOnClickListener(this);
        rl_edit_tips.setOnClickListener(this);
        rl_download.setOnClickListener(this);

        // Switching tabs points listSystemAlbums at the photo or video bucket list and rebuilds
        // the strip. The text tab shows the style buttons instead.
        rg_element.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                switch (checkedId) {
                    // 显示相册中图片
                    case R.id.rb_photo:
                        rl_text_root_scrollview.setVisibility(View.GONE);
                        rl_text.setVisibility(View.GONE);
                        // The lists stay null until MediaStoreTask finishes, so a tab switched
                        // before then does nothing.
                        if (imageList != null) { // 根据用户需要列出需要的相册名
                            listSystemAlbums = imageList;
                            reloadAlbumBucketList(1);
                        }
                        break;
                    // 展示视频缩略图
                    case R.id.rb_video:
                        rl_text_root_scrollview.setVisibility(View.GONE);
                        rl_text.setVisibility(View.GONE);
                        if (videoList != null) { // 根据用户需要列出需要的视频
                            listSystemAlbums = videoList;
                            reloadAlbumBucketList(2);
                        }

                        break;
                    case R.id.rb_text:
                        no_photo_video_notice_layout.setVisibility(View.GONE);
                        rl_text_root_scrollview.setVisibility(View.VISIBLE);
                        rl_text.setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }
            }
        });

        gv_element.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // selectPhoto does not read its width and height arguments, so 0, 0 is passed.
                selectPhoto(0, 0, mFilmElementAdapter.getList().get(position));
            }
        });

        dynamic_grid.setOnDragListener(new DynamicGridView.OnDragListener() {

            @Override
            public void onDragStarted(int position) {
            }

            @Override
            public void onDragPositionsChanged(int oldPosition, int newPosition) {
                // Keeps the film's list in step with the grid while dragging: moving position 0 to
                // 2 in [A, B, C] gives [B, C, A].
                FilmElementBean tempElementBean = filmBean.filmElementBeans.get(oldPosition);
                filmBean.filmElementBeans.remove(oldPosition);
                filmBean.filmElementBeans.add(newPosition, tempElementBean);
            }
        });
        dynamic_grid.setOnDropListener(new DynamicGridView.OnDropListener() {
            @Override
            public void onActionDrop() {
                // Dropping ends drag mode and refreshes the counter and the adapter.
                dynamic_grid.stopEditMode();
                setPhotoNum();
            }
        });

        dynamic_grid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // A long press starts dragging the pressed element; returning true stops a normal
                // click from also firing.
                dynamic_grid.startEditMode(position);
                return true;
            }
        });

        dynamic_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // A tap opens text editing for that element through the adapter.
                filmElementSelectAdapter.editText(position);
            }
        });

        // Dragging this view moves the pull bar. The finger position is taken one full view height
        // above the touch, while pull_item_layout uses half its height.
        tv_right_dummy.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        // Lower limit: screen height minus the pull bar, status bar and title bar.
                        // For example, 1920 − 60 − 72 − 144 = 1644.
                        moveMaxY = dmh - pull_item_layout.getHeight() - stateBarHeight() - rvTitle.getHeight();
                        updatePullRawY(event.getRawY() - v.getHeight(), v);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        updatePullRawY(event.getRawY() - v.getHeight(), v);
                        break;
                    case MotionEvent.ACTION_UP:
                        updatePullRawY(event.getRawY() - v.getHeight(), v);
                        break;
                }
                // Consuming every event keeps MOVE and UP coming to this view for the whole
                // gesture.
                return true;
            }
        });

        pull_item_layout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        moveMaxY = dmh - pull_item_layout.getHeight() - stateBarHeight() - rvTitle.getHeight();
                        // Half the bar's height is subtracted, so the bar's middle follows the
                        // finger.
                        updatePullRawY(event.getRawY() - v.getHeight() / 2, v);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        updatePullRawY(event.getRawY() - v.getHeight() / 2, v);
                        break;
                    case MotionEvent.ACTION_UP:
                        updatePullRawY(event.getRawY() - v.getHeight() / 2, v);
                        break;
                }
                return true;
            }
        });

        // A text button is enabled by setting it selected; onClick refuses to add a text element
        // whose button is not selected. Codes other than 11 and 21 are ignored.
        if (textElementStyleType != null && textElementStyleType.size() > 0) {
            for (int i = 0; i < textElementStyleType.size(); i++) {
                switch (textElementStyleType.get(i)) {
                    case 11:
                        rl_style_2_line.setSelected(true);
                        break;
                    case 21:
                        rl_style_1_line.setSelected(true);
                        break;
                    default:
                        break;
                }
            }
        } else {
            rl_style_1_line.setSelected(false);
            rl_style_2_line.setSelected(false);
        }
    }

    /**
     * Filled by MediaStoreTask on its background thread and read by the tab listener on the main
     * thread.
     */
    private ArrayList<ElementBucketBean> imageList;
    private ArrayList<ElementBucketBean> videoList;

    /**
     * Moves the selection from the previous bucket to the clicked one and scrolls the strip so the
     * bucket before it sits at the left edge. For example, position 3 with 200-pixel views scrolls
     * to x = 400. It then loads the bucket's items unless the same bucket and media type were just
     * loaded.
     */
    public void onEventMainThread(ItemBucketNameClickEvent event) {
        if (selectElementBucketBean != null) {
            selectElementBucketBean.isSelect = false;
        }
        listSystemAlbums.get(event.position).isSelect = true;
        selectElementBucketBean = listSystemAlbums.get(event.position);
        if (event.position == 0) {
            hlv_bucket.scrollTo(0, 0);
        } else if (event.position >= 1) {
            hlv_bucket.smoothScrollTo(event.view_width * (event.position - 1), 0);
        }
        for (int i = 0; i < ItemBucketNameViews.size(); i++) {
            if (event.position == i) {
                ItemBucketNameViews.get(i).setSelectedStatus(true);
            } else {
                ItemBucketNameViews.get(i).setSelectedStatus(false);
            }
        }
        // The media type follows the checked tab: 2 for video, otherwise 1.
        int mediaType = 1;
        if (rg_element.getCheckedRadioButtonId() == R.id.rb_video) {
            mediaType = 2;
        }
        // Switching from photos to videos reloads even when the first bucket id is the same,
        // because mediaType_old differs.
        if (!selectElementBucketBean.bucket_id.equals(bucket_id_old) || mediaType_old != mediaType) {
            GetMediaStoreElementsTask(selectElementBucketBean.bucket_id, mediaType);
        }
    }

    /**
     * Posted by selectPhoto for the first video picked while the preference still allows the tip.
     */
    public void onEventMainThread(FirstSelectVideo8sTipsEvent event) {
        DialogUtils.showDialog(this, getString(R.string.auto_cut_video_length_notice));
    }

    /**
     * Stores the clamped finger position in the shared AppLication.FilmPhotoPullRawY and sizes the
     * grid area to reach it. With limits 640 and 1644, a raw Y of 500 becomes 640, giving an area
     * of 640 − 72 − 144 = 424 pixels. The check compares the raw value with the stored clamped
     * one.
     */
    private void updatePullRawY(float rawY, View v) {
        if (AppLication.FilmPhotoPullRawY != rawY) {
            AppLication.FilmPhotoPullRawY = rawY;
            if (AppLication.FilmPhotoPullRawY > moveMaxY) {
                AppLication.FilmPhotoPullRawY = moveMaxY;
            } else if (AppLication.FilmPhotoPullRawY < moveMinY) {
                AppLication.FilmPhotoPullRawY = moveMinY;
            }
            dynamic_grid_ll_layout.setLayoutParams(UI.getLinearLayoutPararmHTrue((int) (AppLication.FilmPhotoPullRawY - stateBarHeight() - rvTitle.getHeight())));
        }
    }

    /**
     * Reads the status bar height resource through reflection on the platform's internal dimen
     * class, then converts it to pixels. Any failure leaves 0, and the layout math then ignores
     * the status bar. It is called again on every touch event.
     */
    private int stateBarHeight() {
        Class<?> c = null;
        Object obj = null;
        Field field = null;
        int x = 0, sbar = 0;
        try {
            c = Class.forName("com.android.internal.R$dimen");
            obj = c.newInstance();
            field = c.getField("status_bar_height");
            x = Integer.parseInt(field.get(obj).toString());
            sbar = getResources().getDimensionPixelSize(x);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return sbar;
    }

    @Override
    public void onClick(View v) {
        // While the download overlay is shown, every button except back is ignored.
        if (rl_download.getVisibility() == View.VISIBLE && v.getId() != R.id.rv_title_left) {
            return;
        }
        switch (v.getId()) {
            case R.id.rv_title_left:
                // Back cancels a running download and hides the overlay. isClickBack then stops
                // the worker and crop steps, and saveFilmStatus saves the film and finishes.
                rl_download.setVisibility(View.INVISIBLE);
                pb_bar.setVisibility(View.INVISIBLE);
                if (mDownloadElementTask != null) {
                    mDownloadElementTask.cancel(true);
                }
                isClickBack = true;
                saveFilmStatus();
                break;
            case R.id.rv_title_right: //下一步
                // The shared AppConstant.filmBean is set again from this screen's copy when it is
                // null, for example after a restore from saved state.
                if (AppConstant.filmBean == null && filmBean != null) {
                    AppConstant.filmBean = filmBean;
                }

                if (filmBean.filmElementBeans.size() == 0) {
                    DialogUtils.showDialog(this, getString(R.string.photo_null));
                    return;
                } else if (filmBean.filmElementBeans.size() < MIN_SIZE) {
                    DialogUtils.showDialog(this, getString(R.string.least_add_photo));
                    return;
                }
                // Only the first maxSize elements are checked. text_null becomes true for a text
                // element with no first line of text, and isAllText stays true until a jpg or mp4
                // is found. For example, [text, text, jpg] is accepted when both texts are filled
                // in.
                boolean isAllText = true, text_null = false;
                for (int i = 0; i < filmBean.filmElementBeans.size(); i++) {
                    if (i == maxSize) {
                        break;
                    }
                    if (!text_null && "text".equals(filmBean.filmElementBeans.get(i).mediaType) && (filmBean.filmElementBeans.get(i).desc1.size() <= 0 || TextUtils.isEmpty(filmBean.filmElementBeans.get(i).desc1.get(0).txt))) {
                        text_null = true;
                    }
                    if (isAllText && ("jpg".equals(filmBean.filmElementBeans.get(i).mediaType) || "mp4".equals(filmBean.filmElementBeans.get(i).mediaType))) {
                        isAllText = false;
                    }
                }
                if (isAllText) {
                    DialogUtils.showDialog(this, getString(R.string.is_all_text));
                    return;
                }
                if (text_null) {
                    DialogUtils.showDialog(this, getString(R.string.text_null));
                    return;
                }
                // isFastDoubleClick returns true when more than a second has passed since the last
                // accepted tap, so the first tap proceeds and repeats within a second are dropped.
                if (isFastDoubleClick()) {
                    isClickNext = true;

                    rl_download.setVisibility(View.VISIBLE);
                    // Pending picks are processed first, so the download and crop steps see every
                    // element stored. handleMessage is called directly, so case 3 creates and runs
                    // DownloadElementTask from this worker thread.
                    new Thread() {
                        public void run() {
                            Looper.prepare();
                            processElements();
                            // Back pressed during processing means the download is never started.
                            if (!isClickBack) { //取消后不再开始下载
                                Message msg = new Message();
                                msg.what = 3;
                                handler.handleMessage(msg);
                            }
                        }
                    }.start();
                }
                break;
            // 添加一行样式的文字底片
            case R.id.rl_style_1_line: {
                if (!rl_style_1_line.isSelected()) {
                    DialogUtils.showDialog(this, getString(R.string.text_no_support));
                    return;
                }
                // A new text element gets a random id, style 21 and zero sizes as strings. It then
                // goes through selectPhoto like a gallery pick, which skips the MD5 lookup for
                // text.
                FilmElementBean filmElementBean = new FilmElementBean();
                filmElementBean.filmElementId = UUID.randomUUID().toString();
                filmElementBean.mediaType = "text";
                filmElementBean.textElementStyleType = "21";
                filmElementBean.mediaHeight = "0";
                filmElementBean.mediaWidth = "0";
                filmElementBean.mediaLength = "0";
                selectPhoto(0, 0, filmElementBean);
                break;
            }
            // 添加两行样式的文字底片
            case R.id.rl_style_2_line: {
                if (!rl_style_2_line.isSelected()) {
                    DialogUtils.showDialog(this, getString(R.string.text_no_support));
                    return;
                }
                // Same as the one-line case, but with style 11.
                FilmElementBean filmElementBeanSytle2 = new FilmElementBean();
                filmElementBeanSytle2.filmElementId = UUID.randomUUID().toString();
                filmElementBeanSytle2.mediaType = "text";
                filmElementBeanSytle2.textElementStyleType = "11";
                filmElementBeanSytle2.mediaHeight = "0";
                filmElementBeanSytle2.mediaWidth = "0";
                filmElementBeanSytle2.mediaLength = "0";
                selectPhoto(0, 0, filmElementBeanSytle2);
                break;
            }
            case R.id.rl_edit_tips: {
                // Stored as false, so initData never shows the tips again.
                SharedPreferencesUtil.getInstance(FilmEditActivity.this).putShowEditTips(false);
                rl_edit_tips.setVisibility(View.GONE);
                break;
            }
            default:
                break;
        }
    }


    /**
     * Message codes: 0 refreshes the counter, 1 shows the limit dialog, 3 starts the download, 4
     * and 7 save the film (only 4 then finishes), 5 hides the keyboard, 6 saves and refreshes, 10
     * and 11 are progress, 12 reports no network. Codes 3 and 4 also reach here through direct
     * handleMessage calls from worker threads.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    setPhotoNum();
                    break;
                case 1:
                    showdialog();
                    break;
                case 3: // 开始下载底片
                    mDownloadElementTask = new DownloadElementTask();
                    mDownloadElementTask.execute("");
                    break;
                case 4:
                case 7:
                    // The code travels as a string to SaveFilmStatusTask.onPostExecute, which
                    // finishes the screen only for "4".
                    new SaveFilmStatusTask(FilmEditActivity.this).execute(msg.what + "");
                    break;
                case 5:
                    PhoneInfo.hideSoftInput(FilmEditActivity.this);
                    break;
                case 6:
                    savePhotoStatus();
                    setPhotoNum();
                    break;
                case 10:
                    System.out.println("--------" + msg.arg1 + "/" + msg.arg2);
                    if (msg.arg2 != 0) {
                        // Processing fills the first half of the bar: element 3 of 6 gives 3 × 50
                        // / 6 = 25. The arg2 check avoids dividing by zero.
                        pb_bar.setProgress((msg.arg1 * 50) / msg.arg2);
                    }
                    if (isClickNext) {
                        pb_bar.setVisibility(View.VISIBLE);
                    } else {
                        pb_bar.setVisibility(View.GONE);
                    }
                    break;
                case 11:
                    if (msg.arg2 != 0) {
                        // Downloading fills the second half: index 2 of 4 gives 2 × 50 / 4 + 50 =
                        // 75. downloadElement sends a 0-based index, so the first download reports
                        // 50.
                        pb_bar.setProgress(((msg.arg1 * 50) / msg.arg2) + 50);
                    }
                    if (isClickNext) {
                        pb_bar.setVisibility(View.VISIBLE);
                    } else {
                        pb_bar.setVisibility(View.GONE);
                    }
                    break;
                case 12:
                    // Sent by downloadElement when there is no network; the overlay is closed so
                    // the screen is usable again.
                    rl_download.setVisibility(View.GONE);
                    DialogUtils.showDialog(FilmEditActivity.this, getString(R.string.network_unavailable_please_check));
                    break;
                default:
                    break;
            }
        }
    };

    public void showdialog() {
        // The add_photo_more text receives maxSize through String.format.
        DialogUtils.showDialog(this, String.format(getString(R.string.add_photo_more), maxSize));
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The soft keyboard, which text editing may have opened, is closed whenever the screen
        // loses focus.
        PhoneInfo.hideSoftInput(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters from EventBus, which onCreate registered.
        EventBus.getDefault().unregister(this);
        AppLication.removeActivity(this);
    }

    public boolean isFastDoubleClick() {
        // Accepts a tap and records its time only when more than 1000 ms have passed. Taps at t, t
        // + 500 and t + 1200 give true, false and true, because the ignored tap does not move
        // lastClickTime.
        long time = System.currentTimeMillis();
        if (time - lastClickTime > 1000) {
            lastClickTime = time;
            return true;
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        /**
         * 裁剪完成的回调
         */
        if (resultCode == RESULT_OK && requestCode == 10002) {
            // 10002 is the request code used when InitCropGridViewTask opens FilmCropActivity. An
            // OK from there closes this screen with OK as well.
            setResult(RESULT_OK);
            finish();
        }

    }


    /**
     * Refuses the pick once the adapter already holds maxSize elements. For a photo or video, the
     * original file's MD5 is looked up in the database for the current user. A match replaces the
     * bean with the stored one, keeping the new original path and marking it isInsert, so
     * processElements does not copy and insert it again.
     */
    public void selectPhoto(int width, int height, FilmElementBean bean) {
        if (filmElementSelectAdapter.getSelectPhotoSize() >= maxSize) {
            showdialog();
        } else {
            // 不是文字模板的话，检查底片库这个文件有没有
            if (!bean.mediaType.equals("text")) {
                String md5 = Md5Util.getFileMD5(new File(bean.originalFilePath));
                FilmElementBean tempFilmElementBean = null;
                if (!TextUtils.isEmpty(md5)) {
                    tempFilmElementBean = DBUtil.getFilmElementBeanByMD5(this, md5, AppConstant.currentUserId);
                }
                if (tempFilmElementBean != null) {
                    String originalFilePath = bean.originalFilePath;
                    bean = tempFilmElementBean;
                    bean.originalFilePath = originalFilePath;
                    bean.isInsert = true;
                }
                // The MD5 is stored on the bean; it is empty when the hash could not be computed.
                bean.mediaOriginalFile = md5;
            }

            // The preference is switched off before posting, so the 8-second tip appears for the
            // first video picked only.
            if (bean.mediaType.equals("mp4") && SharedPreferencesUtil.getInstance(this).showEditVideo8sTips()) {
                SharedPreferencesUtil.getInstance(this).putShowEditVideo8sTips(false);
                EventBus.getDefault().post(new FirstSelectVideo8sTipsEvent());
            }

            // When this exact bean is already queued, for example the same stored element matched
            // twice, bean.clone() is added instead of the same object.
            addGalleryData(mFilmElementBeans.contains(bean) ? bean.clone() : bean);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dynamic_grid.setSelection(filmBean.filmElementBeans.size() - 1);
                }
            }, 50);
        }
    }

    /**
     * The limit is recomputed from the current elements, and the counter shows the smaller of
     * count and limit: 45 elements with a limit of 40 read 40 of 40. The empty-list hint shows
     * only when nothing is selected.
     */
    public void setPhotoNum() {
        maxSize = filmBean.getMaxElementsize(this, filmBean.filmElementBeans);
        filmElementSelectAdapter.setMaxElementsize(maxSize);
        filmElementSelectAdapter.notifyDataSetChanged();
        tv_photo_num.setText(String.format(getString(R.string.element_selected_num), filmBean.filmElementBeans.size() > maxSize ? maxSize : filmBean.filmElementBeans.size(), maxSize));
        if (filmBean.filmElementBeans.size() > 0) {//已选底片时隐藏提示
            no_element_notice_layout.setVisibility(View.INVISIBLE);
        } else {
            no_element_notice_layout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs on worker threads and is synchronized on the activity, so passes started by picks,
     * "Next" and the back dialog never overlap. Each queued element that is not yet inserted and
     * has an id is prepared by media type: jpg through addmSelectHasDateList, mp4 by copy or trim
     * plus a thumbnail. It is then stamped, inserted into the database, saved into the draft and
     * handed to the sync service.
     */
    private void processElements() {
        synchronized (this) {
            for (int i = 0; i < mFilmElementBeans.size(); i++) {
                Message msg = new Message();
                msg.what = 10;
                msg.arg1 = i + 1;
                msg.arg2 = mFilmElementBeans.size();
                // Posts processing progress 100 ms later with a 1-based count, for example 2 of 5.
                handler.sendMessageDelayed(msg, 100);
                if (!mFilmElementBeans.get(i).isInsert && !TextUtils.isEmpty(mFilmElementBeans.get(i).filmElementId)) {
                    if (mFilmElementBeans.get(i).mediaType.equals("jpg")) {
                        // A failed photo has already been removed from both lists. The pass then
                        // returns without the final save, and the remaining elements are handled
                        // by the next call.
                        if (!addmSelectHasDateList(mFilmElementBeans.get(i))) {
                            return;
                        }
                    } else if (mFilmElementBeans.get(i).mediaType.equals("mp4")) {
                        double[] doubleArray;
                        try {
                            // Videos of 8 seconds or less are copied unchanged to <id>.mp4z.
                            // Longer ones are trimmed to their first 8 seconds into <id>.mp4 and
                            // then renamed to <id>.mp4z. If the trim fails, the whole video is
                            // copied and its original length is kept.
                            if (Double.valueOf(mFilmElementBeans.get(i).mediaLength) <= 8) {
                                // A short video is copied as-is under <base>/<user>/<id>.mp4z.
                                File srcFile = new File(mFilmElementBeans.get(i).originalFilePath);
                                String destFileName = mFilmElementBeans.get(i).filmElementId + ".mp4z";
                                File destDir = new File(AppConstant.TOMATO_FILE_PATH_SDCARD + AppConstant.currentUserId + "/");
                                // The user folder is created on first use, before anything is
                                // copied into it.
                                if (destDir == null || !destDir.exists()) {
                                    destDir.mkdirs();
                                }
                                File destDirAndFile = new File(AppConstant.TOMATO_FILE_PATH_SDCARD + AppConstant.currentUserId + "/" + destFileName);
                                new FileUtils().copyFileTo(srcFile, destDirAndFile);
                                // doubleArray holds the start and end seconds kept; the length
                                // saved below is end minus start.
                                doubleArray = new double[]{0, Double.valueOf(mFilmElementBeans.get(i).mediaLength)};
                            } else {
                                String inputVideoPath = mFilmElementBeans.get(i).originalFilePath;
                                String outputVideoPath = AppConstant.TOMATO_FILE_PATH_SDCARD + AppConstant.currentUserId + "/" + mFilmElementBeans.get(i).filmElementId + ".mp4";
                                // Trims the first 8 seconds into <id>.mp4, which the rename turns
                                // into the same .mp4z name used by the other branches.
                                if (mVideoTrimmer.trim(inputVideoPath, outputVideoPath, 0, 8)) {
                                    FileUtils.renameSDFile(AppConstant.TOMATO_FILE_PATH_SDCARD + AppConstant.currentUserId + "/" + mFilmElementBeans.get(i).filmElementId + ".mp4", AppConstant.TOMATO_FILE_PATH_SDCARD + AppConstant.currentUserId + "/" + mFilmElementBeans.get(i).filmElementId + ".mp4z");
                                    doubleArray = new double[]{0, 8};
                                } else {
                                    new FileUtils().copyFileTo(new File(inputVideoPath), new File(AppConstant.TOMATO_FILE_PATH_SDCARD + AppConstant.currentUserId + "/" + mFilmElementBeans.get(i).filmElementId + ".mp4z"));
                                    doubleArray = new double[]{0, Double.valueOf(mFilmElementBeans.get(i).mediaLength)};
                                }
                            }
                            try {
                                // The small preview goes to <id>_s.jpgz. A crop image named
                                // <id>.mp4cz is preferred; without it, a frame read from the
                                // original file is used.
                                String filePath = AppConstant.TOMATO_FILE_PATH_SDCARD + AppConstant.currentUserId + "/" + mFilmElementBeans.get(i).filmElementId + "_s" + ".jpgz";
                                String fileCropPath = AppConstant.TOMATO_FILE_PATH_SDCARD + AppConstant.currentUserId + "/";
                                String fileCropName = mFilmElementBeans.get(i).filmElementId + "." + mFilmElementBeans.get(i).mediaType + "cz";
                                Bitmap bitmap = ImageUtil.readBitmapByFilePath(fileCropPath + fileCropName);
                                if (bitmap == null) {//没有裁剪图时取视频第一帧
                                    Bitmap bitmap1 = MediaStore.Video.Thumbnails.getThumbnail(getContentResolver(),
                                            mFilmElementBeans.get(i).origId, MediaStore.Video.Thumbnails.MINI_KIND, null);
                                    MediaMetadataRetriever media = new MediaMetadataRetriever();
                                    media.setDataSource(mFilmElementBeans.get(i).originalFilePath);
                                    bitmap1 = media.getFrameAtTime();
                                    bitmap = bitmap1;
                                }
                                // The preview is written with the value 100 passed to
                                // BitmapUtils.wrightBitmapToFile.
                                BitmapUtils.wrightBitmapToFile(bitmap, filePath, 100);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // For example, a trimmed video gives 8 − 0 = 8, stored as "8.0"; an
                            // unchanged 5.5-second video keeps "5.5".
                            double length = doubleArray[1] - doubleArray[0];
                            mFilmElementBeans.get(i).mediaLength = length + "";
                            // Width and height come from the original file, not from the trimmed
                            // copy.
                            String[] strings = VideoUtil.getVideoWidth(mFilmElementBeans.get(i).originalFilePath);
                            mFilmElementBeans.get(i).mediaWidth = strings[0];
                            mFilmElementBeans.get(i).mediaHeight = strings[1];
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Text and other media types are neither inserted nor saved here.
                        continue;
                    }
                    // Stamped with the current time in milliseconds as a string, then stored and
                    // marked isInsert, so later passes and selectPhoto's duplicate logic see it as
                    // stored.
                    mFilmElementBeans.get(i).addTime = System.currentTimeMillis() + "";
                    DBUtil.addFilmElement(this, mFilmElementBeans.get(i));
                    mFilmElementBeans.get(i).isInsert = true;
                    savePhotoStatus();
                    // The same index is visited again; the element is now isInsert, so that visit
                    // only sends another progress message.
                    i--;
                    // If a sync is already running, needRestartSync asks for another run instead
                    // of starting the service twice.
                    if (!AppConstant.isServiceSyncing) {
                        startService(AppConstant.getSyncServiceIntent(FilmEditActivity.this));
                    } else {
                        AppConstant.needRestartSync = true;
                    }
                }
            }
            // Saves the draft once more after the loop, so the element order and new fields reach
            // the database.
            savePhotoStatus();
        }
    }

    /**
     * Writes a large copy (<id>.jpgz, argument 700) and a small one (<id>_s.jpgz, argument 25) of
     * the picked photo, then fills in the dimensions. If either file is missing or anything
     * throws, the element is removed from the queue and from the grid, and false tells
     * processElements to stop.
     */
    public boolean addmSelectHasDateList(FilmElementBean filmElementBean) {
        boolean result = true;
        try {
            String newPath = AppConstant.TOMATO_FILE_PATH_SDCARD + AppConstant.currentUserId + "/" + filmElementBean.filmElementId + ".jpgz";
            String newPath20 = AppConstant.TOMATO_FILE_PATH_SDCARD + AppConstant.currentUserId + "/" + filmElementBean.filmElementId + "_s" + ".jpgz";
            File tempFile = new File(AppConstant.TOMATO_FILE_PATH_SDCARD + AppConstant.currentUserId + "/");
            if (!tempFile.exists()) {
                tempFile.mkdirs();
            }
            BitmapUtils.processPhotoBig(filmElementBean.originalFilePath, newPath, 700);
            BitmapUtils.processPhotoSmall(filmElementBean.originalFilePath, newPath20, 25);
            File file500 = new File(newPath);
            File file20 = new File(newPath20);
            if (file500.exists() && file20.exists()) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // inJustDecodeBounds reads only the image header, so decodeFile returns no bitmap
                // but fills outWidth and outHeight.
                options.inJustDecodeBounds = true;
                Bitmap bitmap = BitmapFactory.decodeFile(newPath, options);
                // The dimensions are taken from the large copy, not the original photo, and photos
                // get length "0".
                filmElementBean.mediaHeight = String.valueOf(options.outHeight);
                filmElementBean.mediaWidth = String.valueOf(options.outWidth);
                filmElementBean.mediaLength = "0";
            } else {
                mFilmElementBeans.remove(filmElementBean);
                filmElementSelectAdapter.removeFilmElementBean(filmElementBean);
                result = false;
            }

        } catch (Exception e) {
            mFilmElementBeans.remove(filmElementBean);
            filmElementSelectAdapter.removeFilmElementBean(filmElementBean);
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    private void saveFilmStatus() {
        // The dialog cannot be dismissed by the user. Its thread processes pending picks and then
        // sends code 4, which saves the film and finishes the screen.
        PhotoAddProgressDialog photoAddProgressDialog = new PhotoAddProgressDialog(this);
        photoAddProgressDialog.showProgressDialog(filmBean.filmElementBeans, 4);
        photoAddProgressDialog.show();
    }

    public void savePhotoStatus() {
        // Only drafts (isFinished 0) are saved here, with code 7, which does not finish the
        // screen.
        if (filmBean.isFinished == 0) {
            new SaveFilmStatusTask(FilmEditActivity.this).execute(7 + "");
        }
    }

    /**
     * Back cancels a running download as the title's back does and saves through the dialog; the
     * screen is finished by SaveFilmStatusTask with code 4.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mDownloadElementTask != null) {
                mDownloadElementTask.cancel(true);
            }
            isClickBack = true;
            saveFilmStatus();
        }
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While the tips overlay is visible, any touch dismisses it and is consumed, so nothing
        // underneath reacts.
        if (rl_edit_tips.getVisibility() == View.VISIBLE) {
            onClick(rl_edit_tips);
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }


    /////////////////////////////////
    /////////////////////////////////
    /////////////////////////////////
    /////////////////////////////////
    /////////////////////////////////下载线程
    /////////////////////////////////
    /////////////////////////////////
    /////////////////////////////////
    /////////////////////////////////

    private class DownloadElementTask extends AsyncTask<String, String, Boolean> {
        @Override
        protected Boolean doInBackground(String... params) {
            // Runs over the whole film list, not just this visit's picks, so elements already on
            // the server but missing locally are fetched too.
            return downloadElement(FilmEditActivity.this, filmBean.filmElementBeans);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // On success the bar moves to 95 and the crop grid is built. On failure the dialog is
            // shown only with a network, because the no-network case was already reported by
            // message 12.
            if (result) {
                pb_bar.setProgress(95);
                InitCropGridViewTask();
            } else if (NetUtils.isNetworkConnected(FilmEditActivity.this)) {
                rl_download.setVisibility(View.GONE);
                DialogUtils.showDialog(FilmEditActivity.this, getString(R.string.element_download_failed));
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // onPreExecute runs on the thread that called execute, here the worker thread from
            // "Next", so the overlay change is posted to the main thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    rl_download.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    /**
     * Downloads every photo or video that has no local <id>.<type>z file; text elements are
     * skipped. Cancellation is checked before each element. No network posts code 12 and returns
     * false. Any failed download returns false, and onPostExecute shows the failure.
     */
    public boolean downloadElement(Context mContext, ArrayList<FilmElementBean> filmElementBeans) {
        if (filmElementBeans != null) {
            for (int i = 0; i < filmElementBeans.size(); i++) {
                FilmElementBean tempFilmElementBean = filmElementBeans.get(i);
                if ("text".equals(tempFilmElementBean.mediaType)) {
                    continue;
                }
                if (isClickBack) {//点击退出按钮取消下载
                    return false;
                }
                if ("mp4".equals(tempFilmElementBean.mediaType) || "jpg".equals(tempFilmElementBean.mediaType)) {
                    // For an element with id abc of type jpg, the server key is
                    // <user>/filmElement/abc.jpg and the local file is <base>/<user>/abc.jpgz.
                    // Every download is first written to one shared temp.<type>z file and renamed
                    // afterwards.
                    String path = AppConstant.currentUserId + "/" + "filmElement/" + tempFilmElementBean.filmElementId + "." + tempFilmElementBean.mediaType;// 存放在服务器的路径
                    String localPath = AppConstant.currentUserId + "/" + tempFilmElementBean.filmElementId + "." + tempFilmElementBean.mediaType;// 本地存放路径
                    String tempPath = AppConstant.currentUserId + "/" + "temp." + tempFilmElementBean.mediaType;// 下载用的临时文件路径
                    File localFile = new File(AppConstant.TOMATO_FILE_PATH_SDCARD + localPath + "z");
                    if (!localFile.exists()) {
                        if (!NetUtils.isNetworkConnected(this)) {// 检查网络状态
                            if (handler != null) {
                                Message msg = new Message();
                                msg.what = 12;
                                handler.sendMessage(msg);
                            }
                            return false;
                        }
                        // BCSUtils.downloadFile returns 0 on success; any other state stops the
                        // loop and returns false.
                        int state = BCSUtils.getInstance(mContext).downloadFile("http://bj.bcebos.com/v1/example-bucket/" + path, AppConstant.TOMATO_FILE_PATH_SDCARD + tempPath + "z");
                        if (state != 0) {
                            return false;
                        }
                        //下载完成后,修改文件名
                        FileUtils.renameSDFile(AppConstant.TOMATO_FILE_PATH_SDCARD + tempPath + "z", AppConstant.TOMATO_FILE_PATH_SDCARD + localPath + "z");
                        // Code 11 reports download progress with a 0-based index, which
                        // handleMessage maps onto 50–100.
                        if (handler != null) {
                            Message msg = new Message();
                            msg.what = 11;
                            msg.arg1 = i;
                            msg.arg2 = filmElementBeans.size();
                            handler.sendMessage(msg);
                        }
                    }
                }
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Builds the crop grid for the film and, unless back was pressed meanwhile, opens
     * FilmCropActivity with request code 10002. The overlay is hidden, the "Next" flag is cleared,
     * and the bar returns to 0 after 400 ms.
     */
    private void InitCropGridViewTask() {
        InitCropGridViewTask listTask = new InitCropGridViewTask(new AsyncTaskDelegate<String>() {
            @Override
            public void willStart(AsyncTask<?, ?, ?> asyncTask) {
            }

            @Override
            public void onSuccess(AsyncTask<?, ?, ?> asyncTask, String e) {
                if (!isClickBack) {
                    if (pb_bar.getProgress() > 0) {
                        pb_bar.setProgress(100);
                    }
                    Intent intent = new Intent(FilmEditActivity.this, FilmCropActivity.class);
                    // FilmCropActivity receives the current limit under the key "maxSize".
                    intent.putExtra("maxSize", maxSize);
                    startActivityForResult(intent, 10002);
                    rl_download.setVisibility(View.GONE);
                    isClickNext = false;
                    pb_bar.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            pb_bar.setProgress(0);
                        }
                    }, 400);
                }
            }

            @Override
            public void onFailed(AsyncTask<?, ?, ?> asyncTask, Throwable t, String errMsg) {

            }
        });
        // The crop view is sized from the screen width and crop_view_width, and maxSize goes with
        // it.
        listTask.start(crop_view, filmBean, dmw, crop_view_width, maxSize);
    }


    /////////////////////////////////
    /////////////////////////////////
    /////////////////////////////////
    /////////////////////////////////
    /////////////////////////////////获取本地图库图片与视频
    /////////////////////////////////
    /////////////////////////////////
    /////////////////////////////////
    /////////////////////////////////

    private ArrayList<ElementBucketBean> listSystemAlbums = null;
    /**
     * The currently selected bucket; its isSelect flag is cleared when another bucket is clicked.
     * listSystemAlbums points at imageList or videoList, whichever tab is active.
     */
    private ElementBucketBean selectElementBucketBean = null;

    /**
     * Shows the base class's progress dialog, loads both photo and video buckets in the
     * background, and returns the photo buckets to fill the strip and check the photo tab. A null
     * result leaves the strip empty but still dismisses the dialog.
     */
    private class MediaStoreTask extends AsyncTask<String, String, ArrayList<ElementBucketBean>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            FilmEditActivity.super.showProgressDialog();
        }

        @Override
        protected ArrayList<ElementBucketBean> doInBackground(String... params) { //加载系统相册和视频列表
            imageList = new MediaStoreUtils().getSystemAlbum(FilmEditActivity.this);
            videoList = new MediaStoreUtils().getSystemVideo(FilmEditActivity.this);
            return imageList;
        }

        @Override
        protected void onPostExecute(ArrayList<ElementBucketBean> result) {
            super.onPostExecute(result);
            if (result != null) {
                listSystemAlbums = result;
                FilmEditActivity.this.reloadAlbumBucketList(1);
                rb_photo.setChecked(true);
            }
            FilmEditActivity.super.dismissProgressDialog();
        }
    }


    /**
     * The bucket id and type are recorded before the query starts, so repeated clicks on the same
     * bucket do not reload it. The grid stays hidden when the result is empty or the query fails.
     */
    private void GetMediaStoreElementsTask(String bucket_id, int meidaType) {
        GetMediaStoreElementsTask listTask = new GetMediaStoreElementsTask(new AsyncTaskDelegate<ArrayList<FilmElementBean>>() {
            @Override
            public void willStart(AsyncTask<?, ?, ?> asyncTask) {
                showProgressDialog();
                gv_element.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onSuccess(AsyncTask<?, ?, ?> asyncTask, ArrayList<FilmElementBean> e) {
                try {
                    mFilmElementAdapter.setData(e);
                    if (e != null && e.size() > 0) {
                        gv_element.setVisibility(View.VISIBLE);
                    }
                    mFilmElementAdapter.notifyDataSetChanged();
                } catch (Exception ex) {
                }
                dismissProgressDialog();
            }

            @Override
            public void onFailed(AsyncTask<?, ?, ?> asyncTask, Throwable t, String errMsg) {
                gv_element.setVisibility(View.INVISIBLE);
                dismissProgressDialog();
            }
        }
        );
        bucket_id_old = bucket_id;
        mediaType_old = meidaType;
        listTask.start(this, bucket_id, meidaType);
    }


    /////////////////////////////////
    /////////////////////////////////
    /////////////////////////////////
    /////////////////////////////////
    /////////////////////////////////进度对话框
    /////////////////////////////////
    /////////////////////////////////
    /////////////////////////////////
    /////////////////////////////////
    public class PhotoAddProgressDialog extends Dialog {
        /**
         * Kept from the constructor.
         */
        private Context mContext;

        /**
         * A loading dialog that neither back nor an outside touch can dismiss; it stays until the
         * worker in showProgressDialog finishes.
         */
        public PhotoAddProgressDialog(Context context) {
            super(context, R.style.dialog_menu);
            mContext = context;
            init();
        }

        private void init() {
            setContentView(R.layout.dialog_loading);
            setCancelable(false);// 不能通过后退消除loading
            setCanceledOnTouchOutside(false);// 不能通过点击界面之外的区域消除loading
            setProperty();
        }

        private void setProperty() {
            Window window = getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            Display display = getWindow().getWindowManager().getDefaultDisplay();
            // The height is the display height minus 40, or minus 56 when verticalScreenHeight is
            // 1000 or more: a 1920-pixel display gives 1864. The width is the full display width.
            if (AppLication.verticalScreenHeight < 1000) {
                params.height = display.getHeight() * 1 - 40;
            } else {
                params.height = display.getHeight() * 1 - 56;
            }
            params.width = display.getWidth() * 1;
            window.setAttributes(params);
        }

        /**
         * Runs processElements on a worker thread. handleMessage is then called directly with
         * what, so code 4 starts SaveFilmStatusTask from that thread before the dialog is
         * dismissed.
         */
        public void showProgressDialog(ArrayList<FilmElementBean> listSelectedPhotos, final int what) {
            new Thread() {
                public void run() {
                    Looper.prepare();
                    Message msg = new Message();
                    msg.what = 0;
                    processElements();
                    msg.what = what;
                    handler.handleMessage(msg);
                    dismiss();
                }
            }.start();
        }
    }


    /**
     * Saves the whole film through filmBean.addFilm off the main thread and posts refresh events
     * so draft and film lists reload. For code "4" it also starts or queues the sync service and
     * finishes the screen.
     */
    private class SaveFilmStatusTask extends AsyncTask<String, String, String> { // 数据库操作
        public SaveFilmStatusTask(Activity activity) {

        }

        @Override
        protected String doInBackground(String... params) {
            filmBean.addFilm(FilmEditActivity.this);
            // The message code passed to execute comes back to onPostExecute to decide whether to
            // finish.
            return params[0];
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            EventBus.getDefault().post(new RefreshFilmDraftEvent());
            EventBus.getDefault().post(new RefreshFilmEvent());
            if ("4".equals(result)) {
                if (!AppConstant.isServiceSyncing) {
                    startService(AppConstant.getSyncServiceIntent(FilmEditActivity.this));
                } else {
                    AppConstant.needRestartSync = true;
                }
                finish();
            }

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

}
