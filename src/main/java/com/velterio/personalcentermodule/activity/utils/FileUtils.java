package com.velterio.personalcentermodule.activity.utils;

import android.graphics.Bitmap;

/**
 * Files of the personal centre; images are kept where the app keeps all of its images.
 */
public class FileUtils {

    public static String saveBitmap(String fileName, Bitmap bitmap) {
        return com.velterio.commonlibrary.utils.FileUtils.saveBitmap(fileName, bitmap);
    }
}
