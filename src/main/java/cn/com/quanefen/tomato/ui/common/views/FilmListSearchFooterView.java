/*
 * Inflates the film-list search footer from a context that must be an Activity, exposing the root
 * view and tips text for the caller to attach and fill.
 */
package cn.com.quanefen.tomato.ui.common.views;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.com.quanefen.tomato.R;

public class FilmListSearchFooterView {

    public View convertView;
    public Context mContext;
    public TextView tv_tips;

    public FilmListSearchFooterView(Context context) {

        convertView = ((Activity) context).getLayoutInflater().inflate(R.layout.item_film_list_search_footer, null);

        this.mContext = context;

        tv_tips = (TextView) convertView.findViewById(R.id.tv_tips);
    }
}
