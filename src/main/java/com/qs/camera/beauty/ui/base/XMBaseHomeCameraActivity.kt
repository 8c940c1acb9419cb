/*
 * Abstract base for the home camera activity, with the same theme, layout, portrait and
 * initV-then-initD startup as the other base activity. It does not register with ActivityUtil. Its
 * bar styling sets a white navigation bar instead of a status bar color. One progress dialog
 * fragment is held in diaFragment: it is created lazily and dropped on dismiss.
 */
package com.qs.camera.beauty.ui.base

import com.gyf.immersionbar.ImmersionBar

import android.content.pm.ActivityInfo
import android.os.Bundle

import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity

import com.qs.camera.beauty.ui.home.XMDiaFragment
import com.qs.camera.seek.beauty.R

abstract class XMBaseHomeCameraActivity : AppCompatActivity() {

    @JvmField
    var diaFragment: XMDiaFragment? = null

    fun showProgressDialog(@StringRes messageId: Int) {

        // An existing fragment is shown again instead of stacking a second dialog.
        if (diaFragment != null) {
            diaFragment?.show(supportFragmentManager, messageId, false)
        } else {
            diaFragment = XMDiaFragment.newInstance()
            diaFragment?.show(supportFragmentManager, messageId, false)
        }

    }

    fun dismissProgressDialog() {
        if (diaFragment != null) {
            diaFragment?.dismiss()
            // Nulling the field means a later show builds a new instance.
            diaFragment = null
        }

    }

    abstract fun setLayoutId(): Int
    abstract fun initD()
    abstract fun initV(savedInstanceState: Bundle?)

    val appTheme: Int
        get() = R.style.AppTheme

    open fun initActivity(savedInstanceState: Bundle?) {
        initV(savedInstanceState)
        initD()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(appTheme)
        super.onCreate(savedInstanceState)
        setContentView(setLayoutId())
        try {
            // Orientation errors are ignored so startup continues.
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT//强制为竖屏
        } catch (e: Exception) {
        }


        // Status bar text is dark and the navigation bar is white; no status bar color is set
        // here, unlike the other base activity.
        initImmersionBar()
        initActivity(savedInstanceState)
    }

    open fun initImmersionBar() {
        val immersionBar = ImmersionBar.with(this)
        immersionBar.statusBarDarkFont(true)
        immersionBar.navigationBarColor(R.color.color_ffffff)
        immersionBar.init()
    }

    override fun onDestroy() {
        // Only calls super; there is no registry cleanup because onCreate adds none.
        super.onDestroy()
    }

}
