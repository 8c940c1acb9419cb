/*
 * Runs a common startup sequence for camera-style activities, which differs from the other base
 * activity only in its bar styling. onCreate sets the theme, inflates the layout, requests
 * portrait orientation, registers with ActivityUtil, applies dark status bar icons and a white
 * navigation bar, then calls initV before initD. One cached diaFragment backs both progress dialog
 * methods.
 */
package com.qs.camera.seek.beauty.ui.base

import android.content.pm.ActivityInfo
import android.os.Bundle
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import com.qs.camera.beauty.util.ActivityUtil
import com.qs.camera.beauty.ui.home.XMDiaFragment
import com.gyf.immersionbar.ImmersionBar
import com.qs.camera.seek.beauty.R

abstract class XMBaseHomeCameraActivity : AppCompatActivity() {

    @JvmField
    var diaFragment: XMDiaFragment? = null

    abstract fun setLayoutId(): Int
    abstract fun initV(savedInstanceState: Bundle?)
    abstract fun initD()
    fun getAppTheme(): Int = R.style.AppTheme
    open fun initImmersionBar() {
        val immersionBar = ImmersionBar.with(this)
        immersionBar.statusBarDarkFont(true)
        immersionBar.navigationBarColor(R.color.color_ffffff)
        immersionBar.init()
    }

    open fun initActivity(savedInstanceState: Bundle?) {
        initV(savedInstanceState)
        initD()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme must precede super.onCreate so the window is built with it.
        setTheme(getAppTheme())
        super.onCreate(savedInstanceState)
        setContentView(setLayoutId())
        // Orientation failures are caught and ignored so that registration and initialization
        // still happen.
        try {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT//SCREEN_ORIENTATION_PORTRAIT
        } catch (ignored: Exception) {
        }
        // Registration happens here and is undone in onDestroy through finishActivity.
        ActivityUtil.getInstance().addActivity(this)
        initImmersionBar()
        initActivity(savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()
        ActivityUtil.getInstance().finishActivity(this)
    }


    /**
     * Creates the dialog fragment only on first use and otherwise shows the existing instance
     * again.
     */
    fun showProgressDialog(@StringRes stringRes: Int) {
        if (diaFragment != null) {
            diaFragment?.show(supportFragmentManager, stringRes, false)
        } else {
            diaFragment = XMDiaFragment.newInstance()
            diaFragment?.show(supportFragmentManager, stringRes, false)
        }
    }

    /**
     * Dismisses the dialog and drops the reference, and it is a no-op when nothing is cached.
     */
    fun dismissProgressDialog() {
        if (diaFragment != null) {
            diaFragment?.dismiss()
            diaFragment = null
        }
    }
}
