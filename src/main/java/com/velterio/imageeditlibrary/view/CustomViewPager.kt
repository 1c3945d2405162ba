package com.velterio.imageeditlibrary.view

import android.content.Context
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.view.View

/**
 * The editors' tool pager: each page registers its root view (setObjectForPosition), and the pager
 * takes the height of the page that resetHeight names, so the bar is as tall as the shown tools.
 */
class CustomViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewPager(context, attrs) {

    private val mChildren = HashMap<Int, View>()
    private var mCurrent = 0

    fun setObjectForPosition(view: View?, position: Int) {
        if (view != null) {
            mChildren[position] = view
        }
    }

    fun resetHeight(position: Int) {
        mCurrent = position
        requestLayout()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val child = mChildren[mCurrent]
        if (child == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            return
        }
        child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(child.measuredHeight, MeasureSpec.EXACTLY))
    }
}
