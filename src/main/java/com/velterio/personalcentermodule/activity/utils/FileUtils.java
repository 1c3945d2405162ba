package com.velterio.personalcentermodule.activity.utils;

import android.graphics.Bitmap;

/**
 * Files of the personal centre: the cropped avatar is written as the JPEG its .jpg name says, beside the
 * app's other images that are then uploaded.
 */
public class FileUtils {

    public static String saveBitmap(String fileName, Bitmap bitmap) {
        return com.velterio.commonlibrary.utils.FileUtils.saveBitmapJpg(fileName, bitmap);
    }
}
