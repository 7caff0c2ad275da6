/*
 * Adapter that shows film comments as list rows with an avatar, nickname, formatted time, text and
 * a VIP badge. getView inflates a row only when no recycled view is given. It stores the looked-up
 * child views in a ViewHolder tag and sizes them once from dmw and dmh. updateAdapter swaps in a
 * new list and refreshes the list view.
 */
package cn.com.quanefen.tomato.ui.film.film_detail.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.quanefen.tomato.R;
import cn.com.quanefen.tomato.model.bean.success.commentInfoArray;
import cn.com.quanefen.tomato.ui.common.AppLication;
import cn.com.quanefen.tomato.utils.string.TimeUtils;
import cn.com.quanefen.tomato.utils.ui.UI;

import java.util.ArrayList;
import java.util.List;

public class FilmDetailCommentAdapter extends BaseAdapter {
    /**
     * Starts as an empty list; every constructor except the no-argument one replaces it with the
     * caller's list.
     */
    private List<commentInfoArray> data = new ArrayList<>();
    private Context context;
    private int dmw;
    private int dmh;

    /**
     * Leaves context null and dmw and dmh zero, while getView needs context to inflate rows; only
     * the four-argument constructor sets everything getView uses.
     */
    public FilmDetailCommentAdapter() {
    }

    public FilmDetailCommentAdapter(Context context, List<commentInfoArray> data, int dmw, int dmh) {
        this.data = data;
        this.context = context;
        this.dmw = dmw;
        this.dmh = dmh;
    }

    public FilmDetailCommentAdapter(List<commentInfoArray> data) {
        this.data = data;
    }


    /**
     * Keeps the caller's list reference rather than a copy, so later changes to that list show up
     * on the next refresh.
     */
    public void updateAdapter(List<commentInfoArray> data) {
        this.data = data;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // New rows are inflated, looked up and sized once here; recycled rows skip this and reuse
        // the holder stored as the view's tag.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_square_comment, null);

            holder.tv_user_name = (TextView) convertView.findViewById(R.id.tv_user_name);
            holder.tv_comment_content = (TextView) convertView.findViewById(R.id.tv_comment_content);
            holder.tv_comment_date = (TextView) convertView.findViewById(R.id.tv_comment_date);
            holder.iv_film_user_icon = (ImageView) convertView.findViewById(R.id.iv_film_user_icon);
            holder.iv_film_user_icon_mask = (ImageView) convertView.findViewById(R.id.iv_film_user_icon_mask);
            holder.rl_film_user_icon = (RelativeLayout) convertView.findViewById(R.id.rl_film_user_icon);
            holder.iv_film_user_icon_vip = (ImageView) convertView.findViewById(R.id.iv_film_user_icon_vip);

            holder.rl_film_user_icon.setLayoutParams(UI.getLinearLayoutPararmW2(dmw, dmh, 40));
            holder.iv_film_user_icon_vip.setLayoutParams(UI.getLinearLayoutPararmW2(dmw, dmh, 40));
            holder.iv_film_user_icon.setLayoutParams(UI.getLinearLayoutPararmW2(dmw, dmh, 35));
            holder.iv_film_user_icon_mask.setLayoutParams(UI.getLinearLayoutPararmW2(dmw, dmh, 35));
            holder.iv_film_user_icon_vip.setVisibility(View.INVISIBLE);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // position must be below data.size(), which holds while getCount reports that size.
        commentInfoArray obj = data.get(position);

        //加载用户头像
        AppLication.aFBIcon.display(holder.iv_film_user_icon,
                "http://images.example/v1/media/" + obj.userId + "/" + obj.userId + ".jpg");

        holder.tv_user_name.setText(obj.nickName);


        // If time formatting throws, the date is blanked, so the row still renders and a recycled
        // row does not keep the previous date.
        try {
            holder.tv_comment_date.setText(TimeUtils.formatCommentTime(context, obj.commentTime));
        } catch (Exception e) {
            holder.tv_comment_date.setText("");
        }
        holder.tv_comment_content.setText(obj.commentContent);
        // The badge shows for any non-empty value other than "0": "1" or "2" show it, while "0",
        // "" or null hide it. Both branches set visibility because a recycled row keeps the state
        // of its last item.
        if (!TextUtils.isEmpty(obj.userVIP)) {
            if (!obj.userVIP.equals("0")) {
                holder.iv_film_user_icon_vip.setVisibility(View.VISIBLE);
            } else {
                holder.iv_film_user_icon_vip.setVisibility(View.INVISIBLE);
            }
        } else {
            holder.iv_film_user_icon_vip.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    private static class ViewHolder {
        TextView tv_user_name;
        TextView tv_comment_content;
        TextView tv_comment_date;
        ImageView iv_film_user_icon;
        ImageView iv_film_user_icon_mask;
        RelativeLayout rl_film_user_icon;
        ImageView iv_film_user_icon_vip;
    }

}
