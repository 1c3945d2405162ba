/*
 * Builds the template editor's canvas inside a RelativeLayout: a solid-colour background bitmap,
 * photo layers and horizontal or vertical text layers, each placed at template coordinates
 * multiplied by mTemplateScale. initTempEditData sizes the canvas, records its scaled size in
 * viewWidth/viewHeight, and posts every image or text layer as a Message to the caller's Handler.
 * The add* methods build the views for one layer. Text views are added hidden, positioned in a
 * posted Runnable once they have been measured, then shown, and a 1003 message is sent. Saving
 * compresses either the rendered bitmap or the GIF frames with Luban, and createGif encodes the
 * compressed frames with GifMaker.
 */
package com.velterio.imageeditlibrary.activity.presenter

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Message
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.march.gifmaker.GifMaker
import com.velterio.commonlibrary.base.mvp.BasePresenter
import com.velterio.commonlibrary.utils.DisPlayUtil
import com.velterio.commonlibrary.utils.FileUtils
import com.velterio.commonlibrary.utils.glidesvg.GlideApp
import com.velterio.commonlibrary.view.edit_view.HEditText
import com.velterio.commonlibrary.view.edit_view.VEditText
import com.velterio.dataservicelibrary.bean.Layer
import com.velterio.dataservicelibrary.bean.TemplateDetailBean
import com.velterio.imageeditlibrary.R
import com.velterio.imageeditlibrary.activity.TemplateEditActivity
import com.velterio.imageeditlibrary.activity.view.ITemplateEditView
import com.velterio.imageeditlibrary.view.photoview.PhotoView

import java.io.File
import java.util.concurrent.Executors

import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener

/**
 * Presenter whose only state is the scaled canvas size; the views, Handler, id lists and layers
 * are all passed in on each call.
 */
class TemplateEditPresentImpl : BasePresenter<ITemplateEditView>(), ITemplateEditPresenter {

    /**
     * Scaled canvas size in px, set through setViewWidthHeight by initTempEditData and zero until
     * then; addHEditTextView and the horizontal AjustTextLayoutParams compare layer edges against
     * it, so initTempEditData must run first.
     */
    private var viewWidth = 0
    private var viewHeight = 0

    fun setViewWidthHeight(width: Int, height: Int) {
        this.viewHeight = height
        this.viewWidth = width
    }

    /**
     * 初始化模板内容
     */
    override fun initTempEditData(mTemplateDetailBean: TemplateDetailBean?, template_img: ImageView, addview_layout: RelativeLayout, mTemplateScale: Float, mHandler: Handler?) {
        // A null bean leaves the canvas untouched and sends no layer messages.
        if (mTemplateDetailBean != null) {
            // The bitmap has the unscaled template size; the layout params set below display it at
            // the scaled size.
            var bitmap = Bitmap.createBitmap(mTemplateDetailBean.width.toInt(), mTemplateDetailBean.height.toInt(), Bitmap.Config.ARGB_8888)
            // The colour is either a string Color.parseColor accepts or "rgb(r, g, b)". For
            // example, "rgb(255, 0, 0)" loses "rgb(" and ")", splits into "255", " 0", " 0", and
            // after trimming gives Color.rgb(255, 0, 0).
            if (!mTemplateDetailBean.color!!.contains("rgb")) {
                bitmap.eraseColor(Color.parseColor(mTemplateDetailBean.color))//填充颜色
                template_img.setImageBitmap(bitmap)
            } else {
                var colors = mTemplateDetailBean.color?.replace("rgb(", "")?.replace(")", "")?.split(",")
                bitmap.eraseColor(Color.rgb(colors!![0].trim().toInt(), colors[1].trim().toInt(), colors[2].trim().toInt()))
                template_img.setImageBitmap(bitmap)
            }
            // The layout, the saved size and the ImageView all use the same truncated scaled size;
            // for example, width 750 at scale 0.48 gives 360 px.
            addview_layout.layoutParams = RelativeLayout.LayoutParams(((mTemplateDetailBean.width) * mTemplateScale).toInt(), ((mTemplateDetailBean.height) * mTemplateScale).toInt())
            this.setViewWidthHeight(((mTemplateDetailBean.width) * mTemplateScale).toInt(), ((mTemplateDetailBean.height) * mTemplateScale).toInt())
            template_img.layoutParams = RelativeLayout.LayoutParams(((mTemplateDetailBean.width) * mTemplateScale).toInt(), ((mTemplateDetailBean.height) * mTemplateScale).toInt())
            addview_layout.setBackgroundColor(bitmap.getPixel(0, 0)) // the colour parsed above, hex or rgb()
            // The worker thread only builds messages and touches no views, so the Handler's thread
            // adds the layers. Messages go out in layer-list order: templateType 2 as what 1001
            // and templateType 1 as what 1002, with the layer under the Bundle key "layer". Any
            // other type is skipped, and mHandler!! throws only once a type 1 or 2 layer is
            // reached.
            Thread(Runnable {
                for (layer in mTemplateDetailBean.layers) {
                    if (layer.templateType == 2) {
                        var message = Message()
                        message.what = 1001
                        var bundle = Bundle()
                        bundle.putSerializable("layer", layer)
                        message.data = bundle
                        mHandler!!.sendMessage(message)
                    }
                    if (layer.templateType == 1) {
                        var message = Message()
                        message.what = 1002
                        var bundle = Bundle()
                        bundle.putSerializable("layer", layer)
                        message.data = bundle
                        mHandler!!.sendMessage(message)
                    }
                }
            }).start()
        }
    }

    /**
     * 添加图片
     */
    override fun addImageView(context: TemplateEditActivity, mTemplateDetailBean: TemplateDetailBean?, viewIds: ArrayList<Int>, mIsMine: Boolean, layer: Layer, mTemplateScale: Float, addview_layout: RelativeLayout, mHandler: Handler?, mPresenter: BasePresenter<ITemplateEditView>, listCount: ArrayList<Int>) {
        // The view id is layer.id, and it is recorded in viewIds so the activity, which is the
        // click listener, can tell layer views apart.
        val photoView = PhotoView(context)
        photoView.scaleType = ImageView.ScaleType.MATRIX
        photoView.id = layer.id
        viewIds.add(layer.id)
        photoView.isClickable = true
        photoView.setOnClickListener(context)
        // scaleWidth/scaleHeight give the on-canvas frame and margins, while layer.width/height
        // give the size Glide is asked to decode (needWidth/needHeight below). For example,
        // scaleWidth 200 at scale 0.5 gives a 100 px frame.
        val imageWidth = (layer.scaleWidth * mTemplateScale)
        val imageHeight = (layer.scaleHeight * mTemplateScale)
        val params = RelativeLayout.LayoutParams(imageWidth.toInt(), imageHeight.toInt())
        val leftMargin = (layer.left * mTemplateScale)
        val topMargin = (layer.top * mTemplateScale)
        params.setMargins(leftMargin.toInt(), topMargin.toInt(), 0, 0)
        photoView.layoutParams = params
        photoView.alpha = layer.alpha
        photoView.setImageRound(layer.image.radius) //设置圆角
        photoView.setHorizontalFlip(layer.image.isHorizontalFlip) // 设置水平翻转
        photoView.setVerticalFlip(layer.image.isVerticalFlip) //设置垂直翻转
        if (layer.image.isEdit) {
            photoView.enable()
        } else {
            photoView.disenable()
        }
        // The pivot sits at the frame centre, so layer.angle rotates the image around its own
        // middle as in the template.
        photoView.pivotX = imageWidth / 2
        photoView.pivotY = imageHeight / 2
        photoView.rotation = layer.angle
        photoView.adjustViewBounds = true
        // The view is attached only when the layer is visible and its top-left corner lies inside
        // the scaled canvas; otherwise Glide still loads into the detached view.
        // mTemplateDetailBean!! throws on a null bean.
        if (leftMargin < mTemplateDetailBean?.width!! * mTemplateScale && topMargin < mTemplateDetailBean?.height!! * mTemplateScale && layer.isVisible) {
            addview_layout.addView(photoView)
        }
        var needWidth = (layer.width * mTemplateScale)
        var needHeight = (layer.height * mTemplateScale)
        // QR code layers are decoded at exactly the frame size rather than the layer's own size.
        if (layer.image.isQrCode) {
            needWidth = imageWidth
            needHeight = imageHeight
        }
        // GIF detection looks only at the ".gif" or ".GIF" suffix. GIFs go through the generated
        // GlideApp with centerCrop and a listener that receives listCount and the presenter; other
        // URLs load through plain Glide.
        if (layer.image.url.endsWith(".gif") || layer.image.url.endsWith(".GIF")) { // gif处理方式
            GlideApp.with(context).asGif().centerCrop().load(layer.image.url).listener(GifRequestListener(listCount, mPresenter)).into(photoView)
        } else {
            // The decode size is overridden to the truncated needWidth x needHeight, and
            // ImageRequestListener receives the view, layer, Handler, layout and scale.
            Glide.with(context).load(layer.image.url).override(needWidth.toInt(), needHeight.toInt())
                    .addListener(ImageRequestListener(photoView, layer, mHandler, addview_layout, mTemplateScale)).into(photoView)
        }
    }


    /**
     * Builds a vertical text layer from three views: the VEditText (id layer.id), a hidden
     * textBorder with the focused background (id layer.id + borderIdOffset), and a background-less
     * copyBorder (id layer.id + textIdOffset) that takes clicks. The offsets must keep these ids
     * apart from every other layer id. Only the text id and the copyBorder id go into viewIds.
     * ResourceType is suppressed because getXml is called on a drawable resource.
     */
    @SuppressLint("ResourceType")
    override fun addVEditTextView(context: TemplateEditActivity, mTemplateDetailBean: TemplateDetailBean?, viewIds: ArrayList<Int>, mIsMine: Boolean, layer: Layer, mTemplateScale: Float, addview_layout: RelativeLayout, textIdOffset: Int, borderIdOffset: Int, mHandler: Handler?) {
        val addTextView = VEditText(context)
        val textBorder = TextView(context)
        val copyBorder = TextView(context)
        copyBorder.id = layer.id + textIdOffset
        textBorder.id = layer.id + borderIdOffset
        // Drawable.createFromXml inflates a new drawable on each call, so borders of different
        // layers do not share drawable state.
        val drawble = Drawable.createFromXml(context.resources, context.resources.getXml(R.drawable.bg_edittext_focused))
        textBorder.background = drawble

        addTextView.id = layer.id
        viewIds.add(layer.id)//添加进去，后续用于隐藏底部编辑信息栏
        viewIds.add(layer.id + textIdOffset)

        val width = (layer.scaleWidth * mTemplateScale).toInt()
        val height = (layer.scaleHeight * mTemplateScale).toInt()

        // The width wraps the text and the height is the frame height. No margins are set here;
        // AjustTextLayoutParams places the view while it is still invisible.
        addTextView.layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height)

        val textViewParams = RelativeLayout.LayoutParams(width, height)
        textViewParams.topMargin = (layer.top * mTemplateScale).toInt()
        textViewParams.leftMargin = (layer.left * mTemplateScale).toInt()
        textBorder.layoutParams = textViewParams
        // Both borders share one LayoutParams object, so a later change to one border's params
        // also moves the other.
        copyBorder.layoutParams = textViewParams

        println("devtag--EditText--width=$width;height=$height;id=${layer.id}")

        // Fonts are read from FontStyle/<fontFamily>.ttf under external storage. If the file is
        // missing, the default typeface stays and no height type is set. Otherwise the first
        // FileUtils font list that contains the family picks height type 1, 2 or 3.
        val fontFile = File(Environment.getExternalStorageDirectory().toString() + File.separator + "FontStyle/", layer.text.fontFamily + ".ttf")
        if (fontFile.exists()) {
            if (FileUtils.isContainsFontType1Name(layer.text.fontFamily)) {
                addTextView.setmAddHeightType(1)
            } else if (FileUtils.isContainsFontType2Name(layer.text.fontFamily)) {
                addTextView.setmAddHeightType(2)
            } else if (FileUtils.isContainsFontType3Name(layer.text.fontFamily)) {
                addTextView.setmAddHeightType(3)
            }
            val face = Typeface.createFromFile(fontFile)
            addTextView.typeface = face
        }
        addTextView.alpha = layer.alpha
        // All three views rotate around the frame centre by the same angle, so the borders stay
        // over the text.
        addTextView.pivotX = width / 2.0f
        addTextView.pivotY = height / 2.0f
        addTextView.rotation = layer.angle

        textBorder.pivotX = width / 2.0f
        textBorder.pivotY = height / 2.0f
        textBorder.rotation = layer.angle
        // textBorder starts hidden, while copyBorder keeps the default visibility but draws
        // nothing; it only catches clicks.
        textBorder.visibility = View.INVISIBLE

        copyBorder.pivotX = width / 2.0f
        copyBorder.pivotY = height / 2.0f
        copyBorder.rotation = layer.angle

        // fontColor must be in a format Color.parseColor accepts; unlike shadowColor, the rgb()
        // form is not handled here.
        addTextView.setTextColor(Color.parseColor(layer.text.fontColor))
        addTextView.setIncludeFontPadding(false) // 中文有base line
        // In vertical text the stroke width is always scaled, including for the author.
        addTextView.setmStrokeSize(layer.text.strokeSize * mTemplateScale) // 描边
        if (layer.text.strokeColor != null) {
            addTextView.setmStrokeColor(Color.parseColor(layer.text.strokeColor)) // 描边色
        }
        if (layer.isShadow) { // 阴影 layer.isShadow layer.shadowColor layer.shadowBlur layer.shadowOffSetX layer.shadowOffSetY
            var color = 0
            if (layer.shadowColor!!.contains("rgb")) {
                var colors = layer.shadowColor!!.replace("rgb(", "").replace(")", "").split(",")
                color = Color.rgb(colors[0].trim().toInt(), colors[1].trim().toInt(), colors[2].trim().toInt())
            } else {
                color = Color.parseColor(layer.shadowColor)
            }
            // Paint removes the shadow layer when the radius is 0, so a blur of 0 is raised to 1
            // to keep the shadow drawn.
            var radius = if (layer.shadowBlur == 0f) 1f else layer.shadowBlur
            addTextView.setShadowLayer(radius, layer.shadowOffSetX * mTemplateScale, layer.shadowOffSetY * mTemplateScale, color)
        }
        // For the author, fontSize in px is converted to sp unchanged. Otherwise it is scaled and
        // written back to the layer, so later resizing starts from the on-screen size; for
        // example, 40 px at scale 0.5 is stored as 20. Because of this write-back, each layer must
        // pass through here only once.
        if (mIsMine) { //作者编辑，未缩放
            addTextView.setTextSize(DisPlayUtil.px2sp(context, layer.text.fontSize.toFloat()))
        } else {
            val scaleFontSize2 = DisPlayUtil.px2sp(context, layer.text.fontSize * mTemplateScale)
            layer.text.fontSize = (layer.text.fontSize * mTemplateScale).toInt()  //动态修改text字体后，取值更新字体尺寸
            addTextView.setTextSize(scaleFontSize2)  // 设置放大倍数
        }
        copyBorder.setOnClickListener(context)

        addTextView.setmLineHeight(layer.text.lineHeight) //文本行高
        // Spacing applies only to text longer than one character, and text!! throws if the text is
        // null. Vertical text uses letterSpacing unscaled.
        if (layer.text.text!!.length > 1) {
            addTextView.setmCharSpacingExtra(layer.text.letterSpacing) // 文字间距
        }

        val textAlign = layer.text.textAlign
        if (textAlign != null) {
            // Dispatches to the VEditText overload, which maps the alignment onto the vertical
            // axis.
            setTextAlign(textAlign, layer.text.verticalAlign, addTextView)
        }
        /*加粗处理*/
        if (layer.text.isFontBold) {
            addTextView.paint.isFakeBoldText = true
            addTextView.setStrokeIsFontBold(true)
        }
        /*倾斜处理*/
        if (layer.text.isFontItalic) {  //可能需要更改
            addTextView.paint.textSkewX = -0.5f
            addTextView.setStrokeIsFontItalic(true)
        }
        /*下划线处理*/
        if (layer.text.isFontUnderline) {  //可能需要更改
            addTextView.paint.isUnderlineText = true
            addTextView.setStrikeIsFontUnderline(true)
        }
        // Each "<br>" becomes a newline and each no-break space a plain space, then one trailing
        // newline is dropped; "A<br>B<br>" becomes "A\nB". The cleaned text is stored back on the
        // layer.
        var textSrc = layer.text.text!!.replace("<br>", "\n").replace('\u00a0', ' ')
        if (textSrc.endsWith("\n")) {
            textSrc = textSrc.substring(0, textSrc.length - 1)
        }
        layer.text.text = textSrc
        addTextView.setText(layer.text.text)

        addTextView.visibility = View.INVISIBLE //刚添加后，先隐藏，防抖动
        // The positioning Runnable is posted before the views are attached, and View.post holds it
        // until attachment, so it runs after the first layout. Children added later are drawn on
        // top and receive touches first, so copyBorder, added last, sits above the text.
        AjustTextLayoutParams(addTextView, layer, mTemplateScale, mHandler)
        addview_layout.addView(textBorder)
        addview_layout.addView(addTextView)
        addview_layout.addView(copyBorder)

    }

    /**
     * Builds a horizontal text layer with the same three-view structure and ids as
     * addVEditTextView. It differs in frame height handling, font height flags, author stroke
     * scaling, spacing scaling, and in using the shrinking variant of AjustTextLayoutParams.
     */
    @SuppressLint("ResourceType")
    override fun addHEditTextView(context: TemplateEditActivity, mTemplateDetailBean: TemplateDetailBean?, viewIds: ArrayList<Int>, mIsMine: Boolean, layer: Layer, mTemplateScale: Float, addview_layout: RelativeLayout, textIdOffset: Int, borderIdOffset: Int, mHandler: Handler?) {
        val addTextView = HEditText(context)
        val textBorder = TextView(context)
        val copyBorder = TextView(context)
        copyBorder.id = layer.id + textIdOffset
        textBorder.id = layer.id + borderIdOffset
        val drawble = Drawable.createFromXml(context.resources, context.resources.getXml(R.drawable.bg_edittext_focused))

        textBorder.background = drawble

        addTextView.id = layer.id
        viewIds.add(layer.id)//添加进去，后续用于隐藏底部编辑信息栏
        viewIds.add(layer.id + textIdOffset)

        val width = (layer.scaleWidth * mTemplateScale).toInt()

        // The border height is the full frame height, the same value AjustTextLayoutParams treats
        // as the target the text must fit into.
        val height = getTemplateAdjustTextHight(layer, mTemplateScale)

        // If the layer's right edge passes the canvas width, the text keeps the fixed frame
        // height; otherwise its height wraps the content. For example, left 300 plus width 100 at
        // scale 1 gives 400, which exceeds a canvas width of 360, so the height is fixed.
        if (layer.left * mTemplateScale + layer.scaleWidth * mTemplateScale > this.viewWidth) {
            addTextView.layoutParams = RelativeLayout.LayoutParams(width, (layer.scaleHeight * mTemplateScale).toInt())
        } else {
            addTextView.layoutParams = RelativeLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT)
        }

        val textViewParams = RelativeLayout.LayoutParams(width, height)
        textViewParams.topMargin = (layer.top * mTemplateScale).toInt()
        textViewParams.leftMargin = (layer.left * mTemplateScale).toInt()
        textBorder.layoutParams = textViewParams
        copyBorder.layoutParams = textViewParams

        println("devtag--EditText--width=$width;height=$height;id=${layer.id}")

        val fontFile = File(Environment.getExternalStorageDirectory().toString() + File.separator + "FontStyle/", layer.text.fontFamily + ".ttf")
        if (fontFile.exists()) {
            // Fonts found in the FileUtils name list get setNeedAddHeight(true), and one specific
            // family name also gets height type 4; a missing font file sets neither.
            if (FileUtils.isContainsFontName(layer.text.fontFamily)) {
                addTextView.setNeedAddHeight(true)
            }
            if (layer.text.fontFamily == "PangMenZhengDao-Cu") {
                addTextView.setmAddHeightType(4)
            }
            val face = Typeface.createFromFile(fontFile)
            addTextView.typeface = face
        }
        addTextView.alpha = layer.alpha
        addTextView.pivotX = width / 2.0f
        addTextView.pivotY = height / 2.0f
        addTextView.rotation = layer.angle

        textBorder.pivotX = width / 2.0f
        textBorder.pivotY = height / 2.0f
        textBorder.rotation = layer.angle
        textBorder.visibility = View.INVISIBLE

        copyBorder.pivotX = width / 2.0f
        copyBorder.pivotY = height / 2.0f
        copyBorder.rotation = layer.angle

        addTextView.setTextColor(Color.parseColor(layer.text.fontColor))
        addTextView.setIncludeFontPadding(false) // 中文有base line
        // The author's stroke width is used unscaled; everyone else gets it multiplied by the
        // template scale.
        if (mIsMine) {
            addTextView.setmStrokeSize(layer.text.strokeSize) // 描边
        } else {
            addTextView.setmStrokeSize(layer.text.strokeSize * mTemplateScale) // 描边
        }
        if (layer.text.strokeColor != null) {
            addTextView.setmStrokeColor(Color.parseColor(layer.text.strokeColor)) // 描边色
        }
        if (layer.isShadow) { // 阴影 layer.isShadow layer.shadowColor layer.shadowBlur layer.shadowOffSetX layer.shadowOffSetY
            var color = 0
            if (layer.shadowColor!!.contains("rgb")) {
                var colors = layer.shadowColor!!.replace("rgb(", "").replace(")", "").split(",")
                color = Color.rgb(colors[0].trim().toInt(), colors[1].trim().toInt(), colors[2].trim().toInt())
            } else {
                color = Color.parseColor(layer.shadowColor)
            }
            var radius = if (layer.shadowBlur == 0f) 1f else layer.shadowBlur
            addTextView.setShadowLayer(radius, layer.shadowOffSetX * mTemplateScale, layer.shadowOffSetY * mTemplateScale, color)
        }
        if (mIsMine) { //作者编辑，未缩放
            addTextView.setTextSize(DisPlayUtil.px2sp(context, layer.text.fontSize.toFloat()))
        } else {
            val scaleFontSize = DisPlayUtil.px2sp(context, layer.text.fontSize * mTemplateScale)
            layer.text.fontSize = (layer.text.fontSize * mTemplateScale).toInt()  //动态修改text字体后，取值更新字体尺寸
            addTextView.setTextSize(scaleFontSize)  // 设置放大倍数
        }
        copyBorder.setOnClickListener(context)

        addTextView.setmLineHeight(layer.text.lineHeight) //文本行高
        if (layer.text.text!!.length > 1) {
            // Unlike vertical text, the spacing here is scaled with the template.
            addTextView.setmCharSpacingExtra(layer.text.letterSpacing * mTemplateScale) // 文字间距
        }
        val textAlign = layer.text.textAlign
        if (textAlign != null) {
            setTextAlign(textAlign, layer.text.verticalAlign, addTextView)
        }

        /*加粗处理*/
        if (layer.text.isFontBold) {
            addTextView.paint.isFakeBoldText = true
            addTextView.setStrokeIsFontBold(true)
        }
        /*倾斜处理*/
        if (layer.text.isFontItalic) {  //可能需要更改
            addTextView.paint.textSkewX = -0.5f
            addTextView.setStrokeIsFontItalic(true)
        }
        /*下划线处理*/
        if (layer.text.isFontUnderline) {  //可能需要更改
            addTextView.paint.isUnderlineText = true
            addTextView.setStrikeIsFontUnderline(true)
        }
        var textSrc = layer.text.text!!.replace("<br>", "\n").replace('\u00a0', ' ')
        if (textSrc.endsWith("\n")) {
            textSrc = textSrc.substring(0, textSrc.length - 1)
        }
        layer.text.text = textSrc
        addTextView.setText(layer.text.text)

        addTextView.visibility = View.INVISIBLE //刚添加后，先隐藏，防抖动

        AjustTextLayoutParams(addTextView, layer, mTemplateScale, context, mHandler, mIsMine)

        addview_layout.addView(textBorder)
        addview_layout.addView(addTextView)
        addview_layout.addView(copyBorder)

    }

    /**
     * 设置 text 的对齐方式
     */
    private fun setTextAlign(textAlign: String, verticalAlign: String?, v: HEditText) {
        // Maps "left", "right" and "center" to horizontal gravity; any other value leaves the
        // gravity unchanged, and verticalAlign is not used.
        when (textAlign) {
            "left" -> v.setmGravity(Gravity.LEFT)
            "right" -> v.setmGravity(Gravity.RIGHT)
            "center" -> v.setmGravity(Gravity.CENTER_HORIZONTAL)
        }
    }

    /**
     * Vertical text maps the horizontal alignment onto the vertical axis: "center" becomes
     * CENTER_VERTICAL, "left" becomes TOP, and every other value, "right" included, becomes
     * BOTTOM.
     */
    private fun setTextAlign(textAlign: String, verticalAlign: String?, v: VEditText) {
        if (textAlign == "center") {
            v.setmGravity(Gravity.CENTER_VERTICAL)
        } else if (textAlign == "left") {
            v.setmGravity(Gravity.TOP)
        } else {
            v.setmGravity(Gravity.BOTTOM)
        }
    }

    /**
     *
     * 1.如果文本高度超出模板，先缩小字距
     * 2.如果字距无法再缩小，则进行字号调整
     * 3.最后按模板的竖向对齐方式进行文字的位置调整
     *
     */
    fun AjustTextLayoutParams(v: HEditText, layer: Layer, mTemplateScale: Float, context: TemplateEditActivity, mHandler: Handler?, mIsMine: Boolean) {

        // Each pass runs after a layout via post. The text fits when 90% of its measured height is
        // at most the frame height; for a 200 px frame, 220 px fits because 198 ≤ 200. If it does
        // not fit, spacing is reduced first and then font size, one step per re-posted pass. The
        // author (mIsMine) skips shrinking and is positioned at once.
        v.post(Runnable {
            if (v.height * 0.9f <= getTemplateAdjustTextHight(layer, mTemplateScale) || v.getmCharSpacingExtra() <= 0 || mIsMine) {
                if (v.height * 0.9f <= getTemplateAdjustTextHight(layer, mTemplateScale) || mIsMine) {
                    //先进行 竖向对齐调整  方法用于 安卓中的适配 -- 处理效果图中模板，竖向对齐的微调
                    if (layer.text.verticalAlign == "middle") {
                        val params = v.layoutParams as RelativeLayout.LayoutParams
                        // Middle centres the text on the frame. With top 100, scale 1, frame 200
                        // and view 120: 100 + 100 − 60 = 140.
                        params.topMargin = (layer.top * mTemplateScale).toInt() + (getTemplateAdjustTextHight(layer, mTemplateScale) / 2) - v.height / 2
                        params.leftMargin = (layer.left * mTemplateScale).toInt()
                        v.layoutParams = params
                    } else if (layer.text.verticalAlign == "bottom") {
                        val params = v.layoutParams as RelativeLayout.LayoutParams
                        // Bottom aligns the text's bottom with the frame's bottom: 100 + (200 −
                        // 120) = 180 for the same numbers.
                        params.topMargin = (layer.top * mTemplateScale).toInt() + (getTemplateAdjustTextHight(layer, mTemplateScale) - v.height)
                        params.leftMargin = (layer.left * mTemplateScale).toInt()
                        v.layoutParams = params
                    } else { // top 布局不用调整
                        val params = v.layoutParams as RelativeLayout.LayoutParams
                        params.topMargin = (layer.top * mTemplateScale).toInt()
                        params.leftMargin = (layer.left * mTemplateScale).toInt()
                        v.layoutParams = params
                    }
                    var params = v.layoutParams as RelativeLayout.LayoutParams
                    // If the text now runs past the canvas bottom, its height param is pinned to
                    // the current measured height, so it stops wrapping content.
                    if (params.topMargin + v.height > this.viewHeight) {
                        params.height = v.height
                    }
                    v.visibility = View.VISIBLE //适配完VerticalAlign后，再显示出来

                    val message = Message()
                    message.what = 1003
                    // 1003 is sent once per text view, after it becomes visible.
                    mHandler!!.sendMessage(message)
                } else {
                    // The px size stored on the layer drops by 1 and is applied as sp; this runs
                    // only once spacing is already 0.
                    layer.text.fontSize = layer.text.fontSize - 1
                    val scaleFontSize = DisPlayUtil.px2sp(context, layer.text!!.fontSize!!.toFloat())
                    v.setTextSize(scaleFontSize)
                    v.requestLayout()
                    v.invalidate()
                    // 递归调用
                    AjustTextLayoutParams(v, layer, mTemplateScale, context, mHandler, mIsMine)
                }
            } else { //先进行字距缩小调整
                // Spacing drops by 1 per pass and is clamped at 0, which moves the next pass on to
                // font-size reduction.
                var mCharSpacingExtra = v.getmCharSpacingExtra() - 1
                if (mCharSpacingExtra < 0) mCharSpacingExtra = 0.toFloat()
                v.setmCharSpacingExtra(mCharSpacingExtra)
                // 手动调用，刷洗view 重绘
                v.requestLayout()
                v.invalidate()

                // 递归调用
                AjustTextLayoutParams(v, layer, mTemplateScale, context, mHandler, mIsMine)
            }
        })
    }

    /**
     * The vertical-text variant never shrinks anything. It sets the margins once from textAlign ×
     * verticalAlign, using getmViewHeight − getmRealTextHeight as the vertical slack and
     * getmViewWidth against the frame width, then shows the view.
     */
    fun AjustTextLayoutParams(v: VEditText, layer: Layer, mTemplateScale: Float, mHandler: Handler?) {
        v.post(Runnable {
            if (layer.text.textAlign == "left") {
                if (layer.text.verticalAlign == "top") {
                    val params = v.layoutParams as RelativeLayout.LayoutParams
                    params.topMargin = (layer.top * mTemplateScale).toInt()
                    params.leftMargin = (layer.left * mTemplateScale).toInt()
                    v.layoutParams = params
                } else if (layer.text.verticalAlign == "bottom") {
                    val params = v.layoutParams as RelativeLayout.LayoutParams
                    // Shifts the view down by the whole slack; with top 50, view height 300 and
                    // text height 180, the top margin is 50 + 120 = 170.
                    params.topMargin = (layer.top * mTemplateScale + v.getmViewHeight() - v.getmRealTextHeight()).toInt()
                    params.leftMargin = (layer.left * mTemplateScale).toInt()
                    v.layoutParams = params
                } else { // middle
                    val params = v.layoutParams as RelativeLayout.LayoutParams
                    params.topMargin = (layer.top * mTemplateScale + (v.getmViewHeight() - v.getmRealTextHeight()) / 2).toInt()
                    params.leftMargin = (layer.left * mTemplateScale).toInt()
                    v.layoutParams = params
                }
            } else if (layer.text.textAlign == "right") {
                if (layer.text.verticalAlign == "top") {
                    val params = v.layoutParams as RelativeLayout.LayoutParams
                    // Right alignment puts the view's right edge on the frame's right edge. For
                    // example, left 20, frame 100 and view 40 give a left margin of 80; here the
                    // view is also raised by the whole slack.
                    params.topMargin = (layer.top * mTemplateScale).toInt() - (v.getmViewHeight() - v.getmRealTextHeight()).toInt()
                    params.leftMargin = (layer.left * mTemplateScale).toInt() + getTemplateAdjustTextWidth(layer, mTemplateScale) - v.getmViewWidth()
                    v.layoutParams = params
                } else if (layer.text.verticalAlign == "bottom") {
                    // Right aligned text already sits at the bottom of the view (bottom gravity),
                    // so the view stays at the layer top.
                    val params = v.layoutParams as RelativeLayout.LayoutParams
                    params.topMargin = (layer.top * mTemplateScale).toInt()
                    params.leftMargin = (layer.left * mTemplateScale).toInt() + getTemplateAdjustTextWidth(layer, mTemplateScale) - v.getmViewWidth()
                    v.layoutParams = params
                } else { // middle
                    val params = v.layoutParams as RelativeLayout.LayoutParams
                    // The view is raised by half the slack; the Float sum is truncated once at the
                    // end.
                    params.topMargin = (layer.top * mTemplateScale - (v.getmViewHeight() - v.getmRealTextHeight()) / 2).toInt()
                    params.leftMargin = (layer.left * mTemplateScale).toInt() + getTemplateAdjustTextWidth(layer, mTemplateScale) - v.getmViewWidth()
                    v.layoutParams = params
                }
            } else { // center
                if (layer.text.verticalAlign == "top") {
                    val params = v.layoutParams as RelativeLayout.LayoutParams
                    params.topMargin = (layer.top * mTemplateScale).toInt() - ((v.getmViewHeight() - v.getmRealTextHeight()) / 2).toInt()
                    // Horizontal centring uses integer halving: left 20, frame 100 and view 41
                    // give 20 + 59 / 2 = 49.
                    params.leftMargin = (layer.left * mTemplateScale).toInt() + (getTemplateAdjustTextWidth(layer, mTemplateScale) - v.getmViewWidth()) / 2
                    v.layoutParams = params
                } else if (layer.text.verticalAlign == "bottom") {
                    val params = v.layoutParams as RelativeLayout.LayoutParams
                    params.topMargin = (layer.top * mTemplateScale + (v.getmViewHeight() - v.getmRealTextHeight()) / 2).toInt()
                    params.leftMargin = (layer.left * mTemplateScale).toInt() + (getTemplateAdjustTextWidth(layer, mTemplateScale) - v.getmViewWidth()) / 2
                    v.layoutParams = params
                } else { // middle
                    val params = v.layoutParams as RelativeLayout.LayoutParams
                    println("devtag----rh=${v.getmRealTextHeight()};h=${v.height}")
                    params.topMargin = (layer.top * mTemplateScale).toInt()
                    params.leftMargin = (layer.left * mTemplateScale).toInt() + (getTemplateAdjustTextWidth(layer, mTemplateScale) - v.getmViewWidth()) / 2
                    v.layoutParams = params
                }
            }

            // Every branch ends here, so the view is shown and 1003 is sent exactly once per call.
            v.visibility = View.VISIBLE //适配完Vertical，再显示出来 

            val message = Message()
            message.what = 1003
            mHandler!!.sendMessage(message)
        })
    }

    /**
     * Frame height in px, truncated; it serves as the fit target and as the border height for
     * horizontal text.
     */
    fun getTemplateAdjustTextHight(layer: Layer, mTemplateScale: Float): Int {
        return (layer.scaleHeight * mTemplateScale).toInt()
    }

    /**
     * Frame width in px, truncated; it is used for right and centre placement of vertical text.
     */
    fun getTemplateAdjustTextWidth(layer: Layer, mTemplateScale: Float): Int {
        return (layer.scaleWidth * mTemplateScale).toInt()
    }

    /**
     * Nothing happens unless FontStyle/<typeName>.ttf exists, including for "default", which then
     * applies Typeface.DEFAULT. The view found by id is hidden, its layer's fontFamily is updated,
     * and its type's positioning pass runs again. For horizontal text, that pass starts from the
     * spacing and size left by earlier shrinking.
     */
    override fun setNewTypeface(typeName: String, onclickview: Int, addview_layout: RelativeLayout, layer: Layer, mTemplateScale: Float, context: TemplateEditActivity, mHandler: Handler?, mIsMine: Boolean) {
        val fontFile = File(Environment.getExternalStorageDirectory().toString() + File.separator + "FontStyle/", typeName + ".ttf")
        if (fontFile.exists()) {
            val view = addview_layout.findViewById<View>(onclickview)
            if (view is HEditText) {  //如果是横向EditText
                val typeface: Typeface = if (typeName == "default") Typeface.DEFAULT else Typeface.createFromFile(fontFile) // "default"是系统默认字体
                view.typeface = typeface
                layer.text?.fontFamily = typeName
                view.visibility = View.INVISIBLE //修改后，先隐藏，防抖动
                AjustTextLayoutParams(view, layer, mTemplateScale, context, mHandler, mIsMine)
            }
            if (view is VEditText) {
                val typeface: Typeface = if (typeName == "default") Typeface.DEFAULT else Typeface.createFromFile(fontFile) // "default"是系统默认字体
                view.typeface = typeface
                layer.text?.fontFamily = typeName
                view.visibility = View.INVISIBLE
                AjustTextLayoutParams(view, layer, mTemplateScale, mHandler)
            }
        }
    }

    /**
     * The rule is passed straight to setmGravity as a Gravity constant, bypassing the setTextAlign
     * mapping, and no positioning pass follows. A view that is neither text type is ignored.
     */
    override fun setNewTextAlign(rule: Int, onclickview: Int, addview_layout: RelativeLayout, layer: Layer, mTemplateScale: Float, context: TemplateEditActivity) {
        val view = addview_layout.findViewById<View>(onclickview)
        if (view is HEditText) {
            view.setmGravity(rule)
            view.reLayoutText()
        }
        if (view is VEditText) {
            view.setmGravity(rule)
            view.reLayoutText()
        }
    }

    /**
     * The bitmap is first written as a time-stamped JPEG, then Luban compresses it asynchronously
     * into the image directory. Luban's ignoreBy(10) leaves files under 10 KB uncompressed, and
     * the result goes to CompressFinishListener.
     */
    override fun saveCompressImage(bitmap: Bitmap, context: TemplateEditActivity, mPresenter: BasePresenter<ITemplateEditView>) {
        val filePath = FileUtils.saveBitmapJpg("template" + System.currentTimeMillis() + ".jpg", bitmap)
        Luban.with(context).load(listOf(File(filePath))).ignoreBy(10).setTargetDir(FileUtils.getImageDirPath())
                .filter(TemplateCompressFilter())
                .setCompressListener(CompressFinishListener(mPresenter))
                //设置回调
                .launch()    //启动压缩
    }


    /**
     * 对创建gif用到所有图片进行质量压缩
     */
    override fun saveGifImage(context: TemplateEditActivity, listCount: ArrayList<Int>, mFrameDelayTime: Int, mPresenter: BasePresenter<ITemplateEditView>) {
        // Counts compression callbacks, successes and failures alike. The target is
        // listCount.size, not the number of temp files, so the two must match or the GIF is never
        // built; an empty listCount also never triggers it.
        var i = 0
        Luban.with(context).load(FileUtils.getTempImageListFile()).ignoreBy(10).setTargetDir(FileUtils.getCompressImageDir())
                .filter(SaveGifCompressFilter)
                .setCompressListener(object : OnCompressListener {
                    override fun onSuccess(file: File) = frameDone()
                    // A frame that fails to compress is left out of the GIF, but it still counts,
                    // so the GIF is built once every frame is done.
                    override fun onError(e: Throwable) = frameDone()

                    // The counter advances for each frame done, compressed or failed.
                    fun frameDone() {
                        i++
                        if (i == listCount.size) { //顺序执行完所有图片的压缩后，再执行创建gif
                            // The temp frames are deleted only after every callback has arrived,
                            // just before encoding reads the compressed copies.
                            FileUtils.deletTempImageDir()
                            createGif(mPresenter, mFrameDelayTime)
                        }
                    }

                    // Nothing is needed at start; all work is done in frameDone.
                    override fun onStart() {
                    }
                })
                //设置回调
                .launch()    //启动压缩
    }

    /**
     * 创建gif
     */
    fun createGif( mPresenter: BasePresenter<ITemplateEditView>, mFrameDelayTime: Int) {
        // Every compressed frame is decoded and held in memory at once, in the order
        // getCompressImageListFile returns them, which becomes the GIF frame order. The output is
        // a time-stamped .gif in the image directory.
        val pathList = FileUtils.getCompressImageListFile()
        val path = FileUtils.getImageDirPath()
        val file = File(path, "${System.currentTimeMillis()}.gif")
        val targetPath = file.absolutePath
        val list = ArrayList<Bitmap>()
        for (index in 0 until pathList.size) {
            val bitmap = BitmapFactory.decodeFile(pathList[index].absolutePath)
            list.add(bitmap)
        }
        // GifMaker is given the per-frame delay and a cached thread pool, and the result goes to
        // GifMakerListener with the presenter.
        val gifMaker = GifMaker(mFrameDelayTime, Executors.newCachedThreadPool())// 创建 gif 制作器
        gifMaker.makeGifInThread(list, targetPath, GifMakerListener(mPresenter)) // 在子线程中生成 gif

    }

    /**
     * No resources are held, so there is nothing to release here.
     */
    override fun destroy() {
    }

    /**
     * All setup happens per call, so nothing needs initializing here.
     */
    override fun init() {
    }

}
