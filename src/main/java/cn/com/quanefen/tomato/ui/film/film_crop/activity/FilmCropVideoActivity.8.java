package cn.com.quanefen.tomato.ui.film.film_crop.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;
import cn.com.quanefen.tomato.database.sqlite.DBUtil;
import cn.com.quanefen.tomato.model.events.RefreshCropVideoFrameEvent;
import cn.com.quanefen.tomato.ui.common.AppLication;
import cn.com.quanefen.tomato.ui.common.base.BaseActivity;
import cn.com.quanefen.tomato.ui.common.views.CropVideoCaptionInputView;
import cn.com.quanefen.tomato.ui.common.views.CropVideoSubtitlesInputView;
import cn.com.quanefen.tomato.ui.common.views.ElementCropGridView;
import cn.com.quanefen.tomato.utils.config.AppConstant;
import cn.com.quanefen.tomato.utils.image.BitmapUtils;
import cn.com.quanefen.tomato.utils.image.BitmaptoCard;
import cn.com.quanefen.tomato.utils.log.AppLog;
import cn.com.quanefen.tomato.utils.media.VideoUtil;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.UUID;

@SuppressLint("NewApi")
public class FilmCropVideoActivity extends BaseActivity implements
		View.OnClickListener{

	private VideoView video_view;//播放器
	private ImageView iv_play;
	
	private ElementCropGridView crop_view;//裁剪控件

	public int dmw;//屏幕宽度
	private boolean isSingleSlidingBlock;//是否是单滑块裁剪视频画面
	private ProgressBar pb_cache;
	private double iv_video_crop_L_offsetX;//双滑块裁剪按钮X轴位移
	private double crop_button_left_offset;//单滑块裁剪按钮X轴位移
	private TextView tv_video_subtitle;
	private TextView tv_edit;
	private boolean isSingleSliderMode=true;
	
	private int subtitle_play_id=0;//播放的字幕序号
	private int crop_video_subtitle_play_passed_second=0;//播放字幕所经过的秒数
	
	private String fileSmallPath="";//具体到头像返回图片地址

	private ArrayList<CropVideoSubtitlesInputView> mCropVideoSubtitlesInputView=new ArrayList<CropVideoSubtitlesInputView>();//模板字幕集合
	private ArrayList<CropVideoCaptionInputView> mCropVideoCaptionInputView=new ArrayList<CropVideoCaptionInputView>();//模板字说明集合
	
	// 在后台线程中抽取裁剪视频的帧图片
	private void InitCropVideoFramesTask() {
		Thread task = new Thread() {
			public void run() {
				getVideoFrames(AppConstant.cropFilmElementBean.filmElementId,AppConstant.cropFilmElementBean.mediaLength,AppConstant.cropFilmElementBean.originalFilePath);// 获取视频每帧图片
			}
		};
		task.start();
	}

	// 暂停视频并重置到裁剪起点
	private void sleepInitVideo() {
		if (video_view != null && video_view.isPlaying()) {
			video_view.pause();
		}
		// The flag is true only for this reset call, so the single-slider offset is applied and
		// the flag is restored afterwards.
		if(isSingleSliderMode){
			isSingleSlidingBlock=true;
			updateVideoCropPullRawX(crop_button_left_offset);
			isSingleSlidingBlock=false;
		}else{
			updateVideoCropPullRawX(iv_video_crop_L_offsetX);
		}
		
	}
	
	//停止播放当前字幕
	private void stopSubtitles(){
		// The subtitle index is not reset here, only the tick counter.
		mUIHandler.removeCallbacks(playSubtitle);
		tv_video_subtitle.setVisibility(View.GONE);
		crop_video_subtitle_play_passed_second=0;
	}
	
	// 播放当前字幕 
	private long playSubtitles() {
		long startPlaySubtitlesAction = System.currentTimeMillis();
		try {
			// Captions take priority over subtitles when both lists are non-empty.
			if(AppConstant.filmBean.filmTemplateElementJsonBean.formalInfo.captionInfo.size() > 0){
				tv_video_subtitle.setVisibility(View.VISIBLE);
				try{
					// Each call counts one tick against the current item's subtitle_time before
					// moving to the next item.
					if (crop_video_subtitle_play_passed_second < mCropVideoCaptionInputView.get(subtitle_play_id).subtitle_time) {
						crop_video_subtitle_play_passed_second++;
						tv_video_subtitle.setText(mCropVideoCaptionInputView.get(subtitle_play_id).et_subtitles.getText().toString().trim());
					}else{
						subtitle_play_id++;
						crop_video_subtitle_play_passed_second=0;
						if(subtitle_play_id>mCropVideoCaptionInputView.size()){
							stopSubtitles();
						}else{
							tv_video_subtitle.setText(mCropVideoCaptionInputView.get(subtitle_play_id).et_subtitles.getText().toString().trim());
						}
						
					}
				}catch(Exception e){
					stopSubtitles();
				}
			}else if(AppConstant.filmBean.filmTemplateElementJsonBean.formalInfo.subtitlesInfo.size() > 0){
				tv_video_subtitle.setVisibility(View.VISIBLE);
				try{
					if (crop_video_subtitle_play_passed_second < mCropVideoSubtitlesInputView.get(subtitle_play_id).subtitle_time) {
						crop_video_subtitle_play_passed_second++;
						tv_video_subtitle.setText(mCropVideoSubtitlesInputView.get(subtitle_play_id).et_subtitles.getText().toString().trim());
					}else{
						subtitle_play_id++;
						crop_video_subtitle_play_passed_second=0;
						if(subtitle_play_id>mCropVideoSubtitlesInputView.size()){
							stopSubtitles();
						}else{
							tv_video_subtitle.setText(mCropVideoSubtitlesInputView.get(subtitle_play_id).et_subtitles.getText().toString().trim());
						}
						
					}
				}catch(Exception e){
					stopSubtitles();
				}
			}
			
		}catch(Exception e){
			stopSubtitles();
		}

		long endPlaySubtitlesAction = System.currentTimeMillis();
		// Returns how long this call took, in milliseconds.
		return  (endPlaySubtitlesAction - startPlaySubtitlesAction);
	}

	private double start_time;

	private void processElements() {
		try {
			// A new UUID on each call gives the crop file a new name every time:
			// "<uuid>.<mediaType>cz".
			AppConstant.cropFilmElementBean.elementEditId = UUID.randomUUID().toString();
			String fileCropPath = AppConstant.TOMATO_FILE_PATH_SDCARD
					+ AppConstant.currentUserId + "/";
			String fileCropName = AppConstant.cropFilmElementBean.elementEditId
					+ "." + AppConstant.cropFilmElementBean.mediaType + "cz";
			Bitmap bitmap;

			// At or before zero, the MediaStore mini thumbnail is used instead of a decoded frame.
			if (start_time <= 0) {
				bitmap = MediaStore.Video.Thumbnails.getThumbnail(this.getContentResolver(),
						AppConstant.cropFilmElementBean.origId,
						MediaStore.Video.Thumbnails.MINI_KIND, null);
			} else {
				bitmap = VideoUtil
						.getVideoFrame(
								(long) ((start_time - 1) * 1000 * 1000),
								AppConstant.cropFilmElementBean.originalFilePath);
			}

			AppLication.aFB.clearCache("file://" + fileCropPath
					+ fileCropName);
			AppLication.aFB
					.clearDiskCache("file://" + fileCropPath
							+ fileCropName);

			// The crop box is full screen width at 16:9, so dmw 1080 gives a height of 607
			// (integer division).
			crop_view.setBitmap(bitmap, 0,
					AppConstant.cropFilmElementBean.mAdjustParam, dmw,
					dmw, dmw * 9 / 16,
					Float.parseFloat(AppConstant.cropFilmElementBean.mediaWidth),
					Float.parseFloat(AppConstant.cropFilmElementBean.mediaHeight));
			Bitmap crop_bitmap=crop_view.getCropImage();
			
			BitmapUtils.wrightBitmapToFile(crop_bitmap,fileSmallPath,100.0);// 将剪切完的位图写入文件
			
			BitmapUtils.wrightBitmapToFile(crop_bitmap,
					fileCropPath + fileCropName,100.0);// 将剪切完的位图写入文件
			
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
			}
			if (crop_bitmap != null && !crop_bitmap.isRecycled()) {
				crop_bitmap.recycle();
			}
			// 如果执行这步还是无法生成头像，则说明系统无法生成头像文件，需要把素材标记为无效
			if (!new File(fileSmallPath).exists()
					|| !new File(fileCropPath + fileCropName).exists()) {
				AppConstant.cropFilmElementBean.isUpload = -1;
				DBUtil.updateFilmElementInvalid(this,
						AppConstant.cropFilmElementBean.filmElementId,
						String.valueOf(AppConstant.cropFilmElementBean.isUpload));
				DBUtil.updateFilmBuildStatusAndIsFinished(this, AppConstant.cropFilmElementBean.filmId, "-1", "0");

			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		// This runs even when the block above threw. The isInsert flag keeps the element from
		// being added more than once.
		if (!AppConstant.cropFilmElementBean.isInsert
				&& !TextUtils.isEmpty(AppConstant.cropFilmElementBean.filmElementId)) {
			AppConstant.cropFilmElementBean.isUpload = 1;
			AppConstant.cropFilmElementBean.addTime = String.valueOf(System
					.currentTimeMillis());
			
			DBUtil.addFilmElement(this, AppConstant.cropFilmElementBean);
			AppConstant.cropFilmElementBean.isInsert = true;
			// The film row is saved only while the film is not finished.
			if(AppConstant.filmBean.isFinished==0){
				AppConstant.filmBean.addFilm(this);//保存电影到数据库中
			}
		}
	}
	
	//播放暂定
	private void videoPause() {
		// Pausing is skipped while the buffering spinner is showing.
		if (pb_cache.getVisibility() != View.VISIBLE) {
			if (video_view != null && video_view.isPlaying()) {
				video_view.pause();
			}
			AppLog.e("BJX","    currentPosition:"+video_view.getCurrentPosition());
			stopSubtitles();
			iv_play.setVisibility(View.VISIBLE);
			// 如果是没有在微调裁剪时间的情况下才显示微调态
			if (!(tv_edit.getVisibility() == View.VISIBLE)) {
				setFineTuningCropTimeVisiable(true);
			}
		}
	}
	
	/**
	 * Synchronized so frame extraction runs one call at a time on this activity. It is called from
	 * the background thread in InitCropVideoFramesTask and posts one event per frame, with Id 0 to
	 * 6.
	 */
	private synchronized void getVideoFrames(String filmElementId,String mediaLength,String originalFilePath){
		MediaMetadataRetriever retr = null;
		try {

			retr = new MediaMetadataRetriever();
			retr.setDataSource(originalFilePath);
			double iMaxLength = Double.valueOf(mediaLength);
			double iStep = Double.valueOf(mediaLength) / (7);

			for (int i = 0; i < 7; i++) {
				// Frames are taken at i × (length / 7) + 1 seconds for i = 0..6, capped at the
				// length. For a length of 14: 1, 3, 5, 7, 9, 11, 13.
				double time = i * iStep + 1;
				if (time > iMaxLength) {
					time = iMaxLength;
				}
				Bitmap crop_bmp = VideoUtil
						.getVideoFrame((long) time * 1000 * 1000, retr);

				String fileCropPath = AppConstant.TOMATO_FILE_PATH_SDCARD
						+ AppConstant.currentUserId + "/";
				// The frame file name is the element id followed by the frame index, e.g.
				// "<id>3.mp4vfcz".
				String fileCropName = filmElementId + i
						+ ".mp4vfcz";

				BitmaptoCard.saveBitmapToSDCard(crop_bmp, fileCropPath,
						fileCropName, 50);

				if (crop_bmp != null && !crop_bmp.isRecycled()) {
					crop_bmp.recycle();
				}
				RefreshCropVideoFrameEvent event = new RefreshCropVideoFrameEvent();
				event.filmElementId = filmElementId;
				event.Id = i;
				event.frameImagePath = fileCropPath + fileCropName;
				EventBus.getDefault().post(event);
			}
		} catch (Exception ex) {
			return;
		}
		try {
			retr.release();
		} catch (Exception e) {
		}
	}
}
