/*
 * Builds a cropped preview image for each picture element of a film, in the background and up to a
 * page-size limit. The caller calls start once, which stores the crop view, film, scale value,
 * view width and limit, then executes the task. doInBackground finds each jpg element's source,
 * using the local file if it exists and a remote URL if not. It decodes the source to fit a 16:9
 * box, loads it into the one shared crop view, and writes that view's cropped image to storage.
 * The delegate hears of the start first, then of success or failure on the main thread.
 */
package cn.com.quanefen.tomato.task.local;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import cn.com.quanefen.tomato.model.bean.BitmapModel;
import cn.com.quanefen.tomato.model.bean.FilmBean;
import cn.com.quanefen.tomato.model.bean.FilmElementBean;
import cn.com.quanefen.tomato.task.common.AsyncTaskDelegate;
import cn.com.quanefen.tomato.task.common.AsyncTaskResult;
import cn.com.quanefen.tomato.ui.common.AppLication;
import cn.com.quanefen.tomato.ui.common.views.ElementCropGridView;
import cn.com.quanefen.tomato.utils.config.AppConstant;
import cn.com.quanefen.tomato.utils.image.BitmaptoCard;
import cn.com.quanefen.tomato.utils.image.ImageUtil;

import java.io.File;

public class InitCropGridViewTask extends AsyncTask<String, Void, AsyncTaskResult<String>> {
	private FilmBean filmBean;
	private AsyncTaskDelegate<String> mDelegate;
	private ElementCropGridView crop_view;
	/**
	 * Passed unchanged to the crop view's setBitmap for each element.
	 */
	private float dmw;
	private float crop_view_width;
	/**
	 * Caps how many elements from the start of the list are processed.
	 */
	private int maxSize;

	public InitCropGridViewTask(AsyncTaskDelegate<String> delegate) {
		mDelegate = delegate;
	}

	protected void onPreExecute() {
		mDelegate.willStart(this);
	}

	/**
	 * The fields must be set before execute so that doInBackground can read them; an AsyncTask
	 * runs only once, so a second call on the same instance throws IllegalStateException.
	 */
	public void start(ElementCropGridView ele, FilmBean filmBean, float dmw, float crop_view_width, int pagesize) {
		this.crop_view = ele;
		this.filmBean = filmBean;
		this.dmw = dmw;
		this.crop_view_width = crop_view_width;
		this.maxSize = pagesize;
		execute(new String[0]);
	}

	protected AsyncTaskResult<String> doInBackground(String... params) {
		// 16:9 box height: a width of 720 gives 405.
		float crop_view_height = crop_view_width * 9 / 16;

		String fileOriginalPath = "";
		int size = filmBean.filmElementBeans.size();

		// With 12 elements and a pagesize of 9, only indices 0 to 8 are handled.
		if (size > maxSize) {
			size = maxSize;
		}

		for (int i = 0;i < size;i++) {
			FilmElementBean filmelementbean = filmBean.filmElementBeans.get(i);
			// Elements that are null or have no type are skipped.
			if (filmelementbean == null || filmelementbean.mediaType == null) {
				continue;
			}
			if (filmelementbean.mediaType.equals("jpg")) {
				// The local original lives in the per-user folder as the id plus the type plus
				// "z", so element 42 gives "42.jpgz".
				fileOriginalPath = AppConstant.TOMATO_FILE_PATH_SDCARD + AppConstant.currentUserId + "/" +
						filmelementbean.filmElementId + "." + filmelementbean.mediaType + "z";
				File f = new File(fileOriginalPath);
				if (f.exists()) {
					filmelementbean.originalFilePath = fileOriginalPath;
				} else {
					// no local copy, use the remote one
					filmelementbean.originalFilePath = "http://files.example/v1/media-bucket/" + AppConstant.currentUserId +
							"/filmElement/" + filmelementbean.filmElementId + ".jpg";
				}

				// Decoding is bounded by the crop box, and the reported size is kept on the bean
				// for later use.
				BitmapModel bitmapModel = ImageUtil.readBitmapModel(filmelementbean.originalFilePath, (int) crop_view_width, (int) crop_view_height);
				Bitmap bitmap = bitmapModel.bitmap;
				filmelementbean.outHeight = bitmapModel.outHeight;
				filmelementbean.outWidth = bitmapModel.outWidth;
				// The one crop view is reused for every element, so setBitmap must run before
				// getCropImage.
				crop_view.setBitmap(bitmap, 0, filmelementbean.mAdjustParam, dmw, crop_view_width, crop_view_height,
						filmelementbean.outWidth, filmelementbean.outHeight);

				String cropPath = AppConstant.TOMATO_FILE_PATH_SDCARD + AppConstant.currentUserId + "/";
				// The name joins the element id and the loop index: id 42 at index 3 gives
				// "423.jpgcz".
				String cropName = filmelementbean.filmElementId + i + "." + filmelementbean.mediaType + "cz";

				// Drops any cached bitmap for this path so a loader does not show the previous
				// crop.
				AppLication.CommonBitmapUtils.clearCache(cropPath+cropName);
				BitmaptoCard.saveBitmapToSDCard(crop_view.getCropImage(), cropPath, cropName);

			} else if (filmelementbean.mediaType.equals("mp4")) {

			} else if (filmelementbean.mediaType.equals("text")) {

			}
		}
		// The crops go to disk and to the beans, so the returned content is only a status string.
		return AsyncTaskResult.createNormalResult("OK");
	}


	protected void onPostExecute(AsyncTaskResult<String> result) {
		if (result.isError()) {
			mDelegate.onFailed(this, result.getThrowable(), result.getErrorMsg());
		} else {
			mDelegate.onSuccess(this, result.getContent());
		}
	}
}
