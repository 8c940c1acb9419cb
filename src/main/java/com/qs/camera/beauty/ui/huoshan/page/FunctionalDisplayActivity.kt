/*
 * Effect showcase screen. The activity only hosts DisplayFragment, which reuses XMHomeFragment's
 * popup flow, so the use button starts the same path as the home page does for this type.
 */
package com.qs.camera.beauty.ui.huoshan.page

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.qs.camera.beauty.ui.base.XMBaseActivity
import com.qs.camera.beauty.ui.home.XMHomeFragment
import com.qs.camera.beauty.util.XMRxUtils
import com.qs.camera.seek.beauty.R

/**
 * Shows the effect of its "type" and leads on to a picture for it through the home page's offer
 * dialog and permission flow (XMHomeFragment.showPopup).
 */
class FunctionalDisplayActivity : XMBaseActivity() {

    override fun setLayoutId(): Int = R.layout.xm_activity_functional_display

    override fun initV(savedInstanceState: Bundle?) {
        // After the activity is recreated, the fragment manager restores the fragment itself, so
        // it is added only on first creation.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(R.id.fl_functional_display, DisplayFragment()).commit()
        }
    }

    override fun initD() {
    }

    class DisplayFragment : XMHomeFragment() {

        override fun setLayoutResId(): Int = R.layout.xm_fragment_functional_display

        override fun initFView() {
            // Reads the hosting activity's intent. A missing type falls back to 1, which shows the
            // same image as any unknown value.
            val type = requireActivity().intent.getIntExtra("type", 1)
            view!!.findViewById<ImageView>(R.id.iv_close).setOnClickListener { requireActivity().finish() }
            view!!.findViewById<ImageView>(R.id.iv_functional_display).setImageResource(
                when (type) {
                    2 -> R.mipmap.fgzh_big
                    3 -> R.mipmap.txqw_big
                    else -> R.mipmap.rxmh_big
                }
            )
            XMRxUtils.doubleClick(view!!.findViewById<TextView>(R.id.tv_functional_use), object : XMRxUtils.OnEvent {
                // The type read above is passed to showPopup, so the chosen effect carries on.
                override fun onEventClick() = showPopup(type)
            })
        }
    }
}
