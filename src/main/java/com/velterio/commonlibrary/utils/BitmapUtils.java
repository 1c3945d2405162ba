package com.velterio.commonlibrary.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

/**
 * Images handed over as base64 text.
 */
public class BitmapUtils {

    /**
     * A web page's value as evaluateJavascript gives it: a quoted string, perhaps a data URL
     * ("data:image/png;base64,...").
     */
    private static byte[] decode(String text) {
        String base64 = text.trim();
        if (base64.length() >= 2 && base64.startsWith("\"") && base64.endsWith("\"")) {
            base64 = base64.substring(1, base64.length() - 1);
        }
        int comma = base64.indexOf(',');
        if (base64.startsWith("data:") && comma >= 0) {
            base64 = base64.substring(comma + 1);
        }
        try {
            return Base64.decode(base64, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            return new byte[0];
        }
    }

    /**
     * Saves the image as fileName in Pictures/WeiGao and tells the gallery; returns its path, or
     * null when the text is no image.
     */
    public static String stringBase64ToPNG(Context context, String base64, String fileName) {
        Bitmap bitmap = stringBase64ToBitmap(context, base64);
        if (bitmap == null) {
            return null;
        }
        String path = FileUtils.saveBitmap(fileName, bitmap);
        FileUtils.notifyNewImageSave(context, path);
        return path;
    }

    /**
     * The image of a web page's value (see decode); null when it is none.
     */
    public static Bitmap stringBase64ToBitmap(Context context, String base64) {
        byte[] bytes = decode(base64);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /**
     * The image of plain base64 text (as the server answers); null when it is none.
     */
    public static Bitmap stringBase64ToBitmap2(Context context, String base64) {
        byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
