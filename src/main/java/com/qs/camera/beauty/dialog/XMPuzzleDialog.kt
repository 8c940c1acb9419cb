/*
 * Shows a two-button prompt whose message depends on step, and passes the user's choice to an
 * optional OnClickListener before closing. Each click reads the listener at tap time, so it can be
 * set through setOnSureListener or the property any time before a tap.
 */
package com.qs.camera.beauty.dialog

import android.animation.AnimatorSet
import android.app.Activity
import android.widget.TextView
import app.ext.setClickListener
import com.qs.camera.beauty.R

class XMPuzzleDialog(val activity: Activity, private var step: Int) : XMBaseDialog(activity) {

    var onClickListen: OnClickListener? = null

    fun setOnSureListener(onClickListen: OnClickListener) {
        this.onClickListen = onClickListen
    }

    override fun getContentViewId(): Int {
        return com.qs.camera.seek.beauty.R.layout.qt_dialog_puzzle
    }

    override fun init() {
        // Only step 1 gets the first message; every other value, including 0 or negatives, gets
        // the second.
        if (step == 1) {
            findViewById<TextView>(R.id.dialog_puzzle_content).text =  "拼接的长图还未保存，是否看视频保存？"
        } else {
            findViewById<TextView>(R.id.dialog_puzzle_content).text =  "是否观看视频保存至本地？"
        }

        findViewById<TextView>(R.id.dialog_puzzle_cancel).setClickListener {
            // With no listener set, either button only dismisses.
            onClickListen?.onClickCancel()
            dismiss()
        }

        findViewById<TextView>(R.id.dialog_puzzle_sure).setClickListener {
            onClickListen?.onClickAgree()
            dismiss()
        }

    }

    interface OnClickListener {
        fun onClickCancel();
        fun onClickAgree();
    }

    override fun setEnterAnim(): AnimatorSet? {
        return null
    }

    override fun setExitAnim(): AnimatorSet? {
        return null
    }

    override fun setWidthScale(): Float {
        return 0.9f
    }
}
