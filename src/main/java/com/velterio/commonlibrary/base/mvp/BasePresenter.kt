package com.velterio.commonlibrary.base.mvp

/**
 * A presenter holds its view from attachView until detachView, so a late callback after the
 * screen is gone finds null.
 */
abstract class BasePresenter<V : BaseView> {

    private var mView: V? = null

    fun attachView(view: V) {
        mView = view
    }

    fun detachView() {
        mView = null
    }

    fun getView(): V? = mView

    open fun init() {
    }

    open fun destroy() {
    }
}
