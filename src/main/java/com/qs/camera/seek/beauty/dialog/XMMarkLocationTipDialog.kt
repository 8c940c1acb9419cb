/*
 * Shows a tip dialog whose width scale is 0.8, with a single cancel button that closes it. When
 * YSky reports both flags, init loads content into fl_container through LuckSource with preload on
 * and type 1. Otherwise the container stays empty and only the button is wired.
 */
package com.qs.camera.seek.beauty.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.widget.FrameLayout
import android.widget.TextView

import com.gzh.base.YSky
import com.gzh.luck.na_and_vi.LuckSource
import com.qs.camera.beauty.dialog.XMBaseDialog
import com.qs.camera.seek.beauty.R

class XMMarkLocationTipDialog(context: Context) : XMBaseDialog(context) {
    var tcontext: Context? = context
    private val contentViewId: Int = R.layout.qt_dialog_mark_location_tip

    override fun getContentViewId(): Int {
        return contentViewId
    }
    @SuppressLint("SetTextI18n")
    override fun init() {
        if (YSky.getYIsShow() && YSky.isYTagApp()) {
            val mBean = YSky.findXBeanByPositionId(
                    YSky.decode(YSky.XT_NATIVE)
            )
            // Requires an Activity context; the cast throws ClassCastException for any other
            // Context.
            LuckSource.Builder(mcontext as Activity, mBean)
                    .setViewGroup(findViewById<FrameLayout>(R.id.fl_container))
                    .setPreload(true)
                    .setType(1)
                    .builder().load()
        }
        findViewById<TextView>(R.id.bt_cancle).setOnClickListener {
            dismiss()
        }

    }


    /**
     * Both animation hooks return null, so no enter or exit AnimatorSet is supplied.
     */
    override fun setEnterAnim(): Nothing? {
        return null
    }

    override fun setExitAnim(): Nothing? {
        return null
    }

    override fun setWidthScale(): Float {
        return 0.8f
    }
}
