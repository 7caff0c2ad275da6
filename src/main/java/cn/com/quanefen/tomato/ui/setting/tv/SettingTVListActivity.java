/*
 * Lists the TVs paired with the current user and lets each one be switched on or off. On every
 * resume while logged in, it runs DownloadTVMatchAPP when a network is connected, and on success
 * or failure rebuilds the list from the local database. Without a network it rebuilds from the
 * database directly. Tapping a row's switch posts setAPPTVMatchStatus with the opposite status; a
 * result of 1 stores the returned status in that row's bean, saves it and redraws. The activity is
 * registered on EventBus from initView until onDestroy, so it can react to the events posted by
 * the add screen.
 */
package cn.com.quanefen.tomato.ui.setting.tv;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.quanefen.tomato.R;
import cn.com.quanefen.tomato.database.sp.UserInfoUtils;
import cn.com.quanefen.tomato.database.sqlite.DBUtil;
import cn.com.quanefen.tomato.model.bean.TVMatchAPPBean;
import cn.com.quanefen.tomato.model.bean.success.SucTVMatchAPPBean;
import cn.com.quanefen.tomato.model.events.TVAPPMatchedEvent;
import cn.com.quanefen.tomato.model.events.TVAPPMatchedSuccessEvent;
import cn.com.quanefen.tomato.task.api.DownloadTVMatchAPP;
import cn.com.quanefen.tomato.task.async.RequestAsync;
import cn.com.quanefen.tomato.task.async.request.Request1;
import cn.com.quanefen.tomato.task.common.AsyncTaskDelegate;
import cn.com.quanefen.tomato.ui.common.base.TitleActivity;
import cn.com.quanefen.tomato.ui.common.webview.WebViewL1Activity;
import cn.com.quanefen.tomato.utils.config.AppConstant;
import cn.com.quanefen.tomato.utils.device.PhoneInfo;
import cn.com.quanefen.tomato.utils.network.iss.httpclient.IssJsonToBean;
import cn.com.quanefen.tomato.utils.network.iss.httpclient.IssRequest1;
import cn.com.quanefen.tomato.utils.network.utils.NetUtils;
import cn.com.quanefen.tomato.utils.ui.UI;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SettingTVListActivity extends TitleActivity implements
		View.OnClickListener {
	private static final String TAG = "SettingTVListActivity";
	private ListView tvListView;
	private ListViewAdapter mListViewAdapter;
	/**
	 * Backing data for the adapter, replaced as a whole by initTVMatchAPPData and held in the
	 * reverse of the order DBUtil returns.
	 */
	private List<TVMatchAPPBean> mTVMatchAPPBeanList = new ArrayList<TVMatchAPPBean>();
	private TextView tv_no_tv_notice_to_add;
	private TextView tv_no_tv_notice;
	private LinearLayout no_tv_image_layout;
	private ImageView iv_tv;
	/**
	 * Position of the last tapped switch. The request method reads this field when the request is
	 * sent and keeps that row's bean. Each response is therefore applied to the row it was sent
	 * for.
	 */
	private int tap_item_id = -1;
	private LinearLayout tv_list_notice_bar;
	private TextView tv_result_notice;	
	private final int UI_EVENT_NOTICE_START = 1;
	private final int UI_EVENT_NOTICE_END = 2;
	/**
	 * Screen size in pixels, read in findViewId. initView uses it together with iv_tv, so
	 * findViewId has to run before initView.
	 */
	private DisplayMetrics dm;
	private int dmw;
	private int dmh;
	@Override
	protected void initView() {
		super.setImageRight(R.drawable.btn_home_add);		
		rv_tv_help.setVisibility(View.VISIBLE);
		super.setTitle(getString(R.string.tv_list_title));
		iv_tv.setLayoutParams(UI.getLinearLayoutPararmWHT(dmw, dmh, 300, 150, 30));
		tv_no_tv_notice_to_add.setLayoutParams(UI.getLinearLayoutPararmT(true, dmw, dmh,14));
		tv_no_tv_notice.setLayoutParams(UI.getLinearLayoutPararmT(true, dmw, dmh,8));
		// The onEventMainThread methods below receive events on the main thread only while
		// registered, from here until onDestroy.
		EventBus.getDefault().register(this);
	}

	@Override
	protected void findViewId() {
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		dmw = dm.widthPixels;// 获取屏幕分辨率宽度
		dmh = dm.heightPixels;// 获取屏幕分辨率高度
		LayoutInflater mInflater = LayoutInflater.from(this);
		View child = mInflater.inflate(R.layout.activity_connect_to_tv, null);
		super.addView(child);
		iv_tv = (ImageView) findViewById(R.id.iv_tv);
		tv_no_tv_notice_to_add = (TextView) findViewById(R.id.tv_no_tv_notice_to_add);
		tv_no_tv_notice = (TextView) findViewById(R.id.tv_no_tv_notice);
		tv_result_notice = (TextView) findViewById(R.id.tv_result_notice);		
		tvListView = (ListView) findViewById(R.id.tvListView);
		no_tv_image_layout = (LinearLayout) findViewById(R.id.no_tv_image_layout);
		tv_list_notice_bar = (LinearLayout) findViewById(R.id.tv_list_notice_bar);
	}

	/**
	 * Same timing as the add screen: it clears pending messages and starts a fresh three-second
	 * hide.
	 */
	private void showNoticeBar(String notice_txt) {
		tv_result_notice.setText(notice_txt);
		tv_list_notice_bar.setVisibility(View.VISIBLE);
		mUIHandler.removeCallbacksAndMessages(null);
		mUIHandler.sendEmptyMessage(UI_EVENT_NOTICE_START);
	}

	private void hideNoticeBar() {
		mUIHandler.removeCallbacksAndMessages(null);
		tv_result_notice.setText("");
		tv_list_notice_bar.setVisibility(View.GONE);
	}
	
	/**
	 * START schedules END after 3000 ms, and END hides the bar and clears the text.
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
		hideNoticeBar();
	}

	@Override
	protected void setListener() {
		rvLeft.setOnClickListener(this);
		rvRight.setOnClickListener(this);
		rv_tv_help.setOnClickListener(this);			
		
	}

	@Override
	public void onClick(View v) {
		if (v == rvLeft) {
			this.finish();
		} else if (v == rv_tv_help) {
				Intent intent = new Intent(this, WebViewL1Activity.class);
				// The help page opens in WebViewL1Activity, which receives its title and address
				// through the "title" and "url" extras.
				Bundle bundle = new Bundle();
				bundle.putString("title", getString(R.string.tv_how_to_connect_to_tv));
				bundle.putString("url", "http://api.tvhelp.example/yunying/app/app_tv/index.php");
				intent.putExtras(bundle);
				startActivity(intent);			
		} else if (v == rvRight) {				
			// There is no result callback; the new TV appears because onResume reloads the list on
			// return.
			gotoActivity(SettingTVAddActivity.class);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reloads on every resume, including the return from the add screen. When isLogin() is
		// false, the list is left as it was.
		if (isLogin()) {
			DownloadTVMatchAPP();
		} 
	}	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}	
	
	/**
	 * Rebuilds from the database rows for AppConstant.currentUserId, reversed, and attaches a new
	 * adapter each time. An empty list shows the placeholder. This method never hides the
	 * placeholder; only TVAPPMatchedSuccessEvent does.
	 */
	private void initTVMatchAPPData() {		
		mTVMatchAPPBeanList.clear();
		mTVMatchAPPBeanList = DBUtil.getTVMatchAPPBeanList(SettingTVListActivity.this,AppConstant.currentUserId);
		Collections.reverse(mTVMatchAPPBeanList);	
		if (mTVMatchAPPBeanList.size() <= 0) {
			no_tv_image_layout.setVisibility(View.VISIBLE);
		}
		mListViewAdapter = new ListViewAdapter(SettingTVListActivity.this);
		tvListView.setDivider(null);
		tvListView.setAdapter(mListViewAdapter);		
	}
	
	/**
	 * Only types 2 and 3 produce a notice, built as tv_tv + alias + a type-specific message. For
	 * example, type 3 with alias "Bedroom" gives tv_tv text, "Bedroom", then tv_matched_msg_2. The
	 * server message carried by the event is not shown.
	 */
	public void onEventMainThread(TVAPPMatchedEvent event) {
		int matched_type = event.matched_type;
		String matched_tv_alias = event.matched_tv_alias;
		if (matched_type == 2) {	
		showNoticeBar(getString(R.string.tv_tv)+matched_tv_alias+getString(R.string.tv_matched_msg_1));
		}
		if (matched_type == 3) {	
		showNoticeBar(getString(R.string.tv_tv)+matched_tv_alias+getString(R.string.tv_matched_msg_2));
		}
	}	
	
	public void onEventMainThread(TVAPPMatchedSuccessEvent event) {
		no_tv_image_layout.setVisibility(View.GONE);
	}
	
	/**
	 * Caches a row's two views in the row's tag, so findViewById runs only when a row is first
	 * inflated.
	 */
	public final class ListDataViewHolder {
		public TextView tv_name;
		public ImageView tv_switch;
	}

	public class ListViewAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public ListViewAdapter(Context context) {
			this.mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return mTVMatchAPPBeanList.size();
		}

		@Override
		public Object getItem(int position) {
			return mTVMatchAPPBeanList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ListDataViewHolder holder = null;

			// Recycled rows reuse their holder. Every field below is set again for each position
			// so that no value is left over from another row.
			if (convertView == null) {
				holder = new ListDataViewHolder();

				convertView = mInflater.inflate(
						R.layout.common_rl_tv_tv_list_item, null);
				
				holder.tv_switch = (ImageView) convertView
						.findViewById(R.id.tv_switch);
				holder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);

				convertView.setTag(holder);
			} else {
				holder = (ListDataViewHolder) convertView.getTag();
			}

			try {
				final TVMatchAPPBean tv_bean = mTVMatchAPPBeanList
						.get(position);
				holder.tv_name.setText(tv_bean.TVDeviceAlias);
				if (tv_bean.matchStatus == 1) {
					holder.tv_switch.setImageResource(R.drawable.crop_switchon_btn);
				} else {
					holder.tv_switch.setImageResource(R.drawable.crop_switchoff_btn);
				}
				
				// The row position is written onto the switch at every bind. The click handler
				// reads it back, so a recycled switch always refers to the row it currently shows.
				holder.tv_switch.setTag(position+"");
				
				holder.tv_switch.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						tap_item_id = Integer.parseInt(v.getTag()
								.toString());
						final TVMatchAPPBean tv_bean = mTVMatchAPPBeanList
								.get(tap_item_id);
						// Requests the opposite of the stored status: a bean with matchStatus 1
						// sends "0", and any other value sends "1".
						if(tv_bean.matchStatus == 1){
							setAPPTVMatchStatusRequest(paramsOfAPPTVMatchStatus(tv_bean.TVDeviceId,
									"0"));
						} else {
							setAPPTVMatchStatusRequest(paramsOfAPPTVMatchStatus(tv_bean.TVDeviceId,
									"1"));
						}
					}
				});
			} catch (Exception e) {

			}
			return convertView;
		}
	}
	
	/**
	 * Same fixed fields as the add request, but with the setAPPTVMatchStatus action plus the
	 * target device id and the requested status as a string.
	 */
	private Map<String, String> paramsOfAPPTVMatchStatus(String TVDeviceId, String matchStatus) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("m", "tv");
		params.put("c", "api");
		params.put("a", "setAPPTVMatchStatus");
		params.put("APPVer", getAppVer());
		params.put("APPOS", PhoneInfo.OS_VERSION);
		params.put("token", "");
		params.put("currentUserId",UserInfoUtils.getUserId(this));			
		params.put("TVDeviceId",TVDeviceId);
		params.put("matchStatus",matchStatus);
		return params;
	}
	
	private void setAPPTVMatchStatusRequest(Map<String, String> postvalues) {
		// tap_item_id must already hold a valid position set by a switch tap; ArrayList.get with
		// the initial -1 throws.
		final TVMatchAPPBean tapped_bean = mTVMatchAPPBeanList.get(tap_item_id);
		IssRequest1 request = new IssRequest1(new Request1() {
			@Override
			public void requestCompleted(String result) {
				SucTVMatchAPPBean suc = new IssJsonToBean<SucTVMatchAPPBean>()
						.parseToBean(result, SucTVMatchAPPBean.class);
				if (suc != null) {
					Log.e(TAG, suc.toString());
					int result_success = suc.getResult();
					if (result_success == 1) {		
						// The stored status comes from the server's reply, not from the value that
						// was requested. The bean is the same object the adapter reads, so
						// notifyDataSetChanged redraws its switch.
						tapped_bean.matchStatus = suc.getMatchStatus();
						DBUtil.addTVMatchAPP(SettingTVListActivity.this,tapped_bean);
						if(suc.getMatchStatus() ==1){
							showNoticeBar(getString(R.string.tv_tv_match_connected));	
						} else {
							showNoticeBar(getString(R.string.tv_tv_match_disconnect));	
						}
						mListViewAdapter.notifyDataSetChanged();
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
	
	/**
	 * *********************************************
	 * 
	 * 请求数据
	 * 
	 * ********************************************
	 */
	private void DownloadTVMatchAPP() {
		// Both outcomes rebuild from the local database, so the list shown always comes from
		// DBUtil, whatever the download result. willStart does nothing.
		DownloadTVMatchAPP doTask = new DownloadTVMatchAPP(
				new AsyncTaskDelegate<String>() {
					@Override
					public void willStart(AsyncTask<?, ?, ?> asyncTask) {
					}

					@Override
					public void onSuccess(AsyncTask<?, ?, ?> asyncTask,
							String result) {
						initTVMatchAPPData();
					}

					@Override
					public void onFailed(AsyncTask<?, ?, ?> asyncTask,
							Throwable t, String errMsg) {
						initTVMatchAPPData();
					}
				});
		// Offline, no download is attempted and the locally stored list is shown.
		boolean isConnected = NetUtils.isNetworkConnected(this);
		if (isConnected) {
			doTask.start(this);
		} else {
			initTVMatchAPPData();
		}
	}
	
}
