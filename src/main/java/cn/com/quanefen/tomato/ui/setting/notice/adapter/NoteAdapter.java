/*
 * Binds a list of notice records to rows showing title, time and content, building each row once
 * and then recycling it. setData replaces the whole list and redraws; with no list yet the count
 * is zero, so getView and getItem are not reached.
 */
package cn.com.quanefen.tomato.ui.setting.notice.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.quanefen.tomato.R;
import cn.com.quanefen.tomato.model.bean.NoteBean;

import java.util.ArrayList;

/**
 * 通知列表：标题(noteType)、时间(addTime)、内容(noteContent)
 */
public class NoteAdapter extends BaseAdapter {
	private Activity mContext;
	private ArrayList<NoteBean> data;

	public NoteAdapter(Activity context) {
		this.mContext = context;
	}

	public void setData(ArrayList<NoteBean> data) {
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
		// The id is only the position, so it changes meaning whenever the list is replaced.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row looks up its three text views once and stores them in its tag; a recycled row
		// reads them back, so findViewById runs only when a row is inflated.
		if (convertView == null) {
			convertView = mContext.getLayoutInflater().inflate(R.layout.common_ll_notification_row, null);
			holder = new ViewHolder();
			holder.tv_note_title = (TextView) convertView.findViewById(R.id.tv_note_title);
			holder.tv_note_time = (TextView) convertView.findViewById(R.id.tv_note_time);
			holder.tv_note_content = (TextView) convertView.findViewById(R.id.tv_note_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		NoteBean bean = data.get(position);
		holder.tv_note_title.setText(bean.noteType);
		holder.tv_note_time.setText(bean.addTime);
		holder.tv_note_content.setText(bean.noteContent);
		return convertView;
	}

	static class ViewHolder {
		TextView tv_note_title;
		TextView tv_note_time;
		TextView tv_note_content;
	}
}
