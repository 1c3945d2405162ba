package com.velterio.commonlibrary.utils;

import android.content.Context;
import android.widget.Toast;

import com.blankj.utilcode.util.Utils;

/**
 * Short toasts. Without a context (or with null) the application's context is used.
 */
public class ToastUtils {

    public static void showToast(Context context, String msg) {
        Toast.makeText(context == null ? Utils.getApp() : context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, int stringRes) {
        showToast(context, (context == null ? Utils.getApp() : context).getString(stringRes));
    }

    public static void showToast(String msg) {
        showToast(null, msg);
    }
}
