/*
 * Gives activities a shared startup sequence and a reusable progress dialog. onCreate applies the
 * theme, inflates the subclass layout, requests portrait orientation, registers the activity with
 * ActivityUtil, styles the status bar and then calls initV followed by initD. By the time subclass
 * code runs, its views already exist. showProgressDialog and dismissProgressDialog share the
 * single diaFragment field.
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

abstract class XMBaseActivity : AppCompatActivity() {

    @JvmField
    var diaFragment: XMDiaFragment? = null

    abstract fun setLayoutId(): Int
    abstract fun initV(savedInstanceState: Bundle?)
    abstract fun initD()
    fun getAppTheme(): Int = R.style.AppTheme
    open fun initImmersionBar() {
        val immersionBar = ImmersionBar.with(this)
        immersionBar.statusBarDarkFont(true)
        immersionBar.statusBarColor(R.color.color000000)
        immersionBar.init()
    }

    open fun initActivity(savedInstanceState: Bundle?) {
        initV(savedInstanceState)
        initD()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is set before super.onCreate so that it is in place when the window and
        // content view are created.
        setTheme(getAppTheme())
        super.onCreate(savedInstanceState)
        setContentView(setLayoutId())
        // Any exception from setting the orientation is swallowed so that the rest of onCreate
        // still runs.
        try {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT//SCREEN_ORIENTATION_PORTRAIT
        } catch (ignored: Exception) {
        }
        ActivityUtil.getInstance().addActivity(this)
        // Bar styling runs after setContentView and before subclass initialization, and subclasses
        // can override it.
        initImmersionBar()
        initActivity(savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()
        ActivityUtil.getInstance().finishActivity(this)
    }


    /**
     * Reuses the cached fragment when one exists, otherwise creates and caches a new one, then
     * shows it with the given string resource.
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
     * Clearing the field means the next showProgressDialog builds a fresh fragment, and a call
     * with no dialog held does nothing.
     */
    fun dismissProgressDialog() {
        if (diaFragment != null) {
            diaFragment?.dismiss()
            diaFragment = null
        }
    }
}
