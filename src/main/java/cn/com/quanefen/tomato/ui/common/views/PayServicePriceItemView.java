/*
 * Inflates a one-line price row showing an item name and its total with the currency suffix, sized
 * from the screen size passed in.
 */
package cn.com.quanefen.tomato.ui.common.views;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.quanefen.tomato.R;
import cn.com.quanefen.tomato.utils.ui.UI;

public class PayServicePriceItemView {

    public Context mContext;
    public LinearLayout ll_pay_item_area;
    public TextView tv_pay_item;
    public TextView tv_pay_total;

    public View convertView;

    public PayServicePriceItemView(Context context, int dmw, int dmh, String pay_item_name, String pay_total) {

        LayoutInflater li = ((Activity)context).getLayoutInflater();
        convertView = li.inflate(R.layout.item_film_pay_total_item, null);
        mContext = context;

        ll_pay_item_area = (LinearLayout)convertView.findViewById(R.id.ll_pay_item_area);
        tv_pay_item = (TextView)convertView.findViewById(R.id.tv_pay_item);
        tv_pay_total = (TextView)convertView.findViewById(R.id.tv_pay_total);

        // The width and height 480 and 60 are passed with dmw and dmh to
        // UI.getLinearLayoutPararmWH, which returns the row's layout params.
        ll_pay_item_area.setLayoutParams(UI.getLinearLayoutPararmWH(dmw, dmh, 480, 60));
        tv_pay_item.setText(pay_item_name);
        // pay_total is shown as given, with no number formatting, plus the currency suffix.
        tv_pay_total.setText(pay_total+context.getString(R.string.pay_money_type_rmb));
    }
}
