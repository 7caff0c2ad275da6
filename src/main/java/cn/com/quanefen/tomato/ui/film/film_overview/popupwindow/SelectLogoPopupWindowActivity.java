/*
 * Runs a dialog-styled screen that lets the user pick a gallery image, crop it to a square and
 * install it as the film's end logo. Picking starts a chain of activity results: the gallery reply
 * feeds a crop request, and the crop writes into a temporary file on external storage. The crop
 * result is then compressed, saved as large and small copies, recorded as a film element and
 * stored in the shared film bean. Afterwards it posts a refresh event, finishes and deletes the
 * temporary file. A camera path is wired up, but its button is hidden at creation.
 */
package cn.com.quanefen.tomato.ui.film.film_overview.popupwindow;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.com.quanefen.tomato.R;
import cn.com.quanefen.tomato.database.sqlite.DBUtil;
import cn.com.quanefen.tomato.model.bean.FilmElementBean;
import cn.com.quanefen.tomato.model.bean.UserLogoInfoBean;
import cn.com.quanefen.tomato.model.events.RefreshEndFilmLogoEvent;
import cn.com.quanefen.tomato.utils.config.AppConstant;
import cn.com.quanefen.tomato.utils.file.FileUtils;
import cn.com.quanefen.tomato.utils.global.AppGlobal;
import cn.com.quanefen.tomato.utils.image.BitmapRotating;
import cn.com.quanefen.tomato.utils.image.BitmapUtils;
import cn.com.quanefen.tomato.utils.log.Log;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.UUID;

public class SelectLogoPopupWindowActivity extends Activity implements View.OnClickListener {
	private static final String TAG = "SelectLogoPopupWindowActivity";
	private static final String IMAGE_UNSPECIFIED = "image/*";

	private static final int NONE = 0;
	private static final int PHOTO_GRAPH = 1;// 拍照
	private static final int PHOTO_ZOOM = 2; // 缩放
	private static final int PHOTO_RESOULT = 3;// 结果

	private Button btn_take_photo, btn_pick_photo, btn_cancel;
	private LinearLayout layout;
	/**
	 * This one file carries the image between steps: the camera and the crop both write here, and
	 * the result handler reads it back.
	 */
	private File tempFilmLogoFile = new File(Environment.getExternalStorageDirectory(), "tempFilmLogo.png");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_pic_dialog);
		//注册全局异常捕获器
		AppGlobal.CRASH_HANDLER.init(this);
		
		btn_take_photo = findViewById(R.id.btn_take_photo);
		btn_pick_photo = findViewById(R.id.btn_pick_photo);
		btn_cancel = findViewById(R.id.btn_cancel);
		layout = findViewById(R.id.pop_layout);
		
		// Hiding the camera button leaves only gallery picking and cancel reachable.
		btn_take_photo.setVisibility(View.GONE);

		// 拦截弹窗区域内的点击，避免触发关闭
		layout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			}
		});

		// 添加按钮监听
		btn_cancel.setOnClickListener(this);
		btn_pick_photo.setOnClickListener(this);
		btn_take_photo.setOnClickListener(this);
	}

	// 实现onTouchEvent触屏函数，点击屏幕时销毁本Activity
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only touches that no view consumed arrive here, such as taps outside the dialog area.
		finish();
		return true;
	}

	// 添加按钮监听
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cancel:
			finish();
			break;
		case R.id.btn_take_photo:
			Log.e(TAG, "拍照");
			Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFilmLogoFile));
			startActivityForResult(intentFromCapture, PHOTO_GRAPH);
			break;
		case R.id.btn_pick_photo:
			// Starts the gallery, crop and save chain; the gallery reply returns under PHOTO_ZOOM.
			startCropPic(Uri.fromFile(tempFilmLogoFile));
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result code of 0 is a cancel, so the chain stops without saving anything.
		if (resultCode == NONE)
			return;
		if (requestCode == PHOTO_GRAPH) {
			// This check comes before the null-data check because a capture with EXTRA_OUTPUT
			// writes the file and may return no intent.
			startPhotoZoom(Uri.fromFile(tempFilmLogoFile));
		}

		if (data == null)
			return;

		if (requestCode == PHOTO_ZOOM) {
			// The gallery returns the picked image's Uri as the intent data, which is handed on to
			// cropping.
			startPhotoZoom(data.getData());
		}

		if (requestCode == PHOTO_RESOULT) {
			Log.e(TAG, tempFilmLogoFile.getAbsoluteFile());
			try {
				
				// A single random UUID serves as both the element id and the saved file name.
				String elementId = UUID.randomUUID().toString();
				// saveLogoPhotoBSFile builds this same path for its large copy.
				String filePath = AppConstant.TOMATO_FILE_PATH_SDCARD + AppConstant.currentUserId + "/" + elementId + ".pngz";

				Bitmap smallBitmap = BitmapUtils.loadBitmapFile(tempFilmLogoFile.getAbsolutePath());
				int degree = BitmapRotating.readPictureDegree(tempFilmLogoFile.getAbsolutePath());
				// Only a reported rotation of 90 is corrected; any other value leaves the bitmap
				// as loaded.
				if (degree == 90) {
					smallBitmap = BitmapRotating.rotaingImageView(90, smallBitmap);
				}
				BitmapUtils.compressPNGImage(smallBitmap, filePath, 100.0);

				// Without an end element no logo is recorded, but the film is still saved and the
				// refresh event is still posted.
				if (AppConstant.filmBean.endElementBean != null) {
					if (AppConstant.filmBean.endElementBean.userLogoInfo.size() > 0) {
					}
					UserLogoInfoBean userLogoInfoBean = new UserLogoInfoBean();
					userLogoInfoBean.eid = elementId;
					userLogoInfoBean.suffix = "png";
					userLogoInfoBean.type = "photo";
					userLogoInfoBean.elength = "0";

					FilmElementBean filmElementBean = new FilmElementBean();
					filmElementBean.filmId = AppConstant.filmBean.filmId;
					filmElementBean.addTime = System.currentTimeMillis() + "";
					filmElementBean.userId = AppConstant.currentUserId;
					filmElementBean.isInsert = true;
					filmElementBean.filmElementId = elementId;
					filmElementBean.mediaType = "png"; 
					filmElementBean.mediaTakeTime = System.currentTimeMillis() + "";
					filmElementBean.mediaLength = "0";
					filmElementBean.mediaOriginalFile = System.currentTimeMillis() + "";
					filmElementBean.originalFilePath = filePath;
					filmElementBean.textElementStyleType = "";
					filmElementBean.originalSound = "2";
					filmElementBean.isUpload = 0;
					// Must run before the size is copied below, because it fills mediaWidth and
					// mediaHeight from the saved large copy; if it fails, those fields keep their
					// earlier values.
					saveLogoPhotoBSFile(filmElementBean);
					
					userLogoInfoBean.ewidth = filmElementBean.mediaWidth;
					userLogoInfoBean.eheight = filmElementBean.mediaHeight;
					Log.e("BJX", "userLogoInfo.ewidth:" + userLogoInfoBean.ewidth);
					Log.e("BJX", "userLogoInfo.eheight:" + userLogoInfoBean.eheight);
					
					// Clearing first keeps one custom logo, so the new element replaces any
					// earlier one.
					AppConstant.filmBean.endElementBean.userLogoInfo.clear();
					AppConstant.filmBean.endElementBean.userLogoInfo.add(filmElementBean);
					
					DBUtil.addFilmElement(this, filmElementBean);
				}

				AppConstant.filmBean.addFilm(this);
				Intent intent = new Intent();
				intent.putExtra("isUpdated", true);
				this.setResult(100, intent);

			} catch (Exception e) {
				// A failure skips setResult, yet the event, finish and temp-file deletion below
				// still run.
				Log.e("IOException: copy head image error" + e.getMessage());
			}
			EventBus.getDefault().post(new RefreshEndFilmLogoEvent());
			finish();
			new FileUtils().delFile(tempFilmLogoFile);
		}

	}

	// 裁剪图片
	public void startPhotoZoom(Uri uri) {

		Intent intent = new Intent("com.android.camera.action.CROP");

		intent.setDataAndType(uri, IMAGE_UNSPECIFIED);
		intent.putExtra("crop", "true");
		// A 1:1 aspect with 300 by 300 output gives a square; the crop writes to the temp file
		// through the output extra, which the result handler then reads.
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);

		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);

		intent.putExtra("scale", true);
		intent.putExtra("scaleUpIfNeeded", true);

		intent.putExtra("output", Uri.fromFile(tempFilmLogoFile));

		startActivityForResult(intent, PHOTO_RESOULT);
	}

	public void startCropPic(Uri uri) {
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_UNSPECIFIED);// 相片类型
		startActivityForResult(intent, PHOTO_ZOOM);
	}

	/**
	 * 保存用户自定义片尾图片文件 
	 * 
	 * @param filmElementBean 片尾图片元素
	 * @return 大图和小图均保存成功时返回true
	 */
	public boolean saveLogoPhotoBSFile(FilmElementBean filmElementBean) {
		// Returns false if either copy is missing afterwards or any exception is thrown; on
		// success it also sets the bean's pixel size.
		boolean flag = true;
		try {
			// 高清大图路径
			String tempBigPhotoPath = AppConstant.TOMATO_FILE_PATH_SDCARD + AppConstant.currentUserId + "/"
					+ filmElementBean.filmElementId + ".pngz";
			// 低清小图路径
			String tempSmallPhotoPath = AppConstant.TOMATO_FILE_PATH_SDCARD + AppConstant.currentUserId + "/"
					+ filmElementBean.filmElementId + "_s" + ".jpgz";

			String dirPath = AppConstant.TOMATO_FILE_PATH_SDCARD + AppConstant.currentUserId + "/";
			File destDir = new File(dirPath);
			if (!destDir.exists() && !destDir.isDirectory()) { // 目录不存在则创建
				destDir.mkdirs();
			}

			// 保存大图
			BitmapUtils.processSaveResizePhoto(filmElementBean.originalFilePath, tempBigPhotoPath, 1704, "png");
			// 保存小图
			BitmapUtils.processSaveResizePhoto(filmElementBean.originalFilePath, tempSmallPhotoPath, 360, "jpg");
			// 保存图片像素维度
			File tempFileB = new File(tempBigPhotoPath);
			File tempFileS = new File(tempSmallPhotoPath);
			// Both copies must exist before the size is read; inJustDecodeBounds decodes only the
			// header, filling outWidth and outHeight without loading pixels.
			if (tempFileB.exists() && tempFileS.exists()) {
				BitmapFactory.Options opts = new BitmapFactory.Options();
				opts.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(tempBigPhotoPath, opts);
				filmElementBean.mediaHeight = String.valueOf(opts.outHeight);
				filmElementBean.mediaWidth = String.valueOf(opts.outWidth);
				filmElementBean.mediaLength = "0";
			} else {
				flag = false;
			}

		} catch (Exception e) {
			e.printStackTrace();
			flag = false;
		}

		return flag;
	}
}
