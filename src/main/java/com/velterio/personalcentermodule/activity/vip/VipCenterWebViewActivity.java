/*
 * Shows a membership-center web page in a WebView and lets the page's scripts start a native
 * payment. init finds the views, styles the status bar and registers with EventBus. initView
 * configures the WebView, passes JS prompt messages to JsBridge and loads a page whose query
 * string carries a timestamp, an AES-encoded session string and the recommend code. The page calls
 * paymentProcess on the object registered as "appMethod", which maps the H5 pay type to an app pay
 * type and hands off to PayUtil. A successful payment, or a sticky event with message 1007, posts
 * a sticky 1005 event and closes the screen.
 */
package com.velterio.personalcentermodule.activity.vip;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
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
import com.velterio.commonlibrary.utils.StringUtils;
import com.velterio.dataservicelibrary.bean.SessionBean;
import com.velterio.dataservicelibrary.eventbus.EventMessage;
import com.velterio.dataservicelibrary.pay.PayListener;
import com.velterio.dataservicelibrary.pay.base.PayUtil;
import com.velterio.dataservicelibrary.util.DesignCache;
import com.velterio.dataservicelibrary.util.ToolClass;
import com.velterio.personalcentermodule.R;

import java.util.Date;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;

@Route(path = "/vip/VipCenterWebViewActivity")
public class VipCenterWebViewActivity extends BaseActivity {
    private WebView web;
    /**
     * Created in init, fed prompt messages by the chrome client, injected into each finished page
     * and released in onDestroy.
     */
    private JsBridge jsBridge;
    private ImageView back_btn;
    private LinearLayout layout;

    @Override
    public int initLayout() {
        return R.layout.activity_vip_center_h5;
    }

    @Override
    protected void init() {
        jsBridge = JsBridge.loadModule();
        layout = findViewById(R.id.layout);
        back_btn = findViewById(R.id.back_btn);
        web = findViewById(R.id.web);
        BarUtils.setStatusBarColor(this, getResources().getColor(R.color.colorF8));
        // Moves the layout down by the status bar height so its content is not drawn under the
        // colored bar.
        BarUtils.addMarginTopEqualStatusBarHeight(layout);
        BarUtils.setStatusBarLightMode(this, false);

        // The subscriber is sticky, so a 1007 event posted before this screen opened is delivered
        // right after this registration; onDestroy undoes it.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {

        WebSettings s = web.getSettings();
        s.setJavaScriptEnabled(true);//设置是否要执行javascript
        s.setSupportZoom(true);

        s.setDomStorageEnabled(true);//开启本地DOM存储
        s.setAllowFileAccess(true);//设置可以访问文件

        s.setUseWideViewPort(true);//设置此属性，可任意比例缩放。
        s.setBuiltInZoomControls(true);//启用内置缩放
        s.setLoadWithOverviewMode(true);//缩放至屏幕的大小
        s.setDisplayZoomControls(false);//隐藏缩放控件
        s.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);//页面内容自适应窗口
        s.setTextSize(WebSettings.TextSize.NORMAL);//相对大小调整，默认为正常（其实就是一个相对缩放）
        web.requestFocus();
        web.getSettings().setJavaScriptEnabled(true);
        // Page scripts reach JSObject as window.appMethod; only its methods marked with
        // @JavascriptInterface are callable.
        web.addJavascriptInterface(new JSObject(this), "appMethod");

        web.isShown();
        web.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsPrompt(WebView view, String url, String message,
                                      String defaultValue, JsPromptResult result) {
                // Returning true marks the prompt as handled so the WebView shows no dialog;
                // JsBridge is left to complete the result.
                jsBridge.callJsPrompt(message, result);//将JS传来的消息交给JsBridge处理
                return true;
            }
        });

        //设置webView加载的界面(如果不设置,跳转到系统内置的浏览器)
        web.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                showDialogs();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                hideDialogs();
                // Each loaded page gets a fresh JS context, so the bridge script is injected again
                // after every page finish.
                jsBridge.injectJs(view);
            }
        });

        // A new millisecond value for t makes each URL distinct, which together with
        // clearCache(true) keeps a cached copy of the page from being shown.
        long time = new Date().getTime();
        SessionBean session = DesignCache.Companion.getSession();
        // For example, userid 42 and token abc give "androiddesign_42_abc", which ToolClass
        // encodes before it goes into accesstoken.
        String ss = "androiddesign_" + session.getUserid() + "_" + session.getToken();

        String url = "https://www.app-host.example/wedesign/design.html?t=" + time + "&accesstoken=" + ToolClass.getAESstring(ss) + "&recommendCode=" + session.getRecommendCode() + "&appname=miniprogram";
        web.clearCache(true);
        web.loadUrl(url);
    }

    @Override
    protected void initEvent() {
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMsg(EventMessage<Object> EventMessage) {
        // Only message 1007 is acted on; every other message is ignored.
        switch (EventMessage.getMessage()) {
            case 1007:
                // Removing the sticky 1007 stops it from being delivered again on a later
                // registration, while the sticky 1005 stays available to later subscribers.
                EventBus.getDefault().removeStickyEvent(EventMessage);
                EventBus.getDefault().postSticky(new EventMessage<Object>(1005));
                finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The back button and system back both step through the WebView history first and close
        // the screen only when there is nothing to go back to.
        if (web.canGoBack()) {
            web.goBack();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        if (web != null) {
            // Loading an empty document stops the current page before the view is detached and
            // destroyed; setting web to null makes the guard skip this teardown if it runs again.
            web.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            web.clearHistory();
            ((ViewGroup) web.getParent()).removeView(web);
            web.destroy();
            web = null;
        }
        jsBridge.release();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public class JSObject {

        BaseActivity activity;

        public JSObject(BaseActivity baseActivity) {
            this.activity = baseActivity;
        }


        @JavascriptInterface
        public void paymentProcess(String command, String paramString, JBCallback callback) {
            LogUtils.eTag("js调用nativemoduel方法：支付", command + paramString);

            String websit = com.velterio.dataservicelibrary.util.DesignCache.Companion.getSession().getWebsite();
            String url = "/" + command;
            if (!StringUtils.isBlank(websit)) {
                if (!websit.contains("https://")) {
                    url = "https://" + websit + url;
                } else {
                    url = websit + url;
                }
            } else {
                return;
            }

            if (com.blankj.utilcode.util.StringUtils.isTrimEmpty(paramString)) {
                ToastUtils.showShort("支付参数异常");
                return;
            }
            // paramString must hold a JSON object, and its values are read as strings.
            HashMap<String, String> map = JSON.parseObject(paramString, HashMap.class);


            String paytype = map.get("paytype");
            String pt = "";
            //将H5的支付类型转换为App的支付类型
            switch (paytype) {
                case "WECHAT_JSAPI_PAY":
                    pt = "WECHAT_DESIGNAPPS_PAY";
                    break;
                case "ALIPAY_QRCODE_PAY":
                    pt = "ALIPAY_APP_PAY";
                    break;
                default:
                    ToastUtils.showShort("支付类型异常");
                    return;
            }
            // The converted type replaces the H5 one in the parameters sent to PayUtil.
            map.put("paytype", pt);

            PayUtil.Companion.pay(pt, url, map, activity, new PayListener() {
                @Override
                public void onPaySucess(@NotNull String payInfo) {
                    // Posts the same sticky 1005 as the 1007 handler, then closes the hosting
                    // activity.
                    EventBus.getDefault().postSticky(new EventMessage<Object>(1005));
                    activity.showToast("支付成功");
                    activity.finish();
                }

                @Override
                public void onPayError(@NotNull Throwable e) {

                }

                @Override
                public void onPayFailed(@NotNull String e) {

                }
            }, false);

        }
    }
}
