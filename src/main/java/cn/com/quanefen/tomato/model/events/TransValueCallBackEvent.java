package cn.com.quanefen.tomato.model.events;

import android.net.Uri;
import android.webkit.ValueCallback;

/**
 * 回传打开相册返回值
 */
public class TransValueCallBackEvent extends BaseEvent {

    /** 相册选择之后的返回值 */
    public ValueCallback<Uri> uploadMsg;
}
