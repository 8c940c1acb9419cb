/*
 * Click handler that forwards to the activity's toggleCamera.
 */
package com.qs.camera.seek.beauty.ui.camera

import com.qs.camera.beauty.ui.camera.XMHomeCameraActivity

/**
 * @Global 切换摄像头
 *
 */
class ToggleCameraClick(private val activity: XMHomeCameraActivity) : () -> Unit {
    override fun invoke() {
        activity.toggleCamera()
    }
}
