/*
 * A popup list of six jigsaw layouts, shown under an anchor view. Each TextView reports its
 * 1-based position, and setDefaultCheck keeps the highlight on at most one entry.
 */
package com.qs.camera.beauty.dialog

import android.app.Activity
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import com.qs.camera.seek.beauty.R

/**
 * The jigsaw layout picker: layouts 1 to 6, the checked one highlighted; a tap reports it and
 * closes.
 */
class XMPopup(activity: Activity) : PopupWindow(activity) {

    private var callBack: CallBack? = null

    private val items = listOf("上下两格", "四宫格", "左右两格", "上下三格", "三格", "六宫格")
        .mapIndexed { index, name ->
            TextView(activity).apply {
                text = name
                gravity = Gravity.CENTER
                setPadding(24, 24, 24, 24)
                setOnClickListener {
                    // List indices start at 0 but layouts are numbered from 1, so tapping the
                    // third entry reports 3.
                    setDefaultCheck(index + 1)
                    callBack?.onClick(index + 1)
                    dismiss()
                }
            }
        }

    init {
        contentView = LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundResource(R.color.color_ffffff)
            items.forEach { addView(it) }
        }
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        // Being both focusable and outside-touchable lets a tap outside the popup close it without
        // choosing a layout.
        isFocusable = true
        isOutsideTouchable = true
    }

    fun setCallBack(callBack: CallBack) {
        this.callBack = callBack
    }

    fun showPopupWindow(anchor: View) {
        showAsDropDown(anchor)
    }

    fun setDefaultCheck(type: Int) {
        // Every item is repainted, which clears the previous highlight. setDefaultCheck(2) marks
        // only the second entry, and a type outside 1..6 leaves no entry marked.
        items.forEachIndexed { index, item ->
            item.setBackgroundResource(if (index + 1 == type) R.color.colorPrimary else R.color.transparent)
        }
    }

    interface CallBack {
        fun onClick(i: Int)
    }
}
