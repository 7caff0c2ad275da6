package cn.com.quanefen.tomato.ui.film.film_crop.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.util.FloatMath;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import cn.com.quanefen.tomato.R;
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
import cn.com.quanefen.tomato.ui.common.AppLication;
import cn.com.quanefen.tomato.ui.common.base.BaseActivity;
import cn.com.quanefen.tomato.ui.common.views.CropVideoCaptionInputView;
import cn.com.quanefen.tomato.ui.common.views.CropVideoSubtitlesInputView;
import cn.com.quanefen.tomato.utils.config.AppConstant;
import cn.com.quanefen.tomato.utils.device.PhoneInfo;
import cn.com.quanefen.tomato.utils.log.AppLog;
import cn.com.quanefen.tomato.utils.network.iss.imageloader.utils.DialogUtils;
import cn.com.quanefen.tomato.utils.network.utils.NetUtils;
import cn.com.quanefen.tomato.utils.string.TimeUtils;
import cn.com.quanefen.tomato.utils.ui.UI;
import java.text.DecimalFormat;
import java.util.ArrayList;

@SuppressLint("NewApi")
public class FilmCropVideoActivity extends BaseActivity implements View.OnClickListener {

    //Views
    private VideoView video_view;
    private ImageView iv_video, iv_play, iv_sample;
    private TextView tv_edit, tvSample, tv_video_crop_time_start_end_bg, tv_video_desc_require;
    private RelativeLayout Fine_Tuning_Button_Left, Fine_Tuning_Button_Right;

    private RelativeLayout sample_mask_layout, crop_pull_frame_layout;
    private ImageView iv_lead_element_sample;

    private LinearLayout photo_desc_area, ll_tv_subtitles_area_list;
    private EditText et_photo_desc;

    private LinearLayout ll_tv_caption_area_list;
    public int dmw;
    public int dmh;

    private boolean isWordRequire = false;

    private int minDescTextCount = 0;
    private int maxDescTextCount = 0;

    private ProgressBar pb_cache;

    private double c_duration_time;
    private double start_time;
    private double end_time;

    private String mCropMode;

    private double videoPauseActionDelayTime = 0;
    private String sampleUrl = "";

    private boolean currentFirstCrop = true;

    private boolean isLocalVideo = true;

    private double current_video_play_frame = 0;
    private double current_video_max_length;

    private int crop_video_scroll_lastY = 0;

    /**
     * Eight fractional digits are kept for the stored scale.
     */
    private DecimalFormat decimalFormat = new DecimalFormat("##0.00000000");

    private boolean isNeendRestart = true;
    private int subtitle_play_id = 0;

    private ImageView[] iv_video_vrop_frame_list;

    private boolean soundEffectsEnabled = true;
    private LinearLayout subtitles_area, caption_area;
    private LinearLayout video_org_sound_area;
    private ImageView iv_org_sound_switch;

    /**
     * 字幕播放
     */
    private int crop_video_time = 0;
    /**
     * -1 marks that no played second has been counted yet.
     */
    private int crop_video_play_passed_second = -1;
    private int crop_video_subtitle_play_passed_second = 0;
    private ArrayList<CropVideoSubtitlesInputView> mCropVideoSubtitlesInputView = new ArrayList<>();
    private ArrayList<CropVideoCaptionInputView> mCropVideoCaptionInputView = new ArrayList<>();

    private LinearLayout bmask_top, bmask_bottom, bmask_right, bmask_left;

    private void setFineTuningCropTimeVisiable(boolean isShow) {
        // The fine-tuning controls appear only for local video, even when asked to show.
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

    private void addVelocityTrackerEvent(MotionEvent event) {
        // The tracker is obtained lazily and reused until it is set to null.
        if (mVelocityTracker == null)
            mVelocityTracker = VelocityTracker.obtain(); // 重新获取VelocityTracker对象
        mVelocityTracker.addMovement(event); // 加入VelocityTracker类实例
    }

    private VelocityTracker mVelocityTracker = null; // 声明一个VelocityTracker对象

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

    public void updateZoomScaleParam() {
        // The template frame is 1920 wide, so the scale is 1920 over the media width; for example,
        // a width of 1280 gives 1.5, stored as "1.50000000". A non-numeric width throws, and a
        // width of "0" gives an infinite value rather than an exception, because this is double
        // division.
        double zoomScale = (1920d / Double.parseDouble(AppConstant.cropFilmElementBean.mediaWidth));
        AppConstant.cropFilmElementBean.mAdjustParam.zoomScale = decimalFormat.format(zoomScale) + "";
        AppLog.e("BJX", "[Video Scale]" + decimalFormat.format(zoomScale));
    }

    /**
     * The sample image and the crop frame are shown alternately, never together.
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

    private void setOriginalSoundStatus(boolean isOpen) {
        soundEffectsEnabled = isOpen;
        if (isOpen) {
            iv_org_sound_switch.setImageResource(R.drawable.crop_switchon_btn);
        } else {
            iv_org_sound_switch.setImageResource(R.drawable.crop_switchoff_btn);
        }
    }

    private void initUIOriginalSound(int val) {
        // Values other than 0, 1 and 2 leave the sound area and switch unchanged.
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

    private void initCropMagrin(FilmTemplateCropMarginBean cropMargin) {
        int top = 0;
        int bottom = 0;
        int left = 0;
        int right = 0;
        try {
            // Each margin is parsed on its own, so one bad value stays 0 without affecting the
            // others. Fractions are truncated, so "12.7" becomes 12.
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
        // A layout failure is swallowed and leaves the masks as they were.
        try {
            //1920*1080
            int crop_view_width = dmw;
            // The crop view is taken as 16:9 at the screen width, and the template margins are in
            // 1920x1080 units. For example, with dmw 1080 the height is 607, a top margin of 108
            // becomes 60 and a left margin of 192 becomes 108.
            int crop_view_height = (crop_view_width * 9) / 16;
            top = (int) (top * crop_view_height / 1080f);
            bottom = (int) (bottom * crop_view_height / 1080f);
            left = (int) (left * crop_view_width / 1920f);
            right = (int) (right * crop_view_width / 1920f);
            bmask_top.setLayoutParams(UI.getRelativeLayoutPararmH_WFillTrue(top));
            bmask_bottom.setLayoutParams(UI.getRelativeLayoutPararmH_WFillTrue(bottom));
            bmask_left.setLayoutParams(UI.getRelativeLayoutPararmW_HFillTrue(left));
            bmask_right.setLayoutParams(UI.getRelativeLayoutPararmW_HFillTrue(right));
        } catch (Exception e) {
        }
    }

    private void initUIDescInfo(int pos) {
        FilmTemplateLeaderPhotoInfoBean leaderPhotoInfo = AppConstant.filmBean.filmTemplateElementJsonBean.openingInfo.leaderPhotoInfo.get(pos);
        // Only wordStyle "2" shows the description input; any other value hides it. A null
        // wordStyle throws.
        if (leaderPhotoInfo.wordStyle.equals("1")) {//无模版
            photo_desc_area.setVisibility(View.GONE);
        } else if (leaderPhotoInfo.wordStyle.equals("2")) {//有模版
            minDescTextCount = Integer.parseInt(leaderPhotoInfo.minCount);
            maxDescTextCount = Integer.parseInt(leaderPhotoInfo.maxCount);
            if (leaderPhotoInfo.isWordRequire.equals("1")) {//模版必填
                // This flag is only set to true here and is not reset when a later item does not
                // require text.
                isWordRequire = true;
                tv_video_desc_require.setVisibility(View.VISIBLE);
            } else {
                tv_video_desc_require.setVisibility(View.GONE);
            }
            // Input length is capped at the maximum count; the minimum count is not checked here.
            et_photo_desc.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxDescTextCount)});
            et_photo_desc.setHint(leaderPhotoInfo.remark);
            photo_desc_area.setVisibility(View.VISIBLE);
            if (AppConstant.cropFilmElementBean.desc1.size() > 0) {
                et_photo_desc.setText(AppConstant.cropFilmElementBean.desc1.get(0).txt);
            } else {
                et_photo_desc.setText("");
            }
            // Returning true consumes only a hardware Enter; IME actions get the default handling.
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

    private void initUISubtitlesInfo() {
        try {
            if (AppConstant.filmBean.filmTemplateElementJsonBean.formalInfo.subtitlesInfo.size() > 0) {
                subtitles_area.setVisibility(View.VISIBLE);
                ll_tv_subtitles_area_list.removeAllViews();
                mCropVideoSubtitlesInputView.clear();
                FilmTemplateSubtitlesInfoBean subtitlesInfo = AppConstant.filmBean.filmTemplateElementJsonBean.formalInfo.subtitlesInfo.get(0);
                int defaultTime = Integer.parseInt(subtitlesInfo.defaultTime);
                // In add mode, the first subtitle's duration is the template default, capped at
                // the video length in whole seconds; for example, a 4.8 s video with a default of
                // 5 gives 4.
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
                        // In update mode there is one row per saved entry. A non-integer
                        // timeLength throws, and the outer catch keeps the rows already added and
                        // drops the rest.
                        for (int i = 0; i < AppConstant.cropFilmElementBean.desc1.size(); i++) {
                            addUISubtitlesInfo(AppConstant.cropFilmElementBean.desc1.get(i).txt, Integer.parseInt(AppConstant.cropFilmElementBean.desc1.get(i).timeLength));
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    private void addUISubtitlesInfo(String txt, int subtitle_min_time) {
        try {
            FilmTemplateSubtitlesInfoBean subtitlesInfo = AppConstant.filmBean.filmTemplateElementJsonBean.formalInfo.subtitlesInfo.get(0);
            // The position passed in is the current child count, so it equals the item's index in
            // both the list and the layout.
            CropVideoSubtitlesInputView subtitles_item = new CropVideoSubtitlesInputView(this, dmw, dmh, ll_tv_subtitles_area_list.getChildCount(), subtitlesInfo, txt, subtitle_min_time);
            ll_tv_subtitles_area_list.addView(subtitles_item.convertView);
            mCropVideoSubtitlesInputView.add(subtitles_item);
        } catch (Exception e) {
        }
    }

    private void initUICaptionInfo() {
        try {
            if (AppConstant.filmBean.filmTemplateElementJsonBean.formalInfo.captionInfo.size() > 0) {
                caption_area.setVisibility(View.VISIBLE);
                ll_tv_caption_area_list.removeAllViews();
                mCropVideoCaptionInputView.clear();
                FilmTemplateCaptionInfoBean captionInfo = AppConstant.filmBean.filmTemplateElementJsonBean.formalInfo.captionInfo.get(0);
                int defaultTime = Integer.parseInt(captionInfo.defaultTime);
                if (mCropMode.equals("ADD")) {             //添加 用默认时间
                    // Unlike subtitles, the caption default time is not capped at the video
                    // length.
                    addUICaptionInfo("", defaultTime);
                } else {                                          //更新
                    if (AppConstant.cropFilmElementBean.desc1.size() == 0) {
                        addUICaptionInfo("", defaultTime);
                    } else {
                        for (int i = 0; i < AppConstant.cropFilmElementBean.desc1.size(); i++) {
                            addUICaptionInfo(AppConstant.cropFilmElementBean.desc1.get(i).txt, Integer.parseInt(AppConstant.cropFilmElementBean.desc1.get(i).timeLength));
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    private void addUICaptionInfo(String txt, int defaultTime) {
        try {
            FilmTemplateCaptionInfoBean captionInfo = AppConstant.filmBean.filmTemplateElementJsonBean.formalInfo.captionInfo.get(0);
            CropVideoCaptionInputView caption_item = new CropVideoCaptionInputView(this, dmw, dmh, ll_tv_caption_area_list.getChildCount(), captionInfo, txt, defaultTime);
            ll_tv_caption_area_list.addView(caption_item.convertView);
            mCropVideoCaptionInputView.add(caption_item);
        } catch (Exception e) {
        }
    }

    private boolean checkIsHaveSubtitles() {
        try {
            // This also returns false when any part of the template chain is null.
            return (AppConstant.filmBean.filmTemplateElementJsonBean.formalInfo.subtitlesInfo.size() > 0) ? true : false;
        } catch (Exception e) {
        }
        return false;
    }

    private boolean checkIsHaveCaption() {
        try {
            // This also returns false when any part of the template chain is null.
            return (AppConstant.filmBean.filmTemplateElementJsonBean.formalInfo.captionInfo.size() > 0) ? true : false;
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * This stops playback once the crop span has elapsed.
     */
    private Runnable videoPauseAction = new Runnable() {
        @Override
        public void run() {
            AppLog.e("BJX", "videoPlayAction onCompletion");
            videoPause();
        }
    };

    /**
     * 计算两指之间的距离
     *
     * @param event
     * @return float
     */
    private float distance(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        // This needs at least two pointers; with one, getX(1) throws.
        return FloatMath.sqrt(x * x + y * y);
    }

    public void onEventMainThread(FilmOverviewToFilmCropEvent event) {
        setVideoData(AppConstant.cropFilmElementBean);
        cropPullToFitFullCropArea();
        paddingMaskVisible();
    }

    public void onEventMainThread(RefreshCropVideoFrameEvent event) {
        try {
            // Frame events for other elements are ignored. The tag keeps the frame path, and a bad
            // Id or a missing frame array is swallowed.
            if (event.filmElementId.equals(AppConstant.cropFilmElementBean.filmElementId)) {
                iv_video_vrop_frame_list[event.Id].setTag(event.frameImagePath);
                AppLication.aFB.display(iv_video_vrop_frame_list[event.Id], "file://" + event.frameImagePath, 100, 100);
            }
        } catch (Exception e) {
        }
    }

    public void onEventMainThread(CloseAllMakeFilmProgressActivityEvent event) {
        finish();
    }

    public void onEventMainThread(CloseAllFilmCropActivityEvent event) {
        exitActivity();
    }

    public void onEventMainThread(CropVideoSubtitlesDeleteEvent event) {
        // The list and the layout children share indexes, so both must be removed at the same
        // position. The remaining items are then renumbered to match their new index. A position
        // out of range throws.
        mCropVideoSubtitlesInputView.remove(event.position);
        ll_tv_subtitles_area_list.removeViewAt(event.position);
        for (int i = 0; i < mCropVideoSubtitlesInputView.size(); i++) {
            mCropVideoSubtitlesInputView.get(i).position = i;
            mCropVideoSubtitlesInputView.get(i).updateSubtitleText();
        }
    }

    public void onEventMainThread(CropVideoCaptionDeleteEvent event) {
        // The same index rule as the subtitle list applies: list and layout are removed together,
        // then renumbered.
        mCropVideoCaptionInputView.remove(event.position);
        ll_tv_caption_area_list.removeViewAt(event.position);
        for (int i = 0; i < mCropVideoCaptionInputView.size(); i++) {
            mCropVideoCaptionInputView.get(i).position = i;
            mCropVideoCaptionInputView.get(i).updateCaptionText();
        }
    }

    public void onEventMainThread(CropViewOnTouchEvent event) {
        // While the user drags over the video crop, playback and subtitles stop and the scroll
        // origin resets. On release, local video stays paused with the play button shown, and
        // message 4 is queued behind the current event.
        if (event.isOnTouch) {
            setPaddingMaskWhiteColor(false);
            if (event.isVideo) {
                video_view.pause();
                stopSubtitles();
                crop_video_scroll_lastY = 0;
            } else {
                // This flag is only ever cleared here, so it marks the first touch on a non-video
                // crop.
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
                mUIHandler.sendEmptyMessageDelayed(4, 0L);
            }
        }
    }

    private void exitActivity() {
        finish();
        overridePendingTransition(R.anim.in_bottom_up, R.anim.out_up_bottom);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                // The film status is saved before the screen closes.
                saveFilmStatus();
                exitActivity();
                break;
            case R.id.video_view:
                // Taps on the video are ignored while the buffering spinner is visible.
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
            case R.id.iv_play:
                setIndexVisiable(false);
                setPaddingMaskWhiteColor(true);
                // Pending pause and subtitle callbacks are removed before restarting, so a delay
                // from an earlier play cannot stop this one early. The subtitle counters go back
                // to their start values, with -1 meaning no second counted yet.
                mUIHandler.removeCallbacks(videoPauseAction);
                mUIHandler.removeCallbacks(playSubtitle);
                subtitle_play_id = 0;
                crop_video_play_passed_second = -1;
                crop_video_subtitle_play_passed_second = 0;
                iv_video.setVisibility(View.INVISIBLE);
                iv_play.setVisibility(View.GONE);
                setFineTuningCropTimeVisiable(false);
                video_view.setSoundEffectsEnabled(soundEffectsEnabled);
                // Playback always seeks to at least 1 ms; a frame of 0 or below starts at 1.
                int seekto = (current_video_play_frame <= 0) ? 1 : (int) current_video_play_frame;
                // When no crop duration is stored, the pause delay is the crop span in
                // milliseconds; for example, start 2.0 and end 7.5 give 5500. Otherwise the stored
                // time is read in seconds and scaled only when positive. A zero or negative result
                // is posted unchanged, so the pause fires at once.
                if (AppConstant.cropFilmElementBean.cropVideoDurationTime == null || AppConstant.cropFilmElementBean.cropVideoDurationTime == "") {
                    videoPauseActionDelayTime = (end_time - start_time) * 1000;
                } else {
                    videoPauseActionDelayTime = TimeUtils.formatTimeFrom000000ToS(AppConstant.cropFilmElementBean.cropVideoDurationTime);
                    if (videoPauseActionDelayTime > 0) {
                        videoPauseActionDelayTime = videoPauseActionDelayTime * 1000;
                    }
                }
                if (isLocalVideo) {
                    // The subtitle length is the difference of the two converted ends, not the
                    // converted raw span.
                    crop_video_time = (TimeUtils.formatDoubleHalfUpToInt(end_time) - TimeUtils.formatDoubleHalfUpToInt(start_time));
                    video_view.seekTo(seekto);
                    video_view.start();
                    mUIHandler.post(playSubtitle);
                    mUIHandler.postDelayed(videoPauseAction, (int) videoPauseActionDelayTime);
                } else {
                    // A non-local video plays whole, so start becomes 0, end becomes the media
                    // length, and the length in whole seconds is truncated. A null or empty length
                    // leaves the previous times.
                    if (AppConstant.cropFilmElementBean.mediaLength != null && !AppConstant.cropFilmElementBean.mediaLength.equals("")) {
                        c_duration_time = Double.parseDouble(AppConstant.cropFilmElementBean.mediaLength);
                        end_time = c_duration_time;
                        start_time = 0;
                        crop_video_time = (int) c_duration_time;
                    }
                    if (pb_cache.getVisibility() != View.VISIBLE) {
                        // A player that does not need restarting resumes directly. Otherwise a
                        // network check comes first, and the spinner is shown before message 5 is
                        // sent.
                        if (!isNeendRestart) {
                            video_view.start();
                        } else {
                            if (NetUtils.isNetworkConnected(this)) {
                                pb_cache.setVisibility(View.VISIBLE);
                                mUIHandler.sendEmptyMessage(5);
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
        // On resume, playback returns to the last frame; message 2 follows after 800 ms.
        videoSeekTo((int) current_video_play_frame);
        mUIHandler.sendEmptyMessageDelayed(2, 800L);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The keyboard is hidden and the video paused whenever the screen leaves the foreground.
        PhoneInfo.hideSoftInput(this);
        video_view.pause();
    }
}
