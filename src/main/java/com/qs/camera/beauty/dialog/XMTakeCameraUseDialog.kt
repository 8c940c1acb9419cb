/*
 * Informational dialog whose confirm button and close icon both just dismiss it, with no listener
 * or result for the caller.
 */
package com.qs.camera.beauty.dialog

import android.content.Context
import android.widget.Button
import android.widget.ImageView
import com.qs.camera.beauty.R

class XMTakeCameraUseDialog(context: Context) : XMBaseDialog(context) {
    private val contentViewId: Int = com.qs.camera.seek.beauty.R.layout.qt_dialog_take_camera_use_wm
    var tcontext: Context? = context
    override fun getContentViewId(): Int {
        return contentViewId
    }

    override fun init() {
        // Neither control reports which one was tapped, so callers cannot tell them apart.
        findViewById<Button>(R.id.bt_konw).setOnClickListener {
            dismiss()
        }

        findViewById<ImageView>(R.id.iv_close).setOnClickListener {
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
