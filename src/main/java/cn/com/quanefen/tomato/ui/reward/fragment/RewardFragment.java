/*
 * Loads a per-user score web page inside an embedded WebView and keeps the surrounding UI in step
 * with it. findViewId builds the layout and configures the WebView, and initData and
 * RefreshRewardEvent both lead to restartLoadTask, which hides the page and starts a fresh load.
 * The chrome client reveals the page, or the disconnect notice, only when progress reaches 100. It
 * also reports the page title and whether a refresh button is needed to other screens over
 * EventBus. Links carrying the score-purchase marker open FilmPayServiceActivity; all other links
 * stay in this WebView.
 */
package cn.com.quanefen.tomato.ui.reward.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.com.quanefen.tomato.R;
import cn.com.quanefen.tomato.model.events.RefreshRewardEvent;
import cn.com.quanefen.tomato.model.events.ShowMainNaviBarRefreshBtnEvent;
import cn.com.quanefen.tomato.model.events.UpdateRewardWebTitleEvent;
import cn.com.quanefen.tomato.ui.common.base.BaseFragment;
import cn.com.quanefen.tomato.ui.common.base.LoadingDialog;
import cn.com.quanefen.tomato.ui.film.film_pay.activity.FilmPayServiceActivity;
import cn.com.quanefen.tomato.utils.config.AppConstant;
import cn.com.quanefen.tomato.utils.device.PhoneInfo;
import cn.com.quanefen.tomato.utils.network.utils.NetUtils;

import de.greenrobot.event.EventBus;

public class RewardFragment extends BaseFragment {

	private RelativeLayout bbs_root_layout;
	public WebView webView;

	private LoadingDialog loadingBBSDialog;
	private boolean isNeedReLoadBBS = true;
	/**
	 * Latest URL seen by the WebView callbacks; each of them overwrites it.
	 */
	private boolean isDoGoBack = false;

	private String currentUrl = "";

	public LinearLayout disconnect_notice_layout;

	public RewardFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Registration here is paired with the unregister in onDestroyView, so RefreshRewardEvent
		// only reaches a fragment whose views exist.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void initView() {
	}

	/**
	 * Delivered on the main thread by EventBus, which restartLoadTask needs because it touches
	 * views.
	 */
	public void onEventMainThread(RefreshRewardEvent event) {
		restartLoadTask();
	}

	@Override
	protected void findViewId() {
		RelativeLayout lLayout = (RelativeLayout) View.inflate(getActivity(),
				R.layout.fragment_reward, null);
		bbs_root_layout = (RelativeLayout) lLayout
				.findViewById(R.id.bbs_root_layout);
		webView = (WebView) lLayout.findViewById(R.id.webView);
		disconnect_notice_layout = (LinearLayout) lLayout
				.findViewById(R.id.disconnect_notice_layout);
		loadingBBSDialog = new LoadingDialog(getActivity(), false);

		// Kept invisible until progress reaches 100, so a half-loaded page is never shown.
		webView.setVisibility(View.INVISIBLE);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setSupportZoom(true);

		addView(lLayout);
	}

	@Override
	protected void initData() {
		restartLoadTask();
	}

	@Override
	protected void setListener() {

		// The empty listener makes the root layout clickable, so taps on its blank area are
		// consumed here.
		bbs_root_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});

		// Tapping the disconnect notice retries the full load, the same as a RefreshRewardEvent.
		disconnect_notice_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				restartLoadTask();
			}
		});

		webView.setWebChromeClient(new WebChromeClient() {

			// 加载进度回调
			@Override
			public void onProgressChanged(WebView view, int newProgress) {

				// Network state is checked only once the load completes; offline, the notice and
				// the main bar refresh button replace the page, and online both are hidden and the
				// page shown.
				if (newProgress == 100) {
					if (!NetUtils.isNetworkConnected(getActivity())) {
						ShowMainNaviBarRefreshBtnEvent event = new ShowMainNaviBarRefreshBtnEvent();
						event.needShow = true;
						EventBus.getDefault().post(event);
						disconnect_notice_layout.setVisibility(View.VISIBLE);
						webView.setVisibility(View.INVISIBLE);
					} else {
						ShowMainNaviBarRefreshBtnEvent event = new ShowMainNaviBarRefreshBtnEvent();
						event.needShow = false;
						EventBus.getDefault().post(event);
						disconnect_notice_layout.setVisibility(View.GONE);
						webView.setVisibility(View.VISIBLE);
					}

					// 加载完毕
					loadingBBSDialog.dismiss();
				}
			}

			// 获取Web页中的标题
			@Override
			public void onReceivedTitle(WebView view, String title) {
				UpdateRewardWebTitleEvent event = new UpdateRewardWebTitleEvent();
				event.title = title;
				EventBus.getDefault().post(event);
			}
		});
		// Returning true from shouldOverrideUrlLoading means every link is handled here: marker
		// links launch the pay screen and leave the WebView on its current page, and all others
		// are loaded in this WebView with loadUrl.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				currentUrl = url;

				if (url.contains("#buy_user_score_action")) {
					Intent intent = new Intent(getActivity(),
							FilmPayServiceActivity.class);
					// The pay screen gets the full link, a fixed score pay mode and canGoBack
					// false.
					intent.putExtra("canGoBack", false);
					intent.putExtra("URL", url);
					intent.putExtra("PayMode", "PAY_MODE_SCORE");
					startActivity(intent);
				} else {
					view.loadUrl(url);
				}
				// 如果希望点击链接继续在当前browser中响应，
				// 而不是新开Android的系统browser中响应该链接，
				// 必须覆盖 webview 的 WebViewClient对象。
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				currentUrl = url;
				// 对加载的loading
				loadingBBSDialog.show();
				if (url.contains("http://app_mainnav_open.com")) {

				}
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				currentUrl = url;

				boolean isNetworkConnected = NetUtils
						.isNetworkConnected(getActivity());

				loadingBBSDialog.dismiss();
			}
		});
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Stops any load in progress, hides the page until the new load reaches 100, and clears
	 * history before loading the score URL. The URL is built from the current user id, the app
	 * version and the OS version.
	 */
	public void restartLoadTask() {
		webView.stopLoading();
		// The try block makes sure a failure while hiding the notice cannot stop the reload below.
		try {
			disconnect_notice_layout.setVisibility(View.GONE);
		} catch (Exception e) {
		}
		if (webView != null) {
			webView.setVisibility(View.INVISIBLE);
			webView.clearHistory();
			webView.loadUrl("http://api.service.example/bjxMng/index.php?m=Home&c=myscore&payDevice=1"
					+ "&userId="
					+ AppConstant.currentUserId
					+ "&APPVer="
					+ PhoneInfo.getAppVersion(getActivity())
					+ "&APPOS="
					+ PhoneInfo.OS_VERSION);
		}
	}

}
