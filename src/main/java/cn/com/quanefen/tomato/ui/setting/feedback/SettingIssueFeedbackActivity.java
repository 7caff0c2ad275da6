/*
 * Sends a user's feedback text, with an optional email, to the issues API. The feedback field and
 * the email row are looked up in findViewId; the row's label text and hint are set in code. A tap
 * on finish runs check(), which fills the issue and email fields that getMapParams then reads, and
 * uploadIssues sends the map through RequestAsync. The forum link posts a SwitchFragmentEvent on
 * EventBus and closes the screen, and the back button just closes it.
 */
package cn.com.quanefen.tomato.ui.setting.feedback;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.quanefen.tomato.R;
import cn.com.quanefen.tomato.database.sp.UserInfoUtils;
import cn.com.quanefen.tomato.model.bean.success.GeneralBean;
import cn.com.quanefen.tomato.model.events.SwitchFragmentEvent;
import cn.com.quanefen.tomato.task.async.RequestAsync;
import cn.com.quanefen.tomato.task.async.request.BaseRequest1;
import cn.com.quanefen.tomato.task.async.request.Request1;
import cn.com.quanefen.tomato.ui.common.base.TitleActivity;
import cn.com.quanefen.tomato.utils.device.PhoneInfo;
import cn.com.quanefen.tomato.utils.network.iss.httpclient.IssJsonToBean;
import cn.com.quanefen.tomato.utils.network.iss.httpclient.IssRequest1;
import cn.com.quanefen.tomato.utils.ui.TextChangedUtils;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * desc : 问题反馈
 */
public class SettingIssueFeedbackActivity extends TitleActivity implements
		View.OnClickListener {
	private static final String TAG = "SettingIssueFeedbackActivity";
	private TextView tv_finsh, tvMoreQAToBBS;
	private RelativeLayout inEmail;
	private EditText mEtemail;
	private EditText inIssue;
	/**
	 * Set by check() and read by getMapParams(), so check() must run first.
	 */
	private String issue, email;

	@Override
	protected void initView() {
		super.hideButton(rvRight);
		super.setTitle(s(R.string.tv_issue_feedback));
	}

	@Override
	protected void findViewId() {
		addView(View.inflate(this, R.layout.activity_issue_feedback, null));
		inIssue = (EditText) findViewById(R.id.inIssue);
		inEmail = (RelativeLayout) findViewById(R.id.inEmail);
		// The email row's label and input are found inside inEmail, and their text and hint are
		// filled in here.
		TextView mTvConfirmNewPwd = (TextView) inEmail.findViewById(R.id.commonLeft1);
		mTvConfirmNewPwd.setText(getString(R.string.tv_email));
		mEtemail = (EditText) inEmail.findViewById(R.id.commonLeft2);
		mEtemail.setHint(getString(R.string.et_email_default));
		tv_finsh = (TextView) findViewById(R.id.tv_finsh);
		tvMoreQAToBBS = (TextView) findViewById(R.id.tvMoreQAToBBS);
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void setListener() {
		tv_finsh.setOnClickListener(this);
		tvMoreQAToBBS.setOnClickListener(this);
		rvLeft.setOnClickListener(this);
		// Only the feedback field goes to TextChangedUtils, because the email may stay empty.
		new TextChangedUtils(this, tv_finsh).isEmpty(inIssue);
	}

	@Override
	public void onClick(View view) {
		if (view == tv_finsh) {// 完成
			String s = check();
			if (s == null) {
				uploadIssues(getMapParams());
			} else {
				showToast(s);
			}
		} else if (view == tvMoreQAToBBS) {// 更多问题，去论坛
			// The event carries from "feedback" and FragmentId 2 for EventBus subscribers of
			// SwitchFragmentEvent, and this screen then closes.
			SwitchFragmentEvent e = new SwitchFragmentEvent();
			e.from = "feedback";
			e.FragmentId = 2;
			EventBus.getDefault().post(e);
			finish();
		} else if (view == rvLeft) {
			finish();
		}
	}

	/**
	 * 检查是否有问题
	 */
	private String check(){
		// Returns a message only when the feedback text is empty; the email is never validated.
		issue = inIssue.getText().toString();
		if (TextUtils.isEmpty(issue)) {
			return getString(R.string.et_issue_content);
		}
		// If reading the email throws, it falls back to an empty string, so userEmail is sent as
		// empty rather than left stale.
		try {
			email = mEtemail.getText().toString();// 邮箱可以为空
		} catch (Exception e) {
			email = "";
		}
		return null;
	}

	/**
	 * 传递的参数
	 */
	private Map<String, String> getMapParams(){
		Map<String, String> context = new HashMap<String, String>();
		context.put("m", "issues");
		context.put("c", "api");
		context.put("a", "uploadIssues");
		// APPVer and appVersion both carry getAppVer(), and APPOS and sysVersion both carry
		// PhoneInfo.OS_VERSION.
		context.put("APPVer", getAppVer());
		context.put("APPOS", PhoneInfo.OS_VERSION);
		context.put("token", "");
		context.put("currentUserId", UserInfoUtils.getUserId(this));
		context.put("issuesType", "");// 要发送空值
		context.put("deviceModel", PhoneInfo.MODEL);
		context.put("userEmail", email);
		context.put("sysVersion", PhoneInfo.OS_VERSION);
		context.put("appVersion", getAppVer());
		context.put("issuesContent", issue);
		return context;
	}

	/**
	 * 上传用户反馈的问题
	 */
	private void uploadIssues(Map<String, String> params){
		BaseRequest1 request1 = new IssRequest1(new Request1() {
			@Override
			public void requestCompleted(String s) {
				// A null bean shows the network error; result 1 shows the commit success message
				// and closes the screen, and any other result shows the server's message.
				GeneralBean bean = new IssJsonToBean<GeneralBean>().parseToBean(s,
						GeneralBean.class);
				if (bean != null) {
					Log.e(TAG, bean.toString());
					if (bean.getResult() == 1) {
						showToast(getString(R.string.commit_issue_success));
						finish();
					} else {
						showToast(bean.getMessage());
					}
				} else {
					showToast(getString(R.string.request_internet_exception));
				}
			}
		});
		RequestAsync requestAsync = new RequestAsync(request1, this);
		requestAsync.execute(params);
	}

}
