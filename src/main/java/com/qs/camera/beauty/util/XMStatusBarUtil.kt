package com.qs.camera.beauty.util

import android.app.Activity
import android.view.View
import com.gyf.immersionbar.ImmersionBar

/**
 * Status-bar helpers for pages drawn under a transparent status bar.
 */
object XMStatusBarUtil {

    /** Moves the view's content below the status bar (once, however often it is called). */
    fun setPaddingSmart(activity: Activity, view: View) {
        ImmersionBar.setTitleBar(activity, view)
    }

    /** Transparent status bar with dark icons. */
    fun darkMode(activity: Activity) {
        ImmersionBar.with(activity).transparentStatusBar().statusBarDarkFont(true).init()
    }
}
