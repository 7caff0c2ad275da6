/*
 * Shows the about screen with the app version and lets the user check for a new version or open
 * the service and square-review agreement pages in WebViewL1Activity. Tapping the update row
 * builds a parameter map, hands it to RequestAsync with an IssRequest1 callback, and the callback
 * parses the JSON reply into SucNewVersionBean. A result of 1 opens a download dialog and any
 * other result a "newest version" dialog. Either way, SQL commands carried in the reply are run on
 * the local database, and the sync service is then started or flagged for restart. initView reads
 * tvVersion, so findViewId must have run before it.
 */
package cn.com.quanefen.tomato.ui.setting.about;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.quanefen.tomato.R;
import cn.com.quanefen.tomato.database.sp.UserInfoUtils;
import cn.com.quanefen.tomato.database.sqlite.DBUtil;
import cn.com.quanefen.tomato.database.sqlite.TomatoDB;
import cn.com.quanefen.tomato.model.bean.success.SucNewVersionBean;
import cn.com.quanefen.tomato.task.async.RequestAsync;
import cn.com.quanefen.tomato.task.async.request.BaseRequest1;
import cn.com.quanefen.tomato.task.async.request.Request1;
import cn.com.quanefen.tomato.ui.common.base.TitleActivity;
import cn.com.quanefen.tomato.ui.common.webview.WebViewL1Activity;
import cn.com.quanefen.tomato.utils.config.AppConstant;
import cn.com.quanefen.tomato.utils.device.PhoneInfo;
import cn.com.quanefen.tomato.utils.network.iss.httpclient.IssJsonToBean;
import cn.com.quanefen.tomato.utils.network.iss.httpclient.IssRequest1;
import cn.com.quanefen.tomato.utils.network.iss.imageloader.utils.DialogUtils;
import cn.com.quanefen.tomato.utils.network.utils.NetUtils;

import java.util.HashMap;
import java.util.Map;

public class SettingAboutAppActivity extends TitleActivity implements View.OnClickListener {

	private static final String TAG = "SettingAboutAppActivity";

	private RelativeLayout mRlUpdateMode;

	private TextView tvVersion;
	private TextView tvServiceAgreement; //服务协议
	private TextView tvSquareCheckAgreement; //广场审核协议

	private String lat = "";
	private String lon = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView() {
		super.hideButton(rvRight);
		super.setTitle(s(R.string.about_app));

		// The version label is "V" plus getAppVer(), so a version of 2.1.0 shows as "V2.1.0".
		tvVersion.setText("V"+getAppVer());

	}

	@Override
	protected void findViewId() {
		// The layout is added to the base container before any lookup, because findViewById finds
		// only views already attached.
		super.addView(View.inflate(this, R.layout.activity_about_app, null));

		mRlUpdateMode = (RelativeLayout) findViewById(R.id.rlUpdateMode);
		tvVersion = (TextView) findViewById(R.id.tvVersion);
		tvServiceAgreement = (TextView) findViewById(R.id.tvServiceAgreement);
		tvSquareCheckAgreement = (TextView) findViewById(R.id.tvSquareCheckAgreement);
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void setListener() {
		mRlUpdateMode.setOnClickListener(this);
		rvLeft.setOnClickListener(this);
		tvServiceAgreement.setOnClickListener(this);
		tvSquareCheckAgreement.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Clicks are matched by comparing the view with the stored references. rvLeft is the base
		// title bar's left button and acts as back.
		if (v == mRlUpdateMode) {
			checkAppVersionRequest(paramsOfUpdateVersion());
		}else if (v == rvLeft) {
			finish();
		} else if (v == tvServiceAgreement){
			// The page title and address go to WebViewL1Activity in a Bundle under the keys
			// "title" and "url".
			Bundle bundle = new Bundle();
			bundle.putString("title",getString(R.string.tv_service_agreement));
			bundle.putString("url", "http://api.tomato-app.example/yunying/app/app_ys/index.php");
			gotoActivity(WebViewL1Activity.class,bundle);

		} else if (v == tvSquareCheckAgreement){
			Bundle bundle = new Bundle();
			bundle.putString("title",getString(R.string.tv_square_check_agreement));
			bundle.putString("url", "http://api.tomato-app.example/bjxMng/index.php?m=Home&c=appGcsh");
			gotoActivity(WebViewL1Activity.class,bundle);
		}
	}

	/**
	 * 检测新版本的参数
	 */
	private Map<String, String> paramsOfUpdateVersion() {
		// The m, c and a entries choose the checkAppVersion action. The other entries describe the
		// app version, device, user and network state.
		Map<String, String> params = new HashMap<String, String>();

		params.put("m", "version");
		params.put("c", "api");
		params.put("a", "checkAppVersion");

		params.put("APPVer", getAppVer());
		params.put("APPOS", PhoneInfo.OS_VERSION);
		params.put("token", UserInfoUtils.getToken(this));
		params.put("currentUserId", UserInfoUtils.getUserId(this));

		params.put("appVersion", getAppVer());
		params.put("deviceModel", PhoneInfo.MODEL);
		// The count of film elements not yet uploaded is sent as a decimal string; for example, 3
		// becomes "3".
		params.put("filmElementCount", DBUtil.getFilmElementNoUploadSizeNotByUserId(this) + "");
		params.put("setupId", PhoneInfo.getSetupId(this));
		params.put("userSite", "");
		// userSite is always sent empty and deviceOSType is always "0".
		params.put("deviceOSType", "0");
		params.put("userNetStatus", NetUtils.getNetStatus(this));

		return params;
	}

	/**
	 * 检测新版本
	 */
	private void checkAppVersionRequest(final Map<String, String> params) {
		BaseRequest1 mIssRequest1 = new IssRequest1(new Request1() {

			@Override
			public void requestCompleted(String response) {
				Log.e(TAG, response);
				SucNewVersionBean newVersionBean = new IssJsonToBean<SucNewVersionBean>().parseToBean(response,
						SucNewVersionBean.class);
				// This flag turns true as soon as any SQL command from the reply has run, so the
				// sync service is only touched when local data changed.
				boolean isRunSyncService = false;
				// A null bean means the reply could not be parsed, and the user gets the
				// network-exception toast instead of a dialog.
				if (newVersionBean != null) {
					if (newVersionBean.getResult() == 1) {
						updateNewVersionPrompt(newVersionBean);
					}else{
						newestVersionPrompt();
					}

					// The single command runs first, then each entry of commandArray in list
					// order.
					if ((newVersionBean.sqlCommand != null) && !TextUtils.isEmpty(newVersionBean.sqlCommand.command)) {
						TomatoDB.getDatabase(SettingAboutAppActivity.this).execSQL(newVersionBean.sqlCommand.command);
						isRunSyncService = true;
					}

					if ((newVersionBean.sqlCommand != null) && (newVersionBean.sqlCommand.commandArray != null)) {
						for (int i = 0; i < newVersionBean.sqlCommand.commandArray.size(); i++) {
							TomatoDB.getDatabase(SettingAboutAppActivity.this).execSQL(newVersionBean.sqlCommand.commandArray.get(i));
							isRunSyncService = true;
						}
					}

					// When a sync is already running, needRestartSync is set instead of starting
					// the service a second time.
					if (isRunSyncService) {
						if (!AppConstant.isServiceSyncing) {
							startService(AppConstant.getSyncServiceIntent(SettingAboutAppActivity.this));
						} else {
							AppConstant.needRestartSync = true;
						}
					}

					Log.e(TAG, newVersionBean.toString());
				} else {
					showToast(getString(R.string.request_internet_exception));
				}
			}
		});

		// RequestAsync sends the params through mIssRequest1, and the reply reaches
		// requestCompleted above.
		RequestAsync requestAsync = new RequestAsync(mIssRequest1, this);
		requestAsync.execute(params);
	}

	/**
	 * 已是最新版本提示框
	 */
	private void newestVersionPrompt() {
		DialogUtils.showDialog(SettingAboutAppActivity.this, getString(R.string.newest_prompt));
	}

	/**
	 * 更新提示框
	 * 
	 */
	private void updateNewVersionPrompt(SucNewVersionBean newVersionBean) {
		// The download address is copied into a final local so the dialog listener can still use
		// it after this method returns. getNewVersion() is used only when the result was 1.
		final String url = newVersionBean.getNewVersion().getUrl();
		DialogUtils.showDialog(
				this, 
				getString(R.string.new_version_function_prompt),
				newVersionBean.getNewVersion().getMessage(), 
				getString(R.string.goto_download),
				getString(R.string.i_know),

				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// An implicit VIEW intent with the default category opens the download
						// address in whichever app handles it. Only the first button gets a
						// listener here.
						Intent intent = new Intent();
						intent.setAction("android.intent.action.VIEW");  
						intent.addCategory("android.intent.category.DEFAULT");
						intent.setData(Uri.parse(url));
						startActivity(intent);
					}
				},

				true);
	}

}
