/*
 * Second-level web screen that WebViewL1Activity opens with a "url" extra. It loads that page,
 * takes over every link, and repeats L1's progress and offline handling. One fragment is special:
 * a link containing #register_partner_message_alert carries a message, which is shown in a dialog.
 * Confirming that dialog posts RefreshWebViewL1Event and RefreshPurseEvent and closes this screen,
 * so the L1 screen reloads its start page. The back key always closes the screen.
 */
package cn.com.quanefen.tomato.ui.common.webview;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import cn.com.quanefen.tomato.R;
import cn.com.quanefen.tomato.model.events.RefreshPurseEvent;
import cn.com.quanefen.tomato.model.events.RefreshWebViewL1Event;
import cn.com.quanefen.tomato.ui.common.base.TitleActivity;
import cn.com.quanefen.tomato.utils.log.AppLog;
import cn.com.quanefen.tomato.utils.network.iss.imageloader.utils.DialogUtils;
import cn.com.quanefen.tomato.utils.network.utils.NetUtils;
import cn.com.quanefen.tomato.utils.string.URLUtils;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Map;

@SuppressLint("SetJavaScriptEnabled")
public class WebViewL2Activity extends TitleActivity implements OnClickListener {
    private WebView webView;
    private LinearLayout disconnect_notice_layout;

    /**
     * Start page taken from the "url" extra; the refresh button reloads this address rather than
     * the current page.
     */
    private String URL;
    /**
     * Set while the screen is paused so that page titles are not applied then.
     */
    private boolean isOnPause = false;

    @Override
    protected void initView() {
        ivRight.setVisibility(View.INVISIBLE);
        tvRight.setVisibility(View.VISIBLE);
        rvRight.setVisibility(View.INVISIBLE);
        tvRight.setText(getString(R.string.refresh));
    }

    @Override
    protected void findViewId() {
        View contentView = View.inflate(this, R.layout.activity_web_view, null);
        addView(contentView);

        disconnect_notice_layout = (LinearLayout) findViewById(R.id.disconnect_notice_layout);
        webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true); // 使能JavaScript
        webView.getSettings().setSupportZoom(true); // 支持变焦
        webView.getSettings().setBuiltInZoomControls(true); // 使能内置变焦API
        webView.getSettings().setUseWideViewPort(true); // 扩大比例的缩放
        webView.getSettings().setLoadWithOverviewMode(true); // 自适应屏幕
        webView.clearHistory(); // 清理历史
        // Hidden until onProgressChanged reaches 100 with a network connection.
        webView.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void initData() {
        // Needs findViewId to have created webView already; without extras nothing is loaded.
        Bundle mBundle = getIntent().getExtras();
        if (mBundle != null) {
            URL = mBundle.getString("url");

            webView.loadUrl(URL);
        }
    }

    @Override
    protected void setListener() {
        rvLeft.setOnClickListener(WebViewL2Activity.this);
        rvRight.setOnClickListener(WebViewL2Activity.this);

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webview, int newProgress) {
                // At 100, offline shows the notice and refresh button and hides the page, and
                // online does the reverse. The progress dialog closes in both cases.
                if (newProgress == 100) {
                    if (!NetUtils.isNetworkConnected(WebViewL2Activity.this)) {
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

            @Override
            public void onReceivedTitle(WebView view, String title) {
                try {
                    if (!isOnPause) {
                        WebViewL2Activity.super.setTitle(title);
                    }
                } catch (Exception e) {
                }
            }
        });


        webView.setWebViewClient(new WebViewClient() {
            // Returns true for every URL and loads it with view.loadUrl, so the alert link itself
            // is loaded too, even after its dialog is shown.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view,
                                                    final String url) {
                AppLog.e("BJX", "shouldOverrideUrlLoading url:" + url);
                if (url.contains("#register_partner_message_alert")) {
                    // URLUtils.URLRequest splits the link into query parameters. If the get below
                    // throws, url_c_param stays empty; if the key is absent, it becomes null. In
                    // either case no dialog appears.
                    Map<String, String> paramsMap = URLUtils.URLRequest(url);

                    String url_c_param = "";
                    try {
                        url_c_param = paramsMap.get("register_partner_message");
                    } catch (Exception e) {}

                    if (!TextUtils.isEmpty(url_c_param)) {
                        String msg = "";
                        try {
                            // Percent-decodes the message, so Done%20ok becomes Done ok. A
                            // malformed escape such as a trailing % throws
                            // IllegalArgumentException, and the raw text is shown instead.
                            msg = URLDecoder.decode(url_c_param, "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                        } catch (IllegalArgumentException e) {
                            msg = url_c_param;
                        }

                        // The dialog stays over the page while the link still loads underneath it.
                        showMessageDialogAndExit(msg);
                    }
                }

                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                AppLog.e("BJX", "onPageStarted url:" + url);
                WebViewL2Activity.super.showProgressDialog();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                AppLog.e("BJX", "onPageFinished url:" + url);
                // This only switches to the offline state; the page is shown again by
                // onProgressChanged.
                if (!NetUtils.isNetworkConnected(WebViewL2Activity.this)) {
                    rvRight.setVisibility(View.VISIBLE);
                    disconnect_notice_layout.setVisibility(View.VISIBLE);
                    webView.setVisibility(View.INVISIBLE);
                }
                WebViewL2Activity.super.dismissProgressDialog();
            }
        });
    }

    /**
     * When the dialog's button fires, it posts RefreshWebViewL1Event so WebViewL1Activity reloads
     * its start page, then posts RefreshPurseEvent, dismisses the dialog and closes this screen.
     */
    private void showMessageDialogAndExit(String message) {
        DialogUtils.showDialog(this, getString(R.string.prompt), message,
                getString(R.string.i_know), getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        EventBus.getDefault().post(new RefreshWebViewL1Event());
                        EventBus.getDefault().post(new RefreshPurseEvent());
                        dialog.dismiss();
                        WebViewL2Activity.this.finish();
                    }
                }, false);
    }

    @Override
    public void onClick(View v) {
        // rvLeft closes the screen; rvRight, which is shown only when offline, reloads the start
        // URL.
        if (v == rvLeft) {
            this.finish();
        } else if (v == rvRight) {
            try {
                webView.loadUrl(URL);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        isOnPause = false;
        webView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Titles that arrive while this flag is set are dropped.
        isOnPause = true;
        webView.onPause();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean handled;
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                finish();
            }
            handled = true;
        } else {
            handled = super.dispatchKeyEvent(event);
        }
        return handled;
    }
}
