/*
 * Robolectric tests of the splash page against a local backend started for each test. They check
 * that consent is asked on the first launch only, and that agreeing opens the home camera page
 * after three seconds while disagreeing finishes the splash. They also check that agreement URLs
 * from the backend are stored by protocol type and kept when the backend fails, and that the
 * consent text's link opens the stored URL in XMWebActivity.
 */
package com.qs.camera.beauty.ui.splash

import android.os.Looper.getMainLooper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import app.agreement.AgreementStore
import backend.XMBackendServer
import com.qs.camera.beauty.model.XMAgreementConfig
import com.qs.camera.beauty.ui.camera.XMHomeCameraActivity
import com.qs.camera.beauty.ui.webview.XMWebActivity
import com.qs.camera.beauty.util.XMMmkvUtil
import com.qs.camera.seek.beauty.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.util.concurrent.TimeUnit.MILLISECONDS

@RunWith(RobolectricTestRunner::class)
class SplashActivityZsTest {

    private val server = XMBackendServer()
    /**
     * Storage keys in the order the test expects protocol types 1, 2, 7 and 8 to fill them.
     */
    private val keys = listOf("privacy_agreement", "user_agreement", "sdk_list_agreement", "detailed_list_agreement")

    @Before
    fun startServer() {
        // RetrofitClientXM reads this property when it is built, so it must be set before launch;
        // without it the type 2 client falls back to port 8702 on this machine.
        System.setProperty("xm.server.2", server.start().url)
    }

    @After
    fun stopServer() {
        server.stop()
        System.clearProperty("xm.server.2")
    }

    /**
     * setup() takes the splash through create, start and resume, so the consent dialog or the
     * delayed start is already queued.
     */
    private fun launch() = Robolectric.buildActivity(SplashActivityZs::class.java).setup().get()

    @Test
    fun consentAskedOnFirstLaunchOnlyAndAgreeOpensHomeCameraAfter3s() {
        val splash = launch()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog is AgreementDialog && dialog.isShowing)
        dialog.findViewById<View>(R.id.tv_agree).performClick()
        assertFalse(dialog.isShowing)
        assertTrue(AgreementStore.agreementStatus)
        // At 2999 ms nothing may have started and 1 ms later the home page must have, which pins
        // the delay at exactly 3000 ms.
        shadowOf(getMainLooper()).idleFor(2999, MILLISECONDS)
        assertNull(shadowOf(splash).nextStartedActivity)
        shadowOf(getMainLooper()).idleFor(1, MILLISECONDS)
        assertEquals(XMHomeCameraActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
        assertTrue(splash.isFinishing)

        // A second launch after agreeing must show no new dialog, so the latest dialog is still
        // the first one.
        launch()
        assertSame(dialog, ShadowDialog.getLatestDialog())
    }

    @Test
    fun splashDestroyedBefore3sOpensNothing() {
        // Consent is already given, so no dialog shows; destroying the splash before the 3 s pass
        // must cancel the pending start.
        AgreementStore.agreementStatus = true
        val splash = Robolectric.buildActivity(SplashActivityZs::class.java).setup()
        splash.pause().stop().destroy()
        shadowOf(getMainLooper()).idleFor(3000, MILLISECONDS)
        assertNull(shadowOf(splash.get()).nextStartedActivity)
    }

    @Test
    fun disagreeFinishesSplashWithoutConsent() {
        val splash = launch()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_cancel).performClick()
        assertTrue(splash.isFinishing)
        assertFalse(AgreementStore.agreementStatus)
    }

    @Test
    fun agreementUrlsStoredByTypeFromServerAndKeptWhenItFails() {
        // Type 3 is served too but is absent from the expected values, so it must not be stored
        // under any key.
        for (type in listOf(1, 2, 3, 7, 8)) {
            server.agreements += XMAgreementConfig().apply { protocolType = type; protocolUrl = "${server.url}$type" }
        }
        launch()
        // The fetch is waited for by polling the last key up to 51 times, 100 ms apart.
        for (i in 0..50) if (XMMmkvUtil.getString(keys[3]).isEmpty()) Thread.sleep(100)
        val stored = listOf(1, 2, 7, 8).map { "${server.url}$it" }
        assertEquals(stored, keys.map { XMMmkvUtil.getString(it) })

        // With the server stopped the fetch fails, and the values from the first launch must stay.
        server.stop()
        launch()
        Thread.sleep(1000)
        assertEquals(stored, keys.map { XMMmkvUtil.getString(it) })
    }

    @Test
    fun agreementLinkOpensWebPageOnStoredUrl() {
        XMMmkvUtil.set("privacy_agreement", "${server.url}page/1.html")
        val splash = launch()
        val text = ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_agreement)
        (text.text as Spanned).getSpans(0, text.length(), ClickableSpan::class.java)[0].onClick(text)
        val intent = shadowOf(splash).nextStartedActivity
        // The captured intent carries the "key" and "title" extras that XMWebActivity reads for
        // its title and URL.
        val web = Robolectric.buildActivity(XMWebActivity::class.java, intent).setup().get()
        assertEquals("隐私政策", web.findViewById<TextView>(R.id.tv_title).text)
        assertEquals("${server.url}page/1.html", shadowOf(web.findViewById<WebView>(R.id.web_view)).lastLoadedUrl)
    }
}
