package com.velterio.dataservicelibrary.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The AES of the app's protocol: the Authorization header and the H5 accesstoken
 * (AES of "androiddesign_&lt;userid&gt;_&lt;token&gt;") and the template details that
 * Template/GetDetailNew and GetUserPlottingDetailNew answer. AES/ECB/PKCS5Padding with
 * {@link #AES_KEY}, Base64 without line breaks. The server stand-in (stubs/server) uses the same key.
 */
public class ToolClass {
    /** The one key of the protocol, shared with the server stand-in. */
    public static final String AES_KEY = "velterio.design!";

    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

    public static String getAESstring(String content) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(AES_KEY.getBytes(StandardCharsets.UTF_8), "AES"));
            return Base64.encodeToString(cipher.doFinal(content.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static String getdecryptAESstring(String content) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(AES_KEY.getBytes(StandardCharsets.UTF_8), "AES"));
            return new String(cipher.doFinal(Base64.decode(content, Base64.DEFAULT)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The extension of a file path without the dot; "" when it has none. */
    public static String ext(String path) {
        int dot = path.lastIndexOf('.');
        return dot < 0 || dot < path.lastIndexOf('/') ? "" : path.substring(dot + 1);
    }
}
