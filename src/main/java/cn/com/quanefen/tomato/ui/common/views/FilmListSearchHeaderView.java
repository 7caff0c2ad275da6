/*
 * Builds the film-list search header from an Activity context and moves it between a collapsed
 * state, where hint_layout covers the field, and an editing state with a search icon and a
 * small-text hint. Searches go out on EventBus as RefreshFilmBySearchKeyEvent carrying the trimmed
 * text. Collapsing posts one with an empty key, and blank input shows a dialog instead of posting.
 * The text watcher switches tv_search's label, and that label decides what a click on it does.
 */
package cn.com.quanefen.tomato.ui.common.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.quanefen.tomato.R;
import cn.com.quanefen.tomato.model.events.RefreshFilmBySearchKeyEvent;
import cn.com.quanefen.tomato.utils.network.iss.imageloader.utils.ADSoftInputUtils;
import cn.com.quanefen.tomato.utils.network.iss.imageloader.utils.DialogUtils;

import de.greenrobot.event.EventBus;

public class FilmListSearchHeaderView{

    public View convertView;
    public Context mContext;
    private EditText et_search;
    private TextView tv_search;
    public RelativeLayout rl_search;
    private TextView tv_cancle;
    private LinearLayout hint_layout;

    public FilmListSearchHeaderView(Context context) {

        convertView = ((Activity) context).getLayoutInflater().inflate(R.layout.item_film_list_search_head, null);

        this.mContext = context;

        rl_search = (RelativeLayout) convertView.findViewById(R.id.rl_search);
        et_search = (EditText) convertView.findViewById(R.id.et_search);
        tv_search = (TextView) convertView.findViewById(R.id.tv_search);
        tv_cancle = (TextView) convertView.findViewById(R.id.tv_cancle);
        hint_layout = (LinearLayout) convertView.findViewById(R.id.hint_layout);

        //remove icon
        et_search.setCompoundDrawables(null, null, null, null);

        // The whole hint string is set to 12 dip, then frozen into mHintSS, which is reused each
        // time editing starts.
        SpannableString ss = new SpannableString(mContext.getString(R.string.search_film_hint));
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(12, true);
        ss.setSpan(ass, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mHintSS = new SpannedString(ss);

        initListener();
    }

    /**
     * False uses GONE, so the bar also gives up its layout space.
     */
    public void setSearchBarVisibility(boolean isSetting){

        if(isSetting){
            rl_search.setVisibility(View.VISIBLE);
        }
        else{
            rl_search.setVisibility(View.GONE);
        }
    }

    /**
     * Assigned in the constructor before initListener, so every handler sees it set.
     */
    private SpannedString mHintSS;

    private void initListener() {

        et_search.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable arg0) {

                // Non-empty text turns tv_search into a search button and shows the clear button;
                // empty text turns it back into cancel and hides the clear button.
                if (arg0.length() > 0) {
                    tv_search.setText(R.string.search);
                    tv_cancle.setVisibility(View.VISIBLE);
                } else if (arg0.length() == 0) {
                    tv_search.setText(R.string.cancel);
                    tv_cancle.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                          int arg3) {
            }

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

            }
        });

        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is consumed; other actions return false and
                // keep their default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                    // Trimmed first, so input of only spaces counts as empty and shows the dialog.
                    if(et_search.getText().toString().trim().length()>0){
                        ADSoftInputUtils.hideForEditText(mContext, et_search);

                        RefreshFilmBySearchKeyEvent event_key = new RefreshFilmBySearchKeyEvent();
                        event_key.search_key = et_search.getText().toString().trim();
                        EventBus.getDefault().post(event_key);
                    }
                    else{
                        showSearchContentNull();
                    }

                    return true;
                }
                return false;
            }
        });


        tv_search.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                ADSoftInputUtils.hideForEditText(mContext, et_search);

                // Compares the label the watcher set: cancel means the field is empty. It then
                // collapses back to the hint layout and posts an empty key.
                if (mContext.getString(R.string.cancel).equals(tv_search.getText())) {

                    et_search.clearFocus();
                    ADSoftInputUtils.hideForEditText(mContext, et_search);

                    tv_cancle.setVisibility(View.GONE);
                    hint_layout.setVisibility(View.VISIBLE);
                    tv_search.setVisibility(View.GONE);
                    et_search.setCompoundDrawables(null, null, null, null);
                    et_search.setHint(""); // 清空提示文字
                    RefreshFilmBySearchKeyEvent event = new RefreshFilmBySearchKeyEvent();
                    event.search_key = "";
                    EventBus.getDefault().post(event);
                } else {
                    if(et_search.getText().toString().trim().length()>0){
                        RefreshFilmBySearchKeyEvent event = new RefreshFilmBySearchKeyEvent();
                        event.search_key = et_search.getText().toString().trim();
                        EventBus.getDefault().post(event);
                    }
                    else{
                        showSearchContentNull();
                    }
                }
            }
        });

        //叉号点击
        tv_cancle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // Clearing the text fires the watcher, which relabels tv_search to cancel and
                // hides this button; the rest enters the editing state.
                et_search.setText("");
                hint_layout.setVisibility(View.GONE);
                tv_search.setVisibility(View.VISIBLE);
                Drawable drawable = mContext.getResources().getDrawable(R.drawable.music_netmusic_search);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                et_search.setCompoundDrawables(drawable, null, null, null);
                // A fresh SpannedString copy of mHintSS is set on each entry.
                et_search.setHint(new SpannedString(mHintSS));

                et_search.setFocusable(true);
                et_search.requestFocus();
                ADSoftInputUtils.show(mContext);
            }
        });

        // Same entry into editing as the clear button, but the current text is kept.
        hint_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                hint_layout.setVisibility(View.GONE);
                tv_search.setVisibility(View.VISIBLE);
                Drawable drawable = mContext.getResources().getDrawable(R.drawable.music_netmusic_search);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                et_search.setCompoundDrawables(drawable, null, null, null);
                et_search.setHint(new SpannedString(mHintSS));

                et_search.setFocusable(true);
                et_search.requestFocus();
                ADSoftInputUtils.show(mContext);
            }
        });
    }


    /**
     * Shown on both search paths when the trimmed text is empty.
     */
    public void showSearchContentNull() {

        DialogUtils.showDialog(mContext, mContext.getString(R.string.search_content_null));
    }

}
