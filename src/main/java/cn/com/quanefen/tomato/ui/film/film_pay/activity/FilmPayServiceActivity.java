/*
 * Hosts a payment web page and turns its confirm links into native payments for three flows chosen
 * by the PayMode extra: paying for a film service, buying score, and rewarding a film. The WebView
 * loads a page for the current mode. When a #pay_confirm_action link appears,
 * shouldOverrideUrlLoading copies price, service type and pay method from the link's query into
 * fields, and doPayConfirmAction asks the user to confirm. Confirmation dispatches by mode and
 * payType to score, wallet, Alipay or WeChat requests, each sending an AES-encrypted, Base64 JSON
 * payload. Alipay and WeChat first create an order, keep payOrderId and then poll the server
 * through mHandler. Every path ends in showPayResult, which shows the result panel and posts
 * EventBus refresh events.
 */
package cn.com.quanefen.tomato.ui.film.film_pay.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.quanefen.tomato.R;
import cn.com.quanefen.tomato.database.sp.UserInfoUtils;
import cn.com.quanefen.tomato.database.sqlite.DBUtil;
import cn.com.quanefen.tomato.model.bean.success.GeneralBean;
import cn.com.quanefen.tomato.model.bean.success.SucPayServerAliPayKeyDataBean;
import cn.com.quanefen.tomato.model.bean.success.SucPayServerOrderBean;
import cn.com.quanefen.tomato.model.bean.success.SucPayServiceCommonBean;
import cn.com.quanefen.tomato.model.bean.success.SucPayUserScoreBean;
import cn.com.quanefen.tomato.model.bean.success.SucPurchStatusBean;
import cn.com.quanefen.tomato.model.events.ChangeToMyVideoTabEvent;
import cn.com.quanefen.tomato.model.events.CloseSquareAwardActivityEvent;
import cn.com.quanefen.tomato.model.events.PayServicePayResultEvent;
import cn.com.quanefen.tomato.model.events.RefreshFilmDraftEvent;
import cn.com.quanefen.tomato.model.events.RefreshFilmEvent;
import cn.com.quanefen.tomato.model.events.RefreshHomeNaviUserScoreAndVIPEvent;
import cn.com.quanefen.tomato.model.events.RefreshPurseEvent;
import cn.com.quanefen.tomato.model.events.RefreshRewardEvent;
import cn.com.quanefen.tomato.model.events.ReloadFilmDetailDataEvent;
import cn.com.quanefen.tomato.model.events.ReloadRewardDataEvent;
import cn.com.quanefen.tomato.model.events.ShowFilmOverviewActivityDialogEvent;
import cn.com.quanefen.tomato.model.events.UpdatePayTypeSelectEvent;
import cn.com.quanefen.tomato.model.events.WeChatRespDataEvent;
import cn.com.quanefen.tomato.task.async.RequestAsync;
import cn.com.quanefen.tomato.task.async.request.Request1;
import cn.com.quanefen.tomato.ui.common.AppLication;
import cn.com.quanefen.tomato.ui.common.base.TitleActivity;
import cn.com.quanefen.tomato.ui.film.film_pay.dialog.PayLoadingDialog;
import cn.com.quanefen.tomato.utils.config.AppConstant;
import cn.com.quanefen.tomato.utils.device.PhoneInfo;
import cn.com.quanefen.tomato.utils.encrypt.AES256Encryption;
import cn.com.quanefen.tomato.utils.file.FileUtils;
import cn.com.quanefen.tomato.utils.global.AppGlobal;
import cn.com.quanefen.tomato.utils.network.iss.httpclient.IssJsonToBean;
import cn.com.quanefen.tomato.utils.network.iss.httpclient.IssPayServiceRequest;
import cn.com.quanefen.tomato.utils.network.iss.imageloader.utils.ADSoftInputUtils;
import cn.com.quanefen.tomato.utils.network.iss.imageloader.utils.DialogUtils;
import cn.com.quanefen.tomato.utils.network.utils.NetUtils;
import cn.com.quanefen.tomato.utils.pay.alipay.SignUtils;
import cn.com.quanefen.tomato.utils.string.URLUtils;
import cn.com.quanefen.tomato.utils.ui.UI;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The state of one payment attempt lives in instance fields shared by the web callbacks, the
 * request callbacks and mHandler, so each step reads what an earlier step stored.
 */
public class FilmPayServiceActivity extends TitleActivity implements View.OnClickListener {

	private Context mContext;
	private TextView tv_pay_result;
	private LinearLayout disconnect_notice_layout;
	private RelativeLayout rl_pay_result_root;
	private TextView tv_pay_result_comment;
	private Button btn_close;
	private ImageView iv_pay_result;
	private WebView webView;
	/**
	 * Page address built in initData; the close button reloads it to return to the services page
	 * after a score purchase started there.
	 */
	private String URL;
	private String filmId;
	private String filmName;
	private String filmMakeTime;
	/**
	 * -1 means no method is chosen and blocks the confirm dialog. doPayConfirmAction dispatches 0
	 * to score, 1 to Alipay, 2 to WeChat and 5 to the wallet requests.
	 */
	private int payType = -1;
	/**
	 * Read from the needremake query value, but only in PAY_MODE_ADVANCE. A value of 1 makes a
	 * successful payment update the local film row, delete the old video file and switch to the
	 * video tab on close.
	 */
	private int needRemake = -1;
	/**
	 * Set from the score payment response. -1 marks a missing or unparsable status and turns a
	 * server result of 1 into a reported failure.
	 */
	private int purchStatus = -1;
	/**
	 * Reset by doPayConfirmAction and set by showPayResult. It decides whether the close button
	 * finishes the activity or only hides the result panel.
	 */
	private boolean isPaySuccess = false;
	/**
	 * Counts check requests for the current order. The order callbacks reset it to 0 before
	 * launching a payment, and each recheck call adds one before sending.
	 */
	private int confirmCount = 0;
	/**
	 * Combined with the > test in the recheck callbacks, counts 1 to 3 schedule another try and a
	 * fourth unsuccessful check reports failure, so at most four checks run per order.
	 */
	private int confirmMaxCount = 3;
	/**
	 * Delay in milliseconds before the next check; the three waits add up to about 2.1 seconds.
	 */
	private final int nextRecheckRequestTime = 700;
	/**
	 * Static, so every instance of this activity shares the value. It is filled from the score or
	 * price value of the confirm link and used in notices and as the Alipay total_fee.
	 */
	private static String PAY_PRICE_TOTAL="0";
	/**
	 * Static like PAY_PRICE_TOTAL; sent as serviceTypeId in the order, score and wallet payloads.
	 */
	private static String SERVICE_TYPE_ID="";
	private PayLoadingDialog payLoadingDialog;
	/**
	 * URL-encoded notice text from the confirm link, decoded in doPayConfirmAction for score
	 * payments in PAY_MODE_ADVANCE.
	 */
	private String noticeMsg;
	/**
	 * Cleared at each confirmation and set from the order response (orderId, or rewardId for
	 * rewards). It is used as the Alipay out_trade_no and as the id in every check request.
	 */
	private String payOrderId;
	/**
	 * Current flow. It starts from the PayMode extra, but shouldOverrideUrlLoading switches it
	 * when the page navigates, while OriginalPayMode keeps the starting value.
	 */
	private String PayMode="";
	private String OriginalPayMode="";
	
	/**
	 * Alipay key data, public and static so it outlives this instance.
	 * getPayServerAliPayKeyRequest fills it before doAliPay checks that PARTNER, RSA_PRIVATE and
	 * SELLER are set.
	 */
	public static String PARTNER;
	public static String RSA_PRIVATE;
	public static String RSA_PUBLIC;
	public static String SELLER;
	
	/**
	 * mHandler message codes. The first follows the Alipay SDK call; the other two are the delayed
	 * rechecks for Alipay and WeChat orders.
	 */
	private static final int EV_ALIPAY_PAY_ACTION = 1;
	private static final int EV_APLIPAY_RECHECK_ACTION = 3;
	private static final int EV_WEIXINPAY_RECHECK_ACTION = 4;
	/**
	 * Created in initData; used to test the WeChat app and to send the PayReq.
	 */
	private IWXAPI WECHAT_API;
	
	/**
	 * Pairs with the unregister in onDestroy. Without this registration, the WeChat result,
	 * pay-type and dialog events never reach the onEventMainThread handlers below.
	 */
	@Override
	protected void initView() {
		// 注册本Ac到EventBus
		EventBus.getDefault().register(this);
	}

	/**
	 * Inflates the layout, configures the WebView and reads the PayMode extra, which initData,
	 * setListener and every later branch compare with equals. The intent must therefore carry
	 * PayMode.
	 */
	@Override
	protected void findViewId() {
		mContext = this;
		// Matched by removeActivity in onDestroy.
		AppLication.addActivity(this);
		addView(getLayoutInflater().inflate(R.layout.activity_film_pay, null));
		rl_pay_result_root = (RelativeLayout) findViewById(R.id.rl_pay_result_root);
		disconnect_notice_layout = (LinearLayout) findViewById(R.id.disconnect_notice_layout);
		webView = (WebView) findViewById(R.id.webView);
		// The payment page is script-driven; its links are caught by the WebViewClient set in
		// setListener.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.clearHistory();
		//隐藏原始Wiget
		webView.setVisibility(View.INVISIBLE);
		
		btn_close = (Button) findViewById(R.id.btn_close);
		iv_pay_result = (ImageView) findViewById(R.id.iv_pay_result);
		tv_pay_result = (TextView) findViewById(R.id.tv_pay_result);
		tv_pay_result_comment = (TextView) findViewById(R.id.tv_pay_result_comment);
		
		//Init Views
		rl_pay_result_root.setVisibility(View.GONE);
		btn_close.setLayoutParams(UI.getLinearLayoutPararmW(dmw, dmh,240));
		iv_pay_result.setLayoutParams(UI.getLinearLayoutPararmW2(dmw, dmh,90));
		tvRight.setVisibility(View.GONE);
		hideButton(ivRight);
		
		//显示不同购买模式
		PayMode = getIntent().getStringExtra("PayMode");
		// Kept unchanged so the close button can tell that a score purchase began from the
		// services page.
		OriginalPayMode= PayMode;
		// Only the film-service flow shows the help button; hidePayResult repeats the same rule
		// after a result panel closes.
		if (PayMode.equals("PAY_MODE_ADVANCE")) {
			rv_pay_help.setVisibility(View.VISIBLE);
		}
		else if (PayMode.equals("PAY_MODE_AWARD")) {
			rv_pay_help.setVisibility(View.GONE);
		}
		else if (PayMode.equals("PAY_MODE_SCORE")) {
			rv_pay_help.setVisibility(View.GONE);
		}
		
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	/**
	 * Reads the film extras and builds the page address by mode. ADVANCE embeds filmId, OS, app
	 * version and the ptype extra. AWARD embeds the reward amount from AppGlobal.PAY_REWARD_DATA,
	 * a fixed payType of 1 and the current user id. SCORE takes a complete address from the URL
	 * extra. Relies on PayMode already read in findViewId.
	 */
	@Override
	protected void initData() {
		filmId = getIntent().getStringExtra("filmId");
		filmName = getIntent().getStringExtra("filmName");
		filmMakeTime = getIntent().getStringExtra("filmMakeTime");
		//Reg WeChat Pay
		WECHAT_API = WXAPIFactory.createWXAPI(this,"WECHAT_APP_ID_PLACEHOLDER");
		if (PayMode.equals("PAY_MODE_ADVANCE")) {
			URL = String.format("http://api.payhost.example/bjxMng/index.php?m=Home&c=paymentServers&filmId=%1$s&APPOS=%2$s&APPVer=%3$s&ptype=%4$s",
					filmId,PhoneInfo.OS_VERSION,PhoneInfo.getAppVersion(this),getIntent().getStringExtra("ptype"));
		}
		else if (PayMode.equals("PAY_MODE_AWARD")) {
			URL = String.format("http://api.payhost.example/bjxMng/index.php?m=Home&c=PayType&price=%1$s&p=%2$s&APPOS=%3$s&APPVer=%4$s&payType=%5$s&userId=%6$s",
					AppGlobal.PAY_REWARD_DATA.rewardMoney,getString(R.string.pay_award),PhoneInfo.OS_VERSION,PhoneInfo.getAppVersion(this),"1",AppConstant.currentUserId);
		}
		else if (PayMode.equals("PAY_MODE_SCORE")) {
			URL = getIntent().getStringExtra("URL");
		}
		
		webView.loadUrl(URL);
	}

	@Override
	protected void setListener() {
		rvLeft.setOnClickListener(this);
		rv_pay_help.setOnClickListener(this);
		btn_close.setOnClickListener(this);
		
		//监听网页加载记录
		webView.setWebChromeClient(new WebChromeClient() {
			// At 100 percent the network state picks between the disconnect notice (with rvRight
			// shown) and the page itself. The progress dialog opened in onPageStarted is dismissed
			// either way.
			public void onProgressChanged(WebView view, int progress) {
				if (progress == 100) {
					if (!NetUtils.isNetworkConnected(FilmPayServiceActivity.this)){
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
					setTitle(title);
				} catch (Exception e) {
				}
			}
		});
		
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Query values are looked up below under lowercase keys such as servicetypeid,
				// noticemsg and needremake.
				Map<String, String> mapRequest = URLUtils.URLRequest(url);
				String url_c_param = "";
				try {
					url_c_param = mapRequest.get("c");
				} catch (Exception e) {
				}
				if(url_c_param.equals("buyscore")){
					PayMode = "PAY_MODE_SCORE";
					rv_pay_help.setVisibility(View.GONE);
				}
				else if(url_c_param.equals("paymentservers")){
					PayMode = "PAY_MODE_ADVANCE";
					// The services page names its film in its own address; no caller sends the extra.
					filmId = mapRequest.containsKey("filmid") ? mapRequest.get("filmid") : filmId;
					rv_pay_help.setVisibility(View.VISIBLE);
				}
				if (url.contains("#pay_confirm_action")) {
					Log.e("BJX", "url:" + url);
					// Film-service payments always use score, so payType is forced to 0. The price
					// comes from the score value. A missing or non-numeric needremake leaves -1,
					// which skips the post-payment file handling.
					if (PayMode.equals("PAY_MODE_ADVANCE")) {
						try {
							PAY_PRICE_TOTAL = mapRequest.get("score");
						} catch (Exception e) {
							PAY_PRICE_TOTAL ="-1";
						}
						payType = 0;
						try {
							SERVICE_TYPE_ID = mapRequest.get("servicetypeid");
						} catch (Exception e) {
							SERVICE_TYPE_ID ="-1";
						}
						try {
							noticeMsg = mapRequest.get("noticemsg");
						} catch (Exception e) {
							noticeMsg ="";
						}
						try {
							needRemake = Integer.parseInt(mapRequest.get("needremake"));
						} catch (Exception e) {
							needRemake = -1;
						}
						Log.e("BJX", "score:" + PAY_PRICE_TOTAL);
						Log.e("BJX", "payType:" + payType);
						Log.e("BJX", "servicetypeid:" + SERVICE_TYPE_ID);
						Log.e("BJX", "noticeMsg:" + noticeMsg);
					}
					else if (PayMode.equals("PAY_MODE_SCORE")) {
						try {
							PAY_PRICE_TOTAL = mapRequest.get("price");
						} catch (Exception e) {
							PAY_PRICE_TOTAL ="-1";
						}
						try {
							SERVICE_TYPE_ID = mapRequest.get("servicetypeid");
						} catch (Exception e) {
							SERVICE_TYPE_ID ="-1";
						}
						try {
							payType = Integer.parseInt(mapRequest.get("paytype"));
						} catch (Exception e) {
							payType = -1;
						}
						Log.e("BJX", "price:" + PAY_PRICE_TOTAL);
						Log.e("BJX", "paytype:" + payType);
						Log.e("BJX", "servicetypeid:" + SERVICE_TYPE_ID);
					}
					else if (PayMode.equals("PAY_MODE_AWARD")) {
						try {
							PAY_PRICE_TOTAL = mapRequest.get("price");
						} catch (Exception e) {
							PAY_PRICE_TOTAL ="-1";
						}
						try {
							SERVICE_TYPE_ID = mapRequest.get("servicetypeid");
						} catch (Exception e) {
							SERVICE_TYPE_ID ="-1";
						}
						try {
							payType = Integer.parseInt(mapRequest.get("paytype"));
						} catch (Exception e) {
							payType = -1;
						}
						Log.e("BJX", "price:" + PAY_PRICE_TOTAL);
						Log.e("BJX", "paytype:" + payType);
						Log.e("BJX", "servicetypeid:" + SERVICE_TYPE_ID);
					}
					doPayConfirmAction();
				} else {
					view.loadUrl(url);
				}
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				showProgressDialog();
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				if (!NetUtils.isNetworkConnected(FilmPayServiceActivity.this)){
					rvRight.setVisibility(View.VISIBLE);
					disconnect_notice_layout.setVisibility(View.VISIBLE);
					webView.setVisibility(View.INVISIBLE);
				} 
				// A finished page whose address contains #withdrawals_action_done closes the
				// activity.
				if (url.contains("#withdrawals_action_done")) {
					finish();
				}
				dismissProgressDialog();
			}
		});
	}

	/**
	 * Receives the WeChat SDK response posted after sendReq; only responses of type 5 are handled.
	 * errCode 0 does not mark success by itself. It starts the server check (weixinCheck for
	 * rewards, weixinCheckDefinition otherwise), and that check calls showPayResult. -2 and -1 map
	 * to their own messages, other codes to a generic one, and every non-zero code shows a failure
	 * at once.
	 */
	public void onEventMainThread(WeChatRespDataEvent event) {
		if (event.resp.getType() == 5) {
			String msg = "";
			int code = event.resp.errCode;
			switch (code) {
			case -2:
				msg = getString(R.string.pay_service_wechat_cancel);
				break;
			case -1:
				msg = getString(R.string.pay_service_wechat_unkown_error_01);
				break;
			case 0:
				if (PayMode.equals("PAY_MODE_ADVANCE")) {
					payServerWeixinRecheckRequest("weixinCheckDefinition",payOrderId);
				}
				else if (PayMode.equals("PAY_MODE_SCORE")) {
					payServerWeixinRecheckRequest("weixinCheckDefinition",payOrderId);
				}
				else if (PayMode.equals("PAY_MODE_AWARD")) {
					payServerWeixinRecheckRequest("weixinCheck",payOrderId);
				}
				break;
			default:
				msg = getString(R.string.pay_service_wechat_unkown_error);
				break;
			}

			if (code != 0) {
				showPayResult(false, msg);
			}
		}
	}
	

	/**
	 * Shows a notice whose only button dismisses it and then closes this activity.
	 */
	public void onEventMainThread(ShowFilmOverviewActivityDialogEvent event) {
		DialogUtils
				.showDialog(
						this,
						getString(R.string.prompt),
						getString((R.string.film_element_crash_goto_draft_to_edit_notice)),
						getString(R.string.i_know), null,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								finish();
							}
						}, false);
	}

	/**
	 * Lets another screen change the chosen method; an unparsable value resets it to -1. A later
	 * confirm link in SCORE or AWARD mode still overwrites payType from its own query.
	 */
	public void onEventMainThread(UpdatePayTypeSelectEvent event) {
		try {
			payType = Integer.parseInt(event.payType);
		} catch (Exception e) {
			payType = -1;
		}
	}

	@SuppressWarnings("deprecation")
	public void showPayLoadingDialog(boolean isShowNotice) {
		try {
			dismissPayLoadingDialog();
			payLoadingDialog = new PayLoadingDialog(this, false,isShowNotice);
			payLoadingDialog.show();
			payLoadingDialog
					.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							try {
								FilmPayServiceActivity.this.payLoadingDialog
										.show();
							} catch (Exception e) {
							}
						}
					});
			payLoadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					// 是否响应按下按键事件
					if (keyCode == KeyEvent.KEYCODE_BACK
							&& event.getRepeatCount() == 0) {
						try {
							FilmPayServiceActivity.this.payLoadingDialog
									.show();
						} catch (Exception e) {
						}
					}
					// 是否继续处理事件
					return false;
				}
			});
		} catch (Exception e) {
		}
	}

	/**
	 * Does nothing when no dialog was ever created; exceptions from dismiss are swallowed.
	 */
	public void dismissPayLoadingDialog() {
		try {
			if (payLoadingDialog != null) {
				payLoadingDialog.dismiss();
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rv_title_left:
			ADSoftInputUtils.hide(this);
			// With the canGoBack extra, the title back button steps back through web history first
			// and finishes only when no history is left.
			if (getIntent().getBooleanExtra("canGoBack", false)) {
				if (webView.canGoBack()) {
					webView.goBack();
				} else {
					finish();
				}
			} else {
				finish();
			}
			break;
		case R.id.btn_close:
			// After a success, close either returns to the services page or finishes. After a
			// failure it only hides the panel, so the user can try another method on the same
			// page.
			if (isPaySuccess) {
				if (needRemake == 1) {
					/**
					 * 打开个人页面视频Tab
					 */
					EventBus.getDefault().post(new ChangeToMyVideoTabEvent());
				}
				// A score purchase that started inside the services page returns there: the page
				// is reloaded from URL and the result hidden instead of finishing. PayMode is not
				// reset here; only a later navigation with c=paymentservers sets it back.
				if(OriginalPayMode.equals("PAY_MODE_ADVANCE")&&PayMode.equals("PAY_MODE_SCORE")){
					webView.setVisibility(View.INVISIBLE);
					webView.loadUrl(URL);
					hidePayResult();
				}
				else{
					/**
					 * 刷新剪影数据
					 */
					RefreshFilmDraftEvent event = new RefreshFilmDraftEvent();
					// The draft refresh and the score/VIP refresh are posted before finish, so
					// listeners receive them while this screen closes.
					event.needClearTimerTask = true;
					EventBus.getDefault().post(event);
					EventBus.getDefault().post(new RefreshHomeNaviUserScoreAndVIPEvent());
					finish();
				}
			} else {
				hidePayResult();
			}
			break;
		case R.id.rv_pay_help:
			// Opens the help page in FilmPayServiceWebViewActivity with in-page back navigation
			// enabled.
			Intent intent = new Intent(this,FilmPayServiceWebViewActivity.class);
			intent.putExtra("canGoBack", true);
			intent.putExtra("url", "http://api.payhost.example/bjxMng/index.php?m=Home&c=payserve");
			startActivity(intent);
			break;
		}
	}
	
	@Override
	protected void onPause() {
		PhoneInfo.hideSoftInput(this);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			if (payLoadingDialog != null && payLoadingDialog.isShowing()){
				payLoadingDialog.dismiss();
			}
		} catch (Exception e) {
		}
		// 去除注册的EventBus
		EventBus.getDefault().unregister(this);
		AppLication.removeActivity(this);
	}

	/**
	 * Informational dialog whose positive button only dismisses it.
	 */
	private void showMessageDialog(String msg) {
		DialogUtils.showDialog(this, getString(R.string.prompt), msg,
				getString(R.string.i_know), getString(R.string.cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}, false);
	}

	/**
	 * Checks first that WeChat is installed, then that it supports the API, showing a message and
	 * returning false at the first failed check. Callers skip the order request on false, so no
	 * order is created when WeChat cannot be used.
	 */
	private boolean checkWeiXinValid() {
		if (!WECHAT_API.isWXAppInstalled()) {
			showMessageDialog(getString(R.string.pay_service_weixin_app_not_install));
			return false;
		} else if (!WECHAT_API.isWXAppSupportAPI()) {
			showMessageDialog(getString(R.string.pay_service_weixin_app_not_support));
			return false;
		}
		return true;
	}

	/**
	 * Common end point of every payment path. It stores the outcome, shows the result panel, hides
	 * the help and back buttons, retitles the screen and closes the loading dialog. On success it
	 * posts the film-detail, purse and reward refresh events for every mode before the
	 * mode-specific work below.
	 */
	private void showPayResult(boolean isSuccess, String resultMessage) {
		/**
		 * 更新当前Activity支付状态 True表示支付成功
		 */
		isPaySuccess = isSuccess;
		rl_pay_result_root.setVisibility(View.VISIBLE);
		rv_pay_help.setVisibility(View.INVISIBLE);
		rvLeft.setVisibility(View.INVISIBLE);
		tvTitle.setText(getString(R.string.pay_service_pay_detail));
		dismissPayLoadingDialog();
		/**
		 * 刷新文件数据*
		 */
		if (isPaySuccess) {
			// 通知Ac刷新数据
			EventBus.getDefault().post(new ReloadFilmDetailDataEvent());
			// 通知刷新钱包
			EventBus.getDefault().post(new RefreshPurseEvent());
			// 刷新打赏视频列表
			EventBus.getDefault().post(new RefreshRewardEvent());
		}

		// With needRemake 1, an ADVANCE success also posts PayServicePayResultEvent, writes
		// purchStatus and the current time into the local film row, and deletes the old video file
		// located from filmName and filmMakeTime. RefreshFilmEvent is posted on every ADVANCE
		// success.
		if (PayMode.equals("PAY_MODE_ADVANCE")) {
			if (isSuccess) {
				tv_pay_result.setText(getString(R.string.pay_service_score_success));
				iv_pay_result.setImageResource(R.drawable.pay_suspay_icon);
				tv_pay_result_comment.setText(resultMessage);
				/**
				 * 事后刷新Video数据
				 */
				if (needRemake == 1) {
					PayServicePayResultEvent payResultEvent = new PayServicePayResultEvent();
					payResultEvent.isPaySuccess = isPaySuccess;
					EventBus.getDefault().post(payResultEvent);
					/**
					 * 更新Video数据库
					 */
					DBUtil.updateFilmForPaySuccess(this, filmId, "0",purchStatus + "",System.currentTimeMillis() + "");
					/**
					 * 删除当前视频文件
					 */
					try {
						// A failed delete is only logged, so the success panel still shows.
						FileUtils.deleteFile(new File(AppGlobal.getSavedOldVideoFilePath(filmName,filmMakeTime)));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				//刷新视频列表
				EventBus.getDefault().post(new RefreshFilmEvent());
			} else {
				tv_pay_result_comment.setText(resultMessage);
				tv_pay_result.setText(getString(R.string.pay_service_score_failed));
				iv_pay_result.setImageResource(R.drawable.pay_failpay_icon);
			}
		}
		else if (PayMode.equals("PAY_MODE_SCORE")) {
			// In score purchases the result event goes out for both outcomes, carrying
			// isPaySuccess.
			PayServicePayResultEvent payResultEvent = new PayServicePayResultEvent();
			payResultEvent.isPaySuccess = isPaySuccess;
			EventBus.getDefault().post(payResultEvent);
			if (isSuccess) {
				tv_pay_result_comment.setText(resultMessage);
				tv_pay_result.setText(getString(R.string.pay_service_success));
				iv_pay_result.setImageResource(R.drawable.pay_suspay_icon);
			} else {
				tv_pay_result_comment.setText(resultMessage);
				tv_pay_result.setText(getString(R.string.pay_service_failed));
				iv_pay_result.setImageResource(R.drawable.pay_failpay_icon);
			}
		}
		else if (PayMode.equals("PAY_MODE_AWARD")) {
			// A reward success closes the preceding award screen through an event and reloads
			// reward data.
			if (isSuccess) {
				tv_pay_result_comment.setText(resultMessage);
				tv_pay_result.setText(getString(R.string.pay_service_success));
				iv_pay_result.setImageResource(R.drawable.pay_suspay_icon);
				//通知关闭前置页面
				EventBus.getDefault().post(new CloseSquareAwardActivityEvent());
				//刷新打赏数据
				EventBus.getDefault().post(new ReloadRewardDataEvent());
				
			} else {
				tv_pay_result_comment.setText(resultMessage);
				tv_pay_result.setText(getString(R.string.pay_service_failed));
				iv_pay_result.setImageResource(R.drawable.pay_failpay_icon);
			}
		}
		
	}

	/**
	 * Undoes the panel and back-button changes from showPayResult and restores the help button by
	 * the current PayMode, using the same rule as findViewId.
	 */
	private void hidePayResult() {
		rvLeft.setVisibility(View.VISIBLE);
		rl_pay_result_root.setVisibility(View.GONE);
		if (PayMode.equals("PAY_MODE_ADVANCE")) {
			rv_pay_help.setVisibility(View.VISIBLE);
		}
		else if (PayMode.equals("PAY_MODE_SCORE")) {
			rv_pay_help.setVisibility(View.GONE);
		}
		else if (PayMode.equals("PAY_MODE_AWARD")) {
			rv_pay_help.setVisibility(View.GONE);
		}
	}
	

	/**
	 * Created along with the activity on the main thread, so the message from the Alipay thread
	 * and the delayed rechecks run their requests there. All three codes pick the check API by
	 * PayMode: checkOrder or weixinCheckDefinition for ADVANCE and SCORE, and aliPayCheck or
	 * weixinCheck for rewards.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case EV_ALIPAY_PAY_ACTION:
				// 开启查询支付状态
				mHandler.removeMessages(EV_APLIPAY_RECHECK_ACTION);
				if (PayMode.equals("PAY_MODE_ADVANCE")) {
					payServerRecheckRequest("checkOrder",payOrderId);
				}
				else if (PayMode.equals("PAY_MODE_SCORE")) {
					payServerRecheckRequest("checkOrder",payOrderId);
				}
				else if (PayMode.equals("PAY_MODE_AWARD")) {
					payServerRecheckRequest("aliPayCheck",payOrderId);
				}
				break;
			case EV_APLIPAY_RECHECK_ACTION:
				if (PayMode.equals("PAY_MODE_ADVANCE")) {
					payServerRecheckRequest("checkOrder",payOrderId);
				}
				else if (PayMode.equals("PAY_MODE_SCORE")) {
					payServerRecheckRequest("checkOrder",payOrderId);
				}
				else if (PayMode.equals("PAY_MODE_AWARD")) {
					payServerRecheckRequest("aliPayCheck",payOrderId);
				}
				break;
			case EV_WEIXINPAY_RECHECK_ACTION:
				if (PayMode.equals("PAY_MODE_ADVANCE")) {
					payServerWeixinRecheckRequest("weixinCheckDefinition",payOrderId);
				}
				else if (PayMode.equals("PAY_MODE_SCORE")) {
					payServerWeixinRecheckRequest("weixinCheckDefinition",payOrderId);
				}
				else if (PayMode.equals("PAY_MODE_AWARD")) {
					payServerWeixinRecheckRequest("weixinCheck",payOrderId);
				}
				break;
			}
		};
	};
	
	/**
	 * Needs the key fields from getPayServerAliPayKeyRequest and payOrderId from the order
	 * response. Without keys it shows a warning whose button clears the loading dialog and reports
	 * a network error. Otherwise it signs the order string with RSA_PRIVATE, URL-encodes the
	 * signature and runs PayTask.pay on a new thread, because that call waits for the user's
	 * Alipay flow. The result is handed to mHandler as EV_ALIPAY_PAY_ACTION.
	 */
	public void doAliPay(String orderId) {
		if (TextUtils.isEmpty(PARTNER) || TextUtils.isEmpty(RSA_PRIVATE)
				|| TextUtils.isEmpty(SELLER)) {
			new AlertDialog.Builder(this)
					.setTitle("警告")
					.setMessage("需要配置PARTNER | RSA_PRIVATE| SELLER")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(
										DialogInterface dialoginterface, int i) {
									FilmPayServiceActivity.this
											.dismissPayLoadingDialog();
									FilmPayServiceActivity.this
											.showMessageDialog(FilmPayServiceActivity.this
													.getString(R.string.request_internet_exception));
								}
							}).show();
			return;
		}
		
		String orderInfo = "";
		// Subject, body and amount depend on the mode; rewards charge
		// AppGlobal.PAY_REWARD_DATA.rewardMoney instead of PAY_PRICE_TOTAL.
		if (PayMode.equals("PAY_MODE_ADVANCE")) {
			orderInfo = getOrderInfo(getString(R.string.app_pay_service)+" [" + filmName + "]",getString(R.string.app_pay_service), PAY_PRICE_TOTAL);
		}
		else if (PayMode.equals("PAY_MODE_SCORE")) {
			orderInfo = getOrderInfo(" [" + getString(R.string.pay_service_buy_score) + "]",getString(R.string.pay_service_buy_score), PAY_PRICE_TOTAL);
		}
		else if (PayMode.equals("PAY_MODE_AWARD")) {
			orderInfo = getOrderInfo(getString(R.string.pay_award),getString(R.string.pay_award), AppGlobal.PAY_REWARD_DATA.rewardMoney);
		}
		String sign = SignUtils.sign(orderInfo, RSA_PRIVATE);
		try {
			sign = URLEncoder.encode(sign, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// The signed text followed by &sign="…"&sign_type="RSA". The signature is URL-encoded
		// first so Base64 characters such as + and / survive inside the string.
		final String payInfo = orderInfo + "&sign=\"" + sign + "\"&"+ "sign_type=\"RSA\"";
		Runnable payRunnable = new Runnable() {
			@Override
			public void run() {
				PayTask alipay = new PayTask(FilmPayServiceActivity.this);
				String result = alipay.pay(payInfo);
				Message msg = new Message();
				msg.what = EV_ALIPAY_PAY_ACTION;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	/**
	 * Builds the quoted key=value list that gets signed; out_trade_no is read from the payOrderId
	 * field. For subject S, body B and price 9.90 it yields
	 * …&subject="S"&body="B"&total_fee="9.90"…, followed by the fixed notify, service, charset,
	 * timeout and return entries. The signature covers exactly this text, so every entry must be
	 * in place before SignUtils.sign.
	 */
	public String getOrderInfo(String subject, String body, String price) {
		String orderInfo = "partner=" + "\"" + PARTNER + "\"";
		orderInfo += "&seller_id=" + "\"" + SELLER + "\"";
		orderInfo += "&out_trade_no=" + "\"" + payOrderId + "\"";
		orderInfo += "&subject=" + "\"" + subject + "\"";
		orderInfo += "&body=" + "\"" + body + "\"";
		orderInfo += "&total_fee=" + "\"" + price + "\"";
		orderInfo += "&notify_url=" + "\"" + "http://api.payhost.example/bjxMng/Api/AliPayNotifyUrl" + "\"";
		orderInfo += "&service=\"mobile.securitypay.pay\"";
		orderInfo += "&payment_type=\"1\"";
		orderInfo += "&_input_charset=\"utf-8\"";
		orderInfo += "&it_b_pay=\"30m\"";
		orderInfo += "&return_url=\"m.alipay.com\"";
		return orderInfo;
	}
	

	/**
	 * 获取支付宝密钥
	 * @param userId
	 * @return
	 */
	private String getPayServerAliPayKeyDataParam(String userId) {
		String rpcParam = "";
		try {
			JSONObject params = new JSONObject();
			params.put("api", "getAlipayKey");
			// The encoding chain shared by every payload builder: JSON text, AES-256 encryption
			// with initAES256Paykey, then Base64 with DEFAULT flags (which breaks lines), placed
			// in the map's data entry. Responses reverse it with Base64 decode and then decrypt.
			// Any exception makes the builder return an empty string.
			String encryptData = Base64.encodeToString(
					AES256Encryption.encrypt(params.toString(),AES256Encryption.initAES256Paykey()), Base64.DEFAULT);
			// Base64 output is ASCII, so this round trip through bytes yields the same text.
			rpcParam = new String(encryptData.getBytes(), "utf-8");
		} catch (Exception e2) {
			rpcParam = "";
		}
		return rpcParam;
	}
	
	/**
	 * Fetches the Alipay key data after an order exists. Result 1 with a parsable payload fills
	 * the static key fields and calls doAliPay. Any other result, a null parse or an exception
	 * closes the loading dialog and shows a message, so the flow stops without paying.
	 */
	private void getPayServerAliPayKeyRequest() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("APPVer", PhoneInfo.getAppVersion(mContext));
		map.put("APPOS", PhoneInfo.OS_VERSION);
		map.put("currentUserId", UserInfoUtils.getUserId(mContext));
		map.put("data", getPayServerAliPayKeyDataParam(UserInfoUtils.getUserId(FilmPayServiceActivity.this)));
		IssPayServiceRequest req = new IssPayServiceRequest(new Request1() {
			@Override
			public void requestCompleted(String json) {
				try {
					SucPayServiceCommonBean obj = new IssJsonToBean<SucPayServiceCommonBean>()
							.parseToBean(json,SucPayServiceCommonBean.class);
					if (obj != null) {
						if (obj.getResult() == 1) {
							String jsondata = "";
							try {
								jsondata = AES256Encryption.decrypt(Base64.decode(obj.getData(), Base64.DEFAULT),
												AES256Encryption.initAES256Paykey()).toString();
							} catch (Exception e) {
								dismissPayLoadingDialog();
								showMessageDialog(getString(R.string.request_internet_exception));
							}
							
							SucPayServerAliPayKeyDataBean objdata = new IssJsonToBean<SucPayServerAliPayKeyDataBean>()
									.parseToBean(jsondata,SucPayServerAliPayKeyDataBean.class);
							if (objdata != null) {
								PARTNER = objdata.getPARTNER();
								SELLER = objdata.getSELLER();
								RSA_PRIVATE = objdata.getRSA_PRIVATE();
								RSA_PUBLIC = objdata.getRSA_PUBLIC();
								doAliPay(payOrderId);
							} else {
								dismissPayLoadingDialog();
								showMessageDialog(obj.getMessage());
							}
						} else {
							dismissPayLoadingDialog();
							showMessageDialog(obj.getMessage());
						}
					} else {
						dismissPayLoadingDialog();
						showMessageDialog(getString(R.string.request_internet_exception));
					}
				} catch (Exception e) {
					dismissPayLoadingDialog();
					showMessageDialog(getString(R.string.request_internet_exception));
				}
			}
		});
		new RequestAsync(req, this, true).execute(map);
	}
	

	/**
	 * Copies the server-signed fields from the order response's weixin object into a PayReq and
	 * hands it to the WeChat app. The loading dialog closes here because the outcome arrives later
	 * as a WeChatRespDataEvent, not through this call.
	 */
	private void reqPayServerWeChatPayKeyRequest(SucPayServerOrderBean objdata) {
		PayReq req = new PayReq();
		req.appId = objdata.weixin.appid;
		req.partnerId = objdata.weixin.partnerid;
		req.prepayId = objdata.weixin.prepayid;
		req.nonceStr = objdata.weixin.noncestr;
		req.timeStamp = objdata.weixin.timestamp;
		req.packageValue = objdata.weixin.wxpackage;
		req.sign = objdata.weixin.sign;
		req.extData = "app data";
		WECHAT_API.sendReq(req);
		dismissPayLoadingDialog();
	}
	
	

	/**
	 * 创建订单
	 * @param apiName
	 * @param userId
	 * @return
	 */
	private String getPayServerOrderRequestDataParam(String apiName, String userId) {
		String rpcParam = "";
		try {
			JSONObject params = new JSONObject();
			params.put("api", apiName);
			params.put("userId", userId);
			params.put("serviceTypeId", SERVICE_TYPE_ID);
			if (PayMode.equals("PAY_MODE_SCORE")) {
				params.put("goodsid", AppConstant.currentUserId);
			}
			else if (PayMode.equals("PAY_MODE_ADVANCE")) {
				params.put("goodsid", filmId);
			}
			params.put("payType", payType);
			if (payType == 2) {
				if (PayMode.equals("PAY_MODE_ADVANCE")) {
					params.put("filmName", getString(R.string.app_pay_service) + " [" + filmName + "]");
				}
				else if (PayMode.equals("PAY_MODE_SCORE")) {
					params.put("filmName", getString(R.string.app_pay_service) + " [" 
							+ getString(R.string.pay_service_buy_score) + "]");
				}
			}
			
			String encryptData = Base64.encodeToString(
					AES256Encryption.encrypt(params.toString(),AES256Encryption.initAES256Paykey()), Base64.DEFAULT);
			rpcParam = new String(encryptData.getBytes(), "utf-8");
		} catch (Exception e2) {
			rpcParam = "";
		}
		return rpcParam;
	}
	
	/**
	 * Creates an order through apiName (aliPay or weixinPay). Result 1 stores orderId in
	 * payOrderId, resets confirmCount and branches on payType: 1 fetches the Alipay keys, 2 starts
	 * WeChat, and any other value goes no further. Result 2 shows success straight away and also
	 * opens a dialog with the server message.
	 */
	private void getPayServerOrderRequest(final String apiName) {
		showPayLoadingDialog(false);
		Map<String, String> map = new HashMap<String, String>();
		map.put("APPVer", PhoneInfo.getAppVersion(mContext));
		map.put("APPOS", PhoneInfo.OS_VERSION);
		map.put("currentUserId", UserInfoUtils.getUserId(mContext));
		map.put("data", getPayServerOrderRequestDataParam(apiName,UserInfoUtils.getUserId(FilmPayServiceActivity.this)));
		IssPayServiceRequest req = new IssPayServiceRequest(new Request1() {
			@Override
			public void requestCompleted(String json) {
				try {
					SucPayServiceCommonBean obj = new IssJsonToBean<SucPayServiceCommonBean>()
							.parseToBean(json,SucPayServiceCommonBean.class);
					if (obj != null) {
						if (obj.getResult() == 1) {
							String jsondata = "";
							try {
								jsondata = AES256Encryption.decrypt(Base64.decode(obj.getData(), Base64.DEFAULT),
												AES256Encryption.initAES256Paykey()).toString();
							} catch (Exception e) {
								dismissPayLoadingDialog();
								showMessageDialog(getString(R.string.request_internet_exception));
							}
							
							SucPayServerOrderBean objdata = new IssJsonToBean<SucPayServerOrderBean>()
									.parseToBean(jsondata,SucPayServerOrderBean.class);
							if (objdata != null) {
								payOrderId = objdata.orderId;
								switch (payType) {
								case 1:
									// 获取支付宝公钥及密钥
									confirmCount = 0;
									getPayServerAliPayKeyRequest();
									break;
								case 2:
									// 发起微信支付
									confirmCount = 0;
									reqPayServerWeChatPayKeyRequest(objdata);
									break;
								}
							} else {
								dismissPayLoadingDialog();
								showMessageDialog(obj.getMessage());
							}
						} else if (obj.getResult() == 2) {
							showPayResult(true, obj.getMessage());
							dismissPayLoadingDialog();
							showMessageDialog(obj.getMessage());
						} else {
							dismissPayLoadingDialog();
							showMessageDialog(obj.getMessage());
						}
					} else {
						dismissPayLoadingDialog();
						showMessageDialog(getString(R.string.request_internet_exception));
					}
				} catch (Exception e) {
					dismissPayLoadingDialog();
					showMessageDialog(getString(R.string.request_internet_exception));
				}
			}
		});
		new RequestAsync(req, this, true).execute(map);
	}
	
	
	/**
	 * 打赏视频信息
	 * @param apiName
	 * @return
	 */
	private String getPayServerAwardOrderRequestDataParam(String apiName) {
		String rpcParam = "";
		try {
			JSONObject params = new JSONObject();
			params.put("api", apiName);
			params.put("filmId", AppGlobal.PAY_REWARD_DATA.filmId);
			params.put("payUserId", AppGlobal.PAY_REWARD_DATA.payUserId);
			params.put("rewardFrom", AppGlobal.PAY_REWARD_DATA.rewardFrom);
			params.put("nickName", AppGlobal.PAY_REWARD_DATA.nickName);
			params.put("rewardWord", AppGlobal.PAY_REWARD_DATA.rewardWord);
			params.put("payMoney", AppGlobal.PAY_REWARD_DATA.rewardMoney);
			params.put("payType", payType);
			params.put("payDevice", "0");
			params.put("tradeType", "1");
			params.put("openId", "");
			
			String encryptData = Base64.encodeToString(
					AES256Encryption.encrypt(params.toString(),AES256Encryption.initAES256Paykey()), Base64.DEFAULT);
			rpcParam = new String(encryptData.getBytes(), "utf-8");
		} catch (Exception e2) {
			rpcParam = "";
		}
		return rpcParam;
	}
	
	/**
	 * Follows the same flow as getPayServerOrderRequest, but keeps rewardId as the id for checks.
	 * getPayServerRecheckDataParam later sends it under the rewardId key because PayMode is AWARD.
	 */
	private void getPayServerAwardOrderRequest(final String apiName) {
		showPayLoadingDialog(false);
		Map<String, String> map = new HashMap<String, String>();
		map.put("APPVer", PhoneInfo.getAppVersion(mContext));
		map.put("APPOS", PhoneInfo.OS_VERSION);
		map.put("currentUserId", UserInfoUtils.getUserId(mContext));
		map.put("data", getPayServerAwardOrderRequestDataParam(apiName));
		IssPayServiceRequest req = new IssPayServiceRequest(new Request1() {
			@Override
			public void requestCompleted(String json) {
				try {
					SucPayServiceCommonBean obj = new IssJsonToBean<SucPayServiceCommonBean>()
							.parseToBean(json,SucPayServiceCommonBean.class);
					if (obj != null) {
						if (obj.getResult() == 1) {
							String jsondata = "";
							try {
								jsondata = AES256Encryption.decrypt(Base64.decode(obj.getData(), Base64.DEFAULT),
										AES256Encryption.initAES256Paykey()).toString();
							} catch (Exception e) {
								dismissPayLoadingDialog();
								showMessageDialog(getString(R.string.request_internet_exception));
							}
							SucPayServerOrderBean objdata = new IssJsonToBean<SucPayServerOrderBean>()
									.parseToBean(jsondata,SucPayServerOrderBean.class);
							if (objdata != null) {
								payOrderId = objdata.rewardId;
								switch (payType) {
								case 1:
									// 获取支付宝公钥及密钥
									confirmCount = 0;
									getPayServerAliPayKeyRequest();
									break;
								case 2:
									// 发起微信支付
									confirmCount = 0;
									reqPayServerWeChatPayKeyRequest(objdata);
									break;
								}
							} else {
								dismissPayLoadingDialog();
								showMessageDialog(obj.getMessage());
							}
						} else if (obj.getResult() == 2) {
							showPayResult(true, obj.getMessage());
							dismissPayLoadingDialog();
							showMessageDialog(obj.getMessage());
						} else {
							dismissPayLoadingDialog();
							showMessageDialog(obj.getMessage());
						}
					} else {
						dismissPayLoadingDialog();
						showMessageDialog(getString(R.string.request_internet_exception));
					}
				} catch (Exception e) {
					dismissPayLoadingDialog();
					showMessageDialog(getString(R.string.request_internet_exception));
				}
			}
		});
		new RequestAsync(req, this, true).execute(map);
	}

	
	
	/**
	 * 付费直接使用积分
	 * @return
	 */
	private String getPayServerByUserScoreDataParam() {
		String rpcParam = "";
		try {
			JSONObject params = new JSONObject();
			params.put("api", "addPayNonu");
			params.put("userId", UserInfoUtils.getUserId(this));
			params.put("serviceTypeId", SERVICE_TYPE_ID);
			params.put("goodsid", filmId);
			params.put("payDevice", "0");
			String encryptData = Base64.encodeToString(
					AES256Encryption.encrypt(params.toString(),AES256Encryption.initAES256Paykey()), Base64.DEFAULT);
			rpcParam = new String(encryptData.getBytes(), "utf-8");
		} catch (Exception e) {
			e.printStackTrace();
			rpcParam = "";
		}
		return rpcParam;
	}

	/**
	 * Pays with score in a single request, with no polling. The response data is decrypted and
	 * parsed for purchStatus before the result is checked. Result 1 with purchStatus 0 or more
	 * updates the local film row and reports success. Result 1 with -1, any other result, or a
	 * null parse reports failure.
	 */
	private void payServerByUserScoreRequest() {
		showPayLoadingDialog(false);
		Map<String, String> map = new HashMap<String, String>();
		map.put("APPVer", PhoneInfo.getAppVersion(mContext));
		map.put("APPOS", PhoneInfo.OS_VERSION);
		map.put("currentUserId", UserInfoUtils.getUserId(mContext));
		map.put("data", getPayServerByUserScoreDataParam());
		IssPayServiceRequest req = new IssPayServiceRequest(new Request1() {
			@Override
			public void requestCompleted(String json) {
				SucPayUserScoreBean obj = new IssJsonToBean<SucPayUserScoreBean>()
						.parseToBean(json,SucPayUserScoreBean.class);
				if (obj != null) {
					String jsondata = "";
					try {
						jsondata = AES256Encryption.decrypt(Base64.decode(obj.data, Base64.DEFAULT),
										AES256Encryption.initAES256Paykey()).toString();
					} catch (Exception e) {
						dismissPayLoadingDialog();
						showMessageDialog(getString(R.string.request_internet_exception));
					}

					try {
						SucPurchStatusBean objdata = new IssJsonToBean<SucPurchStatusBean>()
								.parseToBean(jsondata,SucPurchStatusBean.class);
						purchStatus = objdata.purchStatus;
					} catch (Exception e) {
						purchStatus = -1;
					}
					Log.e("BJX", "purchStatus:" + purchStatus);
					if (obj.getResult() == 1) {
						if(purchStatus==-1){
							showPayResult(false, obj.getMessage());
						}
						else{
							if (!TextUtils.isEmpty(purchStatus + "")&& purchStatus>=0) {
							/** 刷新本地数据库 **/
							DBUtil.updateFilmPurchStatus(FilmPayServiceActivity.this, filmId,purchStatus + "");
							}
							showPayResult(true, obj.getMessage());
						}
					} else {
						showPayResult(false, obj.getMessage());
					}
				} else {
					showPayResult(false,FilmPayServiceActivity.this.getString(R.string.request_internet_exception));
				}
			}
		});
		new RequestAsync(req, this, true).execute(map);
	}

	/**
	 * 微信 & 支付宝重新检查
	 * @param apiName
	 * @param orderId
	 * @return
	 */
	private String getPayServerRecheckDataParam(String apiName, String orderId) {
		String rpcParam = "";
		try {
			JSONObject params = new JSONObject();
			params.put("api", apiName);
			if (PayMode.equals("PAY_MODE_ADVANCE")) {
				params.put("orderId", orderId);
			}
			else if (PayMode.equals("PAY_MODE_SCORE")) {
				params.put("orderId", orderId);
			}
			else if (PayMode.equals("PAY_MODE_AWARD")) {
				params.put("rewardId", orderId);
			}
			
			String encryptData = Base64.encodeToString(
					AES256Encryption.encrypt(params.toString(),AES256Encryption.initAES256Paykey()), Base64.DEFAULT);
			rpcParam = new String(encryptData.getBytes(), "utf-8");
		} catch (Exception e2) {
			rpcParam = "";
		}
		return rpcParam;
	}
	

	/**
	 * Each call counts one attempt before sending. Result 1 reports success. Anything else,
	 * including a null parse or an exception, schedules EV_APLIPAY_RECHECK_ACTION after 700 ms
	 * until confirmCount exceeds 3. Trace: calls 1, 2 and 3 reschedule, and an unsuccessful call 4
	 * fails with the server message or a network message.
	 */
	private void payServerRecheckRequest(String apiName, String orderId) {
		confirmCount += 1;
		Map<String, String> map = new HashMap<String, String>();
		map.put("APPVer", PhoneInfo.getAppVersion(mContext));
		map.put("APPOS", PhoneInfo.OS_VERSION);
		map.put("currentUserId", UserInfoUtils.getUserId(mContext));
		map.put("data", getPayServerRecheckDataParam(apiName, orderId));
		IssPayServiceRequest req = new IssPayServiceRequest(new Request1() {
			@Override
			public void requestCompleted(String json) {
				try {
					GeneralBean obj = new IssJsonToBean<GeneralBean>().parseToBean(json, GeneralBean.class);
					if (obj != null) {
						if (obj.getResult() == 1) {
							showPayResult(true, obj.getMessage());
						} else {
							if (confirmCount > confirmMaxCount) {
								showPayResult(false, obj.getMessage());
							} else {
								mHandler.sendEmptyMessageDelayed(EV_APLIPAY_RECHECK_ACTION, nextRecheckRequestTime);
							}
						}
					} else {
						if (confirmCount > confirmMaxCount) {
							showPayResult(false,getString(R.string.request_internet_exception));
						} else {
							mHandler.sendEmptyMessageDelayed(EV_APLIPAY_RECHECK_ACTION, nextRecheckRequestTime);
						}
					}
				} catch (Exception e) {
					if (confirmCount > confirmMaxCount) {
						showPayResult(false, getString(R.string.request_internet_exception));
					} else {
						mHandler.sendEmptyMessageDelayed(EV_APLIPAY_RECHECK_ACTION, nextRecheckRequestTime);
					}
				}
			}
		});
		new RequestAsync(req, this, true).execute(map);
	}

	/**
	 * Counts attempts the same way as payServerRecheckRequest, but retries go through
	 * EV_WEIXINPAY_RECHECK_ACTION, so mHandler repeats the WeChat check API rather than the Alipay
	 * one.
	 */
	private void payServerWeixinRecheckRequest(String apiName, String orderId) {
		confirmCount += 1;
		Map<String, String> map = new HashMap<String, String>();
		map.put("APPVer", PhoneInfo.getAppVersion(mContext));
		map.put("APPOS", PhoneInfo.OS_VERSION);
		map.put("currentUserId", UserInfoUtils.getUserId(mContext));
		map.put("data", getPayServerRecheckDataParam(apiName, orderId));
		IssPayServiceRequest req = new IssPayServiceRequest(new Request1() {
			@Override
			public void requestCompleted(String json) {
				try {
					GeneralBean obj = new IssJsonToBean<GeneralBean>().parseToBean(json, GeneralBean.class);
					if (obj != null) {
						if (obj.getResult() == 1) {
							showPayResult(true, obj.getMessage());
						} else {
							if (confirmCount > confirmMaxCount) {
								showPayResult(false, obj.getMessage());
							} else {
								mHandler.sendEmptyMessageDelayed(EV_WEIXINPAY_RECHECK_ACTION,nextRecheckRequestTime);
							}
						}
					} else {
						if (confirmCount > confirmMaxCount) {
							showPayResult(false,getString(R.string.request_internet_exception));
						} else {
							mHandler.sendEmptyMessageDelayed(EV_WEIXINPAY_RECHECK_ACTION,nextRecheckRequestTime);
						}
					}
				} catch (Exception e) {
					if (confirmCount > confirmMaxCount) {
						showPayResult(false,getString(R.string.request_internet_exception));
					} else {
						mHandler.sendEmptyMessageDelayed(EV_WEIXINPAY_RECHECK_ACTION,nextRecheckRequestTime);
					}
				}
			}
		});
		new RequestAsync(req, this, true).execute(map);
	}

	

	/**
	 * 打赏视频
	 * @return
	 */
	private String getPayServerPurseAwardParam() {
		String rpcParam = "";
		try {
			JSONObject params = new JSONObject();
			params.put("api", "purseAward");
			params.put("payUserId", AppGlobal.PAY_REWARD_DATA.payUserId);
			params.put("filmId", AppGlobal.PAY_REWARD_DATA.filmId);
			params.put("rewardWord", AppGlobal.PAY_REWARD_DATA.rewardWord);
			params.put("rewardMoney", AppGlobal.PAY_REWARD_DATA.rewardMoney);
			params.put("nickName", AppGlobal.PAY_REWARD_DATA.nickName);
			params.put("rewardFrom", AppGlobal.PAY_REWARD_DATA.rewardFrom);
			params.put("payDevice", "0");
			String encryptData = Base64.encodeToString(
					AES256Encryption.encrypt(params.toString(),AES256Encryption.initAES256Paykey()), Base64.DEFAULT);
			rpcParam = new String(encryptData.getBytes(), "utf-8");
		} catch (Exception e2) {
			rpcParam = "";
		}
		return rpcParam;
	}

	/**
	 * Pays a reward from the wallet in a single request. The result maps straight to
	 * showPayResult, with no order id, no rechecks and no loading dialog shown first.
	 */
	private void payServerPurseAwardRequest() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("APPVer", PhoneInfo.getAppVersion(mContext));
		map.put("APPOS", PhoneInfo.OS_VERSION);
		map.put("currentUserId", UserInfoUtils.getUserId(mContext));
		map.put("data", getPayServerPurseAwardParam());
		IssPayServiceRequest req = new IssPayServiceRequest(new Request1() {
			@Override
			public void requestCompleted(String json) {
				try {
					GeneralBean obj = new IssJsonToBean<GeneralBean>().parseToBean(json, GeneralBean.class);
					if (obj != null) {
						if (obj.getResult() == 1) {
							showPayResult(true, obj.getMessage());
						} else {
							showPayResult(false, obj.getMessage());
						}
					} else {
						showPayResult(false,getString(R.string.request_internet_exception));
					}
				} catch (Exception e) {
					showPayResult(false,getString(R.string.request_internet_exception));
				}
			}
		});
		new RequestAsync(req, this, true).execute(map);
	}

	
	
	/**
	 * 使用钱包付费
	 * @return
	 */
	private String getPayServerPurseParam() {
		String rpcParam = "";
		try {
			JSONObject params = new JSONObject();
			params.put("api", "payOrderUseWallet");
			params.put("userId", AppConstant.currentUserId);
			if (PayMode.equals("PAY_MODE_SCORE")) {
				params.put("goodsid", AppConstant.currentUserId);
			}
			else if (PayMode.equals("PAY_MODE_ADVANCE")) {
				params.put("goodsid", filmId);
			}
			params.put("serviceTypeId", SERVICE_TYPE_ID);
			params.put("payDevice", "0");
			String encryptData = Base64.encodeToString(
					AES256Encryption.encrypt(params.toString(),AES256Encryption.initAES256Paykey()), Base64.DEFAULT);
			rpcParam = new String(encryptData.getBytes(), "utf-8");
		} catch (Exception e2) {
			rpcParam = "";
		}
		return rpcParam;
	}

	/**
	 * Single wallet request for film services or score. The server result maps directly to success
	 * or failure, with no polling.
	 */
	private void payServerPurseRequest() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("APPVer", PhoneInfo.getAppVersion(mContext));
		map.put("APPOS", PhoneInfo.OS_VERSION);
		map.put("currentUserId", UserInfoUtils.getUserId(mContext));
		map.put("data", getPayServerPurseParam());
		IssPayServiceRequest req = new IssPayServiceRequest(new Request1() {
			@Override
			public void requestCompleted(String json) {
				try {
					GeneralBean obj = new IssJsonToBean<GeneralBean>().parseToBean(json, GeneralBean.class);
					if (obj != null) {
						if (obj.getResult() == 1) {
							showPayResult(true, obj.getMessage());
						} else {
							showPayResult(false, obj.getMessage());
						}
					} else {
						showPayResult(false,getString(R.string.request_internet_exception));
					}
				} catch (Exception e) {
					showPayResult(false,getString(R.string.request_internet_exception));
				}
			}
		});
		new RequestAsync(req, this, true).execute(map);
	}
	
	/**
	 * Clears isPaySuccess and payOrderId so nothing from an earlier attempt reaches the checks. It
	 * then builds the confirmation text for the mode and payType and opens a confirm dialog,
	 * unless payType is -1, which only shows the no-selection prompt. Only the dialog's confirm
	 * button starts a request.
	 */
	private void doPayConfirmAction() {
		isPaySuccess = false;
		String payConfirmNotice = "";
		payOrderId = "";
		if (PayMode.equals("PAY_MODE_ADVANCE")) {
			switch (payType) {
			case -1:
				showMessageDialog(getString(R.string.pay_type_title_no_select));
				break;
			case 0:
				try {
					// noticeMsg arrives URL-encoded; a decode failure leaves the notice empty.
					payConfirmNotice = URLDecoder.decode(noticeMsg, "UTF-8");
				} catch (Exception e) {
				}
				break;
			}
		}
		else if (PayMode.equals("PAY_MODE_SCORE")) {
			switch (payType) {
			case -1:
				showMessageDialog(getString(R.string.pay_type_title_no_select));
				break;
			case 0:
				// payType 0 formats only the amount. Methods 1, 2 and 5 share a template filled
				// with the amount and a currency label; any other value leaves the text empty.
				payConfirmNotice = String.format(getString(R.string.pay_buy_user_score_confirm),PAY_PRICE_TOTAL);
				break;
			case 1:
				payConfirmNotice = String.format(getString(R.string.pay_money_buy_user_score_confirm),PAY_PRICE_TOTAL,getString(R.string.pay_money_type_rmb));
				break;
			case 2:
				payConfirmNotice = String.format(getString(R.string.pay_money_buy_user_score_confirm),PAY_PRICE_TOTAL,getString(R.string.pay_money_type_rmb));
				break;
			case 5:
				payConfirmNotice = String.format(getString(R.string.pay_money_buy_user_score_confirm),PAY_PRICE_TOTAL,getString(R.string.pay_money_type_rmb));
				break;
			}
			
		}
		else if (PayMode.equals("PAY_MODE_AWARD")) {
			switch (payType) {
			case -1:
				showMessageDialog(getString(R.string.pay_type_title_no_select));
				break;
			case 1:
				payConfirmNotice = String.format(getString(R.string.pay_money_for_award_confirm),AppGlobal.PAY_REWARD_DATA.rewardMoney,getString(R.string.pay_money_type_rmb));
				break;
			case 2:
				payConfirmNotice = String.format(getString(R.string.pay_money_for_award_confirm),AppGlobal.PAY_REWARD_DATA.rewardMoney,getString(R.string.pay_money_type_rmb));
				break;
			case 5:
				payConfirmNotice = String.format(getString(R.string.pay_money_for_award_confirm),AppGlobal.PAY_REWARD_DATA.rewardMoney,getString(R.string.pay_money_type_rmb));
				break;
			}
		}
		// Dispatch on confirm: ADVANCE sends 0 to score. SCORE sends 5 to the wallet, 0 to score,
		// 1 to an aliPay order and 2 to a weixinPay order after checkWeiXinValid. AWARD sends 5 to
		// the wallet and 1 and 2 to awardOrder, with WeChat gated by checkWeiXinValid.
		// Combinations outside this table do nothing when confirmed.
		if(payType!=-1){
			DialogUtils.showDialog(this, getString(R.string.prompt),payConfirmNotice, getString(R.string.sure),getString(R.string.cancel), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					if (PayMode.equals("PAY_MODE_ADVANCE")) {
						switch (payType) {
						case 0:
							payServerByUserScoreRequest();
							break;
						}
					}
					else if (PayMode.equals("PAY_MODE_SCORE")) {
						switch (payType) {
						case 5:
							payServerPurseRequest();
							break;
						case 0:
							payServerByUserScoreRequest();
							break;
						case 1:
							getPayServerOrderRequest("aliPay");
							break;
						case 2:
							if (checkWeiXinValid()) {
								getPayServerOrderRequest("weixinPay");
							}
							break;
						}
					}
					else if (PayMode.equals("PAY_MODE_AWARD")) {
						switch (payType) {
						case 5:
							payServerPurseAwardRequest();
							break;
						case 1:
							getPayServerAwardOrderRequest("awardOrder");
							break;
						case 2:
							if (checkWeiXinValid()) {
								getPayServerAwardOrderRequest("awardOrder");
							}
							break;
						}
					}
				}
			}, true);
		}
	}

}
