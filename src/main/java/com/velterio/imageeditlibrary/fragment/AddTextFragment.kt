/*
 * Lets the user type text, place it as a sticker over the edited image, and burn it into the main
 * bitmap. Each edit in the fragment's EditText is trimmed and pushed to the activity's
 * TextStickerView, which draws it over the ImageViewTouch. The three tabs switch the bottom panel
 * between the text field, templates and styles. applyTextImage maps the sticker back from screen
 * to bitmap coordinates, draws it onto a copy of the main bitmap off the main thread, hands the
 * copy to the activity and returns to pager page 0. initView must run before hideInput, because it
 * sets the imm field that hideInput dereferences.
 */
package com.velterio.imageeditlibrary.fragment

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import com.velterio.imageeditlibrary.R
import com.velterio.imageeditlibrary.activity.ImageEditActivity
import com.velterio.imageeditlibrary.base.ImageBaseFragment
import com.velterio.imageeditlibrary.utils.Matrix3
import com.velterio.imageeditlibrary.view.CustomViewPager
import com.velterio.imageeditlibrary.view.TextStickerView
import com.velterio.imageeditlibrary.view.imagezoom.ImageViewTouch

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class AddTextFragment : ImageBaseFragment(), View.OnClickListener, TextWatcher {
    /**
     * Set in initView; hideInput and isInputMethodShow force-unwrap it, so they need initView to
     * have run first.
     */
    private var imm: InputMethodManager? = null

    companion object {
        // The pager is not kept here: a static field would outlive the editor, and a fragment the
        // system restores is made without newInstance. initView takes the activity's pager.
        fun newInstance(customViewPager: CustomViewPager): AddTextFragment {
            return AddTextFragment()
        }
    }


    /**
     * Runs when the text page is opened: it switches the activity to text mode, shows the current
     * main bitmap and makes the sticker overlay visible. Clearing focus leaves the EditText
     * unfocused each time the page is shown.
     */
    override fun onShow() {
        activity.mode = ImageEditActivity.MODE_TEXT
        activity.findViewById<ImageViewTouch>(R.id.image_view_touch).setImageBitmap(activity.getMainBit())
        val textStickerView = activity.findViewById<TextStickerView>(R.id.text_image_view)
        textStickerView.visibility = View.VISIBLE
        view!!.findViewById<EditText>(R.id.edit_text).clearFocus()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_add_text
    }

    override fun init() {

    }

    override fun initView() {
        imm = getActivity()?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

        // Registers this fragment's root view with the activity's pager under position 2.
        activity.mCustomViewPager!!.setObjectForPosition(view, 2)
        view!!.findViewById<TextView>(R.id.text_content).setOnClickListener(this)
        view!!.findViewById<TextView>(R.id.text_template).setOnClickListener(this)
        view!!.findViewById<TextView>(R.id.text_style).setOnClickListener(this)
    }


    override fun initEvent() {

    }

    override fun initData() {

    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // From here on, every edit reaches afterTextChanged, which forwards the trimmed text to
        // the sticker view.
        view!!.findViewById<EditText>(R.id.edit_text).addTextChangedListener(this)
        activity.findViewById<TextStickerView>(R.id.text_image_view).setEditText(view!!.findViewById<EditText>(R.id.edit_text))
    }

    /**
     * Hides the keyboard first, while a focused view still exists, then leaves text mode, hides
     * the sticker overlay and moves the pager back to page 0.
     */
    override fun backToMain() {
        hideInput()
        activity.mode = ImageEditActivity.MODE_NONE
        activity.findViewById<TextStickerView>(R.id.text_image_view).visibility = View.GONE
        activity.mCustomViewPager?.setCurrentItem(0)
    }

    /**
     * 隐藏键盘
     */
    private fun hideInput() {
        // Does nothing when the fragment is detached, no view has focus, or the input method
        // reports no active view.
        if (getActivity() != null) {
            if (getActivity()!!.currentFocus != null && isInputMethodShow) {
                imm!!.hideSoftInputFromWindow(getActivity()!!.currentFocus.windowToken,
                    InputMethodManager.HIDE_NOT_ALWAYS)
            }
        }
    }

    /**
     * 判断是否键盘显示
     */
    private val isInputMethodShow: Boolean
        get() = imm!!.isActive


    /**
     * Maps each tab to a panel index for changeView; clicks on any other view are ignored.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.text_content -> {
                changeView(0)
            }
            R.id.text_template -> {
                changeView(1)
            }
            R.id.text_style -> {
                changeView(2)
            }
        }
    }

    /**
     * Index 0 shows the EditText, 1 the template list and 2 the style panel, and the selected tab
     * gets white text and its checked icon. The more-style layout is hidden in every case, and any
     * other index changes nothing.
     */
    private fun changeView(index: Int) {
        when (index) {
            0 -> {
                view!!.findViewById<TextView>(R.id.text_content).setTextColor(Color.parseColor("#FFFFFF"))
                view!!.findViewById<TextView>(R.id.text_content).setCompoundDrawablesRelativeWithIntrinsicBounds(resources.getDrawable(R.drawable.text_keyboard_check), null, null, null)
                view!!.findViewById<TextView>(R.id.text_template).setTextColor(Color.parseColor("#999999"))
                view!!.findViewById<TextView>(R.id.text_template).setCompoundDrawablesRelativeWithIntrinsicBounds(resources.getDrawable(R.drawable.text_template), null, null, null)
                view!!.findViewById<TextView>(R.id.text_style).setTextColor(Color.parseColor("#999999"))
                view!!.findViewById<TextView>(R.id.text_style).setCompoundDrawablesRelativeWithIntrinsicBounds(resources.getDrawable(R.drawable.text_style), null, null, null)
                view!!.findViewById<EditText>(R.id.edit_text).visibility = View.VISIBLE
                view!!.findViewById<LinearLayout>(R.id.template_layout).visibility = View.GONE
                view!!.findViewById<LinearLayout>(R.id.text_style_layout).visibility = View.GONE
                view!!.findViewById<LinearLayout>(R.id.text_more_style_layout).visibility = View.GONE
            }
            1 -> {
                view!!.findViewById<TextView>(R.id.text_content).setTextColor(Color.parseColor("#999999"))
                view!!.findViewById<TextView>(R.id.text_content).setCompoundDrawablesRelativeWithIntrinsicBounds(resources.getDrawable(R.drawable.text_keyboard), null, null, null)
                view!!.findViewById<TextView>(R.id.text_template).setTextColor(Color.parseColor("#FFFFFF"))
                view!!.findViewById<TextView>(R.id.text_template).setCompoundDrawablesRelativeWithIntrinsicBounds(resources.getDrawable(R.drawable.text_template_check), null, null, null)
                view!!.findViewById<TextView>(R.id.text_style).setTextColor(Color.parseColor("#999999"))
                view!!.findViewById<TextView>(R.id.text_style).setCompoundDrawablesRelativeWithIntrinsicBounds(resources.getDrawable(R.drawable.text_style), null, null, null)
                view!!.findViewById<EditText>(R.id.edit_text).visibility = View.GONE
                view!!.findViewById<LinearLayout>(R.id.template_layout).visibility = View.VISIBLE
                view!!.findViewById<LinearLayout>(R.id.text_style_layout).visibility = View.GONE
                view!!.findViewById<LinearLayout>(R.id.text_more_style_layout).visibility = View.GONE
            }
            2 -> {
                view!!.findViewById<TextView>(R.id.text_content).setTextColor(Color.parseColor("#999999"))
                view!!.findViewById<TextView>(R.id.text_content).setCompoundDrawablesRelativeWithIntrinsicBounds(resources.getDrawable(R.drawable.text_keyboard), null, null, null)
                view!!.findViewById<TextView>(R.id.text_template).setTextColor(Color.parseColor("#999999"))
                view!!.findViewById<TextView>(R.id.text_template).setCompoundDrawablesRelativeWithIntrinsicBounds(resources.getDrawable(R.drawable.text_template), null, null, null)
                view!!.findViewById<TextView>(R.id.text_style).setTextColor(Color.parseColor("#FFFFFF"))
                view!!.findViewById<TextView>(R.id.text_style).setCompoundDrawablesRelativeWithIntrinsicBounds(resources.getDrawable(R.drawable.text_style_check), null, null, null)
                view!!.findViewById<EditText>(R.id.edit_text).visibility = View.GONE
                view!!.findViewById<LinearLayout>(R.id.template_layout).visibility = View.GONE
                view!!.findViewById<LinearLayout>(R.id.text_style_layout).visibility = View.VISIBLE
                view!!.findViewById<LinearLayout>(R.id.text_more_style_layout).visibility = View.GONE
            }
        }
    }

    /**
     * Runs the drawing in Observable.create on an io scheduler and delivers the bitmap on the main
     * thread. The result is composed with bindToLifecycle, and the subscription's isDisposed value
     * is not used.
     */
    fun applyTextImage() {
        Observable.create<Bitmap> { emitter ->
            val matrix = activity.findViewById<ImageViewTouch>(R.id.image_view_touch).imageViewMatrix
            // Draws onto a mutable ARGB_8888 copy, so the main bitmap is replaced only in the
            // success callback.
            val bm = Bitmap.createBitmap(activity.getMainBit()).copy(Bitmap.Config.ARGB_8888, true)
            val canvas = Canvas(bm)

            val mm = FloatArray(9)
            matrix.getValues(mm)

            // Example: if the view shows the bitmap scaled by 2 and shifted by (100, 50), the
            // inverse has scale 0.5 and shift (-50, -25). A sticker at view point (300, 250) then
            // lands on bitmap pixel (100, 100).
            val inverseMatrix = Matrix3(mm).inverseMatrix()

            val downMatrix = Matrix()
            downMatrix.setValues(inverseMatrix.values)
            // The inverse is read back through an android.graphics.Matrix, so m uses its index
            // order: 0 is scale x, 2 is translate x, 4 is scale y and 5 is translate y. The other
            // entries, such as skew, are not applied, and the translation is truncated to whole
            // pixels.
            val m = FloatArray(9)
            downMatrix.getValues(m)
            val x = m[2].toInt()
            val y = m[5].toInt()
            val scaleX = m[0]
            val scaleY = m[4]
            // Translating and then scaling gives point p the position 0.5·p + (-50, -25) in the
            // example above, which matches the inverse matrix. The save/restore pair keeps that
            // transform around the sticker drawing alone.
            canvas.save()
            canvas.translate(x.toFloat(), y.toFloat())
            canvas.scale(scaleX, scaleY)

            activity.findViewById<TextStickerView>(R.id.text_image_view).drawText(canvas, activity.findViewById<TextStickerView>(R.id.text_image_view).layout_x, activity.findViewById<TextStickerView>(R.id.text_image_view).layout_y, activity.findViewById<TextStickerView>(R.id.text_image_view).mScale, activity.findViewById<TextStickerView>(R.id.text_image_view).mRotateAngle)
            canvas.restore()

            emitter.onNext(bm)
            emitter.onComplete()
        }
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // The sticker text is cleared and the view reset before the new bitmap is
                    // installed, so the overlay does not show the text again on top of the image
                    // that now contains it. backToMain then leaves text mode.
                    if (it != null) {
                        activity.findViewById<TextStickerView>(R.id.text_image_view).clearTextContent()
                        activity.findViewById<TextStickerView>(R.id.text_image_view).resetView()
                        activity.changeMainBitmap(it, true)
                        backToMain()
                    }
                }, {
                    // On failure the editor stays on the text page, and a toast appears only when
                    // the error has a message.
                    it.message?.let { it1 -> showToast(it1) }
                }).isDisposed
    }

    /**
     * Trims characters up to and including ' ' from both ends. The scan moves st forward until it
     * finds a non-blank character, then moves end backward until it finds another.
     */
    override fun afterTextChanged(s: Editable?) {
        //去除开头与结尾的空白字符
        var sc: String = s.toString()

        var st = 0
        var end = sc.length - 1
        var isContinueKgS = false
        // Example "  ab " (length 5): st goes 0→2, and at i=2 the character 'a' flips the mode.
        // end then goes 4→3, and 'b' breaks the loop, so the slice is (2, 4) = "ab". An empty
        // string never enters the loop (end is -1), and an all-blank string ends with st equal to
        // its length; both give "".
        for (i: Int in 0..end) {
            val isBlank: Boolean
            if (!isContinueKgS) {
                isBlank = sc[st] <= ' '
            } else {
                isBlank = sc[end] <= ' '
            }
            if (!isContinueKgS) {
                if (!isBlank) {
                    isContinueKgS = true
                } else {
                    st++

                }
            } else {
                if (!isBlank) {
                    break
                } else {
                    end--
                }
            }

        }
        // end + 1 because subSequence's upper bound is exclusive.
        sc = sc.subSequence(st, end + 1).toString()
        activity.findViewById<TextStickerView>(R.id.text_image_view).setText(sc)
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }
}
