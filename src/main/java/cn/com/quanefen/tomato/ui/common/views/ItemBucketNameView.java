/*
 * Inflates a bucket-name item from an Activity context, sizes the name through
 * UI.getLinearLayoutPararmW and colours it by selection. The position is stored as a string tag on
 * the name. A click on the root layout parses that tag back and posts an ItemBucketNameClickEvent
 * with the position and the root's current width.
 */
package cn.com.quanefen.tomato.ui.common.views;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.quanefen.tomato.R;
import cn.com.quanefen.tomato.model.events.ItemBucketNameClickEvent;
import cn.com.quanefen.tomato.utils.ui.UI;

import de.greenrobot.event.EventBus;

public class ItemBucketNameView {

    public View convertView;
    public Context mContext;
    public LinearLayout item_name_root_layout;
    public TextView tv_name;
    public TextView tv_total_count;
    public RelativeLayout frame_layout;

    public ItemBucketNameView(Context context, int dmw, int dmh, String item_bucket_name, int pos, boolean is_activity) {

        this.convertView = ((Activity) context).getLayoutInflater().inflate(R.layout.item_bucket_display_pics, null);
        this.mContext = context;

        item_name_root_layout = (LinearLayout) convertView.findViewById(R.id.item_name_root_layout);
        tv_name = (TextView) convertView.findViewById(R.id.tv_name);
        tv_name.setLayoutParams(UI.getLinearLayoutPararmW(dmw, dmh, 120));

        // The listener only reads the tag at click time, so setting it afterwards in initData is
        // enough.
        setSelectedStatus(is_activity);

        initListener();

        initData(item_bucket_name, pos);
    }


    /**
     * Public so callers can recolour an existing item: yellow when selected, otherwise the
     * grey-blue colour.
     */
    public void setSelectedStatus(boolean is_activity) {
        ColorStateList csl = null;
        if (is_activity) {
            csl = mContext.getResources().getColorStateList(R.color.bg_yellow);
        } else {
            csl = mContext.getResources().getColorStateList(R.color.c_bbbce2);
        }
        tv_name.setTextColor(csl);
    }


    private void initData(String item_bucket_name, int pos) {
        try {
            // The position is kept as text; for example, pos 3 becomes "3" and is parsed back to 3
            // on click.
            tv_name.setTag(pos + "");
            tv_name.setText(item_bucket_name);
        } catch (Exception e) {
        }
    }

    private void initListener() {
        item_name_root_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                ItemBucketNameClickEvent event = new ItemBucketNameClickEvent();
                event.position = Integer.parseInt(tv_name.getTag().toString());
                // Width is read at click time, after layout, so it is the measured on-screen
                // width.
                event.view_width = item_name_root_layout.getWidth();
                EventBus.getDefault().post(event);
            }
        });
    }


}
