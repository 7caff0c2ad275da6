/*
 * Fetches the launch ad for the given user and screen size, makes sure its image is cached on
 * storage, and hands the bean with its loaded bitmap to the delegate. The cached file's path is
 * kept in shared preferences. Each run compares it with the path built from the current image URL
 * to decide whether to download again.
 */
package cn.com.quanefen.tomato.task.api;

import android.content.Context;
import android.os.AsyncTask;

import cn.com.quanefen.tomato.database.sp.SharedPreferencesUtil;
import cn.com.quanefen.tomato.model.bean.success.SucGetLaunchAdsBean;
import cn.com.quanefen.tomato.task.common.AsyncTaskDelegate;
import cn.com.quanefen.tomato.task.common.AsyncTaskResult;
import cn.com.quanefen.tomato.utils.config.AppConstant;
import cn.com.quanefen.tomato.utils.device.PhoneInfo;
import cn.com.quanefen.tomato.utils.encrypt.Md5Util;
import cn.com.quanefen.tomato.utils.image.BitmapUtils;
import cn.com.quanefen.tomato.utils.network.iss.httpclient.IssJsonToBean;
import cn.com.quanefen.tomato.utils.network.iss.httpclient.IssRequest;

/**
 *
 *获取广告图片
 */
public class GetLaunchAds extends
		AsyncTask<String, Void, AsyncTaskResult<SucGetLaunchAdsBean>> {

	private Context mContext;
	private AsyncTaskDelegate<SucGetLaunchAdsBean> mDelegate;
	private String currentUserId;
	private String screenWidth;
	private String screenHeight;
	private SucGetLaunchAdsBean mSucGetLaunchAdsBean;

	public GetLaunchAds(AsyncTaskDelegate<SucGetLaunchAdsBean> delegate) {
		this.mDelegate = delegate;
	}

	@Override
	protected void onPreExecute() {
		mDelegate.willStart(this);
	}

	public void start(Context context, String userId, String screenWidth,
			String screenHeight) {
		mContext = context;
		currentUserId = userId;
		this.screenWidth = screenWidth;
		this.screenHeight = screenHeight;
		this.execute();
	}

	protected AsyncTaskResult<SucGetLaunchAdsBean> doInBackground(String... params) {
		// 下载数据
		String response = new IssRequest().getLaunchAds(
				PhoneInfo.getAppVersion(mContext),
				currentUserId,
				"",
				screenWidth,
				screenHeight);
		mSucGetLaunchAdsBean = new IssJsonToBean<SucGetLaunchAdsBean>()
				.parseToBean(response, SucGetLaunchAdsBean.class);
		try {
			if (mSucGetLaunchAdsBean != null) {
				String oldLocalSavePath = SharedPreferencesUtil.getInstance(mContext).getLaunchAdsLocalSavePath();
				// The cache file name is the MD5 of the image URL under ADS_FILE_PATH_SDCARD, so
				// an unchanged URL maps to the same file and the download is skipped.
				String newLocalSavePath = Md5Util.getMD5Str(mSucGetLaunchAdsBean.imgUrl);
				newLocalSavePath = AppConstant.ADS_FILE_PATH_SDCARD + newLocalSavePath;
				// 路径未变时不重新下载
				if (!oldLocalSavePath.equals(newLocalSavePath)) {
					BitmapUtils.downloadFile(mSucGetLaunchAdsBean.imgUrl,
							newLocalSavePath);
				}
				try {
					// Loads from the new path even when no download happened, relying on the file
					// cached by an earlier run.
					mSucGetLaunchAdsBean.adsBitmap = BitmapUtils.loadBitmapFile(newLocalSavePath);
					// A null or recycled bitmap clears the saved path, so the next run's
					// comparison fails and the image is downloaded again. A successful load
					// records the path.
					if (mSucGetLaunchAdsBean.adsBitmap == null || mSucGetLaunchAdsBean.adsBitmap.isRecycled()) {
						SharedPreferencesUtil.getInstance(mContext).putLaunchAdsLocalSavePath("");
					} else {
						SharedPreferencesUtil.getInstance(mContext).putLaunchAdsLocalSavePath(newLocalSavePath);
					}
				} catch (Exception e) {
					SharedPreferencesUtil.getInstance(mContext).putLaunchAdsLocalSavePath("");
				}
			}
		} catch (Exception e) {
		}

		// Returned as a normal result even when parsing or caching failed, in which case adsBitmap
		// may not be set.
		return AsyncTaskResult.createNormalResult(mSucGetLaunchAdsBean);
	}

	@Override
	protected void onPostExecute(AsyncTaskResult<SucGetLaunchAdsBean> result) {
		if (result.isError()) {
			mDelegate.onFailed(this, result.getThrowable(),
					result.getErrorMsg());
		} else {
			mDelegate.onSuccess(this, result.getContent());
		}
	}
}
