/*
 * Lets the user type a reason for reporting a film and sends it to the server. The film id comes
 * from the launching intent's "filmId" extra. The send button hides the keyboard and, if there is
 * text, posts the trimmed reason with the user id and app info through RequestAsync. The reply is
 * parsed into a GeneralBean: result 1 shows a dialog that closes the screen, any other result
 * toasts the server's message, and an unparsable reply toasts a network error. The activity stays
 * registered with EventBus for its lifetime and closes itself when a PayServicePayResultEvent
 * reports a successful payment.
 */
package cn.com.quanefen.tomato.ui.square.square_report.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.quanefen.tomato.R;
import cn.com.quanefen.tomato.database.sp.UserInfoUtils;
import cn.com.quanefen.tomato.model.bean.success.GeneralBean;
import cn.com.quanefen.tomato.model.events.PayServicePayResultEvent;
import cn.com.quanefen.tomato.task.async.RequestAsync;
import cn.com.quanefen.tomato.task.async.request.Request1;
import cn.com.quanefen.tomato.ui.common.base.BaseActivity;
import cn.com.quanefen.tomato.utils.device.PhoneInfo;
import cn.com.quanefen.tomato.utils.listener.EditCountLimitChangedListener;
import cn.com.quanefen.tomato.utils.message.ToastAlone;
import cn.com.quanefen.tomato.utils.network.iss.httpclient.IssJsonToBean;
import cn.com.quanefen.tomato.utils.network.iss.httpclient.IssRequest1;
import cn.com.quanefen.tomato.utils.network.iss.imageloader.utils.ADSoftInputUtils;
import cn.com.quanefen.tomato.utils.network.iss.imageloader.utils.DialogUtils;
import cn.com.quanefen.tomato.utils.ui.UI;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * 举报界面
 */
public class SquareReportActivity extends BaseActivity {
	private static final String TAG = SquareReportActivity.class.getSimpleName();
    //global
    public DisplayMetrics dm;
    /**
     * Screen size in pixels, read in initUI and used there to size the navigation bar and send
     * button.
     */
    public int dmw, dmh;

    private Context mContext;

    //UI
    private RelativeLayout rvLeft, rvRight, rv_navibar;
    private TextView tvTitle, tvRight, tvLeft,tv_count;
    private ImageView ivRight, ivLeft;
    private EditText et_report_content;
   	private Button btn_share_square;
   	//p
   	private String filmId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // Registration here is paired with the unregister in onDestroy, so payment events reach
        // this screen only while it exists.
        EventBus.getDefault().register(mContext);

        // initUI must run before initListener, because the listeners are attached to views that
        // initUI looks up.
        initUI();
        initData();
        initListener();
    }
    /**
     * Called by EventBus on the main thread; a successful payment closes the report screen, a
     * failed one leaves it open.
     */
    public void onEventMainThread(PayServicePayResultEvent event) {
		if (event.isPaySuccess) {
			finish();
		}
	}
    @Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(mContext);
	}
	private void initData() {
		filmId = getIntent().getStringExtra("filmId");
	}
	protected void initUI() {
        setContentView(R.layout.activity_square_report);
        dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        dmw = dm.widthPixels;
        dmh = dm.heightPixels;
        rvLeft = (RelativeLayout) findViewById(R.id.rv_title_left);
        rvRight = (RelativeLayout) findViewById(R.id.rv_title_right);
        tvTitle = (TextView) findViewById(R.id.title_textview);
        tvRight = (TextView) findViewById(R.id.tv_right);
        tvLeft = (TextView) findViewById(R.id.tv_left);
        tv_count = (TextView) findViewById(R.id.tv_count);
        ivRight = (ImageView) findViewById(R.id.iv_right);
        ivLeft = (ImageView) findViewById(R.id.iv_left);
        rv_navibar =  (RelativeLayout) findViewById(R.id.rv_navibar);
        et_report_content = (EditText) findViewById(R.id.et_report_content);
        btn_share_square = (Button) findViewById(R.id.btn_share_square);
        
        // Both sizes are computed by the UI helpers from the measured width and height taken
        // above.
        rv_navibar.setLayoutParams(UI.getLinearLayoutPararmWH(dmw, dmh, 480, 65));
        btn_share_square.setLayoutParams(UI.getLinearLayoutPararmW(dmw, dmh, 220));
    }

    private void initListener() {
    	rvLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
    	//计算字数
        et_report_content.addTextChangedListener(new EditCountLimitChangedListener(et_report_content, tv_count, 40));
        
    	btn_share_square.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ADSoftInputUtils.hide(mContext);
				// The check uses the untrimmed text, so input of only spaces passes it and is sent
				// as an empty string after trim.
				if(!TextUtils.isEmpty(et_report_content.getText().toString())){
					filmReport(filmId,et_report_content.getText().toString().trim());
				}
			}
		});
        
    }
    
    /**
     * The listener dismisses the dialog and, when isNeedFinish is true, also finishes the
     * activity; the report success path passes true so the screen closes after the user confirms.
     */
    private void showMessageDialog(String msg, final boolean isNeedFinish) {
		DialogUtils.showDialog(
			mContext,
			getString(R.string.prompt),
			msg,
			getString(R.string.i_know),
			getString(R.string.cancel),
			new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					if (isNeedFinish) {
						finish();
					}
				}
			},
			false		
		);
	}
    
    /**
     * The m, c and a entries select the filmReport action on the server; the rest identify the
     * app, OS and current user.
     */
    private void filmReport(String filmId,String reportReason) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("m", "square");
		map.put("c", "api");
		map.put("a", "filmReport");
		map.put("APPVer", PhoneInfo.getAppVersion(mContext));
		map.put("APPOS", PhoneInfo.OS_VERSION);
		map.put("token", "");
		map.put("currentUserId", UserInfoUtils.getUserId(mContext));
		map.put("filmId", filmId);
		map.put("reportReason", reportReason);
		
		IssRequest1 request = new IssRequest1(new Request1() {
			@Override
			public void requestCompleted(String jsonString) {

				// The raw JSON is parsed into a GeneralBean; a null bean is treated as a network
				// failure below.
				GeneralBean bean = new IssJsonToBean<GeneralBean>().parseToBean(jsonString, GeneralBean.class);
				if (bean!= null) {

					int result = bean.getResult();
					// Only result 1 counts as success; any other value shows the server's own
					// message in a toast.
					if (result == 1) {

						showMessageDialog(getString(R.string.square_report_success),true);
					} else {

						ToastAlone.showToast(mContext, bean.getMessage(), 1);
					}
				} else {

					ToastAlone.showToast(mContext, mContext.getString(R.string.request_internet_exception),
							1);
				}
			}
		});

		// Sends the parameter map in the background; the reply arrives in requestCompleted above.
		new RequestAsync(request, null, false).execute(map);
	}
}
