/*
 * Shows the user's VIP page in a WebView, loaded from a fixed URL that carries the current user
 * id, OS version and app version. findViewId builds and configures the views, and setListener
 * wires the WebView callbacks. initData, a RefreshPurseEvent and a tap on the disconnect notice
 * all call restartLoadTask, which hides the WebView and reloads the page. When loading reaches 100
 * percent the page or the disconnect notice is shown, depending on connectivity, and a
 * ShowMainNaviBarRefreshBtnEvent is posted. Page titles are forwarded as
 * UpdateRewardWebTitleEvent, and links are intercepted so that two marker fragments open other
 * activities while all other links load in place.
 */
package cn.com.quanefen.tomato.ui.vip.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.com.quanefen.tomato.R;
import cn.com.quanefen.tomato.model.events.RefreshPurseEvent;
import cn.com.quanefen.tomato.model.events.ShowMainNaviBarRefreshBtnEvent;
import cn.com.quanefen.tomato.model.events.UpdateRewardWebTitleEvent;
import cn.com.quanefen.tomato.ui.common.base.BaseFragment;
import cn.com.quanefen.tomato.ui.common.base.LoadingDialog;
import cn.com.quanefen.tomato.ui.common.webview.WebViewL1Activity;
import cn.com.quanefen.tomato.ui.film.film_pay.activity.FilmPayServiceActivity;
import cn.com.quanefen.tomato.utils.config.AppConstant;
import cn.com.quanefen.tomato.utils.device.PhoneInfo;
import cn.com.quanefen.tomato.utils.network.utils.NetUtils;

import de.greenrobot.event.EventBus;

public class VipFragment extends BaseFragment {
    //UI
    private RelativeLayout bbs_root_layout;

    public WebView webView;
    public LinearLayout disconnect_notice_layout;

    /**
     * Shown on every page start; dismissed on page finish or when progress reaches 100.
     */
    private LoadingDialog loadingBBSDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Paired with the unregister in onDestroyView, so RefreshPurseEvent reloads only reach a
        // fragment whose views still exist.
        EventBus.getDefault().register(this);
    }

    private boolean isNeedReLoadBBS = true;
    private boolean isDoGoBack = false;


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void initView() {

    }

    /**
     * Holds the last URL seen by the override, page-start and page-finish callbacks.
     */
    private String currentUrl = "";

    @Override
    protected void findViewId() {
        // The layout is inflated without a parent and attached through addView at the end, once
        // the WebView has been configured.
        RelativeLayout lLayout = (RelativeLayout) View.inflate(getActivity(), R.layout.fragment_reward, null);
        bbs_root_layout = (RelativeLayout) lLayout.findViewById(R.id.bbs_root_layout);
        webView = (WebView) lLayout.findViewById(R.id.webView);
        disconnect_notice_layout = (LinearLayout) lLayout.findViewById(R.id.disconnect_notice_layout);
        loadingBBSDialog = new LoadingDialog(getActivity(), false);

        // Kept invisible until loading reaches 100 percent and the connectivity check decides what
        // to show.
        webView.setVisibility(View.INVISIBLE);
        webView.getSettings().setJavaScriptEnabled(true);//允许执行js
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);//启用内置缩放装置
        webView.getSettings().setUseWideViewPort(true);//将图片调整到适合webview的大小
        webView.getSettings().setLoadWithOverviewMode(true);//缩放至屏幕的大小
        webView.getSettings().setSupportZoom(true);//设置可以支持缩放
        addView(lLayout);
    }

    @Override
    protected void initData() {
        restartLoadTask();
    }

    @Override
    protected void setListener() {
        // Setting a click listener makes the root layout clickable, so taps on empty space are
        // consumed here and do nothing.
        bbs_root_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        disconnect_notice_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                restartLoadTask();
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                Log.e("BJX", "onProgressChanged: progress" + progress);
                // Only the final progress value triggers this. Offline, the notice replaces the
                // page and the main nav bar is told to show its refresh button; online, the
                // reverse happens.
                if (progress == 100) {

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
                    // Also dismissed here because page-finish callbacks are not the only path that
                    // ends a load.
                    loadingBBSDialog.dismiss();
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                //更新标题
                UpdateRewardWebTitleEvent event = new UpdateRewardWebTitleEvent();
                event.title = title;
                EventBus.getDefault().post(event);
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true stops the WebView from navigating by itself, so ordinary links
                // are loaded explicitly in the else branch. For example, a URL containing
                // "#buy_user_vip_action" opens FilmPayServiceActivity with PayMode
                // "PAY_MODE_SCORE", and the VIP page stays where it was.
                currentUrl = url;
                //防止页面跳转
                if (url.contains("#buy_user_vip_action")) {
                    Intent buyUserVipIntent = new Intent(getActivity(), FilmPayServiceActivity.class);
                    buyUserVipIntent.putExtra("canGoBack", false);
                    buyUserVipIntent.putExtra("URL", url);
                    buyUserVipIntent.putExtra("PayMode", "PAY_MODE_SCORE");
                    startActivity(buyUserVipIntent);
                } else if (url.contains("#partner_action")) {
                    //商家参与
                    Intent luckWindSayIntent = new Intent(getActivity(), WebViewL1Activity.class);
                    luckWindSayIntent.putExtra("canGoBack", false);
                    luckWindSayIntent.putExtra("from", "VipFragment");
                    luckWindSayIntent.putExtra("url", url);
                    startActivity(luckWindSayIntent);
                } else {
                    view.loadUrl(url);
                }
                return true;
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
            }
        });
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * A purse refresh elsewhere reloads the VIP page so it shows current data.
     */
    public void onEventMainThread(RefreshPurseEvent event) {
        restartLoadTask();
    }

    /**
     * Hides the notice and the WebView, then clears the history so back navigation does not return
     * to a page from before the reload. The WebView reappears once progress reaches 100 and the
     * device is online.
     */
    public void restartLoadTask() {
        webView.stopLoading();
        try {
            disconnect_notice_layout.setVisibility(View.GONE);
        } catch (Exception e) {

        }
        if (webView != null) {
            webView.setVisibility(View.INVISIBLE);
            webView.clearHistory();
            webView.loadUrl("http://api.vipservice.example/bjxMng/index.php?m=Home&c=myvip&userId=" + AppConstant.currentUserId + "&APPOS=" + PhoneInfo.OS_VERSION + "&APPVer=" + PhoneInfo.getAppVersion(getActivity()));
        }
    }


    /**
     * Passing true shows the disconnect notice, removes the WebView from the layout (GONE rather
     * than INVISIBLE) and marks the page as needing a reload; passing false shows the WebView
     * again.
     */
    public void setBBSNativeToolBarVisibility(boolean isVisibility) {
        if (isVisibility) {
            isNeedReLoadBBS = true;
            disconnect_notice_layout.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);
        } else {
            disconnect_notice_layout.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
        }
    }
}
