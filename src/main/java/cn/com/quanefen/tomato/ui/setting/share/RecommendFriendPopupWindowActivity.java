/*
 * Popup screen with five share targets. The constructor builds parallel label and icon arrays, and
 * initView writes entry i into row i and tags its icon "G1_" plus i+1. A tap on an icon passes
 * that tag to postShare, which checks that QQ or WeChat is installed when needed and hands the
 * share to a ShareAction set up by AppGlobal. A share result, error or cancel, any activity
 * result, a tap on the empty area, or the back key all close the popup with exitActivity's
 * animation.
 */
package cn.com.quanefen.tomato.ui.setting.share;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.quanefen.tomato.R;
import cn.com.quanefen.tomato.ui.common.AppLication;
import cn.com.quanefen.tomato.utils.global.AppGlobal;
import cn.com.quanefen.tomato.utils.network.iss.imageloader.utils.DialogUtils;
import cn.com.quanefen.tomato.utils.ui.GrayOnTouchListener;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

public class RecommendFriendPopupWindowActivity extends Activity implements View.OnClickListener {

    /**
     * Created in onCreate and used only to check that WeChat is installed.
     */
    private IWXAPI WECHAT_API;
    /**
     * The five rows match platform and imageId by index, so reordering one array without the
     * others mismatches labels, icons and share tags.
     */
    private LinearLayout[] inRecommend = null;
    private Integer[] platform = null;
    private Integer[] imageId = null;
    private View v_empty;
    private GrayOnTouchListener grayOnTouchListener;
    private UMShareListener umShareListener;

    public RecommendFriendPopupWindowActivity() {
        platform = new Integer[]{R.string.weixin, R.string.weixin_friend, R.string.qq, R.string.qq_zone,
                R.string.sina_weibo};
        imageId = new Integer[]{R.drawable.details_wechat_normal, R.drawable.details_wechatmonents_normal,
                R.drawable.details_qq_normal, R.drawable.details_qzone_normal, R.drawable.details_weibo_normal};
        grayOnTouchListener = new GrayOnTouchListener();
        // Result, error and cancel all close the popup the same way, so the user returns to the
        // previous screen whatever the share outcome.
        umShareListener = new UMShareListener() {
            @Override
            public void onResult(SHARE_MEDIA platform) {
                // exitActivity calls finish again and adds the closing animation; the extra finish
                // call here has no further effect.
                RecommendFriendPopupWindowActivity.this.finish();
                exitActivity();
            }

            @Override
            public void onError(SHARE_MEDIA platform, Throwable t) {
                RecommendFriendPopupWindowActivity.this.finish();
                exitActivity();
            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {
                RecommendFriendPopupWindowActivity.this.finish();
                exitActivity();
            }
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommend_friend);
        WECHAT_API = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");

        // findViewById must run before initView and setListener, since both loop over inRecommend,
        // which it fills.
        findViewById();
        initView();
        setListener();
        initData();
    }
    /**
     * 初始化视图
     */
    @SuppressLint("NewApi")
    private void initView(){

        // The loop uses inRecommend's length to index platform and imageId, so all three arrays
        // must keep the same length of five.
        for (int i = 0; i < inRecommend.length; i++) {
            LinearLayout rl = inRecommend[i];
            TextView tv  = (TextView) rl.findViewById(R.id.textView);
            ImageView iv = (ImageView) rl.findViewById(R.id.imageView);
            tv.setText(platform[i]);
            // setBackground needs a newer API level, which is why the NewApi lint warning is
            // suppressed on this method.
            iv.setBackground(getResources().getDrawable(imageId[i]));
            // The tag is the share key: for i = 2 it is "G1_3", which postShare treats as a QQ
            // target.
            iv.setContentDescription("G1_"+(i+1));
        }
    }
    /**
     * 初始化id
     */
    private void findViewById(){
        v_empty = findViewById(R.id.v_empty);

        inRecommend = new LinearLayout[]{(LinearLayout) findViewById(R.id.inRecommend1)
                ,(LinearLayout) findViewById(R.id.inRecommend2)
                ,(LinearLayout) findViewById(R.id.inRecommend3)
                ,(LinearLayout) findViewById(R.id.inRecommend4)
                ,(LinearLayout) findViewById(R.id.inRecommend5)};

    }

    private void initData() {

    }
    /**
     * 设置监听
     */
    private void setListener(){
        v_empty.setOnClickListener(this);
        for (int i = 0; i < inRecommend.length; i++) {
            // Listeners go on each row's icon, not the row, so only icon taps share; the touch
            // listener is set on the same icon.
            inRecommend[i].findViewById(R.id.imageView).setOnClickListener(this);
            inRecommend[i].findViewById(R.id.imageView).setOnTouchListener(grayOnTouchListener);
        }

    }

    @Override
    public void onClick(View v) {
        // The network check comes first, so while offline even a tap on the empty area only shows
        // a toast and does not close the popup.
        if (!((AppLication) getApplication()).isNetwork()) {
            Toast.makeText(this, getString(R.string.network_unavailable), Toast.LENGTH_LONG).show();
        } else {
            if (v instanceof ImageView) {
                String shareTo = v.getContentDescription().toString();
                postShare(shareTo);
            }
            if (v.getId() == R.id.v_empty) {
                finish();
                exitActivity();
            }
        }
    }
    private String s(int resId){
        return getString(resId);
    }


    private boolean checkWeiXinValid() {

        if (!WECHAT_API.isWXAppInstalled()) {
            showMessageDialog(getString(R.string.pay_service_weixin_app_not_install));
            return false;
        }
        return true;
    }
    private void postShare(String platform){
        boolean canShare = true;
        // Both "G1_3" and "G1_4" check for the QQ app; "G1_5" has no install check and always
        // proceeds.
        if (platform.equals("G1_3") || platform.equals("G1_4")) {
            if (!UMShareAPI.get(this).isInstall(this, SHARE_MEDIA.QQ)) {
                showMessageDialog(getString(R.string.pay_service_qq_app_not_install));
                canShare = false;
            }
        } else if (platform.equals("G1_1") || platform.equals("G1_2")) {
            canShare = checkWeiXinValid();
        }
        if (canShare) {
            ShareAction share = new ShareAction(this);
            // AppGlobal fills in the share content and gives back the ShareAction to use; the
            // target platform comes from the same tag.
            share = AppGlobal.setSharePlatformData(this,share, platform);
            share.setPlatform(AppGlobal.getSharePlatformName(this, platform)).setCallback(umShareListener)
                    .share();

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result is passed to UMShareAPI so the share SDK can handle it, then the popup closes
        // for any request code.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        finish();
        exitActivity();

    }
    private void showMessageDialog(String msg) {

        // The dialog's only listener dismisses it, so after a missing-app notice the popup stays
        // open for another choice.
        DialogUtils.showDialog(RecommendFriendPopupWindowActivity.this, getString(R.string.prompt),
                msg, getString(R.string.i_know), getString(R.string.cancel), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }, false);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back runs exitActivity so the closing animation is used; super.onKeyDown is never called
        // and false is returned for every key.
        if (keyCode == KeyEvent.KEYCODE_BACK){
            exitActivity();
        }
        return false;
    }

    private void exitActivity() {
        finish();
        // Called right after finish so the popup leaves with this animation instead of the default
        // one.
        overridePendingTransition(R.anim.in_bottom_up, R.anim.out_up_bottom);
    }
}
