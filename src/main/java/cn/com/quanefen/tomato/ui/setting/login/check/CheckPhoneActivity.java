/*
 * First step of phone sign-up: takes a phone number, requests an SMS code for it and opens
 * CheckInputIdentifyingCodeActivity with the returned code. After a successful request, the number
 * and code are cached in lastTelephoneNumber and lastIdentityCode. Pressing next again with the
 * same number then skips the request and reuses the cached code with success set to false. The
 * agreement links open WebViewL1Activity, and the back view finishes the activity.
 */
package cn.com.quanefen.tomato.ui.setting.login.check;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.quanefen.tomato.R;
import cn.com.quanefen.tomato.model.bean.success.SucMobileIdentityCodeBean;
import cn.com.quanefen.tomato.task.async.RequestAsync;
import cn.com.quanefen.tomato.task.async.request.Request1;
import cn.com.quanefen.tomato.ui.common.base.TitleActivity;
import cn.com.quanefen.tomato.ui.common.views.BottomLineTextView;
import cn.com.quanefen.tomato.ui.common.webview.WebViewL1Activity;
import cn.com.quanefen.tomato.utils.device.PhoneInfo;
import cn.com.quanefen.tomato.utils.network.iss.httpclient.IssJsonToBean;
import cn.com.quanefen.tomato.utils.network.iss.httpclient.IssRequest1;
import cn.com.quanefen.tomato.utils.ui.TextChangedUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 第一个验证手机的Activity
 */
public class CheckPhoneActivity extends TitleActivity implements View.OnClickListener{
	private TextView tv_next_step;
	private EditText mEtTelephoneNumber;
	
	private String telephoneNumber;
	/**
	 * Set only when a request returns result 1, and null until then, which onClick reads as no
	 * code sent yet.
	 */
	private String lastTelephoneNumber;
	private String lastIdentityCode;
	
	private BottomLineTextView privacy_agreement;
	private BottomLineTextView square_agreement;
	
	private Context context = this;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	protected void initView() {
		super.setTitle( getString(R.string.phone_check_title));
		super.hideButton(rvRight);
		
	}
	@Override
	protected void findViewId() {
		super.addView(View.inflate(this, R.layout.activity_check_phone, null));
		mEtTelephoneNumber =  (EditText)super.findViewById(R.id.telephoneNum);
		tv_next_step = (TextView)findViewById(R.id.tv_next_step);
		privacy_agreement = (BottomLineTextView)findViewById(R.id.privacy_agreement);
		square_agreement = (BottomLineTextView)findViewById(R.id.square_agreement);
		
	}
	@Override
	protected void initData() {
		
	}
	@Override
	public void onClick(View view) {
		if(view==tv_next_step) {
			boolean checkResult = check();
			if(checkResult) {
				//判断用户输入的号码和发送验证码的号码是否一样 如果一样就直接跳转，不需要再发送验证码
				if(lastTelephoneNumber==null) {		//第一种情况，还没有发送过验证码
					Map<String, String> params = paramsOfGetIdentityCode();
					getIdentityCodeRequest(params);
				}else if(telephoneNumber.equals(lastTelephoneNumber)){ //第二种情况，已经给这个号码发送过验证码，直接跳转
					Intent intent = new Intent(context, CheckInputIdentifyingCodeActivity.class);
					intent.putExtra("identityCode", lastIdentityCode);
					intent.putExtra("telephoneNumber", telephoneNumber);
					// false tells the next screen not to restart its countdown at 60 and not to
					// show the success toast.
					intent.putExtra("success", false);
					startActivityForResult(intent, 0);
				}else {
					Map<String, String> params = paramsOfGetIdentityCode();
					getIdentityCodeRequest(params);
				}
			}	
		} else if(view==rvLeft) {
			finish();
		} else if(view==privacy_agreement ) {
			Bundle b = new Bundle();
			b.putString("title", getString(R.string.tv_service_agreement));
			b.putString("url", "http://api.video-app.example/yunying/app/app_ys/index.php");
			gotoActivity(WebViewL1Activity.class, b);
		} else if(view==square_agreement ) {
			Bundle b = new Bundle();
			b.putString("title", getString(R.string.tv_square_check_agreement));
			b.putString("url", "http://api.video-app.example/bjxMng/index.php?m=Home&c=appGcsh");
			gotoActivity(WebViewL1Activity.class, b);
		}
	}
	@Override
	protected void setListener() {
		rvRight.setOnClickListener(this);
		rvLeft.setOnClickListener(this);
		tv_next_step.setOnClickListener(this);
		privacy_agreement.setOnClickListener(this);
		square_agreement.setOnClickListener(this);
		
		TextChangedUtils check = new TextChangedUtils(this,tv_next_step);
		 check.isEmpty(mEtTelephoneNumber);
	}
	
	private boolean check() {
		// Returns true when the field holds any text; the number's format is not checked here.
		boolean ifError = false;
		telephoneNumber = mEtTelephoneNumber.getText().toString();
		if(telephoneNumber !=null && !telephoneNumber.equals("")){
			ifError = true;
		}else{
			showToast(getString(R.string.input_phone_number_note));
		}
		return ifError;
	}
	
	private Map<String, String> paramsOfGetIdentityCode() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("m", "register");
		map.put("c", "api");
		map.put("a", "getMobileIdentityCode");
		map.put("APPVer", super.getAppVer());
		map.put("APPOS", PhoneInfo.OS_VERSION);
		map.put("token","");
		map.put("currentUserId", "");
		// telephoneNumber is the value check() just read from the input field.
		map.put("mobile", telephoneNumber);
		map.put("smsType", "1");
		return map;
	}
	
	private void getIdentityCodeRequest(Map<String, String> params) {
		IssRequest1 request = new IssRequest1(new Request1() {
			
			@Override
			public void requestCompleted(String entity) {
				IssJsonToBean<SucMobileIdentityCodeBean> jsonToBean = new IssJsonToBean<SucMobileIdentityCodeBean>();
				SucMobileIdentityCodeBean mSucMobileIdentityCodeBean = jsonToBean.parseToBean(entity,SucMobileIdentityCodeBean.class);
				int result = -1;
				if(mSucMobileIdentityCodeBean !=null) {
					result = mSucMobileIdentityCodeBean.getResult();
				}else {
					showToast(getString(R.string.request_internet_exception));
					return;
				}
					// Results 0 and 3 show the server's message, 1 opens the code screen and
					// updates the cache, and other values do nothing.
					switch (result) {
					case 0:
					case 3:
						showToast(mSucMobileIdentityCodeBean.getMessage());
						break;
					case 1://成功
						// 将第二个跳转界面的信息投递
						final String identityCode = mSucMobileIdentityCodeBean.getData();
						Intent intent = new Intent(context, CheckInputIdentifyingCodeActivity.class);
						intent.putExtra("identityCode", identityCode);
						intent.putExtra("telephoneNumber", telephoneNumber);
						// true makes the next screen restart its countdown from 60 and show the
						// success toast.
						intent.putExtra("success", true);
						intent.putExtra("successMessage", mSucMobileIdentityCodeBean.getMessage());
						
						startActivity(intent);
						// The cache is updated only after a successful send, so a failed request
						// leaves the previous number and code in place.
						lastTelephoneNumber = telephoneNumber;
						lastIdentityCode = identityCode;
						break;

				}
			}
		});
		
		RequestAsync requestAsync = new RequestAsync(request, this);
		requestAsync.execute(params);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
}
