/*
 * Robolectric walk from the splash screen through the consent dialog, the privacy page and the
 * agree tap, against a local XMBackendServer. A 360dp by 640dp xhdpi screen is drawn in native
 * graphics mode. shot composes each window, and a dialog over it, into one PNG.
 */
package com.qs.camera.beauty

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Looper.getMainLooper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.view.Window
import android.widget.TextView
import backend.XMBackendServer
import com.qs.camera.beauty.ui.splash.SplashActivityZs
import com.qs.camera.beauty.ui.webview.XMWebActivity
import com.qs.camera.beauty.util.XMMmkvUtil
import com.qs.camera.seek.beauty.R
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.util.concurrent.TimeUnit.SECONDS

/**
 * The start command (README "Start"): the app through XMMyApplication and the splash, with the
 * backend on this machine, as far as a new user's first taps; each screen reached goes to target/ as a PNG.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class AppStart {

    @Test
    fun start() {
        val server = XMBackendServer().holdAgreementPages().start()
        // Set before the splash is built and cleared in finally, so the property does not outlive
        // the test even when a step throws.
        System.setProperty("xm.server.2", server.url)
        try {
            val splash = Robolectric.buildActivity(SplashActivityZs::class.java).setup().get()
            // Polls at most 51 times, 100 ms apart (about 5.1 s), until privacy_agreement has a
            // value in XMMmkvUtil.
            for (i in 0..50) if (XMMmkvUtil.getString("privacy_agreement").isEmpty()) Thread.sleep(100)
            val dialog = ShadowDialog.getLatestDialog()
            shot("1-splash-consent", splash.window, dialog.window!!)

            val text = dialog.findViewById<TextView>(R.id.tv_agreement)
            (text.text as Spanned).getSpans(0, text.length(), ClickableSpan::class.java)[0].onClick(text)
            val web = Robolectric.buildActivity(XMWebActivity::class.java, shadowOf(splash).nextStartedActivity).setup()
            shot("2-privacy-page", web.get().window)
            // The web activity is taken through its lifecycle to the end before the test returns
            // to the dialog.
            web.pause().stop().destroy()

            dialog.findViewById<View>(R.id.tv_agree).performClick()
            // Runs the main looper's tasks queued for the next 3 seconds, so work delayed after
            // agreeing can start the home activity.
            shadowOf(getMainLooper()).idleFor(3, SECONDS)
            val home = shadowOf(splash).nextStartedActivity
            // A failure to build or draw the home screen is only printed, so the earlier shots
            // still count.
            try {
                shot("3-home-camera", Robolectric.buildActivity(home.component!!.className.let { Class.forName(it) }
                    .asSubclass(android.app.Activity::class.java), home).setup().get().window)
            } catch (e: Throwable) {
                println("home camera screen not drawn: $e")
            }
        } finally {
            server.stop()
            System.clearProperty("xm.server.2")
        }
    }

    /** Draws the first window, then each further one (a dialog) centred over it, dimmed behind. */
    private fun shot(name: String, vararg windows: Window) {
        val root = windows[0].decorView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        root.draw(canvas)
        for (window in windows.drop(1)) {
            val view = window.decorView
            // The dim alpha follows the dialog's dimAmount: 0.5 gives 127.
            canvas.drawColor(Color.argb((window.attributes.dimAmount * 255).toInt(), 0, 0, 0))
            canvas.save()
            // Centres the dialog: a 720 px wide root (360dp at xhdpi) and a 600 px dialog give a
            // 60 px left offset.
            canvas.translate((root.width - view.width) / 2f, (root.height - view.height) / 2f)
            view.draw(canvas)
            canvas.restore()
        }
        // Resolved against the working directory of the test run.
        File("target/$name.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("wrote target/$name.png")
    }
}
