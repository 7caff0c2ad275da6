/*
 * Plays one film inside a detail screen, with a tap-to-play icon, a custom controller bar and a
 * switch between a portrait player and landscape full screen. initData builds the film model from
 * the launching intent. A play-icon tap starts doPlayThread, which checks for a saved copy and the
 * network state and posts a message to mHandler; its PLAY case loads the video view in play(). The
 * player listeners, mHandler and the controller methods share mPlayerStatus, mLastPos,
 * bufferPercent, isClicked and isFull to keep the icon, the progress bar and the controller in
 * step. The activity also counts plays and marks films deleted through DBUtil.
 */
package cn.com.quanefen.tomato.ui.film.film_detail.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnInfoListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.com.quanefen.tomato.R;
import cn.com.quanefen.tomato.database.sp.SharedPreferencesUtil;
import cn.com.quanefen.tomato.database.sqlite.DBUtil;
import cn.com.quanefen.tomato.model.bean.FilmBean;
import cn.com.quanefen.tomato.model.bean.ShareInfoBean;
import cn.com.quanefen.tomato.model.events.CloseFilmDetailActivityEvent;
import cn.com.quanefen.tomato.model.events.RefreshFilmEvent;
import cn.com.quanefen.tomato.model.events.StopPlayEvent;
import cn.com.quanefen.tomato.model.object.film.BaseFilmModel;
import cn.com.quanefen.tomato.model.object.film.MyFilmModel;
import cn.com.quanefen.tomato.ui.common.AppLication;
import cn.com.quanefen.tomato.ui.common.base.TitleActivity;
import cn.com.quanefen.tomato.ui.common.share.platform.PlatformController;
import cn.com.quanefen.tomato.ui.common.views.MyVideoView;
import cn.com.quanefen.tomato.ui.film.film_detail.fragment.VideoSettingFragmentSupportDownload;
import cn.com.quanefen.tomato.utils.config.AppConstant;
import cn.com.quanefen.tomato.utils.network.iss.imageloader.utils.DialogUtils;
import cn.com.quanefen.tomato.utils.network.server.LocalFileOperator;
import cn.com.quanefen.tomato.utils.network.utils.NetUtils;
import cn.com.quanefen.tomato.utils.observer.RotationObserver;
import cn.com.quanefen.tomato.utils.orientation.ChangeOrientationHandler;
import cn.com.quanefen.tomato.utils.orientation.OrientationSensorListener;
import cn.com.quanefen.tomato.utils.string.StringUtils;
import cn.com.quanefen.tomato.utils.string.TimeUtils;
import cn.com.quanefen.tomato.utils.ui.GrayOnTouchListener;
import cn.com.quanefen.tomato.utils.ui.UIUtils;

import com.lidroid.xutils.BitmapUtils;
import com.umeng.socialize.sso.UMSsoHandler;

import de.greenrobot.event.EventBus;

public class FilmDetailActivity extends TitleActivity implements View.OnClickListener {
    private static final String TAG = "VideoDetailed3Activity";
    //Video
    private BaseFilmModel model;
    /**
     * Path handed to the video view; initData reads it from the model, and checkCache replaces it
     * with the saved file's path when one is found.
     */
    private String filmUrl = null;
    /**
     * Set from outside through setLocal; when true, checkCache looks for a saved copy, buffering
     * updates stop changing bufferPercent, and the play tap hides the spinner at once.
     */
    private boolean isLocal = false;
    private BitmapUtils bitmapUtils;
    private PlatformController pfController;
    private OrientationSensorListener mOrientationSensorListener;
    private ChangeOrientationHandler handler;
    private SensorManager sm;
    private Sensor sensor;
    /**
     * Playback position in ms saved by onPause; onPrepared seeks to it, and completion resets it
     * to 0 so the next play starts from the beginning.
     */
    private int mLastPos = 0;
    /**
     * Milliseconds the controller stays up after show() before UI_FADE_OUT hides it.
     */
    private int mDefaultTime = 3000;
    /**
     * Buffered share from 0 to 100, or 100 for a saved copy; user seeks are capped at
     * bufferPercent*10 on the seek bar, e.g. 40 allows progress up to 400.
     */
    private int bufferPercent = 0;
    /**
     * Read by touch, pause, share and event code to decide whether taps pause, resume or are
     * ignored.
     */
    private PLAYER_STATUS mPlayerStatus = PLAYER_STATUS.PLAYER_IDLE;

    /**
     * Guards the play tap so only one doPlayThread starts; the wifi dialog, its cancel button, the
     * error cases and completion clear it again.
     */
    private boolean isClicked;

    // false为悬浮模式
    private boolean isFull;
    /**
     * Portrait size of the player views, taken in findViewId; zoomViewPip restores it, and
     * zoomViewFull fills it in only while it is still 0.
     */
    private int originalWidth = 0;
    private int originalHeight = 0;

    //Const handler
    private final int PLAY = 0;
    /**
     * PLAY through ERROR_NETWORK_UNAVAILABLE are posted by doPlayClick from the worker thread or
     * by the wifi dialog; the UI_ codes drive the controller.
     */
    private final int PLAY_WIFI_ALTER = 1;
    private final int ERROR_VIDEO_NOT_FOUNDED = 2;
    private final int ERROR_NETWORK_UNAVAILABLE = 3;
    private final int UI_EVENT_PLAY = 4;
    private final int UI_PROGRESS_UPDATE = 5;
    private final int UI_FADE_OUT = 6;

    //View
    private FrameLayout mVideoViewContainer, mPlayerContainer;

    /**
     * Built in code in findViewId rather than inflated; play() removes it and adds it back to
     * mPlayerContainer.
     */
    private MyVideoView mVideoView;

    private ImageView mPauseButton;

    private RelativeLayout mTitleControllerBack;
    private RelativeLayout mTitleController;
    private TextView mTitleControllerFileName;

    /**
     * Buffering spinner over the player; shown on the play tap and on stop, hidden by onPrepared,
     * buffering updates and the first progress tick.
     */
    private ProgressBar cachePb;
    private ImageView mPlayBackgroud, mPlayIcon;
    private ImageView mFullScreen; // 全屏
    private FrameLayout mMediaController;

    private TextView mCurrentTime;
    private TextView mTotalTime;
    private SeekBar mProgress;
    /**
     * Duration in ms cached by setProgress; the seek listener uses it to turn seek-bar units back
     * into ms.
     */
    private long mDuration;
    /**
     * mDragging halts the once-a-second progress loop while the thumb is held; mShowing tells that
     * loop the controller is visible.
     */
    boolean mDragging, mShowing;
    private RotationObserver mRotationObserver;
    private ImageView iv_back;

    /**
     * Created with no Looper, so it binds to the thread that builds the activity, the main thread;
     * messages posted from doPlayThread are therefore handled where views may be changed.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case PLAY:
                    // Shows the pressed icon, then loads the path and listeners into the video
                    // view.
                    setPlayIconOnTouch();
                    play();
                    break;
                case PLAY_WIFI_ALTER:
                    // Puts the poster and icon back before asking about mobile data; the dialog's
                    // buttons decide whether PLAY follows.
                    resumePlayBackgroud();
                    showPlayIcon();
                    notWifiAlert();
                    isClicked = false;
                    break;

                case ERROR_VIDEO_NOT_FOUNDED:
                    resumePlayBackgroud();
                    isClicked = false;
                    showToast(getString(R.string.video_not_founded));
                    break;

                case ERROR_NETWORK_UNAVAILABLE:
                    resumePlayBackgroud();
                    showPlayIcon();
                    isClicked = false;
                    showToast(getString(R.string.network_unavailable));
                    break;

                case UI_EVENT_PLAY:
                    mPlayerStatus = PLAYER_STATUS.PLAYER_PREPARING;
                    // Seeks to a saved position once and clears it, so a later prepare starts from
                    // 0 unless onPause saves a new one.
                    if (mLastPos != 0) {
                        if (mVideoView != null)
                            mVideoView.seekTo(mLastPos);
                        mLastPos = 0;
                    }

                    break;

                case UI_PROGRESS_UPDATE:
                    // The first progress tick after playback starts also hides the buffering
                    // spinner.
                    if (cachePb.getVisibility() == View.VISIBLE) {
                        cachePb.setVisibility(View.GONE);
                    }
                    setProgress();
                    // Reposts itself every second only while the controller is shown and nothing
                    // is dragged; hide() and onStartTrackingTouch remove the pending tick, which
                    // ends the loop.
                    if (!mDragging && mShowing) {
                        msg = obtainMessage(UI_PROGRESS_UPDATE);
                        sendMessageDelayed(msg, 1000);
                    }
                    break;
                case UI_FADE_OUT:
                    hide();
                    break;

            }
        }

    };

    /**
     * Each play tap runs this on a new thread: doPlayClick posts the outcome to mHandler, then
     * playCountAdd bumps the stored count, both off the main thread.
     */
    private Runnable doPlayThread = new Runnable() {
        @Override
        public void run() {
            doPlayClick();
            playCountAdd();
        }
    };

    private RotationObserver.OnChangeListener mOnChangeListener = new RotationObserver.OnChangeListener() {
        @Override
        public void onChange(boolean selfChange) {
            // Each change of the auto-rotate setting re-applies the sensor lock.
            setRotationLock();
        }

    };

    private OnPreparedListener mOnPreparedListener = new OnPreparedListener() {

        @Override
        public void onPrepared(MediaPlayer mp) {
            // Clears the black backdrop that completion sets, so the first frame shows.
            mVideoView.setBackgroundColor(Color.TRANSPARENT);
            mp.setOnInfoListener(mOnInfoListener);
            mp.setOnBufferingUpdateListener(mOnBufferingUpdateListener);
            mPlayerStatus = PLAYER_STATUS.PLAYER_PREPARED;
            // Resumes from the position saved in onPause, or from 0 on a first play.
            mp.seekTo(mLastPos);

            resume();
            mPlayerStatus = PLAYER_STATUS.PLAYER_STARTED;

            cachePb.setVisibility(View.GONE);
            // Shows the controller for mDefaultTime and starts the progress loop.
            show();
        }

    };

    private OnBufferingUpdateListener mOnBufferingUpdateListener = new OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
            // A saved copy keeps the 100 that checkCache set, so seeking stays unlimited.
            if (!isLocal) {
                bufferPercent = percent;
            }

            cachePb.setVisibility(View.GONE);
        }
    };

    private OnInfoListener mOnInfoListener = new OnInfoListener() {
        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            // Returning false reports the info as not handled.
            return false;
        }
    };

    private OnErrorListener mOnErrorListener = new OnErrorListener() {

        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            switch (what) {
                case MediaPlayer.MEDIA_ERROR_UNKNOWN:
                    if (extra == -110 || extra == -110) {//播放器丢失媒体联接
                        // Only switches the button to its play image; status and position stay as
                        // they were.
                        setPauseChange();
                    }
                    break;
                default:
                    break;
            }
            return false; //注意返回false
        }
    };

    private OnCompletionListener mOnCompletionListener = new OnCompletionListener() {

        @Override
        public void onCompletion(MediaPlayer mp) {
            // Takes the player out of its container and drops every pending tick and fade before
            // resetting state for a fresh play.
            mPlayerContainer.removeAllViews();
            mHandler.removeCallbacksAndMessages(null);
            mPlayerStatus = PLAYER_STATUS.PLAYER_IDLE;
            mLastPos = 0;
            // lockOnce gets the current requested orientation before the switch to portrait, in
            // the same order the full-screen button uses.
            mOrientationSensorListener.lockOnce(getRequestedOrientation());
            if (isFull) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }

            showPlayIcon();
            setStartChange();
            resumePlayBackgroud();
            hide();
            // Leaves the spinner visible for the next start; onPrepared or a buffering update
            // hides it again.
            cachePb.setVisibility(View.VISIBLE);
            mShowing = false;
            isClicked = false;
            bufferPercent = 0;
            // The black backdrop stays until the next onPrepared clears it.
            mVideoView.setBackgroundColor(Color.BLACK);
        }
    };

    private MyVideoView.MVVOnTouchListener mVideoViewOnTouchListener = new MyVideoView.MVVOnTouchListener() {
        @Override
        public void onTouch() {
            // Taps toggle pause only once playback has begun; while idle or preparing they are
            // ignored.
            if (mPlayerStatus == PLAYER_STATUS.PLAYER_STARTED || mPlayerStatus == PLAYER_STATUS.PLAYER_PAUSE)
                togglePause();
        }
    };

    private SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {
        public void onStartTrackingTouch(SeekBar bar) {
            // An hour-long show keeps the controller up in effect until onStopTrackingTouch
            // re-arms the normal fade.
            show(3600000);

            mDragging = true;

            // Stops the loop so its setProgress calls don't move the thumb under the finger.
            mHandler.removeMessages(UI_PROGRESS_UPDATE);
        }

        public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
            // setProgress calls from the loop arrive with fromuser false and must not seek.
            if (!fromuser)
                return;

            long newposition;
            // Clamps to the buffered part, then scales to ms; e.g. progress 600, bufferPercent 40,
            // duration 120000 gives min(600, 400) = 400 and 120000*400/1000 = 48000 ms.
            newposition = (progress > bufferPercent * 10) ? bufferPercent * 10 : progress;
            newposition = (mDuration * newposition) / 1000;
            mVideoView.seekTo((int) newposition);

            String time = StringUtils.generateTime((int) newposition);
            if (mCurrentTime != null)
                mCurrentTime.setText(time);
        }

        public void onStopTrackingTouch(SeekBar bar) {
            mDragging = false;
            // Snaps the bar and labels to the position the player reports after the seek.
            setProgress();

            // Cancels the hour-long fade from onStartTrackingTouch and schedules the normal one.
            mHandler.removeMessages(UI_FADE_OUT);
            show(mDefaultTime);
        }
    };

    private GrayOnTouchListener mGrayOnTouchListener = new GrayOnTouchListener(
            UIUtils.BUTTON_PRESSED1);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen starts in portrait; the play tap later allows user rotation.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Keeps the screen on while this activity is in front; portraitConfig sets it again.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // The handler goes to the sensor listener and is emptied in onDestroy.
        handler = new ChangeOrientationHandler(this);
        // 获取传感器管理器的实例
        sm = (SensorManager) getSystemService(SENSOR_SERVICE);
        mOrientationSensorListener = new OrientationSensorListener(this.handler, this);
        // 获得加速度传感器
        sensor = sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // 注册listener，第三个参数是采样频率
        sm.registerListener(mOrientationSensorListener, sensor,
                SensorManager.SENSOR_DELAY_UI);
        // Each onChange from the observer reruns setRotationLock; the direct call covers the
        // setting's value at start.
        mRotationObserver = new RotationObserver(new Handler(), this);
        mRotationObserver.setOnChangeListener(this.mOnChangeListener);
        setRotationLock();
        if (mRotationObserver != null) {
            mRotationObserver.startObserver();
        }
        // Registered here and unregistered in onDestroy. onEventMainThread receives StopPlayEvent
        // and CloseFilmDetailActivityEvent on the main thread.
        EventBus.getDefault().register(this);
    }

    /**
     * Pauses only an active playback, leaving PLAYER_PAUSE so the play icon resumes it.
     */
    public void onEventMainThread(StopPlayEvent event) {
        if (mVideoView != null && mVideoView.isPlaying() && mPlayerStatus == PLAYER_STATUS.PLAYER_STARTED)
            pause();
    }

    public void onEventMainThread(CloseFilmDetailActivityEvent event) {
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mVideoView != null) {
            // Saves the position before pausing so a later prepare can seek back to it.
            mLastPos = mVideoView.getCurrentPosition();
            mVideoView.pause();
        }
        if (mVideoView != null && mVideoView.isPlaying() && mPlayerStatus == PLAYER_STATUS.PLAYER_STARTED)
            pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Shows the spinner so it is up when the screen returns.
        showCacheProgressBar();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            // Drops pending ticks and fades and nulls the field; doPlayClick reads the field into
            // a local and returns on null, so a worker thread ending after destroy posts nothing.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }

        if (handler != null) {
            handler.removeMessages();
            handler = null;
        }
        // Stops accelerometer updates registered in onCreate.
        if (sm != null) {
            sm.unregisterListener(mOrientationSensorListener);
        }
        if (mRotationObserver != null) {
            mRotationObserver.stopObserver();
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initView() {
        // Needs the views from findViewId and the model from initData to be set already.
        super.setTitle(s(R.string.video_detailed_title));
        setPlayBackgroud();
        mPlayIcon
                .setImageResource(R.drawable.details_playl_icon_normal);
        // The controller stays hidden until onPrepared calls show().
        mMediaController.setVisibility(View.GONE);
        mTitleControllerFileName.setText(model.getVideoName());
        // A film of this user's own gets its settings (edit, save, share, delete) below the player.
        if (model.getClass() == MyFilmModel.class)
            getSupportFragmentManager().beginTransaction().replace(R.id.ll_video_info_content, new VideoSettingFragmentSupportDownload()).commit();
    }

    @SuppressLint("NewApi")
    private void setPlayBackgroud() {
        if (bitmapUtils == null)
            bitmapUtils = new BitmapUtils(this);
        // RGB_565 stores two bytes per pixel instead of four, halving the poster's memory.
        bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
        bitmapUtils.display(mPlayBackgroud, model.getBgUrl());
    }

    @Override
    protected void findViewId() {
        // All four player layers get the same portrait size: screen width by 510/750 of it.
        setContentView(R.layout.activity_video_detailed_pip2);
        mVideoViewContainer = (FrameLayout) findViewById(R.id.fl_container);
        ViewGroup.LayoutParams params1 = mVideoViewContainer.getLayoutParams();
        params1.width = getWidth();
        params1.height = getHeight();

        mPlayerContainer = (FrameLayout) findViewById(R.id.player_container);
        ViewGroup.LayoutParams params2 = mPlayerContainer.getLayoutParams();
        params2.width = getWidth();
        params2.height = getHeight();

        cachePb = (ProgressBar) findViewById(R.id.pb_cache);
        mPlayBackgroud = (ImageView) findViewById(R.id.play_bg);
        ViewGroup.LayoutParams params3 = mPlayBackgroud.getLayoutParams();
        params3.width = getWidth();
        params3.height = getHeight();
        mPlayIcon = (ImageView) findViewById(R.id.play_icon);

        // Kept so portraitConfig can restore this size after full screen.
        originalWidth = getWidth();
        originalHeight = getHeight();

        mMediaController = (FrameLayout) findViewById(R.id.mediacontroller);

        mPauseButton = (ImageView) findViewById(R.id.mediacontroller_play_pause);
        mProgress = (SeekBar) findViewById(R.id.mediacontroller_seekbar);
        mCurrentTime = (TextView) findViewById(R.id.mediacontroller_time_current);
        mTotalTime = (TextView) findViewById(R.id.mediacontroller_time_total);
        mFullScreen = (ImageView) findViewById(R.id.mediaController_full);

        mTitleController = (RelativeLayout) findViewById(R.id.titleController);
        mTitleControllerBack = (RelativeLayout) findViewById(R.id.titleController_rl_back);
        mTitleControllerFileName = (TextView) findViewById(R.id.titlecontroller_file_name);

        iv_back = (ImageView) findViewById(R.id.iv_back);

        // Fills its container and is centered; play() re-adds it on each start.
        mVideoView = new MyVideoView(this);
        FrameLayout.LayoutParams params5 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
        params5.gravity = Gravity.CENTER;
        mVideoView.setLayoutParams(params5);
        mPlayerContainer.addView(mVideoView);
    }

    private int getWidth() {
        // Portrait screen width held as a static field in AppLication.
        return AppLication.verticalScreenWidth;
    }

    private int getHeight() {
        // Height at a 750:510 ratio; e.g. width 1080 gives 1080*510/750 = 734 after integer
        // division.
        return getWidth() * 510 / 750;
    }

    private long setProgress() {
        if (mVideoView == null)
            return 0;

        long position = mVideoView.getCurrentPosition();
        long duration = mVideoView.getDuration();
        if (mProgress != null) {
            // A duration of 0 or less, as before it is known, leaves the bar alone and avoids
            // dividing by zero; e.g. position 30000 of 120000 ms gives 250.
            if (duration > 0) {
                // use long to avoid overflow
                long pos = 1000L * position / duration;
                mProgress.setProgress((int) pos);
            }
            // bufferPercent*10 maps 0–100 onto the same 0–1000 units as the main bar, plus 30;
            // e.g. 40% gives 430.
            mProgress.setSecondaryProgress(bufferPercent * 10 + 30);
        }
        // Stored for the seek listener's ms conversion.
        mDuration = duration;
        if (mTotalTime != null) {
            mTotalTime.setText(StringUtils.generateTime(mDuration));
        }
        if (mCurrentTime != null) {
            mCurrentTime.setText(StringUtils.generateTime(position));
        }
        return position;
    }

    /**
     * Removing the pending tick ends the progress loop; then the controller and title bar hide.
     */
    private void hide() {
        mHandler.removeMessages(UI_PROGRESS_UPDATE);
        if (mMediaController != null && mMediaController.isShown()) {
            mMediaController.setVisibility(View.GONE);
        }

        if (mTitleController != null && mTitleController.isShown()) {
            mTitleController.setVisibility(View.GONE);
        }
    }

    private void show() {
        show(mDefaultTime);
    }

    /**
     * Starts the progress loop at once, cancels any pending fade and schedules a new one after
     * time ms; a time of 0 or less keeps the controller up until hide(). The title bar appears
     * only in full screen.
     */
    private void show(int time) {
        mHandler.sendEmptyMessage(UI_PROGRESS_UPDATE);
        mHandler.removeMessages(UI_FADE_OUT);
        if (mMediaController != null)
            mMediaController.setVisibility(View.VISIBLE);
        if (mTitleController != null && isFull)
            mTitleController.setVisibility(View.VISIBLE);
        if (time > 0)
            mHandler.sendEmptyMessageDelayed(UI_FADE_OUT, time);
        mShowing = true;
    }

    /**
     * Anything other than an active play, such as paused, or playing while the status isn't
     * STARTED, goes to resume().
     */
    public void togglePause() {
        if (mVideoView != null) {
            if (mVideoView.isPlaying() && mPlayerStatus == PLAYER_STATUS.PLAYER_STARTED) {
                pause();
            } else {
                resume();
            }
        }
    }

    /**
     * Shows the controller so the paused state stays visible, then switches the button to its play
     * image.
     */
    private void pause() {
        if (mVideoView != null) {
            mVideoView.pause();
            show();
            mPlayerStatus = PLAYER_STATUS.PLAYER_PAUSE;
            setPauseChange();
        }
    }

    /**
     * start() begins or continues playback; the icon hides and the button takes its pause image.
     */
    private void resume() {
        if (mVideoView != null) {
            mVideoView.start();
            hidePlayIcon();
            mPlayerStatus = PLAYER_STATUS.PLAYER_STARTED;

            setStartChange();
        }
    }

    /**
     * 缓冲动画
     */
    private void showCacheProgressBar() {
        cachePb.setVisibility(View.VISIBLE);
    }

    @SuppressLint("NewApi")
    private void setPauseChange() {


        // setBackground exists from API 16, but the check uses > 16, so 16 and below take
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT > 16) {
            mPauseButton.setBackground(getResources().getDrawable(R.drawable.details_player_normal));
        } else {
            mPauseButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.details_player_normal));
        }
    }

    @SuppressLint("NewApi")
    private void setStartChange() {

        if (Build.VERSION.SDK_INT > 16) {
            mPauseButton.setBackground(getResources().getDrawable(R.drawable.details_pause_normal));
        } else {
            mPauseButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.details_pause_normal));
        }
    }

    /**
     * 微信回调通信
     */
    public void weixinShareBack() {
        // Sets the pause image whatever the status, and hides the icon only once a play has begun.
        setStartChange();
        if (mPlayerStatus != PLAYER_STATUS.PLAYER_IDLE) {
            hidePlayIcon();
        }
        showCacheProgressBar();
    }

    /**
     * 显示前景图标
     */
    private void showPlayIcon() {
        mPlayIcon.setImageResource(R.drawable.details_playl_icon_normal);
        mPlayIcon.setVisibility(View.VISIBLE);
    }

    private void hidePlayIcon() {
        mPlayIcon.setVisibility(View.GONE);
    }

    @Override
    protected void initData() {
        // The film comes from the "bean" extra that the square list sends, or else from the local
        // row named by the "filmId" extra that the film list sends; getExtras() is dereferenced
        // without a check.
        Object obj = getIntent().getExtras().get("bean");
        if (obj == null) obj = DBUtil.getFilmByFilmId(this, getIntent().getStringExtra("filmId"));
        if (obj == null) { // a banner names only the film
            ShareInfoBean square = new ShareInfoBean();
            square.filmId = getIntent().getStringExtra("filmId");
            obj = square;
        }
        // Only a FilmBean updates AppConstant.detailFilmBean; a ShareInfoBean from a banner leaves
        // the earlier value in place.
        if (obj instanceof FilmBean) AppConstant.detailFilmBean = (FilmBean) obj;
        // filmUrl is read once here; checkCache may swap it for a saved copy at play time.
        this.model = new BaseFilmModel().instanceOf(obj, this);
        filmUrl = model.getFilmUrl();
    }

    @Override
    protected void setListener() {
        mFullScreen.setOnClickListener(this);
        mPlayIcon.setOnClickListener(this);
        mMediaController.setOnClickListener(this);

        mPauseButton.setOnClickListener(this);
        mTitleControllerBack.setOnClickListener(this);
        mProgress.setOnSeekBarChangeListener(mSeekListener);
        iv_back.setOnClickListener(this);
    }

    @Override
    @SuppressLint("NewApi")
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.rv_title_left:
            case R.id.iv_back:
                finish();
                break;

            case R.id.play_icon:
                // A paused film resumes in place without a new prepare.
                if (mPlayerStatus == PLAYER_STATUS.PLAYER_PAUSE) {
                    resume();
                    return;
                }

                // The spinner shows first; for a saved copy it hides again just below.
                showCacheProgressBar();

                // Repeated taps start no further threads until a handler case, the dialog's cancel
                // or completion clears isClicked.
                if (!isClicked) {
                    new Thread(doPlayThread).start();
                    setPlayIconOnTouch();
                    mPlayIcon.setVisibility(View.GONE);
                    // A saved copy needs no buffering spinner.
                    if (isLocal) {
                        cachePb.setVisibility(View.GONE);
                    }
                    // Once play is asked for, the screen may follow the sensor; the lock is
                    // re-read right after.
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
                    setRotationLock();
                    isClicked = true;
                }

                break;

            case R.id.mediacontroller_play_pause:
                togglePause();
                break;

            case R.id.mediaController_full: {
                // lockOnce gets the orientation in force before the other one is requested.
                mOrientationSensorListener.lockOnce(getRequestedOrientation());
                if (isFull) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
                // Flips now; if the change reaches onConfigurationChanged, portraitConfig or
                // landscapeConfig set it again to match.
                isFull = !isFull;

                break;
            }

            case R.id.titleController_rl_back:
                // The title bar's back only leaves full screen, and in portrait does nothing.
                if (isFull)
                    onClick(mFullScreen);
                break;

        }
    }

    private void setPlayIconOnTouch() {
        mPlayIcon.setImageResource(R.drawable.details_playl_icon_touch);
    }

    /**
     * 当出现error还原状态
     */
    private void resumePlayBackgroud() {
        mPlayBackgroud.setVisibility(View.VISIBLE);
        setPlayBackgroud();
    }

    /**
     * Auto-rotate on (1) unlocks the sensor listener; off, or a missing setting read as 0, locks
     * it.
     */
    private void setRotationLock() {
        if (getRotationStatus(this) == 1) {
            mOrientationSensorListener.setLock(false);
        } else {
            mOrientationSensorListener.setLock(true);
        }
    }

    /**
     * 判断是否开启屏幕自动旋转设置
     *
     * @param context
     * @return 1 开启
     */
    private int getRotationStatus(Context context) {
        // Stays 0 when the setting is missing, which counts as auto-rotate off.
        int status = 0;
        try {
            status = Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return status;
    }

    public Bitmap getFilmBgImgBitmap(String url) {
        mPlayBackgroud.setDrawingCacheEnabled(true);
        // 未绘制或隐藏时没有绘图缓存
        Bitmap cache = mPlayBackgroud.getDrawingCache();
        // Takes a copy of the poster's drawing-cache bitmap before caching is turned off again;
        // url is not read.
        Bitmap bitmap = cache == null ? null : Bitmap.createBitmap(cache);
        mPlayBackgroud.setDrawingCacheEnabled(false);
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.applogo);
        }

        return bitmap;
    }

    /**
     * Also resets bufferPercent: 100 for a found copy so seeking is unlimited, otherwise 0 so
     * seeking waits for buffering updates.
     */
    private boolean checkCache() {
        if (isLocal) {
            // 检查是否有本地缓存
            // the name the settings fragment saves the film under (isLocal is set only once it exists)
            String localUrl = LocalFileOperator.localFileExist(model.getVideoName() + TimeUtils.timeStamp2Date(
                    String.valueOf(Long.parseLong(model.getCreateTime()) / 1000), "(yyyyMMdd_HHmmss)"));
            // The creation time is in ms and divided by 1000 to seconds before formatting; a found
            // copy replaces the network path.
            if (!TextUtils.isEmpty(localUrl)) {
                Log.e(TAG, "checkCache()---1.1");
                filmUrl = localUrl;
                bufferPercent = 100;
                return true;
            }
        }
        bufferPercent = 0;
        return false;
    }

    /**
     * 弹出非WIFI网络提醒
     */
    private void notWifiAlert() {
        // NEUTRAL stores now as the prompt time, which lets doPlayClick skip this dialog for the
        // next 24 hours; POSITIVE plays just this once; NEGATIVE restores poster and icon and
        // clears isClicked.
        DialogUtils.showDialog(this, getString(R.string.notwifi_prompt),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_NEUTRAL: {
                                SharedPreferencesUtil.getInstance(FilmDetailActivity.this)
                                        .putPromptTime(System.currentTimeMillis());
                                dialog.dismiss();
                                mHandler.sendEmptyMessage(PLAY);
                                break;
                            }
                            case DialogInterface.BUTTON_POSITIVE: {
                                dialog.dismiss();
                                hidePlayIcon();
                                mHandler.sendEmptyMessage(PLAY);
                                break;
                            }
                            case DialogInterface.BUTTON_NEGATIVE: {
                                resumePlayBackgroud();
                                showPlayIcon();
                                isClicked = false;
                                break;
                            }
                        }

                    }
                });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Resizes for the new orientation first, so toggleFullBackgroud reads the isFull that
        // portraitConfig or landscapeConfig just set.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            portraitConfig();
        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            landscapeConfig();
        }
        toggleFullBackgroud(mFullScreen);
        super.onConfigurationChanged(newConfig);
    }

    private void portraitConfig() {
        WindowManager.LayoutParams attr = getWindow().getAttributes();
        // Drops full-screen mode and the no-limits layout, and keeps the screen on.
        attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setAttributes(attr);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Brings every player layer back to the size saved in findViewId.
        zoomViewPip(mVideoViewContainer);
        zoomViewPip(mPlayerContainer);
        zoomViewPip(mVideoView);
        zoomViewPip(mPlayBackgroud);
        isFull = false;
        iv_back.setVisibility(View.VISIBLE);
        mTitleController.setVisibility(View.GONE);
    }


    private void landscapeConfig() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Full-screen and no-limits layout let the player cover the status bar area.
        lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(lp);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        zoomViewFull(mVideoViewContainer);
        zoomViewFull(mPlayerContainer);
        zoomViewFull(mVideoView);
        zoomViewFull(mPlayBackgroud);
        isFull = true;
        // The title bar with its own back button replaces iv_back in full screen.
        iv_back.setVisibility(View.GONE);
        mTitleController.setVisibility(View.VISIBLE);
    }


    @SuppressLint("NewApi")
    private void toggleFullBackgroud(ImageView v) {
        if (v != null) {
            // In full screen the button shows playing_full_normal, in portrait
            // details_full_normal.
            if (isFull) {
                if (Build.VERSION.SDK_INT > 16) {
                    v.setBackground(getResources().getDrawable(R.drawable.playing_full_normal));
                } else {
                    v.setBackgroundDrawable(getResources().getDrawable(R.drawable.playing_full_normal));
                }
            } else {
                if (Build.VERSION.SDK_INT > 16) {
                    v.setBackground(getResources().getDrawable(R.drawable.details_full_normal));
                } else {
                    v.setBackgroundDrawable(getResources().getDrawable(R.drawable.details_full_normal));
                }
            }
        }
    }

    public void zoomViewPip(View view) {
        if (view != null) {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            if (params != null) {
                params.width = originalWidth;
                params.height = originalHeight;
                view.setLayoutParams(params);
            }
        }
    }

    public void zoomViewFull(View view) {
        if (view != null) {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            if (params != null) {

                // Records the first size seen as the portrait size if findViewId had not set it;
                // later values never overwrite it.
                if (originalWidth == 0)
                    originalWidth = params.width;
                if (originalHeight == 0)
                    originalHeight = params.height;

                // Landscape screen size held in AppLication.
                params.width = AppLication.horizontalScreenWidth;
                params.height = AppLication.horizontalScreenHeight;
                view.setLayoutParams(params);
            }
        }
    }

    /**
     * Completion removes all views from mPlayerContainer, so each play puts the video view back
     * before loading.
     */
    private void play() {
        mPlayerContainer.removeAllViews();

        mPlayerContainer.addView(mVideoView);

        mPlayerStatus = PLAYER_STATUS.PLAYER_PREPARING;
        // The poster hides as loading begins; resumePlayBackgroud brings it back on errors.
        mPlayBackgroud.setVisibility(View.GONE);

        mVideoView.setVideoPath(filmUrl);
        mVideoView.setOnPreparedListener(mOnPreparedListener);
        mVideoView.setOnCompletionListener(mOnCompletionListener);
        mVideoView.setOnTouchListener(mVideoViewOnTouchListener);
        mVideoView.setOnErrorListener(mOnErrorListener);
    }

    /**
     * Runs on the worker thread and posts one message: PLAY for a saved copy or Wi-Fi, PLAY on
     * mobile data within 24 hours of the dialog's neutral button, the Wi-Fi dialog otherwise, and
     * the no-network message when offline.
     */
    private void doPlayClick() {
        // Reads the field once; onDestroy nulls it, and the local keeps a null check and a post
        // from seeing different values.
        Handler mHandler = this.mHandler;
        if (mHandler == null) return;
        if (checkCache()) {
            mHandler.sendEmptyMessage(PLAY);
        } else if (NetUtils.isNetworkConnected(this)) {
            if (NetUtils.isWIFIConnected(this)) {
                mHandler.sendEmptyMessage(PLAY);
            } else {
                long promptTime = SharedPreferencesUtil.getInstance(this).getPromptTime();
                // The window is 86,400,000 ms and the gap must be positive; e.g. a prompt 3 hours
                // ago gives 10,800,000 and plays, 25 hours ago shows the dialog.
                if (System.currentTimeMillis() - promptTime > 0 && System.currentTimeMillis() - promptTime < (1000l * 60l * 60l * 24l)) {
                    mHandler.sendEmptyMessage(PLAY);
                } else {
                    mHandler.sendEmptyMessage(PLAY_WIFI_ALTER);
                }
            }
        } else {
            mHandler.sendEmptyMessage(ERROR_NETWORK_UNAVAILABLE);
        }
    }

    /**
     * Not cancelable by Back; only the sure button deletes, and cancel just closes the dialog.
     */
    public void deleteAlter() {
        new AlertDialog.Builder(this).setCancelable(false)
                .setTitle(R.string.prompt).setMessage(R.string.cancel_film_sure)
                .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                FilmDetailActivity.this.deleteFilmAsync();
            }
        }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        }).show();
    }

    public void deleteFilmAsync() {
        // A null film id reaches doInBackground and returns the failure text.
        new DelFilmAsync().execute(model.getFilmId());
    }

    /**
     * Counts only films already in the local database: reads the row, writes playCountApp + 1 as
     * text, then starts sync. It runs after doPlayClick on each tap that passes the isClicked
     * guard, whatever doPlayClick decided.
     */
    private void playCountAdd() {
        FilmBean bean = DBUtil.getFilmByFilmId(this, model.getFilmId());
        if (bean != null) {
            DBUtil.updateFilmPlayCountApp(this, model.getFilmId(), String.valueOf(bean.playCountApp + 1));
            AppConstant.startSyncService(this);
        }
    }

    /**
     * Marks the film deleted off the main thread; returns null on success or the failure text.
     */
    private class DelFilmAsync extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... params) {
            if (params[0] == null) {
                return s(R.string.delete_film_failed);
            } else {
                // A result of 0 or more is success; e.g. 1 gives null, -1 gives the failure text.
                return DBUtil.updateFilmIsDeleted(FilmDetailActivity.this, params[0]) > -1 ? null
                        : s(R.string.delete_film_failed);
            }
        }

        @Override
        protected void onPostExecute(String result) {
            // Posts RefreshFilmEvent for subscribers, then closes this screen.
            if (result == null) {
                FilmDetailActivity.this.showToast(FilmDetailActivity.this.s(R.string.delete_film_success));
                EventBus.getDefault().post(new RefreshFilmEvent());
                FilmDetailActivity.this.finish();
            } else
                FilmDetailActivity.this.showToast(result);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 10001 with OK closes the screen; every other result is treated as a share
        // callback.
        if (resultCode == RESULT_OK && requestCode == 10001) {
            finish();
        } else {// 分享回调
            // Same restore as weixinShareBack, except the spinner shows only while idle.
            if (mPlayerStatus == PLAYER_STATUS.PLAYER_IDLE)
                showCacheProgressBar();

            setStartChange();
            if (mPlayerStatus != PLAYER_STATUS.PLAYER_IDLE) {
                hidePlayIcon();
            }
            // Forwards to the SSO handler for this request code when setPfController has supplied
            // a controller and it has one.
            if (pfController != null) {
                UMSsoHandler ssoHandler = pfController.getSsoHandler(requestCode);
                if (ssoHandler != null) {
                    ssoHandler.authorizeCallBack(requestCode, resultCode, data);
                }
            }
        }
    }

    /**
     * Stored for onActivityResult to look up SSO handlers.
     */
    public void setPfController(PlatformController pfController) {
        this.pfController = pfController;
    }

    public BaseFilmModel getModel() {
        return model;
    }

    public boolean isLocal() {
        return isLocal;
    }

    /**
     * Must be set before the play tap for checkCache to look for a saved copy.
     */
    public void setLocal(boolean isLocal) {
        this.isLocal = isLocal;
    }

    public PLAYER_STATUS getPlayerStatus() {
        return mPlayerStatus;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In full-screen, Back only switches to portrait through the full-screen button.
        if (keyCode == KeyEvent.KEYCODE_BACK && isFull) {
            if (mFullScreen != null)
                onClick(mFullScreen);
            // Consumes Back so the activity stays open.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Normal path is IDLE, PREPARING, PREPARED, STARTED, with PAUSE entered from STARTED and
     * completion returning to IDLE.
     */
    public static enum PLAYER_STATUS {
        PLAYER_IDLE,
        PLAYER_PREPARING,
        PLAYER_PREPARED,
        PLAYER_PAUSE,
        PLAYER_STARTED;
    }
}
