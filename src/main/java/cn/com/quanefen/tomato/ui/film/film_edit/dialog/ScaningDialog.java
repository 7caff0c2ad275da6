/*
 * Shows a loading-style dialog while media is being scanned. On construction it inflates its
 * layout, sets touch-outside cancelling from the constructor flag, and picks the SD-card or
 * internal-storage notice depending on AppGlobal.hasSDCard(). Any title passed to setTitle is
 * ignored.
 */
package cn.com.quanefen.tomato.ui.film.film_edit.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import cn.com.quanefen.tomato.R;
import cn.com.quanefen.tomato.utils.global.AppGlobal;

public class ScaningDialog extends Dialog {

    private Context mContext;
    public TextView tv_scan_notice;

    public ScaningDialog(Context context, boolean cancel) {
        super(context,R.style.dialog_loading);
        this.mContext=context;
        this.setCanceledOnTouchOutside(cancel);
        init();
    }

    /**
     * Left empty, so a title set by a caller never appears on this dialog.
     */
    @Override
    public void setTitle(CharSequence title) {
    }

    private void init() {
        setContentView(R.layout.dialog_scaning);


        tv_scan_notice = (TextView) findViewById(R.id.tv_scan_notice);
        if(AppGlobal.hasSDCard()){
            tv_scan_notice.setText(mContext.getString(R.string.media_scaning_sdcard_notice));
        }else{
            tv_scan_notice.setText(mContext.getString(R.string.media_scaning_storage_notice));
        }


    }


}
