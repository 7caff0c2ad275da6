/*
 * Shows the forum in a WebView that loads only after a forum login task succeeds, and links the
 * page to the rest of the app through EventBus. Incoming events reload the page, log in again, or
 * open fixed forum pages. The WebView clients turn marker strings in URLs into outgoing events, a
 * login screen, or the system browser. Network checks switch between the WebView and the offline
 * notice. The single loading dialog is shown and dismissed by both the login task and the page
 * callbacks. findViewId must run before initData, setListener or any handler, since they all use
 * its views.
 */
package cn.com.quanefen.tomato.ui.bbs.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.com.quanefen.tomato.R;
import cn.com.quanefen.tomato.model.events.OpenBBSNoticeEvent;
import cn.com.quanefen.tomato.model.events.OpenBBSReloadEvent;
import cn.com.quanefen.tomato.model.events.OpenBBSSearchEvent;
import cn.com.quanefen.tomato.model.events.OpenBBSWritePageEvent;
import cn.com.quanefen.tomato.model.events.OpenMainNavMenuEvent;
import cn.com.quanefen.tomato.model.events.RefreshBBSEvent;
import cn.com.quanefen.tomato.model.events.SearchBBSEvent;
import cn.com.quanefen.tomato.model.events.ShowBBSNativeBarEvent;
import cn.com.quanefen.tomato.model.events.TransValueCallBackEvent;
import cn.com.quanefen.tomato.model.events.UpdateBBSWebTitleEvent;
import cn.com.quanefen.tomato.task.api.DoBBSLogin;
import cn.com.quanefen.tomato.task.common.AsyncTaskDelegate;
import cn.com.quanefen.tomato.ui.common.AppLication;
import cn.com.quanefen.tomato.ui.common.base.BaseFragment;
import cn.com.quanefen.tomato.ui.common.base.LoadingDialog;
import cn.com.quanefen.tomato.ui.setting.login.LoginActivity;
import cn.com.quanefen.tomato.utils.config.AppConstant;
import cn.com.quanefen.tomato.utils.network.utils.NetUtils;

import de.greenrobot.event.EventBus;

public class BbsFragment extends BaseFragment {
    private RelativeLayout bbs_root_layout;
    public WebView webView;
    private LoadingDialog loadingBBSDialog;

    private boolean isDoGoBack = false;

    /**
     * Last URL seen by the WebViewClient callbacks; onProgressChanged compares it with the two
     * forms of the forum index URL. It starts empty, so neither comparison matches before the
     * first navigation.
     */
    private String currentUrl = "";

    /**
     * Offline notice shown in place of webView; setBBSNativeToolBarVisibility always sets the two
     * opposite to each other.
     */
    public LinearLayout disconnect_notice_layout;


    /**
     * 绑定布局
     *
     * @param inflater
     * @param container
     * @param savedInstanceState
     * @return
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = super.onCreateView(inflater, container, savedInstanceState);
        return view;
    }

    /**
     * 给EventBus注册
     *
     * @param savedInstanceState
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Paired with unregister in onDestroyView, so the onEventMainThread handlers, which
        // EventBus delivers on the main thread, run only while the view is alive.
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
        // Inflated with no parent; every lookup below runs on this detached tree, which addView
        // attaches at the end.
        RelativeLayout lLayout = (RelativeLayout) View.inflate(getActivity(), R.layout.activity_bbs, null);
        bbs_root_layout = (RelativeLayout) lLayout.findViewById(R.id.bbs_root_layout);
        webView = (WebView) lLayout.findViewById(R.id.webView);
        disconnect_notice_layout = (LinearLayout) lLayout.findViewById(R.id.disconnect_notice_layout);
        // One dialog shared by the login task and the page callbacks. Show and dismiss calls are
        // not counted, so any dismiss hides it.
        loadingBBSDialog = new LoadingDialog(getActivity(), false);
        // Stays hidden until a load reaches 100 percent with network, or until
        // setBBSNativeToolBarVisibility(false) is called.
        webView.setVisibility(View.INVISIBLE);
        webView.getSettings().setJavaScriptEnabled(true);

        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        // Wide viewport plus overview mode lays each page out at its declared width, then zooms
        // out to fit the screen.
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setSupportZoom(true);

        addView(lLayout);
    }

    /**
     * 重新登录BBS并加载页面
     */
    public void onEventMainThread(OpenBBSReloadEvent event) {
        // Full restart: stop loading, hide the page, clear history and log in again before the
        // redirect page loads.
        restartBBSLoginTask();
    }

    /**
     * 导航条刷新
     *
     * @param event
     */
    public void onEventMainThread(RefreshBBSEvent event) {
        webView.reload();
    }

    /**
     * 导航条打开发表页面
     *
     * @param event
     */
    public void onEventMainThread(OpenBBSWritePageEvent event) {
        webView.loadUrl("http://www.forum.example/yunying/bbs/mobile_write.php");
    }

    /**
     * 导航条通知中心
     *
     * @param event
     */
    public void onEventMainThread(OpenBBSNoticeEvent event) {
        webView.loadUrl("http://www.forum.example/yunying/bbs/notification.php");
    }

    /**
     * 搜索列表
     *
     * @param event
     */
    public void onEventMainThread(SearchBBSEvent event) {
        webView.loadUrl("http://www.forum.example/yunying/bbs/search.php?q=" + event.searchKey);
    }

    /**
     * 一开始就去登录，然后才加载页面
     */
    @Override
    protected void initData() {
        // Login comes first; the page itself is loaded from the login task's onSuccess.
        restartBBSLoginTask();
    }

    @Override
    protected void setListener() {

        // Any click listener makes the root clickable, so taps on it are consumed instead of
        // reaching views behind the fragment.
        bbs_root_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });

        // 监听加载进度、网页标题和文件选择
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                // On the index page the WebView is hidden again at every progress step, and at 100
                // with network it is shown below. It therefore appears only once fully loaded. For
                // example, progress 40 hides it and progress 100 online makes it visible.
                if (currentUrl.equals("http://www.forum.example/yunying/bbs/index.php?cid=")
                        || currentUrl.equals("http://www.forum.example/yunying/bbs/index.php")) {
                    webView.setVisibility(View.INVISIBLE);
                }

                // At 100 the network state sets the event flag. Offline gives show true, a visible
                // notice and an invisible WebView; online gives the reverse.
                if (progress == 100) {
                    //显示toolbar操作
                    ShowBBSNativeBarEvent event = new ShowBBSNativeBarEvent();
                    if (!NetUtils.isNetworkConnected(getActivity())) {
                        event.show = true;
                        disconnect_notice_layout.setVisibility(View.VISIBLE);
                        webView.setVisibility(View.INVISIBLE);
                    } else {
                        event.show = false;
                        disconnect_notice_layout.setVisibility(View.GONE);
                        webView.setVisibility(View.VISIBLE);
                    }
                    EventBus.getDefault().post(event);

                    // Applies the same toggle locally; offline, this leaves the WebView GONE
                    // rather than INVISIBLE.
                    setBBSNativeToolBarVisibility(event.show);

                    loadingBBSDialog.dismiss();
                }
            }

            // 网页选择图片上传
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                // Has no @Override, so the compiler does not check this signature against
                // WebChromeClient. The ValueCallback is posted through EventBus so another
                // subscriber can complete it with the chosen file.
                TransValueCallBackEvent event = new TransValueCallBackEvent();
                event.uploadMsg = uploadMsg;
                EventBus.getDefault().post(event);

                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("image/*");
                // Started from the activity with request code 1, so the result arrives in the
                // activity's onActivityResult, not this fragment's.
                getActivity().startActivityForResult(Intent.createChooser(intent, "File Chooser"), 1);
            }

            /**
             * 把网页标题发给标题控件
             */
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // Each received title is posted so a subscriber can show it as the header.
                UpdateBBSWebTitleEvent event = new UpdateBBSWebTitleEvent();
                event.title = title;
                EventBus.getDefault().post(event);
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Always returns true, so the WebView never navigates on its own. Marker URLs are
                // handled here and stop, and every other URL is loaded explicitly. The first
                // matching marker wins: a URL carrying both the system-browser and search markers
                // only opens the browser.
                currentUrl = url;
                if (url.contains("#app_open_system_browser")) {
                    // 用系统浏览器打开
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri content_url = Uri.parse(url);
                    intent.setData(content_url);
                    startActivity(intent);
                } else if (url.contains("http://app_mainnav_open.com")) {
                    // 通知打开主导航菜单
                    OpenMainNavMenuEvent event = new OpenMainNavMenuEvent();
                    EventBus.getDefault().post(event);
                } else if(url.contains("#app_show_bbs_search")){
                    OpenBBSSearchEvent event = new OpenBBSSearchEvent();
                    EventBus.getDefault().post(event);
                } else {
                    view.loadUrl(url);
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                currentUrl = url;
                // Shown at every page start and dismissed in onPageFinished or at 100 percent
                // progress. The search marker dismisses it at once.
                loadingBBSDialog.show();

                if (url.contains("http://app_mainnav_open.com")) {
                    // 通知打开主导航菜单
                    OpenMainNavMenuEvent event = new OpenMainNavMenuEvent();
                    EventBus.getDefault().post(event);
                } else if(url.contains("#app_show_bbs_search")){
                    OpenBBSSearchEvent event = new OpenBBSSearchEvent();
                    EventBus.getDefault().post(event);
                    loadingBBSDialog.dismiss();

                } else if (url.contains("#app_bbs_unlogin")) {
                    // The login screen opens only if the app is not logged in. onPageFinished
                    // checks the same marker again and launches it with a different extra.
                    if (!AppLication.app.isLogin()) {
                        Intent loginItent = new Intent(getActivity(), LoginActivity.class);
                        loginItent.putExtra("from", "bbs_write");
                        startActivity(loginItent);
                    }
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                currentUrl = url;
                // Going offline after a load forces the notice on; when online, visibility is left
                // to onProgressChanged.
                if (!NetUtils.isNetworkConnected(getActivity())) {
                    ShowBBSNativeBarEvent event = new ShowBBSNativeBarEvent();
                    event.show = true;
                    EventBus.getDefault().post(event);
                    setBBSNativeToolBarVisibility(event.show);
                }
                loadingBBSDialog.dismiss();

                if (url.contains("http://app_mainnav_open.com")) {
                    // 通知打开主导航菜单
                    OpenMainNavMenuEvent event = new OpenMainNavMenuEvent();
                    EventBus.getDefault().post(event);
                } else if(url.contains("#app_show_bbs_search")){
                    OpenBBSSearchEvent event = new OpenBBSSearchEvent();
                    EventBus.getDefault().post(event);
                    loadingBBSDialog.dismiss();

                } else if (url.contains("#app_bbs_unlogin")) {
                    if (!AppLication.app.isLogin()) {
                        Intent loginItent = new Intent(getActivity(), LoginActivity.class);
                        loginItent.putExtra("isFromBBS", true);
                        startActivity(loginItent);
                    }
                }
            }
        });


    }

    /**
     * 注销 EventeBus
     */
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes the registration made in onActivityCreated.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 停止加载，重新登录BBS
     */
    public void restartBBSLoginTask() {
        // Stops the current load first; any exception thrown while hiding the notice is swallowed.
        webView.stopLoading();
        try {
            disconnect_notice_layout.setVisibility(View.GONE);
        } catch (Exception e) {
        }

        if (webView != null) {
            // Hidden and cleared of back history, so the redirect page becomes the first entry. It
            // stays hidden if the login fails.
            webView.setVisibility(View.INVISIBLE);
            webView.clearHistory();
            DoBBSLogin("");
        }
    }


    /**
     * 登录BBS，成功后加载页面
     *
     * @param cid
     */
    private void DoBBSLogin(String cid) {
        // The delegate drives loadingBBSDialog and, on success, loads the redirect URL.
        DoBBSLogin doTask = new DoBBSLogin(new AsyncTaskDelegate<String>() {
            @Override
            public void willStart(AsyncTask<?, ?, ?> task) {
                loadingBBSDialog.show();
            }

            @Override
            public void onSuccess(AsyncTask<?, ?, ?> task, String HttpStatus) {
                try {
                    // Both HttpStatus branches load the same redirect URL, so the result does not
                    // depend on it.
                    if (HttpStatus != null) {
                        // 再跳转到人生畅谈
                        webView.loadUrl(AppConstant.BBS_REDIRECT_URL);
                    } else {
                        // 再跳转到人生畅谈
                        webView.loadUrl(AppConstant.BBS_REDIRECT_URL);
                    }

                } catch (Exception e) {

                }
                // Dismissed right after loadUrl starts; onPageStarted shows it again for the new
                // page.
                loadingBBSDialog.dismiss();
            }

            @Override
            public void onFailed(AsyncTask<?, ?, ?> task, Throwable t, String errMsg) {
                // Failure only hides the dialog; webView stays invisible from restartBBSLoginTask.
                loadingBBSDialog.dismiss();
            }
        });

        // Offline, the task is never started and the notice is shown at once.
        if (NetUtils.isNetworkConnected(getActivity())) {
            doTask.start(getActivity(), cid);
        } else {
            ShowBBSNativeBarEvent event = new ShowBBSNativeBarEvent();
            event.show = true;
            EventBus.getDefault().post(event);
            setBBSNativeToolBarVisibility(event.show);
        }
    }

    /**
     * 控制原生和浏览器切换
     * @param show
     */
    public void setBBSNativeToolBarVisibility(boolean show) {
        // true shows the offline notice and takes the WebView out of the layout (GONE); false
        // shows the WebView and removes the notice.
        if (show) {
            disconnect_notice_layout.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);
        } else {
            disconnect_notice_layout.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
        }
    }
}
