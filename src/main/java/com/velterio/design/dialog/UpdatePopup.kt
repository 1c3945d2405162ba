/*
 * Shows an update prompt built from a VersionBean and, on confirm, downloads the package and opens
 * the system installer. The constructor fills in the texts, picks the download path and creates a
 * Handler. onClick starts DownloadHelper, whose listener callbacks only post message codes to that
 * Handler, so the installer intent and the failure toast run on the thread whose looper the
 * Handler was created with. A forced update removes the cancel button and outside dismissal, which
 * leaves confirm as the only way out of the popup.
 */
package com.velterio.design.dialog

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.Handler
import android.support.v4.content.FileProvider
import android.view.View
import android.widget.TextView

import com.velterio.commonlibrary.utils.ToastUtils
import com.velterio.dataservicelibrary.bean.VersionBean
import com.velterio.dataservicelibrary.util.LogUtils
import com.velterio.dataservicelibrary.util.download.DownloadHelper
import com.velterio.dataservicelibrary.util.download.OnDownloadListener
import com.velterio.design.R

import java.io.File

import razerdp.basepopup.BasePopupWindow

class UpdatePopup(context: Context, versionBean: VersionBean) : BasePopupWindow(context), View.OnClickListener {

    private var apkVersion: String? = null
    private var apkRemark: String? = null
    private var apkUrl: String? = null
    private val apkName: String = "weigao.apk"
    /**
     * Set once in init, and both the download target and the installer URI are built from it, so
     * they always name the same file.
     */
    private var filePath: String
    private var mHandler: Handler? = null

    init {
        apkVersion = versionBean.version
        apkRemark = versionBean.remark
        apkUrl = versionBean.dowloadUrl
        // From Android 7 the installer reads the package through the FileProvider, so it is kept in
        // the app's own cache, where no other app can change it; older installers read only shared
        // storage.
        filePath = (if (Build.VERSION.SDK_INT >= 24) context.cacheDir.toString() else Environment.getExternalStorageDirectory().toString()) + File.separator + "WeiGao" + File.separator + apkName

        // 100: download finished, start the installer; 101: download failed
        mHandler = Handler(Handler.Callback { msg ->
            when (msg.what) {
                100 -> {
                    val intent = Intent(Intent.ACTION_VIEW)
                    if (Build.VERSION.SDK_INT >= 24) {
                        // The authority passed is the package name, so a FileProvider whose paths
                        // cover this file must be declared under that authority, or getUriForFile
                        // throws.
                        val contentUri = FileProvider.getUriForFile(this@UpdatePopup.context,
                                this@UpdatePopup.context.packageName, File(filePath))
                        // Read permission lets the installer open the content URI, and NEW_TASK
                        // lets startActivity work even when the context is not an Activity.
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        intent.setDataAndType(contentUri, "application/vnd.android.package-archive")
                    } else {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        intent.setDataAndType(Uri.fromFile(File(filePath)),
                                "application/vnd.android.package-archive")
                    }
                    this@UpdatePopup.context.startActivity(intent)
                }
                101 -> showToast("下载失败")
                else -> {
                }
            }
            // Returning false leaves the message to the Handler's own handleMessage as well.
            false
        })

        findViewById<TextView>(R.id.update_cancel).setOnClickListener(this)
        findViewById<TextView>(R.id.update_confirm).setOnClickListener(this)
        findViewById<TextView>(R.id.update_version_code).text = "您有新版本" + apkVersion
        findViewById<TextView>(R.id.update_main).text = apkRemark

        // For a forced update, with cancel hidden and outside taps ignored, the user can only
        // confirm.
        if (versionBean.isUpdate) {
            findViewById<TextView>(R.id.update_cancel).visibility = View.GONE
            setOutSideDismiss(false)
        }
    }

    override fun onCreateContentView(): View {
        return createPopupById(R.layout.update_popup_layout)
    }

    override fun onClick(v: View?) {
        val id = v?.id
        if (id == R.id.update_cancel) {
            dismiss()
        } else if (id == R.id.update_confirm) {
            dismiss()
            // Any earlier package at the path is deleted first, so the download writes a fresh
            // file.
            val file = File(filePath)
            if (file.exists()) {
                file.delete()
            }
            DownloadHelper.download(apkUrl, filePath, object : OnDownloadListener {
                override fun onStart() {
                    LogUtils.d("开始下载")
                    showToast("正在下载")
                }

                override fun onSuccess(code: Int, file: File) {
                    // Only code 0 triggers installation, and any other success code posts nothing.
                    if (code == 0)
                        mHandler!!.sendEmptyMessage(100)
                }

                override fun onProgress(progress: Int) {

                }

                override fun onFail(code: Int, file: File, failMessage: String) {
                    // Only code -1 shows the failure toast, and other failure codes are ignored.
                    if (code == -1)
                        mHandler!!.sendEmptyMessage(101)
                }

            })
        }
    }

    /**
     * A null message is dropped instead of being shown.
     */
    fun showToast(msg: String?) {
        if (msg != null) {
            ToastUtils.showToast(context, msg)
        }
    }

}
