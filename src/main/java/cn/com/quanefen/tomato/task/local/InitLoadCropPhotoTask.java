/*
 * Prepares a photo for the cropping screen. It decodes the image scaled to a 16:9 box as wide as
 * the given width, and it records the photo's dimensions after resizing. start stores the element
 * and width and calls execute. doInBackground works on AppConstant.cropFilmElementBean rather than
 * the element passed to start. preSaveResizePhotoBigForGetOutPutWH writes a temporary resized
 * copy, reads its size into that bean, then deletes the copy.
 */
package cn.com.quanefen.tomato.task.local;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import cn.com.quanefen.tomato.model.bean.BitmapModel;
import cn.com.quanefen.tomato.model.bean.FilmElementBean;
import cn.com.quanefen.tomato.task.common.AsyncTaskDelegate;
import cn.com.quanefen.tomato.task.common.AsyncTaskResult;
import cn.com.quanefen.tomato.utils.config.AppConstant;
import cn.com.quanefen.tomato.utils.file.FileUtils;
import cn.com.quanefen.tomato.utils.image.BitmapUtils;
import cn.com.quanefen.tomato.utils.image.ImageUtil;

import java.io.File;

/*
 * #=============================#
 * 编辑相片，初始化框
 * #=============================#
 */
public class InitLoadCropPhotoTask extends
		AsyncTask<String, Void, AsyncTaskResult<Bitmap>> {

	private AsyncTaskDelegate<Bitmap> mDelegate;

	private Bitmap cropBitmap;

	private FilmElementBean filmElementBean;

	private int dmw;

	public InitLoadCropPhotoTask(AsyncTaskDelegate<Bitmap> delegate) {
		mDelegate = delegate;
	}

	@Override
	protected void onPreExecute() {
		mDelegate.willStart(this);
	}

	public void start(FilmElementBean filmElementBean, int dmw) {
		this.filmElementBean = filmElementBean;
		this.dmw = dmw;
		execute();
	}

	@Override
	protected AsyncTaskResult<Bitmap> doInBackground(String... params) {
		float crop_view_width = dmw;
		// Height is 9/16 of the width; dmw 1080 gives 607.5, which is truncated to 607 when passed
		// on.
		float crop_view_height = ((float) 9 * crop_view_width / (float) 16);

		try {
			BitmapModel bitmapModel = ImageUtil.readBitmapModel(
					AppConstant.cropFilmElementBean.originalFilePath,
					(int) crop_view_width, (int) crop_view_height);

			// Overwrites mediaWidth and mediaHeight of the shared bean with the size of the copy
			// produced at 700, so later readers see those dimensions instead of the source file's.
			preSaveResizePhotoBigForGetOutPutWH(AppConstant.cropFilmElementBean);
			Log.e("BJX", "originalFilePath:"
					+ AppConstant.cropFilmElementBean.originalFilePath);
			Log.e("BJX",
					"setbitmap width:"
							+ AppConstant.cropFilmElementBean.mediaWidth);
			Log.e("BJX",
					"setbitmap height:"
							+ AppConstant.cropFilmElementBean.mediaHeight);
			cropBitmap = bitmapModel.bitmap;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// If reading or resizing throws, cropBitmap stays null but is still delivered as a normal
		// result.
		return AsyncTaskResult.createNormalResult(cropBitmap);
	}

	@Override
	protected void onPostExecute(AsyncTaskResult<Bitmap> result) {
		if (result.isError())
			mDelegate.onFailed(this, result.getThrowable(), result.getErrorMsg());
		else
			mDelegate.onSuccess(this, result.getContent());
	}

	/**
	 * 按700缩放图片后读取输出的宽高，写入filmElementBean，然后删除临时文件
	 */
	public boolean preSaveResizePhotoBigForGetOutPutWH(
			FilmElementBean filmElementBean) {
		try {
			String filePath = AppConstant.TOMATO_FILE_PATH_SDCARD
					+ AppConstant.currentUserId + "/"
					+ filmElementBean.filmElementId + ".jpgzwh";
			File file = new File(AppConstant.TOMATO_FILE_PATH_SDCARD
					+ AppConstant.currentUserId + "/");
			// processPhotoBig writes into this folder, so the folder is created first.
			if (!file.exists()) {
				file.mkdirs();
			}

			BitmapUtils.processPhotoBig(filmElementBean.originalFilePath,
					filePath, 700, "jpg");

			File f = new File(filePath);
			if (f.exists()) {
				BitmapFactory.Options newOpts = new BitmapFactory.Options();
				// A bounds-only decode fills outWidth and outHeight without allocating pixels.
				newOpts.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(filePath, newOpts);

				filmElementBean.mediaHeight = String.valueOf(newOpts.outHeight);
				filmElementBean.mediaWidth = String.valueOf(newOpts.outWidth);
				filmElementBean.mediaLength = "0";
				// The resized copy is needed only for its dimensions, so it is removed once they
				// are stored.
				FileUtils.delFile(filePath);
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		// Also reached when the resized file was not produced, leaving the bean's dimensions
		// unchanged.
		return false;
	}
}
