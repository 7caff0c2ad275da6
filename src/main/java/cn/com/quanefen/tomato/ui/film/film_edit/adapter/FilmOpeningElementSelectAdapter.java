/*
 * Feeds the opening-edit grid of FilmOpeningEditActivity with film elements. Each row shows a
 * numbered slot holding a video, photo or text element, or an empty cover when the slot has no
 * element. setData keeps the list in listFilmElements and also passes it to BaseDynamicGridAdapter
 * through set; getView reads rows straight from listFilmElements, so setData must run before the
 * grid draws. Thumbnails come from a cropped local file when one exists and from a server path
 * otherwise, and some binds write values back into the bean. Deleting puts a placeholder bean into
 * both this list and AppConstant.filmBean.filmElementBeans, then posts a
 * RefreshFilmOpeningElementEvent on the default EventBus.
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
import cn.com.quanefen.tomato.model.events.RefreshFilmOpeningElementEvent;
import cn.com.quanefen.tomato.ui.common.AppLication;
import cn.com.quanefen.tomato.ui.common.views.dynamicgrid.BaseDynamicGridAdapter;
import cn.com.quanefen.tomato.ui.film.film_edit.activity.FilmOpeningEditActivity;
import cn.com.quanefen.tomato.utils.config.AppConstant;
import cn.com.quanefen.tomato.utils.string.StringUtils;
import cn.com.quanefen.tomato.utils.string.TimeUtils;
import cn.com.quanefen.tomato.utils.ui.UI;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class FilmOpeningElementSelectAdapter extends BaseDynamicGridAdapter {
	/**
	 * Both constructors cast the given Context, so it must be a FilmOpeningEditActivity or
	 * construction throws ClassCastException. The activity also receives the list through
	 * updateFilmTitlesElementBeans.
	 */
	private FilmOpeningEditActivity mContext;
	private int currentposition;
	private ArrayList<FilmElementBean> listFilmElements;
	private boolean font_init_data_end = false;
	private int dmw;
	private int dmh;
	/**
	 * Passed as both size arguments when photo thumbnails are displayed.
	 */
	private static final int bmp_size = 90;
	private int font_text_cursorPos;
	private String font_text_tmp;
	private boolean font_text_resetText;
	String strEditText = null;
	Bitmap bitmap = null;

	public FilmOpeningElementSelectAdapter(Context context, int columnCount) {
		super(context, 3);
		mContext = (FilmOpeningEditActivity) context;
	}

	public FilmOpeningElementSelectAdapter(Context context,
			List<?> elements, int dmw, int dmh) {
		super(context, elements, 3);
		mContext = (FilmOpeningEditActivity) context;
		this.dmw = dmw;
		this.dmh = dmh;
	}

	// 设置影片元素数据
	public void setData(ArrayList<FilmElementBean> list) {
		// The same list reference is kept here for getView and handed to the base grid through
		// set. notifyDataSetChanged then redraws every row.
		listFilmElements = list;
		this.set(listFilmElements);
		this.notifyDataSetChanged();
	}

	// 返回当前影片元素
	public ArrayList<FilmElementBean> getDataList() {
		return listFilmElements;
	}

	// 返回当前选择影片元素的数量
	public int getSelectPhotoSize() {
		return listFilmElements == null ? 0 : listFilmElements.size();
	}

	public int getCurrentposition() {
		return currentposition;
	}

	public void setCurrentposition(int currentposition) {
		this.currentposition = currentposition;
	}

	// 新增影片元素数据
	public void setDataAdd(FilmElementBean pic) {
		// The element goes to the base adapter through add. Only after that is the activity handed
		// listFilmElements and the grid redrawn.
		add(pic);
		updateFilmTitlesElementBeans();
		this.notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The row comes from listFilmElements and not from the base adapter, so that list must
		// match what the grid shows.
		final FilmElementBean tempFilmElementBean = listFilmElements
				.get(position);
		View view = convertView;
		final ViewHolder holder;
		// Recycled rows reuse the cached ViewHolder. New rows are inflated, and their root,
		// text-element icon and delete button are sized from dmw and dmh; those sizes stay set
		// when the row is recycled.
		if (view != null) {
			holder = (ViewHolder) view.getTag();
		} else {
			holder = new ViewHolder();
			view = View.inflate(mContext,
					R.layout.item_film_titles_element_select, null);
			holder.mView = view;
			holder.rl_root = (RelativeLayout) view.findViewById(R.id.rl_root);
			holder.rl_rdit_text = (RelativeLayout) view
					.findViewById(R.id.rl_rdit_text);
			holder.rl_empty_focus = (RelativeLayout) view
					.findViewById(R.id.rl_empty_focus);
			holder.iv_film_element = (ImageView) view
					.findViewById(R.id.iv_film_element);
			holder.iv_film_element_cover = (ImageView) view
					.findViewById(R.id.iv_film_element_cover);
			holder.ivDelete = (ImageView) view.findViewById(R.id.iv_delete);
			holder.tv_num = (TextView) view.findViewById(R.id.tv_num);
			holder.ll_video_time = (LinearLayout) view
					.findViewById(R.id.ll_video_time);
			holder.tv_video_time = (TextView) view
					.findViewById(R.id.tv_video_time);
			holder.rl_text = (RelativeLayout) view.findViewById(R.id.rl_text);
			holder.ll_text = (LinearLayout) view.findViewById(R.id.ll_text);
			holder.tv_modify = (TextView) view.findViewById(R.id.tv_modify);
			holder.tv_text_1_line = (TextView) view
					.findViewById(R.id.tv_text_1_line);
			holder.tv_text_2_line = (TextView) view
					.findViewById(R.id.tv_text_2_line);
			holder.tv_style_icon = (ImageView) view
					.findViewById(R.id.tv_style_icon);
			holder.tv_style_icon.setVisibility(View.GONE);
			holder.iv_can_not = (ImageView) view.findViewById(R.id.iv_can_not);
			// 是否为失效背景
			holder.rl_invalid = (RelativeLayout) view
					.findViewById(R.id.rl_invalid);
			// 失效图标，失效文字
			holder.tv_invalid = (TextView) view.findViewById(R.id.tv_invalid);
			holder.iv_invalid = (ImageView) view.findViewById(R.id.iv_invalid);
			holder.iv_text_element = (ImageView) view
					.findViewById(R.id.iv_text_element);
			holder.rl_root
					.setLayoutParams(UI.getLinearLayoutPararmWH(dmw, dmh, 157,
							100));
			holder.iv_text_element.setLayoutParams(UI.getLinearLayoutPararmW2(
					dmw, dmh, 38));
			holder.ivDelete.setLayoutParams(UI.getLinearLayoutPararmW2(dmw,
					dmh, 28));
			view.setTag(holder);
		}
		// Slot labels count from 1, so position 0 is passed to StringUtils.fomart00 as 1.
		holder.tv_num.setText(StringUtils.fomart00(position + 1));
		// The duration text is hidden before the media checks, and only the mp4 branch shows it
		// again. A recycled row therefore never keeps an earlier video's time.
		holder.tv_video_time.setVisibility(View.GONE);
		// Rows whose bean has a null filmElementId skip all of the media binding below. delPhoto
		// always sets a random UUID, so its placeholders still pass this check.
		if (tempFilmElementBean.filmElementId != null) {
			if (tempFilmElementBean.mediaType.equals("mp4")) {
				holder.ll_video_time.setVisibility(View.VISIBLE);
				holder.tv_video_time.setVisibility(View.VISIBLE);
				holder.rl_text.setVisibility(View.GONE);
				if (tempFilmElementBean.isHaveFilmElement) {
					holder.ivDelete.setVisibility(View.VISIBLE);
					String fileCropPath = AppConstant.TOMATO_FILE_PATH_SDCARD
							+ AppConstant.currentUserId + "/"
							+ tempFilmElementBean.elementEditId + "."
							+ tempFilmElementBean.mediaType + "cz";
					File file = new File(fileCropPath);
					if (file.exists()) {
						AppLication.aFB.display(holder.iv_film_element,
								"file://" + fileCropPath);
					} else {
						String fileServerPath = "http://media.example/v1/storage/"
								+ AppConstant.currentUserId
								+ "/filmElement/"
								+ tempFilmElementBean.filmElementId
								+ "_s.jpg";
						AppLication.aFB.display(holder.iv_film_element,
								fileServerPath);
					}
					holder.rl_rdit_text.setVisibility(View.VISIBLE);
					holder.ll_video_time.setVisibility(View.VISIBLE);
					holder.iv_film_element.setVisibility(View.VISIBLE);
					holder.iv_film_element_cover.setVisibility(View.GONE);
					holder.tv_num.setBackgroundResource(R.drawable.edit_number1_bg);
					holder.tv_num.setTextColor(mContext.getResources().getColor(
							R.color.bg_dark));
				} else {
					// An empty slot shows the cover drawable and the dimmed number style instead
					// of a thumbnail, and it hides the delete button and the edit overlay.
					holder.ivDelete.setVisibility(View.GONE);
					holder.iv_film_element.setVisibility(View.GONE);
					holder.iv_film_element_cover.setVisibility(View.VISIBLE);
					holder.iv_film_element_cover
							.setImageResource(R.drawable.edit_2_1_photo_bg);
					holder.rl_rdit_text.setVisibility(View.GONE);
					holder.ll_video_time.setVisibility(View.GONE);
					holder.tv_num.setBackgroundResource(R.drawable.edit_2_1_number_bg);
					holder.tv_num.setTextColor(mContext.getResources().getColor(
							R.color.c_bbbce2));
				}
				// cropVideoDurationTime is turned into seconds by formatTimeFrom000000ToS and then
				// formatted. If either call throws, the label shows 10.00 seconds, formatted the
				// same way.
				try {
					holder.tv_video_time.setText(TimeUtils
							.formatVideoHMS(TimeUtils
									.formatTimeFrom000000ToS(tempFilmElementBean.cropVideoDurationTime)));
				} catch (Exception e) {
					holder.tv_video_time.setText(TimeUtils
							.formatVideoHMS(10.00));
				}
				holder.tv_invalid
						.setText(mContext.getString(R.string.invalid_video_text));
				// isUpload equal to -1 shows the invalid overlay with the invalid-video text; any
				// other value hides it.
				if (tempFilmElementBean.isUpload == -1) {
					holder.rl_invalid.setVisibility(View.VISIBLE);
				} else {
					holder.rl_invalid.setVisibility(View.GONE);
				}
				// The element id is kept as the image tag. The photo branch compares against it to
				// skip reloading a thumbnail already shown in this view.
				holder.iv_film_element.setTag(tempFilmElementBean.filmElementId);
			} else if (tempFilmElementBean.mediaType.equals("jpg")) {
				holder.ll_video_time.setVisibility(View.GONE);
				holder.tv_video_time.setVisibility(View.GONE);
				holder.rl_text.setVisibility(View.GONE);
				// 有影片元素就显示
				if (tempFilmElementBean.isHaveFilmElement) {
					holder.ivDelete.setVisibility(View.VISIBLE);
					// A photo is loaded only when this recycled image view does not already carry
					// the same filmElementId, so rebinding an unchanged row does not request the
					// image again.
					if (holder.iv_film_element.getTag() == null
							|| !holder.iv_film_element.getTag().equals(
									tempFilmElementBean.filmElementId)) {
						// When originalFilePath is set, the local or server path is worked out
						// again and the bean is left unchanged.
						if (tempFilmElementBean.originalFilePath != null) {
							// 先读取本地再读取服务器
							String fileCropPath = AppConstant.TOMATO_FILE_PATH_SDCARD
									+ AppConstant.currentUserId
									+ "/"
									+ tempFilmElementBean.elementEditId
									+ "."
									+ tempFilmElementBean.mediaType + "cz";
							File file = new File(fileCropPath);
							if (file.exists()) {
								AppLication.aFB.display(holder.iv_film_element,
										"file://" + fileCropPath, bmp_size,
										bmp_size);
							} else {
								String img_server_path = "http://media.example/v1/storage/"
										+ AppConstant.currentUserId
										+ "/filmElement/"
										+ tempFilmElementBean.filmElementId
										+ "_s.jpg";
								AppLication.aFB.display(holder.iv_film_element,
										img_server_path, bmp_size, bmp_size);
							}
						} else {
							// 先读取本地再读取服务器，并记录所用路径
							String fileCropPath = AppConstant.TOMATO_FILE_PATH_SDCARD
									+ AppConstant.currentUserId
									+ "/"
									+ tempFilmElementBean.elementEditId
									+ "."
									+ tempFilmElementBean.mediaType + "cz";
							File file = new File(fileCropPath);
							if (file.exists()) {
								tempFilmElementBean.originalFilePath = fileCropPath;
								AppLication.aFB.display(holder.iv_film_element,
										"file://" + fileCropPath, bmp_size,
										bmp_size);
							} else {
								tempFilmElementBean.originalFilePath = "http://media.example/v1/storage/"
										+ AppConstant.currentUserId
										+ "/filmElement/"
										+ tempFilmElementBean.filmElementId
										+ "_s.jpg";
								AppLication.aFB.display(holder.iv_film_element,
										tempFilmElementBean.originalFilePath,
										bmp_size, bmp_size);
							}
						}
						// The tag is set only after a load has started, so the next bind of the
						// same element in this view is skipped by the check above.
						holder.iv_film_element.setTag(tempFilmElementBean.filmElementId);
					}
					holder.rl_rdit_text.setVisibility(View.VISIBLE);
					holder.iv_film_element.setVisibility(View.VISIBLE);
					holder.iv_film_element_cover.setVisibility(View.GONE);
					holder.tv_num.setBackgroundResource(R.drawable.edit_number1_bg);
					holder.tv_num.setTextColor(mContext.getResources().getColor(
							R.color.bg_dark));
				} else {
					holder.ivDelete.setVisibility(View.GONE);
					holder.iv_film_element.setVisibility(View.GONE);
					holder.iv_film_element_cover.setVisibility(View.VISIBLE);
					holder.iv_film_element_cover
							.setImageResource(R.drawable.edit_2_1_photo_bg);
					holder.rl_rdit_text.setVisibility(View.GONE);
					holder.tv_num.setBackgroundResource(R.drawable.edit_2_1_number_bg);
					holder.tv_num.setTextColor(mContext.getResources().getColor(
							R.color.c_bbbce2));
				}
				holder.tv_invalid
						.setText(mContext.getString(R.string.invalid_photo_text));
				if (tempFilmElementBean.isUpload == -1) {
					holder.rl_invalid.setVisibility(View.VISIBLE);
				} else {
					holder.rl_invalid.setVisibility(View.GONE);
				}
			} else if (tempFilmElementBean.mediaType.equals("text")) {
				holder.ll_video_time.setVisibility(View.GONE);
				// A filled text slot keeps both the element image and the cover visible.
				// ll_video_time is hidden for every text row, filled or not.
				if (tempFilmElementBean.isHaveFilmElement) {
					holder.ivDelete.setVisibility(View.VISIBLE);
					holder.rl_rdit_text.setVisibility(View.GONE);
					holder.iv_film_element.setVisibility(View.VISIBLE);
					holder.iv_film_element_cover.setVisibility(View.VISIBLE);
					holder.iv_film_element_cover
							.setImageResource(R.drawable.edit_2_1_photo_bg);
					holder.tv_num.setBackgroundResource(R.drawable.edit_number1_bg);
					holder.tv_num.setTextColor(mContext.getResources().getColor(
							R.color.bg_dark));
				} else {
					holder.ivDelete.setVisibility(View.GONE);
					holder.iv_film_element.setVisibility(View.GONE);
					holder.iv_film_element_cover.setVisibility(View.VISIBLE);
					holder.iv_film_element_cover
							.setImageResource(R.drawable.edit_2_1_photo_bg);
					holder.rl_rdit_text.setVisibility(View.GONE);
					holder.tv_num.setBackgroundResource(R.drawable.edit_2_1_number_bg);
					holder.tv_num.setTextColor(mContext.getResources().getColor(
							R.color.c_bbbce2));

				}
				holder.rl_text.setVisibility(View.VISIBLE);
				// Only the first desc1 entry is shown. A non-empty txt sets hasText to true and
				// hides the placeholder icon as INVISIBLE; otherwise hasText is false and the line
				// is cleared. hasText is therefore written as a side effect of drawing the row.
				if (tempFilmElementBean.desc1.size() > 0
						&& ! TextUtils.isEmpty(tempFilmElementBean.desc1.get(0).txt)) {
					holder.tv_text_1_line
							.setText(tempFilmElementBean.desc1.get(0).txt);
					tempFilmElementBean.hasText = true;
					holder.iv_text_element.setVisibility(View.INVISIBLE);
					holder.ll_text.setVisibility(View.VISIBLE);
				} else {
					tempFilmElementBean.hasText = false;
					holder.tv_text_1_line.setText("");
					holder.iv_text_element.setVisibility(View.VISIBLE);
					holder.ll_text.setVisibility(View.GONE);
				}
			}
			// INVISIBLE rather than GONE keeps the row's layout the same size whether or not the
			// focus overlay shows.
			if (tempFilmElementBean.isOpeningEmptyFocus) {
				holder.rl_empty_focus.setVisibility(View.VISIBLE);
			} else {
				holder.rl_empty_focus.setVisibility(View.INVISIBLE);
			}
		}

		// The listener is set on every bind, not only on inflation, so a recycled delete button
		// always captures the row's current position.
		holder.ivDelete.setOnClickListener(new View.OnClickListener() { // 删除图片按钮

					@Override
					public void onClick(View v) {
						delPhoto(position);
					}
				});
		return view;
	}

	/**
	 * Holds one row's looked-up child views. It is stored as the row's tag, so findViewById runs
	 * only once per inflated view.
	 */
	public static class ViewHolder {
		View mView;
		ImageView iv_film_element;
		ImageView iv_film_element_cover;
		ImageView ivDelete;
		TextView tv_num;
		RelativeLayout rl_root;
		LinearLayout ll_video_time;
		TextView tv_video_time;
		RelativeLayout rl_rdit_text;
		RelativeLayout rl_empty_focus;
		RelativeLayout rl_text;
		LinearLayout ll_text;
		TextView tv_modify;
		TextView tv_text_1_line;
		TextView tv_text_2_line;
		ImageView tv_style_icon;
		ImageView iv_can_not;
		// 失效背景图
		RelativeLayout rl_invalid;
		ImageView iv_invalid;
		TextView tv_invalid;
		ImageView iv_text_element;
	}

	/**
	 * Clears a slot by replacing its bean with a placeholder instead of removing it, so the slot
	 * count and numbering stay the same.
	 */
	private void delPhoto(int position) {
		try {
			// The placeholder is also kept in the static AppConstant.cropFilmElementBean. Its
			// random UUID lets getView still bind it, and isHaveFilmElement set to false makes it
			// draw as an empty cover.
			AppConstant.cropFilmElementBean = new FilmElementBean();
			AppConstant.cropFilmElementBean.filmElementId = UUID.randomUUID()
					.toString();
			AppConstant.cropFilmElementBean.isHaveFilmElement = false;
			AppConstant.cropFilmElementBean.isOpeningEmptyFocus = false;
			// The media type follows the template's leaderPhotoInfo entry at the same position:
			// wordStyle 1 or 2 gives jpg, and 3 gives text. leaderPhotoInfo, listFilmElements and
			// filmElementBeans are indexed in parallel.
			if (AppConstant.filmBean.filmTemplateElementJsonBean.openingInfo.leaderPhotoInfo
					.get(position).wordStyle.equals("1")) {// 图片
				AppConstant.cropFilmElementBean.mediaType = "jpg";
			} else if (AppConstant.filmBean.filmTemplateElementJsonBean.openingInfo.leaderPhotoInfo
					.get(position).wordStyle.equals("2")) {
				AppConstant.cropFilmElementBean.mediaType = "jpg";
			} else if (AppConstant.filmBean.filmTemplateElementJsonBean.openingInfo.leaderPhotoInfo
					.get(position).wordStyle.equals("3")) {// 文本
				AppConstant.cropFilmElementBean.mediaType = "text";
			}

			// The same placeholder object goes into the adapter list and into
			// AppConstant.filmBean.filmElementBeans, so both hold one bean. setData, called in
			// between, redraws the grid.
			listFilmElements.set(position, AppConstant.cropFilmElementBean);
			setData(listFilmElements);
			AppConstant.filmBean.filmElementBeans.set(position,
					AppConstant.cropFilmElementBean);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The event is posted whether or not the replacement succeeded, and it carries the cleared
		// position in cropPosition.
		RefreshFilmOpeningElementEvent refreshFilmOpeningElementEvent = 
				new RefreshFilmOpeningElementEvent();
		refreshFilmOpeningElementEvent.cropPosition = position;
		EventBus.getDefault().post
		(refreshFilmOpeningElementEvent);
	}

	public void updateFilmTitlesElementBeans() {
		// Hands the current list reference to the activity; setDataAdd calls this after adding.
		mContext.updateFilmTitlesElementBeans(listFilmElements);
	}

	/**
	 * remove relies on FilmElementBean's equals and drops only the first match. The list is set
	 * and redrawn again even when nothing matched. Unlike delPhoto, this shifts later slots down
	 * and renumbers them.
	 */
	public void removeFilmElementBean(FilmElementBean element) {
		listFilmElements.remove(element);
		setData(listFilmElements);
	}
}
