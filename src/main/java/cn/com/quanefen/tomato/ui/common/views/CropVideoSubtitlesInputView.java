/*
 * Builds one editable subtitle row from an inflated layout: a numbered title, a text field capped
 * at the template's maximum length, and a duration in whole seconds that the minus and plus
 * buttons change by one within the template's min and max. It is a holder rather than a View; the
 * caller attaches convertView and reads fields such as subtitle_time and et_subtitles. Focus
 * changes and delete requests reach the rest of the screen only as EventBus posts, and the delete
 * post carries this row's position.
 */
package cn.com.quanefen.tomato.ui.common.views;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.quanefen.tomato.R;
import cn.com.quanefen.tomato.model.bean.FilmTemplateSubtitlesInfoBean;
import cn.com.quanefen.tomato.model.events.CropVideoSubtitlesDeleteEvent;
import cn.com.quanefen.tomato.model.events.CropVideoSubtitlesViewOnFocusEvent;
import cn.com.quanefen.tomato.utils.network.iss.imageloader.utils.DialogUtils;
import cn.com.quanefen.tomato.utils.ui.UI;

import de.greenrobot.event.EventBus;

public class CropVideoSubtitlesInputView {

    public Context mContext;

    public View convertView;

    public LinearLayout ll_tv_subtitles_bar_title_div;

    public LinearLayout ll_subtitles_area;

    public LinearLayout ll_tv_subtitles_title;

    public LinearLayout ll_subtitles_delete_area;

    public LinearLayout ll_dummy;

    public RelativeLayout rl_tv_delete;

    public TextView tv_subtitles;

    public TextView tv_length;

    public TextView tv_delete;

    public EditText et_subtitles;

    public ImageView iv_length_dec;

    public ImageView iv_length_bar;

    public ImageView iv_length_add;

    public String txt_subtitles;

    /**
     * The current duration in seconds, shown as e.g. "5s" and changed afterwards only by the plus
     * and minus buttons.
     */
    public int subtitle_time = 0;
    /**
     * Zero-based; the title and the delete prompt show position + 1.
     */
    public int position;
    public FilmTemplateSubtitlesInfoBean subtitlesInfo;
    /**
     * A value above zero replaces the template default as the starting duration.
     */
    public int subtitle_min_time = 0;

    public CropVideoSubtitlesInputView(Context context, int dmw, int dmh, int a_position,
            FilmTemplateSubtitlesInfoBean a_subtitlesInfo, String a_txt_subtitles, int a_subtitle_min_time) {
        // The cast to Activity means any other Context type throws ClassCastException; with a null
        // parent the root's XML layout params are dropped.
        convertView = ((Activity) context).getLayoutInflater().inflate(
                R.layout.item_film_element_crop_video_subtitles_input, null);
        mContext = context;
        position = a_position;
        subtitlesInfo = a_subtitlesInfo;
        txt_subtitles = a_txt_subtitles;
        subtitle_min_time = a_subtitle_min_time;

        ll_tv_subtitles_bar_title_div = (LinearLayout) convertView
                .findViewById(R.id.ll_tv_subtitles_bar_title_div);
        ll_subtitles_area = (LinearLayout) convertView.findViewById(R.id.ll_subtitles_area);
        ll_tv_subtitles_title = (LinearLayout) convertView.findViewById(R.id.ll_tv_subtitles_title);
        ll_subtitles_delete_area = (LinearLayout) convertView
                .findViewById(R.id.ll_subtitles_delete_area);
        ll_dummy = (LinearLayout) convertView.findViewById(R.id.ll_dummy);
        rl_tv_delete = (RelativeLayout) convertView.findViewById(R.id.rl_tv_delete);
        tv_subtitles = (TextView) convertView.findViewById(R.id.tv_subtitles);
        tv_length = (TextView) convertView.findViewById(R.id.tv_length);
        tv_delete = (TextView) convertView.findViewById(R.id.tv_delete);
        et_subtitles = (EditText) convertView.findViewById(R.id.et_subtitles);
        iv_length_dec = (ImageView) convertView.findViewById(R.id.iv_length_dec);
        iv_length_bar = (ImageView) convertView.findViewById(R.id.iv_length_bar);
        iv_length_add = (ImageView) convertView.findViewById(R.id.iv_length_add);
        // Each size is given in fixed design units, and dmw and dmh are passed to the UI layout
        // helpers.
        ll_tv_subtitles_title
                .setLayoutParams(UI.getLinearLayoutPararmWH(dmw, dmh, 480, 70));
        ll_subtitles_area.setLayoutParams(UI.getLinearLayoutPararmW(dmw, dmh, 450));

        ll_tv_subtitles_bar_title_div.setLayoutParams(UI.getLinearLayoutPararmLR(dmw, dmh, 15, 0));
        ll_dummy.setLayoutParams(UI.getLinearLayoutPararmW(dmw, dmh, 15));
        iv_length_dec.setLayoutParams(UI.getLinearLayoutPararmWHR_ByW(
                dmw, dmh, 42, 30, 0));
        iv_length_bar.setLayoutParams(UI.getLinearLayoutPararmWHR_ByW(
                dmw, dmh, 72, 30, 0));
        iv_length_add.setLayoutParams(UI.getLinearLayoutPararmWHR_ByW(
                dmw, dmh, 42, 30, 0));
        initData();
        initListener();
    }

    private void initData() {
        // For example, 4 starts the row at 4s, while 0 parses subtitlesInfo.defaultTime, which
        // throws if it is not numeric. Neither start value is compared against minTime or maxTime.
        if (subtitle_min_time > 0) {
            subtitle_time = subtitle_min_time;
        } else {
            subtitle_time = Integer.parseInt(subtitlesInfo.defaultTime);
        }
        tv_subtitles.setText(mContext.getString(R.string.crop_video_subtitles) + (position + 1));
        tv_length.setText(subtitle_time + "s");
        // maxCount is parsed from a string, and a non-numeric value throws NumberFormatException
        // before any listener is attached.
        et_subtitles.setFilters(new InputFilter[]{new InputFilter.LengthFilter(
                Integer.parseInt(subtitlesInfo.maxCount))});
        et_subtitles.setHint(subtitlesInfo.remark);
        if (txt_subtitles != null && !txt_subtitles.trim().equals(""))
            et_subtitles.setText(txt_subtitles);
    }

    /**
     * Call this after reassigning position so the title number matches. The delete dialog and its
     * event read position when they run.
     */
    public void updateSubtitleText() {
        tv_subtitles.setText(mContext.getString(R.string.crop_video_subtitles) + (position + 1));
    }

    private void initListener() {
        et_subtitles.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // An event is posted on every focus change, both gain and loss, with isOnFocus
                // copying hasFocus.
                CropVideoSubtitlesViewOnFocusEvent event = new CropVideoSubtitlesViewOnFocusEvent();
                if (hasFocus) {
                    event.isOnFocus = true;
                } else {
                    event.isOnFocus = false;
                }
                EventBus.getDefault().post(event);
            }
        });
        iv_length_dec.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // minTime is parsed on each tap. With the time at 3 and minTime 2, the first tap
                // gives 2 and later taps change nothing.
                if ((subtitle_time - 1) >= Integer.parseInt(subtitlesInfo.minTime)) {
                    subtitle_time -= 1;
                    tv_length.setText(subtitle_time + "s");
                }
            }
        });
        iv_length_add.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // With maxTime 10, a value of 9 becomes 10, and taps after that leave it at 10.
                if ((subtitle_time + 1) <= Integer.parseInt(subtitlesInfo.maxTime)) {
                    subtitle_time += 1;
                    tv_length.setText(subtitle_time + "s");
                }
            }
        });
        tv_delete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The prompt shows the 1-based row number, and the listener below is passed to the
                // dialog helper as its callback.
                DialogUtils.showDialog(mContext, mContext.getString(R.string.prompt),
                        String.format(mContext.getString(R.string.delete_subtitles_sure), position + 1),
                        mContext.getString(R.string.sure), mContext.getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The event type differs from the caption row's, so subscribers
                                // can tell subtitle deletions apart; position is read when the
                                // callback runs.
                                CropVideoSubtitlesDeleteEvent event = new CropVideoSubtitlesDeleteEvent();
                                event.position = position;
                                EventBus.getDefault().post(event);
                            }
                        }, true);
            }
        });
    }
}
