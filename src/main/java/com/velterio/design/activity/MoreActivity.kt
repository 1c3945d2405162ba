/*
 * Shows three five-column grids of editing tools (main, more and joint), and each grid has its own
 * list and adapter. initData fills the lists with fixed entries. In the main grid, the last entry
 * toggles between "编辑" and "完成", which switches edit mode on every adapter and updates that
 * entry's label and icon. The close button finishes the activity.
 */
package com.velterio.design.activity

import android.content.Context
import android.content.Intent
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView

import com.velterio.commonlibrary.base.BaseActivity
import com.velterio.dataservicelibrary.bean.MoreBean
import com.velterio.design.R
import com.velterio.design.adapter.MoreAdapter

import java.util.ArrayList

class MoreActivity : BaseActivity(), View.OnClickListener {
    /**
     * The lists are kept as fields so the click handler can change entries in place and pass the
     * same list back to the adapter.
     */
    var mainList = ArrayList<MoreBean>()
    var moreList = ArrayList<MoreBean>()
    var jointList = ArrayList<MoreBean>()
    var mainAdapter = MoreAdapter()
    var moreAdapter = MoreAdapter()
    var jointAdapter = MoreAdapter()

    companion object {
        // Starts the activity from the given context with no extras.
        fun startMoreActivity(context: Context) {
            val intent = Intent(context, MoreActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun init() {
        setWhiteFakeStatus(R.id.layout)
    }

    override fun initLayout(): Int {
        return R.layout.activity_more
    }

    override fun initView() {
        val more_close_btn = findViewById<ImageView>(R.id.more_close_btn)
        more_close_btn.setOnClickListener(this)
        val decorView: View = window.decorView
        val option: Int = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        // Uses OR to keep the existing system UI flags while adding the light status bar flag,
        // which draws dark status bar icons.
        decorView.systemUiVisibility = decorView.systemUiVisibility or option
        // Five columns, so the five main entries fill exactly one row.
        val mainManager = GridLayoutManager(this, 5)
        mainManager.isAutoMeasureEnabled = true
        findViewById<RecyclerView>(R.id.main_recycle).layoutManager = mainManager
        findViewById<RecyclerView>(R.id.main_recycle).setHasFixedSize(true)
        findViewById<RecyclerView>(R.id.main_recycle).adapter = mainAdapter
        val moreManager = GridLayoutManager(this, 5)
        moreManager.isAutoMeasureEnabled = true
        findViewById<RecyclerView>(R.id.more_recycle).layoutManager = moreManager
        findViewById<RecyclerView>(R.id.more_recycle).setHasFixedSize(true)
        findViewById<RecyclerView>(R.id.more_recycle).adapter = moreAdapter
        val jointManager = GridLayoutManager(this, 5)
        jointManager.isAutoMeasureEnabled = true
        findViewById<RecyclerView>(R.id.joint_recycle).layoutManager = jointManager
        findViewById<RecyclerView>(R.id.joint_recycle).setHasFixedSize(true)
        findViewById<RecyclerView>(R.id.joint_recycle).adapter = jointAdapter
        // Only the toggle entry, matched by its text, does anything here; taps on other main
        // entries are ignored by this handler.
        mainAdapter.setOnItemClickListener { bean: MoreBean, position: Int ->
            if (bean.text == "编辑") {
                // For example, tapping "编辑" at index 4 rewrites that bean to "完成" with the mode_ok
                // icon, turns on edit mode in all three adapters, and resends the changed list so
                // the main grid redraws.
                mainList.get(position).text = "完成"
                mainList.get(position).image = R.drawable.mode_ok
                mainAdapter.setEditModel(true)
                moreAdapter.setEditModelNotify(true)
                jointAdapter.setEditModelNotify(true)
                mainAdapter.setData(mainList)
            } else if (bean.text == "完成") {
                mainList.get(position).text = "编辑"
                mainList.get(position).image = R.drawable.more_edit
                mainAdapter.setEditModel(false)
                moreAdapter.setEditModelNotify(false)
                jointAdapter.setEditModelNotify(false)
                mainAdapter.setData(mainList)
            }
        }
    }

    override fun initData() {
        mainList.add(MoreBean(R.drawable.more_new_canvas, "新建画布"))
        mainList.add(MoreBean(R.drawable.more_crop, "裁剪"))
        mainList.add(MoreBean(R.drawable.more_mosaic, "马赛克"))
        mainList.add(MoreBean(R.drawable.more_qr_code, "二维码"))
        // The toggle entry is added last, so it sits at index 4 at the end of the single main row.
        mainList.add(MoreBean(R.drawable.more_edit, "编辑"));
        mainAdapter.setData(mainList)
        // The more grid holds 13 entries, which makes three rows at five columns.
        moreList.add(MoreBean(R.drawable.more_new_canvas, "新建画布"))
        moreList.add(MoreBean(R.drawable.more_cutout, "抠图"))
        moreList.add(MoreBean(R.drawable.more_crop, "裁剪"))
        moreList.add(MoreBean(R.drawable.more_text, "文字"))
        moreList.add(MoreBean(R.drawable.more_mosaic, "马赛克"))
        moreList.add(MoreBean(R.drawable.more_wireframe, "线框"))
        moreList.add(MoreBean(R.drawable.more_sticker, "贴图"))
        moreList.add(MoreBean(R.drawable.more_watermark, "水印"))
        moreList.add(MoreBean(R.drawable.more_arrow, "箭头"))
        moreList.add(MoreBean(R.drawable.more_qr_code, "二维码"))
        moreList.add(MoreBean(R.drawable.more_brush, "画笔"))
        moreList.add(MoreBean(R.drawable.more_label, "标签"))
        moreList.add(MoreBean(R.drawable.more_border, "边框"))
        moreAdapter.setData(moreList)
        // The joint grid has three puzzle entries and no toggle entry.
        jointList.add(MoreBean(R.drawable.more_puzzle, "模板拼图"))
        jointList.add(MoreBean(R.drawable.more_free_puzzle, "自由拼图"))
        jointList.add(MoreBean(R.drawable.more_long_img, "长图拼图"))
        jointAdapter.setData(jointList)
    }

    override fun initEvent() {}
    /**
     * Only the close button is registered with this listener.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.more_close_btn -> finish()
        }
    }
}
