/*
 * Base activity that fixes the setup order for subclasses: onCreate sets the layout from
 * initLayout, then calls init, initView, initData and initEvent in that order. An instance
 * recreated with saved state skips these hooks, asks App to restart at the splash and finishes
 * itself. Screens also share a status bar look, toasts, soft keyboard control and one reusable
 * loading dialog. A CompositeDisposable is cleared when the activity is destroyed.
 */
package com.velterio.commonlibrary.base

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.support.v7.app.AppCompatDelegate
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.TextView

import com.blankj.utilcode.util.BarUtils
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity
import com.velterio.commonlibrary.App
import com.velterio.commonlibrary.R
import com.velterio.commonlibrary.utils.LoadingDialog
import com.velterio.commonlibrary.utils.ToastUtils

import io.reactivex.disposables.CompositeDisposable

abstract class BaseActivity : RxAppCompatActivity() {

    companion object {
        init {
            // Runs once when the class is first loaded, before any subclass inflates a layout,
            // letting AppCompat inflate vector drawables from resources.
            AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        }
    }

    private var isDestroy = false
    private lateinit var activity: BaseActivity

    public var mCompositeDisposable = CompositeDisposable()

    fun getCompositeDisposable(): CompositeDisposable {
        return mCompositeDisposable
    }

    private var hasNavigationBar: Boolean = false
    private var inputMethodManager: InputMethodManager? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(initLayout())
        // Any non-null state counts, so a configuration change such as rotation also restarts at
        // the splash.
        if (savedInstanceState != null) {
            //被系统回收 而后重建 调整为启动页
            App.getInstance()!!.goSplash()

            this@BaseActivity.finish()
            return
        }
        inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager



        // showDialogs builds its dialog from this field, which is set only on this path.
        activity = this
        init()
        initView()
        initData()
        initEvent()
    }

    /**
     * @param contentParentViewId R.id.content
     */
    fun setWhiteFakeStatus(contentParentViewId: Int) {
        // Alpha 0 makes Color.argb(0, 0, 0, 0) fully transparent, so the white drawable set as the
        // bar's background is what shows.
        setFakeStatus(contentParentViewId, true, 0, R.drawable.sp_white_status)
    }

    /**
     * @param contentParentViewId R.id.content
     * @param isLightMode true 白色
     * @param alpha 透明度 0-255
     */
    private fun setFakeStatus(contentParentViewId: Int, isLightMode: Boolean,
                              alpha: Int, statuBgResource: Int) {
        val view = this@BaseActivity.findViewById<View>(contentParentViewId)
        val activity = this@BaseActivity
        BarUtils.setStatusBarColor(activity, Color.argb(alpha, 0, 0, 0))
                .setBackgroundResource(statuBgResource)
        // Pushes the content view down by the status bar height so it does not sit under the bar.
        BarUtils.addMarginTopEqualStatusBarHeight(view)
        BarUtils.setStatusBarLightMode(activity, isLightMode)
    }

    abstract fun initLayout(): Int

    protected abstract fun init()

    protected abstract fun initView()

    protected abstract fun initData()

    protected abstract fun initEvent()

    fun showToast(msg: String?) {
        msg?.let { ToastUtils.showToast(this, it) }

    }

    fun showToast(stringId: Int?) {
        stringId?.let { ToastUtils.showToast(this, it) }
    }

    override fun onDestroy() {
        super.onDestroy()
        isDestroy = true
        // clear disposes every subscription added to the container but leaves the container
        // usable.
        mCompositeDisposable.clear()
    }

    protected fun hideSoftKeyboard() {
        // Compares the whole softInputMode, so it skips only when the mode is exactly
        // SOFT_INPUT_STATE_HIDDEN; a focused view is needed to supply the window token.
        if (window.attributes.softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (currentFocus != null) {
                if (inputMethodManager != null)
                    inputMethodManager!!.hideSoftInputFromWindow(currentFocus
                            ?.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
            }
        }
    }

    fun showSoftKeyboard(mEditText: TextView) {
        // Does nothing when inputMethodManager is null, as in an instance that finished from saved
        // state in onCreate.
        if (inputMethodManager != null)
            inputMethodManager!!.showSoftInput(mEditText, InputMethodManager.HIDE_NOT_ALWAYS)
        if (inputMethodManager != null)
            inputMethodManager!!.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY)
    }

    override fun onBackPressed() {
        hideSoftKeyboard()
        super.onBackPressed()
    }

    private var mLoadingDialog: LoadingDialog? = null

    fun showDialogs() {
        // Created on the first call and reused afterwards; Back cancels it, a touch outside does
        // not.
        if (mLoadingDialog == null) {
            mLoadingDialog = LoadingDialog(activity)                        //实例化 Dialog
            mLoadingDialog!!.setCancelable(true)                //设置是否可以通过点击Back键取消
            mLoadingDialog!!.setCanceledOnTouchOutside(false)            //设置在点击Dialog外是否取消Dialog进度条
        }
        mLoadingDialog!!.show()
    }

    fun hideDialogs() {
        if (mLoadingDialog != null) {
            if (mLoadingDialog!!.isShowing) {
                mLoadingDialog!!.dismiss()
            }
        }
    }
}
