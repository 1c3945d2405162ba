package com.velterio.commonlibrary.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The app's own version as the manifest gives it.
 */
public class APKVersionCodeUtils {

    public static String getVerName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
