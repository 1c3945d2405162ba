/*
 * Shows a splash screen with an optional cached start image and a skip label that counts down
 * before MainActivity opens. initView either loads the image or hides the bottom frame, and
 * initEvent starts the timer by posting message 1 after one second. The handler then steps 1 → 2 →
 * 3 with delays of 1000 ms and 500 ms, so the main screen opens about 2.5 s after start. Touching
 * the skip label jumps straight to step 3.
 */
package com.velterio.design.activity

import android.content.Intent
import android.os.Handler
import android.os.Message
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.flyco.roundview.RoundTextView
import com.velterio.commonlibrary.base.BaseActivity
import com.velterio.dataservicelibrary.util.DesignCache
import com.velterio.design.R

import java.lang.ref.WeakReference

/**
 * 启动页
 */
class WelcomeActivity : BaseActivity() {


    private var mHandle: Handler = MyHandler(this)

    // Counts down the skip button and then opens the main screen
    private class MyHandler(activity: WelcomeActivity) : Handler() {

        // Held weakly so queued messages don't keep a finished activity alive; once it is finishing
        // (left with back, or sent on by step 3) or collected, messages are ignored.
        private val mActivity: WeakReference<WelcomeActivity> = WeakReference(activity)

        override fun handleMessage(msg: Message) {
            if (mActivity.get() == null || mActivity.get()!!.isFinishing)
                return
            val activity = mActivity.get()
            // Steps 1 and 2 only update the label and schedule the next step. Step 3 alone
            // navigates.
            if (msg.what == 1) {
                val textView = activity!!.findViewById<RoundTextView>(R.id.tv_skip)
                textView.text = "跳过2"
                // Clearing first drops any step still queued, so the countdown cannot run twice.
                activity.mHandle.removeCallbacksAndMessages(null)
                activity.mHandle.sendEmptyMessageDelayed(2, 1000)
            } else if (msg.what == 2) {
                val textView = activity!!.findViewById<RoundTextView>(R.id.tv_skip)
                textView.text = "跳过1"
                activity.mHandle.removeCallbacksAndMessages(null)
                activity.mHandle.sendEmptyMessageDelayed(3, 500)
            } else if (msg.what == 3) {
                activity!!.mHandle.removeCallbacksAndMessages(null)
                // Reached by the timer or by a touch. A later 3 from another touch event is
                // ignored by the isFinishing check.
                activity.startActivity(Intent(activity, MainActivity::class.java))
                activity.finish()
            }
        }
    }

    override fun init() {

    }

    override fun initData() {

    }

    override fun initView() {
        val startImage = DesignCache.getStartImage()
        // An empty cached value means there is no start image.
        if (startImage != "") {
            Glide.with(this).load(startImage).into(findViewById<ImageView>(R.id.iv_start))
        } else {
            val viewById = findViewById<View>(R.id.fl_bottom)  as FrameLayout
            viewById.visibility=View.GONE
        }
    }

    override fun initEvent() {
        findViewById<RoundTextView>(R.id.tv_skip).setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(view: View?, event: MotionEvent?): Boolean {
                // This fires on every touch event, not just a click. It returns true when the
                // message was queued, which consumes the touch.
                return mHandle.sendEmptyMessage(3)
            }
        })
        mHandle.sendEmptyMessageDelayed(1, 1000)
    }

    override fun initLayout(): Int {
        return R.layout.activity_welcome
    }

}
