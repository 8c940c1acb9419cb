/*
 * Abstract base activity that applies the app theme, inflates the subclass layout, asks for
 * portrait orientation, registers with ActivityUtil, styles the status bar and then calls initV
 * before initD. One progress dialog fragment is held in diaFragment: it is created on first show
 * and dropped on dismiss. Registration in onCreate is paired with finishActivity in onDestroy.
 */
package com.qs.camera.beauty.ui.base

import com.gyf.immersionbar.ImmersionBar

import android.content.pm.ActivityInfo
import android.os.Bundle

import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity

import com.qs.camera.beauty.ui.home.XMDiaFragment
import com.qs.camera.beauty.util.ActivityUtil
import com.qs.camera.seek.beauty.R

abstract class XMBaseActivity : AppCompatActivity() {

    @JvmField
    var diaFragment: XMDiaFragment? = null

    /**
     * Reuses the held fragment when one exists, so repeated calls show one dialog instead of
     * creating new ones.
     */
    fun showProgressDialog(@StringRes messageId: Int) {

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
            // Clearing the reference makes the next showProgressDialog create a fresh fragment.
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
        // Set before super.onCreate so the theme is in place before any view is created.
        setTheme(appTheme)
        super.onCreate(savedInstanceState)
        setContentView(setLayoutId())
        // Any exception from changing orientation is swallowed so onCreate still reaches the init
        // steps.
        try {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT//强制为竖屏
        } catch (e: Exception) {
        }

        ActivityUtil.getInstance().addActivity(this)
        initImmersionBar()
        // Runs last, so subclass setup sees the inflated layout and styled bars.
        initActivity(savedInstanceState)
    }

    open fun initImmersionBar() {
        val immersionBar = ImmersionBar.with(this)
        immersionBar.statusBarDarkFont(true)
        immersionBar.statusBarColor(R.color.color000000)
        immersionBar.init()
    }

    override fun onDestroy() {
        super.onDestroy()
        ActivityUtil.getInstance().finishActivity(this)
    }

}
