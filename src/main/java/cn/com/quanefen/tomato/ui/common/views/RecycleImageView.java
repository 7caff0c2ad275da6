/*
 * An ImageView that remembers the last non-null bitmap passed to setImageBitmap.
 */
package cn.com.quanefen.tomato.ui.common.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that keeps a reference to the last non-null bitmap set on it.
 */
public class RecycleImageView extends  ImageView{
    private Context mContext;
    private int defaultImageRes = 0;
    private Bitmap bitmap;

    public RecycleImageView(Context context) {
        super(context);
        init(context);
    }

    public RecycleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RecycleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public void init(Context context) {
        mContext = context;
    }

    public void setDefault(int resId) {
        defaultImageRes = resId;
    }

    public void recycle(boolean reset) {
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        // A null bitmap still clears the display below, but the field keeps the old bitmap, so
        // getBitmap then returns an image that is no longer shown.
        if(bm!=null){
            bitmap = bm;
        }
        super.setImageBitmap(bm);
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
