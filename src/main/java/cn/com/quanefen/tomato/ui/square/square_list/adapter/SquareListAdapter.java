/*
 * Supplies rows for a list that mixes date-header entries with film entries, each
 * SquareTypeMoreItemBean marking its kind through isSquareDateItem. setData swaps in the list and
 * triggers a redraw. getView inflates one layout for both kinds and caches its children in a
 * ViewHolder tag. On first inflation it sizes the thumbnail and icons from dmw and dmh. On each
 * bind it shows either the date section or the film info section and hides the other. A null list
 * yields zero rows.
 */
package cn.com.quanefen.tomato.ui.square.square_list.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.quanefen.tomato.R;
import cn.com.quanefen.tomato.model.bean.SquareTypeMoreItemBean;
import cn.com.quanefen.tomato.ui.common.AppLication;
import cn.com.quanefen.tomato.utils.ui.UI;

import java.util.ArrayList;

public class SquareListAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Null until setData is called; getCount treats null as empty, so getView is not reached
     * before data arrives.
     */
    private ArrayList<SquareTypeMoreItemBean> data;
    /**
     * Used only when a row is first inflated, to size the thumbnail and icons through the UI
     * helpers.
     */
    private int dmw, dmh;

    public SquareListAdapter(Context context, int dmw, int dmh) {
        mContext = context;
        this.dmw = dmw;
        this.dmh = dmh;
    }

    /**
     * 设置数据
     */
    public void setData(ArrayList<SquareTypeMoreItemBean> l) {
        // The list is stored by reference, not copied, so later changes the caller makes to the
        // same list are read by getCount and getView on the next redraw.
        data = l;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data != null ? data.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Holds both the date-header views and the film-info views, since one layout serves both kinds
     * of row.
     */
    private static class ViewHolder {
        RelativeLayout rl_root;
        ImageView iv_film_image;
        ImageView iv_film_user_icon;
        ImageView iv_film_play_count;
        TextView tv_film_name;
        TextView tv_film_desc;
        TextView tv_film_user_name;
        TextView tv_film_play_count;
        ImageView iv_film_user_icon_vip;
        ImageView iv_film_user_icon_mask;
        RelativeLayout rl_film_info_root;
        RelativeLayout rl_film_user_icon;
        RelativeLayout rl_film_category_root;
        TextView tv_film_length_bg;
        TextView tv_film_length;
        LinearLayout ll_film_image;

        // 更新时间
        RelativeLayout rl_more_film_date_root;
        TextView tv_more_film_date;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;

        // Layout sizes, the hidden category section and the initially invisible badge are set only
        // on inflation; the bind code below never touches the category section, so it stays GONE
        // for every row.
        if (convertView == null) {

            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_square_gategory, null);

            viewHolder.rl_root = (RelativeLayout) convertView.findViewById(R.id.rl_root);
            viewHolder.iv_film_image = (ImageView) convertView.findViewById(R.id.iv_film_image);
            viewHolder.iv_film_user_icon = (ImageView) convertView.findViewById(R.id.iv_film_user_icon);
            viewHolder.iv_film_user_icon_mask = (ImageView) convertView.findViewById(R.id.iv_film_user_icon_mask);
            viewHolder.iv_film_user_icon_vip = (ImageView) convertView.findViewById(R.id.iv_film_user_icon_vip);
            viewHolder.tv_film_name = (TextView) convertView.findViewById(R.id.tv_film_name);
            viewHolder.tv_film_desc = (TextView) convertView.findViewById(R.id.tv_film_desc);
            viewHolder.tv_film_user_name = (TextView) convertView.findViewById(R.id.tv_film_user_name);
            viewHolder.tv_film_play_count = (TextView) convertView.findViewById(R.id.tv_film_play_count);
            viewHolder.iv_film_play_count = (ImageView) convertView.findViewById(R.id.iv_film_play_count);
            viewHolder.rl_film_info_root = (RelativeLayout) convertView.findViewById(R.id.rl_film_info_root);
            viewHolder.rl_film_user_icon = (RelativeLayout) convertView.findViewById(R.id.rl_film_user_icon);
            viewHolder.rl_film_category_root = (RelativeLayout) convertView.findViewById(R.id.rl_film_category_root);
            viewHolder.tv_film_length_bg = (TextView) convertView.findViewById(R.id.tv_film_length_bg);
            viewHolder.tv_film_length = (TextView) convertView.findViewById(R.id.tv_film_length);
            viewHolder.ll_film_image = (LinearLayout) convertView.findViewById(R.id.ll_film_image);

            // 更新时间
            viewHolder.rl_more_film_date_root = (RelativeLayout) convertView.findViewById(R.id.rl_more_film_date_root);
            viewHolder.tv_more_film_date = (TextView) convertView.findViewById(R.id.tv_more_film_date);
            // The thumbnail frame and image get sizes from 200 and 113 passed to the ByW helpers,
            // the icon container and badge from 32, the avatar and mask from 25, and the
            // play-count icon from 18; recycled rows keep these.
            viewHolder.ll_film_image.setLayoutParams(UI.getFrameLayoutPararmWH_ByW(dmw, dmh, 200, 113));
            viewHolder.iv_film_image.setLayoutParams(UI.getLinearLayoutPararmWH_ByW(dmw, dmh, 200, 113));
            viewHolder.rl_film_user_icon.setLayoutParams(UI.getLinearLayoutPararmW2(dmw, dmh, 32));
            viewHolder.iv_film_user_icon_vip.setLayoutParams(UI.getLinearLayoutPararmW2(dmw, dmh, 32));
            viewHolder.iv_film_user_icon.setLayoutParams(UI.getLinearLayoutPararmW2(dmw, dmh, 25));
            viewHolder.iv_film_user_icon_mask.setLayoutParams(UI.getLinearLayoutPararmW2(dmw, dmh, 25));
            viewHolder.iv_film_play_count.setLayoutParams(UI.getLinearLayoutPararmW2(dmw, dmh, 18));
            viewHolder.rl_film_category_root.setVisibility(View.GONE);
            viewHolder.iv_film_user_icon_vip.setVisibility(View.INVISIBLE);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Binding runs for new and recycled rows alike, so each branch sets visibility on both the
        // date section and the info section; a row last used for a film can next be used for a
        // date, and the other way round.
        final SquareTypeMoreItemBean squareItem = data.get(position);
        // A date item hides the film info entirely, and its date section is hidden too when date
        // is empty, so such an entry renders as a row with neither section visible.
        if (squareItem.isSquareDateItem) {
            if(TextUtils.isEmpty(squareItem.date)){
                viewHolder.rl_more_film_date_root.setVisibility(View.GONE);
            }else{
                viewHolder.rl_more_film_date_root.setVisibility(View.VISIBLE);
            }
            viewHolder.rl_film_info_root.setVisibility(View.GONE);
            viewHolder.tv_more_film_date.setText(squareItem.date);
            // This replaces the background that the film branch sets, which a recycled film row
            // would otherwise still carry.
            convertView.setBackgroundResource(R.drawable.nocolor);
        } else {
            viewHolder.rl_more_film_date_root.setVisibility(View.GONE);
            viewHolder.rl_film_info_root.setVisibility(View.VISIBLE);

            // 略缩图
            AppLication.aVLFB.display(viewHolder.iv_film_image, "http://bj.bcebos.com/v1/wylyunying/" + squareItem.userId + "/filmElement/" + squareItem.filmId + ".jpg");
            // 用户头像
            AppLication.aFBIcon.display(viewHolder.iv_film_user_icon, "http://bj.bcebos.com/v1/wylyunying/" + squareItem.userId + "/" + squareItem.userId + ".jpg");


            viewHolder.tv_film_name.setText(squareItem.filmName);
            viewHolder.tv_film_desc.setText(squareItem.filmDesc);
            viewHolder.tv_film_user_name.setText(squareItem.nickName);
            // filmLength goes into both the length view and its _bg view, and the check below
            // hides or shows the pair together.
            viewHolder.tv_film_play_count.setText(squareItem.playCount);
            viewHolder.tv_film_length_bg.setText(squareItem.filmLength);
            viewHolder.tv_film_length.setText(squareItem.filmLength);
            // An empty or null filmLength hides both length views with INVISIBLE, which keeps
            // their space in the layout, so a film with no length shows no length text but the
            // surrounding layout does not shift.
            if(TextUtils.isEmpty(squareItem.filmLength)){
                viewHolder.tv_film_length_bg.setVisibility(View.INVISIBLE);
                viewHolder.tv_film_length.setVisibility(View.INVISIBLE);
            }else{
                viewHolder.tv_film_length_bg.setVisibility(View.VISIBLE);
                viewHolder.tv_film_length.setVisibility(View.VISIBLE);
            }

            // Same rule as the reward list: the badge shows for any non-empty userVIP except "0",
            // and both branches set visibility so a recycled row never keeps a stale badge.
            if (!TextUtils.isEmpty(squareItem.userVIP) && !squareItem.userVIP.equals("0")) {
                viewHolder.iv_film_user_icon_vip.setVisibility(View.VISIBLE);
            } else {
                viewHolder.iv_film_user_icon_vip.setVisibility(View.INVISIBLE);
            }
            // Film rows get this drawable as their background, and the date branch replaces it
            // when the row is reused for a header.
            convertView.setBackgroundResource(R.drawable.click_highlighted_background_black);
        }

        return convertView;
    }
}
