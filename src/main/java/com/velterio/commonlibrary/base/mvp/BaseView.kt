package com.velterio.commonlibrary.base.mvp

/**
 * The view side of an MVP screen; a presenter reaches it through BasePresenter.getView().
 */
interface BaseView
