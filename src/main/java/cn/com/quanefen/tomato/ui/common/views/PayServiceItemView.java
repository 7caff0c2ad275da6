/*
 * Inflates one payment option item from an Activity context, resizes its area from the passed
 * dmw_p and dmh_p and shows the option name.
 */
package cn.com.quanefen.tomato.ui.common.views;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.quanefen.tomato.R;
import cn.com.quanefen.tomato.utils.ui.UI;

public class PayServiceItemView {

    public View convertView;
    public Context mContext;
    public LinearLayout ll_pay_item_area;
    public TextView tv_pay_item;

    public PayServiceItemView(Context context,int dmw_p, int dmh_p, String pay_item_name) {

        this.convertView = ((Activity) context).getLayoutInflater().inflate(R.layout.item_film_pay_item, null);
        this.mContext = context;

        ll_pay_item_area = (LinearLayout) convertView.findViewById(R.id.ll_pay_item_area);
        tv_pay_item = (TextView) convertView.findViewById(R.id.tv_pay_item);
        // Replaces the area's layout params with the ones UI.getLinearLayoutPararmWH builds from
        // dmw_p, dmh_p, 480 and 60.
        ll_pay_item_area.setLayoutParams(UI.getLinearLayoutPararmWH(dmw_p, dmh_p, 480, 60));

        tv_pay_item.setText(pay_item_name);
    }
}
