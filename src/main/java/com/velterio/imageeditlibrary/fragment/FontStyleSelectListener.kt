/*
 * Handles a tap on a font entry of TemplateFontEditFragment. An entry with isSelect 0 is loaded
 * first through a popup and is chosen once loading finishes. Any other entry is chosen at once,
 * unless its click flag is true. Both paths set mCurrentIndex, apply the font, refresh the row
 * that was selected before and then move mSelectIndex to the tapped position.
 */
package com.velterio.imageeditlibrary.fragment

import com.velterio.dataservicelibrary.bean.FontStyleBean
import com.velterio.imageeditlibrary.dialog.TemplateFontPopup

//字体选择事件回调
internal class FontStyleSelectListener(private val fragment: TemplateFontEditFragment) : (FontStyleBean, Int) -> Unit {
    override fun invoke(item: FontStyleBean, position: Int) {
        if (item.isSelect == 0) {
            //字体尚未加载，弹窗加载完成后再选中
            val popup = TemplateFontPopup(fragment.activity, item)
            popup.setOnLoadFinishListener {
                fragment.run {
                    // Marks the adapter's entry at this position with state 2 once its font has
                    // loaded.
                    mFontStyleAdapter.getData()[position].isSelect = 2
                    mCurrentIndex = position
                    mFontStyleAdapter.setFontFamily("", position)
                    fragment.resetFontSelect(position)
                    if (item.isSelect == 1) {
                        setFontSelect(2, position)
                    }
                    // The old mSelectIndex is refreshed before it is overwritten, so the row that
                    // was selected before is redrawn.
                    mFontStyleAdapter.notifyItemChanged(mSelectIndex)
                    mSelectIndex = position
                }
            }
            popup.showPopupWindow()
            return
        }
        // A true click flag makes the tap do nothing.
        if (!fragment.mDatas[position].click!!) {
            fragment.run {
                mCurrentIndex = position
                mFontStyleAdapter.setFontFamily("", position)
                resetFontSelect(position)
                if (item.isSelect == 1) {
                    setFontSelect(2, position)
                }
                mFontStyleAdapter.notifyItemChanged(mSelectIndex)
                mSelectIndex = position
            }
        }
    }
}
