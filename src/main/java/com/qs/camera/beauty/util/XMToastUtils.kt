/*
 * Both public calls funnel into show, which runs the toast on the main looper and uses the
 * application context, so no screen is held.
 */
package com.qs.camera.beauty.util

import android.os.Handler
import android.os.Looper
import android.widget.Toast
import com.qs.camera.beauty.app.XMMyApplication

/**
 * Shows a toast on the main thread from any thread.
 */
object XMToastUtils {

    fun showShort(text: CharSequence) = show(text, Toast.LENGTH_SHORT)

    fun showLong(text: CharSequence) = show(text, Toast.LENGTH_LONG)

    private fun show(text: CharSequence, duration: Int) {
        val looper = Looper.getMainLooper()
        // On the main thread the toast shows at once; from any other thread it is posted to the
        // main looper.
        if (Looper.myLooper() == looper) {
            Toast.makeText(XMMyApplication.getInstance(), text, duration).show()
        } else {
            Handler(looper).post { Toast.makeText(XMMyApplication.getInstance(), text, duration).show() }
        }
    }
}
