/*
 * A yes/no dialog: the sure button calls the optional listener's sure() and then closes, the
 * cancel button only closes, and the base dialog is given its layout, a 0.8 width scale and no
 * animations.
 */
package com.qs.camera.beauty.dialog

import android.content.Context
import android.widget.TextView
import com.qs.camera.beauty.R

class XMMineDeleteDialog(context: Context) : XMBaseDialog(context) {

    private val contentViewId = R.layout.qt_dialog_mine_delete_wm
    var tcontext: Context
    /**
     * Set through setOnSelectButtonListener; null is allowed.
     */
    var listener: OnSelectQuitListener? = null

    init {
        tcontext = context
    }

    override fun getContentViewId(): Int {
        return contentViewId
    }

    override fun init() {

        // With no listener set, confirming only dismisses.
        findViewById<TextView>(R.id.bt_sure).setOnClickListener {
            listener?.sure()
            dismiss()
        }
        findViewById<TextView>(R.id.bt_cancel).setOnClickListener {dismiss() }

    }

    override fun setWidthScale() = 0.8f

    override fun setEnterAnim(): Void?  = null

    override fun setExitAnim(): Void? = null

    fun setOnSelectButtonListener(listener: OnSelectQuitListener?) {
        this.listener = listener
    }


    interface OnSelectQuitListener {
        fun sure()
    }
}
