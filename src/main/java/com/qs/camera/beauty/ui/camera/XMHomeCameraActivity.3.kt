package com.qs.camera.beauty.ui.camera

import common.util.util.ViewVisibility
import android.util.Size
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.camera.view.PreviewView
import com.qs.camera.beauty.R
import com.qs.camera.beauty.ui.base.XMBaseHomeCameraActivity

/**
 * 首页Camera操作类
 */
open class XMHomeCameraActivity : XMBaseHomeCameraActivity() {
    //拍照类型
    var photographType = 0
    /**
     * Read on every call to initCameraView; it is the full area that each layout divides into
     * tiles.
     */
    lateinit var cameraSize: Size
    /**
     * One shared instance. It is resized in place and then reassigned to the PreviewView in each
     * branch.
     */
    var layoutParams: FrameLayout.LayoutParams? = null
    var cameraView: View? = null




    /**
     * Sizes the preview and the tile images for the current photographType. cameraSize must be
     * assigned before this runs, or reading it throws. layoutParams must be non-null, because a
     * view rejects null layout params.
     */
    private fun initCameraView() {
        ViewVisibility.setVisibility(findViewById<ImageView>(R.id.home_camera_image_show), 0)
        // Each branch clears the frame, inflates that type's tile layout, and gives the preview
        // and every tile the same cell size. Any other value only changes the visibility of
        // home_camera_image_show.
        when (photographType) {
            0 -> {
                // Type 0 adds no tile layout. The preview and home_camera_image_show both take the
                // full cameraSize.
                findViewById<FrameLayout>(R.id.home_camera_frame_show).removeAllViews()
                layoutParams?.width = cameraSize.width
                layoutParams?.height = cameraSize.height
                // Reassigning the params, rather than only mutating them, is what makes the view
                // lay out again at the new size.
                findViewById<PreviewView>(R.id.home_camera_previewView).layoutParams =
                    layoutParams

                val params =
                    findViewById<ImageView>(R.id.home_camera_image_show).layoutParams
                params.width = cameraSize.width
                params.height = cameraSize.height
                // Reassigned for the same reason as the preview params: the change is applied
                // through the setter.
                findViewById<ImageView>(R.id.home_camera_image_show).layoutParams =
                    params

            }
            1 -> {
                findViewById<FrameLayout>(R.id.home_camera_frame_show).removeAllViews()
                // Inflated with no parent, so the layout's own root size attributes are not
                // applied. The tile sizes below come from cameraSize instead.
                cameraView = LayoutInflater.from(this)
                    .inflate(com.qs.camera.seek.beauty.R.layout.qt_type_one_camera_image, null)
                findViewById<FrameLayout>(R.id.home_camera_frame_show).addView(
                    cameraView
                )
                layoutParams?.width = cameraSize.width
                // Integer division drops any remainder. For 1080x1920, each of the two cells is
                // 1080x960. An odd height such as 1921 loses one pixel.
                layoutParams?.height = cameraSize.height / 2
                findViewById<PreviewView>(R.id.home_camera_previewView).layoutParams =
                    layoutParams
                cameraView?.findViewById<ImageView>(com.qs.camera.seek.beauty.R.id.type_one_camera_image_1)
                    ?.layoutParams = LinearLayout.LayoutParams(
                    cameraSize.width, cameraSize.height / 2
                )
                cameraView?.findViewById<ImageView>(com.qs.camera.seek.beauty.R.id.type_one_camera_image_2)
                    ?.layoutParams = LinearLayout.LayoutParams(
                    cameraSize.width,
                    cameraSize.height / 2
                )

            }
            2 -> {
                findViewById<FrameLayout>(R.id.home_camera_frame_show).removeAllViews()
                cameraView = LayoutInflater.from(this)
                    .inflate(com.qs.camera.seek.beauty.R.layout.qt_type_two_camera_image, null)
                findViewById<FrameLayout>(R.id.home_camera_frame_show).addView(
                    cameraView
                )
                // Four quarter cells. For 1080x1920, each is 540x960.
                layoutParams?.width = cameraSize.width / 2
                layoutParams?.height = cameraSize.height / 2
                findViewById<PreviewView>(R.id.home_camera_previewView).layoutParams =
                    layoutParams
                cameraView?.findViewById<ImageView>(com.qs.camera.seek.beauty.R.id.type_two_camera_image_1)
                    ?.layoutParams = LinearLayout.LayoutParams(
                    cameraSize.width / 2, cameraSize.height / 2
                )
                cameraView?.findViewById<ImageView>(com.qs.camera.seek.beauty.R.id.type_two_camera_image_2)
                    ?.layoutParams = LinearLayout.LayoutParams(
                    cameraSize.width / 2, cameraSize.height / 2
                )
                cameraView?.findViewById<ImageView>(com.qs.camera.seek.beauty.R.id.type_two_camera_image_3)
                    ?.layoutParams = LinearLayout.LayoutParams(
                    cameraSize.width / 2, cameraSize.height / 2
                )
                cameraView?.findViewById<ImageView>(com.qs.camera.seek.beauty.R.id.type_two_camera_image_4)
                    ?.layoutParams = LinearLayout.LayoutParams(
                    cameraSize.width / 2, cameraSize.height / 2
                )
            }
            3 -> {
                findViewById<FrameLayout>(R.id.home_camera_frame_show).removeAllViews()
                cameraView = LayoutInflater.from(this)
                    .inflate(com.qs.camera.seek.beauty.R.layout.qt_type_three_camera_image, null)
                findViewById<FrameLayout>(R.id.home_camera_frame_show).addView(
                    cameraView
                )
                // Two cells at half width and full height. For 1080x1920, each is 540x1920.
                layoutParams?.width = cameraSize.width / 2
                layoutParams?.height = cameraSize.height
                findViewById<PreviewView>(R.id.home_camera_previewView).layoutParams =
                    layoutParams
                cameraView?.findViewById<ImageView>(com.qs.camera.seek.beauty.R.id.type_three_camera_image_1)
                    ?.layoutParams = LinearLayout.LayoutParams(
                    cameraSize.width / 2,
                    cameraSize.height
                )
                cameraView?.findViewById<ImageView>(com.qs.camera.seek.beauty.R.id.type_three_camera_image_2)
                    ?.layoutParams = LinearLayout.LayoutParams(
                    cameraSize.width / 2,
                    cameraSize.height
                )


            }
            4 -> {
                findViewById<FrameLayout>(R.id.home_camera_frame_show).removeAllViews()
                cameraView = LayoutInflater.from(this)
                    .inflate(com.qs.camera.seek.beauty.R.layout.qt_type_four_camera_image, null)
                findViewById<FrameLayout>(R.id.home_camera_frame_show).addView(
                    cameraView
                )
                layoutParams?.width = cameraSize.width
                // Three cells at full width. For 1080x1920, each is 1080x640. With a height of
                // 1000, each is 333, so one pixel is left over.
                layoutParams?.height = cameraSize.height / 3
                findViewById<PreviewView>(R.id.home_camera_previewView).layoutParams =
                    layoutParams
                cameraView?.findViewById<ImageView>(com.qs.camera.seek.beauty.R.id.type_four_camera_image_1)
                    ?.layoutParams = LinearLayout.LayoutParams(
                    cameraSize.width, cameraSize.height / 3
                )
                cameraView?.findViewById<ImageView>(com.qs.camera.seek.beauty.R.id.type_four_camera_image_2)
                    ?.layoutParams = LinearLayout.LayoutParams(
                    cameraSize.width,
                    cameraSize.height / 3
                )
                cameraView?.findViewById<ImageView>(com.qs.camera.seek.beauty.R.id.type_four_camera_image_3)
                    ?.layoutParams = LinearLayout.LayoutParams(
                    cameraSize.width,
                    cameraSize.height / 3
                )
            }
            5 -> {
                findViewById<FrameLayout>(R.id.home_camera_frame_show).removeAllViews()
                cameraView = LayoutInflater.from(this)
                    .inflate(com.qs.camera.seek.beauty.R.layout.qt_type_five_camera_image, null)
                findViewById<FrameLayout>(R.id.home_camera_frame_show).addView(
                    cameraView
                )
                // The preview matches tile 1 at full width and half height. Tiles 2 and 3 are half
                // width at the same height.
                layoutParams?.width = cameraSize.width
                layoutParams?.height = cameraSize.height / 2
                findViewById<PreviewView>(R.id.home_camera_previewView).layoutParams =
                    layoutParams
                cameraView?.findViewById<ImageView>(com.qs.camera.seek.beauty.R.id.type_five_camera_image_1)
                    ?.layoutParams = LinearLayout.LayoutParams(
                    cameraSize.width,
                    cameraSize.height / 2
                )

                cameraView?.findViewById<ImageView>(com.qs.camera.seek.beauty.R.id.type_five_camera_image_2)
                    ?.layoutParams = LinearLayout.LayoutParams(
                    cameraSize.width / 2,
                    cameraSize.height / 2
                )
                cameraView?.findViewById<ImageView>(com.qs.camera.seek.beauty.R.id.type_five_camera_image_3)
                    ?.layoutParams = LinearLayout.LayoutParams(
                    cameraSize.width / 2,
                    cameraSize.height / 2
                )
            }
            6 -> {
                findViewById<FrameLayout>(R.id.home_camera_frame_show).removeAllViews()
                cameraView = LayoutInflater.from(this)
                    .inflate(com.qs.camera.seek.beauty.R.layout.qt_type_six_camera_image, null)
                findViewById<FrameLayout>(R.id.home_camera_frame_show).addView(
                    cameraView
                )
                layoutParams?.width = cameraSize.width / 2
                // Six cells at half width and one-third height. For 1080x1920, each is 540x640.
                layoutParams?.height = cameraSize.height / 3
                findViewById<PreviewView>(R.id.home_camera_previewView).layoutParams =
                    layoutParams
                cameraView?.findViewById<ImageView>(com.qs.camera.seek.beauty.R.id.type_six_camera_image_1)
                    ?.layoutParams = LinearLayout.LayoutParams(
                    cameraSize.width / 2,
                    cameraSize.height / 3
                )
                cameraView?.findViewById<ImageView>(com.qs.camera.seek.beauty.R.id.type_six_camera_image_2)
                    ?.layoutParams = LinearLayout.LayoutParams(
                    cameraSize.width / 2,
                    cameraSize.height / 3
                )
                cameraView?.findViewById<ImageView>(com.qs.camera.seek.beauty.R.id.type_six_camera_image_3)
                    ?.layoutParams = LinearLayout.LayoutParams(
                    cameraSize.width / 2,
                    cameraSize.height / 3
                )
                cameraView?.findViewById<ImageView>(com.qs.camera.seek.beauty.R.id.type_six_camera_image_4)
                    ?.layoutParams = LinearLayout.LayoutParams(
                    cameraSize.width / 2,
                    cameraSize.height / 3
                )
                cameraView?.findViewById<ImageView>(com.qs.camera.seek.beauty.R.id.type_six_camera_image_5)
                    ?.layoutParams = LinearLayout.LayoutParams(
                    cameraSize.width / 2,
                    cameraSize.height / 3
                )
                cameraView?.findViewById<ImageView>(com.qs.camera.seek.beauty.R.id.type_six_camera_image_6)
                    ?.layoutParams = LinearLayout.LayoutParams(
                    cameraSize.width / 2,
                    cameraSize.height / 3
                )
            }
        }
    }

}
