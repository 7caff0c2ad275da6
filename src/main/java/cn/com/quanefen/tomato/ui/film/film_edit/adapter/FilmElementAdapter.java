/*
 * Supplies list cells that show a thumbnail for each film element. Pictures load their original
 * path through Glide; videos show a formatted duration and load a stored crop image from the
 * per-user folder. setData replaces the list and invalidates the attached view. getView inflates a
 * cell only when none is recycled, caches its child views in a ViewHolder on the tag, and binds
 * the element at that position. The selection listener is only stored here, through
 * setOnSelctionedListener.
 */
package cn.com.quanefen.tomato.ui.film.film_edit.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.quanefen.tomato.R;
import cn.com.quanefen.tomato.model.bean.FilmElementBean;
import cn.com.quanefen.tomato.utils.config.AppConstant;
import cn.com.quanefen.tomato.utils.string.TimeUtils;
import cn.com.quanefen.tomato.utils.ui.UI;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class FilmElementAdapter extends BaseAdapter {

	private ArrayList<FilmElementBean> mList;
	private Context mContext;
	OnSelectionedListener listener;
	private int dmw;
	private int dmh;
	private static final int TYPE_MAX_COUNT = 2;
	private static final int bmp_size = 90;

	private static final int TYPE_ZERO = 0;
	private static final int TYPE_ONE = 1;

	public FilmElementAdapter(Context context, int dmw, int dmh) {
		mContext = context;
		this.dmw = dmw;
		this.dmh = dmh;
	}

	/**
	 * The list is held by reference, not copied; notifyDataSetInvalidated makes the attached view
	 * drop its old cells.
	 */
	public void setData(ArrayList<FilmElementBean> filmElementBeans) {
		this.mList = filmElementBeans;
		notifyDataSetInvalidated();
	}

	public ArrayList<FilmElementBean> getList() {
		return mList;
	}

	/**
	 * This setter does not notify the view, so the caller must refresh it.
	 */
	public void setmList(ArrayList<FilmElementBean> mList) {
		this.mList = mList;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return mList != null ? mList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// No item or id is exposed here; callers read elements through getList.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public int getViewTypeCount() {
		return TYPE_MAX_COUNT;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		// A ViewHolder is stored on the tag, so recycled cells skip findViewById.
		if (convertView == null) {
			LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_film_element, null);
			holder.fl_frame = (FrameLayout) convertView.findViewById(R.id.fl_frame);
			holder.rl_video = (RelativeLayout) convertView.findViewById(R.id.rl_video);
			holder.image = (ImageView) convertView.findViewById(R.id.iv_image);
			holder.tv_veideo_time = (TextView) convertView.findViewById(R.id.tv_veideo_time);
			holder.ll_video_time = (LinearLayout) convertView.findViewById(R.id.ll_video_time);
			// The frame is sized once, from dmw, dmh and 110, when the cell is created; recycled
			// cells keep that size.
			holder.fl_frame.setLayoutParams(UI.getLinearLayoutPararmW2(dmw, dmh, 110));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		FilmElementBean filmelementbean = mList.get(position);

		if (filmelementbean != null && filmelementbean.mediaType != null) {
			// Each branch sets visibility explicitly because a recycled cell may still carry a
			// video layout.
			if (filmelementbean.mediaType.equals("jpg")) {
				holder.rl_video.setVisibility(View.GONE);
				holder.ll_video_time.setVisibility(View.GONE);

				Glide.with(mContext).load(filmelementbean.originalFilePath).
						placeholder(R.drawable.edit_defaultpicture_bg).error(R.drawable.edit_defaultpicture_bg).into(holder.image);

			} else if (filmelementbean.mediaType.equals("mp4")) {

				holder.ll_video_time.setVisibility(View.VISIBLE);
				holder.rl_video.setVisibility(View.VISIBLE);
				try {

					// A missing or unparsable length throws here, and the catch shows "00:08"
					// instead.
					double timelong = Double.valueOf(filmelementbean.mediaLength);
					holder.tv_veideo_time.setText(TimeUtils.formatVideoHMS(timelong));
				} catch (Exception e) {
					holder.tv_veideo_time.setText("00:08");
				}


				try {
					// Reads the video crop saved without an index, for example "42.mp4cz" for
					// element 42.
					String cropName = AppConstant.TOMATO_FILE_PATH_SDCARD + AppConstant.currentUserId +
							"/" + filmelementbean.filmElementId + "." + filmelementbean.mediaType + "cz";

					Glide.with(mContext).load(cropName).placeholder(R.drawable.edit_defaultvedio_bg).
							error(R.drawable.edit_defaultvedio_bg).into(holder.image);
				} catch (Exception e) {

				}

			} else {
				// Other types hide only the duration; the image and the video layer keep whatever
				// the recycled cell last showed.
				holder.ll_video_time.setVisibility(View.GONE);

			}
		}
		return convertView;
	}

	public void setOnSelctionedListener(OnSelectionedListener listener) {
		this.listener = listener;
	}

	public interface OnSelectionedListener {
		void setOnSelectioned(Bitmap bitmap, int position, int type, FilmElementBean filmelementbean);
	}

	private static class ViewHolder {
		RelativeLayout rl_root;
		TextView tv_veideo_time;
		LinearLayout ll_video_time;
		ImageView image;
		FrameLayout fl_frame;
		RelativeLayout rl_video;
	}

}
