package com.velterio.imageeditlibrary.utils;

import android.content.Context;

import com.velterio.commonlibrary.utils.FileUtils;

/**
 * File helpers of the photo editor.
 */
public class FileUtil {

    /** Tells the media scanner (the gallery) about a newly written image. */
    public static void ablumUpdate(Context context, String path) {
        FileUtils.notifyNewImageSave(context, path);
    }
}
