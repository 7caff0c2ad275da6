/*
 * Binds a list of FilmTemplateBean rows to recycled item views. Each row shows a name, a
 * description, a cover image fetched with Glide, an optional score label and a flag badge, with
 * colours that depend on isSelected. Tapping the cover posts a PreviewChangeSelectedTemplateEvent
 * with the row position. When the network is up, it also logs the action and opens
 * FilmTemplatePlayerActivity for that template.
 */
package cn.com.quanefen.tomato.ui.film.film_templates.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.quanefen.tomato.R;
import cn.com.quanefen.tomato.model.bean.FilmTemplateBean;
import cn.com.quanefen.tomato.model.events.PreviewChangeSelectedTemplateEvent;
import cn.com.quanefen.tomato.ui.film.film_templates.activity.FilmTemplatePlayerActivity;
import cn.com.quanefen.tomato.utils.config.AppConstant;
import cn.com.quanefen.tomato.utils.global.AppGlobal;
import cn.com.quanefen.tomato.utils.message.ToastAlone;
import cn.com.quanefen.tomato.utils.network.utils.NetUtils;

import com.bumptech.glide.Glide;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class FilmTemplateAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Stays null until setData is called; getCount then reports 0 rows.
	 */
	private ArrayList<FilmTemplateBean> data;
	
	public FilmTemplateAdapter(Context context) {
		this.mContext = context;
	}
	
	public void setData(ArrayList<FilmTemplateBean> data) {
		this.data = data;
		notifyDataSetChanged();
	}

	public int getCount() {
		return data != null ? data.size() : 0;
	}

	public Object getItem(int position) {
		// Returns the boxed position rather than the bean, so callers must index the data
		// themselves.
		return position;
	}

	public long getItemId(final int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Views are inflated only when no recycled view is given; otherwise the cached holder is
		// reused. Every field is therefore rebound below.
		if (convertView == null) {
			LayoutInflater inflator = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			holder = new ViewHolder();
			convertView = inflator.inflate(R.layout.item_film_template, null);
			holder.tv_template = (TextView) convertView.findViewById(R.id.tv_template);
			holder.tv_desc = (TextView) convertView.findViewById(R.id.tv_desc);
			holder.tv_flag_text1 = (TextView) convertView.findViewById(R.id.tv_flag_text1);
			holder.tv_flag_text2 = (TextView) convertView.findViewById(R.id.tv_flag_text2);
			holder.iv_template_play = (ImageView) convertView.findViewById(R.id.iv_template_play);
			holder.iv_template = (ImageView) convertView.findViewById(R.id.iv_template);
			holder.iv_template_check = (ImageView) convertView.findViewById(R.id.iv_template_check);
			holder.iv_template_flag	= (ImageView) convertView.findViewById(R.id.iv_template_flag);
			// The check mark is hidden once at inflation and is not touched again.
			holder.iv_template_check.setVisibility(View.GONE);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		FilmTemplateBean tempFilmTemplateBean = data.get(position);
		holder.tv_template.setText(tempFilmTemplateBean.filmTemplateName);
		// Line breaks in the description become spaces so it fits on one line.
		holder.tv_desc.setText(tempFilmTemplateBean.filmTemplateDesc.replace("<br>", " "));
		if(tempFilmTemplateBean.isSelected) {
			holder.iv_template_play.setImageResource(R.drawable.template_play_selected_normal);
			convertView.setBackgroundColor(mContext.getResources().getColor(R.color.bg_1f2532));
			ColorStateList csl = mContext.getResources().getColorStateList(R.color.bg_yellow);
			holder.tv_template.setTextColor(csl);
			holder.tv_desc.setTextColor(csl);
		} else {
			holder.iv_template_play.setImageResource(R.drawable.template_play_normal);
			convertView.setBackgroundColor(mContext.getResources().getColor(R.color.bg_14171f));
			ColorStateList csl = mContext.getResources().getColorStateList(R.color.c_bbbce2);
			holder.tv_template.setTextColor(csl);
			csl = mContext.getResources().getColorStateList(R.color.c_767e8a);
			holder.tv_desc.setTextColor(csl);
		}
		
    	// The cover image is named by the template id plus ".jpg", and black is shown while it
    	// loads or if it fails.
    	Glide.with(mContext)
				.load("http://media.example/v1/storage/00000000-0000-0000-0000-000000000000/filmTemplate/"+ tempFilmTemplateBean.filmTemplateId + ".jpg")
				.placeholder(R.color.black)
				.error(R.color.black).into(holder.iv_template);
    	
		try {
			// A score such as "20" is above zero, so both labels show, the second reading "20"
			// followed by the pay_score text. A score of "0", a null score or an unparsable score
			// hides both labels through the else branch or the catch.
			if(Double.parseDouble(tempFilmTemplateBean.filmTemplateScore) > 0) {
				holder.tv_flag_text1.setText(mContext.getString(R.string.free_make_cost_save));
				holder.tv_flag_text2.setText(tempFilmTemplateBean.filmTemplateScore + mContext.getString(R.string.pay_score));
				holder.tv_flag_text1.setVisibility(View.VISIBLE);
				holder.tv_flag_text2.setVisibility(View.VISIBLE);
			} else {
				holder.tv_flag_text1.setVisibility(View.GONE);
				holder.tv_flag_text2.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			holder.tv_flag_text1.setVisibility(View.GONE);
			holder.tv_flag_text2.setVisibility(View.GONE);
		}
		
		try {
			// Flag 1 shows the new badge and 2 the recommend badge. For 0, any other number or
			// unparsable text, the image is cleared and hidden so a recycled row keeps no old
			// badge.
			switch (Integer.parseInt(tempFilmTemplateBean.filmTemplateFlag)) {
			case 0:
				holder.iv_template_flag.setImageDrawable(null);
				holder.iv_template_flag.setVisibility(View.GONE);
				break;
			case 1:
				holder.iv_template_flag.setImageResource(R.drawable.template_new);
				holder.iv_template_flag.setVisibility(View.VISIBLE);
				break;
			case 2:
				holder.iv_template_flag.setImageResource(R.drawable.template_recommend);
				holder.iv_template_flag.setVisibility(View.VISIBLE);
				break;
			default:
				holder.iv_template_flag.setImageDrawable(null);
				holder.iv_template_flag.setVisibility(View.GONE);
				break;
			}
		} catch (Exception e) {
			holder.iv_template_flag.setImageDrawable(null);
			holder.iv_template_flag.setVisibility(View.GONE);
		}
		
		//预览视频
		holder.iv_template.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//改变选中
				PreviewChangeSelectedTemplateEvent event = new PreviewChangeSelectedTemplateEvent();
				event.position = position;
				// Posted before the network check, so the selection changes even when offline.
				EventBus.getDefault().post(event);
				
				MobclickAgent.onEvent(mContext, "all_preview");
				if (!NetUtils.isNetworkConnected(mContext)) {
					ToastAlone.showToast(mContext, R.string.network_unavailable, Toast.LENGTH_LONG);
				} else {
					//统计
					AppGlobal.appActionLog(mContext.getString(R.string.eventName_06), mContext.getString(R.string.eventDesc_22), AppConstant.filmBean.filmId, "templateId:"+data.get(position).filmTemplateId);
					
					Intent intent = new Intent(mContext, FilmTemplatePlayerActivity.class);
					intent.putExtra("templateId", data.get(position).filmTemplateId);
					intent.putExtra("templateName", data.get(position).filmTemplateName);
					mContext.startActivity(intent);
				}
			}
		});
		
		// Set last, this drawable replaces the background colour chosen in the selection branch
		// above.
		convertView.setBackgroundResource(R.drawable.click_highlighted_background_black);
		return convertView;
	}
	
	/**
	 * Cached in the row view's tag so that findViewById runs only once per inflated row.
	 */
	private static class ViewHolder {
		TextView tv_template;
		TextView tv_desc;
		TextView tv_flag_text1;
		TextView tv_flag_text2;
		ImageView iv_template;
		ImageView iv_template_check;
		ImageView iv_template_flag;
		ImageView iv_template_play;
	}
}
