/*
 * Tests the settings screen against a local `XMBackendServer`, whose URL reaches the app through
 * the system property `xm.server.2`. It covers the mirror switch, the update check, feedback and
 * consent withdrawal. Each test starts the server in `startServer` and stops it and clears the
 * property in `stopServer`. Network results arrive off the main thread, so tests poll for them
 * with `waitFor`.
 */
package com.qs.camera.beauty.ui.mine

import android.content.DialogInterface
import android.content.Intent
import android.os.Looper.getMainLooper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import app.agreement.AgreementStore
import backend.XMBackendServer
import com.qs.camera.beauty.dialog.XMDeleteUserDialog
import com.qs.camera.beauty.model.XMUpdateBean
import com.qs.camera.beauty.ui.splash.AgreementDialog
import com.qs.camera.beauty.ui.splash.SplashActivityZs
import com.qs.camera.beauty.util.XMMmkvUtil
import com.qs.camera.beauty.util.XMSPUtils
import com.qs.camera.beauty.viewmodel.FeedbackViewModel
import com.qs.camera.seek.beauty.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class XMSettingActivityTest {

    /**
     * A new server for every test instance. Tests add update configs to it and read the feedback
     * it received.
     */
    private val server = XMBackendServer()

    @Before
    fun startServer() {
        // Set before any activity is launched, so the app sees this test's server URL.
        System.setProperty("xm.server.2", server.start().url)
    }

    @After
    fun stopServer() {
        // Stopping the server and clearing the property keep a later test from reaching a stopped
        // server.
        server.stop()
        System.clearProperty("xm.server.2")
    }

    private fun launch() = Robolectric.buildActivity(XMSettingActivity::class.java).setup().get()

    /**
     * Up to 51 rounds of draining the looper, checking, then sleeping 100 ms, about 5 s in all. On
     * timeout it returns quietly, and the assertion that follows fails.
     */
    private fun waitFor(done: () -> Boolean) {
        for (i in 0..50) {
            shadowOf(getMainLooper()).idle()
            if (done()) return
            Thread.sleep(100)
        }
    }

    @Test
    fun mirrorSwitchSetsWhatBothCamerasCaptureWith() {
        // Each click flips the stored `camera_mirror` flag. Reading with the opposite default
        // proves the value was written, not defaulted.
        val mirror = launch().findViewById<View>(R.id.switch_mirror)
        mirror.performClick()
        assertTrue(XMSPUtils.getInstance().getBoolean("camera_mirror", false))
        mirror.performClick()
        assertFalse(XMSPUtils.getInstance().getBoolean("camera_mirror", true))
    }

    @Test
    fun updateCheckSaysLatestForTheInstalledVersionElseOffersTheNewOne() {
        // Only a config under channel "official" and key "app_update" is expected to be read.
        // Version 1.0.0 matches the installed one, as the feedback check also shows, so a "latest
        // version" toast follows.
        val update = XMUpdateBean().apply { channelName = "official"; configKey = "app_update"; configValue = """{"versionId":"1.0.0"}""" }
        server.updates += update
        val settings = launch()
        settings.findViewById<View>(R.id.tv_update).performClick()
        waitFor { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("您已是最新版本", ShadowToast.getTextOfLatestToast())

        // The server keeps the same object, so changing its value makes the next check see 2.0.0.
        // The dialog then shows the body text, and its positive button opens the download URL.
        update.configValue = """{"versionId":"2.0.0","versionBody":"修复问题","downloadUrl":"${server.url}app.apk"}"""
        settings.findViewById<View>(R.id.tv_update).performClick()
        waitFor { ShadowDialog.getLatestDialog() != null }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("修复问题", dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(getMainLooper()).idle()
        val opened = shadowOf(settings).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals("${server.url}app.apk", opened.dataString)
    }

    @Test
    fun feedbackReachesBackendAndItsAnswerIsShown() {
        val settings = launch()
        // The blank text goes first and must be refused, so only the second feedback reaches the
        // server.
        for (text in listOf(" ", "拍照闪退")) {
            settings.findViewById<View>(R.id.tv_feedback).performClick()
            val dialog = ShadowDialog.getLatestDialog()
            dialog.findViewById<EditText>(R.id.et_content).setText(text)
            dialog.findViewById<View>(R.id.tv_sure).performClick()
        }
        // `ViewModelProvider(settings)` returns the screen's own view model, so this is the result
        // the screen publishes.
        val result = ViewModelProvider(settings).get(FeedbackViewModel::class.java).feedbackResult
        waitFor { result.value != null }
        assertEquals("已收到第1条反馈", result.value)
        assertEquals("已收到第1条反馈", ShadowToast.getTextOfLatestToast())
        assertEquals(listOf("拍照闪退"), server.feedbacks.map { it.content })
        // The app version sent with the feedback must be the installed version.
        assertEquals("1.0.0", server.feedbacks[0].appVersion)
    }

    @Test
    fun withdrawingConsentClearsWhatTheSplashReadsAndStoredDataAndClosesApp() {
        // Seeds the agreement flag, the stored agreement page and a preference, so the test can
        // show that withdrawal clears all three.
        AgreementStore.agreementStatus = true
        XMMmkvUtil.set("user_agreement", "${server.url}page/2.html")
        XMSPUtils.getInstance().put("camera_mirror", true)
        val settings = launch()
        settings.findViewById<View>(R.id.tv_withdraw).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog is XMDeleteUserDialog)
        dialog.findViewById<View>(R.id.tv_sure).performClick()

        assertTrue(settings.isFinishing)
        assertFalse(AgreementStore.agreementStatus)
        assertEquals("", XMMmkvUtil.getString("user_agreement"))
        assertFalse(XMSPUtils.getInstance().getBoolean("camera_mirror", false))
        // With consent withdrawn, a fresh splash must ask for agreement again.
        Robolectric.buildActivity(SplashActivityZs::class.java).setup()
        assertTrue(ShadowDialog.getLatestDialog() is AgreementDialog)
    }
}
