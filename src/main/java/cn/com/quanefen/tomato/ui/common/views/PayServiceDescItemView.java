/*
 * Inflates the payment explanation item from a context that must be an Activity and fills its two
 * text views with the given explanation and contact strings.
 */
package cn.com.quanefen.tomato.ui.common.views;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.com.quanefen.tomato.R;

public class PayServiceDescItemView {

    public View convertView;
    public Context mContext;
    public TextView tv_explain_text;
    public TextView tv_contact_text;

    public PayServiceDescItemView(Context context, int dmw_p, int dmh_p, String explain_text, String contact_text) {

        // Inflated with a null parent, so the root's layout attributes from XML are not applied
        // until it is attached.
        this.convertView = ((Activity) context).getLayoutInflater().inflate(R.layout.item_film_pay_explain_item, null);
        this.mContext = context;

        tv_explain_text = (TextView) convertView.findViewById(R.id.tv_explain_text);
        tv_contact_text = (TextView) convertView.findViewById(R.id.tv_contact_text);

        tv_explain_text.setText(explain_text);

        tv_contact_text.setText(contact_text);
    }
}
