/*
 * Shows the signed-in user's invitation QR code by loading a remote page into a WebView, keyed by
 * the session's recommend code, under a header with a back button and a menu button that opens a
 * share dialog. Dialog choices come back through onConfirm. Three of them ask the page's showMask
 * function for the image as base64 and then either save it as a PNG or pass a bitmap to the
 * WXAPIUtils share helpers. The fourth copies an invite link to the clipboard. The page can also
 * start a payment through the JSObject bridge; a successful payment posts sticky event 1005 and
 * closes the activity.
 */
package com.velterio.personalcentermodule.activity.qcode;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.apkfuns.jsbridge.JsBridge;
import com.apkfuns.jsbridge.module.JBCallback;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.velterio.commonlibrary.base.BaseActivity;
import com.velterio.commonlibrary.utils.BitmapUtils;
import com.velterio.commonlibrary.utils.StringUtils;
import com.velterio.commonlibrary.utils.WXAPIUtils;
import com.velterio.dataservicelibrary.eventbus.EventMessage;
import com.velterio.dataservicelibrary.pay.PayListener;
import com.velterio.dataservicelibrary.pay.base.PayUtil;
import com.velterio.dataservicelibrary.util.DesignCache;
import com.velterio.personalcentermodule.R;
import com.velterio.personalcentermodule.activity.view.ShareDialogQCode;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;

/**
 * 邀请二维码
 */
@Route(path = "/qcode/QCodeActivity")
public class QCodeActivity extends BaseActivity implements ShareDialogQCode.OnConfirmSelectListenter {


    private LinearLayout layout;
    private ImageView back_btn;
    private ImageView iv_more;
    private WebView web;
    private JsBridge jsBridge;
    /**
     * Path of the PNG written by downImage; it is only read inside that method's callback.
     */
    private String imagePath;


    @Override
    public int initLayout() {
        return R.layout.activity_qcode_h5;
    }


    @Override
    protected void init() {
        // Loaded before initView configures the WebView, because the chrome and view clients set
        // there call into jsBridge; it is released in onDestroy.
        jsBridge = JsBridge.loadModule();
        layout = findViewById(R.id.layout);
        back_btn = findViewById(R.id.back_btn);
        iv_more = findViewById(R.id.iv_more);
        web = findViewById(R.id.web);

        BarUtils.setStatusBarColor(this, getResources().getColor(R.color.white));
        // Pushes the header below the status bar, which is tinted white with dark icons through
        // light mode.
        BarUtils.addMarginTopEqualStatusBarHeight(layout);
        BarUtils.setStatusBarLightMode(this, true);
        // Because the subscriber is sticky, registering here delivers an already posted sticky
        // event straight to onEventMsg; onDestroy unregisters.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initView() {
        WebSettings settings = web.getSettings();
        settings.setJavaScriptEnabled(true);
        // 是否允许网页访问本地存储
        settings.setDomStorageEnabled(true);
        // 是否允许访问本地文件
        settings.setAllowFileAccess(true);
        settings.setSupportZoom(true); //支持缩放
        // 是否使用网页自身的缩放组件，默认false
        settings.setBuiltInZoomControls(true);
        // 是否显示缩放控制条
        settings.setDisplayZoomControls(false);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // 文字缩放百分比
        settings.setTextSize(WebSettings.TextSize.NORMAL);
        // 加载内容是否充满整个显示区域
        settings.setUseWideViewPort(true);
        // 是否将页面加载到WebView后占满WebView
        settings.setLoadWithOverviewMode(true);
        web.requestFocus();
        web.getSettings().setJavaScriptEnabled(true);
        // Exposes a JSObject to page scripts as window.appMethod, so the page can call
        // appMethod.paymentProcess(...).
        web.addJavascriptInterface(new JSObject(this), "appMethod");
        web.isShown();
        web.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsPrompt(WebView webView, String url, String message, String defaultValue, JsPromptResult jsPromptResult) {
                // Returning true tells the WebView the prompt is handled, so no native prompt
                // dialog appears; the prompt text is the page-to-native channel jsBridge reads.
                jsBridge.callJsPrompt(message, jsPromptResult);
                return true;
            }
        });
        web.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The loading dialog is shown at every page start and hidden again in
                // onPageFinished, so each navigation shows and hides it once.
                showDialogs();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                hideDialogs();
                // The bridge script is injected after every finished load, so each newly loaded
                // page, including back navigations, gets it.
                jsBridge.injectJs(view);
            }
        });
        // Example: recommend code AB12 gives qrcode.html?recommendCode=AB12.
        String url_path = "https://invite.host.example/wedesign/qrcode.html?recommendCode=" + DesignCache.Companion.getSession().getRecommendCode();
        // Clears the cache before loading, so the page and its QR image are fetched fresh.
        web.clearCache(true);
        web.loadUrl(url_path);
    }

    @Override
    protected void initData() {
        // The null check keeps a single dialog if initData runs again.
        if (shareDialog == null) {
            shareDialog = new ShareDialogQCode(this);
        }
    }

    @Override
    protected void initEvent() {
        // shareDialog must already exist here, which initData ensures; if this ran first it would
        // throw a NullPointerException.
        shareDialog.setConfirmListener(this);
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        iv_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareDialog.show();
            }
        });
    }


    /**
     * One share dialog per activity; its selection comes back through onConfirm.
     */
    private ShareDialogQCode shareDialog;

    @Override
    public void onConfirm(int type) {
        // The type codes are defined by ShareDialogQCode; any other value is ignored.
        if (type == ShareDialogQCode.TYPE_DOWN) {
            downImage();
        } else if (type == ShareDialogQCode.TYPE_FRIEND) {
            shareFriend();
        } else if (type == ShareDialogQCode.TYPE_FRIEND_CIRCLE) {
            shareFriendCircle();
        } else if (type == ShareDialogQCode.TYPE_COPY) {
            shareCopyLink();
        }
    }

    private void downImage() {
        // evaluateJavascript delivers showMask's return value asynchronously to the callback on
        // the main thread, and that string is treated as base64 image data.
        web.evaluateJavascript("javascript:showMask()", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String s) {
                if (s != null) {
                    // Writes the image as qcode.png and keeps the returned path; a null path leads
                    // to the failure toast.
                    imagePath = BitmapUtils.stringBase64ToPNG(QCodeActivity.this, s, "qcode.png");
                }
                if (imagePath != null) {
                    showToast("保存成功：" + imagePath);
                } else {
                    showToast("保存失败");
                }
            }
        });
    }

    private void shareFriend() {
        web.evaluateJavascript("javascript:showMask()", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String s) {
                Bitmap bitmap = null;
                if (s != null) {
                    // Decodes the page result into a bitmap; a null bitmap, whether from a null
                    // result or from the helper, ends in the toast and nothing is shared.
                    bitmap = BitmapUtils.stringBase64ToBitmap(QCodeActivity.this, s);
                }
                if (bitmap != null) {
                    WXAPIUtils.WXShareFriend(bitmap);
                } else {
                    showToast("图片获取失败");
                }
            }
        });

    }

    private void shareFriendCircle() {
        web.evaluateJavascript("javascript:showMask()", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String s) {
                Bitmap bitmap = null;
                if (s != null) {
                    bitmap = BitmapUtils.stringBase64ToBitmap(QCodeActivity.this, s);
                }
                if (bitmap != null) {
                    // Same flow as shareFriend, but the bitmap goes to the circle share helper
                    // instead.
                    WXAPIUtils.WXShareFriendCircle(bitmap);
                } else {
                    showToast("图片获取失败");
                }
            }
        });

    }


    private void shareCopyLink() {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        //数据
        String textToCopy = "https://invite.host.example/wedesign/share.html?recommendCode=" + DesignCache.Companion.getSession().getRecommendCode() + "&nickname=" + DesignCache.Companion.getPersonInfo().getNickName();
        // Example: recommend code AB12 and nickname Lee produce
        // share.html?recommendCode=AB12&nickname=Lee; "Label" is only the clip's description.
        ClipData clip = ClipData.newPlainText("Label", textToCopy);
        clipboard.setPrimaryClip(clip);
        showToast("复制成功");
    }


    public class JSObject {
        BaseActivity activity;

        public JSObject(BaseActivity activity) {
            this.activity = activity;
        }

        @JavascriptInterface
        public void paymentProcess(String method, String payParam, JBCallback jbCallback) {
            LogUtils.eTag("js调用nativemoduel方法：支付", method + payParam);

            //拼接完整接口路径
            String path = "/" + method;
            //支付
            String baseUrl = DesignCache.Companion.getSession().getWebsite();
            if (!StringUtils.isBlank(baseUrl)) {
                String payUrl;
                if (!baseUrl.contains("https://")) {
                    payUrl = "https://" + baseUrl + path;
                } else {
                    payUrl = baseUrl + path;
                }

                // Empty or whitespace-only parameters stop here with a toast, before any JSON
                // parsing.
                if (com.blankj.utilcode.util.StringUtils.isTrimEmpty(payParam)) {
                    ToastUtils.showShort("支付参数异常");
                    return;
                }

                HashMap map = JSON.parseObject(payParam, HashMap.class);
                String payWay;
                // Maps page pay types to app ones: ALIPAY_QRCODE_PAY becomes ALIPAY_APP_PAY,
                // WECHAT_JSAPI_PAY becomes WECHAT_DESIGNAPPS_PAY, and any other value shows a
                // toast and returns.
                switch ((String) map.get("paytype")) {
                    case "ALIPAY_QRCODE_PAY":
                        payWay = "ALIPAY_APP_PAY";
                        break;
                    case "WECHAT_JSAPI_PAY":
                        payWay = "WECHAT_DESIGNAPPS_PAY";
                        break;
                    default:
                        ToastUtils.showShort("支付类型异常");
                        return;
                }
                // Overwrites paytype in the parsed map, so the parameters sent to PayUtil carry
                // the same value as payWay.
                map.put("paytype", payWay);
                PayUtil.Companion.pay(payWay, payUrl, map, activity, new PayListener() {

                    @Override
                    public void onPayError(@NotNull Throwable t) {

                    }

                    @Override
                    public void onPayFailed(@NotNull String msg) {

                    }

                    @Override
                    public void onPaySucess(@NotNull String msg) {
                        // Posted sticky, so subscribers that register later still receive code
                        // 1005; then a toast appears and the hosting activity closes.
                        EventBus.getDefault().postSticky(new EventMessage<>(1005));
                        activity.showToast("支付成功");
                        activity.finish();
                    }
                }, false);
            }
        }
    }


    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMsg(EventMessage<Object> event) {
        // Only code 1007 is handled. Removing the sticky copy stops it reaching later
        // registrations; the screen then relays 1005 and closes.
        if (event.getMessage() == 1007) {
            EventBus.getDefault().removeStickyEvent(event);
            EventBus.getDefault().postSticky(new EventMessage<>(1005));
            finish();
        }
    }


    @Override
    public void onBackPressed() {
        // Back first walks the page history; only from the first page does it close the activity.
        if (web.canGoBack()) {
            web.goBack();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        if (web != null) {
            // Replaces the current page with an empty document and drops its history before the
            // WebView is torn down.
            web.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            web.clearHistory();
            ((ViewGroup) web.getParent()).removeView(web);
            // Runs after the WebView has been removed from its parent, which destroy() requires;
            // nulling web lets the check above skip teardown on any later call.
            web.destroy();
            web = null;
        }
        // Pairs with init: releases the bridge loaded there and removes the EventBus registration.
        jsBridge.release();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
