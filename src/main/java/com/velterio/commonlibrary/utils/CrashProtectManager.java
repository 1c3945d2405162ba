package com.velterio.commonlibrary.utils;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Writes an uncaught exception to crash.log in the app's files folder before the previous
 * handler (the system's) ends the app as usual.
 */
public class CrashProtectManager implements Thread.UncaughtExceptionHandler {

    private static CrashProtectManager sInstance;

    private final Context mContext;
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    private CrashProtectManager(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized CrashProtectManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new CrashProtectManager(context);
        }
        return sInstance;
    }

    public void init() {
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        try (PrintWriter writer = new PrintWriter(new FileWriter(new File(mContext.getFilesDir(), "crash.log"), true))) {
            writer.println(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()) + " " + thread.getName());
            throwable.printStackTrace(writer);
        } catch (Exception ignored) {
            // the log is a help only: the crash goes on to the system's handler below
        }
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, throwable);
        }
    }
}
