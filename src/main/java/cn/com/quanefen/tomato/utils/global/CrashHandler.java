/*
 * Installs itself as the process-wide default handler for uncaught exceptions. It logs each
 * exception with its thread name, then passes it to whichever handler was installed before, so the
 * usual crash behaviour still follows.
 */
package cn.com.quanefen.tomato.utils.global;

import android.app.Activity;
import android.util.Log;

/**
 * 全局异常捕获器: 记录未捕获的异常, 再交给系统原有的处理器
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "CrashHandler";

    private Thread.UncaughtExceptionHandler mDefaultHandler;

    public void init(Activity activity) {
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // Skips a second install. Otherwise mDefaultHandler would point at this handler and
        // uncaughtException would call itself endlessly.
        if (current != this) {
            mDefaultHandler = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Log.e(TAG, "uncaught exception in " + thread.getName(), ex);
        // With no earlier handler, the exception is only logged.
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }
}
