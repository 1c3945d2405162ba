/*
 * Turns the window's global layout passes into keyboard show and hide calls. start registers one
 * layout listener on the decor view, and each pass runs check, which compares the bottom inset
 * with the one taken on the first pass. close removes that listener and drops the observer.
 */
package com.velterio.imageeditlibrary.utils.listen

import android.app.Activity
import android.graphics.Rect
import android.view.ViewTreeObserver

/**
 * Measures the soft keyboard from the activity's visible frame: whatever the window loses at the
 * bottom (beyond the navigation bar it had at start) is the keyboard.
 */
class KeyboardHeightProvider(private val activity: Activity) {

    private var mObserver: KeyboardHeightObserver? = null
    /**
     * -1 means no baseline yet. The first check stores its inset as the baseline, so a keyboard
     * that is already open at that moment is counted as part of it.
     */
    private var mBottomInset = -1
    private var mStarted = false

    private val mLayoutListener = ViewTreeObserver.OnGlobalLayoutListener { check() }

    fun setKeyboardHeightObserver(observer: KeyboardHeightObserver?) {
        mObserver = observer
    }

    fun start() {
        // The flag keeps repeated start calls from adding the listener a second time.
        if (mStarted) return
        mStarted = true
        activity.window.decorView.viewTreeObserver.addOnGlobalLayoutListener(mLayoutListener)
    }

    fun close() {
        mObserver = null
        if (mStarted) {
            activity.window.decorView.viewTreeObserver.removeOnGlobalLayoutListener(mLayoutListener)
            mStarted = false
        }
    }

    private fun check() {
        val decor = activity.window.decorView
        val rect = Rect()
        decor.getWindowVisibleDisplayFrame(rect)
        val inset = decor.rootView.height - rect.bottom
        if (mBottomInset < 0) {
            mBottomInset = inset
        }
        // For example, a baseline of 120 and an inset of 900 with the keyboard open give a height
        // of 780. Closing the keyboard brings the inset back to 120, which gives 0 and a hide
        // call.
        val height = inset - mBottomInset
        val orientation = activity.resources.configuration.orientation
        if (height > 0) {
            mObserver?.onKeyboardHeightShow(height, orientation)
        } else {
            // Hide is reported on every layout pass without a keyboard, not only when the keyboard
            // state changes.
            mObserver?.onKeyboardHeightHide(0, orientation)
        }
    }
}
