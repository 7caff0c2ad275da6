/*
 * Streams one film template full-screen in landscape, picked by the "templateId" intent extra, and
 * lays a seek bar and title overlay over the video that hide themselves after a delay. onCreate
 * binds the views, builds filmUrl and starts a background thread that checks the network. That
 * thread only posts to mHandler, which then plays, asks before using mobile data, or shows a
 * toast. Once the player is prepared, show() and hide() drive the overlay through delayed
 * UI_FADE_OUT and UI_PROGRESS_UPDATE messages. The seek bar works on a 0..1000 scale, capped by
 * bufferPercent, and onPause/onResume carry the position across through mLastPos.
 */
package cn.com.quanefen.tomato.ui.film.film_templates.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.quanefen.tomato.R;
import cn.com.quanefen.tomato.database.sp.SharedPreferencesUtil;
import cn.com.quanefen.tomato.ui.common.views.MyVideoView;
import cn.com.quanefen.tomato.utils.network.iss.imageloader.utils.DialogUtils;
import cn.com.quanefen.tomato.utils.network.utils.NetUtils;
import cn.com.quanefen.tomato.utils.string.StringUtils;

import java.io.File;

/**
 * Full-screen landscape player that streams a film template by its id. It has a seek bar and title
 * overlay that hide themselves automatically.
 */
public class FilmTemplatePlayerActivity extends Activity implements View.OnClickListener {

    /**
     * Tag for every log call in this activity.
     */
    private static final String TAG = "FilmTemplatePlayerActivity";

    /**
     * Playback phases recorded in mPlayerStatus; the handler, onPrepared, setPauseChange and
     * setStartChange each write the phase they move into.
     */
    public enum PLAYER_STATUS {
        PLAYER_IDLE, // 空闲
        PLAYER_PREPARING, // 准备中
        PLAYER_PREPARED, // 准备好了
        PLAYER_PAUSE, // 暂停了
        PLAYER_STARTED,// 播放中
    }

    /**
     * Every play, pause, seek and position read goes through this view; it is bound from the
     * layout in findViewById().
     */
    private MyVideoView mVideoView;        // 主播
    /** Something for the MediaController */
    private FrameLayout mMediaController;
    /**
     * Its icon is swapped by setPauseChange and setStartChange to match the current state.
     */
    private ImageButton mPauseButton;
    private RelativeLayout mTitleController;
    /**
     * Relative layout: back button in the title bar
     */
    private RelativeLayout mTitleControllerBack;
    /**
     * Textview show file name
     */
    private TextView mTitleControllerFileName;

    /**
     * Runs on a 0..1000 scale; setProgress maps the playback position onto it, and the seek
     * listener maps it back to milliseconds.
     */
    private SeekBar mProgress;
    private TextView mCurrentTime;
    private TextView mTotalTime;
    /**
     * Cached by setProgress and used by the seek listener; it is 0 until the first tick, so a drag
     * before that always seeks to 0.
     */
    private long mDuration;
    /**
     * Last position returned by setProgress; the ticker uses it to time its next run.
     */
    private long pos;
    /**
     * True from the start to the end of a seek-bar drag; while it is set, the ticker does not
     * reschedule itself.
     */
    boolean mDragging;
    /**
     * Set by show(); the ticker keeps repeating only while this is true.
     */
    boolean mShowing;
    /**
     * Auto-hide delay for the controls, in milliseconds.
     */
    private int mDefaultTime = 3000;
    private ImageView mPlayIcon;
    private String filmUrl = null;
    /**
     * Playback position in milliseconds saved by onPause; 0 means there is nothing to restore.
     */
    private int mLastPos = 0;
    private ProgressBar mProgressBar;
    private TextView downloadRateView, loadRateView;
    private boolean isLocal;
    /**
     * Latest buffering percentage below 100. It feeds both the secondary progress and the seek
     * clamp.
     */
    private int bufferPercent = 0;
    private PLAYER_STATUS mPlayerStatus = PLAYER_STATUS.PLAYER_IDLE;

    /**
     * Codes posted by the network thread. They share one switch with the UI codes below, so all
     * the values must stay distinct.
     */
    private final int PLAY = 0;
    private final int PLAY_WIFI_ALTER = 1;
    private final int ERROR_VIDEO_NOT_FOUNDED = 2;
    private final int ERROR_NETWORK_UNAVAILABLE = 3;

    /**
     * Codes posted from the UI thread itself: restore the position, tick the progress, and hide
     * the controls.
     */
    private final int UI_EVENT_PLAY = 4;
    private final int UI_PROGRESS_UPDATE = 5;
    private final int UI_FADE_OUT = 6;

    /**
     * Built with no looper argument while the activity is constructed on the main thread, so every
     * message here runs on the UI thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case PLAY:
                    play();
                    break;
                case PLAY_WIFI_ALTER:
                    notWifiAlert();
                    break;
                case ERROR_VIDEO_NOT_FOUNDED:
                    Toast.makeText(FilmTemplatePlayerActivity.this, getString(R.string.video_not_founded), Toast.LENGTH_LONG).show();
                    break;
                case ERROR_NETWORK_UNAVAILABLE:
                    Toast.makeText(FilmTemplatePlayerActivity.this, getString(R.string.network_unavailable), Toast.LENGTH_LONG).show();
                    break;
                case UI_EVENT_PLAY:
                    Log.e(TAG, "----UI_EVENT_PLAY");
                    mPlayerStatus = PLAYER_STATUS.PLAYER_PREPARING;
                    // Seek once to the position saved in onPause, then clear it. A saved position
                    // of 0 means there is nothing to restore.
                    if (mLastPos != 0) {
                        mVideoView.seekTo(mLastPos);
                        mLastPos = 0;
                    }
                    break;
                case UI_PROGRESS_UPDATE:
                    Log.e(TAG, "----UI_PROGRESS_UPDATE");
                    // Refreshes the bar and both time labels, and keeps the position for the delay
                    // below.
                    pos = setProgress();
                    Log.e(TAG, "----UI_PROGRESS_UPDATE " + pos);
                    if (!mDragging && mShowing) {
                        msg = obtainMessage(UI_PROGRESS_UPDATE);
                        // Schedule the next tick for the next whole second of playback, so the
                        // time label changes close to each second boundary. For example, at pos
                        // 12345 ms the delay is 1000 - 345 = 655 ms. Ticks repeat only while the
                        // controls are showing and the user is not dragging the seek bar.
                        sendMessageDelayed(msg, 1000 - (pos % 1000));
                        Log.e(TAG, "更新进度时间：" + (1000 - (pos % 1000)));
                    }
                    break;
                case UI_FADE_OUT:
                    Log.e(TAG, "----UI_FADE_OUT");
                    hide();
                    break;
                default:
                    break;
            }
        }

    };

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        // Keeps the display awake for the whole time this activity is in the window.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        // The layout must provide every id that findViewById() looks up, or the bindings below
        // fail.
        setContentView(R.layout.videobuffer);

        // Views are bound first, then listeners attached, then the URL built, and only then is the
        // thread started. play() can run as soon as the thread posts PLAY, and by then both
        // mVideoView and filmUrl must be set.
        findViewById();
        setListener();
        initUrl();
        // The network check runs off the main thread. doPlayClick only posts messages to mHandler,
        // which was created on the main thread, so playback, dialogs and toasts all run on the UI
        // thread.
        new Thread(doPlayThread).start();
    }

    /**
     * Binds the views. Both overlays start hidden until show() runs, and the title shows the
     * "templateName" intent extra.
     */
    private void findViewById() {
        mVideoView = (MyVideoView) findViewById(R.id.buffer);
        mProgressBar = (ProgressBar) findViewById(R.id.probar);
        downloadRateView = (TextView) findViewById(R.id.download_rate);
        loadRateView = (TextView) findViewById(R.id.load_rate);

        mMediaController = (FrameLayout) findViewById(R.id.mediacontroller);
        mMediaController.setVisibility(View.GONE);

        mPauseButton = (ImageButton) findViewById(R.id.mediacontroller_play_pause);
        mProgress = (SeekBar) findViewById(R.id.mediacontroller_seekbar);
        mCurrentTime = (TextView) findViewById(R.id.mediacontroller_time_current);
        mTotalTime = (TextView) findViewById(R.id.mediacontroller_time_total);
        mPlayIcon = (ImageView) findViewById(R.id.play_icon);

        mTitleController = (RelativeLayout) findViewById(R.id.titleController);
        mTitleController.setVisibility(View.GONE);

        mTitleControllerBack = (RelativeLayout) findViewById(R.id.titleController_rl_back);
        mTitleControllerFileName = (TextView) findViewById(R.id.titlecontroller_file_name);
        mTitleControllerFileName.setText(getTemplateName());
    }

    /**
     * Connects the seek bar to mSeekListener and routes the back button and pause button to
     * onClick().
     */
    private void setListener() {
        mProgress.setOnSeekBarChangeListener(mSeekListener);
        mTitleControllerBack.setOnClickListener(this);
        mPauseButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Clicks are told apart by view id. Only the pause button and the title back area are
        // registered.
        switch (view.getId()) {
            case R.id.mediacontroller_play_pause:
                togglePause();
                break;
            case R.id.titleController_rl_back:
                finish();
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Save the position before pausing so playback can resume from here.
        mLastPos = mVideoView.getCurrentPosition();
        mVideoView.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // After onCreate, mLastPos is still 0, so nothing is posted here; the first playback comes
        // from the network thread instead.
        if (mLastPos != 0) {
            mHandler.sendEmptyMessage(UI_EVENT_PLAY);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Playback is stopped first, then the handler queue is cleared.
        mVideoView.stopPlayback();
        // Remove every pending message so no delayed tick or fade-out touches the stopped view.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Reads position and duration from the view and sets the bar to position * 1000 / duration.
     * For example, 30000 ms of 120000 ms gives 250. While duration is 0 or less, the main progress
     * is left alone. Secondary progress is bufferPercent * 10 + 30, so 40% buffered shows 430.
     * Returns the position in ms, or 0 when there is no view.
     */
    private long setProgress() {
        Log.e(TAG, "setProgress");
        if (mVideoView == null) {
            Log.e(TAG, "----1.1");
            return 0;
        } else {
            Log.e(TAG, "----1.2");
            long position = mVideoView.getCurrentPosition();
            long duration = mVideoView.getDuration();
            if (mProgress != null) {
                if (duration > 0) {
                    // use long to avoid overflow
                    long pos = 1000L * position / duration;
                    Log.e(TAG, "percent:" + pos);
                    mProgress.setProgress((int) pos);
                }
                mProgress.setSecondaryProgress(bufferPercent * 10 + 30);
            }

            // Stored for the seek listener, which turns bar values into milliseconds with it.
            mDuration = duration;
            if (mTotalTime != null)
                mTotalTime.setText(StringUtils.generateTime(mDuration));
            if (mCurrentTime != null)
                mCurrentTime.setText(StringUtils.generateTime(position));
            return position;
        }
    }

    /**
     * Removes the pending tick and hides both overlays; views that are not shown are left as they
     * are.
     */
    private void hide() {
        // Hiding also stops the per-second progress ticker.
        mHandler.removeMessages(UI_PROGRESS_UPDATE);
        if (mMediaController != null && mMediaController.isShown()) {
            mMediaController.setVisibility(View.GONE);
        }
        if (mTitleController != null && mTitleController.isShown()) {
            mTitleController.setVisibility(View.GONE);
        }
    }

    /**
     * The large play image shown over the video while playback is paused.
     */
    private void showPlayIcon() {
        mPlayIcon.setImageResource(R.drawable.details_playl_icon_normal);
        mPlayIcon.setVisibility(View.VISIBLE);
    }

    private void hidePlayIcon() {
        mPlayIcon.setVisibility(View.GONE);
    }

    /**
     * Shows the controls with the default 3000 ms auto-hide.
     */
    private void show() {
        show(mDefaultTime);
    }

    /**
     * Shows both overlays, starts the progress ticker and, when timeout is positive, schedules a
     * single fade-out after that many milliseconds.
     */
    private void show(int timeout) {
        Log.e(TAG, "----show()");
        // The tick is queued, so it runs after mShowing is set below when show() is called on the
        // main thread. That lets the tick reschedule itself.
        mHandler.sendEmptyMessage(UI_PROGRESS_UPDATE);
        // Drop any pending fade-out so an earlier timer cannot hide the controls before the new
        // timeout runs out.
        mHandler.removeMessages(UI_FADE_OUT);
        if (mMediaController != null) {
            mMediaController.setVisibility(View.VISIBLE);
        }
        if (mTitleController != null) {
            mTitleController.setVisibility(View.VISIBLE);
        }
        // A timeout of 0 or less leaves the controls visible until hide() is called.
        if (timeout > 0) {
            mHandler.sendEmptyMessageDelayed(UI_FADE_OUT, timeout);
        }
        mShowing = true;
    }

    /**
     * 初始化播放地址
     */
    private void initUrl() {
        // Null when the intent carries no "templateId" extra.
        String templateId = getTemplateId();
        // The file name is the templateId extra with ".mp4" appended.
        filmUrl = "http://bj.bcebos.com/v1/examplebucket/00000000-0000-0000-0000-000000000000" + File.separator + "filmTemplate/" + templateId + ".mp4";
    }

    /**
     * Runs doPlayClick() on the worker thread started in onCreate.
     */
    private Runnable doPlayThread = new Runnable() {
        @Override
        public void run() {
            //线程执行体
            doPlayClick();
        }
    };
    
    /**
     * Decides how playback starts from the connection type, and only reports the result by posting
     * a message to mHandler.
     */
    private void doPlayClick() {
        Log.e(TAG, "doPlayClick()");
        if (NetUtils.isNetworkConnected(this)) {
            // On a mobile connection the user must confirm before streaming starts. With no
            // connection a toast is shown and nothing plays.
            if (NetUtils.isWIFIConnected(this)) {
                mHandler.sendEmptyMessage(PLAY);
            } else {
                mHandler.sendEmptyMessage(PLAY_WIFI_ALTER);
            }
        } else {
            mHandler.sendEmptyMessage(ERROR_NETWORK_UNAVAILABLE);
        }
    }

    /**
     * Reached from the PLAY message or from the mobile-data dialog buttons, always on the UI
     * thread. Listeners are attached here, so nothing reacts to the player before the first call.
     */
    private void play() {
        if (filmUrl == "") {
            Toast.makeText(this, "无效的播放路径", Toast.LENGTH_LONG).show();
        } else {
            Log.e(TAG, "@filmUrl>" + filmUrl);
            //设置视频文件总路径+文件名
            mVideoView.setVideoPath(filmUrl);
            mVideoView.requestFocus();

            // Registering the prepared listener is what later starts playback and shows the
            // controls.
            mVideoView.setOnPreparedListener(mOnPreparedListener);
            mVideoView.setOnCompletionListener(mOnCompletionListener);
            mVideoView.setOnTouchListener(mVideoViewOnTouchListener);
            mVideoView.setOnErrorListener(mOnErrorListener);
        }
    }

    /**
     * Runs once the stream is ready. It starts playback, shows the controls for 3 s and removes
     * the loading indicators.
     */
    private MediaPlayer.OnPreparedListener mOnPreparedListener = new MediaPlayer.OnPreparedListener() {

        @Override
        public void onPrepared(MediaPlayer mp) {
            // These listeners are set on the MediaPlayer, which only becomes reachable in this
            // callback.
            mp.setOnInfoListener(mOnInfoListener);
            mp.setOnBufferingUpdateListener(mOnBufferingUpdateListener);

            // The status moves from PREPARED to STARTED as soon as playback begins.
            mPlayerStatus = PLAYER_STATUS.PLAYER_PREPARED;
            mp.start();
            mPlayerStatus = PLAYER_STATUS.PLAYER_STARTED;
            show();

            // 开始开播
            mProgressBar.setVisibility(View.GONE);
            downloadRateView.setVisibility(View.GONE);
        }
    };

    private MediaPlayer.OnBufferingUpdateListener mOnBufferingUpdateListener = new MediaPlayer.OnBufferingUpdateListener() {

        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
            // Only values under 100 are stored, so once fully buffered bufferPercent stays at its
            // last value below 100. That also caps the seek clamp at 990 or less.
            if (percent < 100) {
                bufferPercent = percent;
            }       
        }
    };

    /**
     * Ends the activity when the video plays to its end.
     */
    private MediaPlayer.OnCompletionListener mOnCompletionListener = new MediaPlayer.OnCompletionListener() {

        @Override
        public void onCompletion(MediaPlayer mp) {
            // Clear queued fade-out and progress messages before closing, so none of them run
            // against the finished player.
            mHandler.removeCallbacksAndMessages(null);
            finish();
        }
    };

    /**
     * Logs every error. Only an unknown error whose extra is a time-out pauses playback and shows
     * the controls; any other error is only logged. Returning false reports the error as not
     * handled.
     */
    private MediaPlayer.OnErrorListener mOnErrorListener = new MediaPlayer.OnErrorListener() {

        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            Log.e(TAG, "what:" + what);
            Log.e(TAG, "extra:" + extra);
            switch (what) {
                case MediaPlayer.MEDIA_ERROR_UNKNOWN:
                    if (extra == MediaPlayer.MEDIA_ERROR_TIMED_OUT
                            || extra == MediaPlayer.MEDIA_ERROR_TIMED_OUT) {
                        setPauseChange();
                    }
                    break;
            }
            return false;
        }
    };
    
    /**
     * A touch on the video toggles between pause and play, the same as the pause button.
     */
    private MyVideoView.MVVOnTouchListener mVideoViewOnTouchListener = new MyVideoView.MVVOnTouchListener() {

        @Override
        public void onTouch() {
            togglePause();
        }
    };

    /**
     * Asks before streaming over a non-Wi-Fi connection. Nothing plays until a button is chosen,
     * and the negative button closes the activity.
     */
    private void notWifiAlert() {
        DialogUtils.showDialog(this, getString(R.string.notwifi_prompt), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    // The neutral button also records the current time as the prompt time before
                    // playing. The positive button plays without recording it, and the negative
                    // button closes the player.
                    case DialogInterface.BUTTON_NEUTRAL:
                        SharedPreferencesUtil.getInstance(FilmTemplatePlayerActivity.this).putPromptTime(System.currentTimeMillis());
                        dialog.dismiss();
                        play();
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        finish();
                        break;
                    case DialogInterface.BUTTON_POSITIVE:
                        dialog.dismiss();
                        play();
                        break;
                }
            }
        });
    }

    /**
     * Flips between pause and play; nothing happens when the view is null.
     */
    private void togglePause() {
        if (mVideoView != null) {
            // The toggle goes by the view's actual playing state, not by mPlayerStatus.
            if (mVideoView.isPlaying()) {
                //暂停
                Log.d(TAG, "mPauseOnClickListener---1");
                setPauseChange();
            } else {
                setStartChange();
            }
        }
    }

    /**
     * Pauses playback, switches the button to its play icon and shows the overlay. Besides the
     * user toggle, it is also called for a timed-out error and from onInfo.
     */
    private void setPauseChange() {
        mPlayerStatus = PLAYER_STATUS.PLAYER_PAUSE;
        // show() uses the default timeout, so the controls fade after 3 s even while paused. The
        // play icon stays visible.
        show();
        mVideoView.pause();
        mPauseButton.setImageResource(R.drawable.details_player_normal);
        showPlayIcon();
    }

    /**
     * Resumes playback and restores the pause icon. It does not call show(), so any fade-out
     * already scheduled still runs.
     */
    private void setStartChange() {
        mPlayerStatus = PLAYER_STATUS.PLAYER_STARTED;
        Log.d(TAG, "mPauseOnClickListener---2");
        mVideoView.start();
        mPauseButton.setImageResource(R.drawable.details_pause_normal);
        hidePlayIcon();
    }

    /**
     * Maps buffering events onto pause and resume, so the user sees the play icon while the stream
     * stalls.
     */
    private MediaPlayer.OnInfoListener mOnInfoListener = new MediaPlayer.OnInfoListener() {

        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            Log.e(TAG, "what:" + what);
            Log.e(TAG, "extra:" + extra);
            if (mp != null) {
                // Buffering pauses playback and shows the controls and play icon. Buffering end
                // resumes playback.
                if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                    setPauseChange();
                } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                    setStartChange();
                } else if (what == 703) {
                    // network bandwidth info
                    setPauseChange();
                }
            }
            return false;
        }
    };

    /**
     * Handles drags on the seek bar: it keeps the controls visible, stops the ticker, seeks as the
     * thumb moves and restarts the ticker on release.
     */
    private SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStartTrackingTouch(SeekBar bar) {
            // An hour-long timeout keeps the controls up for the whole drag. The progress ticker
            // is stopped so it does not move the thumb under the user's finger.
            show(3600000);

            mDragging = true;
            mHandler.removeMessages(UI_PROGRESS_UPDATE);
        }

        @Override
        public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
            if (fromuser) {

                // The seek target is clamped to the buffered part. bufferPercent is 0..100 and the
                // bar is 0..1000, so multiplying by 10 gives the same scale. For example, 40%
                // buffered caps progress at 400.
                if (progress > bufferPercent * 10) {
                    progress = bufferPercent * 10;
                }
                // Map the bar's 0..1000 scale back to milliseconds. For example, with a 120000 ms
                // duration and progress 400, the seek goes to 48000 ms.
                int pos = (int) (mDuration * progress / 1000);
                // The seek is issued on every change during the drag, not only when the thumb is
                // released.
                mVideoView.seekTo(pos);   
                String stringForTime = StringUtils.generateTime(pos);
                if (mCurrentTime != null)
                    mCurrentTime.setText(stringForTime);
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar bar) {
            // Clearing the flag before the tick is posted lets the ticker reschedule itself again.
            // setProgress() also moves the thumb back to the real position, which matters after
            // the clamp.
            mDragging = false;
            setProgress();
            // Swaps the hour-long drag timeout for the normal 3 s fade-out.
            show(mDefaultTime);

            // Ensure that progress is properly updated in the future
            mHandler.sendEmptyMessage(UI_PROGRESS_UPDATE);
        }
    };

    /**
     * getStringExtra returns null when the extra is missing; the value is used as the file name in
     * filmUrl.
     */
    private String getTemplateId() {
        String templateId = getIntent().getStringExtra("templateId");
        return templateId;
    }

    /**
     * Text for the title overlay; it is null when the extra is missing.
     */
    private String getTemplateName() {
        String templateName = getIntent().getStringExtra("templateName");
        return templateName;
    }
}
