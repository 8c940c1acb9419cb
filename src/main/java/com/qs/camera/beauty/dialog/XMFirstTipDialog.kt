/*
 * A tip dialog whose only control, the close icon, dismisses it; every call to dismiss first
 * notifies an optional listener, so callers learn when the tip goes away.
 */
package com.qs.camera.beauty.dialog

import android.animation.AnimatorSet
import android.content.Context
import android.widget.ImageView
import com.qs.camera.beauty.R

class XMFirstTipDialog(mcontext: Context) : XMBaseDialog(mcontext) {

    private var mListener: DismissListener? = null

    /**
     * The listener runs before the base dismiss, including when code calls dismiss rather than the
     * icon.
     */
    override fun dismiss() {
        mListener?.onDismiss()
        super.dismiss()
    }

    override fun init() {
        findViewById<ImageView>(R.id.iv_close).setOnClickListener { dismiss() }
    }

    fun setDismissListener(listener: DismissListener) {
        mListener = listener
    }

    override fun getContentViewId() = R.layout.dialog_first_tip

    override fun setWidthScale() = 0.8f

    override fun setEnterAnim(): AnimatorSet? = null

    override fun setExitAnim(): AnimatorSet? = null

    interface DismissListener {
        fun onDismiss()
    }
}
