/*
 * Queries the media store for the elements of one bucket and media type on a background thread and
 * hands the list to a delegate. start must set the context, bucket id and type before it calls
 * execute, because doInBackground ignores its varargs and uses these fields. willStart is called
 * before the query, and onSuccess or onFailed after it on the UI thread.
 */
package cn.com.quanefen.tomato.task.local;

import android.content.Context;
import android.os.AsyncTask;

import cn.com.quanefen.tomato.model.bean.FilmElementBean;
import cn.com.quanefen.tomato.task.common.AsyncTaskDelegate;
import cn.com.quanefen.tomato.task.common.AsyncTaskResult;
import cn.com.quanefen.tomato.utils.media.MediaStoreUtils;

import java.util.ArrayList;

public class GetMediaStoreElementsTask extends
        AsyncTask<String, Void, AsyncTaskResult<ArrayList<FilmElementBean>>> {

    private AsyncTaskDelegate<ArrayList<FilmElementBean>> mDelegate;

    /**
     * The query result replaces this list, so the initial empty list is never delivered.
     */
    private ArrayList<FilmElementBean> mFilmElementBean = new ArrayList<FilmElementBean>();

    private String bucket_id;

    private int mediaType;

    private Context mContext;

    public GetMediaStoreElementsTask(AsyncTaskDelegate<ArrayList<FilmElementBean>> delegate) {
        mDelegate = delegate;
    }

    @Override
    protected void onPreExecute() {
        mDelegate.willStart(this);
    }

    public void start(Context ctx, String bucket_id, int mediaType) {
        this.mContext = ctx;
        this.bucket_id = bucket_id;
        this.mediaType = mediaType;
        execute();
    }

    @Override
    protected AsyncTaskResult<ArrayList<FilmElementBean>> doInBackground(String... params) {
        String err = null;
        
        AsyncTaskResult<ArrayList<FilmElementBean>> result = null;

        MediaStoreUtils mMediaStoreUtils = new MediaStoreUtils();
        mFilmElementBean = mMediaStoreUtils.getElements(mContext, bucket_id, mediaType);

        // An empty list counts as failure just like null, so onSuccess only receives a list with
        // at least one element.
        if (mFilmElementBean != null && mFilmElementBean.size() > 0) {
            result = AsyncTaskResult.createNormalResult(mFilmElementBean);
        } else {
            // err is never assigned in this method, so failures carry a null message.
            result = AsyncTaskResult.createErrorResult(err, null);
        }

        return result;
    }

    @Override
    protected void onPostExecute(AsyncTaskResult<ArrayList<FilmElementBean>> result) {
        if (result.isError()) {
            mDelegate.onFailed(this, result.getThrowable(), result.getErrorMsg());
        } else {
            mDelegate.onSuccess(this, result.getContent());
        }
    }
}
