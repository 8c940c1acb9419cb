package com.qs.camera.beauty.util

import android.os.SystemClock
import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class XMRxUtilsTest {

    private var clicks = 0
    private val onEvent = object : XMRxUtils.OnEvent {
        override fun onEventClick() {
            clicks++
        }
    }
    private val view = View(RuntimeEnvironment.getApplication())

    @Test
    fun doubleClickDropsASecondClickInsideTheWindowAndPassesOneAfterIt() {
        XMRxUtils.doubleClick(view, onEvent)
        view.performClick()
        view.performClick()
        SystemClock.sleep(300)
        view.performClick()
        assertEquals(1, clicks)
        SystemClock.sleep(1500)
        view.performClick()
        assertEquals(2, clicks)
    }

    @Test
    fun doubleClick2UsesItsOwnWindow() {
        XMRxUtils.doubleClick2(view, 100, onEvent)
        view.performClick()
        SystemClock.sleep(99)
        view.performClick()
        assertEquals(1, clicks)
        SystemClock.sleep(1)
        view.performClick()
        assertEquals(2, clicks)
    }
}
