/*
 * Loading dialog in the dialog_loading style whose percent and notice texts are shown or hidden
 * together, chosen once by the constructor flag; setWaitPercent updates the percent text.
 */
package cn.com.quanefen.tomato.ui.film.film_overview.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.com.quanefen.tomato.R;

public class WaitingDialog extends Dialog {

	private Context mContext;
	private TextView tv_wait_percent,tv_wait_notice;

	public WaitingDialog(Context context, boolean cancel,boolean isShowNotice) {
		super(context, R.style.dialog_loading);
		this.mContext = context;
		// cancel only controls dismissal by touching outside the dialog.
		setCanceledOnTouchOutside(cancel);
		init(isShowNotice);
	}


	private void init(boolean isShowNotice) {
		setContentView(R.layout.dialog_waiting);
		tv_wait_percent = (TextView) findViewById(R.id.tv_wait_percent);
		tv_wait_notice = (TextView) findViewById(R.id.tv_wait_notice);
		if(isShowNotice){
			tv_wait_percent.setVisibility(View.VISIBLE);
			tv_wait_notice.setVisibility(View.VISIBLE);
		}else{
			tv_wait_percent.setVisibility(View.GONE);
			tv_wait_notice.setVisibility(View.GONE);
		}
	}

	/**
	 * Left empty so titles set on this dialog are ignored.
	 */
	@Override
	public void setTitle(CharSequence title) {

	}

	/**
	 * If the texts were hidden at construction, the percent still changes but stays invisible.
	 */
	public void setWaitPercent(String waitPercent){
		tv_wait_percent.setText(waitPercent);
	}
}
