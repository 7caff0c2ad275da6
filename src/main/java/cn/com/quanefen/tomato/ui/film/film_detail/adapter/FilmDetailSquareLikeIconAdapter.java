/*
 * Adapter for a row of avatars of users who liked the film, each with a VIP badge. getView
 * inflates a new square_icon_item on each call, sizes it from dmw and dmh, and loads the avatar by
 * userId. When isMore is set, position 3 becomes a "more" icon whose image and tag depend on
 * whether the list has more than four entries. updateAdapter swaps the list and the flag and then
 * refreshes.
 */
package cn.com.quanefen.tomato.ui.film.film_detail.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.com.quanefen.tomato.R;
import cn.com.quanefen.tomato.model.bean.success.likeInfoArray;
import cn.com.quanefen.tomato.ui.common.AppLication;
import cn.com.quanefen.tomato.utils.ui.UI;

import java.util.ArrayList;
import java.util.List;

public class FilmDetailSquareLikeIconAdapter extends BaseAdapter {
    private List<likeInfoArray> data = new ArrayList<>();
    /**
     * When true, position 3 is drawn as the "more" icon; it stays false with the four-argument
     * constructor unless updateAdapter sets it.
     */
    private boolean isMore = false;
    private Context context;
    private int dmw;
    private int dmh;

    public FilmDetailSquareLikeIconAdapter(Context context, List<likeInfoArray> data, int dmw, int dmh) {
        this.data = data;
        this.context = context;
        this.dmw = dmw;
        this.dmh = dmh;
    }

    public FilmDetailSquareLikeIconAdapter(Context context, List<likeInfoArray> data, int dmw, int dmh, boolean isMore) {
        this.context = context;
        this.data = data;
        this.dmw = dmw;
        this.dmh = dmh;
        this.isMore = isMore;
    }


    /**
     * The list and the flag are replaced together before notifyDataSetChanged, so a redraw always
     * sees a matching pair.
     */
    public void updateAdapter(List<likeInfoArray> data, boolean isMore) {
        this.data = data;
        this.isMore = isMore;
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
        // No view recycling: every call inflates and sizes a new item, so no state leaks between
        // positions.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.square_icon_item, null);
        ImageView iv_film_user_icon = (ImageView) view.findViewById(R.id.iv_film_user_icon);
        ImageView iv_film_user_icon_mask = (ImageView) view.findViewById(R.id.iv_film_user_icon_mask);
        ImageView iv_film_user_icon_vip = (ImageView) view.findViewById(R.id.iv_film_user_icon_vip);
        LinearLayout ll_bg = (LinearLayout) view.findViewById(R.id.ll_bg);
        RelativeLayout rl_film_user_icon = (RelativeLayout) view.findViewById(R.id.rl_film_user_icon);


        ll_bg.setLayoutParams(UI.getLinearLayoutPararmW2(dmw, dmh, 45));
        rl_film_user_icon.setLayoutParams(UI.getLinearLayoutPararmW2(dmw, dmh, 40));
        iv_film_user_icon_vip.setLayoutParams(UI.getLinearLayoutPararmW2(dmw, dmh, 40));
        iv_film_user_icon.setLayoutParams(UI.getLinearLayoutPararmW2(dmw, dmh, 35));
        iv_film_user_icon_mask.setLayoutParams(UI.getLinearLayoutPararmW2(dmw, dmh, 35));

        iv_film_user_icon_vip.setVisibility(View.INVISIBLE);
        // Read before the isMore check, so even the "more" position needs a real entry at index 3.
        likeInfoArray obj = data.get(position);

        // With isMore true and five entries, index 3 gets the selected "more" image and tag "1";
        // with exactly four it gets the normal image and tag "0". The tag records which image was
        // chosen, and later indexes still show avatars because getCount returns the full size.
        if (position == 3 && isMore) {
            //更新图标为”更多...”
            iv_film_user_icon.setBackgroundResource(R.drawable.nocolor);
            if (data.size() > 4) {
                iv_film_user_icon.setImageResource(R.drawable.community_details_more_selected);
                view.setTag("1");
            } else {
                iv_film_user_icon.setImageResource(R.drawable.community_details_more_normal);
                view.setTag("0");
            }
        } else {
            //点赞用户头像
            AppLication.aFBIcon.display(iv_film_user_icon, "http://images.example/v1/media/" + obj.userId + "/" + obj.userId + ".jpg");

            // Any non-empty userVIP other than "0" shows the badge, for example "1"; "0", "" or
            // null keep it hidden.
            if (!TextUtils.isEmpty(obj.userVIP)) {
                if (!obj.userVIP.equals("0")) {
                    iv_film_user_icon_vip.setVisibility(View.VISIBLE);
                } else {
                    iv_film_user_icon_vip.setVisibility(View.INVISIBLE);
                }
            } else {
                iv_film_user_icon_vip.setVisibility(View.INVISIBLE);
            }
        }
        return view;
    }
}
