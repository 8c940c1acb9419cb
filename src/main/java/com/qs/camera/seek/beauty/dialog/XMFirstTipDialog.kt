/*
 * A tip dialog that stays open only when YSky reports both flags. In that case init loads content
 * into fl_container; otherwise the dialog closes itself during init. Every exit goes through the
 * overridden dismiss, so the close icon, the self-dismiss and outside dismiss calls all notify the
 * DismissListener first.
 */
package com.qs.camera.seek.beauty.dialog

import android.animation.AnimatorSet
import android.app.Activity
import android.content.Context
import android.widget.FrameLayout
import android.widget.ImageView

import com.gzh.base.YSky
import com.gzh.luck.na_and_vi.LuckSource
import com.qs.camera.beauty.dialog.XMBaseDialog
import com.qs.camera.seek.beauty.R

class XMFirstTipDialog(mcontext: Context) : XMBaseDialog(mcontext) {
    var mListener: DismissListener? = null
    override fun getContentViewId(): Int {
        return R.layout.dialog_first_tip
    }

    override fun init() {
        findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            dismiss()
        }
        if (YSky.getYIsShow() && YSky.isYTagApp()) {
            val mBean = YSky.findXBeanByPositionId(
                    YSky.decode(YSky.XT_NATIVE)
            )
            // The cast requires an Activity context and throws ClassCastException for any other
            // Context.
            LuckSource.Builder(mcontext as Activity, mBean)
                    .setViewGroup(findViewById<FrameLayout>(R.id.fl_container))
                    .setPreload(true)
                    .setType(1)
                    .builder().load()
        } else {
            // This early dismiss reaches onDismiss only if a listener was set before init ran.
            dismiss()
        }
    }

    /**
     * onDismiss fires before the base dismiss, once for every call, including repeated calls.
     */
    override fun dismiss() {
        mListener?.onDismiss()
        super.dismiss()
    }

    override fun setEnterAnim(): AnimatorSet? {
        return null
    }

    override fun setExitAnim(): AnimatorSet? {
        return null
    }

    override fun setWidthScale(): Float {
        return 0.8f
    }

    fun setDismissListener(listener: DismissListener) {
        mListener = listener
    }

    interface DismissListener {
        fun onDismiss()
    }
}
