package cn.com.quanefen.tomato.ui.common.share.sina;

import com.umeng.socialize.media.WBShareCallBackActivity;

/**
 *         新浪分享 回调
 */
public class WBShareActivity extends WBShareCallBackActivity {
}
