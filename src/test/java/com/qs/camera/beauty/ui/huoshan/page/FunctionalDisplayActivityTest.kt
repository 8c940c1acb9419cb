/*
 * Opens the effect page for a given type and taps its use button to get the offer dialog. The test
 * checks that one free try is shared by all types: after type 1 spends it, type 2 no longer offers
 * it.
 */
package com.qs.camera.beauty.ui.huoshan.page

import android.Manifest
import android.content.Intent
import android.view.View
import com.qs.camera.beauty.dialog.XMUseSpecialEffectDialog
import com.qs.camera.beauty.ui.camera.XMTakeCamBaseActivity
import com.qs.camera.seek.beauty.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class FunctionalDisplayActivityTest {

    private val app = RuntimeEnvironment.getApplication()

    /** Opens the effect's page and taps its button: XMHomeFragment.showPopup's offer dialog. */
    private fun offer(type: Int): XMUseSpecialEffectDialog {
        // Each call builds a fresh activity, so anything carried from one offer to the next must
        // live outside the activity.
        val intent = Intent(app, FunctionalDisplayActivity::class.java).putExtra("type", type)
        Robolectric.buildActivity(FunctionalDisplayActivity::class.java, intent).setup().get()
            .findViewById<View>(R.id.tv_functional_use).performClick()
        return ShadowDialog.getLatestDialog() as XMUseSpecialEffectDialog
    }

    @Test
    fun theOneFreeTryIsSharedByAllTypesAndLeadsToThePicture() {
        // Camera is granted so that the try leads straight to the camera screen.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val first = offer(1)
        assertTrue(first.isShowTry)
        first.findViewById<View>(R.id.tv_try_home_popup).performClick()
        // The started activity is read from the application's shadow, which records it.
        val next = shadowOf(app).nextStartedActivity
        assertEquals(XMTakeCamBaseActivity::class.java.name, next.component!!.className)
        assertEquals(1, next.getIntExtra("type", 0))
        // A different type must find the free try already used.
        assertFalse(offer(2).isShowTry)
    }
}
