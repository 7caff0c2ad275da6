/*
 * Screen where the user types a TV alias and a match code and submits them to the server to pair
 * the app with that TV. A tap on tv_finsh runs check(), which validates the input and copies both
 * fields. On failure its message goes to a notice bar that mUIHandler hides again three seconds
 * later. On success paramsOfMatchTV builds the POST map from those copies and matchTVRequest sends
 * it. The response's result code then decides whether a match record is saved locally, which
 * EventBus event is posted and whether the screen closes. check() must run before paramsOfMatchTV,
 * because the map reads the fields check() fills.
 */
package cn.com.quanefen.tomato.ui.setting.tv;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.quanefen.tomato.R;
import cn.com.quanefen.tomato.database.sp.UserInfoUtils;
import cn.com.quanefen.tomato.database.sqlite.DBUtil;
import cn.com.quanefen.tomato.model.bean.TVMatchAPPBean;
import cn.com.quanefen.tomato.model.bean.success.SucTVMatchAPPBean;
import cn.com.quanefen.tomato.model.events.TVAPPMatchedEvent;
import cn.com.quanefen.tomato.model.events.TVAPPMatchedSuccessEvent;
import cn.com.quanefen.tomato.task.async.RequestAsync;
import cn.com.quanefen.tomato.task.async.request.Request1;
import cn.com.quanefen.tomato.ui.common.base.TitleActivity;
import cn.com.quanefen.tomato.utils.config.AppConstant;
import cn.com.quanefen.tomato.utils.device.PhoneInfo;
import cn.com.quanefen.tomato.utils.network.iss.httpclient.IssJsonToBean;
import cn.com.quanefen.tomato.utils.network.iss.httpclient.IssRequest1;
import cn.com.quanefen.tomato.utils.ui.TextChangedUtils;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

public class SettingTVAddActivity extends TitleActivity implements
		View.OnClickListener {
	private static final String TAG = "SettingTVAddActivity";
	private TextView tv_finsh;
	private EditText etTVDeviceAlias;
	private EditText etTvMatchCode;
	/**
	 * Copies of the two inputs taken by check(). paramsOfMatchTV posts them, and the response
	 * handler may swap the alias for a stored one before saving and posting it.
	 */
	private String TVDeviceAlias;
	private String TvMatchCode;

	private LinearLayout tv_list_notice_bar;
	private TextView tv_result_notice;
	/**
	 * Message codes for mUIHandler: START schedules END three seconds later, and END hides the
	 * notice bar.
	 */
	private final int UI_EVENT_NOTICE_START = 1;
	private final int UI_EVENT_NOTICE_END = 2;
	@Override
	protected void initView() {
		super.hideButton(rvRight);
		super.setTitle(s(R.string.add_new_tv_title));
	}

	@Override
	protected void findViewId() {
		LayoutInflater mInflater = LayoutInflater.from(this);
		View child = mInflater.inflate(R.layout.activity_connect_to_tv_add,
				null);
		// The form is attached to the base title layout before the lookups below, because
		// findViewById only finds views that are already in the window.
		super.addView(child);
		etTVDeviceAlias = (EditText) findViewById(R.id.etTVDeviceAlias);
		etTvMatchCode = (EditText) findViewById(R.id.etTvMatchCode);
		
		tv_list_notice_bar = (LinearLayout) findViewById(R.id.tv_list_notice_bar);
		tv_result_notice = (TextView) findViewById(R.id.tv_result_notice);		

		tv_finsh = (TextView) findViewById(R.id.tv_finsh);
	}

	/**
	 * Shows the text and restarts the auto-hide timer. Clearing every pending message first means
	 * a second notice inside the three seconds is not cut short by the earlier END; it gets its
	 * own full three seconds.
	 */
	private void showNoticeBar(String notice_txt) {
		tv_result_notice.setText(notice_txt);
		tv_list_notice_bar.setVisibility(View.VISIBLE);
		mUIHandler.removeCallbacksAndMessages(null);
		mUIHandler.sendEmptyMessage(UI_EVENT_NOTICE_START);
	}

	private void hideNoticeBar() {
		// Pending messages are dropped here too, so no queued END is left over once the bar is
		// already hidden.
		mUIHandler.removeCallbacksAndMessages(null);
		tv_result_notice.setText("");
		tv_list_notice_bar.setVisibility(View.GONE);
	}

	/**
	 * Created by the no-argument constructor while the activity is built, so it handles messages
	 * on that thread's looper. START turns into an END 3000 ms later, and END runs hideNoticeBar.
	 */
	Handler mUIHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case UI_EVENT_NOTICE_START:
				mUIHandler.sendEmptyMessageDelayed(UI_EVENT_NOTICE_END, 3000);
				break;
			case UI_EVENT_NOTICE_END:
				hideNoticeBar();
				break;
			}
		}
	};

	@Override
	protected void initData() {
		// The notice bar starts hidden until a check or a response has something to report.
		hideNoticeBar();
	}

	@Override
	protected void setListener() {
		tv_finsh.setOnClickListener(this);
		rvLeft.setOnClickListener(this);

		TextChangedUtils textChangedUtils = new TextChangedUtils(this,
				tv_finsh);
		textChangedUtils.isEmpty(etTVDeviceAlias, etTvMatchCode);

	}

	@Override
	public void onClick(View v) {
		if (v == tv_finsh) {
			// A null result means every check passed; any other value is the message to show.
			String result = check();
			if (result == null) { // check success
				matchTVRequest(paramsOfMatchTV());
			} else {
				showNoticeBar(result);
			}
		} else if (v == rvLeft) {
			this.finish();
		}
	}

	/**
	 * Returns the first failing case in this order: both fields empty, alias empty, code empty,
	 * then no stored user id. For example, alias "Bedroom" with an empty code returns
	 * tv_input_empty_tv_match_code. TextUtils.isEmpty only tests for null or zero length, so text
	 * made only of spaces passes.
	 */
	private String check() {
		TVDeviceAlias = etTVDeviceAlias.getText().toString();
		TvMatchCode = etTvMatchCode.getText().toString();
		if (TextUtils.isEmpty(TVDeviceAlias) && TextUtils.isEmpty(TvMatchCode)) {
			return getString(R.string.tv_input_empty_tv_name_and_match_code);
		} else if (TextUtils.isEmpty(TVDeviceAlias)) {
			return getString(R.string.tv_input_empty_tv_name);
		} else if (TextUtils.isEmpty(TvMatchCode)) {
			return getString(R.string.tv_input_empty_tv_match_code);
		} else if (UserInfoUtils.getUserId(this).equals("")) {
			return getString(R.string.faild_getuserid);
		}		
		// check success
		return null;
	}

	/**
	 * Fixed routing keys m, c and a select the setAPPMatchTV action. The map also carries the app
	 * version, OS version, an empty token, the stored user id and the alias and code copied by
	 * check().
	 */
	private Map<String, String> paramsOfMatchTV() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("m", "tv");
		params.put("c", "api");
		params.put("a", "setAPPMatchTV");
		params.put("APPVer", getAppVer());
		params.put("APPOS", PhoneInfo.OS_VERSION);
		params.put("token", "");
		params.put("currentUserId",UserInfoUtils.getUserId(this));			
		params.put("TVDeviceAlias",TVDeviceAlias);
		params.put("matchCode",TvMatchCode);
		return params;
	}
	
	private void matchTVRequest(Map<String, String> postvalues) {
		IssRequest1 request = new IssRequest1(new Request1() {
			@Override
			public void requestCompleted(String result) {
				// A null bean from the parser is reported as a network problem rather than a
				// server message.
				SucTVMatchAPPBean suc = new IssJsonToBean<SucTVMatchAPPBean>()
						.parseToBean(result, SucTVMatchAPPBean.class);
				if (suc != null) {
					Log.e(TAG, suc.toString());
					int result_success = suc.getResult();
					// Results 1, 2 and 3 all save a record with matchStatus 1 for the returned
					// device id under AppConstant.currentUserId. Any other result saves nothing
					// and only shows the server's message.
					if (result_success == 1||result_success == 2||result_success == 3) {
						// For results 2 and 3, the alias is replaced by the one already stored for
						// that TV device id, when this device has stored one. Both the saved record
						// and the posted event then carry that name, otherwise the typed one.
						if (result_success == 2||result_success == 3) {
							TVMatchAPPBean matched = DBUtil.getTVMatchAPP(SettingTVAddActivity.this,suc.getTVDeviceId(),AppConstant.currentUserId);
							TVDeviceAlias = matched != null ? matched.TVDeviceAlias : TVDeviceAlias;
						}
						
						TVMatchAPPBean bean = new TVMatchAPPBean();
						bean.isDeleted = suc.getIsDeleted();
						bean.matchStatus = 1;
						bean.TVDeviceAlias = TVDeviceAlias;
						bean.TVDeviceId = suc.getTVDeviceId();
						bean.userId = AppConstant.currentUserId;
						DBUtil.addTVMatchAPP(SettingTVAddActivity.this,bean);
					} 
					
					// Result 1 posts TVAPPMatchedSuccessEvent, which the list screen uses to hide
					// its empty placeholder, and then closes this screen. Results 2 and 3 instead
					// post a TVAPPMatchedEvent carrying the type, the alias and the server
					// message, so the list screen shows the notice after this one closes.
					if (result_success == 1) {	
						EventBus.getDefault().post(new TVAPPMatchedSuccessEvent());						
						showNoticeBar(getString(R.string.tv_tv_match_success));
						SettingTVAddActivity.this.finish();
					} else if (result_success == 2) {	
						TVAPPMatchedEvent evt = new TVAPPMatchedEvent();
						evt.matched_type = 2;
						evt.matched_tv_alias = TVDeviceAlias;
						evt.matched_msg = suc.getMessage();
						EventBus.getDefault().post(evt);
						SettingTVAddActivity.this.finish();
					} else if (result_success == 3) {	
						TVAPPMatchedEvent evt = new TVAPPMatchedEvent();
						evt.matched_type = 3;
						evt.matched_tv_alias = TVDeviceAlias;
						evt.matched_msg = suc.getMessage();
						EventBus.getDefault().post(evt);
						SettingTVAddActivity.this.finish();
					} else {
						showNoticeBar(suc.getMessage());					
					}
				} else {
					showNoticeBar(getString(R.string.request_internet_exception));
				}
			}
		});
		RequestAsync requestAsync = new RequestAsync(request, this);

		// 正式请求接口，并进行参数设置
		requestAsync.execute(postvalues);
	}
}
