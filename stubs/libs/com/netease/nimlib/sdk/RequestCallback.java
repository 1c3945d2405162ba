// Stand-in for NetEase NIM's RequestCallback (com.netease.nimlib.sdk); see NIMClient.
package com.netease.nimlib.sdk;

public interface RequestCallback<T> {
    void onSuccess(T result);
    void onFailed(int code);
    void onException(Throwable exception);
}
