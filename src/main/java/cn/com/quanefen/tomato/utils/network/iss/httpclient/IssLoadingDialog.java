/*
 * A ProgressDialog whose only addition is setLoadingMessage, which passes its text straight to
 * setMessage.
 */
package cn.com.quanefen.tomato.utils.network.iss.httpclient;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * IssAsyncTask执行时显示的加载框
 */
public class IssLoadingDialog extends ProgressDialog {

    public IssLoadingDialog(Context context) {
        super(context);
    }

    public void setLoadingMessage(String message) {
        setMessage(message);
    }
}
