/*
 * Supplies rows for a list of reward entries. updateAdapter swaps in a new list and asks the list
 * view to redraw, and getView fills one row per entry, reusing recycled rows. Each row is inflated
 * once: its child views are cached in a ViewHolder stored as the view's tag, and its icon sizes
 * are set from dmw and dmh at that time. Later binds change only the text, the avatar image and
 * the VIP badge visibility. The list starts empty, so getCount is zero until updateAdapter is
 * called.
 */
package cn.com.quanefen.tomato.ui.square.square_award.adapter;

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
import cn.com.quanefen.tomato.model.bean.success.rewardInfoArray;
import cn.com.quanefen.tomato.ui.common.AppLication;
import cn.com.quanefen.tomato.utils.string.TimeUtils;
import cn.com.quanefen.tomato.utils.ui.UI;

import java.util.ArrayList;

public class SquareRewardDetailsAdapter extends BaseAdapter {

    /**
     * Starts as an empty list so getCount works before any data arrives; updateAdapter stores the
     * caller's list by reference rather than copying it.
     */
    private ArrayList<rewardInfoArray> rewardData = new ArrayList<rewardInfoArray>();
    private Context context;
    /**
     * Used only to size the avatar views through the UI helpers when a row is first inflated.
     */
    private int dmw, dmh;

    public SquareRewardDetailsAdapter(Context context, int dmw, int dmh) {
        this.context = context;
        this.dmw = dmw;
        this.dmh = dmh;
    }

    /**
     * The list must not be null, since getCount calls size() on it without a check;
     * notifyDataSetChanged makes the list view call getCount and getView again for the new
     * contents.
     */
    public void updateAdapter(ArrayList<rewardInfoArray> list) {
        this.rewardData = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return rewardData.size();
    }

    @Override
    public rewardInfoArray getItem(int position) {
        return rewardData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Caches the row's child views so a recycled row is bound without repeating the findViewById
     * lookups.
     */
    private static class ViewHolder {
        ImageView iv_film_user_icon;
        TextView tv_reward_user;
        TextView tv_reward_time;
        TextView tv_reward_comments;
        TextView tv_reward_money;
        LinearLayout reward_root;
        ImageView iv_film_user_icon_vip;
        ImageView iv_film_user_icon_mask;
        RelativeLayout rl_film_user_icon;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        // A null convertView means no recycled row is available, so a new row is inflated and
        // configured; the sizing and the initially INVISIBLE badge are applied only here, because
        // recycled rows keep them.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_reward_details, null);
            viewHolder.tv_reward_user = (TextView) convertView
                    .findViewById(R.id.tv_reward_user);
            viewHolder.tv_reward_time = (TextView) convertView
                    .findViewById(R.id.tv_reward_time);
            viewHolder.tv_reward_comments = (TextView) convertView
                    .findViewById(R.id.tv_reward_comments);
            viewHolder.tv_reward_money = (TextView) convertView
                    .findViewById(R.id.tv_reward_money);
            viewHolder.reward_root = (LinearLayout) convertView
                    .findViewById(R.id.reward_root);
            viewHolder.iv_film_user_icon = (ImageView) convertView
                    .findViewById(R.id.iv_film_user_icon);
            viewHolder.iv_film_user_icon_mask = (ImageView) convertView.findViewById(R.id.iv_film_user_icon_mask);
            viewHolder.rl_film_user_icon = (RelativeLayout) convertView.findViewById(R.id.rl_film_user_icon);

            viewHolder.iv_film_user_icon_vip = (ImageView) convertView.findViewById(R.id.iv_film_user_icon_vip);

            // The icon container and the badge get the size computed for 40, while the avatar and
            // its mask get the smaller value 35.
            viewHolder.rl_film_user_icon.setLayoutParams(UI.getLinearLayoutPararmW2(dmw, dmh, 40));

            viewHolder.iv_film_user_icon_vip.setLayoutParams(UI.getLinearLayoutPararmW2(dmw, dmh, 40));


            viewHolder.iv_film_user_icon.setLayoutParams(UI.getLinearLayoutPararmW2(dmw, dmh, 35));
            viewHolder.iv_film_user_icon_mask.setLayoutParams(UI.getLinearLayoutPararmW2(dmw, dmh, 35));
            viewHolder.iv_film_user_icon_vip.setVisibility(View.INVISIBLE);


            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Everything below runs for both new and recycled rows, so every view whose content varies
        // must be set here, or it would keep values from the row's previous entry.
        rewardInfoArray rewardDataObj = rewardData.get(position);
        /**
         * 设置头像
         */
        AppLication.aVLFB.display(viewHolder.iv_film_user_icon, "http://bj.bcebos.com/v1/wylyunying/" + rewardDataObj.payUserId + "/" + rewardDataObj.payUserId + ".jpg");
        viewHolder.tv_reward_user.setText(rewardDataObj.nickName);
        // If formatting addTime throws any exception, the time is shown blank instead of the whole
        // row failing.
        try {
            viewHolder.tv_reward_time.setText(TimeUtils.formatCommentTime(context, rewardDataObj.addTime));
        } catch (Exception e) {
            viewHolder.tv_reward_time.setText("");
        }
        viewHolder.tv_reward_comments.setText(rewardDataObj.rewardWord);
        // The amount is the raw rewardMoney value followed by the currency string from resources;
        // a value of 5 shows as 5 followed by that string.
        viewHolder.tv_reward_money.setText(rewardDataObj.rewardMoney + context.getString(R.string.pay_money_type_rmb));
        // The badge shows for any non-empty userVIP other than "0": null, "" and "0" hide it,
        // while "1" or "2" show it. Both branches set visibility because a recycled row may still
        // show the badge from a VIP entry.
        if (!TextUtils.isEmpty(rewardDataObj.userVIP) && !rewardDataObj.userVIP.equals("0")) {
            viewHolder.iv_film_user_icon_vip.setVisibility(View.VISIBLE);
        } else {
            viewHolder.iv_film_user_icon_vip.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }
}
