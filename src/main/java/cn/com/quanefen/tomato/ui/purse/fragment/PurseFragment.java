/*
 * Shows the current user's wallet web page in a WebView and keeps the surrounding UI in step with
 * it. findViewId builds the views and must run before setListener and restartLoadTask, which both
 * use its fields. Loads start from initData, from a tap on the disconnect notice, or from a
 * RefreshPurseEvent. When a load finishes, the page and the disconnect notice are swapped
 * according to network state, and events report the page title and whether a refresh button is
 * needed. A finished URL containing #withdrawals_action asks the host to open the withdrawal
 * popup.
 */
package cn.com.quanefen.tomato.ui.purse.fragment;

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
import cn.com.quanefen.tomato.model.events.OpenPurseWithdrawalsPopTypeEvent;
import cn.com.quanefen.tomato.model.events.RefreshPurseEvent;
import cn.com.quanefen.tomato.model.events.ShowMainNaviBarRefreshBtnEvent;
import cn.com.quanefen.tomato.model.events.UpdateRewardWebTitleEvent;
import cn.com.quanefen.tomato.ui.common.base.BaseFragment;
import cn.com.quanefen.tomato.ui.common.base.LoadingDialog;
import cn.com.quanefen.tomato.utils.config.AppConstant;
import cn.com.quanefen.tomato.utils.device.PhoneInfo;
import cn.com.quanefen.tomato.utils.network.utils.NetUtils;

import de.greenrobot.event.EventBus;

/**
 * <钱包顶部-个人数据显示>
 * 
 */
public class PurseFragment extends BaseFragment {
	private RelativeLayout bbs_root_layout;
	public WebView webView;
	public LinearLayout disconnect_notice_layout;
	private LoadingDialog loadingBBSDialog;

	private boolean isNeedReLoadBBS = true;
	private boolean isDoGoBack = false;
	private String currentUrl = "";
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		return super.onCreateView(inflater, container, savedInstanceState);
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Registration here pairs with unregister in onDestroyView. onEventMainThread receives
		// RefreshPurseEvent on the main thread in between.
		EventBus.getDefault().register(this);
	}
	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void initView() {
		
	}

	@Override
	protected void findViewId() {

		// The layout is inflated without a parent and attached through addView, so its views are
		// reached from lLayout rather than the fragment root.
		RelativeLayout lLayout = (RelativeLayout) View.inflate(getActivity(), R.layout.fragment_reward,
				null);

		bbs_root_layout = (RelativeLayout) lLayout.findViewById(R.id.bbs_root_layout);
		webView = (WebView) lLayout.findViewById(R.id.webView);
		disconnect_notice_layout = (LinearLayout) lLayout.findViewById(R.id.disconnect_notice_layout);
		loadingBBSDialog = new LoadingDialog(getActivity(), false);

		// The WebView starts invisible. It is shown only when loading reaches 100 with the network
		// connected.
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

		// The empty listener makes the root clickable, so it consumes taps instead of letting them
		// through.
		bbs_root_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		disconnect_notice_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The disconnect notice doubles as a retry button.
				restartLoadTask();
			}
		});

		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// The page-or-notice decision is made only at full progress, using the network
				// state at that moment. The loading dialog shown in onPageStarted is closed in
				// both cases.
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
					loadingBBSDialog.dismiss();
				}
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				UpdateRewardWebTitleEvent event = new UpdateRewardWebTitleEvent();
				event.title = title;
				EventBus.getDefault().post(event);
			}
		});

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				currentUrl = url;
				// Both branches return true. A URL marked #app_open_system_browser is not loaded
				// at all here, and any other URL is loaded in this same WebView.
				if (url.contains("#app_open_system_browser")) {
					return true;
				} else {
					view.loadUrl(url);
					return true;
				}

			}



			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				currentUrl = url;
				loadingBBSDialog.show();
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				currentUrl = url;
				NetUtils.isNetworkConnected(getActivity());
				loadingBBSDialog.dismiss();

				// The page signals through this URL marker that the host should open the
				// withdrawal popup.
				if(url.contains("#withdrawals_action"))
				{
					OpenPurseWithdrawalsPopTypeEvent mOpenPurseWithdrawalsPopTypeEvent=new OpenPurseWithdrawalsPopTypeEvent();
					EventBus.getDefault().post(mOpenPurseWithdrawalsPopTypeEvent);
				}
			}


		});
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		EventBus.getDefault().unregister(this);

	}

	public void onEventMainThread(RefreshPurseEvent event) {
		restartLoadTask();
	}

	public void restartLoadTask() {

		// After stopLoading, history is cleared so back navigation can't return to pages from
		// before the reload. The URL fills in the user id, OS version and app version by position.
		webView.stopLoading();
		try {
			disconnect_notice_layout.setVisibility(View.GONE);
		} catch (Exception e) {

		}
		if (webView != null) {
			webView.setVisibility(View.INVISIBLE);
			webView.clearHistory();
			webView.loadUrl(String.format("http://api.purse.example/bjxMng/index.php?m=Home&c=mypurse&userId=%1$s&APPOS=%2$s&APPVer=%3$s", AppConstant.currentUserId, PhoneInfo.OS_VERSION,
					PhoneInfo.getAppVersion(getActivity())));
		}
	}

	/**
	 *  设置论坛原生工具栏
	 *@return void
	 */
	public void setBBSNativeToolBarVisibility(boolean isNeedReLoad) {
		// true shows the disconnect notice, hides the WebView completely and marks a reload as
		// needed. false shows the WebView and hides the notice.
		if (isNeedReLoad) {
			isNeedReLoadBBS = true;
			disconnect_notice_layout.setVisibility(View.VISIBLE);
			webView.setVisibility(View.GONE);
		} else {
			disconnect_notice_layout.setVisibility(View.GONE);
			webView.setVisibility(View.VISIBLE);
		}
	}

}
