package com.qs.camera.beauty.util

import android.app.Activity
import android.view.View
import com.gyf.immersionbar.ImmersionBar

/**
 * Status-bar helpers for pages drawn under a transparent status bar.
 */
object XMStatusBarUtil {

    /**
     * Moves the view's content below the status bar (once, however often it is called): its top
     * padding grows by the bar's height, and so does a fixed height; a view that matches or wraps
     * keeps what its parent gives it.
     */
    fun setPaddingSmart(activity: Activity, view: View) {
        val key = com.gyf.immersionbar.R.id.immersion_fits_layout_overlap
        if (view.getTag(key) != null) return
        val statusBar = ImmersionBar.getStatusBarHeight(activity)
        view.setTag(key, statusBar)
        view.layoutParams?.let { if (it.height > 0) it.height += statusBar }
        view.setPadding(view.paddingLeft, view.paddingTop + statusBar, view.paddingRight, view.paddingBottom)
    }

    /** Transparent status bar with dark icons. */
    fun darkMode(activity: Activity) {
        ImmersionBar.with(activity).transparentStatusBar().statusBarDarkFont(true).init()
    }
}
