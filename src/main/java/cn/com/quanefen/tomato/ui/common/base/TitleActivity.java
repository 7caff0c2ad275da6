/*
 * Base for screens that share one title bar layout. onCreate inflates that layout and binds the
 * bar's views to public fields, and only then runs the subclass steps, so those steps can use the
 * fields and addView. Subclasses reach navigation, toasts, network checks and login state through
 * short helpers that forward to the application.
 */
package cn.com.quanefen.tomato.ui.common.base;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.quanefen.tomato.R;
import cn.com.quanefen.tomato.ui.common.AppLication;
import cn.com.quanefen.tomato.utils.device.PhoneInfo;
import cn.com.quanefen.tomato.utils.message.ToastAlone;

/**
 * A screen with the title bar: back button on the left, title, a button on the right (image and
 * text) and the help buttons, with the screen's own views added below it (addView). onCreate runs
 * findViewId, initData, initView and setListener in that order.
 */
public abstract class TitleActivity extends BaseActivity {

	public RelativeLayout rvLeft, rvRight;
	public ImageView ivLeft, ivRight, iv_next;
	public TextView tvTitle, tvRight;
	public RelativeLayout rv_tv_help, rv_pay_help, rv_template_help;
	/** Covers the title bar so that it takes no touches. */
	public RelativeLayout rl_navi_bar_mask;

	public DisplayMetrics dm;
	/**
	 * Pixel size in the orientation the screen had when created, unlike the sizes in AppLication,
	 * which do not depend on orientation.
	 */
	public int dmw, dmh;

	private View rvTitleBar;
	private LinearLayout llContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dm = new DisplayMetrics();
		// Measured before setContentView, so findViewId and the later steps can already use dmw
		// and dmh.
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		dmw = dm.widthPixels;
		dmh = dm.heightPixels;

		setContentView(R.layout.activity_title);
		rvTitleBar = findViewById(R.id.rv_title);
		rvLeft = (RelativeLayout) findViewById(R.id.rv_title_left);
		rvRight = (RelativeLayout) findViewById(R.id.rv_title_right);
		ivLeft = (ImageView) findViewById(R.id.iv_left);
		ivRight = (ImageView) findViewById(R.id.iv_right);
		iv_next = (ImageView) findViewById(R.id.iv_next);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		tvRight = (TextView) findViewById(R.id.tv_right);
		rv_tv_help = (RelativeLayout) findViewById(R.id.rv_tv_help);
		rv_pay_help = (RelativeLayout) findViewById(R.id.rv_pay_help);
		rv_template_help = (RelativeLayout) findViewById(R.id.rv_template_help);
		rl_navi_bar_mask = (RelativeLayout) findViewById(R.id.rl_navi_bar_mask);
		// The content area below the bar. addView and removeView work on it, so they only work
		// once onCreate has reached this point.
		llContent = (LinearLayout) findViewById(R.id.ll_content);

		// Called after every bar view is bound; a subclass that touches one of these fields before
		// super.onCreate finds it null.
		findViewId();
		initData();
		initView();
		setListener();
	}

	protected abstract void findViewId();

	protected abstract void initView();

	protected abstract void initData();

	protected abstract void setListener();

	/** Adds a view below the title bar, filling the rest of the screen. */
	public void addView(View view) {
		llContent.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void removeView(View view) {
		llContent.removeView(view);
	}

	public void setTitle(String title) {
		tvTitle.setText(title);
	}

	public void hideTitleBar() {
		rvTitleBar.setVisibility(View.GONE);
	}

	public void showTitleBar() {
		rvTitleBar.setVisibility(View.VISIBLE);
	}

	/** Hides a bar button, keeping its place so that the title stays centred. */
	public void hideButton(View view) {
		view.setVisibility(View.INVISIBLE);
	}

	public void hideView(View view) {
		// GONE frees the space, unlike hideButton.
		view.setVisibility(View.GONE);
	}

	public void setImageRight(int resId) {
		// Also makes the image visible, so a single call is enough even after hideButton.
		ivRight.setImageResource(resId);
		ivRight.setVisibility(View.VISIBLE);
	}

	/** The bar of a step of film making: "previous" on the left, "next" on the right. */
	public void setNaviPrevNextButton() {
		// Uses the platform's previous icon, not one of the app's drawables.
		ivLeft.setImageResource(android.R.drawable.ic_media_previous);
		tvRight.setText(s(R.string.next));
		// Shows the next arrow beside the text; nothing in this class hides it again.
		iv_next.setVisibility(View.VISIBLE);
	}

	public String s(int resId) {
		return getString(resId);
	}

	public String getAppVer() {
		return PhoneInfo.getAppVersion(this);
	}

	public void showToast(String msg) {
		ToastAlone.showToast(this, msg, Toast.LENGTH_SHORT);
	}

	public void gotoActivity(Class<?> cls) {
		startActivity(new Intent(this, cls));
	}

	public void gotoActivity(Class<?> cls, Bundle bundle) {
		Intent intent = new Intent(this, cls);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	public void requestActivity(Class<?> cls, int requestCode) {
		// The result arrives in onActivityResult together with requestCode, so callers use a
		// different code for each target.
		startActivityForResult(new Intent(this, cls), requestCode);
	}

	public boolean isNetwork() {
		return AppLication.getInstance().isNetwork();
	}

	/** True when online; otherwise tells the user so. */
	public boolean checkNetwork() {
		// Reads the application's flag without making any request, so the answer is only as fresh
		// as that flag.
		if (!isNetwork()) {
			showToast(s(R.string.network_unavailable));
			return false;
		}
		return true;
	}

	public boolean isLogin() {
		// Forwards to AppLication.isLogin, where the logout flag and the stored account must both
		// agree.
		return AppLication.getInstance().isLogin();
	}

	public void setLogin(boolean login) {
		// false marks the user as logged out until a later setLogin(true); true only clears that
		// mark.
		AppLication.getInstance().setLogin(login);
	}
}
