package com.velterio.commonlibrary.utils;

import android.content.Context;

import com.blankj.utilcode.util.Utils;

/**
 * dp and sp conversions with the display metrics of the given context (the application's when
 * it is null).
 */
public class DisPlayUtil {

    public static int dip2px(Context context, float dp) {
        float density = (context == null ? Utils.getApp() : context).getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    public static float px2sp(Context context, float px) {
        return px / (context == null ? Utils.getApp() : context).getResources().getDisplayMetrics().scaledDensity;
    }
}
