// Stand-in for NetEase NIM UIKit (com.netease.nim.uikit.api.NimUIKit), the chat screens of the NIM service.
// No NIM server is here, so this is a plain stand-in: login answers on the main thread without a server
// (success when NIMClient.init and NimUIKit.init ran and the account and token are not empty, else onFailed(302)); startP2PSession
// opens no chat screen: it records the session (getP2PSessionAccount) and shows a Toast naming the account.
package com.netease.nim.uikit.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.LoginInfo;

public class NimUIKit {
    private static Context appContext;
    private static String account;
    private static String p2pSessionAccount;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static void login(final LoginInfo info, final RequestCallback<LoginInfo> callback) {
        final boolean valid = NIMClient.isInitialised() && appContext != null && info != null
                && !TextUtils.isEmpty(info.getAccount()) && !TextUtils.isEmpty(info.getToken());
        new Handler(Looper.getMainLooper()).post(() -> {
            if (valid) {
                account = info.getAccount();
                callback.onSuccess(info);
            } else {
                callback.onFailed(302);
            }
        });
    }

    public static String getAccount() {
        return account;
    }

    public static void startP2PSession(Context context, String sessionAccount) {
        p2pSessionAccount = sessionAccount;
        if (context != null) Toast.makeText(context, "会话：" + sessionAccount, Toast.LENGTH_SHORT).show();
    }

    public static String getP2PSessionAccount() {
        return p2pSessionAccount;
    }
}
