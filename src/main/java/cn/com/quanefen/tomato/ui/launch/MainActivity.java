/*
 * Runs the launch splash screen and picks where the user goes next, after a fixed 1800 ms delay.
 * The handler's message codes route the flow: 0 goes to Login, 1 to Home, 3 to Guide, and 4
 * fetches a launch ad instead of navigating. onCreate sends exactly one of these, based on the
 * stored user id, the first-launch flag and network state. The ad path either shows the ad and
 * schedules Home for a server-given number of seconds, or falls back to adsSkipAction, which
 * clears pending messages and goes Home. Every route finishes the activity, so the splash never
 * stays on the back stack.
 */
package cn.com.quanefen.tomato.ui.launch;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.quanefen.tomato.R;
import cn.com.quanefen.tomato.database.sp.SharedPreferencesUtil;
import cn.com.quanefen.tomato.database.sp.UserInfoUtils;
import cn.com.quanefen.tomato.database.sqlite.DBUtil;
import cn.com.quanefen.tomato.model.bean.LocalAuthorizeBean;
import cn.com.quanefen.tomato.model.bean.success.SucGetLaunchAdsBean;
import cn.com.quanefen.tomato.model.bean.success.UserBean;
import cn.com.quanefen.tomato.task.api.GetLaunchAds;
import cn.com.quanefen.tomato.task.common.AsyncTaskDelegate;
import cn.com.quanefen.tomato.ui.common.base.TitleActivity;
import cn.com.quanefen.tomato.ui.common.push.PushUtil;
import cn.com.quanefen.tomato.ui.common.webview.WebViewL1Activity;
import cn.com.quanefen.tomato.ui.home.HomeActivity;
import cn.com.quanefen.tomato.ui.setting.login.LoginActivity;
import cn.com.quanefen.tomato.utils.config.AppConstant;
import cn.com.quanefen.tomato.utils.device.PhoneInfo;
import cn.com.quanefen.tomato.utils.global.AppGlobal;
import cn.com.quanefen.tomato.utils.network.utils.NetUtils;
import cn.com.quanefen.tomato.utils.ui.UI;
import cn.jpush.android.api.JPushInterface;

import java.util.UUID;

public class MainActivity extends TitleActivity implements View.OnClickListener {
    private TextView tv_skip;
    private ImageView iv_ads_launch;
    private ImageView iv_app_flash;
    private ImageView iv_start_logo;
    private RelativeLayout rl_app_launch;
    private RelativeLayout rl_ads_launch;
    private LinearLayout ll_skip;

    private String adsDetailUrl="";



/**
 * Every delayed navigation passes through here. adsSkipAction and onDestroy remove pending
 * messages, so at most one destination fires for a given splash.
 */
private Handler handler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                gotoActivity(LoginActivity.class);
                finish();
                break;
            case 1:
                gotoActivity(HomeActivity.class);
                finish();
                break;
            case 3:
                gotoActivity(GuideActivity.class);
                finish();
                break;
            case 4:
                // Code 4 does not navigate by itself. GetLaunchAds later either schedules code 1
                // or calls adsSkipAction.
                GetLaunchAds();
                break;
            default:
                break;
        }
    }
};


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fullscreen is set before setContentView so the splash layout is laid out without the
        // status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);

        iv_start_logo = (ImageView) findViewById(R.id.iv_start_logo);

        iv_app_flash = (ImageView) findViewById(R.id.iv_app_flash);
        iv_ads_launch=(ImageView) findViewById(R.id.iv_ads_launch);
        //跳过按钮
        ll_skip=(LinearLayout) findViewById(R.id.ll_skip);
        tv_skip=(TextView) findViewById(R.id.tv_skip);
        rl_app_launch = (RelativeLayout) findViewById(R.id.rl_app_launch);
        rl_ads_launch=(RelativeLayout) findViewById(R.id.rl_ads_launch);


        LinearLayout.LayoutParams mParams = UI.getLinearLayoutPararmW2LT(dmw, dmh, 180, 0, 150);
        iv_start_logo.setLayoutParams(mParams);
        iv_app_flash.setLayoutParams(UI.getLinearLayoutPararmWH(dmw, dmh, 300, 50));

        // Only the launch layout is shown at first. The ad layout becomes visible only once an ad
        // bitmap has arrived in GetLaunchAds.
        iv_app_flash.setVisibility(View.GONE);
        rl_app_launch.setVisibility(View.VISIBLE);
        // 延时, 相应的时间段内完成启动后的任务
        try {
            // Clears any queued routing messages so that only the single message scheduled below
            // can fire.
            handler.removeCallbacksAndMessages(null);
        } catch (Exception e) {
        }

        // 判断用户是否第一次进入app
        if (TextUtils.isEmpty(UserInfoUtils.getUserId(MainActivity.this))) { // 如果本地记录文件不存在
            // With no stored user id, only a first launch gets an anonymous account. A later
            // launch without an id goes to Login instead.
            boolean isFirstInApp = SharedPreferencesUtil.getInstance(MainActivity.this).isFirstInApp();
            if (isFirstInApp) {
                // A random UUID becomes the user id. The push alias uses it with hyphens swapped
                // for underscores, so an id like "a-b-c" gives the alias "a_b_c".
                final String currentUserId = UUID.randomUUID().toString();
                AppConstant.currentUserId = currentUserId;
                PushUtil push=new PushUtil();
                push.setAlias(this, AppConstant.currentUserId.replaceAll("-", "_"));
                UserBean mUserBean=new UserBean(currentUserId);
                UserInfoUtils.saveUserInfo(this, mUserBean);
                // The flag is cleared only after the user info is saved, so the next launch finds
                // the id and takes the returning-user branch.
                SharedPreferencesUtil.getInstance(MainActivity.this).putIsFirstInApp(false);
                // 如果没有网络连接，进入首页；如果有网络连接，加载广告页
                if (!NetUtils.isNetworkConnected(this)) {
                    // Every branch waits 1800 ms, which keeps the splash visible for at least that
                    // long before any navigation.
                    handler.sendEmptyMessageDelayed(1, 1800);//Home
                } else {
                    handler.sendEmptyMessageDelayed(4, 1800);  //Ads
                }
            } else {
                // The Login path never shows an ad, so the ad area is hidden.
                rl_ads_launch.setVisibility(View.INVISIBLE);
                handler.sendEmptyMessageDelayed(0, 1800);  //Login
            }
        } else {
            // For a returning user, the stored id becomes the current id, which the push alias and
            // the ad request both use.
            AppConstant.currentUserId= UserInfoUtils.getUserId(MainActivity.this);

            PushUtil push=new PushUtil();
            push.setAlias(this, AppConstant.currentUserId.replaceAll("-", "_"));
            if (!NetUtils.isNetworkConnected(this)) {
                handler.sendEmptyMessageDelayed(1, 1800);//Home
            } else {
                handler.sendEmptyMessageDelayed(4, 1800);//Ads
            }
        }

        iv_ads_launch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // adsDetailUrl is still "" until an ad has loaded, so a tap before then goes Home
                // without opening any web page.
                adsSkipAction(adsDetailUrl);

            }
        });

        ll_skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skip always goes straight Home, with no ad page.
                adsSkipAction(null);

            }
        });

    }

    /**
     * Removing pending messages first stops the delayed Home message from starting Home a second
     * time after a manual jump. Home is started before WebViewL1Activity, so the web page opens on
     * top of Home, and finish then removes the splash.
     */
    private void adsSkipAction(String adsUrl)
    {
        handler.removeCallbacksAndMessages(null);
        gotoActivity(HomeActivity.class);

        if(!TextUtils.isEmpty(adsUrl))
        {
            //ads action
            Bundle bundle=new Bundle();
            bundle.putString("url",adsUrl);
            gotoActivity(WebViewL1Activity.class,bundle);
        }
        finish();

    }


    @Override
    protected void initView() {
    }

    @Override
    protected void findViewId() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        JPushInterface.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            handler.removeCallbacksAndMessages(null);
        } catch (Exception e) {
        }

    }

    @Override
    protected void initData() {
        // Makes sure one local authorization record exists. When none is found, it stores a record
        // with a fresh UUID as setupId, id "1" and localUpdateId 10. An existing record is left as
        // it is.
        LocalAuthorizeBean mLocalAuthorizeBean= DBUtil.getLocalAuthorize(this);
        if(mLocalAuthorizeBean==null){
            UUID uuid = UUID.randomUUID();
            LocalAuthorizeBean localAuthorizeBean=new LocalAuthorizeBean();
            localAuthorizeBean.setupId=uuid.toString();
            localAuthorizeBean.id="1";
            localAuthorizeBean.localUpdateId=10;
            DBUtil.addLocalAuthorize(this, localAuthorizeBean);
        }
    }

    @Override
    protected void setListener() {
    }


    @Override
    public void onClick(View v) {

    }

    /**
     * Not calling super stops the default key handling, including back, from starting. The splash
     * can only be left through the handler or the ad and skip clicks.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 屏蔽后退键
        return false;
    }

    /**
     * Every outcome other than a shown ad (null result, no banner, missing bitmap, any exception
     * or a failed request) ends in adsSkipAction(null), so the splash can't get stuck.
     */
    private void GetLaunchAds() {
        GetLaunchAds doTask = new GetLaunchAds(new AsyncTaskDelegate<SucGetLaunchAdsBean>() {

            @Override
            public void willStart(AsyncTask<?, ?, ?> task) {
            }

            @Override
            public void onSuccess(AsyncTask<?, ?, ?> task, SucGetLaunchAdsBean obj) {
                try {

                    if (obj != null) {
                        // A null showBanner throws here, and the outer catch turns that into going
                        // Home.
                        if(obj.showBanner.equals("1"))
                        {
                            //广告展示，加载广告，设置定时器延时跳转到首页
                            StringBuffer mStringBuffer = new StringBuffer();

                            mStringBuffer.append(obj.bannerWebUrl);
                            // The parameters are appended with "&", so bannerWebUrl is expected to
                            // already carry a query string.
                            mStringBuffer.append("&userId=");
                            mStringBuffer.append(AppGlobal.getAES256Base64EncryptData(AppConstant.currentUserId));
                            mStringBuffer.append("&deviceId=");
                            mStringBuffer.append(AppGlobal.getAES256Base64EncryptData(PhoneInfo.getDeviceId(MainActivity.this)));


                            adsDetailUrl = mStringBuffer.toString();

                            // The ad is shown only when the bitmap exists and has not been
                            // recycled. Only then is the timed jump to Home scheduled.
                            if(obj.adsBitmap!=null&&!obj.adsBitmap.isRecycled()){


                                iv_ads_launch.setImageBitmap(obj.adsBitmap);
                                iv_start_logo.setVisibility(View.INVISIBLE);
                                rl_app_launch.setVisibility(View.INVISIBLE);
                                rl_ads_launch.setVisibility(View.VISIBLE);

                                try {
                                    // showBannerDuration is in seconds, so "5" gives 5000 ms. A
                                    // null or non-numeric value throws, and 4000 ms is used
                                    // instead.
                                    handler.sendEmptyMessageDelayed(1, Integer.parseInt(obj.showBannerDuration) * 1000);//Home
                                } catch (Exception e) {

                                    handler.sendEmptyMessageDelayed(1, 4 * 1000);//Home
                                }

                            }
                            else
                            {
                                //没加载到广告，直接跳转到首页
                                adsSkipAction(null);
                            }


                        }
                        else
                        {
                            adsSkipAction(null);
                        }

                    }
                    else
                    {
                        adsSkipAction(null);
                    }
                } catch (Exception e) {

                    adsSkipAction(null);
                }

            }

            @Override
            public void onFailed(AsyncTask<?, ?, ?> task, Throwable error, String errMsg) {
                adsSkipAction(null);
            }

        });
        // Network is checked again because it may have dropped during the 1800 ms wait. The
        // request carries the current user id plus dmw and dmh as strings.
        if (NetUtils.isNetworkConnected(MainActivity.this)) {
            doTask.start(MainActivity.this, AppConstant.currentUserId, String.valueOf(dmw), String.valueOf(dmh));
        } else { // the network went away during the splash: no ad, Home
            adsSkipAction(null);
        }
    }
}
