package com.velterio.commonlibrary.dialog

import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentActivity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.velterio.commonlibrary.R

/**
 * A dialog with a title, an image from a URL and a positive and a negative button. It is set up
 * before show(); the positive button calls its listener, either button closes it.
 */
class CustomDialogFragment : DialogFragment() {

    companion object {
        fun newInstance(): CustomDialogFragment = CustomDialogFragment()
    }

    private var mTitle: String? = null
    private var mImageUrl: String? = null
    private var mPositive: String? = null
    private var mShowNegative = true
    private var mMaxHeight = false
    private var mOnPositive: (() -> Unit)? = null

    fun setTitle(title: String) {
        mTitle = title
    }

    fun glideImageView(url: String) {
        mImageUrl = url
    }

    fun hideNegative() {
        mShowNegative = false
    }

    fun positive(text: String) {
        mPositive = text
    }

    /**
     * true: the image takes at most a third of the screen's height.
     */
    fun maxHeight(max: Boolean) {
        mMaxHeight = max
    }

    fun setOnPositiveListener(listener: () -> Unit) {
        mOnPositive = listener
    }

    fun show(activity: FragmentActivity, tag: String) {
        show(activity.supportFragmentManager, tag)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.dialog_custom_fragment, container, false)
        view.findViewById<TextView>(R.id.custom_dialog_title).text = mTitle
        val image = view.findViewById<ImageView>(R.id.custom_dialog_image)
        if (mMaxHeight) {
            image.adjustViewBounds = true
            image.maxHeight = resources.displayMetrics.heightPixels / 3
        }
        mImageUrl?.let { Glide.with(this).load(it).into(image) }
        val positive = view.findViewById<TextView>(R.id.custom_dialog_positive)
        mPositive?.let { positive.text = it }
        positive.setOnClickListener {
            dismiss()
            mOnPositive?.invoke()
        }
        val negative = view.findViewById<TextView>(R.id.custom_dialog_negative)
        negative.visibility = if (mShowNegative) View.VISIBLE else View.GONE
        negative.setOnClickListener { dismiss() }
        return view
    }
}
