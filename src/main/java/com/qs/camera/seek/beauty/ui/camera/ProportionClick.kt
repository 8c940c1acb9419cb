/*
 * Moves the preview size to the next of four shapes on each click, swaps the proportion and upload
 * icons to match, then calls startCamera and initCameraView. The current shape is recognised only
 * from cameraSize.height, and the width is always set to the screen width.
 */
package com.qs.camera.seek.beauty.ui.camera

import com.qs.camera.beauty.ui.camera.XMHomeCameraActivity
import android.util.Size
import android.widget.ImageView
import com.qs.camera.seek.beauty.R

/**
 * 切换到下一种预览比例，并更新比例和上传按钮的图标
 */
class ProportionClick(private val activity: XMHomeCameraActivity) : () -> Unit {
    override fun invoke() {
        // Heights cycle ratio4To3·width → square → ratio16To9·width → full screen → ratio4To3·width. Any height
        // matching none of these falls to the last branch.
        if (activity.cameraSize.height == (activity.ratio4To3 * activity.getScreenWidth()).toInt()) {
            // Heights are compared by exact equality against the same truncated products that are
            // stored, so a product of 1439.7 is stored as 1439 and matches the recomputed 1439 on
            // the next click.
            activity.cameraSize = Size(activity.getScreenWidth(), activity.getScreenWidth())
            activity.findViewById<ImageView>(
                R.id.home_camera_image_proportion
            ).setImageResource(R.mipmap.icon_proportin_1_1)
            // The black upload icon goes with the square and ratio4To3 sizes; the ratio16To9 and
            // full-screen sizes use the other icon.
            activity.findViewById<ImageView>(
                R.id.home_camera_image_upload
            ).setImageResource(R.mipmap.icon_home_camera_upload_black)
        } else if (activity.cameraSize.height == activity.getScreenWidth()) {
            activity.cameraSize =
                Size(activity.getScreenWidth(), (activity.ratio16To9 * activity.getScreenWidth()).toInt())
            activity.findViewById<ImageView>(
                R.id.home_camera_image_proportion
            ).setImageResource(R.mipmap.icon_proportin_9_16)
            activity.findViewById<ImageView>(
                R.id.home_camera_image_upload
            ).setImageResource(R.mipmap.icon_home_camera_upload)

        } else if (activity.cameraSize.height == (activity.ratio16To9 * activity.getScreenWidth()).toInt()) {
            activity.cameraSize = Size(activity.getScreenWidth(), activity.getScreenHeight())
            activity.findViewById<ImageView>(
                R.id.home_camera_image_proportion
            ).setImageResource(R.mipmap.icon_proportin_full)
            activity.findViewById<ImageView>(
                R.id.home_camera_image_upload
            ).setImageResource(R.mipmap.icon_home_camera_upload)

        } else {
            // A full-screen height reaches this branch only when it differs from all three earlier
            // heights.
            activity.cameraSize =
                Size(activity.getScreenWidth(), (activity.ratio4To3 * activity.getScreenWidth()).toInt())
            activity.findViewById<ImageView>(
                R.id.home_camera_image_proportion
            ).setImageResource(R.mipmap.icon_proportin_3_4)
            activity.findViewById<ImageView>(
                R.id.home_camera_image_upload
            ).setImageResource(R.mipmap.icon_home_camera_upload_black)

        }
        // Both calls run after cameraSize and the icons are updated, so they work with the new
        // size.
        activity.startCamera()
        activity.initCameraView()
    }
}
