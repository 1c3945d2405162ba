/*
 * Static logging helpers that tag each message with the calling class's simple name, method and
 * line, read from the current thread's stack trace. Each method maps to one android.util.Log level
 * and falls back to a fixed tag when the stack is too short.
 */
package com.velterio.dataservicelibrary.util;

import android.util.Log;

/**
 * Log打印封装类
 */

public class LogUtils {
    private static final boolean DEBUG = true;
    private static final String TAG = "LogUtils.java";

    public static void e(String message) {
        // trace[3] is taken as the caller's frame; on Android the entries before it are the
        // stack-capture calls and this method itself.
        StackTraceElement[] trace = Thread.currentThread().getStackTrace();
        if (trace.length < 4) {
            Log.e(TAG, "Stack to shallow");
        } else {
            String clazzName = trace[3].getClassName();
            String tag = clazzName.substring(clazzName.lastIndexOf(".") + 1) + "." + trace[3].getMethodName() + "():" + trace[3].getLineNumber();
            Log.e(tag, message);
        }
    }

    public static void d(String message) {
        StackTraceElement[] trace = Thread.currentThread().getStackTrace();
        if (trace.length < 3) {
            // The short-stack fallback logs at error level even in d, i, w and v.
            Log.e(TAG, "Stack to shallow");
        } else {
            String clazzName = trace[3].getClassName();
            String tag = clazzName.substring(clazzName.lastIndexOf(".") + 1) + "." + trace[3].getMethodName() + "():" + trace[3].getLineNumber();
            Log.d(tag, message);
        }
    }

    public static void i(String message) {

        StackTraceElement[] trace = Thread.currentThread().getStackTrace();
        if (trace.length < 3) {
            Log.e(TAG, "Stack to shallow");
        } else {
            String clazzName = trace[3].getClassName();
            String tag = clazzName.substring(clazzName.lastIndexOf(".") + 1) + "." + trace[3].getMethodName() + "():" + trace[3].getLineNumber();
            Log.i(tag, message);
        }
    }

    public static void w(String message) {

        StackTraceElement[] trace = Thread.currentThread().getStackTrace();
        if (trace.length < 3) {
            Log.e(TAG, "Stack to shallow");
        } else {
            String clazzName = trace[3].getClassName();
            String tag = clazzName.substring(clazzName.lastIndexOf(".") + 1) + "." + trace[3].getMethodName() + "():" + trace[3].getLineNumber();
            Log.w(tag, message);
        }
    }

    public static void v(String message) {

        StackTraceElement[] trace = Thread.currentThread().getStackTrace();
        if (trace.length < 3) {
            Log.e(TAG, "Stack to shallow");
        } else {
            String clazzName = trace[3].getClassName();
            String tag = clazzName.substring(clazzName.lastIndexOf(".") + 1) + "." + trace[3].getMethodName() + "():" + trace[3].getLineNumber();
            Log.v(tag, message);
        }
    }

}
