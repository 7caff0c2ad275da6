/*
 * Extracts seven evenly spaced frames from a video and saves each one as an image file under the
 * current user's folder. It returns the list of saved paths to a delegate. start stores the
 * element and calls execute, doInBackground decodes and writes the frames, and onPostExecute calls
 * onSuccess or onFailed.
 */
package cn.com.quanefen.tomato.task.local;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import cn.com.quanefen.tomato.model.bean.FilmElementBean;
import cn.com.quanefen.tomato.task.common.AsyncTaskDelegate;
import cn.com.quanefen.tomato.task.common.AsyncTaskResult;
import cn.com.quanefen.tomato.utils.config.AppConstant;
import cn.com.quanefen.tomato.utils.image.BitmaptoCard;
import cn.com.quanefen.tomato.utils.media.VideoUtil;

import java.util.ArrayList;

/*
 * #=============================#
 * 编辑视频封面，裁剪视频帧
 * #=============================#
 */
public class InitCropVideoFramesTask extends
        AsyncTask<String, Void, AsyncTaskResult<ArrayList<String>>> {

    private AsyncTaskDelegate<ArrayList<String>> mDelegate;
    
    private ArrayList<String> frames;

    private FilmElementBean filmElementBean;

    public InitCropVideoFramesTask(AsyncTaskDelegate<ArrayList<String>> delegate) {
        mDelegate = delegate;
    }

    @Override
    protected void onPreExecute() {
        mDelegate.willStart(this);
    }

    public void start(FilmElementBean filmElementBean) {
        this.filmElementBean = filmElementBean;
        execute();
    }

    @Override
    protected AsyncTaskResult<ArrayList<String>> doInBackground(String... params) {
        frames = new ArrayList<String>();
        int VIDEO_FRAMES = 7;
        try {
            double iMaxLength = Double.valueOf(filmElementBean.mediaLength);
            double iFrameStep = Double.valueOf(filmElementBean.mediaLength) / VIDEO_FRAMES;
            for (int m = 0; m < VIDEO_FRAMES; m++) {
                // Positions start at 1 and step by length/7, capped at the length. For example,
                // mediaLength "3" gives a step of about 0.43, so m=5 yields 3.14, which is capped
                // to 3.
                double nextFrameAt = 1 + (m * iFrameStep);
                nextFrameAt = nextFrameAt > iMaxLength ? iMaxLength : nextFrameAt;

                // The cast applies to nextFrameAt alone, so the position is truncated before being
                // multiplied by 1,000,000; 2.43 becomes 2,000,000.
                Bitmap crop_bmp = VideoUtil.getVideoFrame((long) nextFrameAt * 1000 * 1000,
                        filmElementBean.originalFilePath);
                String fileCropPath = AppConstant.TOMATO_FILE_PATH_SDCARD + AppConstant.currentUserId + "/";
                String fileCropName = filmElementBean.filmElementId + "" +m + ".mp4vfcz";

                // The path is added before saving, so the list gains an entry for every frame the
                // loop reaches, whether or not a file was written.
                frames.add(fileCropPath+fileCropName);

                BitmaptoCard.saveBitmapToSDCard(crop_bmp, fileCropPath, fileCropName, 50);
                if (crop_bmp != null && !crop_bmp.isRecycled()) {
                    crop_bmp.recycle();
                    
                }
            }
        } catch (Exception e) {
        }
        // Any exception, such as an unparsable mediaLength, ends the loop silently. The paths
        // gathered so far are still wrapped as a normal result.
        return AsyncTaskResult.createNormalResult(frames);
    }

    @Override
    protected void onPostExecute(AsyncTaskResult<ArrayList<String>> result) {
        if (result.isError())
            mDelegate.onFailed(this, result.getThrowable(), result.getErrorMsg());
        else
            mDelegate.onSuccess(this, result.getContent());
    }
}
