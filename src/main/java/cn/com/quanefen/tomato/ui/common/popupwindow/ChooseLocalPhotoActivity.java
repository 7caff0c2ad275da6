/*
 * Lets the user pick a local image as a logo, head portrait or cover. A background task loads the
 * system albums, and their names become a horizontal row of tabs. Choosing a tab fills a grid with
 * that album's images. Album selection, including the first album after loading, runs through the
 * same ItemBucketNameClickEvent handler on the EventBus. Picking an image passes a clone of it
 * through the static AppConstant.cropFilmElementBean, plus intent extras, to
 * CropLocalPhotoActivity; the default button, back area and close event end this screen.
 */
package cn.com.quanefen.tomato.ui.common.popupwindow;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.quanefen.tomato.R;
import cn.com.quanefen.tomato.database.sqlite.DBUtil;
import cn.com.quanefen.tomato.model.bean.ElementBucketBean;
import cn.com.quanefen.tomato.model.bean.FilmElementBean;
import cn.com.quanefen.tomato.model.events.CloseChooseLogoInterfaceEvent;
import cn.com.quanefen.tomato.model.events.ItemBucketNameClickEvent;
import cn.com.quanefen.tomato.model.events.UseDefaultCoverEvent;
import cn.com.quanefen.tomato.model.events.UseDefaultLogoEvent;
import cn.com.quanefen.tomato.ui.common.AppLication;
import cn.com.quanefen.tomato.ui.common.base.BaseActivity;
import cn.com.quanefen.tomato.ui.common.views.ItemBucketNameView;
import cn.com.quanefen.tomato.ui.film.film_overview.adapter.ChooseLogoImageAdapter;
import cn.com.quanefen.tomato.utils.config.AppConstant;
import cn.com.quanefen.tomato.utils.encrypt.Md5Util;
import cn.com.quanefen.tomato.utils.media.MediaStoreUtils;
import cn.com.quanefen.tomato.utils.ui.UI;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;

/**
 * 选择本地照片 预览
 */
public class ChooseLocalPhotoActivity extends BaseActivity {

    /**
     * 每个相册名字
     */
    private ArrayList<ItemBucketNameView> ItemBucketNameViews = new ArrayList<ItemBucketNameView>();
    /**
     * Screen metrics are read once in onCreate; the pixel width and height are passed to the
     * adapter, each album tab and the title layout helper.
     */
    private DisplayMetrics dm;
    /**
     * Filled on the background thread by MediaStoreTask; the album handler below uses a local list
     * of the same name, not this field.
     */
    private ArrayList<ElementBucketBean> imageList;
    private int dmw, dmh;
    /**
     * 系统所有的相册
     */
    private ArrayList<ElementBucketBean> listSystemAlbums = null;
    /**
     * The album currently shown; its isSelect flag is cleared before the next album is flagged, so
     * through this handler at most one album is marked selected.
     */
    private ElementBucketBean selectElementBucketBean = null;
    private HorizontalScrollView hlv_album_logo;
    private LinearLayout album_gallery_logo;
    private LinearLayout not_found_layout;
    private ChooseLogoImageAdapter mChooseLogoImageAdapter;
    private RelativeLayout rvLeft;
    private GridView gv_logo_element;
    //默认参数
    private int crop_type = -1;
    private TextView logo_or_head_text_view;
    private TextView tv_default;
    private LinearLayout ll_logo_title;

    //1:logo   2：头像  3:封面
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        dmw = dm.widthPixels;
        dmh = dm.heightPixels;
        setContentView(R.layout.activity_choose_logo_image);
        // Registering here and unregistering in onDestroy limits delivery to the onEventMainThread
        // handlers to this activity's lifetime.
        EventBus.getDefault().register(this);
        // Started before the views are looked up; that works because onPostExecute is posted to
        // the main thread and cannot run until onCreate has returned, while onPreExecute runs
        // right away after setContentView.
        new MediaStoreTask().execute("");
        initFindView(); //查找控件
        initData(); //初始化数据
        initListener(); //初始化监听器
    }

    private void initFindView() {
        album_gallery_logo = (LinearLayout) findViewById(R.id.album_gallery_logo);
        not_found_layout = (LinearLayout) findViewById(R.id.not_found_layout);
        rvLeft = (RelativeLayout) findViewById(R.id.rv_title_left);
        gv_logo_element = (GridView) findViewById(R.id.gv_logo_element);
        logo_or_head_text_view = (TextView) findViewById(R.id.logo_or_head_text_view);
        tv_default = (TextView) findViewById(R.id.tv_default);
        hlv_album_logo = (HorizontalScrollView) findViewById(R.id.hlv_album_logo);
        hlv_album_logo.setSmoothScrollingEnabled(true);
        ll_logo_title = (LinearLayout) findViewById(R.id.ll_logo_title);
        not_found_layout.setVisibility(View.GONE);
        //type 参数 默认：1 使用默认Logo 2 使用默认头像 3 使用默认封面
        crop_type = getIntent().getIntExtra("type", -1);
        if (crop_type == 1) {
            logo_or_head_text_view.setText(R.string.add_logo);
            tv_default.setText(getString(R.string.default_logo));
        } else if (crop_type == 2) {
            logo_or_head_text_view.setText(R.string.editor_head_portrait);
            tv_default.setText("");
        } else if (crop_type == 3) {
            logo_or_head_text_view.setText(R.string.choose_cover);
            tv_default.setText(getString(R.string.default_cover));
        }
        ll_logo_title.setLayoutParams(UI.getLinearLayoutPararmWH(dmw, dmh, 480, 65));
    }

    private void initData() {
        // Kept invisible until an album with at least one image is loaded, so no empty grid shows
        // while albums are still loading.
        gv_logo_element.setVisibility(View.INVISIBLE);
        mChooseLogoImageAdapter = new ChooseLogoImageAdapter(this, dmw, dmh);
        gv_logo_element.setAdapter(mChooseLogoImageAdapter);
    }

    public void onEventMainThread(CloseChooseLogoInterfaceEvent event) {
        finish();
    }

    private void initListener() {
        gv_logo_element.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the adapter's current list, which holds the images of the
                // most recently selected album.
                selectLogoImage(mChooseLogoImageAdapter.getList().get(position), position);
            }
        });
        tv_default.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The default logo and cover are announced as events for other screens to apply,
                // and this screen then closes.
                if (crop_type == 1) { //使用电影默认Logo
                    EventBus.getDefault().post(new UseDefaultLogoEvent());
                    finish();
                } else if (crop_type == 2) {//使用电影默认头像

                } else if (crop_type == 3) {//使用默认封面
                    EventBus.getDefault().post(new UseDefaultCoverEvent());
                    finish();
                }
            }
        });
        rvLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }


    /**
     * 选择logo图片后进入剪切界面
     *
     * @param aFilmElementBean
     * @param index
     */
    public void selectLogoImage(FilmElementBean aFilmElementBean, int index) {

        //更换封面， 改MD5值
        if (crop_type == 3) {
            // For covers, the file's MD5 identifies the image: if the current user already has an
            // element with that hash in the database, the stored element replaces the picked one,
            // keeps the picked file path and is marked isInsert; the hash goes into
            // mediaOriginalFile either way, even when empty.
            String md5 = Md5Util.getFileMD5(new File(aFilmElementBean.originalFilePath));
            FilmElementBean tempFilmElementBean = null;
            if(!TextUtils.isEmpty(md5))
                tempFilmElementBean = DBUtil.getFilmElementBeanByMD5(this, md5, AppConstant.currentUserId);
            if (tempFilmElementBean != null) {
                String originalFilePath = aFilmElementBean.originalFilePath;
                aFilmElementBean = tempFilmElementBean;
                aFilmElementBean.originalFilePath = originalFilePath;
                aFilmElementBean.isInsert = true;
            }

            aFilmElementBean.mediaOriginalFile = md5;
        }

        // The crop screen gets the element as a clone in the shared static field, and the path,
        // mode "ADD" and type as extras.
        AppConstant.cropFilmElementBean = aFilmElementBean.clone();
        Intent intent = new Intent(ChooseLocalPhotoActivity.this, CropLocalPhotoActivity.class);
        String imagePath = AppConstant.cropFilmElementBean.originalFilePath;
        intent.putExtra("cropmode", "ADD");
        intent.putExtra("type", crop_type);

        intent.putExtra("imagePath", imagePath);
        startActivity(intent);
        overridePendingTransition(R.anim.in_bottom_up, R.anim.out_up_bottom);
    }

    /**
     * 加载各个Logo相册的图片
     *
     * @param aItemBucketNameClickEvent
     */
    public void onEventMainThread(ItemBucketNameClickEvent aItemBucketNameClickEvent) {
        // Any failure here, such as listSystemAlbums still null or a position outside the list, is
        // printed and the album's images are not loaded.
        try {
            if (null != selectElementBucketBean) selectElementBucketBean.isSelect = false;
            listSystemAlbums.get(aItemBucketNameClickEvent.position)
                    .isSelect = true;
            selectElementBucketBean = listSystemAlbums.get(aItemBucketNameClickEvent
                    .position);
            // Position 0 jumps to the start; any later position scrolls smoothly so the tab before
            // it stays at the left edge, e.g. position 3 with view_width 120 scrolls to x = 240.
            if (aItemBucketNameClickEvent.position == 0) {
                hlv_album_logo.scrollTo(0, 0);
            } else if (aItemBucketNameClickEvent.position >= 1) {
                hlv_album_logo.smoothScrollTo(
                        (aItemBucketNameClickEvent.view_width * (aItemBucketNameClickEvent.position - 1)), 0);
            }
            // Only the tab at the event's position is shown selected; every other tab is reset.
            for (int i = 0; i < ItemBucketNameViews.size(); i++) {
                if (aItemBucketNameClickEvent.position == i) {
                    ItemBucketNameViews.get(i).setSelectedStatus(true);
                } else {
                    ItemBucketNameViews.get(i).setSelectedStatus(false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        try {
            // An empty or null result shows the not-found layout but leaves the grid's visibility
            // as it was; errors while loading are swallowed.
            ArrayList<FilmElementBean> imageList = new MediaStoreUtils().getElements(this, selectElementBucketBean.bucket_id, 1);
            mChooseLogoImageAdapter.setData(imageList);
            mChooseLogoImageAdapter.notifyDataSetChanged();
            if (null == imageList || imageList.size() <= 0) {
                not_found_layout.setVisibility(View.VISIBLE);
            } else {
                gv_logo_element.setVisibility(View.VISIBLE);
                not_found_layout.setVisibility(View.GONE);
            }
        } catch (Exception e) {

        }
    }


    /**
     * 加载系统相册列表
     */
    private void reloadAlbumBucketList() {
        try {
            // One tab per album in list order, and only the first starts selected, matching the
            // position 0 event posted below; an empty list adds no tabs and falls through to the
            // not-found layout.
            for (int ii = 0; ii < listSystemAlbums.size(); ii++) {
                boolean boo = false;
                if (ii == 0) boo = true;
                ItemBucketNameView aItemBucketNameView = new ItemBucketNameView(this, dmw, dmh, listSystemAlbums.get(ii).bucket_display_name, ii, boo);
                ItemBucketNameViews.add(aItemBucketNameView);
                album_gallery_logo.addView(aItemBucketNameView.convertView);
            }
        } catch (Exception e) {
        }
        if (ItemBucketNameViews.size() > 0 && listSystemAlbums != null && listSystemAlbums.size() > 0) {
            ItemBucketNameClickEvent aItemBucketNameClickEvent = new ItemBucketNameClickEvent();
            aItemBucketNameClickEvent.position = 0;
            // view_width stays unset here, which the handler tolerates because position 0 uses
            // scrollTo(0, 0) without it.
            EventBus.getDefault().post(aItemBucketNameClickEvent);
        } else {
            gv_logo_element.setVisibility(View.GONE);
            not_found_layout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A null result leaves listSystemAlbums null, so neither tabs nor the not-found layout appear.
     */
    private class MediaStoreTask extends AsyncTask<String, String, ArrayList<ElementBucketBean>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog();
        }

        @Override
        protected ArrayList<ElementBucketBean> doInBackground(String... params) {
            imageList = new MediaStoreUtils().getSystemAlbum(ChooseLocalPhotoActivity.this);
            return imageList;
        }

        @Override
        protected void onPostExecute(ArrayList<ElementBucketBean> elementBucketBeans) {
            super.onPostExecute(elementBucketBeans);
            if (null != elementBucketBeans) {
                listSystemAlbums = elementBucketBeans;
                reloadAlbumBucketList();
            }
            // The progress dialog shown in onPreExecute is dismissed whether or not albums were
            // found.
            dismissProgressDialog();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        AppLication.removeActivity(this);
    }
}
