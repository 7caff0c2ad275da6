/*
 * Downloads user records newer than the stored "user" sync id and saves each one locally. For the
 * current user, it also refreshes the saved login info. It then replaces every user's head image
 * file. start saves the context and executes, and doInBackground runs downloadData. downloadData
 * passes a reply with result 1 and a non-empty user list to downloadUser. The delegate gets
 * willStart first and then onSuccess with "OK", whether or not anything was stored.
 */
package cn.com.quanefen.tomato.task.api;

import android.content.Context;
import android.os.AsyncTask;

import cn.com.quanefen.tomato.database.sp.UserInfoUtils;
import cn.com.quanefen.tomato.database.sqlite.DBUtil;
import cn.com.quanefen.tomato.model.bean.UserBean;
import cn.com.quanefen.tomato.model.bean.success.SucDownloadUserBean;
import cn.com.quanefen.tomato.model.bean.success.SucLoginBean;
import cn.com.quanefen.tomato.task.common.AsyncTaskDelegate;
import cn.com.quanefen.tomato.task.common.AsyncTaskResult;
import cn.com.quanefen.tomato.utils.config.AppConstant;
import cn.com.quanefen.tomato.utils.device.PhoneInfo;
import cn.com.quanefen.tomato.utils.file.FileUtils;
import cn.com.quanefen.tomato.utils.image.BitmapUtils;
import cn.com.quanefen.tomato.utils.network.iss.httpclient.IssJsonToBean;
import cn.com.quanefen.tomato.utils.network.iss.httpclient.IssRequest;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * 下载用户信息和头像
 */
public class DownloadUser extends AsyncTask<String, Void, AsyncTaskResult<String>> {

	private Context mContext;
	private AsyncTaskDelegate<String> mDelegate;

	public DownloadUser(AsyncTaskDelegate<String> delegate) {
		this.mDelegate = delegate;
	}

	@Override
	protected void onPreExecute() {
		mDelegate.willStart(this);
	}

	public void start(Context context) {
		mContext = context;
		this.execute();
	}

	protected AsyncTaskResult<String> doInBackground(String... params) {
		// 下载数据
		downloadData();
		return AsyncTaskResult.createNormalResult("OK");
	}

	@Override
	protected void onPostExecute(AsyncTaskResult<String> result) {
		if (result.isError()) {
			mDelegate.onFailed(this, result.getThrowable(),
					result.getErrorMsg());
		} else {
			mDelegate.onSuccess(this, result.getContent());
		}
	}

	private void downloadData() {
		String response = new IssRequest().downloadUser(
				PhoneInfo.getAppVersion(mContext),
				AppConstant.currentUserId,
				UserInfoUtils.getToken(mContext),
				DBUtil.getSyncId(mContext, AppConstant.currentUserId,
						"user").serverUpdateId + "",
						PhoneInfo.getSetupId(mContext));
		SucDownloadUserBean bean = new IssJsonToBean<SucDownloadUserBean>()
				.parseToBean(response, SucDownloadUserBean.class);
		if (null != bean && bean.getResult() == 1
				&& bean.getUser() != null
				&& bean.getUser().size() > 0) {
			downloadUser(bean.getUser());
		}
	}

	private void downloadUser(ArrayList<UserBean> userBeans)
	{
		// Each user goes through the same steps in order: store the row, update the login info if
		// this is the current user, advance the sync id, then replace the head image.
		for (int i = 0; i < userBeans.size(); i++) {
			DBUtil.addUser(mContext,userBeans.get(i));
			// 更新用户信息
			if(AppConstant.currentUserId.equals(userBeans.get(i).userId))
			{
				// Nickname, sex, score and VIP state are copied into the saved login info.
				SucLoginBean successModel = new SucLoginBean();
				cn.com.quanefen.tomato.model.bean.success.UserBean userBean = new cn.com.quanefen.tomato.model.bean.success.UserBean();				
				userBean.setNickName(userBeans.get(i).nickName);
				userBean.setSex(userBeans.get(i).sex);
				userBean.setUserScore(userBeans.get(i).userScore);
				userBean.setUserVIP(userBeans.get(i).userVIP);		
				successModel.setUserBean(userBean);
				UserInfoUtils.saveUserInfo(mContext,successModel);				
			}

			// 更新同步表 
			if (userBeans
					.get(i).serverUpdateId > DBUtil.getSyncId(mContext, AppConstant.currentUserId,
							"user").serverUpdateId) {
				// The sync id only moves forward. With a stored id of 5, an incoming 7 is written
				// and an incoming 3 is ignored. The stored id is read again for each user, so it
				// follows the highest id seen so far.
				DBUtil.updateSyncId(mContext,
						AppConstant.currentUserId, "user",
						userBeans.get(i).serverUpdateId);
			}
			// 删除本地文件 重新下载
			// 测试目标文件是否存在 
			File downloadFile = new File(AppConstant.DIR_HEAD_IMG+userBeans.get(i).userId+".jpgz");
			// A user whose id would place the image outside the head-image directory skips only
			// the image step. That user's row and sync id were already saved above.
			if (!isInsideHeadImgDir(downloadFile)) {
				continue;
			}
			
			// The old image is removed before downloadFile writes to the same path.
			if (downloadFile.exists()) {
				FileUtils.deleteFile(new File(downloadFile.getAbsolutePath()));
			}
			BitmapUtils.downloadFile("http://bj.bcebos.com/v1/example-bucket/"+userBeans.get(i).userId+"/"+userBeans.get(i).userId+".jpg", 
					AppConstant.DIR_HEAD_IMG+userBeans.get(i).userId+".jpgz");
		}
	}

	/**
	 * Finds the head-image directory as the parent of DIR_HEAD_IMG plus "x", so DIR_HEAD_IMG
	 * "/sd/head/" gives the base "/sd/head". A trailing separator is added so that
	 * "/sd/head/12.jpgz" passes and a sibling such as "/sd/headimg/a.jpgz" does not. A userId like
	 * "../a" resolves to "/sd/a.jpgz" and fails. An IOException while resolving paths returns
	 * false.
	 */
	private static boolean isInsideHeadImgDir(File file) {
		try {
			File base = new File(AppConstant.DIR_HEAD_IMG + "x").getAbsoluteFile().getParentFile();
			if (base == null) {
				return false;
			}
			String basePath = base.getCanonicalPath();
			if (!basePath.endsWith(File.separator)) {
				basePath = basePath + File.separator;
			}
			return file.getCanonicalPath().startsWith(basePath);
		} catch (IOException e) {
			return false;
		}
	}

}
