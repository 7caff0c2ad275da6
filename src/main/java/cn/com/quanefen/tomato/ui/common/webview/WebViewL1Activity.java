/*
 * Shows a web page taken from the "url" extra and turns special link fragments into native
 * actions. The WebViewClient takes over every navigation. Invite links open an in-page share
 * overlay, and partner-registration links open WebViewL2Activity. Unregister links ask for
 * confirmation first, and all other links load in place, with login required where the code checks
 * it. Page progress drives a progress dialog, and when there is no network the WebView is swapped
 * for an offline notice. The screen registers with EventBus so that a RefreshWebViewL1Event, which
 * WebViewL2Activity posts when it closes after a registration message, reloads the start URL.
 */
package cn.com.quanefen.tomato.ui.common.webview;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.com.quanefen.tomato.R;
import cn.com.quanefen.tomato.model.events.RefreshPurseEvent;
import cn.com.quanefen.tomato.model.events.RefreshWebViewL1Event;
import cn.com.quanefen.tomato.ui.common.AppLication;
import cn.com.quanefen.tomato.ui.common.base.TitleActivity;
import cn.com.quanefen.tomato.ui.setting.login.LoginActivity;
import cn.com.quanefen.tomato.utils.config.AppConstant;
import cn.com.quanefen.tomato.utils.device.PhoneInfo;
import cn.com.quanefen.tomato.utils.global.AppGlobal;
import cn.com.quanefen.tomato.utils.log.AppLog;
import cn.com.quanefen.tomato.utils.network.iss.imageloader.utils.DialogUtils;
import cn.com.quanefen.tomato.utils.network.utils.NetUtils;
import cn.com.quanefen.tomato.utils.string.MyTextUtils;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import de.greenrobot.event.EventBus;

@SuppressLint("SetJavaScriptEnabled")
public class WebViewL1Activity extends TitleActivity implements OnClickListener {
    private WebView webView;
    private LinearLayout disconnect_notice_layout;
    private LinearLayout pop_layout, ll_share_item_11, ll_share_item_12, ll_share_item_13, ll_share_item_14, ll_share_item_15, ll_share_item_21;
    private RelativeLayout rl_invite_root;
    private Button btn_invite_cancel;

    /**
     * Start page read from the "url" extra in initData. The refresh button and
     * RefreshWebViewL1Event reload this address, not the page currently shown.
     */
    private String URL;
    /**
     * True between onPause and onResume; while it is set, titles received from the WebView are not
     * applied to the title bar.
     */
    private boolean isOnPause = false;
    /**
     * Created in findViewId; checkWeiXinValid uses it to test whether WeChat is installed before a
     * G1_1 or G1_2 share, so it must exist before any share item can be tapped.
     */
    private IWXAPI WECHAT_API;

    @Override
    protected void initView() {
        // The right slot carries the refresh label, but its container rvRight stays hidden until a
        // load finds the network down.
        ivRight.setVisibility(View.INVISIBLE);
        tvRight.setVisibility(View.VISIBLE);
        rvRight.setVisibility(View.INVISIBLE);
        tvRight.setText(getString(R.string.refresh));
    }

    @Override
    protected void findViewId() {
        View contentView = View.inflate(this, R.layout.activity_web_view, null);
        addView(contentView);

        WECHAT_API = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        // Registered here and unregistered in onDestroy; while registered, onEventMainThread
        // receives RefreshWebViewL1Event.
        EventBus.getDefault().register(this);

        disconnect_notice_layout = (LinearLayout) findViewById(R.id.disconnect_notice_layout);
        pop_layout = (LinearLayout) findViewById(R.id.pop_layout);
        ll_share_item_11 = (LinearLayout) findViewById(R.id.ll_share_item_11);
        ll_share_item_12 = (LinearLayout) findViewById(R.id.ll_share_item_12);
        ll_share_item_13 = (LinearLayout) findViewById(R.id.ll_share_item_13);
        ll_share_item_14 = (LinearLayout) findViewById(R.id.ll_share_item_14);
        ll_share_item_15 = (LinearLayout) findViewById(R.id.ll_share_item_15);
        ll_share_item_21 = (LinearLayout) findViewById(R.id.ll_share_item_21);
        rl_invite_root = (RelativeLayout) findViewById(R.id.rl_invite_root);
        btn_invite_cancel = (Button) findViewById(R.id.btn_invite_cancel);
        // Starts with the invite overlay and the title-bar mask hidden; rl_navi_bar_mask is
        // inherited from TitleActivity and must already exist at this point.
        closeInvitePopupWindow();

        webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true); // 使能JavaScript
        webView.getSettings().setSupportZoom(true); // 支持变焦
        webView.getSettings().setBuiltInZoomControls(true); // 使能内置变焦API
        webView.getSettings().setUseWideViewPort(true); // 扩大比例的缩放
        webView.getSettings().setLoadWithOverviewMode(true); // 自适应屏幕
        webView.clearHistory(); // 清理历史
        // Kept hidden until onProgressChanged reports 100 with a network connection, so a page is
        // never shown while it is still loading or when the device is offline.
        webView.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void initData() {
        // Relies on findViewId having created webView already; with no extras nothing is loaded
        // and URL stays null.
        Bundle mBundle = getIntent().getExtras();
        if (mBundle != null) {
            URL = mBundle.getString("url");
            webView.loadUrl(URL);
        }
    }

    /**
     * EventBus delivers this on the main thread. It reloads the start URL rather than the current
     * page, so the screen returns to its first page once WebViewL2Activity confirms its message.
     */
    public void onEventMainThread(RefreshWebViewL1Event event) {
        webView.loadUrl(URL);
    }

    @Override
    protected void setListener() {
        // Both buttons are handled in onClick below: rvLeft closes the screen and rvRight reloads
        // URL.
        rvLeft.setOnClickListener(WebViewL1Activity.this);
        rvRight.setOnClickListener(WebViewL1Activity.this);

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webview, int newProgress) {
                // Only the final progress value decides what is shown. When offline, the notice
                // and refresh button appear and the page is hidden; when online, the reverse
                // happens. In both cases the progress dialog opened in onPageStarted is closed.
                if (newProgress == 100) {
                    if (!NetUtils.isNetworkConnected(WebViewL1Activity.this)) {
                        rvRight.setVisibility(View.VISIBLE);
                        disconnect_notice_layout.setVisibility(View.VISIBLE);
                        webView.setVisibility(View.INVISIBLE);
                    } else {
                        rvRight.setVisibility(View.INVISIBLE);
                        disconnect_notice_layout.setVisibility(View.GONE);
                        webView.setVisibility(View.VISIBLE);
                    }
                    WebViewL1Activity.this.dismissProgressDialog();
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                try {
                    // Titles that arrive while the screen is paused are dropped and are not
                    // reapplied on resume.
                    if (!isOnPause) {
                        WebViewL1Activity.super.setTitle(title);
                    }
                } catch (Exception e) {
                }
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            // Returns true for every URL, so the WebView never navigates on its own. Each link is
            // matched by fragment in the order below and is either handled natively or loaded with
            // view.loadUrl. For example, a link containing #invite_friend_action opens the share
            // overlay for a logged-in user and sends anyone else to LoginActivity; in both cases
            // the current page stays.
            @Override
            public boolean shouldOverrideUrlLoading(final WebView view,
                                                    final String url) {
                AppLog.e("BJX", "shouldOverrideUrlLoading url:" + url);
                if (url.contains("#invite_friend_action")) {
                    if (!AppLication.getInstance().isLogin()) {
                        Intent intent = new Intent(WebViewL1Activity.this, LoginActivity.class);
                        WebViewL1Activity.this.startActivity(intent);
                    } else {
                        openInvitePopupWindow();
                    }
                } else if (url.contains("#register_partner_action")) {
                    if (!AppLication.getInstance().isLogin()) {
                        Intent intent = new Intent(WebViewL1Activity.this, LoginActivity.class);
                        WebViewL1Activity.this.startActivity(intent);
                    } else {
                        Intent intent = new Intent(WebViewL1Activity.this, WebViewL2Activity.class);
                        intent.putExtra("canGoBack", false);
                        // WebViewL2Activity reads this full link from its "url" extra and loads
                        // it.
                        intent.putExtra("url", url);
                        WebViewL1Activity.this.startActivity(intent);
                    }
                } else if (url.contains("#unregister_partner_confirm_action")) {
                    // The link is loaded only from the dialog's click listener, not directly here.
                    DialogUtils.showDialog(WebViewL1Activity.this, WebViewL1Activity.this.getString(R.string.prompt),
                            WebViewL1Activity.this.getString(R.string.unregister_partner_sure),
                            WebViewL1Activity.this.getString(R.string.sure),
                            WebViewL1Activity.this.getString(R.string.cancel),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    view.loadUrl(url);
                                }
                            }, true);
                } else {
                    // Every other link, including one with #get_invite_score_action, is loaded in
                    // this same WebView.
                    view.loadUrl(url);
                }

                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                AppLog.e("BJX", "onPageStarted url:" + url);
                // Paired with the dismissProgressDialog calls in onPageFinished and in
                // onProgressChanged at 100.
                WebViewL1Activity.super.showProgressDialog();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                AppLog.e("BJX", "onPageFinished url:" + url);
                // This only switches to the offline state; showing the page again is left to
                // onProgressChanged.
                if (!NetUtils.isNetworkConnected(WebViewL1Activity.this)) {
                    rvRight.setVisibility(View.VISIBLE);
                    disconnect_notice_layout.setVisibility(View.VISIBLE);
                    webView.setVisibility(View.INVISIBLE);
                }

                // Unlike the other actions, this is checked after the page has loaded, so a
                // logged-out user first sees the page and is then sent to LoginActivity.
                if(url.contains("#get_invite_score_action")) {
                    if (!AppLication.getInstance().isLogin()) {
                        Intent intent = new Intent(WebViewL1Activity.this, LoginActivity.class);
                        WebViewL1Activity.this.startActivity(intent);
                    }
                }

                WebViewL1Activity.super.dismissProgressDialog();
            }
        });

        pop_layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // consumes the click so it does not close the popup
            }
        });

        // The mask shown over the title bar while the overlay is open closes it when tapped.
        rl_navi_bar_mask.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeInvitePopupWindow();
            }
        });

        btn_invite_cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeInvitePopupWindow();
            }
        });

        // A tap on the overlay background closes it; taps on the panel itself stop at pop_layout's
        // listener.
        rl_invite_root.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeInvitePopupWindow();
            }
        });

        // Each share item passes its code to postShare, which may refuse the share, and the
        // overlay closes either way.
        ll_share_item_11.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                postShare("G1_1");
                closeInvitePopupWindow();
            }
        });

        ll_share_item_12.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                postShare("G1_2");
                closeInvitePopupWindow();
            }
        });

        ll_share_item_13.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                postShare("G1_3");
                closeInvitePopupWindow();
            }
        });

        ll_share_item_14.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                postShare("G1_4");
                closeInvitePopupWindow();
            }
        });

        ll_share_item_15.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                postShare("G1_5");
                closeInvitePopupWindow();
            }
        });

        ll_share_item_21.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds an invite link from the current user id (passed through
                // AppGlobal.getAES256Base64EncryptData), PhoneInfo.OS_VERSION and the app version,
                // which fill %1$s, %2$s and %3$s in that order. Instead of being shared, the link
                // is copied to the clipboard and confirmed with a toast.
                String shareTargetUrl = String.format("http://api.app.example/bjxMng/index.php?m=Home&c=inviteFriendForScore&a=invite&userId=%1$s&APPOS=%2$s&APPVer=%3$s", AppGlobal.getAES256Base64EncryptData(AppConstant.currentUserId),
                        PhoneInfo.OS_VERSION, PhoneInfo.getAppVersion(WebViewL1Activity.this));
                MyTextUtils.copy(shareTargetUrl, WebViewL1Activity.this);
                showToast(WebViewL1Activity.this.getString(R.string.link_copy_success));
                closeInvitePopupWindow();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // rvLeft closes the screen; rvRight, which is visible only in the offline state, reloads
        // the start URL.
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
        // Clearing the flag lets titles apply again, and webView.onResume resumes the WebView that
        // was paused in onPause.
        isOnPause = false;
        webView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        isOnPause = true;
        webView.onPause();
        // When the screen was opened from VipFragment, every pause posts RefreshPurseEvent,
        // including a pause caused by WebViewL2Activity or LoginActivity covering this screen.
        // TextUtils.isEmpty guards against a missing extra before equals is called.
        String from = getIntent().getStringExtra("from");
        if (!TextUtils.isEmpty(from) && from.equals("VipFragment")) {
            EventBus.getDefault().post(new RefreshPurseEvent());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Must match the register call in findViewId; otherwise EventBus keeps a reference to this
        // activity and keeps calling onEventMainThread after it is gone.
        EventBus.getDefault().unregister(this);
    }

    /*
    分享
*/
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {

        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
        }
    };

    /**
     * Checks that the target app is installed before sharing: G1_3 and G1_4 need QQ, G1_1 and G1_2
     * need WeChat, and any other code, such as G1_5, is shared without a check. For example, G1_3
     * with QQ absent shows the not-installed dialog and returns without sharing.
     */
    private void postShare(String dataType) {
        boolean validFlag = true;
        if(dataType.equals("G1_3") || dataType.equals("G1_4")) {
            if(!UMShareAPI.get(this).isInstall(this, SHARE_MEDIA.QQ)) {
                showMessageDialog(getString(R.string.pay_service_qq_app_not_install));
                validFlag = false;
            }
        } else if(dataType.equals("G1_1") || dataType.equals("G1_2")) {
            validFlag = checkWeiXinValid();
        }

        if(validFlag) {
            ShareAction shareAction = new ShareAction(this);
            // AppGlobal fills in the content for this code and returns the action to use, so the
            // result is reassigned before the platform and callback are set.
            shareAction = AppGlobal.setInviteSharePlatformData(this, shareAction, dataType);
            shareAction.setPlatform(AppGlobal.getSharePlatformName(this, dataType)).setCallback(umShareListener).share();
        }
    }

    private void showMessageDialog(String message) {
        // Message dialog whose listener only dismisses it; used for the not-installed notices.
        DialogUtils.showDialog(this, getString(R.string.prompt), message,
                getString(R.string.i_know), getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }, false);
    }

    /**
     * Returns true when WeChat is installed; otherwise shows the not-installed dialog and returns
     * false.
     */
    private boolean checkWeiXinValid() {
        boolean isValid = true;
        if (!WECHAT_API.isWXAppInstalled()) {
            showMessageDialog(getString(R.string.pay_service_weixin_app_not_install));
            isValid = false;
        }

        return isValid;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands activity results to UMShareAPI so that share flows which opened another app can
        // report back.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Shows the mask and the overlay as a pair, and closeInvitePopupWindow hides both.
     * dispatchKeyEvent uses rl_invite_root's visibility to tell whether the overlay is open.
     */
    private void openInvitePopupWindow() {
        rl_navi_bar_mask.setVisibility(View.VISIBLE);
        rl_invite_root.setVisibility(View.VISIBLE);
    }

    private void closeInvitePopupWindow() {
        rl_navi_bar_mask.setVisibility(View.INVISIBLE);
        rl_invite_root.setVisibility(View.INVISIBLE);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean handled;
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if(rl_invite_root.getVisibility() == View.VISIBLE) {
                    closeInvitePopupWindow();
                } else {
                    finish();
                }
            }
            handled = true;
        } else {
            handled = super.dispatchKeyEvent(event);
        }
        return handled;
    }
}
