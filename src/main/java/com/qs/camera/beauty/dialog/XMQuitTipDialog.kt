/*
 * Asks the user to confirm quitting: the quit button calls OnSelectQuitListener.sure and then
 * closes, while the cancel button closes with no callback.
 */
package com.qs.camera.beauty.dialog

import android.content.Context
import android.widget.TextView
import com.qs.camera.beauty.R

class XMQuitTipDialog(context: Context) : XMBaseDialog(context) {
    private val contentViewId: Int = com.qs.camera.seek.beauty.R.layout.qt_dialog_quit_tip_wm
    var listener: OnSelectQuitListener? = null
    var tcontext: Context? = context
    override fun getContentViewId(): Int {
        return contentViewId
    }

    override fun init() {
        findViewById<TextView>(R.id.bt_quit).setOnClickListener {
            // If no listener was set, the quit button just dismisses, the same as cancel.
            listener?.sure()
            dismiss()
        }

        findViewById<TextView>(R.id.bt_cancle).setOnClickListener {
            dismiss()
        }
    }

    fun setOnSelectButtonListener(listener: OnSelectQuitListener?) {
        this.listener = listener
    }

    interface OnSelectQuitListener {
        fun sure()
    }

    override fun setEnterAnim(): Void? {
        return null
    }

    override fun setExitAnim(): Void? {
        return null
    }

    override fun setWidthScale(): Float {
        // Uses the same 0.8f width value as the other single-button dialogs here, and both
        // animation hooks return null.
        return 0.8f
    }
}
