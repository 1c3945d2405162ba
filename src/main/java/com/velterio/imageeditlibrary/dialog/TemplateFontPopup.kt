/*
 * A bottom-sliding popup that offers to download one or more font files into a FontStyle folder on
 * external storage. A secondary constructor fills fontDownloadList and the total size, then
 * initView shows that size and wires the buttons and a Handler. Confirm switches to the progress
 * layout and starts one download per entry. Each successful download posts message 100, and once
 * the success count reaches the list size the popup dismisses and calls the finish listener. The
 * font_down_text button deletes any file already at the target paths and dismisses.
 */
package com.velterio.imageeditlibrary.dialog

import android.content.Context
import android.os.Environment
import android.os.Handler
import android.view.Gravity
import android.view.View
import android.view.animation.Animation
import android.widget.TextView

import com.flyco.roundview.RoundLinearLayout
import com.velterio.dataservicelibrary.bean.FontDownLoadBean
import com.velterio.dataservicelibrary.bean.FontFamily
import com.velterio.dataservicelibrary.bean.FontStyleBean
import com.velterio.dataservicelibrary.util.LogUtils
import com.velterio.dataservicelibrary.util.download.DownloadHelper
import com.velterio.dataservicelibrary.util.download.OnDownloadListener
import com.velterio.imageeditlibrary.R
import com.velterio.imageeditlibrary.view.DrawHookView

import java.io.File

import razerdp.basepopup.BasePopupWindow

class TemplateFontPopup : BasePopupWindow, View.OnClickListener {
    /**
     * Holds one URL and target path per font; its size is the number of successes needed before
     * finishing.
     */
    var fontDownloadList = arrayListOf<FontDownLoadBean>()
    var mHandler: Handler? = null
    var drawHookView: DrawHookView? = null
    /**
     * Holds the summed fileSize divided by 1024; it is shown with two decimals followed by M.
     */
    var typeFaceSize: Float? = null
    /**
     * Counts successful downloads for this popup; it only ever increases.
     */
    var count = 0

    /**
     * Called after dismiss, once every entry in fontDownloadList has reported success.
     */
    private var mLoadFinishListener: (() -> Unit)? = null

    fun setOnLoadFinishListener(listener: (() -> Unit)?) {
        mLoadFinishListener = listener
    }

    /**
     * Sets only the bottom gravity; the list, size text and handler are set up by the other
     * constructors.
     */
    constructor(context: Context) : super(context) {
        setPopupGravity(Gravity.BOTTOM)
    }

    constructor(context: Context, fontStyleBean: FontStyleBean) : this(context) {
        fontDownloadList.add(
            FontDownLoadBean(
                fontStyleBean.url,
                Environment.getExternalStorageDirectory().toString() + File.separator + "FontStyle" + File.separator + fontStyleBean.name + ".ttf"
            )
        )
        // Worked example: a fileSize of 3072 gives 3.0, displayed as 3.00.
        typeFaceSize = fontStyleBean.fileSize / 1024f
        initView()
    }

    constructor(context: Context, fontStyleList: ArrayList<FontFamily>) : this(context) {
        var fileSize = 0f
        // Each family adds one download entry and its fileSize to the running total. An empty list
        // gives a size of 0 and the text 0.00.
        fontStyleList.forEach {
            fontDownloadList.add(
                FontDownLoadBean(
                    it.url,
                    Environment.getExternalStorageDirectory().toString() + File.separator + "FontStyle" + File.separator + it.name + ".ttf"
                )
            )
            fileSize += it.fileSize
        }
        typeFaceSize = fileSize / 1024f
        initView()
    }

    override fun onCreateContentView(): View {
        return createPopupById(R.layout.template_font_popup_layout)
    }

    private fun initView() {
        // Formatting with the default locale may produce a comma as the decimal separator.
        val s = String.format("%.2f", typeFaceSize)
        drawHookView = findViewById(R.id.font_progress_view)
        val mFontMarkTxt = findViewById<TextView>(R.id.font_mark_txt)
        mFontMarkTxt.text = "(字体大小" + s + "M建议在WiFi环境中在下载)"
        val mCancelBtn = findViewById<TextView>(R.id.font_cancel_btn)
        mCancelBtn.setOnClickListener(this)
        val mConfirmBtn = findViewById<TextView>(R.id.font_confirm_btn)
        mConfirmBtn.setOnClickListener(this)
        val text = findViewById<TextView>(R.id.font_down_text)
        text.setOnClickListener(this)

        // The Handler is bound to the thread that runs initView. Download callbacks post to it, so
        // the counting and the dismissal run on that thread rather than the download thread.
        mHandler = Handler(Handler.Callback {
            when (it.what) {
                100 -> {
                    LogUtils.d("下载成功")
                    count++
                    if (count == fontDownloadList.size) {
                        dismiss()
                        mLoadFinishListener?.invoke()
                    }
                }
                // A failure is only logged. count does not advance, so the popup stays open on the
                // progress view.
                101 -> {
                    LogUtils.d("下载失败")
                }
            }
            // Returning false lets the Handler's own handleMessage also receive the message.
            false
        })
    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.font_cancel_btn -> {
                dismiss()
            }
            R.id.font_confirm_btn -> {
                showProgressView()
                // All downloads start together. Every listener writes to the same drawHookView, so
                // the bar shows whichever download reported most recently.
                fontDownloadList.forEach {
                    DownloadHelper.download(it.fontUrl, it.fontPath, object : OnDownloadListener {
                        override fun onStart() {
                            LogUtils.d("开始下载")
                        }

                        override fun onProgress(progress: Int) {
                            drawHookView?.setProgress(progress)
                        }

                        // Only code 0 counts as a success; other codes post nothing.
                        override fun onSuccess(code: Int, file: File) {
                            if (code == 0) {
                                mHandler!!.sendEmptyMessage(100)
                            }
                        }

                        override fun onFail(code: Int, file: File, failMessage: String) {
                            if (code == -1) {
                                mHandler!!.sendEmptyMessage(101)
                            }
                        }
                    })
                }
            }
            R.id.font_down_text -> {
                fontDownloadList.forEach {
                    val file = File(it.fontPath)
                    // The non-short-circuit or deletes the path if it exists at all, file or not.
                    if (file.exists() or file.isFile) {
                        file.delete()
                    }
                }
                dismiss()
            }
        }
    }

    /**
     * Swaps the text row for the progress row; both lookups use safe calls in case a view is
     * absent from the layout.
     */
    fun showProgressView() {
        val mFontLlProgress = findViewById<RoundLinearLayout>(R.id.font_ll_progress)
        mFontLlProgress?.visibility = View.VISIBLE
        val mFontLlText = findViewById<RoundLinearLayout>(R.id.font_ll_text)
        mFontLlText?.visibility = View.GONE
    }

    /**
     * Slides up from the bottom over 500 ms; the dismiss animation runs the same path in reverse.
     */
    override fun onCreateShowAnimation(): Animation {
        return getTranslateVerticalAnimation(1f, 0f, 500)
    }

    override fun onCreateDismissAnimation(): Animation {
        return getTranslateVerticalAnimation(0f, 1f, 500)
    }
}
