// Stand-in for NetEase NIM's SDKOptions (com.netease.nimlib.sdk): the SDK settings; the app passes none.
package com.netease.nimlib.sdk;

public class SDKOptions {
}
