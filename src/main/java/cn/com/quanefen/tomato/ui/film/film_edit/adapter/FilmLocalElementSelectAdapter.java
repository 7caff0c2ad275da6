/*
 * Shows a list of FilmElementBean items as grid cells, each with a thumbnail that Glide loads from
 * the bean's originalFilePath. Cells of type "mp4" also show a video overlay and a duration badge.
 * The list comes in through setData, which invalidates the view so every cell is bound again.
 * getView inflates item_film_element only when no recycled view is passed, caches the child views
 * in a ViewHolder tag, and chooses the layout from each bean's mediaType. A selection listener can
 * be stored through setOnSelctionedListener.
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
import cn.com.quanefen.tomato.utils.string.TimeUtils;
import cn.com.quanefen.tomato.utils.ui.UI;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class FilmLocalElementSelectAdapter extends BaseAdapter {
	private static final int TYPE_ZORE = 0;
	private static final int TYPE_ONE = 1;
	private static final int TYPE_MAX_COUNT = TYPE_ONE + 1;
	private Context mContext;
	/**
	 * Backing list. It stays null until setData or setmList is called, and getCount reports 0 rows
	 * while it is null.
	 */
	private ArrayList<FilmElementBean> mList;
	private int dmw;
	private int dmh;
	private static final int bmp_size = 90;

	public interface OnSelectionedListener {
		public void setOnSelectioned(Bitmap bitmap, int position, int num,
				FilmElementBean bean);
	}
	OnSelectionedListener listener;

	public FilmLocalElementSelectAdapter(Context ctx, int dmw, int dmh) {
		super();
		this.mContext = ctx;
		this.dmw = dmw;
		this.dmh = dmh;
	}

	/**
	 * Replaces the list and calls notifyDataSetInvalidated, so the attached view drops its current
	 * rows and binds them again from scratch.
	 */
	public void setData(ArrayList<FilmElementBean> list) {
		mList = list;
		notifyDataSetInvalidated();
	}

	public ArrayList<FilmElementBean> getList() {
		return mList;
	}

	/**
	 * Swaps the list without any notify call, so the caller must notify the adapter afterwards for
	 * the view to see the change.
	 */
	public void setmList(ArrayList<FilmElementBean> mList) {
		this.mList = mList;
	}

	@Override
	public int getCount() {
		return mList != null ? mList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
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
		ViewHolder holder = null;
		// A new cell is inflated only when no recycled view is given. Its frame gets layout params
		// from UI.getLinearLayoutPararmW2 with dmw, dmh and 110 just once, because recycled cells
		// keep their params.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_film_element, null);
			holder.fl_frame = (FrameLayout) convertView
					.findViewById(R.id.fl_frame);
			holder.rl_video = (RelativeLayout) convertView
					.findViewById(R.id.rl_video);
			holder.image = (ImageView) convertView.findViewById(R.id.iv_image);
			holder.tv_veideo_time = (TextView) convertView
					.findViewById(R.id.tv_veideo_time);
			holder.ll_video_time = (LinearLayout) convertView
					.findViewById(R.id.ll_video_time);
			holder.fl_frame.setLayoutParams(UI.getLinearLayoutPararmW2(dmw,
					dmh, 110));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Rows are read by position straight from mList. A null bean or a null mediaType leaves
		// the cell exactly as it was last bound.
		FilmElementBean filmElementBean = mList.get(position);
		if (filmElementBean != null && filmElementBean.mediaType != null) {
			if (filmElementBean.mediaType.equals("jpg")) {// 图片类型影片元素
				holder.rl_video.setVisibility(View.GONE);
				holder.ll_video_time.setVisibility(View.GONE);
				Glide.with(mContext).load(filmElementBean.originalFilePath)
						.placeholder(R.drawable.edit_defaultpicture_bg)
						.error(R.drawable.edit_defaultpicture_bg)
						.into(holder.image);
			} else if (filmElementBean.mediaType.equals("mp4")) {
				holder.ll_video_time.setVisibility(View.VISIBLE);
				holder.rl_video.setVisibility(View.VISIBLE);
				// mediaLength is parsed as a double and formatted by TimeUtils.formatVideoHMS. If
				// parsing or formatting throws, the badge shows the fixed text 00:08.
				try {
					double second = Double
							.valueOf(filmElementBean.mediaLength);
					holder.tv_veideo_time.setText(TimeUtils
							.formatVideoHMS(second));
				} catch (Exception e) {
					holder.tv_veideo_time.setText("00:08");
				}
				Glide.with(mContext).load(filmElementBean.originalFilePath)
						.placeholder(R.drawable.edit_defaultvedio_bg)
						.error(R.drawable.edit_defaultvedio_bg)
						.into(holder.image);
			} else {
				// 数据错误时隐藏视频时长
				holder.ll_video_time.setVisibility(View.GONE);
			}
		}

		return convertView;
	}

	public void setOnSelctionedListener(OnSelectionedListener listener) {
		this.listener = listener;
	}

	private static class ViewHolder {
		RelativeLayout rl_root;
		ImageView image;
		TextView tv_veideo_time;
		FrameLayout fl_frame;
		RelativeLayout rl_video;
		LinearLayout ll_video_time;
	}
}
