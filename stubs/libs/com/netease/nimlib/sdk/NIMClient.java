// Stand-in for NetEase NIM (com.netease.nimlib.sdk.NIMClient), the instant-messaging service. Its server
// can't be had here, so this is a plain stand-in: init only records that it ran; NimUIKit's login and chat answer without a server.
package com.netease.nimlib.sdk;

import android.content.Context;

import com.netease.nimlib.sdk.auth.LoginInfo;

public class NIMClient {
    private static boolean initialised;

    public static void init(Context context, LoginInfo info, SDKOptions options) {
        initialised = true;
    }

    public static boolean isInitialised() {
        return initialised;
    }
}
