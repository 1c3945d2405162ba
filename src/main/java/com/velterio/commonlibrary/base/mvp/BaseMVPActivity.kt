package com.velterio.commonlibrary.base.mvp

import android.os.Bundle
import com.velterio.commonlibrary.base.BaseActivity

/**
 * An activity with a presenter: it is made and given its view before BaseActivity runs the
 * init hooks, and destroyed with the activity.
 */
abstract class BaseMVPActivity<V : BaseView, P : BasePresenter<V>> : BaseActivity() {

    lateinit var mPresenter: P

    abstract fun initPresenter(): P

    abstract fun attachView(): V

    override fun onCreate(savedInstanceState: Bundle?) {
        mPresenter = initPresenter()
        mPresenter.attachView(attachView())
        mPresenter.init()
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        mPresenter.destroy()
        mPresenter.detachView()
        super.onDestroy()
    }
}
