/*
 * Base fragment that inflates the layout from getLayoutId and runs subclass hooks in two stages.
 * init runs during onCreateView, once the root view is stored. initView, initData and initEvent
 * run in onActivityCreated, after the host activity is created. The stored root backs
 * findViewById, and the class adds soft keyboard hiding, toasts and a lazily built loading dialog.
 */
package com.velterio.commonlibrary.base

import android.content.Context
import android.os.Bundle
import android.support.annotation.IdRes
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager

import com.trello.rxlifecycle2.components.support.RxFragment
import com.velterio.commonlibrary.utils.LoadingDialog
import com.velterio.commonlibrary.utils.ToastUtils

abstract class BaseFragment : RxFragment() {

    private var mRootView: View? = null

    private var inputMethodManager: InputMethodManager? = null

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mRootView = inflater.inflate(getLayoutId(), container, false)
        init()
        return mRootView
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Without a context the manager stays null, and hideSoftKeyboard then does nothing.
        if (context != null)
            inputMethodManager = context!!
                    .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        initView()
        initData()
        initEvent()
    }

    /**
     * The root view; throws before onCreateView and after onDestroyView (as AndroidX's does).
     */
    fun requireView(): View = view ?: throw IllegalStateException("Fragment $this did not return a View from onCreateView() or this was called before onCreateView().")

    protected abstract fun getLayoutId(): Int

    protected abstract fun init()

    protected abstract fun initView()

    protected abstract fun initData()

    protected abstract fun initEvent()

    protected fun hideSoftKeyboard() {
        if (activity != null) {
            // Returns early when the window's soft input mode is exactly SOFT_INPUT_STATE_HIDDEN;
            // otherwise it hides the keyboard using the focused view's token.
            if (activity != null && activity!!.window != null
                    && activity!!.window.attributes != null
                    && activity!!.window.attributes.softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
                return
            }
            if (activity?.currentFocus != null) {
                if (inputMethodManager != null)
                    inputMethodManager!!.hideSoftInputFromWindow(activity!!.currentFocus!!
                            .windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
            }
        }
    }

    protected fun <T : View> findViewById(@IdRes id: Int): T {
        // Throws NullPointerException when the root is null or no view has the id; T is an
        // unchecked cast, so a wrong type fails at the caller.
        return mRootView?.findViewById<T>(id)!!
    }

    fun showToast(msg: String) {
        ToastUtils.showToast(context, msg)
    }


    /**
     * 展示加载框
     * 关闭加载框
     */

    private var mLoadingDialog: LoadingDialog? = null

    fun showDialogs() {
        if (mLoadingDialog == null) {
            // The fragment must be attached, or activity!! throws; the dialog stays bound to the
            // first host activity.
            mLoadingDialog = LoadingDialog(activity!!)                        //实例化 Dialog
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
