package com.velterio.imageeditlibrary.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * File helpers of the photo editor.
 */
public class FileUtil {

    /** Tells the media scanner (the gallery) about a newly written image. */
    public static void ablumUpdate(Context context, String path) {
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(Uri.fromFile(new File(path)));
        context.sendBroadcast(intent);
    }
}
