package com.mz.li.Tool;

import android.content.Context;
import android.util.Log;

import com.raltebex.component.log.SzLogger;

/**
 * Default handler for uncaught exceptions: logs the stack trace through SzLogger (written to the
 * error log file), then hands the exception on to the handler that was there before.
 */
public class CrashHandle implements Thread.UncaughtExceptionHandler
{
    private static CrashHandle instance;
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    private CrashHandle()
    {
    }

    public static synchronized CrashHandle getInstance()
    {
        // The method is synchronized, so two threads cannot each make an instance.
        if (instance == null)
            instance = new CrashHandle();
        return instance;
    }

    public void init(Context context)
    {
        // A second init keeps the first previous handler instead of handing on to itself.
        if (Thread.getDefaultUncaughtExceptionHandler() == this)
            return;
        // This can be null. Then a crash is only logged and nothing else handles it.
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread t, Throwable e)
    {
        SzLogger.error("crash in " + t.getName() + ": " + Log.getStackTraceString(e));
        if (mDefaultHandler != null)
            mDefaultHandler.uncaughtException(t, e);
    }
}
