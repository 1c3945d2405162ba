/*
 * Application subclass that, when the process starts, sets app-wide SmartRefreshLayout defaults
 * and initialises the WeChat, verification, preferences, NIM and crash-protection helpers.
 */
package com.velterio.design.os

import android.os.StrictMode

import cn.jiguang.verifysdk.api.JVerificationInterface

import com.netease.nim.uikit.api.NimUIKit
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.util.NIMUtil
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.velterio.commonlibrary.utils.CrashProtectManager
import com.velterio.commonlibrary.utils.WXAPIUtils
import com.velterio.dataservicelibrary.DataApplocation
import com.velterio.dataservicelibrary.util.SharedPreferencesUtil
import com.velterio.design.R

class DesignApplocation : DataApplocation() {
    /**
     * Overridden with an empty body, so nothing runs from this hook here.
     */
    override fun initStartApp() {

    }

    override fun onCreate() {
        super.onCreate()
        // These creators are static defaults used by every SmartRefreshLayout built afterwards, so
        // they must be set before any such layout is inflated.
        SmartRefreshLayout.setDefaultRefreshHeaderCreator { context, layout ->
            layout.setPrimaryColorsId(R.color.colorPrimary,R.color.textColor)
            ClassicsHeader(context)
        }
        SmartRefreshLayout.setDefaultRefreshFooterCreator { context, layout ->
            ClassicsFooter(context).setDrawableSize(20F)
        }
        WXAPIUtils.initWx(this)
        JVerificationInterface.init(this)
        SharedPreferencesUtil.init(this)
        // NIMClient is initialised in every process of the app, but its UI kit only in the main
        // process.
        NIMClient.init(this,null,null)
        if(NIMUtil.isMainProcess(this)){
            NimUIKit.init(this)
        }
        CrashProtectManager.getInstance(this).init()
        // An empty VM policy keeps file:// URIs from throwing FileUriExposedException
        val builder = StrictMode.VmPolicy.Builder()
        StrictMode.setVmPolicy(builder.build())
        builder.detectFileUriExposure()
    }
}
