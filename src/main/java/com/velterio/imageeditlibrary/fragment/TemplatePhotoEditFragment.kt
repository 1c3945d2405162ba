/*
 * Photo tab of the template editor. Its buttons hand each action to the host activity: scale by a
 * factor, rotate and cut out. Changing the photo opens a Matisse picker for one image. initView
 * registers the fragment's view as pager page 1 and wires five buttons to onClick. onShow switches
 * the activity to MODE_TEMPLATE each time the page is shown.
 */
package com.velterio.imageeditlibrary.fragment

import android.annotation.SuppressLint
import android.content.pm.ActivityInfo
import android.view.View
import android.widget.TextView

import com.velterio.commonlibrary.matisse.Glide4Engine
import com.velterio.imageeditlibrary.R
import com.velterio.imageeditlibrary.activity.TemplateEditActivity
import com.velterio.imageeditlibrary.base.TemplateBaseFragment
import com.velterio.imageeditlibrary.view.CustomViewPager
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.internal.entity.CaptureStrategy

class TemplatePhotoEditFragment : TemplateBaseFragment(), View.OnClickListener {
    companion object {
        // The pager is not kept here: a static field would outlive the editor, and a fragment the
        // system restores is made without newInstance. initView takes the activity's pager.
        @SuppressLint("StaticFieldLeak")
        fun newInstance(customViewPager: CustomViewPager): TemplatePhotoEditFragment {
            return TemplatePhotoEditFragment()
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_template_photo_edit

    var sx: Float = 1F

    override fun initView() {
        // Position 1 in the pager, after the menu page at 0; the watermark page uses 5.
        activity.mCustomViewPager!!.setObjectForPosition(view, 1)
        requireView().findViewById<TextView>(R.id.change_photo).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.amplification).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.rotate_tem).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.narrow).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.sectional_draw).setOnClickListener(this)
    }

    override fun onClick(v: View) {
        // Ids not listed here fall through with no action.
        when (v.id) {
            R.id.change_photo -> {
                changePhoto()
            }
            R.id.amplification -> {
              // Factor 2 here and 0.5 for narrow are reciprocals of each other.
              activity.scale(2f)

            }
            R.id.narrow -> {
                activity.scale(0.5f)
            }
            R.id.rotate_tem -> {
                activity.rotate()

            }
            R.id.sectional_draw -> {
                sectionalDraw()
            }
        }
    }

    override fun onShow() {
        activity?.mode = TemplateEditActivity.MODE_TEMPLATE
    }

    fun changePhoto() {
        // The picker is started from the activity, so the chosen image comes back in the
        // activity's onActivityResult under REQUEST_CODE_CHOOSE, not in this fragment.
        Matisse.from(activity)
                .choose(MimeType.ofImage())//只显示图片
                .countable(true)//有序选择图片 123456...
                .capture(true)//选择照片时，是否显示拍照
                .captureStrategy(CaptureStrategy(true, "com.velterio.design", "design_img"))//参数1 true表示拍照存储在共有目录，false表示存储在私有目录；参数2与 AndroidManifest中authorities值相同；参数3 存储到哪一个文件夹
                .maxSelectable(1)//配置用户可选择的最大数量
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)//不限制界面方向
                .thumbnailScale(0.85f)//缩放比例
                .imageEngine(Glide4Engine())//Glide加载方式，内部已经实现，直接调用即可
                .theme(R.style.Matisse_Dracula)//黑色主题
                .forResult(activity.REQUEST_CODE_CHOOSE)//请求码
    }

    /**
     * 照片抠图
     */
    fun sectionalDraw() {
        // The cut-out itself runs in the activity; this only passes the request on.
        activity.setCutOutImagPath()
    }

    override fun backToMain() {

    }

    override fun init() {

    }

    override fun initData() {}

    override fun initEvent() {

    }

}
