/*
 * Downloads notes newer than the stored sync cursor and stores them in the local database on a
 * background thread. Refresh events are posted on the default EventBus when at least one note was
 * written. start stores the context and opens the database before running the task. Notes and
 * their cursor updates are written in one transaction. The events fire only after that transaction
 * ends without an exception.
 */
package cn.com.quanefen.tomato.task.api;

import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import cn.com.quanefen.tomato.database.sp.UserInfoUtils;
import cn.com.quanefen.tomato.database.sqlite.DBUtil;
import cn.com.quanefen.tomato.database.sqlite.TomatoDB;
import cn.com.quanefen.tomato.model.bean.NoteBean;
import cn.com.quanefen.tomato.model.bean.success.SucDownloadNoteBean;
import cn.com.quanefen.tomato.model.events.RefreshMenuNoteStatusEvent;
import cn.com.quanefen.tomato.model.events.RefreshNoteEvent;
import cn.com.quanefen.tomato.task.common.AsyncTaskDelegate;
import cn.com.quanefen.tomato.task.common.AsyncTaskResult;
import cn.com.quanefen.tomato.utils.config.AppConstant;
import cn.com.quanefen.tomato.utils.device.PhoneInfo;
import cn.com.quanefen.tomato.utils.network.iss.httpclient.IssJsonToBean;
import cn.com.quanefen.tomato.utils.network.iss.httpclient.IssRequest;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class DownloadNote extends
		AsyncTask<String, Void, AsyncTaskResult<String>> {
	private AsyncTaskDelegate<String> mDelegate;
	private Context mContext;
	private SQLiteDatabase tomatoDB;

	public DownloadNote(AsyncTaskDelegate<String> delegate) {
		mDelegate = delegate;
	}

	@Override
	protected void onPreExecute() {
		mDelegate.willStart(this);
	}

	/**
	 * Must be called instead of execute(), because it sets the context and database used by
	 * downloadNote.
	 */
	public void start(Context aContext) {
		mContext = aContext;
		tomatoDB = TomatoDB.getDatabase(mContext);
		execute();
	}

	@Override
	protected AsyncTaskResult<String> doInBackground(String... params) {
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
		IssRequest mIssRequest = new IssRequest();
		String result = mIssRequest.downloadNote(
				PhoneInfo.getAppVersion(mContext),
				AppConstant.currentUserId,
				UserInfoUtils.getToken(mContext),
				String.valueOf(DBUtil.getSyncId(mContext, "userId", "note").serverUpdateId),
				PhoneInfo.getSetupId(mContext));
		IssJsonToBean<SucDownloadNoteBean> mIssJsonToBean = new IssJsonToBean<SucDownloadNoteBean>();
		SucDownloadNoteBean bean = mIssJsonToBean.parseToBean(result,
				SucDownloadNoteBean.class);
		// Nothing is written and no event is posted unless result is 1 and the note list is
		// non-empty.
		if (bean != null && bean.getResult() == 1) {
			if (null != bean.getNote()
					&& bean.getNote().size() > 0) {
				downloadNote(bean.getNote());
			}
		}
	}

	private void downloadNote(ArrayList<NoteBean> tempNoteBean) {
		tomatoDB.beginTransaction();
		// Declared outside the try so that the count of written notes is still visible after the
		// finally block, where it decides whether events are posted.
		int i = 0;
		try {
			for (i = 0; i < tempNoteBean.size(); i++) {
				NoteBean tempNoteBean1 = tempNoteBean.get(i);
				String sql = "REPLACE into note (noteId, noteType, noteContent,isDeleted, addTime)";
				sql = sql + " values(" + DatabaseUtils.sqlEscapeString(String.valueOf(tempNoteBean1.noteId)) + ", "
						+ DatabaseUtils.sqlEscapeString(String.valueOf(tempNoteBean1.noteType)) + ", "
						+ DatabaseUtils.sqlEscapeString(tempNoteBean1.noteContent) + ", "
						+ DatabaseUtils.sqlEscapeString(String.valueOf(tempNoteBean1.isDeleted)) + ", "
						+ DatabaseUtils.sqlEscapeString(String.valueOf(tempNoteBean1.addTime)) + ")";
				tomatoDB.execSQL(sql);
				// Each note advances the cursor in the same transaction, so after 5 notes it holds
				// the fifth note's serverUpdateId.
				sql = "REPLACE into syncId (userId, tableName, serverUpdateId) values('userId', 'note', "
						+ tempNoteBean1.serverUpdateId + ")";
				tomatoDB.execSQL(sql);
			}
			if (i > 0) {
				tomatoDB.setTransactionSuccessful();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Returning here skips the events; the finally block still ends the transaction, which
			// rolls back every note in the batch.
			return;
		} finally {
			tomatoDB.endTransaction();
		}
		// Reached only when no exception occurred. hasNewNote is called on the event before it is
		// posted, then a menu status event follows.
		if (i > 0) {
			RefreshNoteEvent mRefreshNoteEvent = new RefreshNoteEvent();
			mRefreshNoteEvent.hasNewNote(mContext);
			EventBus.getDefault().post(mRefreshNoteEvent);
			EventBus.getDefault().post(new RefreshMenuNoteStatusEvent());
		}
	}

}
