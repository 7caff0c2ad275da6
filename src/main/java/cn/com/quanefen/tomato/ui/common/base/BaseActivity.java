/*
 * Gives every screen a loading dialog and a scan dialog that it can show and hide. Each dialog is
 * held in one field, so showing a new one replaces the old one.
 */
package cn.com.quanefen.tomato.ui.common.base;

import android.support.v4.app.FragmentActivity;

import cn.com.quanefen.tomato.ui.film.film_edit.dialog.ScaningDialog;

/**
 * Base of the screens: the loading dialog and the media scan dialog.
 */
public class BaseActivity extends FragmentActivity {

	private LoadingDialog progressDialog;
	private ScaningDialog scanDialog;

	/** Shows the loading dialog, closing one still open. */
	public void showProgressDialog() {
		try {
			// Dismisses any open dialog first, so two loading dialogs never stack and the field
			// always points at the one that is showing.
			dismissProgressDialog();
			// Passing false means a touch outside does not close it. The back key still can,
			// because a Dialog is cancelable by default.
			progressDialog = new LoadingDialog(this, false);
			progressDialog.show();
		} catch (Exception e) {
		}
	}

	public void dismissProgressDialog() {
		try {
			if (progressDialog != null) {
				progressDialog.dismiss();
				// Cleared so that a second dismiss does nothing.
				progressDialog = null;
			}
		} catch (Exception e) {
		}
	}

	/** Shows the dialog telling that the storage is being scanned for photos and videos. */
	public void showScanDialog() {
		try {
			// Same replace-then-show order as the loading dialog; any exception is dropped here as
			// well.
			dismissScanDialog();
			scanDialog = new ScaningDialog(this, false);
			scanDialog.show();
		} catch (Exception e) {
		}
	}

	public void dismissScanDialog() {
		try {
			if (scanDialog != null) {
				scanDialog.dismiss();
				scanDialog = null;
			}
		} catch (Exception e) {
		}
	}
}
