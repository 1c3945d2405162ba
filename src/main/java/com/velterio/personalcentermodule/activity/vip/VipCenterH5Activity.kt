/*
 * Shows a membership web page in a WebView. The page address carries a timestamp, an AES-encrypted
 * access code built from the cached login session, and the session's recommend code. A custom
 * WebViewClient opens a dialog when a page starts loading and hides it when the page finishes,
 * sends WeChat pay scheme links to an external app through ACTION_VIEW, and cancels any page that
 * reports an SSL error. A cached session is required: if DesignCache.getSession() returns null,
 * the `!!` in initView throws.
 */
package com.velterio.personalcentermodule.activity.vip

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.view.View
import android.webkit.SslErrorHandler
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.BarUtils
import com.velterio.commonlibrary.base.BaseActivity
import com.velterio.dataservicelibrary.constant.AppConfig
import com.velterio.dataservicelibrary.util.DesignCache
import com.velterio.dataservicelibrary.util.ToolClass
import com.velterio.personalcentermodule.R
import kotlinx.android.synthetic.main.activity_vip_center_h5.*

import java.util.Date

@Route(path = "/vip/VipCenterH5Activity")
class VipCenterH5Activity : BaseActivity(), View.OnClickListener {
    companion object{
        fun startMoreActivity(context: Context){
            val intent = Intent(context, VipCenterH5Activity::class.java)
            context.startActivity(intent)
        }
    }
    /**
     * Hands the URL to whatever app handles its scheme. If no app can take it, startActivity
     * throws, and the catch shows a toast asking the user to check that WeChat is installed and
     * logged in.
     */
    private fun jumpToPay(url: String?) {
        try {
            val intent = Intent()
            intent.action = Intent.ACTION_VIEW
            intent.data = Uri.parse(url)
            startActivity(intent)
        } catch (e: Exception) {
            showToast("请检查您的手机是否安装微信，或者是否登录微信")
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.back_btn -> {
                finish()
            }
        }
    }

    override fun initLayout(): Int {
        return R.layout.activity_vip_center_h5
    }

    override fun init() {
        BarUtils.setStatusBarColor(this, resources.getColor(R.color.colorF8))
        BarUtils.addMarginTopEqualStatusBarHeight(layout)
        BarUtils.setStatusBarLightMode(this, false)
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun initView() {
        val settings = web.settings
        settings.javaScriptEnabled = true
        settings.setSupportZoom(true)
        settings.domStorageEnabled = true
        settings.allowFileAccess = true
        // A wide viewport with overview mode scales the page to fit the screen width. The
        // single-column algorithm reflows text to that width.
        settings.useWideViewPort = true
        settings.builtInZoomControls = true
        settings.setLoadWithOverviewMode(true)
        settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
        web.requestFocus()
        web.settings.javaScriptEnabled = true
        web.isShown
        val webViewClient = object : WebViewClient() {
            // WeChat pay links are handed to the WeChat app
            override fun shouldOverrideUrlLoading(view: WebView?, url: String): Boolean {
                // Only links with this exact prefix are intercepted. Returning true stops the
                // WebView from trying to load a scheme it cannot render.
                if (url.startsWith("weixin://wap/pay?")) {
                    jumpToPay(url)
                    return true
                }
                // Every other URL keeps the default handling, so the WebView loads it in place.
                return super.shouldOverrideUrlLoading(view, url)
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                // Pairs with hideDialogs in onPageFinished, so the dialog is shown and hidden
                // again on each navigation.
                showDialogs()
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                hideDialogs()
            }

            override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
                super.onReceivedSslError(view, handler, error)
                // Cancelling refuses the failing certificate, so that page is not loaded.
                handler?.cancel()
            }

        }
        web.webViewClient = webViewClient
        val t = Date().time
        val session = DesignCache.getSession()
        // The plaintext is devicetype, userid and token joined by underscores; for userid 7 and
        // token abc it is <devicetype>_7_abc. The `!!` on the session throws NullPointerException
        // when no one is logged in.
        val code = ToolClass.getAESstring(AppConfig.devicetype + "_" + session?.userid + "_" + session!!.token)
        // t makes each request address unique, and the session is read again for recommendCode.
        val url = "https://www.design-app.example/wedesign/design.html?t=$t&accesstoken=$code&recommendCode=${DesignCache.getSession()!!.recommendCode}&appname=miniprogram"
        web.loadUrl(url)
    }

    override fun initData() {
    }

    override fun initEvent() {
        // The back button is wired here, not in initView, and onClick handles only back_btn.
        back_btn.setOnClickListener(this)
    }
}
