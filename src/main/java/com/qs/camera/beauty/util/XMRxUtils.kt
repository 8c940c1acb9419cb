package com.qs.camera.beauty.util

import android.os.SystemClock
import android.view.View

/**
 * Click listeners that drop a click coming within a window after the last one passed.
 */
object XMRxUtils {

    private const val WINDOW_MS = 1000L

    interface OnEvent {
        fun onEventClick()
    }

    fun doubleClick(view: View, onEvent: OnEvent) = doubleClick2(view, WINDOW_MS, onEvent)

    fun doubleClick2(view: View, ms: Long, onEvent: OnEvent) {
        var last = 0L
        var passed = false
        view.setOnClickListener {
            val now = SystemClock.elapsedRealtime()
            if (!passed || now - last >= ms) {
                passed = true
                last = now
                onEvent.onEventClick()
            }
        }
    }
}
