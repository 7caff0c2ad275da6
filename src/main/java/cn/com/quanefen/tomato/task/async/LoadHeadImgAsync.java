/*
 * Loads the current user's avatar into an ImageView off the UI thread. doInBackground takes a
 * local file path, downloads the image to that path if it is missing, and decodes it.
 * onPostExecute then sets the bitmap on the view.
 */
package cn.com.quanefen.tomato.task.async;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import cn.com.quanefen.tomato.utils.config.AppConstant;
import cn.com.quanefen.tomato.utils.image.BitmapUtils;

import java.io.File;

/**
 * 加载用户头像异步任务
 */
public class LoadHeadImgAsync extends AsyncTask<String, Integer, Bitmap> {

    /**
     * Cleared only after a bitmap has been set, so the task lets go of the view once it has shown
     * an image.
     */
    private ImageView iv;

    public LoadHeadImgAsync(ImageView iv) {
        this.iv = iv;
    }

    @Override
    protected Bitmap doInBackground(String... params) {
        // The remote path uses the current user id twice, once as the folder and once as the file
        // name.
        if (!new File(params[0]).exists()) {
            BitmapUtils.downloadFile("http://bj.bcebos.com/v1/headimg-bucket/" + AppConstant.currentUserId + "/" + AppConstant.currentUserId + ".jpg", params[0]);
        }
        // Checked again because the download can leave no file; the task then returns null and
        // onPostExecute leaves the view alone.
        if (!new File(params[0]).exists()) {
            return null;
        }
        Bitmap bitmap = BitmapUtils.loadBitmapFile(params[0]);
        return bitmap;
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        if (result != null) {
            try {
                iv.setImageBitmap(result);
            } catch (Exception e) {
            }
            iv = null;
        }
    }

}
