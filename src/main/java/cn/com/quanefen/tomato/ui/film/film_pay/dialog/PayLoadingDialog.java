/*
 * A loading dialog in the dialog_loading style with a percentage text and a notice text. The
 * constructor decides once whether both texts are shown, and setWaitPercent can then update the
 * percentage.
 */
package cn.com.quanefen.tomato.ui.film.film_pay.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.com.quanefen.tomato.R;

public class PayLoadingDialog extends Dialog {
	
	private Context mContext;
	private TextView tv_wait_percent, tv_wait_notice;
	
	public PayLoadingDialog(Context context,boolean cancelable,boolean isShowNotice) {
		super(context,R.style.dialog_loading);
		this.mContext=context;
		// Only touch-outside dismissal follows the cancelable flag.
		setCanceledOnTouchOutside(cancelable);
		init(isShowNotice);
	}
	
	/**
	 * Left empty, so any title given to this dialog is ignored.
	 */
	@Override
	public void setTitle(CharSequence title) {
    }
	
	private void init(boolean isShowNotice){
		setContentView(R.layout.dialog_loading_nocolorbg);
		tv_wait_percent = (TextView) findViewById(R.id.tv_wait_percent);
		tv_wait_notice = (TextView) findViewById(R.id.tv_wait_notice);
		if(isShowNotice) {
			tv_wait_percent.setVisibility(View.VISIBLE);
			tv_wait_notice.setVisibility(View.VISIBLE);
		} else {
			tv_wait_percent.setVisibility(View.GONE);
			tv_wait_notice.setVisibility(View.GONE);
		}
	}
	
	public void setWaitPercent(String percent) {
		tv_wait_percent.setText(percent);
	}
}
