package cn.com.quanefen.tomato.ui.common.webview;

/**
 * 打开 "url" 指定的网页，与 WebViewL1Activity 是同一个页面
 */
public class WebViewActivity extends WebViewL1Activity {
}
