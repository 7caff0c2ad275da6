/*
 * Decodes an image file into a Bitmap off the main thread and reports it to a delegate. start
 * stores the path and calls execute, so onPreExecute fires willStart first. doInBackground then
 * reads that stored path rather than its varargs, and onPostExecute passes the outcome to
 * onSuccess or onFailed on the UI thread.
 */
package cn.com.quanefen.tomato.task.local;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import cn.com.quanefen.tomato.task.common.AsyncTaskDelegate;
import cn.com.quanefen.tomato.task.common.AsyncTaskResult;
import cn.com.quanefen.tomato.utils.image.ImageUtil;

public class DoReadLocalImageTask extends
        AsyncTask<String, Void, AsyncTaskResult<Bitmap>> {

    private AsyncTaskDelegate<Bitmap> mDelegate;

    private Bitmap mBitmapObject = null;

    private String PATH = "";

    public DoReadLocalImageTask(AsyncTaskDelegate<Bitmap> delegate) {
        mDelegate = delegate;
    }

    @Override
    protected void onPreExecute() {
        mDelegate.willStart(this);
    }

    public void start(String filePath) {
        PATH = filePath;
        execute();
    }

    @Override
    protected AsyncTaskResult<Bitmap> doInBackground(String... params) {
        String err = null;
        AsyncTaskResult<Bitmap> result = null;

        // 回收上次读取的图片
        if (mBitmapObject != null && !mBitmapObject.isRecycled()) {
            mBitmapObject.recycle();
        }

        // A null return here is the only way this task fails.
        mBitmapObject = ImageUtil.readBitmapByFilePath(PATH);

        if (mBitmapObject != null)
            err = "OK";
        // err is set only when a bitmap was read, so it acts as a success flag and the error
        // branch always carries a null message.
        if (err != null) {
            result = AsyncTaskResult.createNormalResult(mBitmapObject);
        } else {
            result = AsyncTaskResult.createErrorResult(err, null);
        }

        return result;
    }

    @Override
    protected void onPostExecute(AsyncTaskResult<Bitmap> result) {
        if (result.isError()) {
            mDelegate.onFailed(this, result.getThrowable(), result.getErrorMsg());
        } else {
            mDelegate.onSuccess(this, result.getContent());
        }
    }
}
