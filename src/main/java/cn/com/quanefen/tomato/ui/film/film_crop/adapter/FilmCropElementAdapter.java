/*
 * Backs an AdapterView of film elements for cropping. Each row shows a cropped photo, a video
 * thumbnail with its duration, or a text placeholder, chosen by the element's mediaType. setData
 * supplies the list and an optional cap on how many rows appear. getView recycles rows through a
 * ViewHolder and resets the visibilities it uses on each bind. Images come from the shared
 * AppLication.aFB loader, first from the cropped file under the SD card path and, for videos with
 * no local file, from a remote URL.
 */
package cn.com.quanefen.tomato.ui.film.film_crop.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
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
import cn.com.quanefen.tomato.ui.common.AppLication;
import cn.com.quanefen.tomato.utils.config.AppConstant;
import cn.com.quanefen.tomato.utils.image.ImageUtil;
import cn.com.quanefen.tomato.utils.string.TimeUtils;
import cn.com.quanefen.tomato.utils.ui.DensityUtil;
import cn.com.quanefen.tomato.utils.ui.UI;

import java.io.File;
import java.util.ArrayList;

public class FilmCropElementAdapter extends BaseAdapter {
	private static final int TYPE_ZERO = 0;
	private static final int TYPE_ONE = 1;
	/**
	 * Two view types, 0 and 1, give a count of 2.
	 */
	private static final int TYPE_MAX_COUNT = TYPE_ONE + 1;
	private ArrayList<FilmElementBean> mList;
	private Context mContext;
	/**
	 * Screen width and height in pixels, captured once at construction.
	 */
	private final int dmw,dmh;
	private int maxSize;
	private float crop_view_width;
	private Bitmap photoLoadingBmp;
	private Bitmap videoLoadingBmp;
	

	/**
	 * context must be an Activity, because the display metrics come from its window manager; any
	 * other Context throws ClassCastException.
	 */
	public FilmCropElementAdapter(Context context) {
		mContext = context;
		DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        dmw = dm.widthPixels;
        dmh = dm.heightPixels ;
        
        // Three cells across the screen width after subtracting 20dp: at 1080px wide, if 20dp is
        // 60px, (1080 - 60) / 3 gives 340.
        crop_view_width = (dmw-DensityUtil.dip2px(mContext, 20))/3;
        
        // Placeholders decoded once and reused as both the loading and the failure image for every
        // row.
        photoLoadingBmp = ImageUtil.readBitmapByResId(R.drawable.edit_defaultpicture_bg,2);
        videoLoadingBmp = ImageUtil.readBitmapByResId(R.drawable.edit_defaultvedio_bg,2);
	}
	/**
	 * 数组赋值
	 * 
	 * @param list
	 */
	public void setData(ArrayList<FilmElementBean> list,int maxSize) {
		// Replaces the list and the cap together, then tells the attached view that its old data
		// is invalid.
		mList = list;
		this.maxSize=maxSize;
		this.notifyDataSetInvalidated();
	}
	
	public ArrayList<FilmElementBean> getList(){
		return mList;
	}
	
	/**
	 * Swaps the list without notifying, so the view shows the new data only after a later notify
	 * or setData.
	 */
	public void setmList(ArrayList<FilmElementBean> mList) {
		this.mList=mList;
	}

	@Override
	public int getCount() {
		// maxSize 0 means no cap: with 10 elements, maxSize 6 gives 6 rows, while maxSize 0 or 12
		// gives 10; a null list gives 0.
		return mList != null ? (maxSize!=0&&mList.size()>maxSize?maxSize:mList.size()) : 0;
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public int getViewTypeCount() {
		return TYPE_MAX_COUNT;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			holder = new ViewHolder();
			// Inflated without a parent, so the XML root's layout params are not applied; the size
			// is set explicitly below.
			convertView = inflater.inflate(R.layout.item_film_element_crop, null);
			holder.imageView = (RelativeLayout) convertView.findViewById(R.id.iv_film_photo);
			holder.rl_video = (RelativeLayout) convertView.findViewById(R.id.rl_video);
			holder.image = (ImageView) convertView.findViewById(R.id.iv_image);
			holder.tv_veideo_time = (TextView) convertView.findViewById(R.id.tv_veideo_time);
			holder.ll_video_time     = (LinearLayout) convertView.findViewById(R.id.ll_video_time);
			holder.rl_text           = (RelativeLayout)convertView.findViewById(R.id.rl_text);
			holder.tv_text_1_line    = (TextView)convertView.findViewById(R.id.tv_text_1_line);
			holder. view_bg          = convertView.findViewById(R.id.view_bg);
			
			// Sized only when the row is created; recycled rows keep this size, which depends only
			// on crop_view_width.
			holder.imageView.setLayoutParams(UI.getLinearLayoutPararmWH16_9True((int)crop_view_width));

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		FilmElementBean filmElementBean = mList.get(position);
		// The selection overlay is set on every bind because a recycled row may still show the
		// previous element's state.
		if(filmElementBean.isSelect){
			holder.view_bg.setVisibility(View.VISIBLE);
		}else{
			holder.view_bg.setVisibility(View.GONE);
			
		}
		
		if (filmElementBean != null){
			if (filmElementBean != null && filmElementBean.mediaType != null) {
				// Text overlay hidden up front and shown again only in the text branch.
				holder.rl_text.setVisibility(View.GONE);
				if (filmElementBean.mediaType.equals("jpg")) {// 图片
					holder.image.setVisibility(View.VISIBLE);
					holder.ll_video_time.setVisibility(View.GONE);
					holder.rl_video.setVisibility(View.GONE);
					
					// Photo crops include the position: element abc at position 2 resolves to the
					// SD card path, then the user id, then /abc2.jpgcz.
					String fileCropPath = AppConstant.TOMATO_FILE_PATH_SDCARD+ AppConstant.currentUserId+"/"
					+ filmElementBean.filmElementId+position+"."+filmElementBean.mediaType +"cz";
					
					AppLication.aFB.display(holder.image, "file://"+fileCropPath, photoLoadingBmp, photoLoadingBmp);
				} else if (filmElementBean.mediaType.equals("mp4")) {// 视频
					holder.image.setVisibility(View.VISIBLE);
					holder.ll_video_time.setVisibility(View.VISIBLE);
					holder.rl_video.setVisibility(View.VISIBLE);
					
					// A mediaLength that cannot be parsed or formatted shows 00:00 instead.
					try {
						//视频时长
						holder.tv_veideo_time.setText(TimeUtils.formatVideoHMS(Double.valueOf(filmElementBean.mediaLength)));
					} catch (Exception e) {
						holder.tv_veideo_time.setText("00:00");
					}
					try {
					// Video crops omit the position: element abc reads the SD card path, then the
					// user id, then /abc.mp4cz.
					String fileCropPath = AppConstant.TOMATO_FILE_PATH_SDCARD+ AppConstant.currentUserId+"/"
					+ filmElementBean.filmElementId+"."+filmElementBean.mediaType +"cz";
					
					File videoImageFile = new File(fileCropPath);
					if(videoImageFile.exists()){
						AppLication.aFB.display(holder.image, "file://"+fileCropPath, videoLoadingBmp, videoLoadingBmp);
					}else{
						// Without a local crop, the thumbnail comes from the server under the
						// user's filmElement folder with an _s.jpg suffix; any exception in this
						// block is swallowed and the row keeps its current image.
						String fileServerPath = "http://storage.example/v1/media-bucket/"+ AppConstant.currentUserId+"/filmElement/"
						+ filmElementBean.filmElementId+"_s"+".jpg";
						
						AppLication.aFB.display(holder.image, fileServerPath, videoLoadingBmp, videoLoadingBmp);
						
					}	
					} catch (Exception e) {
					}
					
				} else if (filmElementBean.mediaType.equals("text")) {// 文字
					// INVISIBLE hides the image but keeps its layout space, unlike GONE.
					holder.image.setVisibility(View.INVISIBLE);
					holder.rl_text.setVisibility(View.VISIBLE);
					holder.ll_video_time.setVisibility(View.GONE);
					holder.rl_video.setVisibility(View.GONE);
					
				}
			}
			
		}
		return convertView;
	}
	
	/**
	 * Caches the child views found at inflation so recycled rows skip findViewById.
	 */
	private static class ViewHolder {
		RelativeLayout imageView;
		ImageView image;
		RelativeLayout rl_video;
		TextView tv_veideo_time;
		LinearLayout ll_video_time;
		TextView tv_time;
		FrameLayout fl_frame;
		RelativeLayout rl_text;
		TextView tv_text_1_line;
		View  view_bg;//当要剪辑的就加这个
	}
	
	OnSelectionedListener listener;
	public void setOnSelctionedListener(OnSelectionedListener listener) {
		this.listener = listener;
	}

	public void showImage(final FilmElementBean filmElementBean, Bitmap videoThumbnail,float dmw,float view_width,float view_height) {
		
	}

	/**
	 * Callback carrying a bitmap, its width and height, and the element it belongs to.
	 */
	public interface OnSelectionedListener {
		public void setOnSelectioned(Bitmap bitmap, int width, int height,
				FilmElementBean filmElementBean);
	}
}
