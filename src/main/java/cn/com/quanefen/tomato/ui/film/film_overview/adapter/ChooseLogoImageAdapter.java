/*
 * Binds a list of FilmElementBean images to cells, with Glide loading each bean's originalFilePath
 * and falling back to a default picture while loading or on error. Each cell's frame is sized by
 * UI.getLinearLayoutPararmW2 from the dmw and dmh given to the constructor. Data arrives through
 * setData, which invalidates the attached view, or through setmList, which does not; a selection
 * listener can be stored alongside.
 */
package cn.com.quanefen.tomato.ui.film.film_overview.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.com.quanefen.tomato.R;
import cn.com.quanefen.tomato.model.bean.FilmElementBean;
import cn.com.quanefen.tomato.utils.ui.UI;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class ChooseLogoImageAdapter extends BaseAdapter {
	private static final int TYPE_ONE = 1;
	private static final int TYPE_MAX_COUNT = TYPE_ONE + 1;

	private Context mContext;
	private int dmw;
	private int dmh;
	private ArrayList<FilmElementBean> mList;

	/**
	 * dmw and dmh are used only when a new cell is inflated, to size its frame.
	 */
	public ChooseLogoImageAdapter(Context context,int dmw,int dmh) {
		super();
		this.mContext = context;
		this.dmw = dmw;
		this.dmh = dmh;
	}

	public void setData(ArrayList<FilmElementBean> list) {
		this.mList = list;
		notifyDataSetInvalidated(); // 通知更新适配器
	}

	/**
	 * Returns the same list instance the adapter reads, so edits to it show after the next notify.
	 */
	public ArrayList<FilmElementBean> getList(){
		return mList;
	}
	
	/**
	 * Unlike setData, this does not notify the view; the caller must trigger a notify for the
	 * change to show.
	 */
	public void setmList(ArrayList<FilmElementBean> mList) {
		this.mList = mList;
	}

	@Override
	public int getCount() {
		// A null list is treated as empty.
		return mList != null ? mList.size() : 0;
	}

	@Override
	public Object getItem(int arg0) {
		// Items are reached through getList() rather than through getItem or getItemId, which
		// carry no data.
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

    @Override
    public int getViewTypeCount() {
        // Reports two view types, while every cell is built from the same item_logo layout.
        return TYPE_MAX_COUNT;
    }

    @Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		ViewHolder holder = null;
		// The frame size is set only when a cell is first inflated; recycled cells keep it and
		// only get a new image.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_logo, null);
			holder.fl_frame = (FrameLayout) convertView.findViewById(R.id.fl_frame);
			holder.image = (ImageView) convertView.findViewById(R.id.iv_image);
			//设置宽高
			holder.fl_frame.setLayoutParams(UI.getLinearLayoutPararmW2(dmw,dmh,110));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();

		}


        final FilmElementBean filmElementBean = mList.get(position);

        Glide.with(mContext)
                .load(filmElementBean.originalFilePath)
                .placeholder(R.drawable.edit_defaultpicture_bg)
                .error(R.drawable.edit_defaultpicture_bg)
                .into(holder.image);

		return convertView;
	}

	private static class ViewHolder {
		FrameLayout fl_frame;
		ImageView image;
	}

	public interface OnSelectionedListener
	{
		public void setOnSelectioned(Bitmap bitmap, int originalWidth, int originalHeight, FilmElementBean bean);
	}

	OnSelectionedListener listener;

	public void setOnSelctionedListener(OnSelectionedListener listener)
	{
		this.listener = listener;
	}
}
