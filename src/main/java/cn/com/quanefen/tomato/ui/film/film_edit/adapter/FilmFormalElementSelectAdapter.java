/*
 * Binds the grid cells of the formal edit screen, showing each film element as a video, photo or
 * text caption card in a three-column dynamic grid. Data lives twice: in listFilmElements, which
 * getView reads by position, and in the base adapter's items, which setData and setDataAdd keep in
 * step. Deleting a cell also removes the matching entry from the global film bean, offset past its
 * opening elements. It then calls back into the owning activity to update the count, check the
 * length limit and save status. The context must be a FilmFormalEditActivity, since both
 * constructors cast to it.
 */
package cn.com.quanefen.tomato.ui.film.film_edit.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.quanefen.tomato.R;
import cn.com.quanefen.tomato.model.bean.FilmElementBean;
import cn.com.quanefen.tomato.ui.common.AppLication;
import cn.com.quanefen.tomato.ui.common.views.dynamicgrid.BaseDynamicGridAdapter;
import cn.com.quanefen.tomato.ui.film.film_edit.activity.FilmFormalEditActivity;
import cn.com.quanefen.tomato.utils.config.AppConstant;
import cn.com.quanefen.tomato.utils.string.StringUtils;
import cn.com.quanefen.tomato.utils.string.TimeUtils;
import cn.com.quanefen.tomato.utils.ui.UI;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FilmFormalElementSelectAdapter extends BaseDynamicGridAdapter {
	/**
	 * Must be set through setData before getView or setDataAdd; until then it is null and those
	 * calls throw NullPointerException.
	 */
	private ArrayList<FilmElementBean> listFilmElements;
	
	private FilmFormalEditActivity mContext;
	
	/**
	 * Cached on each inflated cell through setTag and read back when a recycled view comes in, so
	 * findViewById runs once per view.
	 */
	public static class ViewHolder {
		View mView;
		
		RelativeLayout rl_root;

		// 图片/视频
		RelativeLayout rl_rdit_text;
		ImageView iv_film_element;
		ImageView ivDelete;
		TextView tv_num;
		LinearLayout ll_video_time;
		TextView tv_video_time;
		// 字幕
		RelativeLayout rl_text;
		LinearLayout ll_text;
		// 字幕显示
		TextView tv_modify;
		TextView tv_text_1_line;
		TextView tv_text_2_line;
		// 字幕 风格icon
		ImageView tv_style_icon;
		ImageView iv_can_not;
		
		RelativeLayout rl_invalid;
		ImageView iv_invalid;
		TextView tv_invalid;
		
	}

	/**
	 * In FILM_TYPE_VIDEO_PHOTOS mode, cells at or beyond this index get the iv_can_not marker.
	 */
	private int maxElementsize ;
	private int currentposition;
	private int dmw;
    private int dmh;
    /**
     * Below 3.0, text cards choose their style icon from a style code; at 3.0 or above every text
     * card uses the single-line icon.
     */
    private double filmTemplateVer;
    
    String strEditText = null;

	Bitmap bitmap = null;
	/**
	 * Passed as both width and height for every thumbnail load.
	 */
	private final static int bmp_size = 90;//图片大小
	
	
	/**
	 * Creates the adapter with three columns and no data, so setData must follow before any cell
	 * is drawn.
	 */
	public FilmFormalElementSelectAdapter(Context context, int columnCount) {
        super(context, 3);
        mContext = (FilmFormalEditActivity) context;
    }
	
	public FilmFormalElementSelectAdapter(Context context, List<?> items,int maxElementsize,int dmw, int dmh, double filmTemplateVer) {
		super(context, items, 3);
		mContext = (FilmFormalEditActivity) context;
		this.maxElementsize = maxElementsize;
		this.dmw = dmw;
		this.dmh = dmh;
		this.filmTemplateVer = filmTemplateVer;
	}
	
	public void setMaxElementsize(int maxElementsize) {
		this.maxElementsize = maxElementsize;
	}
	

	/**
	 * Stores the same list reference, hands it to the base set(), and redraws the grid.
	 */
	public void setData(ArrayList<FilmElementBean> listFilmElements) {
		this.listFilmElements = listFilmElements;
		set(listFilmElements);
		notifyDataSetChanged();
	}

	public ArrayList<FilmElementBean> getDataList() {
		return listFilmElements;
	}

	/**
	 * Zero when setData has not been called yet.
	 */
	public int getSelectPhotoSize() {
		if (listFilmElements == null) {
			return 0;
		} else {
			return listFilmElements.size();
		}
	}

	public int getCurrentposition() {
		return currentposition;
	}

	public void setCurrentposition(int currentposition) {
		this.currentposition = currentposition;
	}

	/**
	 * Appends to both the own list and the base items so positions match, then asks the activity
	 * to refresh its count.
	 */
	public void setDataAdd(FilmElementBean pic) {
		listFilmElements.add(pic);
		add(pic);
		setPhotoNum();
		notifyDataSetChanged();
	}

	public void setPhotoNum(){
		mContext.setPhotoNum();
	}
	
	public void savePhotoStatus(){
		mContext.savePhotoStatus();
	}
	
	/**
	 * Removes the first element equal to bean. It then rebuilds the base items through setData.
	 * Unlike delPhoto, it does not touch the global film bean.
	 */
	public void removeFilmElementBean(FilmElementBean bean){
		listFilmElements.remove(bean);
		setData(listFilmElements);
		setPhotoNum();
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.item_film_element_select,null);
			holder.mView = convertView;
			
			holder.rl_root = (RelativeLayout) convertView.findViewById(R.id.rl_root);
			
			// 图片/视频
			holder.rl_rdit_text = (RelativeLayout) convertView.findViewById(R.id.rl_rdit_text);
			holder.iv_film_element = (ImageView) convertView.findViewById(R.id.iv_film_element);
			holder.ivDelete = (ImageView) convertView.findViewById(R.id.iv_delete);
			holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
			holder.ll_video_time = (LinearLayout) convertView.findViewById(R.id.ll_video_time);
			holder.tv_video_time = (TextView) convertView.findViewById(R.id.tv_video_time);
			// 字幕 
			holder.rl_text = (RelativeLayout) convertView.findViewById(R.id.rl_text);
			holder.ll_text = (LinearLayout) convertView.findViewById(R.id.ll_text);
			holder.tv_modify = (TextView) convertView.findViewById(R.id.tv_modify);
			holder.tv_text_1_line = (TextView) convertView.findViewById(R.id.tv_text_1_line);
			holder.tv_text_2_line = (TextView) convertView.findViewById(R.id.tv_text_2_line);
			holder.tv_style_icon = (ImageView) convertView.findViewById(R.id.tv_style_icon);
			
			holder.iv_can_not = (ImageView) convertView.findViewById(R.id.iv_can_not);
			
			holder.rl_invalid = (RelativeLayout) convertView.findViewById(R.id.rl_invalid);
			holder.iv_invalid = (ImageView) convertView.findViewById(R.id.iv_invalid);
			holder.tv_invalid = (TextView) convertView.findViewById(R.id.tv_invalid);
			
			holder.rl_root.setLayoutParams(UI.getLinearLayoutPararmWH(dmw, dmh, 157, 100));
			holder.ivDelete.setLayoutParams(UI.getLinearLayoutPararmW2(dmw, dmh, 28));

			convertView.setTag(holder);
		}
		
		// Shows a one-based number from fomart00, so position 0 is built from 1.
		holder.tv_num.setText(StringUtils.fomart00(position+1));
		
		// Reset on every bind because recycled views may come from a video cell; only the mp4
		// branch shows it again.
		holder.tv_video_time.setVisibility(View.GONE);
		
		final FilmElementBean tempFilmElementBean = listFilmElements.get(position);

		// Elements with no filmElementId skip all the type binding below; only the number, limit
		// marker and delete click are set for them.
		if(tempFilmElementBean.filmElementId != null){
			if(tempFilmElementBean.mediaType.equals("mp4")){
				holder.rl_rdit_text.setVisibility(View.VISIBLE);
				
				holder.ll_video_time.setVisibility(View.VISIBLE);
				holder.tv_video_time.setVisibility(View.VISIBLE);
				try {
					// Converts cropVideoDurationTime to seconds and formats it. Any exception,
					// such as a missing value, falls back to formatting 10 seconds.
					holder.tv_video_time.setText(TimeUtils.formatVideoHMS(TimeUtils.formatTimeFrom000000ToS(tempFilmElementBean.cropVideoDurationTime)));
				} catch (Exception e) {
					//如果为空 
					holder.tv_video_time.setText(TimeUtils.formatVideoHMS(10d));
				}

				//字幕
				holder.rl_text.setVisibility(View.GONE);
				
				// The local crop path is the base path, then user id, then "/", elementEditId,
				// ".", mediaType and "cz". Example: elementEditId e5 with mp4 ends in
				// <userId>/e5.mp4cz.
				String fileCropPath = AppConstant.TOMATO_FILE_PATH_SDCARD+AppConstant.currentUserId+"/"+tempFilmElementBean.elementEditId+"."+tempFilmElementBean.mediaType+"cz";
						
				File file = new File(fileCropPath);
				// A local crop wins; without it the thumbnail is loaded from the server path built
				// from the user id and filmElementId.
				if (file.exists()) {
					AppLication.aFB.display(holder.iv_film_element, "file://"+ fileCropPath,bmp_size,bmp_size);
				}else{
					String fileServerPath = "http://media.example/v1/demo-bucket/" + AppConstant.currentUserId +"/filmElement/"+tempFilmElementBean.filmElementId+
										"_s.jpg";
					
					AppLication.aFB.display(holder.iv_film_element, fileServerPath,bmp_size,bmp_size);
				}
				
				holder.tv_invalid.setText(mContext.getString(R.string.invalid_video_text));
				
				// An isUpload of -1 shows the invalid overlay; any other value hides it.
				if (tempFilmElementBean.isUpload == -1) {
					holder.rl_invalid.setVisibility(View.VISIBLE);
				}else{
					holder.rl_invalid.setVisibility(View.GONE);
				}
				
				holder.iv_film_element.setTag(tempFilmElementBean.filmElementId);
				
			}else if(tempFilmElementBean.mediaType.equals("jpg")){
				holder.rl_rdit_text.setVisibility(View.VISIBLE);
				holder.ll_video_time.setVisibility(View.GONE);
				holder.tv_video_time.setVisibility(View.GONE);
				
				//字幕
				holder.rl_text.setVisibility(View.GONE);

				// When the image view's tag already equals this element's id, the loaded image is
				// kept. In that case the invalid text and overlay are also left as they are.
				if (holder.iv_film_element.getTag() != null && holder.iv_film_element.getTag().equals(tempFilmElementBean.filmElementId)) {
					holder.iv_film_element.setTag(tempFilmElementBean.filmElementId);
				} else {
					// With originalFilePath already set, the display still uses the crop file or
					// the server path, never originalFilePath itself.
					if (tempFilmElementBean.originalFilePath != null) {
						String fileCropPath = AppConstant.TOMATO_FILE_PATH_SDCARD+AppConstant.currentUserId+"/"+tempFilmElementBean.elementEditId+"."+tempFilmElementBean.mediaType+"cz";
						
						File file = new File(fileCropPath);
						if (file.exists()) {
							AppLication.aFB.display(holder.iv_film_element, "file://"+ fileCropPath,bmp_size,bmp_size);
						}else{
							String img_server_path = "http://media.example/v1/demo-bucket/" + AppConstant.currentUserId +"/filmElement/"+tempFilmElementBean.filmElementId+
									"_s.jpg";
							
							AppLication.aFB.display(holder.iv_film_element, img_server_path,bmp_size,bmp_size);
						}
					}else{
						String fileCropPath = AppConstant.TOMATO_FILE_PATH_SDCARD+AppConstant.currentUserId+"/"+tempFilmElementBean.elementEditId+"."+tempFilmElementBean.mediaType+"cz";
						
						File file = new File(fileCropPath);
						if (file.exists()) {
							tempFilmElementBean.originalFilePath = fileCropPath;
							
							AppLication.aFB.display(holder.iv_film_element, "file://"+ fileCropPath,bmp_size,bmp_size);
						}else{
							tempFilmElementBean.originalFilePath = "http://media.example/v1/demo-bucket/" + AppConstant.currentUserId +"/filmElement/"+tempFilmElementBean.filmElementId+
									"_s.jpg";
							
							AppLication.aFB.display(holder.iv_film_element, tempFilmElementBean.originalFilePath,bmp_size,bmp_size);
						}
					}
					
					holder.tv_invalid.setText(mContext.getString(R.string.invalid_photo_text));
					
					if (tempFilmElementBean.isUpload == -1) {
						holder.rl_invalid.setVisibility(View.VISIBLE);
					}else{
						holder.rl_invalid.setVisibility(View.GONE);
					}
				}
			}else if(tempFilmElementBean.mediaType.equals("text")){
				// 字幕
				holder.ll_video_time.setVisibility(View.GONE);
				holder.rl_rdit_text.setVisibility(View.GONE);
				holder.rl_text.setVisibility(View.VISIBLE);
				// Cleared first and set again only when the first desc1 entry has non-empty txt;
				// this decides between the text block and the modify prompt.
				tempFilmElementBean.hasText = false;
				if (filmTemplateVer < 3.0) {
					String textName = "";
					
					if (tempFilmElementBean.desc1 != null && tempFilmElementBean.desc1.size() > 0) {
						textName = tempFilmElementBean.desc1.get(0).textName;
					}
					
					// The style comes from textElementStyleType or the first desc1 textName. "21"
					// uses the two-line icon and clears the second line; "11" uses the one-line
					// icon. Any other value leaves the text views and icon as the recycled view
					// had them, with hasText false.
					if ("21".equals(tempFilmElementBean.textElementStyleType) || "21".equals(textName)) {// 两行
						if (tempFilmElementBean.desc1 != null && tempFilmElementBean.desc1.size() > 0 && ! TextUtils.isEmpty(tempFilmElementBean.desc1.get(0).txt)) {
							holder.tv_text_1_line.setText(tempFilmElementBean.desc1.get(0).txt);
							tempFilmElementBean.hasText = true;
						}else{
							holder.tv_text_1_line.setText("");
							tempFilmElementBean.hasText = false;
						}
						holder.tv_text_2_line.setText("");
						
						holder.tv_style_icon.setImageResource(R.drawable.edit_11_1_text2_icon);
					}else if("11".equals(tempFilmElementBean.textElementStyleType) || "11".equals(textName)){// 一行
						holder.tv_style_icon.setImageResource(R.drawable.edit_11_1_text1_icon);
						
						if (tempFilmElementBean.desc1 != null && tempFilmElementBean.desc1.size() > 0 && ! TextUtils.isEmpty(tempFilmElementBean.desc1.get(0).txt)) {
							holder.tv_text_1_line.setText(tempFilmElementBean.desc1.get(0).txt);
							tempFilmElementBean.hasText = true;
						}else{
							holder.tv_text_1_line.setText("");
							tempFilmElementBean.hasText = false;
						}
					}
				}else{
					holder.tv_style_icon.setImageResource(R.drawable.edit_11_1_text1_icon);
					
					if (tempFilmElementBean.desc1 != null && tempFilmElementBean.desc1.size() > 0 && ! TextUtils.isEmpty(tempFilmElementBean.desc1.get(0).txt)) {
						holder.tv_text_1_line.setText(tempFilmElementBean.desc1.get(0).txt);
						tempFilmElementBean.hasText = true;
					}else{
						holder.tv_text_1_line.setText("");
						tempFilmElementBean.hasText = false;
					}
				}
				
				if (tempFilmElementBean.hasText) {
					holder.ll_text.setVisibility(View.VISIBLE);
					holder.tv_modify.setVisibility(View.GONE);
				}else{
					holder.tv_modify.setVisibility(View.VISIBLE);
					holder.ll_text.setVisibility(View.GONE);
				}
			}
		}
		
		// Outside this make-film type the marker's visibility is not touched. Example: a
		// maxElementsize of 10 marks positions 10 and up, that is the 11th cell onward.
		if (AppConstant.MAKE_FILM_TYPE.equals("FILM_TYPE_VIDEO_PHOTOS")) {
			//超出限制
			if (position >= maxElementsize) {
				holder.iv_can_not.setVisibility(View.VISIBLE);
			}else{
				holder.iv_can_not.setVisibility(View.GONE);
			}
		}
		
		// The listener captures the position at bind time, and it is replaced on each bind so
		// recycled cells delete the right item.
		holder.ivDelete.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				delPhoto(position);
			}
		});
		
		return convertView;
	}
	
	/**
	 * Removes the cell from the adapter list and rebuilds the grid. It then removes the same
	 * element from the global film bean at position plus filmOpeningElementCount, since that list
	 * holds the opening elements first. Example: an opening count of 2 and position 0 remove
	 * global index 2. Any exception stops the remaining steps but is only printed, and
	 * savePhotoStatus still runs.
	 */
	private void delPhoto(int position){
		try {
			listFilmElements.remove(position);
			setData(listFilmElements);
			AppConstant.filmBean.filmElementBeans.remove(position+AppConstant.filmBean.filmOpeningElementCount);
			setPhotoNum();
			mContext.checkIsOverFormalMaxLength();
		} catch (Exception e) {
			e.printStackTrace();
		}
		savePhotoStatus();
	}
	

}
