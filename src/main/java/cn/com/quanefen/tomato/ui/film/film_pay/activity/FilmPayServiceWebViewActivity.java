/*
 * Shows a web page in a WebView under the title bar, taking its address from the "url" extra. A
 * progress dialog is shown while each page loads. If the network is down when loading ends, the
 * page is replaced by a disconnection notice and the refresh action appears. The WebChromeClient
 * and WebViewClient share the visibility of the WebView, the notice layout and rvRight. Closing
 * the screen, whatever the cause, posts a RefreshPurseEvent through EventBus.
 */
package cn.com.quanefen.tomato.ui.film.film_pay.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import cn.com.quanefen.tomato.R;
import cn.com.quanefen.tomato.model.events.RefreshPurseEvent;
import cn.com.quanefen.tomato.ui.common.base.TitleActivity;
import cn.com.quanefen.tomato.utils.network.utils.NetUtils;

import de.greenrobot.event.EventBus;

@SuppressLint("SetJavaScriptEnabled")
public class FilmPayServiceWebViewActivity extends TitleActivity implements View.OnClickListener {
	private WebView webView;
	/**
	 * Kept after initData so that the refresh action reloads the same address the screen was
	 * opened with.
	 */
	private String URL;
	private LinearLayout disconnect_notice_layout;

	@Override
	protected void initView() {
		// The right side shows only the refresh text, and rvRight stays hidden until a load ends
		// offline.
		ivRight.setVisibility(View.INVISIBLE);
		tvRight.setVisibility(View.VISIBLE);
		rvRight.setVisibility(View.INVISIBLE);
		tvRight.setText(getString(R.string.refresh));
	}

	@Override
	protected void findViewId() {
		addView(View.inflate(this, R.layout.activity_web_view, null));
		disconnect_notice_layout = (LinearLayout) findViewById(R.id.disconnect_notice_layout);
		webView = (WebView) findViewById(R.id.webView);
		// 支持JS
		webView.getSettings().setJavaScriptEnabled(true);
		// 设置可以支持缩放
		webView.getSettings().setSupportZoom(true);
		// 设置出现缩放工具
		webView.getSettings().setBuiltInZoomControls(true);
		//自适应屏幕
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
		webView.clearHistory();
		// The WebView starts hidden; only onProgressChanged reaching 100 while connected makes it
		// visible, so an offline first load never shows a browser error page.
		webView.setVisibility(View.INVISIBLE);
	}

	@Override
	protected void initData() {
		Bundle mBundle = getIntent().getExtras();
		// With no extras nothing loads and URL stays null; a later refresh then runs loadUrl(null)
		// inside its try block.
		if (mBundle != null) {
			URL = mBundle.getString("url");
			webView.loadUrl(URL);
		}
	}

	@Override
	protected void setListener() {
		rvLeft.setOnClickListener(this);
		rvRight.setOnClickListener(this);
		
		webView.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view,
					int newProgress) {
				// Only the final progress value of 100 decides whether the page or the offline
				// notice is shown.
				if (newProgress == 100) {
					if (!NetUtils.isNetworkConnected(FilmPayServiceWebViewActivity.this)) {
						rvRight.setVisibility(View.VISIBLE);
						disconnect_notice_layout.setVisibility(View.VISIBLE);
						webView.setVisibility(View.INVISIBLE);
					} else {
						rvRight.setVisibility(View.INVISIBLE);
						disconnect_notice_layout.setVisibility(View.GONE);
						webView.setVisibility(View.VISIBLE);
					}
					dismissProgressDialog();
				}
			}

			public void onReceivedTitle(WebView view, String title) {
				try {
					// The page's own title becomes the title bar text, and any failure leaves the
					// old title in place.
					FilmPayServiceWebViewActivity.super.setTitle(title);
				} catch (Exception e) {
				}
			}
		});
		webView.setWebViewClient(new WebViewClient() {
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the link here and returning true keeps every navigation inside this
				// WebView.
				view.loadUrl(url);
				return true;
			}

			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				showProgressDialog();
			}

			public void onPageFinished(WebView view, String url) {
				if (!NetUtils.isNetworkConnected(FilmPayServiceWebViewActivity.this)) {
					rvRight.setVisibility(View.VISIBLE);
					disconnect_notice_layout.setVisibility(View.VISIBLE);
					webView.setVisibility(View.INVISIBLE);
				}
				// A page address containing this fragment ends the screen, which also posts the
				// refresh event from onDestroy.
				if(url.contains("#withdrawals_action_done")){
					finish();
				}
				dismissProgressDialog();
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v == rvLeft) {
			// The "canGoBack" extra lets the title-bar back button step through page history
			// before closing.
			if (getIntent().getBooleanExtra("canGoBack", false)) {
				if (webView.canGoBack()) {
					webView.goBack(); // goBack()表示返回WebView的上一页面
				} else {
					finish();
				}
			} else {
				finish();
			}
		} else if (v == rvRight) {
			try {
				webView.loadUrl(URL);
			} catch (Exception e) {

			}
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		RefreshPurseEvent event = new RefreshPurseEvent();
		EventBus.getDefault().post(event);
	}
	
	/**
	 * The hardware back key finishes on ACTION_DOWN and consumes both down and up, so it never
	 * steps back through WebView history.
	 */
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean status = false;
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				finish();
			}
			status = true;
		} else {
			status = super.dispatchKeyEvent(event);
		}
		return status;
	}
	
}
