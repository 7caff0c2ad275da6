/*
 * Shows a paged list of tips for one film, loaded ten at a time from the square API. The
 * TitleActivity callbacks set the title, inflate the list layout and wire the back and retry
 * actions, and initData starts the first load through onRefresh. onRefresh and onLoadMore each
 * post a task 200 ms later that calls loadMoreData. loadMoreData sends the rewardId of the last
 * held entry to loadComment as a paging cursor. Each response is appended to rewardData and
 * decides whether the load-more footer, the empty view or the offline notice shows, and leaving
 * the screen posts ReloadRewardDataEvent.
 */
package cn.com.quanefen.tomato.ui.square.square_award.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.com.quanefen.tomato.R;
import cn.com.quanefen.tomato.database.sp.UserInfoUtils;
import cn.com.quanefen.tomato.model.bean.success.SucLoadCommentBean;
import cn.com.quanefen.tomato.model.bean.success.rewardInfoArray;
import cn.com.quanefen.tomato.model.events.ReloadRewardDataEvent;
import cn.com.quanefen.tomato.task.async.RequestAsync;
import cn.com.quanefen.tomato.task.async.request.Request1;
import cn.com.quanefen.tomato.ui.common.base.TitleActivity;
import cn.com.quanefen.tomato.ui.common.views.xlistview.XListView;
import cn.com.quanefen.tomato.ui.square.square_award.adapter.SquareRewardDetailsAdapter;
import cn.com.quanefen.tomato.utils.device.PhoneInfo;
import cn.com.quanefen.tomato.utils.message.ToastAlone;
import cn.com.quanefen.tomato.utils.network.iss.httpclient.IssJsonToBean;
import cn.com.quanefen.tomato.utils.network.iss.httpclient.IssRequest1;
import cn.com.quanefen.tomato.utils.network.utils.NetUtils;
import cn.com.quanefen.tomato.utils.ui.UI;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SquareRewardDetailsActivity extends TitleActivity implements
        XListView.IXListViewListener{
    /**
     * Created in initData; onRefresh and onLoadMore both post their delayed loads through it.
     */
    private Handler mHandler;

    private XListView listView;
    private SquareRewardDetailsAdapter adapter;
    private LinearLayout disconnect_notice_layout;
    private LinearLayout ll_give_empty_root;
    private ImageView iv_give_empty;


    //屏幕宽度
    public int dmw;
    //屏幕的高度
    public int dmh;
    public DisplayMetrics dm;


    private String filmId;
    /**
     * Holds every page loaded so far and is passed whole to the adapter on each update; only
     * onRefresh clears it.
     */
    private ArrayList<rewardInfoArray> rewardData = new ArrayList<rewardInfoArray>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initData() {
        // Must be assigned before onRefresh, which posts through mHandler straight away.
        mHandler = new Handler();
        filmId = getIntent().getStringExtra("filmId");
        onRefresh();
    }

    @Override
    protected void initView() {
        setTitle(getString(R.string.share_award));
        super.hideView(rvRight);
    }

    @Override
    protected void findViewId() {
        dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        dmw = dm.widthPixels;
        dmh = dm.heightPixels;

        // The list layout is added to the title container first, and only then are its child views
        // looked up by id.
        View view = getLayoutInflater().inflate(R.layout.activity_reward_details, null);
        addView(view);

        listView = (XListView) findViewById(R.id.listView);
        iv_give_empty = (ImageView) findViewById(R.id.iv_give_empty);
        disconnect_notice_layout = (LinearLayout) findViewById(R.id.disconnect_notice_layout);
        ll_give_empty_root = (LinearLayout) findViewById(R.id.ll_give_empty_root);


        iv_give_empty.setLayoutParams(UI.getLinearLayoutPararmW2T(dmw, dmh, 120, 80));

        // Both notices start hidden; the request callback in loadComment decides which one to
        // show.
        ll_give_empty_root.setVisibility(View.INVISIBLE);
        disconnect_notice_layout.setVisibility(View.GONE);

        listView.setSmoothScrollbarEnabled(true);
        listView.setPullLoadEnable(true);
        listView.setXListViewListener(this);
        // Loading more is enabled, but the footer stays hidden until a non-empty page arrives.
        listView.setFooterVisible(false);

        adapter = new SquareRewardDetailsAdapter(this,dmw,dmh);
        listView.setAdapter(adapter);
    }

    @Override
    protected void setListener() {
        rvLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        disconnect_notice_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // Tapping the offline notice retries from the first page.
               onRefresh();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return false;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Posted as the screen closes so that subscribers to ReloadRewardDataEvent refresh their
        // reward data.
        EventBus.getDefault().post(new ReloadRewardDataEvent());
    }

    private void loadMoreData(String type ,String reqCount) {
         //type 9打赏榜
        String lastRewardId =   "0";
        // The cursor is "0" when nothing is held, and otherwise the last entry's rewardId. For
        // example, after one page of 10, the tenth entry's id requests the next page.
        if(rewardData.size()>0){
            lastRewardId = rewardData.get(rewardData.size()-1).rewardId;
        }
        // The like and comment ids are sent empty because only the reward list is requested.
        loadComment(this,filmId,lastRewardId,"","",type,reqCount);
    }

    //获取影评和点赞
    private void loadComment(final Context mContext,String filmId,String rewardId,String likeId,String commentId,String type,String requestCount) {
        // The progress dialog opens for every request and is closed in the callback whatever the
        // result.
        showProgressDialog();
        Map<String, String> map = new HashMap<String, String>();
        map.put("m", "square");
        map.put("c", "api");
        map.put("a", "loadComment");
        map.put("APPVer", PhoneInfo.getAppVersion(mContext));
        map.put("APPOS", PhoneInfo.OS_VERSION);
        map.put("token", "");
        map.put("currentUserId", UserInfoUtils.getUserId(mContext));
        map.put("filmId", filmId);
        map.put("rewardId", rewardId);
        map.put("likeId", likeId);
        map.put("commentId", commentId);
        map.put("type", type);
        map.put("requestCount", requestCount);

        IssRequest1 request = new IssRequest1(new Request1() {
            @Override
            public void requestCompleted(String result) {
                SucLoadCommentBean data = new IssJsonToBean<SucLoadCommentBean>().parseToBean(result,SucLoadCommentBean.class);
				if (data != null) {
					int resultCode = data.getResult();
					if (resultCode == 1) {
						// Only responses of type "9" change the list; any other type still falls
						// through to the cleanup below.
						if(data.type.equals("9")){
                            if(data.rewardInfo.rewardArray.size()>0){
                                listView.setFooterVisible(true);
                                rewardData.addAll(data.rewardInfo.rewardArray);
                                adapter.updateAdapter(rewardData);
                                //加载完了
                                if(Integer.parseInt(data.rewardInfo.rewardCount) <= rewardData.size()){
                                    listView.setFooterVisible(false);
                                }
                            }else{
                                listView.setFooterVisible(false);
                            }
						}
					} else {
						ToastAlone.showToast(mContext, data.getMessage(), Toast.LENGTH_LONG);
					}
				} else {
                    ToastAlone.showToast(mContext, mContext.getString(R.string.request_internet_exception), Toast.LENGTH_LONG);
				}
				// These run for success, an error code and an unparseable reply alike, so the pull
				// indicators and the dialog always stop.
				onLoad();
				dismissProgressDialog();

                //显示网络异常
                if (!NetUtils.isNetworkConnected(SquareRewardDetailsActivity.this)) {
                    disconnect_notice_layout.setVisibility(View.VISIBLE);
                    ll_give_empty_root.setVisibility(View.INVISIBLE);
                }else{
                    disconnect_notice_layout.setVisibility(View.GONE);
                    if (rewardData.size() > 0) {
                        ll_give_empty_root.setVisibility(View.INVISIBLE);
                    } else {
                        ll_give_empty_root.setVisibility(View.VISIBLE);
                    }
                }

            }
        });

        new RequestAsync(request, null,false).execute(map);
    }



    // 请求完了之后调用
    private void onLoad() {
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime("");
    }

    @Override
    public void onRefresh() {
        // The 200 ms delay precedes the reload. Clearing rewardData first makes loadMoreData send
        // cursor "0" and start again from the first page.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                rewardData.clear();
                adapter.updateAdapter(rewardData);
                //请求数据
                //type 9打赏
                loadMoreData("9","10");

            }
        }, 200);
    }

    @Override
    public void onLoadMore() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                //请求数据
                if(rewardData.size()>0){
                    loadMoreData("9","10");
                }
            }
        }, 200);
    }

}
