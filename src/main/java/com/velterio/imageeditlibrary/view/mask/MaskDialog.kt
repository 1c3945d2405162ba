/*
 * Lays a full-screen overlay over the activity's content view. The overlay cuts holes at the
 * window positions of the given photos and other views and dims the rest. It places the action bar
 * from mask_dialog_layout next to the first hole. Holes are worked out again from the views'
 * current positions at each layout, draw and touch, so they follow the photos as they move. show
 * attaches the overlay only once. dismiss detaches it and drops it, so the next show builds a new
 * one.
 */
package com.velterio.imageeditlibrary.view.mask

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.graphics.Region
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import com.velterio.imageeditlibrary.R
import com.velterio.imageeditlibrary.view.photoview.PhotoView

/**
 * Dims the screen around the photo layers it is given and shows their actions beside them.
 * A touch on a photo passes through to it (drag, pinch, rotate); the actions report 1 change photo,
 * 2 zoom in, 3 zoom out, 4 rotate, 5 cut out; a tap on the mask reports 0.
 */
class MaskDialog {

    interface MaskClickListener {
        /**
         * which is 0 for a tap on the dim area, or 1 to 5 for the action buttons in the order
         * listed on the class.
         */
        fun onClick(which: Int)
    }

    private var mViews: Array<PhotoView>? = null
    private var mOthers: Array<View>? = null
    private var mListener: MaskClickListener? = null
    private var mMaskView: MaskView? = null

    fun setViews(views: Array<PhotoView>?, others: Array<View>?) {
        mViews = views
        mOthers = others
        // Only a redraw is asked for; the action bar moves at the next layout.
        mMaskView?.invalidate()
    }

    fun setOnClickMaskListener(listener: MaskClickListener) {
        mListener = listener
    }

    fun show(activity: Activity) {
        // Already attached: only a new layout is asked for, so the action bar follows the photos.
        if (mMaskView?.parent != null) {
            mMaskView?.requestLayout()
            return
        }
        val content = activity.findViewById<ViewGroup>(android.R.id.content)
        val maskView = MaskView(activity)
        content.addView(maskView, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        mMaskView = maskView
    }

    fun dismiss() {
        val view = mMaskView ?: return
        (view.parent as? ViewGroup)?.removeView(view)
        // Cleared so isShowing reports false and show builds a fresh overlay.
        mMaskView = null
    }

    fun isShowing(): Boolean = mMaskView?.parent != null

    @SuppressLint("ViewConstructor")
    private inner class MaskView(context: Context) : FrameLayout(context) {

        private val mTools: View = LayoutInflater.from(context).inflate(R.layout.mask_dialog_layout, this, false)

        init {
            setWillNotDraw(false)
            addView(mTools)
            // A button's code is its place in this array plus one, so reordering it changes what
            // is reported.
            val actions = intArrayOf(R.id.mask_change_photo, R.id.mask_zoom_in, R.id.mask_zoom_out, R.id.mask_rotate, R.id.mask_cut_out)
            for (i in actions.indices) {
                mTools.findViewById<View>(actions[i]).setOnClickListener { mListener?.onClick(i + 1) }
            }
        }

        /** The rects of the given views, in this view's coordinates. */
        private fun holes(): List<Rect> {
            val own = IntArray(2)
            // Both this view's and each target's location are taken in window coordinates, so
            // their difference places the target in this view.
            getLocationInWindow(own)
            val list = ArrayList<Rect>()
            val views = ArrayList<View>()
            // Photos come first, so the first hole, which places the action bar, is the first
            // photo when any photos are set.
            mViews?.let { views.addAll(it) }
            mOthers?.let { views.addAll(it) }
            for (v in views) {
                val loc = IntArray(2)
                v.getLocationInWindow(loc)
                val left = loc[0] - own[0]
                val top = loc[1] - own[1]
                list.add(Rect(left, top, left + v.width, top + v.height))
            }
            return list
        }

        override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
            super.onLayout(changed, left, top, right, bottom)
            val first = holes().firstOrNull() ?: return
            // The actions sit under the first photo, or above it when there is no room below.
            val x = Math.max(0, Math.min(first.centerX() - mTools.measuredWidth / 2, width - mTools.measuredWidth))
            var y = first.bottom + 8
            if (y + mTools.measuredHeight > height) {
                // When the bar would run past the bottom, it goes 8 px above the hole instead, but
                // not above the top of the view.
                y = Math.max(0, first.top - 8 - mTools.measuredHeight)
            }
            mTools.layout(x, y, x + mTools.measuredWidth, y + mTools.measuredHeight)
        }

        override fun onDraw(canvas: Canvas) {
            canvas.save()
            for (hole in holes()) {
                // Each DIFFERENCE clip removes a hole, so the colour fills only the area outside
                // all of them. save and restore undo the clips afterwards.
                @Suppress("DEPRECATION")
                canvas.clipRect(hole, Region.Op.DIFFERENCE)
            }
            canvas.drawColor(Color.parseColor("#99000000"))
            canvas.restore()
        }

        @SuppressLint("ClickableViewAccessibility")
        override fun onTouchEvent(event: MotionEvent): Boolean {
            if (event.actionMasked == MotionEvent.ACTION_DOWN) {
                val x = event.x.toInt()
                val y = event.y.toInt()
                // A touch on a photo is not taken: it goes on to the photo below.
                if (holes().any { it.contains(x, y) }) {
                    // Turning down the first touch means this view gets no more events from that
                    // gesture.
                    return false
                }
            }
            if (event.actionMasked == MotionEvent.ACTION_UP) {
                // Any gesture that began outside the holes and got this far reports 0 when the
                // finger lifts.
                mListener?.onClick(0)
            }
            return true
        }
    }
}
