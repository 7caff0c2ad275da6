/*
 * Dialog with the loading style and layout. Its flag only decides whether a touch outside closes
 * it.
 */
package cn.com.quanefen.tomato.ui.common.base;

import android.app.Dialog;
import android.content.Context;

import cn.com.quanefen.tomato.R;

/**
 * The loading indicator shown while a request or a long task runs.
 */
public class LoadingDialog extends Dialog {

	public LoadingDialog(Context context, boolean cancelable) {
		super(context, R.style.dialog_loading);
		setCanceledOnTouchOutside(cancelable);
		setContentView(R.layout.dialog_loading);
	}
}
