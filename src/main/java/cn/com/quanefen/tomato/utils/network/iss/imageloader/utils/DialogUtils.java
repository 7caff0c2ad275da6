/*
 * Builds and immediately shows AlertDialogs with one to three buttons. Each overload sets the
 * title, message and buttons on a Builder and calls show, so the caller gets no dialog handle back
 * and must pass a Context that can show a window. One listener serves every button it is given to,
 * and its which argument tells BUTTON_POSITIVE, BUTTON_NEUTRAL and BUTTON_NEGATIVE apart.
 */
package cn.com.quanefen.tomato.utils.network.iss.imageloader.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import cn.com.quanefen.tomato.R;

/**
 * 提示对话框工具类
 */
public class DialogUtils {

    /**
     * 只有提示信息和"知道了"按钮
     */
    public static void showDialog(Context context, String message) {
        // Delegates to the two-string overload, using the i_know string resource as the button
        // text.
        showDialog(context, message, context.getString(R.string.i_know));
    }

    /**
     * 提示信息和一个按钮(按钮文字由调用者给出)
     */
    public static void showDialog(Context context, String message, String buttonText) {
        // A null listener makes the button only close the dialog.
        new AlertDialog.Builder(context)
                .setTitle(R.string.prompt)
                .setMessage(message)
                .setPositiveButton(buttonText, null)
                .show();
    }

    /**
     * 确定(BUTTON_POSITIVE)、总是(BUTTON_NEUTRAL)、取消(BUTTON_NEGATIVE)三个按钮, 如非WIFI网络提示
     */
    public static void showDialog(Context context, String message, DialogInterface.OnClickListener listener) {
        // All three buttons share listener, so it must switch on which to tell sure, always and
        // cancel apart.
        new AlertDialog.Builder(context)
                .setTitle(R.string.prompt)
                .setMessage(message)
                .setPositiveButton(R.string.sure, listener)
                .setNeutralButton(R.string.always, listener)
                .setNegativeButton(R.string.cancel, listener)
                .show();
    }

    /**
     * 标题、提示信息、确定与取消按钮, 两个按钮都回调listener
     */
    public static void showDialog(Context context, String title, String message, String positive, String negative,
            DialogInterface.OnClickListener listener) {
        // Both buttons call the same listener, so which is the only way to tell positive from
        // negative.
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positive, listener)
                .setNegativeButton(negative, listener)
                .show();
    }

    /**
     * 标题、提示信息和确定按钮(回调listener); showNegative为true且negative不为null时
     * 另有一个只关闭对话框的取消按钮
     */
    public static void showDialog(Context context, String title, String message, String positive, String negative,
            DialogInterface.OnClickListener listener, boolean showNegative) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positive, listener);
        // Both conditions are needed: if showNegative is false or negative is null, no second
        // button is added and the dialog has only the positive one.
        if (showNegative && negative != null) {
            builder.setNegativeButton(negative, null);
        }
        builder.show();
    }

    /**
     * 三个按钮: positive(BUTTON_POSITIVE)、neutral(BUTTON_NEUTRAL)、negative(BUTTON_NEGATIVE)
     */
    public static void showDialog(Context context, String title, String message, String positive, String neutral,
            String negative, DialogInterface.OnClickListener listener) {
        // Every button text is set as given, so each of the three must be supplied.
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positive, listener)
                .setNeutralButton(neutral, listener)
                .setNegativeButton(negative, listener)
                .show();
    }
}
