/*
 * Lets the user crop, rotate and describe one photo of a film being assembled, working directly on
 * the shared AppConstant.cropFilmElementBean and AppConstant.filmBean. onCreate registers with
 * EventBus, sizes every view from the screen width, wires the listeners and then reads the intent
 * extras, where FILM_CROP_TYPE selects either the opening-title branch (one template slot with a
 * sample image and a description box) or the main-film branch (subtitle and caption boxes with
 * durations). The photo is loaded into the CropPhotoView 150 ms later, and the four corner handles
 * shrink a 16:9 frame that is turned into a zoom on the view when released. Confirming validates
 * the description, stores the adjust parameters and the cropped bitmap, writes the element into
 * filmBean, posts a refresh event, saves to the database and starts or flags the sync service
 * before finishing.
 */
package cn.com.quanefen.tomato.ui.film.film_crop.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.quanefen.tomato.R;
import cn.com.quanefen.tomato.database.sp.SharedPreferencesUtil;
import cn.com.quanefen.tomato.database.sqlite.DBUtil;
import cn.com.quanefen.tomato.model.bean.BitmapModel;
import cn.com.quanefen.tomato.model.bean.ElementDescBean;
import cn.com.quanefen.tomato.model.bean.FilmElementBean;
import cn.com.quanefen.tomato.model.bean.FilmTemplateCaptionInfoBean;
import cn.com.quanefen.tomato.model.bean.FilmTemplateCropMarginBean;
import cn.com.quanefen.tomato.model.bean.FilmTemplateLeaderPhotoInfoBean;
import cn.com.quanefen.tomato.model.bean.FilmTemplateSubtitlesInfoBean;
import cn.com.quanefen.tomato.model.events.CloseAllFilmCropActivityEvent;
import cn.com.quanefen.tomato.model.events.CloseAllMakeFilmProgressActivityEvent;
import cn.com.quanefen.tomato.model.events.CropViewOnTouchEvent;
import cn.com.quanefen.tomato.model.events.FilmOverviewToFilmCropEvent;
import cn.com.quanefen.tomato.model.events.RefreshFilmFormalElementEvent;
import cn.com.quanefen.tomato.model.events.RefreshFilmOpeningElementEvent;
import cn.com.quanefen.tomato.ui.common.AppLication;
import cn.com.quanefen.tomato.ui.common.base.BaseActivity;
import cn.com.quanefen.tomato.ui.common.views.CropPhotoView;
import cn.com.quanefen.tomato.ui.common.views.TipsImageView;
import cn.com.quanefen.tomato.utils.config.AppConstant;
import cn.com.quanefen.tomato.utils.device.PhoneInfo;
import cn.com.quanefen.tomato.utils.file.FileUtils;
import cn.com.quanefen.tomato.utils.global.AppGlobal;
import cn.com.quanefen.tomato.utils.image.BitmapUtils;
import cn.com.quanefen.tomato.utils.image.BitmaptoCard;
import cn.com.quanefen.tomato.utils.log.AppLog;
import cn.com.quanefen.tomato.utils.network.iss.imageloader.utils.DialogUtils;
import cn.com.quanefen.tomato.utils.network.utils.NetUtils;
import cn.com.quanefen.tomato.utils.string.StringUtils;
import cn.com.quanefen.tomato.utils.ui.UI;

import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.UUID;

/**
 * 对拍的每一张照片裁剪，调整和添加描述
 */
@SuppressLint("NewApi")
public class FilmCropPhotoActivity extends BaseActivity implements View.OnClickListener {

    /** 确定按钮 */
    private Button btn_sure;
    /** 取消按钮 */
    private Button btn_cancel;
    /**
     * Filled once in initUI from the default display; dmw is the base for every 16:9 size in this
     * screen, whose crop area is dmw wide and dmw*9/16 high (1080 wide gives 607).
     */
    public DisplayMetrics dm;
    public int dmw;// 屏幕宽度
    public int dmh;// 屏幕高度
    /** 元素描述的编辑框 */
    private EditText et_photo_desc;
    /**
     * Subtitle and caption text boxes, made visible only in the main-film branch when the template
     * has the matching info; on confirm their text becomes desc1 entries.
     */
    private EditText et_subtitles;
    private EditText et_subtitles_bar;
    /** 编辑模板-切图-旋转90 */
    private ImageView iv_crop_left90;
    /**
     * Rotates the photo in the crop view by +90 degrees; its click is handled in onClick.
     */
    private ImageView iv_crop_right90;
    /** 裁剪区域 */
    private LinearLayout crop_area;

    /**
     * crop_frame_layout is the full 16:9 area; photo_crop_frame_layout and crop_pull_frame_layout
     * always receive the same params while a handle is dragged; crop_line_layout shows guide lines
     * only while a handle is held.
     */
    private RelativeLayout crop_frame_layout;
    private LinearLayout photo_crop_frame_layout;
    private RelativeLayout crop_pull_frame_layout;
    private RelativeLayout crop_line_layout;
    /** (编辑内容区域-图片样例) */
    private RelativeLayout lead_element_sample_frame_layout;
    /** (编辑内容区域-图片样例)蒙版 */
    private LinearLayout mask_top, mask_bottom, mask_left, mask_right;
    /** 黄边蒙版 */
    private LinearLayout bmask_top, bmask_bottom, bmask_left, bmask_right;
    /** 照片描述，字幕，字幕条 */
    private LinearLayout photo_desc_area, subtitles_bar_area, subtitles_area;
    /** 样片图标 */
    private ImageView iv_lead_element_sample, iv_lead_element_sample_top_mark;
    /** 拍摄声音的开关 */
    private ImageView iv_org_sound_switch;
    /**
     * Corner drag handles: left-top, left-bottom, right-top, right-bottom; each keeps the opposite
     * corner of the frame fixed while dragging.
     */
    private ImageView iv_crop_pull_lt, iv_crop_pull_lb, iv_crop_pull_rt, iv_crop_pull_rb;
    /**
     * Geometry of the dragged frame in pixels, recomputed on each ACTION_MOVE from the finger's
     * raw x; cropPullToFitFullCropArea resets the layouts to full size but leaves these fields
     * holding the last drag.
     */
    private int crop_leftMargin, crop_topMargin, crop_rightMargin, crop_bottomMargin;
    /**
     * Frame size during a drag; height is always width*9/16 so the frame stays 16:9.
     */
    private int crop_width, crop_height;
    /** 顶部的操作栏 */
    private RelativeLayout rv_navibar;
    /** 照片编辑区域底部的功能栏 */
    private LinearLayout ll_photo_edit_tool_bar;
    /** 视频声音的区域LL */
    private LinearLayout video_org_sound_area;
    /** 照片描述区域LL */
    private LinearLayout ll_photo_desc_area;
    /** 照片描述--标题 */
    private LinearLayout ll_tv_photo_desc_title;
    /** 字幕条区域 */
    private LinearLayout ll_subtitles_bar_area;
    /** 字幕区域 */
    private LinearLayout ll_subtitles_area;
    /** 字幕条标题 */
    private LinearLayout ll_tv_subtitles_bar_title;
    /** 字幕标题 */
    private LinearLayout ll_tv_subtitles_title;
    /** 视频声音标题 */
    private LinearLayout ll_tv_video_org_sound_title;
    /** 磨砂遮罩 */
    private RelativeLayout bmask_frame_area;

    /**
     * Row holding the original-sound switch; it lives inside video_org_sound_area, which
     * initUIOriginalSound hides or shows.
     */
    private RelativeLayout ll_video_org_sound_area;
    /** 照片描述必填标志 */
    private TextView tv_photo_desc_require;
    /**
     * Title bar views; tv_right and iv_sample change colour and icon when the sample overlay is
     * toggled.
     */
    private TextView title_textview, tv_left, tv_right;
    private ImageView ivLeft, iv_sample;
    /**
     * rvRight toggles the sample overlay and is visible only in the opening-title branch.
     */
    private RelativeLayout rvLeft, rvRight;

    /**
     * Value of the FILM_CROP_TYPE extra, compared against FILM_CROP_TYPE_TITLES and
     * FILM_CROP_TYPE_POSITIVES both in initData and again when confirming, so the two must agree
     * on the branch.
     */
    private String mFromActivity;
    /**
     * Slot index from the position extra, -1 when absent; for titles in ADD mode it is replaced by
     * the first empty non-text opening slot, and for main-film edits it is offset by
     * filmOpeningElementCount when written back.
     */
    private int cropPosition;
    /**
     * Value of the cropmode extra; ADD fills or appends a new element, any other value replaces
     * the element at cropPosition.
     */
    private String mCropMode;
    /** 最大裁剪列表的缩放值 */
    private final int max_scale = 3;
    /**
     * First entries of the template's formalInfo subtitle and caption lists, set in
     * initUISubtitlesInfo and initUICaptionInfo; captionInfo supplies the min and max bounds for
     * the caption duration buttons.
     */
    private FilmTemplateSubtitlesInfoBean subtitlesInfo;
    private FilmTemplateCaptionInfoBean captionInfo;
    /** 照片描述的最小允许输入数 */
    private int minDescTextCount = 0;
    /** 照片描述最大输入数 */
    private int maxDescTextCount = 0;
    /** 拍摄声音开启状态 */
    private boolean isOrgSound = false;

    // 字幕、字幕条的
    /** s-字幕 */
    public TextView tv_s_length;
    /** c-字幕条 */
    public TextView tv_c_length;
    /** 字幕的减 */
    public ImageView iv_s_length_dec;
    /** 字幕的默认 */
    public ImageView iv_s_length_bar;
    /** 字幕的加 */
    public ImageView iv_s_length_add;
    /** 字幕条的减 */
    public ImageView iv_c_length_dec;
    /** 字幕条的默认 */
    public ImageView iv_c_length_bar;
    /** 字幕条的加 */
    public ImageView iv_c_length_add;

    /**
     * Subtitle and caption durations in seconds, shown as e.g. "3s" and saved as the desc1
     * timeLength; both stay 0 when the matching template info is absent.
     */
    private int subtitle_time = 0;
    private int caption_time = 0;
    /**
     * Decoded source photo set by InitLoadCropPhoto; saveResizePhotoBigAndSmall compresses its
     * bitmap, so the save relies on the load having run first.
     */
    private BitmapModel bitmapModel = null;

    /**
     * Dimming overlay behind the sample image; tapping it hides the sample again.
     */
    private RelativeLayout sample_mask_layout;

    /**
     * Sample image address, set only in the opening-title branch and shown again each time the
     * sample overlay opens.
     */
    private String sampleUrl;
    /** 裁剪画面进行操作 */
    private CropPhotoView iv_crop_photo;

    /**
     * First-use tip overlay; while it is visible dispatchTouchEvent consumes every touch and
     * dismisses it.
     */
    private RelativeLayout rl_crop_tips;
    private RelativeLayout iv_crop_tips_area;

    /**
     * Registers with EventBus before building the screen and unregisters in onDestroy; initUI has
     * to come first because initListener and initData use the views it looks up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        EventBus.getDefault().register(this);
        // 初始化ui
        initUI();
        // 初始化侦听
        initListener();
        // 初始化数据
        initData();
    }

    /** 记录是否为第一次裁剪操作 */
    private boolean currentFirstCrop = true;

    /**
     * Looks up every view and sizes it through the UI helpers from dmw and dmh, then resets the
     * crop frame to full size and hides the three text areas so initData can reveal only those the
     * branch needs.
     */
    protected void initUI() {

        // dmw and dmh must be set before any layout call below, since every size is derived from
        // them.
        dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        dmw = dm.widthPixels;
        dmh = dm.heightPixels;

        // Adds the activity to the application's list; onDestroy removes it again.
        AppLication.addActivity(this);

        setContentView(R.layout.activity_film_crop_photo);

        rvLeft = (RelativeLayout) findViewById(R.id.rv_title_left);
        rvRight = (RelativeLayout) findViewById(R.id.rv_title_right);

        title_textview = (TextView) findViewById(R.id.title_textview);
        tv_right = (TextView) findViewById(R.id.tv_right);
        tv_left = (TextView) findViewById(R.id.tv_left);
        iv_sample = (ImageView) findViewById(R.id.iv_sample);
        ivLeft = (ImageView) findViewById(R.id.iv_left);

        rv_navibar = (RelativeLayout) findViewById(R.id.rv_navibar);

        ll_photo_edit_tool_bar = (LinearLayout) findViewById(R.id.ll_photo_edit_tool_bar);
        video_org_sound_area = (LinearLayout) findViewById(R.id.video_org_sound_area);
        ll_photo_desc_area = (LinearLayout) findViewById(R.id.ll_photo_desc_area);
        ll_tv_photo_desc_title = (LinearLayout) findViewById(R.id.ll_tv_photo_desc_title);
        ll_subtitles_bar_area = (LinearLayout) findViewById(R.id.ll_subtitles_bar_area);
        ll_tv_subtitles_bar_title = (LinearLayout) findViewById(R.id.ll_tv_subtitles_bar_title);
        ll_subtitles_area = (LinearLayout) findViewById(R.id.ll_subtitles_area);
        ll_tv_subtitles_title = (LinearLayout) findViewById(R.id.ll_tv_subtitles_title);

        bmask_frame_area = (RelativeLayout) findViewById(R.id.bmask_frame_area);
        ll_video_org_sound_area = (RelativeLayout) findViewById(R.id.ll_video_org_sound_area);
        ll_tv_video_org_sound_title = (LinearLayout) findViewById(R.id.ll_tv_video_org_sound_title);
        sample_mask_layout = (RelativeLayout) findViewById(R.id.sample_mask_layout);

        iv_crop_photo = (CropPhotoView) findViewById(R.id.iv_crop_photo);

        rl_crop_tips = (RelativeLayout) findViewById(R.id.rl_crop_tips);
        iv_crop_tips_area = (RelativeLayout) findViewById(R.id.iv_crop_tips_area);

        tv_edit = (TextView) findViewById(R.id.tv_edit);

        btn_sure = (Button) findViewById(R.id.btn_sure);
        btn_cancel = (Button) findViewById(R.id.btn_cancel);

        tv_photo_desc_require = (TextView) findViewById(R.id.tv_photo_desc_require);
        et_photo_desc = (EditText) findViewById(R.id.et_photo_desc);

        // 字幕
        et_subtitles = (EditText) findViewById(R.id.et_subtitles);
        // 字幕条
        et_subtitles_bar = (EditText) findViewById(R.id.et_subtitles_bar);

        // 字幕
        tv_s_length = (TextView) findViewById(R.id.tv_s_length);
        iv_s_length_dec = (ImageView) findViewById(R.id.iv_s_length_dec);
        iv_s_length_bar = (ImageView) findViewById(R.id.iv_s_length_bar);
        iv_s_length_add = (ImageView) findViewById(R.id.iv_s_length_add);
        // 字幕条
        tv_c_length = (TextView) findViewById(R.id.tv_c_length);
        iv_c_length_dec = (ImageView) findViewById(R.id.iv_c_length_dec);
        iv_c_length_bar = (ImageView) findViewById(R.id.iv_c_length_bar);
        iv_c_length_add = (ImageView) findViewById(R.id.iv_c_length_add);

        iv_crop_left90 = (ImageView) findViewById(R.id.iv_crop_left90);
        iv_crop_right90 = (ImageView) findViewById(R.id.iv_crop_right90);

        crop_area = (LinearLayout) findViewById(R.id.crop_area);

        crop_frame_layout = (RelativeLayout) findViewById(R.id.crop_frame_layout);
        crop_pull_frame_layout = (RelativeLayout) findViewById(R.id.crop_pull_frame_layout);
        crop_line_layout = (RelativeLayout) findViewById(R.id.crop_line_layout);
        photo_crop_frame_layout = (LinearLayout) findViewById(R.id.photo_crop_frame_layout);
        lead_element_sample_frame_layout = (RelativeLayout) findViewById(R.id.lead_element_sample_frame_layout);

        mask_top = (LinearLayout) findViewById(R.id.mask_top);
        mask_bottom = (LinearLayout) findViewById(R.id.mask_bottom);
        mask_left = (LinearLayout) findViewById(R.id.mask_left);
        mask_right = (LinearLayout) findViewById(R.id.mask_right);

        // 黄边蒙版
        bmask_top = (LinearLayout) findViewById(R.id.bmask_top);
        bmask_bottom = (LinearLayout) findViewById(R.id.bmask_bottom);
        bmask_left = (LinearLayout) findViewById(R.id.bmask_left);
        bmask_right = (LinearLayout) findViewById(R.id.bmask_right);

        photo_desc_area = (LinearLayout) findViewById(R.id.photo_desc_area);
        subtitles_bar_area = (LinearLayout) findViewById(R.id.subtitles_bar_area);
        subtitles_area = (LinearLayout) findViewById(R.id.subtitles_area);

        iv_lead_element_sample = (ImageView) findViewById(R.id.iv_lead_element_sample);
        iv_lead_element_sample_top_mark = (ImageView) findViewById(R.id.iv_lead_element_sample_top_mark);

        iv_org_sound_switch = (ImageView) findViewById(R.id.iv_org_sound_switch);

        iv_crop_pull_lt = (ImageView) findViewById(R.id.iv_crop_pull_lt);
        iv_crop_pull_lb = (ImageView) findViewById(R.id.iv_crop_pull_lb);
        iv_crop_pull_rt = (ImageView) findViewById(R.id.iv_crop_pull_rt);
        iv_crop_pull_rb = (ImageView) findViewById(R.id.iv_crop_pull_rb);

        // Sample, overlay and guide lines start hidden; the four crop masks are INVISIBLE, still
        // taking layout space, until paddingMaskVisible runs after the photo loads.
        sample_mask_layout.setVisibility(View.GONE);
        iv_lead_element_sample.setVisibility(View.GONE);
        crop_line_layout.setVisibility(View.GONE);

        mask_top.setVisibility(View.INVISIBLE);
        mask_bottom.setVisibility(View.INVISIBLE);
        mask_left.setVisibility(View.INVISIBLE);
        mask_right.setVisibility(View.INVISIBLE);

        rv_navibar.setLayoutParams(UI.getLinearLayoutPararmWH(dmw, dmh, 480, 65));

        iv_crop_pull_lt.setLayoutParams(UI.getRelativeLayoutPararmW2(dmw, 40));
        iv_crop_pull_lb.setLayoutParams(UI.getRelativeLayoutPararmW2(dmw, 40));
        iv_crop_pull_rt.setLayoutParams(UI.getRelativeLayoutPararmW2(dmw, 40));
        iv_crop_pull_rb.setLayoutParams(UI.getRelativeLayoutPararmW2(dmw, 40));

        ll_photo_edit_tool_bar.setLayoutParams(UI.getLinearLayoutPararmWH(dmw, dmh, 480, 70));

        ll_tv_photo_desc_title.setLayoutParams(UI.getLinearLayoutPararmWH(dmw, dmh, 480, 70));
        ll_tv_subtitles_bar_title.setLayoutParams(UI.getLinearLayoutPararmWH(dmw, dmh, 480, 70));
        ll_tv_subtitles_title.setLayoutParams(UI.getLinearLayoutPararmWH(dmw, dmh, 480, 70));
        ll_tv_video_org_sound_title.setLayoutParams(UI.getLinearLayoutPararmWH(dmw, dmh, 480, 70));

        ll_video_org_sound_area.setLayoutParams(UI.getLinearLayoutPararmWH(dmw, dmh, 450, 70));
        iv_org_sound_switch.setLayoutParams(UI.getLinearLayoutPararmWHR_ByW(dmw, dmh, 65, 40, 0));

        tv_edit.setLayoutParams(UI.getLinearLayoutPararmLR(dmw, dmh, 15, 10));

        iv_crop_left90.setLayoutParams(UI.getLinearLayoutPararmW2LR(dmw, dmh, 36, 40, 20));
        iv_crop_right90.setLayoutParams(UI.getLinearLayoutPararmW2LR(dmw, dmh, 36, 20, 0));

        ll_photo_desc_area.setLayoutParams(UI.getLinearLayoutPararmW(dmw, dmh, 450));
        ll_subtitles_bar_area.setLayoutParams(UI.getLinearLayoutPararmW(dmw, dmh, 450));
        ll_subtitles_area.setLayoutParams(UI.getLinearLayoutPararmW(dmw, dmh, 450));

        iv_lead_element_sample_top_mark.setLayoutParams(UI.getLinearLayoutPararmW2TR(dmw, dmh, 70, 55, 12));

        iv_s_length_dec.setLayoutParams(UI.getLinearLayoutPararmWHR_ByW(dmw, dmh, 42, 30, 0));
        iv_s_length_bar.setLayoutParams(UI.getLinearLayoutPararmWHR_ByW(dmw, dmh, 72, 30, 0));
        iv_s_length_add.setLayoutParams(UI.getLinearLayoutPararmWHR_ByW(dmw, dmh, 42, 30, 0));

        iv_c_length_dec.setLayoutParams(UI.getLinearLayoutPararmWHR_ByW(dmw, dmh, 42, 30, 0));
        iv_c_length_bar.setLayoutParams(UI.getLinearLayoutPararmWHR_ByW(dmw, dmh, 72, 30, 0));
        iv_c_length_add.setLayoutParams(UI.getLinearLayoutPararmWHR_ByW(dmw, dmh, 42, 30, 0));

        // 16:9 sample frame pushed down by a top margin of dmw*65/480, e.g. 146 px on a 1080-wide
        // screen.
        lead_element_sample_frame_layout.setLayoutParams(UI.getRelativeLayoutPararmWHLRTB16_9True(dmw, 0, 0, dmw * 65
                / 480, 0));
        iv_lead_element_sample.setLayoutParams(UI.getRelativeLayoutPararmWHLRTB16_9True(dmw, 0, 0, 0, 0));
        bmask_frame_area.setLayoutParams(UI.getRelativeLayoutPararmWHLRTB16_9True(dmw, 0, 0, 0, 0));

        // Only the two listed screen types resize the description box; any other type keeps its
        // layout height.
        String SCREEN_HW_TYPE = AppGlobal.getScreenHWType(dmw, dmh);
        if (SCREEN_HW_TYPE.equals("SCREEN_HW_12_15")) {
            et_photo_desc.setLayoutParams(UI.getLinearLayoutPararmWH(dmw, dmh, 450, 70));
        } else if (SCREEN_HW_TYPE.equals("SCREEN_HW_15_18")) {
            et_photo_desc.setLayoutParams(UI.getLinearLayoutPararmWH(dmw, dmh, 450, 60));
        }

        tv_edit.setVisibility(View.VISIBLE);
        iv_crop_photo.setVisibility(View.VISIBLE);
        tv_edit.setText(getString(R.string.crop_photo));

        iv_crop_left90.setVisibility(View.VISIBLE);
        iv_crop_right90.setVisibility(View.VISIBLE);

        // Starts with the frame filling the whole 16:9 area and opaque masks of zero size.
        cropPullToFitFullCropArea();

        // All three text areas are hidden here; initUIDescInfo, initUISubtitlesInfo and
        // initUICaptionInfo show only those the template uses.
        photo_desc_area.setVisibility(View.GONE);
        subtitles_bar_area.setVisibility(View.GONE);
        subtitles_area.setVisibility(View.GONE);

    }

    /**
     * Reads the intent extras, sets up the branch chosen by FILM_CROP_TYPE, shows the first-use
     * tip if allowed and schedules the photo load; it assumes AppConstant.filmBean and
     * cropFilmElementBean were filled before this screen opened.
     */
    protected void initData() {

        title_textview.setText(getString(R.string.crop_photo_title));
        // 获取传值 裁剪位置
        cropPosition = getIntent().getIntExtra("position", -1);

        mFromActivity = getIntent().getStringExtra("FILM_CROP_TYPE");
        mCropMode = getIntent().getStringExtra("cropmode");

        // Both flags start false on every entry; isWordRequire is only raised by initUIDescInfo.
        isSaveBtnClicked = false;

        isWordRequire = false;

        if (mFromActivity.equals("FILM_CROP_TYPE_TITLES")) {

            // 设置片头的裁剪
            rvRight.setVisibility(View.VISIBLE);

            // Scans the opening slots in order for the first one with no element that is not a
            // text slot; e.g. slots [photo present, text, empty photo] give position 2, and if
            // none qualifies the extra's value is kept.
            if (mCropMode.equals("ADD")) {

                // 处理新增模板元素中片头图片顺序问题，比如第三张图片可能不存在，插入时需要自动插入该位置，则需判断插入的位置的位置是否有空缺
                for (int i = 0; i < AppConstant.filmBean.filmOpeningElementCount; i++) {
                    if (!AppConstant.filmBean.filmElementBeans.get(i).isHaveFilmElement
                            && !AppConstant.filmBean.filmElementBeans.get(i).mediaType.equals("text")) {
                        cropPosition = i;
                        break;
                    }
                }
            }

            // 获取模版示例图片
            FilmTemplateLeaderPhotoInfoBean fmLeaderPhotoInfoBean = AppConstant.filmBean.filmTemplateElementJsonBean.openingInfo.leaderPhotoInfo
                    .get(cropPosition);
            // Sample image address built from the template id, repeated, and the slot's
            // leaderMediaName; the same string serves as the cache key cleared below.
            sampleUrl = "http://templates.example/v1/media/00000000-0000-0000-0000-000000000000/filmTemplate//"
                    + AppConstant.filmBean.filmTemplateId + "/" + AppConstant.filmBean.filmTemplateId
                    + fmLeaderPhotoInfoBean.leaderMediaName + ".jpg";
            // When offline, the memory and disk cache entries for this address are cleared before
            // display.
            boolean isNetworkConnected = NetUtils.isNetworkConnected(this);
            // 没有网络时清除该样片的缓存
            if (!isNetworkConnected) {
                AppLication.aVLFB.clearMemoryCache(sampleUrl);
                AppLication.aVLFB.clearCache(sampleUrl);
            }

            // Loads the sample into its view now even though it stays hidden until the overlay is
            // opened.
            AppLication.aVLFB.display(iv_lead_element_sample, sampleUrl);

            // 初始化UI 原声
            initUIOriginalSound(0);

            // 初始化UI 描述信息-输入提示语、输入最大字数、必填信息提示
            initUIDescInfo(cropPosition);
            // 初始话裁剪边距
            initCropMagrin(fmLeaderPhotoInfoBean.cropMargin);

        } else if (mFromActivity.equals("FILM_CROP_TYPE_POSITIVES")) {

            // 设置正片的裁剪
            rvRight.setVisibility(View.INVISIBLE);

            // 初始化UI 原声
            initUIOriginalSound(0);

            // 初始化UI 显示字幕
            initUISubtitlesInfo();

            // 初始化UI 显示字幕条
            initUICaptionInfo();

            // 初始话裁剪边距
            try {
                // A missing formalInfo or margin throws here and is ignored, leaving the yellow
                // margin masks at their layout size.
                initCropMagrin(AppConstant.filmBean.filmTemplateElementJsonBean.formalInfo.cropMargin);
            } catch (Exception e) {

            }
        }

        // 提示默认拉伸为全屏,请双击和缩放进行调整
        if (AppConstant.cropFilmElementBean != null) {
            // The tip needs both a current element and the stored preference; tapping it turns the
            // preference off for good.
            if (SharedPreferencesUtil.getInstance(this).showCropTips()) {
                rl_crop_tips.setVisibility(View.VISIBLE);
                iv_crop_tips_area.setVisibility(View.VISIBLE);
                TipsImageView ivCropTips = (TipsImageView) findViewById(R.id.iv_crop_tips);
                ivCropTips.starCropTips2Anim(800L);
            }
        }

        // Loading is posted to run 150 ms later on the UI thread instead of inline; a
        // FilmOverviewToFilmCropEvent runs the same load again.
        iv_crop_photo.postDelayed(new Runnable() {

            @Override
            public void run() {
                // init lead photo
                InitLoadCropPhoto();
            }
        }, 150L);
    }

    /**
     * Passes when the description is required and at least minDescTextCount long, or when optional
     * and either empty or long enough; with min 5 and optional, "" passes, "abc" fails and "abcde"
     * passes, and with min 0 anything passes.
     */
    private boolean checkIsDescInfoMinCount() {
        boolean isTrueDescInfoCount = false;
        if (isWordRequire) {
            if (et_photo_desc.getText().toString().length() >= minDescTextCount) {
                isTrueDescInfoCount = true;
            }
        } else {
            if (!TextUtils.isEmpty(et_photo_desc.getText().toString())) {
                if (et_photo_desc.getText().toString().length() >= minDescTextCount) {
                    isTrueDescInfoCount = true;
                }
            } else {
                isTrueDescInfoCount = true;
            }
        }
        return isTrueDescInfoCount;
    }

    /**
     * Guards the confirm button against a second run; it is reset on each validation failure but
     * left set on success because the screen then closes.
     */
    private boolean isSaveBtnClicked = false;
    /**
     * Set only when the slot's isWordRequire is "1", which makes an empty description fail
     * checkIsDescInfoData.
     */
    private boolean isWordRequire = false;

    /**
     * Wires rotation, tip dismissal, cancel and confirm, the sample toggle, the four corner
     * handles, the sound switch and the duration buttons.
     */
    protected void initListener() {
        // 左旋
        iv_crop_left90.setOnClickListener(this);
        // 右旋
        iv_crop_right90.setOnClickListener(this);
        // Handled by onClick, which stores the preference and hides the tip.
        rl_crop_tips.setOnClickListener(this);

        // 取消
        btn_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Cancel closes the overlay and leaves without calling saveFilmStatus, unlike the
                // back key.
                setSampleShowStatus(false);
                exitActivity();
            }
        });

        // 确定
        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                setSampleShowStatus(false);

                // The progress dialog shows before validation and is dismissed on each failure
                // path; on success it is left to the closing screen.
                if (!isSaveBtnClicked) {
                    isSaveBtnClicked = true;
                    showProgressDialog();
                    // Both checks show the same message, formatted with the min and max counts.
                    if (!checkIsDescInfoData()) {
                        DialogUtils.showDialog(FilmCropPhotoActivity.this,
                                String.format(getString(R.string.crop_photo_desc_null), minDescTextCount,
                                        maxDescTextCount));
                        isSaveBtnClicked = false;
                        dismissProgressDialog();
                        return;
                    }
                    if (!checkIsDescInfoMinCount()) {
                        DialogUtils.showDialog(FilmCropPhotoActivity.this,
                                String.format(getString(R.string.crop_photo_desc_null), minDescTextCount,
                                        maxDescTextCount));
                        isSaveBtnClicked = false;
                        dismissProgressDialog();
                        return;
                    } else {

                        // 设置裁剪后数据
                        AppConstant.cropFilmElementBean.mAdjustParam = iv_crop_photo.getAdjustParam();
                        // Set to "1" on every confirm whether or not the frame was changed; the
                        // handles also set it on ACTION_DOWN.
                        AppConstant.cropFilmElementBean.mAdjustParam.isAdjusted = String.valueOf(1); // 标志为需要调整
                        // A fresh random id on every confirm, which also names the crop file, so
                        // each confirm writes a new file.
                        AppConstant.cropFilmElementBean.elementEditId = UUID.randomUUID().toString();

                        // 裁剪完图片，保存图片
                        String fileCropPath = AppConstant.TOMATO_FILE_PATH_SDCARD + AppConstant.currentUserId + "/";
                        // File name is the edit id plus "." plus mediaType plus "cz", e.g.
                        // mediaType jpg gives "<id>.jpgcz" inside the user's folder.
                        String fileCropName = AppConstant.cropFilmElementBean.elementEditId + "."
                                + AppConstant.cropFilmElementBean.mediaType + "cz";

                        BitmaptoCard.saveBitmapToSDCard(iv_crop_photo.getCropImage(), fileCropPath, fileCropName, 80);

                        try{
                            // Drops any cached image for this file URI so it is reloaded from
                            // disk; failures are ignored.
                            AppLication.aFB.clearCache("file://" + fileCropPath + fileCropName);
                        }catch (Exception e) {
                        }

                        boolean isHaveSubtitlesOrCaption = false;
                        // Opening branch: the element is written back only for a valid slot, but
                        // the refresh event is posted either way.
                        if (mFromActivity.equals("FILM_CROP_TYPE_TITLES")) { // 片头
                            if (cropPosition >= 0) {
                                // 重新设置 ElementBean
                                AppConstant.cropFilmElementBean.isHaveFilmElement = true;
                                // 设置描述
                                ElementDescBean mElementDesc = new ElementDescBean();
                                // Description is the box text passed through
                                // StringUtils.removeRNB, named and timed from the template slot at
                                // the same index.
                                mElementDesc.txt = StringUtils.removeRNB(et_photo_desc.getText().toString());
                                mElementDesc.textName = AppConstant.filmBean.filmTemplateElementJsonBean.openingInfo.leaderPhotoInfo
                                        .get(cropPosition).leaderMediaName;
                                mElementDesc.timeLength = AppConstant.filmBean.filmTemplateElementJsonBean.openingInfo.leaderPhotoInfo
                                        .get(cropPosition).timeLength;

                                // desc1 is replaced so an opening element holds exactly one
                                // description entry.
                                AppConstant.cropFilmElementBean.desc1.clear();
                                AppConstant.cropFilmElementBean.desc1.add(mElementDesc);

                                // Opening elements occupy the first filmOpeningElementCount
                                // indexes of filmElementBeans, so cropPosition is used as is.
                                AppConstant.filmBean.filmElementBeans.set(cropPosition,
                                        AppConstant.cropFilmElementBean);
                            }
                            // 重新刷新片头界面数据
                            RefreshFilmOpeningElementEvent mOpeningEvent = new RefreshFilmOpeningElementEvent();
                            // Carries the edited slot so the opening list can refresh it.
                            mOpeningEvent.cropPosition = cropPosition;

                            EventBus.getDefault().post(mOpeningEvent);
                        } else if (mFromActivity.equals("FILM_CROP_TYPE_POSITIVES")) { // 正片

                            // 设置描述信息 因为要组合字和字幕条，先清空一下
                            AppConstant.cropFilmElementBean.desc1.clear();
                            // Subtitle is added before caption; reopening reads the subtitle from
                            // desc1[0] and the caption from the last entry, so with both present
                            // desc1 is [subtitle, caption].
                            if (checkIsHaveSubtitles()) {
                                // 设置字描述
                                ElementDescBean mElementDescBean = new ElementDescBean();
                                mElementDescBean.txt = StringUtils.removeRNB(et_subtitles.getText().toString());
                                mElementDescBean.textName = AppConstant.filmBean.filmTemplateElementJsonBean.formalInfo.subtitlesInfo
                                        .get(0).textName;
                                // Duration is the value picked with the +/- buttons, stored as
                                // text such as "3".
                                mElementDescBean.timeLength = String.valueOf(subtitle_time);
                                // 保存字数据
                                AppConstant.cropFilmElementBean.desc1.add(mElementDescBean);
                            }

                            if (checkIsHaveCaption()) {
                                // 设置字幕条描述
                                ElementDescBean mElementDescBean = new ElementDescBean();
                                mElementDescBean.txt = StringUtils.removeRNB(et_subtitles_bar.getText().toString());
                                mElementDescBean.textName = AppConstant.filmBean.filmTemplateElementJsonBean.formalInfo.captionInfo
                                        .get(0).textName;
                                mElementDescBean.timeLength = String.valueOf(caption_time);
                                // 保存字幕条
                                AppConstant.cropFilmElementBean.desc1.add(mElementDescBean);
                            }

                            // True when any desc1 entry has text; used only as the yes/no label of
                            // the movie analytics event.
                            if (AppConstant.cropFilmElementBean.desc1 != null
                                    && AppConstant.cropFilmElementBean.desc1.size() > 0) {
                                for (int i = 0; i < AppConstant.cropFilmElementBean.desc1.size(); i++) {
                                    if (!TextUtils.isEmpty(AppConstant.cropFilmElementBean.desc1.get(i).txt)) {
                                        isHaveSubtitlesOrCaption = true;
                                        break;
                                    }
                                }
                            }

                            // ADD appends at the end; otherwise the element replaces index
                            // filmOpeningElementCount + cropPosition, e.g. 3 opening elements and
                            // position 1 give index 4.
                            if (mCropMode.equals("ADD")) {
                                AppConstant.filmBean.filmElementBeans.add(AppConstant.cropFilmElementBean);
                            } else {
                                AppConstant.filmBean.filmElementBeans.set(
                                        AppConstant.filmBean.filmOpeningElementCount + cropPosition,
                                        AppConstant.cropFilmElementBean);
                            }

                            // 重新刷新正片界面数据
                            RefreshFilmFormalElementEvent mOpeningEvent = new RefreshFilmFormalElementEvent();
                            // ADD posts cropPosition -1 with isAddMode true; an edit posts the
                            // real position; both report mediaType "jpg".
                            if (mCropMode.equals("ADD")) {
                                mOpeningEvent.mediaType = "jpg";
                                mOpeningEvent.isAddMode = true;
                                mOpeningEvent.cropPosition = -1; // 非位置移动
                            } else {
                                mOpeningEvent.mediaType = "jpg";
                                mOpeningEvent.isAddMode = false;
                                mOpeningEvent.cropPosition = cropPosition;
                            }

                            EventBus.getDefault().post(mOpeningEvent);
                        }
                        // 处理元素-入库
                        processElements();
                        // The database insert happens in processElements just above;
                        // saveFilmStatus then stores the film and starts or flags sync.
                        saveFilmStatus();

                        // Analytics event chosen by the film type; the movie event also reports
                        // whether any subtitle or caption text was entered.
                        if (AppConstant.MAKE_FILM_TYPE.equals("FILM_TYPE_VIDEO_PHOTOS")) {
                            MobclickAgent.onEvent(FilmCropPhotoActivity.this, "album_addPhoto");
                        } else if (AppConstant.MAKE_FILM_TYPE.equals("FILM_TYPE_MOVIE")) {
                            MobclickAgent
                                    .onEvent(
                                            FilmCropPhotoActivity.this,
                                            "movie_addPhoto",
                                            isHaveSubtitlesOrCaption ? getString(R.string.yes)
                                                    : getString(R.string.fou));
                        }

                        // Returns RESULT_OK with finish=true to the caller before closing.
                        final Intent intent = new Intent();
                        intent.putExtra("finish", true);
                        setResult(RESULT_OK, intent);
                        exitActivity();
                    }
                }
            }
        });

        // 区域的样片
        rvRight.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Toggles the sample overlay from its current visibility.
                if (sample_mask_layout.getVisibility() == View.VISIBLE) {
                    setSampleShowStatus(false);
                } else {
                    setSampleShowStatus(true);
                }
            }
        });

        // 蒙版部分
        sample_mask_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setSampleShowStatus(false);
            }
        });

        // Left-top handle: the frame keeps its bottom-right corner fixed and its width follows the
        // finger's raw x. Returning true consumes every event so the handle keeps receiving the
        // whole gesture.
        iv_crop_pull_lt.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                v.getWidth();

                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        // Touch start marks the photo as adjusted, shows the guide lines and dims
                        // the masks to 40% alpha.
                        iv_crop_photo.mAdjustParam.isAdjusted = String.valueOf(1); // 标志为需要调整
                        crop_line_layout.setVisibility(View.VISIBLE);
                        setPaddingMaskWhiteColor(false);
                        break;
                    case MotionEvent.ACTION_UP:
                        crop_line_layout.setVisibility(View.GONE);
                        // On release the frame's shrink is turned into zoom: scale = dmw / frame
                        // width, e.g. 1080 / 720 = 1.5, pivoting at the fixed bottom-right corner
                        // (x = dmw, y = crop_org_h).
                        final int crop_org_w = dmw + 0;
                        final int crop_org_h = crop_org_w * 9 / 16 + 3;

                        float scale =  (float) crop_org_w / photo_crop_frame_layout.getWidth();

                        iv_crop_photo.setZoomScale(scale, crop_org_w + 0f, crop_org_h);

                        // After zooming, the frame snaps back to the full area so the enlarged
                        // photo fills it.
                        cropPullToFitFullCropArea();

                        iv_crop_photo.invalidate();
                        break;
                    case MotionEvent.ACTION_MOVE:

                        crop_line_layout.setVisibility(View.VISIBLE);

                        // Moves only while raw x is at most two thirds of the area width, so the
                        // frame is never narrower than a third; with dmw 1080, x stops counting
                        // past 720 and width stays at least 360.
                        if ((int) event.getRawX() <= crop_pull_frame_max_width * 2 / 3) {
                            // Worked case with dmw 1080 and raw x 360: width 720, height 405, left
                            // margin 360, top margin 607 - 405 = 202, other margins 0.
                            crop_width = dmw + 0 - (int) event.getRawX();
                            crop_height = crop_width * 9 / 16;
                            crop_leftMargin = (int) event.getRawX();
                            crop_topMargin = ((dmw + 0) * 9 / 16) - crop_height;
                            crop_rightMargin = 0;
                            crop_bottomMargin = 0;

                            // Both frame layouts get the same params so the photo window and the
                            // handle frame stay aligned.
                            photo_crop_frame_layout.setLayoutParams(UI.getCropLayoutPararmWH16_9(crop_width,
                                    crop_height, crop_leftMargin, crop_topMargin, crop_rightMargin, crop_bottomMargin));
                            crop_pull_frame_layout.setLayoutParams(UI.getCropLayoutPararmWH16_9(crop_width,
                                    crop_height, crop_leftMargin, crop_topMargin, crop_rightMargin, crop_bottomMargin));

                            // Each mask takes the size of its margin so everything outside the
                            // frame is dimmed.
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

        // Left-bottom handle: same as left-top but the top-right corner stays fixed, so the spare
        // height goes to the bottom margin and the zoom pivots at (dmw, 0).
        iv_crop_pull_lb.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.getWidth();
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:

                        iv_crop_photo.mAdjustParam.isAdjusted = String.valueOf(1); // 标志为需要调整
                        crop_line_layout.setVisibility(View.VISIBLE);
                        setPaddingMaskWhiteColor(false);
                        break;
                    case MotionEvent.ACTION_UP:
                        crop_line_layout.setVisibility(View.GONE);
                        int crop_org_w = dmw + 0;

                        float scale =  (float) crop_org_w / photo_crop_frame_layout.getWidth();

                        iv_crop_photo.setZoomScale(scale, crop_org_w + 0f, 0);

                        cropPullToFitFullCropArea();

                        iv_crop_photo.invalidate();

                        break;
                    case MotionEvent.ACTION_MOVE:
                        crop_line_layout.setVisibility(View.VISIBLE);
                        // Same two-thirds limit as the left-top handle; e.g. raw x 360 gives width
                        // 720, height 405 and bottom margin 202.
                        if ((int) event.getRawX() <= crop_pull_frame_max_width * 2 / 3) {
                            crop_width = dmw + 0 - (int) event.getRawX();
                            crop_height = crop_width * 9 / 16;
                            crop_leftMargin = (int) event.getRawX();
                            crop_topMargin = 0;
                            crop_rightMargin = 0;
                            crop_bottomMargin = ((dmw + 0) * 9 / 16) - crop_height;

                            photo_crop_frame_layout.setLayoutParams(UI.getCropLayoutPararmWH16_9(crop_width,
                                    crop_height, crop_leftMargin, crop_topMargin, crop_rightMargin, crop_bottomMargin));
                            crop_pull_frame_layout.setLayoutParams(UI.getCropLayoutPararmWH16_9(crop_width,
                                    crop_height, crop_leftMargin, crop_topMargin, crop_rightMargin, crop_bottomMargin));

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

        // Right-top handle: the bottom-left corner stays fixed, width equals the finger's raw x,
        // and the zoom pivots at (0, crop_org_h).
        iv_crop_pull_rt.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                v.getWidth();

                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:

                        iv_crop_photo.mAdjustParam.isAdjusted = String.valueOf(1); // 标志为需要调整
                        crop_line_layout.setVisibility(View.VISIBLE);
                        setPaddingMaskWhiteColor(false);
                        break;
                    case MotionEvent.ACTION_UP:
                        crop_line_layout.setVisibility(View.GONE);
                        int crop_org_w = dmw + 0;
                        int crop_org_h = crop_org_w * 9 / 16 + 3;

                        float scale =  (float) crop_org_w / photo_crop_frame_layout.getWidth();

                        iv_crop_photo.setZoomScale(scale, 0, crop_org_h + 0f);

                        cropPullToFitFullCropArea();

                        iv_crop_photo.invalidate();

                        break;
                    case MotionEvent.ACTION_MOVE:
                        crop_line_layout.setVisibility(View.VISIBLE);
                        // Moves only while raw x is at least a third of the area width; e.g. with
                        // dmw 1080 and x 540 the frame is 540 by 303, top margin 304 and right
                        // margin 540.
                        if ((int) event.getRawX() >= crop_pull_frame_max_width / 3) {
                            crop_width = (int) event.getRawX();
                            crop_height = (int) (event.getRawX()) * 9 / 16;
                            crop_leftMargin = 0;
                            crop_topMargin = ((dmw + 0) * 9 / 16) - crop_height;
                            crop_rightMargin = dmw + 0 - (int) event.getRawX();
                            crop_bottomMargin = 0;

                            photo_crop_frame_layout.setLayoutParams(UI.getCropLayoutPararmWH16_9(crop_width,
                                    crop_height, crop_leftMargin, crop_topMargin, crop_rightMargin, crop_bottomMargin));
                            crop_pull_frame_layout.setLayoutParams(UI.getCropLayoutPararmWH16_9(crop_width,
                                    crop_height, crop_leftMargin, crop_topMargin, crop_rightMargin, crop_bottomMargin));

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

        // Right-bottom handle: the top-left corner stays fixed, so the spare space goes to the
        // right and bottom margins and the zoom pivots at (0, 0).
        iv_crop_pull_rb.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                v.getWidth();

                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:

                        iv_crop_photo.mAdjustParam.isAdjusted = String.valueOf(1); // 标志为需要调整
                        crop_line_layout.setVisibility(View.VISIBLE);
                        setPaddingMaskWhiteColor(false);
                        break;
                    case MotionEvent.ACTION_UP:
                        crop_line_layout.setVisibility(View.GONE);
                        int crop_org_w = dmw + 0;

                        float scale =  (float) crop_org_w / photo_crop_frame_layout.getWidth();

                        iv_crop_photo.setZoomScale(scale, 0, 0);

                        cropPullToFitFullCropArea();

                        iv_crop_photo.invalidate();

                        break;
                    case MotionEvent.ACTION_MOVE:
                        crop_line_layout.setVisibility(View.VISIBLE);

                        // Same one-third limit as the right-top handle; e.g. x 540 gives width
                        // 540, height 303, right margin 540 and bottom margin 304.
                        if ((int) event.getRawX() >= crop_pull_frame_max_width / 3) {
                            crop_width = (int) event.getRawX();
                            crop_height = (int) (event.getRawX()) * 9 / 16;
                            crop_leftMargin = 0;
                            crop_topMargin = 0;
                            crop_rightMargin = dmw + 0 - (int) event.getRawX();
                            crop_bottomMargin = ((dmw + 0) * 9 / 16) - crop_height;

                            photo_crop_frame_layout.setLayoutParams(UI.getCropLayoutPararmWH16_9(crop_width,
                                    crop_height, crop_leftMargin, crop_topMargin, crop_rightMargin, crop_bottomMargin));
                            crop_pull_frame_layout.setLayoutParams(UI.getCropLayoutPararmWH16_9(crop_width,
                                    crop_height, crop_leftMargin, crop_topMargin, crop_rightMargin, crop_bottomMargin));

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

        // 拍摄声音的按钮
        iv_org_sound_switch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Flips isOrgSound and the switch image; both branches call
                // initUIOriginalSound(0), which keeps this area hidden.
                if (isOrgSound) {
                    setOriginalSoundStatus(false);
                } else {
                    setOriginalSoundStatus(true);
                }
            }
        });

        // 字幕
        iv_s_length_dec.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    // Decrement stops at 2 seconds and increment below stops at 5, so from 2 the
                    // minus does nothing and from 5 the plus does nothing.
                    if (subtitle_time - 1 >= 2) {
                        subtitle_time = subtitle_time - 1;
                        tv_s_length.setText(subtitle_time + "s");
                    }
                } catch (Exception e) {
                }
            }
        });
        iv_s_length_add.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    if (subtitle_time + 1 <= 5) {
                        subtitle_time = subtitle_time + 1;
                        tv_s_length.setText(subtitle_time + "s");
                    }
                } catch (Exception e) {
                }
            }
        });

        // 字幕条
        iv_c_length_dec.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Bounds come from captionInfo.minTime and maxTime on each click; if
                    // captionInfo is null or a bound is not a number, the exception is swallowed
                    // and the duration is unchanged.
                    if (caption_time - 1 >= Integer.parseInt(captionInfo.minTime)) {
                        caption_time = caption_time - 1;
                        tv_c_length.setText(caption_time + "s");
                    }
                } catch (Exception e) {
                }
            }
        });

        iv_c_length_add.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    if (caption_time + 1 <= Integer.parseInt(captionInfo.maxTime)) {
                        caption_time = caption_time + 1;
                        tv_c_length.setText(caption_time + "s");
                    }
                } catch (Exception e) {
                }
            }
        });

    }

    /**
     * 设置样片显示状态
     * 
     * @param isShow
     */
    private void setSampleShowStatus(boolean isShow) {
        // Showing the sample highlights the title icon and text, shows the overlay and sample,
        // hides the handle frame so it cannot be dragged beneath them, and reloads the sample;
        // hiding restores all of it.
        if (isShow) {
            iv_sample.setImageResource(R.drawable.crop_templet_icon_seleced);
            tv_right.setTextColor(getResources().getColor(R.color.bg_yellow));

            sample_mask_layout.setVisibility(View.VISIBLE);
            iv_lead_element_sample.setVisibility(View.VISIBLE);
            crop_pull_frame_layout.setVisibility(View.GONE);
            // init show sample
            AppLication.aVLFB.display(iv_lead_element_sample, sampleUrl);
        } else {
            iv_sample.setImageResource(R.drawable.crop_templet_icon_normal);
            tv_right.setTextColor(getResources().getColor(R.color.c_ffffff));

            sample_mask_layout.setVisibility(View.GONE);
            iv_lead_element_sample.setVisibility(View.GONE);
            crop_pull_frame_layout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置拍摄声音状态 true = 开启 false = 关闭
     * 
     * @param isOpen
     */
    private void setOriginalSoundStatus(boolean isOpen) {
        // Keeps isOrgSound and the switch image in step; the click listener reads isOrgSound to
        // decide the next state.
        isOrgSound = isOpen;
        if (isOpen) {
            iv_org_sound_switch.setImageResource(R.drawable.crop_switchon_btn);
        } else {
            iv_org_sound_switch.setImageResource(R.drawable.crop_switchoff_btn);
        }
    }

    /**
     * 初始化UI 是否有拍摄声音
     * 
     * @param val
     * 
     */
    private void initUIOriginalSound(int val) {
        // 0 hides the sound row and turns it off, 1 shows it on, 2 shows it off; any other value
        // changes nothing.
        switch (val) {
            case 0:
                video_org_sound_area.setVisibility(View.GONE);
                // 设置按钮为默认off状态
                setOriginalSoundStatus(false);
                break;
            case 1: // 开启按钮且默认On
                video_org_sound_area.setVisibility(View.VISIBLE);
                setOriginalSoundStatus(true);
                break;
            case 2: // 开启按钮且默认Off
                video_org_sound_area.setVisibility(View.VISIBLE);
                setOriginalSoundStatus(false);
                break;
            default:
                break;
        }
    }

    /** 按模板边距设置黄边蒙版 */
    private void initCropMagrin(FilmTemplateCropMarginBean cropMargin) {

        // Each margin is parsed on its own, so a missing or non-numeric value becomes 0 without
        // affecting the others.
        int t = 0;
        try {
            t = (int) Double.parseDouble(cropMargin.t);
        } catch (Exception e) {

        }
        int b = 0;
        try {
            b = (int) Double.parseDouble(cropMargin.b);
        } catch (Exception e) {

        }
        int l = 0;
        try {
            l = (int) Double.parseDouble(cropMargin.l);
        } catch (Exception e) {

        }
        int r = 0;
        try {
            r = (int) Double.parseDouble(cropMargin.r);
        } catch (Exception e) {

        }

        try {

            // Template margins refer to a 1920 by 1080 frame and are scaled to the on-screen area;
            // with dmw 1080 (area 1080 by 607), t = 108 becomes 60 and l = 192 becomes 108.
            int crop_view_width = dmw + 0;
            int crop_view_height = crop_view_width * 9 / 16;

            // 高1080 宽1920
            t = (int) (t * crop_view_height / 1080f);
            b = (int) (b * crop_view_height / 1080f);
            l = (int) (l * crop_view_width / 1920f);
            r = (int) (r * crop_view_width / 1920f);

            // The yellow-edge masks take the scaled sizes along each side of the area.
            bmask_top.setLayoutParams(UI.getRelativeLayoutPararmH_WFillTrue(t));
            bmask_bottom.setLayoutParams(UI.getRelativeLayoutPararmH_WFillTrue(b));
            bmask_left.setLayoutParams(UI.getRelativeLayoutPararmW_HFillTrue(l));
            bmask_right.setLayoutParams(UI.getRelativeLayoutPararmW_HFillTrue(r));
        } catch (Exception e) {

        }
    }

    /**
     * Caption above the photo, set to the crop_photo string in initUI.
     */
    private TextView tv_edit;

    /**
     * 初始化UI 输入提示语、输入最大字数、必填信息提示
     * 
     * @param pos
     */
    private void initUIDescInfo(int pos) {

        // wordStyle "2" is the only style that shows the description box; "1", "3" and any other
        // value hide it and leave minDescTextCount at 0.
        FilmTemplateLeaderPhotoInfoBean fmLeaderPhotoInfoBean = AppConstant.filmBean.filmTemplateElementJsonBean.openingInfo.leaderPhotoInfo
                .get(pos);

        if (fmLeaderPhotoInfoBean.wordStyle.equals("1")) {
            photo_desc_area.setVisibility(View.GONE);
        } else if (fmLeaderPhotoInfoBean.wordStyle.equals("2")) {
            // Non-numeric minCount or maxCount throws out of this method, which has no catch.
            minDescTextCount = Integer.parseInt(fmLeaderPhotoInfoBean.minCount);
            maxDescTextCount = Integer.parseInt(fmLeaderPhotoInfoBean.maxCount);
            String require = fmLeaderPhotoInfoBean.isWordRequire;
            if (require.equals("1")) {
                isWordRequire = true;
                tv_photo_desc_require.setVisibility(View.VISIBLE);
            } else {
                tv_photo_desc_require.setVisibility(View.GONE);
            }
            int ml = maxDescTextCount;
            // The length filter caps typing at maxCount; the lower bound is enforced only when
            // confirming.
            et_photo_desc.setFilters(new InputFilter[] { new InputFilter.LengthFilter(ml) });
            et_photo_desc.setHint(fmLeaderPhotoInfoBean.remark);
            photo_desc_area.setVisibility(View.VISIBLE);
            // Prefills from the first saved description so reopening an element shows its text.
            if (AppConstant.cropFilmElementBean.desc1.size() > 0) {
                et_photo_desc.setText(AppConstant.cropFilmElementBean.desc1.get(0).txt);
            } else {
                et_photo_desc.setText("");
            }

            // 键盘监听，屏蔽回车
            et_photo_desc.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                        return true;
                    }
                    return false;
                }
            });
        } else if (fmLeaderPhotoInfoBean.wordStyle.equals("3")) {
            photo_desc_area.setVisibility(View.GONE);
        } else {
            photo_desc_area.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化UI 显示字幕
     */
    private void initUISubtitlesInfo() {
        // Everything is inside one try, so a template without subtitle info leaves the area hidden
        // and subtitle_time at 0.
        try {
            subtitlesInfo = AppConstant.filmBean.filmTemplateElementJsonBean.formalInfo.subtitlesInfo.get(0);

            // Typing is capped at the template's maxCount.
            et_subtitles
                    .setFilters(new InputFilter[] { new InputFilter.LengthFilter(Integer.parseInt(subtitlesInfo.maxCount)) });
            et_subtitles.setHint(subtitlesInfo.remark);
            subtitles_area.setVisibility(View.VISIBLE);
            int subtitle_min_time = 0;

            // init data
            // check crop array count
            if (AppConstant.cropFilmElementBean.desc1.size() > 0) {
                // init set et value
                try {
                    // The subtitle is read from desc1[0], the entry the confirm handler writes
                    // first.
                    et_subtitles.setText(AppConstant.cropFilmElementBean.desc1.get(0).txt);
                } catch (Exception e) {
                    et_subtitles.setText("");
                }

                try {
                    // A saved duration such as "3.0" is truncated to 3; an empty or bad value
                    // leaves 0.
                    subtitle_min_time = (int) Double.parseDouble(AppConstant.cropFilmElementBean.desc1.get(0).timeLength);
                } catch (Exception e) {
                }
            }

            // A saved duration above 0 wins; otherwise the template defaultTime is used.
            if (subtitle_min_time > 0) {
                // user pre token value
                subtitle_time = subtitle_min_time;
            } else
                subtitle_time = Integer.parseInt(subtitlesInfo.defaultTime);

            tv_s_length.setText(subtitle_time + "s");

        } catch (Exception e) {
        }
    }

    /**
     * 显示UI 字幕条
     */
    private void initUICaptionInfo() {
        try {
            // Without caption info the area stays hidden and caption_time stays 0. The box is
            // prefilled from the last desc1 entry, the caption (saved after the subtitle).
            captionInfo = AppConstant.filmBean.filmTemplateElementJsonBean.formalInfo.captionInfo.get(0);
            // Typing is capped at the caption template's maxCount.
            et_subtitles_bar.setFilters(new InputFilter[] { new InputFilter.LengthFilter(Integer.parseInt(captionInfo.maxCount)) });
            et_subtitles_bar.setHint(captionInfo.remark);
            subtitles_bar_area.setVisibility(View.VISIBLE);

            int caption_min_time = 0;

            // init data
            // check crop array count
            if (AppConstant.cropFilmElementBean.desc1.size() > 0) {

                // init et value
                try {
                    et_subtitles_bar.setText(AppConstant.cropFilmElementBean.desc1.get(AppConstant.cropFilmElementBean.desc1.size() - 1).txt);
                } catch (Exception e) {
                    et_subtitles_bar.setText("");
                }

                try {
                    // A saved duration such as "4.0" becomes 4; a bad value leaves 0 so
                    // defaultTime is used below.
                    caption_min_time = (int) Double.parseDouble(AppConstant.cropFilmElementBean.desc1.get(AppConstant.cropFilmElementBean.desc1.size() - 1).timeLength);
                } catch (Exception e) {
                }
            }

            // Same rule as subtitles: a saved duration above 0 wins over the template default.
            if (caption_min_time > 0) {
                caption_time = caption_min_time; // user pre token value
            } else {
                caption_time = Integer.parseInt(captionInfo.defaultTime);
            }

            tv_c_length.setText(caption_time + "s");

        } catch (Exception e) {
        }
    }

    /**
     * True only for a non-empty subtitle list; a null anywhere along the chain throws and yields
     * false.
     */
    private boolean checkIsHaveSubtitles() {
        boolean isHave = false;
        try {
            if (AppConstant.filmBean.filmTemplateElementJsonBean.formalInfo.subtitlesInfo.size() > 0) {
                isHave = true;
            }
        } catch (Exception e) {
        }
        return isHave;
    }

    /**
     * Same test for the caption list.
     */
    private boolean checkIsHaveCaption() {
        boolean isHave = false;
        try {
            if (AppConstant.filmBean.filmTemplateElementJsonBean.formalInfo.captionInfo.size() > 0) {
                isHave = true;
            }
        } catch (Exception e) {
        }
        return isHave;
    }

    /**
     * Fails only when the description is required and the box is empty; length limits are checked
     * by checkIsDescInfoMinCount.
     */
    private boolean checkIsDescInfoData() {

        if (isWordRequire) {
            if (et_photo_desc.getText().toString().equals("")) {
                return false;
            } else {
                return true;
            }
        } else {
            return true;
        }

    }

    // 接收消息
    public void onEventMainThread(FilmOverviewToFilmCropEvent event) {
        // init lead photo
        InitLoadCropPhoto();
    }

    // 接收消息
    public void onEventMainThread(CloseAllMakeFilmProgressActivityEvent event) {
        // 关闭此页面
        finish();
    }

    // 接收消息
    public void onEventMainThread(CloseAllFilmCropActivityEvent event) {
        // 关闭此页面
        exitActivity();
    }

    /**
     * 获取，裁剪视图区域的手势
     */
    public void onEventMainThread(CropViewOnTouchEvent event) {
        // While the crop view is touched the masks dim to 40% so the whole photo shows; on release
        // they turn opaque again, and the first touch clears currentFirstCrop.
        if (event.isOnTouch) {
            setPaddingMaskWhiteColor(false);
            if (currentFirstCrop) {
                currentFirstCrop = false;
            }

        } else {
            setPaddingMaskWhiteColor(true);
        }
    }

    @Override
    public void onClick(View v) {
        // Back saves the film status and exits; the rotate buttons turn the photo by 90 degrees
        // either way.
        switch (v.getId()) {
            // 返回
            case R.id.iv_left:
                saveFilmStatus();
                exitActivity();
                break;
            // 旋转
            case R.id.iv_crop_left90:
                iv_crop_photo.setRotate(-90f, false);
                break;
            case R.id.iv_crop_right90:
                iv_crop_photo.setRotate(90f, false);
                break;
            case R.id.rl_crop_tips:
                // Dismissing the tip is stored in preferences so it is not shown on later visits.
                SharedPreferencesUtil.getInstance(this).putShowCropTips(false);
                rl_crop_tips.setVisibility(View.GONE);
                iv_crop_tips_area.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While the tip is visible any touch, including the first ACTION_DOWN, dismisses it and is
        // consumed, so it never reaches the crop view or the handles.
        if (rl_crop_tips.getVisibility() == View.VISIBLE) {
            onClick(rl_crop_tips);
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the soft keyboard whenever the screen is paused.
        PhoneInfo.hideSoftInput(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate and the addActivity call in initUI.
        EventBus.getDefault().unregister(this);
        AppLication.removeActivity(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
        // 返回键
            case KeyEvent.KEYCODE_BACK:// 4
                // The back key saves the film status and leaves with the slide animation.
                saveFilmStatus();
                exitActivity();
                break;
        }

        return false;
    }

    private void exitActivity() {
        // overridePendingTransition is called directly after finish so the closing uses these
        // enter and exit animations.
        finish();
        overridePendingTransition(R.anim.in_bottom_up, R.anim.out_up_bottom);
    }

    /** 裁剪画框的最大宽度 */
    private int crop_pull_frame_max_width;

    /**
     * 裁剪拉动调整矩形框填充到适合裁剪区域大小
     */
    private void cropPullToFitFullCropArea() {
        crop_pull_frame_max_width = dmw + 0;
        crop_line_layout.setLayoutParams(UI.getRelativeLayoutPararmLRTB16_9True(-7, -7, -7, -7));
        crop_frame_layout.setLayoutParams(UI.getRelativeLayoutPararmWH16_9True(dmw));

        crop_pull_frame_layout.setLayoutParams(UI.getRelativeLayoutPararmWHLRTB16_9True(dmw, 0, 0, 0, 0));
        photo_crop_frame_layout.setLayoutParams(UI.getRelativeLayoutPararmWHLRTB16_9True(dmw, 0, 0, 0, 0));

        mask_top.setLayoutParams(UI.getRelativeLayoutPararmH_WFillTrue(0));
        mask_bottom.setLayoutParams(UI.getRelativeLayoutPararmH_WFillTrue(0));
        mask_left.setLayoutParams(UI.getRelativeLayoutPararmW_HFillTrue(0));
        mask_right.setLayoutParams(UI.getRelativeLayoutPararmW_HFillTrue(0));

        setPaddingMaskWhiteColor(true);
    }

    /** 加载需要裁剪的图片 */
    private void InitLoadCropPhoto() {

        // Local copy of the screen width; the view size passed below is dmw by dmw*9/16.
        int dmw = this.dmw;

        try {

            float crop_view_width = dmw;
            float crop_view_height = crop_view_width * 9 / 16;

            // Decodes the source file, passing 1704 as the second argument, and copies its width
            // and height onto the shared bean as strings.
            bitmapModel = BitmapUtils
                    .readBitmapModel(AppConstant.cropFilmElementBean.originalFilePath, 1704);

            AppConstant.cropFilmElementBean.mediaWidth = bitmapModel.mediaWidth;
            AppConstant.cropFilmElementBean.mediaHeight = bitmapModel.mediaHeight;

            AppLog.e("BJX", "originalFilePath:" + AppConstant.cropFilmElementBean.originalFilePath);
            AppLog.e("BJX", "setBitmap width:" + AppConstant.cropFilmElementBean.mediaWidth);
            AppLog.e("BJX", "setBitmap height:" + AppConstant.cropFilmElementBean.mediaHeight);

            float outPutPhotoW = Float.parseFloat(AppConstant.cropFilmElementBean.mediaWidth);
            float outPutPhotoH = Float.parseFloat(AppConstant.cropFilmElementBean.mediaHeight);

            // Non-positive dimensions mean the photo cannot be used, so the invalid dialog is
            // shown.
            if (outPutPhotoW > 0 && outPutPhotoH > 0) {

                // With no bitmap nothing is set and the masks stay INVISIBLE.
                if (bitmapModel.bitmap != null) {

                    try {
                        // Hands the view the bitmap, the bean's saved adjust parameters, the 16:9
                        // view size and the photo size; an exception here is ignored and the check
                        // below decides.
                        iv_crop_photo.setBitmap(bitmapModel.bitmap, 0, AppConstant.cropFilmElementBean.mAdjustParam, this.dmw,
                                crop_view_width, crop_view_height, outPutPhotoW, outPutPhotoH);

                    } catch (Exception e) {

                    }

                    // 初始加载完后获取画框的裁剪参数
                    try {

                        // 判斷圖片是否不存在, 展现错误信息并关闭
                        iv_crop_photo.updateZoomScaleParam();
                        // The parses only test that updateZoomScaleParam produced numeric zoom and
                        // offsets; any failure shows the invalid dialog.
                        Double.parseDouble(iv_crop_photo.mAdjustParam.zoomScale);
                        Double.parseDouble(iv_crop_photo.mAdjustParam.centerOffsetX);
                        Double.parseDouble(iv_crop_photo.mAdjustParam.centerOffsetY);

                    } catch (Exception e) {
                        showInvalidDialogAndExit();
                    }

                    // Masks become visible whether or not the check above passed.
                    paddingMaskVisible();
                }
            } else {
                showInvalidDialogAndExit();
            }
        } catch (Exception e) {
            // Any other failure, such as an unreadable file or a non-numeric size, also shows the
            // invalid dialog.
            showInvalidDialogAndExit();
        }

    }

    private void showInvalidDialogAndExit() {
        // Shows the invalid-photo message; its listener dismisses the dialog and closes the
        // screen.
        DialogUtils.showDialog(FilmCropPhotoActivity.this,
                getString(R.string.prompt),
                getString(R.string.invalid_crop_photo_text), getString(R.string.i_know),
                getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        exitActivity();
                    }
                }, false);
    }

    private void paddingMaskVisible() {
        // Called once the photo is loaded so the masks around the frame can be seen.
        mask_top.setVisibility(View.VISIBLE);
        mask_bottom.setVisibility(View.VISIBLE);
        mask_left.setVisibility(View.VISIBLE);
        mask_right.setVisibility(View.VISIBLE);
    }

    @SuppressLint("NewApi")
    private void setPaddingMaskWhiteColor(boolean isWhite) {
        // Both branches use black; the flag only picks opaque (alpha 1) or dimmed (alpha 0.4)
        // masks.
        if (isWhite) {
            mask_top.setAlpha(1f);
            mask_bottom.setAlpha(1f);
            mask_left.setAlpha(1f);
            mask_right.setAlpha(1f);
            mask_top.setBackgroundColor(getResources().getColor(R.color.black));
            mask_bottom.setBackgroundColor(getResources().getColor(R.color.black));
            mask_left.setBackgroundColor(getResources().getColor(R.color.black));
            mask_right.setBackgroundColor(getResources().getColor(R.color.black));
        } else {
            mask_top.setAlpha(0.4f);
            mask_bottom.setAlpha(0.4f);
            mask_left.setAlpha(0.4f);
            mask_right.setAlpha(0.4f);
            mask_top.setBackgroundColor(getResources().getColor(R.color.black));
            mask_bottom.setBackgroundColor(getResources().getColor(R.color.black));
            mask_left.setBackgroundColor(getResources().getColor(R.color.black));
            mask_right.setBackgroundColor(getResources().getColor(R.color.black));
        }
    }


    /**
     * Writes a big and a small copy of the photo named after filmElementId, reads back their size,
     * and returns true only when the dimensions, file size and zoomScale are all positive. On any
     * failure it marks the element invalid (isUpload -1) and the film's build status in the
     * database and returns false.
     */
    public boolean saveResizePhotoBigAndSmall(FilmElementBean filmElementBean) {
        try {
            String newBigPath = AppConstant.TOMATO_FILE_PATH_SDCARD + AppConstant.currentUserId + "/"
                    + filmElementBean.filmElementId + ".jpgz";
            String newSmallPath = AppConstant.TOMATO_FILE_PATH_SDCARD + AppConstant.currentUserId + "/"
                    + filmElementBean.filmElementId + "_s" + ".jpgz";
            // Creates the user's folder if needed before writing.
            File file = new File((AppConstant.TOMATO_FILE_PATH_SDCARD + AppConstant.currentUserId + "/"));

            if (!file.exists()) {
                file.mkdirs();
            }

            // The big copy comes from the decoded bitmap; the small one is resized from the
            // original file with 360 as its size argument.
            BitmapUtils.processCompressPhoto(bitmapModel.bitmap, newBigPath, "jpg");
            BitmapUtils.processSaveResizePhoto(
                    filmElementBean.originalFilePath, newSmallPath, 360, "jpg");

            File createFile = new File(newBigPath);
            File createSFile = new File(newSmallPath);
            // Both files must exist; otherwise the element is marked invalid.
            if (createFile.exists() && createSFile.exists()) {

                // 获取图片尺寸
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Reads only the image header so the size is known without decoding the pixels.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(newBigPath, options);

                filmElementBean.mediaHeight = String.valueOf(options.outHeight);
                filmElementBean.mediaWidth = String.valueOf(options.outWidth);
                // 图片没有时长
                filmElementBean.mediaLength = "0";
                // 获取图片文件的大小
                filmElementBean.filmElementFileSize = FileUtils.getFileSizeB(newBigPath);

                boolean isAdjustValid = false;
                try {
                    // A missing or non-numeric zoomScale counts as invalid, as does 0.
                    if (Double.parseDouble(filmElementBean.mAdjustParam.zoomScale) > 0) {
                        isAdjustValid = true;
                    }
                } catch (Exception e) {
                    isAdjustValid = false;
                }

                // All four conditions must hold before the file size is written to the database.
                if (Double.parseDouble(filmElementBean.mediaWidth) > 0
                        && Double.parseDouble(filmElementBean.mediaHeight) > 0
                        && Double.parseDouble(filmElementBean.filmElementFileSize) > 0 && isAdjustValid) {
                    // 更新处理好的文件大小
                    DBUtil.updateFilmElementFileSize(this, filmElementBean.filmElementId,
                            filmElementBean.filmElementFileSize);

                    return true;
                } else {
                    // Marks the element and its film as failed in the database.
                    filmElementBean.isUpload = -1;
                    DBUtil.updateFilmElementInvalid(this, filmElementBean.filmElementId,
                            String.valueOf(filmElementBean.isUpload));
                    DBUtil.updateFilmBuildStatusAndIsFinished(this, filmElementBean.filmId, "-1", "0");
                    return false;
                }
            } else {
                filmElementBean.isUpload = -1;
                DBUtil.updateFilmElementInvalid(this, filmElementBean.filmElementId,
                        String.valueOf(filmElementBean.isUpload));
                DBUtil.updateFilmBuildStatusAndIsFinished(this, filmElementBean.filmId, "-1", "0");
                return false;
            }

        } catch (Exception e) {

            // Any exception, e.g. bitmapModel not yet loaded, takes the same failure path.
            filmElementBean.isUpload = -1;
            DBUtil.updateFilmElementInvalid(this, filmElementBean.filmElementId,
                    String.valueOf(filmElementBean.isUpload));
            DBUtil.updateFilmBuildStatusAndIsFinished(this, filmElementBean.filmId, "-1", "0");
            return false;
        }
    }

    /** 保存数据 */
    private void processElements() {
        // 保存数据
        if (!AppConstant.cropFilmElementBean.isInsert
                && !TextUtils.isEmpty(AppConstant.cropFilmElementBean.filmElementId)) {

            // 变成图片
            boolean isSucceed = saveResizePhotoBigAndSmall(AppConstant.cropFilmElementBean);

            // Runs only for an element not yet inserted that has a filmElementId; on success it is
            // stamped with the current time, added to the database and flagged isInsert so a later
            // confirm skips the insert, while a failed save leaves isInsert false.
            if (isSucceed) {

                AppConstant.cropFilmElementBean.addTime = String.valueOf(System.currentTimeMillis());
                DBUtil.addFilmElement(FilmCropPhotoActivity.this, AppConstant.cropFilmElementBean);
                AppConstant.cropFilmElementBean.isInsert = true;
            }
        }
    }

    private void saveFilmStatus() {
        // Only an unfinished film (isFinished 0) is stored; the sync service starts if idle,
        // otherwise needRestartSync is set.
        if (AppConstant.filmBean.isFinished == 0) {
            AppConstant.filmBean.addFilm(this);
            if (!AppConstant.isServiceSyncing) {
                startService(AppConstant.getSyncServiceIntent(this));
            } else {
                AppConstant.needRestartSync = true;
            }
        }
    }
}
