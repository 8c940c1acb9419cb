/*
 * Takes photographTimes photos in a row, waiting one second before each one and making the preview
 * visible before each capture.
 */
package com.qs.camera.seek.beauty.ui.camera

import com.qs.camera.beauty.ui.camera.XMHomeCameraActivity
import android.view.View
import androidx.camera.view.PreviewView
import com.qs.camera.seek.beauty.R
import kotlinx.coroutines.delay

/**
 * @Global 连拍模式 拍照
 *
 */
suspend fun XMHomeCameraActivity.countdownTakePictures() {
    val time = photographTimes
    // A zero or negative count takes no photo.
    for (i in 0 until time) {
        delay(1000)
        findViewById<PreviewView>(R.id.home_camera_previewView).visibility = View.VISIBLE
        takePictureAndSaveImage(i)
    }
}
