/*
 * Supplies one text cell per template category to an adapter view, reading names from the list
 * given to setData. Until setData is called the count is zero, so getView and getItem are only
 * reached once a list exists.
 */
package cn.com.quanefen.tomato.ui.film.film_templates.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.quanefen.tomato.R;
import cn.com.quanefen.tomato.model.bean.FilmTemplateTypeBean;

import java.util.ArrayList;

/**
 * 模板分类的格子。第0项“全部”一开始为选中样式（黄色粗体），之后的选中状态由 FilmTemplateActivity 切换
 */
public class FilmTemplateTypeAdapter extends BaseAdapter {
	private Activity mContext;
	private ArrayList<FilmTemplateTypeBean> data;

	public FilmTemplateTypeAdapter(Activity context) {
		this.mContext = context;
	}

	public void setData(ArrayList<FilmTemplateTypeBean> data) {
		this.data = data;
		notifyDataSetChanged();
	}

	public int getCount() {
		return data != null ? data.size() : 0;
	}

	public Object getItem(int position) {
		return data.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled cells are reused as they are; only the text and style below are rewritten for
		// the new position.
		if (convertView == null) {
			convertView = mContext.getLayoutInflater().inflate(R.layout.item_type, null);
		}
		TextView tv_type = (TextView) convertView.findViewById(R.id.tv_type);
		tv_type.setText(data.get(position).filmTemplateTypeName);
		// Every bind styles position 0 as selected (yellow, fake bold) and all others as plain
		// white, so redrawing a cell resets any style set on it elsewhere.
		boolean selected = position == 0;
		tv_type.setTextColor(mContext.getResources().getColorStateList(selected ? R.color.bg_yellow : R.color.white));
		tv_type.getPaint().setFakeBoldText(selected);
		return convertView;
	}
}
