/*
 * Checks only that the manage-space screen opens through its base activity and is not finishing
 * right after setup.
 */
package com.qs.camera.beauty.ui.home

import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class XMManageSpaceBaseActivityTest {

    @Test
    fun opensThroughTheBaseActivity() {
        val activity = Robolectric.buildActivity(XMManageSpaceBaseActivity::class.java).setup().get()
        assertFalse(activity.isFinishing)
    }
}
