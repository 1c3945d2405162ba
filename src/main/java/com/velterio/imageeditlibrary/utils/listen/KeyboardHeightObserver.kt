package com.velterio.imageeditlibrary.utils.listen

/**
 * Told by KeyboardHeightProvider when the soft keyboard opens or closes.
 */
interface KeyboardHeightObserver {

    fun onKeyboardHeightShow(height: Int, orientation: Int)

    fun onKeyboardHeightHide(height: Int, orientation: Int)
}
