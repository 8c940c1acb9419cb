/*
 * Notice dialog with one button that only dismisses it; it has no listener or callback of its own.
 */
package com.qs.camera.beauty.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.widget.TextView
import com.qs.camera.beauty.R

class XMRXMHFailDialog(context: Context) : XMBaseDialog(context) {
    private val contentViewId: Int = com.qs.camera.seek.beauty.R.layout.dialog_rxmh_fail

    var tcontext: Context? = context
    override fun getContentViewId(): Int {
        return contentViewId
    }

    @SuppressLint("SetTextI18n")
    override fun init() {
        // bt_cancle is the only control wired here, and tapping it only closes the dialog.
        findViewById<TextView>(R.id.bt_cancle).setOnClickListener {
            dismiss()
        }
    }

    override fun setEnterAnim(): Void? {
        return null
    }

    override fun setExitAnim(): Void? {
        return null
    }

    override fun setWidthScale(): Float {
        return 0.8f
    }
}
