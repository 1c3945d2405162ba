// Stand-in for JsBridge's JBCallback (com.apkfuns.jsbridge.module): how a native method answers a JS call.
package com.apkfuns.jsbridge.module;

public interface JBCallback {
    void apply(Object... args);
}
