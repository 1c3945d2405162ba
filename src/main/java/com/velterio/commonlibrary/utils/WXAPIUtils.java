package com.velterio.commonlibrary.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.blankj.utilcode.util.Utils;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXEmojiObject;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;

/**
 * The WeChat SDK: login and sharing of images. Without the WeChat app on the device nothing is
 * sent and a toast says so.
 */
public class WXAPIUtils {

    /**
     * The app's id at the WeChat open platform; the app's WeChat login, share and pay all use it.
     */
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";

    private static IWXAPI sApi;

    /**
     * What a login code from WXEntryActivity is for: 1 login, 2 binding WeChat to the account.
     */
    private static int sCodeType = 1;

    public static void initWx(Context context) {
        sApi = WXAPIFactory.createWXAPI(context.getApplicationContext(), APP_ID, true);
        sApi.registerApp(APP_ID);
    }

    public static IWXAPI getApi() {
        if (sApi == null) {
            initWx(Utils.getApp());
        }
        return sApi;
    }

    public static void setCodeType(int codeType) {
        sCodeType = codeType;
    }

    public static int getCodeType() {
        return sCodeType;
    }

    private static boolean send(BaseReq req) {
        if (!getApi().isWXAppInstalled()) {
            ToastUtils.showToast("您还未安装微信客户端");
            return false;
        }
        return getApi().sendReq(req);
    }

    /**
     * Asks WeChat for a login code; WXEntryActivity receives it.
     */
    public static void weCharLogin() {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "design_login";
        send(req);
    }

    private static byte[] thumb(Bitmap bitmap) {
        Bitmap thumb = Bitmap.createScaledBitmap(bitmap, 150, 150 * bitmap.getHeight() / Math.max(1, bitmap.getWidth()), true);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        thumb.compress(Bitmap.CompressFormat.JPEG, 80, out);
        return out.toByteArray();
    }

    private static void share(WXMediaMessage.IMediaObject object, Bitmap thumb, int scene) {
        WXMediaMessage message = new WXMediaMessage(object);
        if (thumb != null) {
            message.thumbData = thumb(thumb);
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "img" + System.currentTimeMillis();
        req.message = message;
        req.scene = scene;
        send(req);
    }

    /**
     * Shares an image to a WeChat friend (the callers' "share to friend").
     */
    public static void WXShareFriend(Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        share(new WXImageObject(bitmap), bitmap, SendMessageToWX.Req.WXSceneSession);
    }

    /**
     * Shares an image to the WeChat moments (the callers' "share to friend circle").
     */
    public static void WXShareFriendCircle(Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        share(new WXImageObject(bitmap), bitmap, SendMessageToWX.Req.WXSceneTimeline);
    }

    /**
     * Shares a GIF file to a WeChat friend as an animated image.
     */
    public static void WXShareFriendGif(String path) {
        if (path == null) {
            return;
        }
        share(new WXEmojiObject(path), BitmapFactory.decodeFile(path), SendMessageToWX.Req.WXSceneSession);
    }
}
