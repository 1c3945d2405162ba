// Stand-in for JVerification (cn.jiguang.verifysdk, the operators' one-key phone-number sign-in service).
// A sign-in service can't be had here, so this is a plain stand-in: no operator page, no network.
// - init(context) makes the service available; checkVerifyEnable(context) is true once init ran.
// - loginAuth(context, autoFinish, listener) answers on the main thread with code 6000 and a login token.
//   Before init it answers code 2016 ("not initialised").
// TOKEN CONTRACT (the server stand-in relies on it): the token is "jv:<phone>", where <phone> is the device's
// test phone number, read from the system property design.jverify.phone (default 13800000000) at each
// loginAuth. The server maps a token to its phone number by dropping the "jv:".
package cn.jiguang.verifysdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class JVerificationInterface {
    public static final String PHONE_PROPERTY = "design.jverify.phone";
    public static final String DEFAULT_PHONE = "13800000000";

    private static boolean initialised;
    private static JVerifyUIConfig uiConfig;

    public static void init(Context context) {
        initialised = true;
    }

    public static boolean checkVerifyEnable(Context context) {
        return initialised;
    }

    public static void setCustomUIWithConfig(JVerifyUIConfig config) {
        uiConfig = config;
    }

    public static void loginAuth(Context context, boolean autoFinish, final VerifyListener listener) {
        final boolean ready = initialised;
        final String token = "jv:" + System.getProperty(PHONE_PROPERTY, DEFAULT_PHONE);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (ready) listener.onResult(6000, token, "CM");
            else listener.onResult(2016, "not initialised", null);
        });
    }
}
