package io.garrerel.networq.utils;

import android.content.Context;
import android.util.Log;

/**
 * Crash handler every screen installs as the default. It logs the stack trace and hands the
 * exception on to the handler that was the default before the first install, so the process
 * still ends as it would without it.
 */
public class UnCaughtException implements Thread.UncaughtExceptionHandler {

    /**
     * Static, so every instance shares the one handler found before the first install.
     */
    private static Thread.UncaughtExceptionHandler sPreviousHandler;

    public UnCaughtException(Context context) {
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // The previous handler is set only once, and never to an instance of this class, so
        // installs from later screens never chain this handler to itself.
        if (sPreviousHandler == null && !(current instanceof UnCaughtException)) {
            sPreviousHandler = current;
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        LogUtils.LOGE("UnCaughtException", Log.getStackTraceString(ex));
        // When no previous handler was found, the exception is only logged.
        if (sPreviousHandler != null) {
            sPreviousHandler.uncaughtException(thread, ex);
        }
    }
}
