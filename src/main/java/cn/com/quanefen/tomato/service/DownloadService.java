/*
 * Downloads one film per intent on the service's worker thread, and registers a DownloadModel in
 * the application's shared list before any bytes move. Bytes stream to the temporary file in 8 KB
 * chunks. Progress stays capped at 99 until the file has been moved; only then are 100 and the
 * finished flag set. On any failure the model is dropped from the list, so readers only ever see
 * downloads that are in progress or done.
 */
package cn.com.quanefen.tomato.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Log;

import cn.com.quanefen.tomato.model.bean.DownloadModel;
import cn.com.quanefen.tomato.ui.common.AppLication;
import cn.com.quanefen.tomato.utils.network.server.LocalFileOperator;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * 把制作完成的影片保存到本地影片目录。
 * Intent参数: url 影片地址, filePath 保存路径(AppConstant.LOCAL_FILM_DIR下), id 影片Id, receiver 进度回调。
 * 下载中的文件放在AppConstant.LOCAL_FILM_TMP_DIR, 完成后移到filePath;
 * 进度通过receiver(结果码UPDATE_PROGRESS, "progress" 0-100)及AppLication.getDownloadList()回传。
 */
public class DownloadService extends IntentService {

	private static final String TAG = "DownloadService";

	/**
	 * Result code sent with every progress bundle; receivers match on it.
	 */
	public static final int UPDATE_PROGRESS = 8344;

	public DownloadService() {
		super(TAG);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent == null) {
			return;
		}
		String url = intent.getStringExtra("url");
		String filePath = intent.getStringExtra("filePath");
		String id = intent.getStringExtra("id");
		ResultReceiver receiver = intent.getParcelableExtra("receiver");

		// Added before the connection opens, so screens can show the film as downloading straight
		// away.
		List<DownloadModel> downloadList = ((AppLication) getApplication()).getDownloadList();
		DownloadModel model = new DownloadModel(id);
		downloadList.add(model);

		LocalFileOperator file = new LocalFileOperator(filePath);
		HttpURLConnection connection = null;
		InputStream input = null;
		OutputStream output = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.connect();
			int status = connection.getResponseCode();
			// Any status outside 2xx aborts through the catch block before a file is created; for
			// example, 404 divided by 100 gives 4.
			if (status / 100 != 2) {
				throw new java.io.IOException("HTTP " + status);
			}
			// This is -1 when the server sends no length; then every percent in the loop reads 0
			// until the final 100.
			long total = connection.getContentLength();
			file.createNewFile();
			input = connection.getInputStream();
			output = new FileOutputStream(file.getFile());
			byte[] buffer = new byte[8192];
			long done = 0;
			int count;
			while ((count = input.read(buffer)) != -1) {
				output.write(buffer, 0, count);
				done += count;
				// 100 只在文件移到保存路径后发送
				int percent = total > 0 ? (int) Math.min(99, done * 100 / total) : 0;
				// Only increases are sent, so the receiver gets at most one call per whole percent
				// during the loop.
				if (percent > model.getPercent()) {
					model.setPercent(percent);
					sendProgress(receiver, percent);
				}
			}
			// Closed before the move so that every byte is written out, then set to null so the
			// finally block does not close it a second time.
			output.close();
			output = null;
			file.moveFile();
			model.setPercent(100);
			model.setDownload(true);
			sendProgress(receiver, 100);
		} catch (Exception e) {
			Log.e(TAG, "download failed: " + url, e);
			// Only failed downloads leave the list; finished ones stay in it with isDownload true.
			downloadList.remove(model);
		} finally {
			try {
				if (output != null) {
					output.close();
				}
				if (input != null) {
					input.close();
				}
			} catch (Exception e) {
			}
			if (connection != null) {
				connection.disconnect();
			}
			file.delFile(); // the temp file, whether moved, left by a kept copy or by a failure
		}
	}

	/**
	 * Does nothing when the caller passed no receiver.
	 */
	private void sendProgress(ResultReceiver receiver, int progress) {
		if (receiver != null) {
			Bundle resultData = new Bundle();
			resultData.putInt("progress", progress);
			receiver.send(UPDATE_PROGRESS, resultData);
		}
	}
}
