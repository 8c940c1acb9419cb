package com.qs.camera.beauty.ui.camera

import common.view.ext.ViewVisibility
import android.content.Context
import android.hardware.display.DisplayManager
import android.util.DisplayMetrics
import android.util.Size
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.camera.view.PreviewView
import com.qs.camera.beauty.R
import com.qs.camera.beauty.ui.base.XMBaseHomeCameraActivity

class XMHomeCameraActivity : XMBaseHomeCameraActivity() {

    private var cameraView: View? = null

    private var currentPhotographNumber = 0

    private var layoutParams: FrameLayout.LayoutParams? = null

    private var photographType = 0

    private lateinit var cameraSize: Size

    private val displayManager: DisplayManager by lazy {
        // This is lazy because getSystemService needs the base context, which is attached only
        // after the activity is constructed.
        getSystemService(Context.DISPLAY_SERVICE) as DisplayManager
    }

    private val outputDirectory: String by lazy {
        // This is lazy for the same reason: filesDir needs the attached context.
        filesDir.absolutePath
    }

    private fun getScreenHeight(): Int {
        val metrics = DisplayMetrics()
        // This reports the current display size in pixels, which follows rotation. Width and
        // height swap in landscape.
        windowManager.defaultDisplay.getMetrics(metrics)
        return metrics.heightPixels
    }

    private fun getScreenWidth(): Int {
        val metrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(metrics)
        return metrics.widthPixels
    }


    /**
     * 清除展示图
     */
    private fun cleanImageCache() {
        // Each branch makes every slot image of the current layout visible again and zeroes the
        // top margin. Types 1 to 6 also restart the shot count at 0. A type outside 0 to 6 changes
        // nothing.
        when (photographType) {
            0 -> {
                // Type 0 looks its image up in the activity rather than in cameraView, and leaves
                // currentPhotographNumber unchanged.
                val ivShowImage = findViewById<ImageView>(R.id.home_camera_image_show)
                ViewVisibility.setVisibility(ivShowImage, View.VISIBLE)
            }
            1 -> {
                currentPhotographNumber = 0
                val cameraImageOne = cameraView?.findViewById<ImageView>(com.qs.camera.seek.beauty.R.id.type_one_camera_image_1)
                // These casts throw if cameraView is still null or lacks this id. So cameraView
                // must hold the layout that matches photographType.
                ViewVisibility.setVisibility(cameraImageOne as ImageView, View.VISIBLE)
                val cameraImageTwo = cameraView?.findViewById<ImageView>(com.qs.camera.seek.beauty.R.id.type_one_camera_image_2)
                ViewVisibility.setVisibility(cameraImageTwo as ImageView, View.VISIBLE)
                layoutParams?.gravity = Gravity.TOP
                layoutParams?.topMargin = 0
            }
            2 -> {
                currentPhotographNumber = 0
                val cameraImageOne = cameraView?.findViewById<ImageView>(com.qs.camera.seek.beauty.R.id.type_two_camera_image_1)
                ViewVisibility.setVisibility(cameraImageOne as ImageView, View.VISIBLE)
                val cameraImageTwo = cameraView?.findViewById<ImageView>(com.qs.camera.seek.beauty.R.id.type_two_camera_image_2)
                ViewVisibility.setVisibility(cameraImageTwo as ImageView, View.VISIBLE)
                val cameraImageThree = cameraView?.findViewById<ImageView>(com.qs.camera.seek.beauty.R.id.type_two_camera_image_3)
                ViewVisibility.setVisibility(cameraImageThree as ImageView, View.VISIBLE)
                val cameraImageFour = cameraView?.findViewById<ImageView>(com.qs.camera.seek.beauty.R.id.type_two_camera_image_4)
                ViewVisibility.setVisibility(cameraImageFour as ImageView, View.VISIBLE)
                layoutParams?.gravity = Gravity.TOP or Gravity.START
                layoutParams?.topMargin = 0
            }
            3 -> {
                currentPhotographNumber = 0
                val cameraImageOne = cameraView?.findViewById<ImageView>(com.qs.camera.seek.beauty.R.id.type_three_camera_image_1)
                ViewVisibility.setVisibility(cameraImageOne as ImageView, View.VISIBLE)
                val cameraImageTwo = cameraView?.findViewById<ImageView>(com.qs.camera.seek.beauty.R.id.type_three_camera_image_2)
                ViewVisibility.setVisibility(cameraImageTwo as ImageView, View.VISIBLE)
                layoutParams?.gravity = Gravity.START
                layoutParams?.topMargin = 0
            }
            4 -> {
                currentPhotographNumber = 0
                val cameraImageOne = cameraView?.findViewById<ImageView>(com.qs.camera.seek.beauty.R.id.type_four_camera_image_1)
                ViewVisibility.setVisibility(cameraImageOne as ImageView, View.VISIBLE)
                val cameraImageTwo = cameraView?.findViewById<ImageView>(com.qs.camera.seek.beauty.R.id.type_four_camera_image_2)
                ViewVisibility.setVisibility(cameraImageTwo as ImageView, View.VISIBLE)
                val cameraImageThree = cameraView?.findViewById<ImageView>(com.qs.camera.seek.beauty.R.id.type_four_camera_image_3)
                ViewVisibility.setVisibility(cameraImageThree as ImageView, View.VISIBLE)
                layoutParams?.gravity = Gravity.TOP
                layoutParams?.topMargin = 0
            }
            5 -> {
                currentPhotographNumber = 0
                val cameraImageOne = cameraView?.findViewById<ImageView>(com.qs.camera.seek.beauty.R.id.type_five_camera_image_1)
                ViewVisibility.setVisibility(cameraImageOne as ImageView, View.VISIBLE)
                val cameraImageTwo = cameraView?.findViewById<ImageView>(com.qs.camera.seek.beauty.R.id.type_five_camera_image_2)
                ViewVisibility.setVisibility(cameraImageTwo as ImageView, View.VISIBLE)
                val cameraImageThree = cameraView?.findViewById<ImageView>(com.qs.camera.seek.beauty.R.id.type_five_camera_image_3)
                ViewVisibility.setVisibility(cameraImageThree as ImageView, View.VISIBLE)
                layoutParams?.gravity = Gravity.TOP
                layoutParams?.topMargin = 0
                // Only type 5 resizes the preview, to the full camera width and half its height,
                // so 1080x1920 gives 1080x960. cameraSize must be initialized before this runs.
                // layoutParams must be non-null, because setLayoutParams rejects null.
                layoutParams?.width = cameraSize.width
                layoutParams?.height = cameraSize.height / 2
                findViewById<PreviewView>(R.id.home_camera_previewView).layoutParams = layoutParams
            }
            6 -> {
                currentPhotographNumber = 0
                val cameraImageOne = cameraView?.findViewById<ImageView>(com.qs.camera.seek.beauty.R.id.type_six_camera_image_1)
                ViewVisibility.setVisibility(cameraImageOne as ImageView, View.VISIBLE)
                val cameraImageTwo = cameraView?.findViewById<ImageView>(com.qs.camera.seek.beauty.R.id.type_six_camera_image_2)
                ViewVisibility.setVisibility(cameraImageTwo as ImageView, View.VISIBLE)
                val cameraImageThree = cameraView?.findViewById<ImageView>(com.qs.camera.seek.beauty.R.id.type_six_camera_image_3)
                ViewVisibility.setVisibility(cameraImageThree as ImageView, View.VISIBLE)
                val cameraImageFour = cameraView?.findViewById<ImageView>(com.qs.camera.seek.beauty.R.id.type_six_camera_image_4)
                ViewVisibility.setVisibility(cameraImageFour as ImageView, View.VISIBLE)
                val cameraImageFive = cameraView?.findViewById<ImageView>(com.qs.camera.seek.beauty.R.id.type_six_camera_image_5)
                ViewVisibility.setVisibility(cameraImageFive as ImageView, View.VISIBLE)
                val cameraImageSix = cameraView?.findViewById<ImageView>(com.qs.camera.seek.beauty.R.id.type_six_camera_image_6)
                ViewVisibility.setVisibility(cameraImageSix as ImageView, View.VISIBLE)
                layoutParams?.gravity = Gravity.TOP or Gravity.START
                layoutParams?.topMargin = 0
            }
        }
    }

}
