package com.qs.camera.beauty.ui.camera

import media.image.loader.ImageLoader
import android.net.Uri
import android.util.Size
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.view.PreviewView
import com.qs.camera.beauty.R
import com.qs.camera.beauty.ui.base.XMBaseHomeCameraActivity
import com.qs.camera.beauty.util.XMSPUtils
import java.io.File
import java.text.SimpleDateFormat
import java.util.concurrent.ExecutorService

/**
 * Drives single shots and multi-shot collages. photographType picks the layout and
 * currentPhotographNumber picks the slot the next capture fills. Each capture stores its image and
 * moves the preview to the following slot.
 */
open class XMHomeCameraActivity : XMBaseHomeCameraActivity() {

    /**
     * Uri of the most recent saved capture. It is written on the capture executor thread and read
     * in the UI-thread runnable that follows.
     */
    var savedUri: Uri? = null
    var imageCapture: ImageCapture? = null
    lateinit var cameraExecutor: ExecutorService
    /**
     * Set to 1 after a single shot (type 0) and to 3 after any collage shot.
     */
    var currentViewState = 0
    /**
     * 0 is a single shot; 1 to 6 are collages of 2, 4, 2, 3, 3 and 6 shots. Any other value only
     * hides the left panel after a capture.
     */
    var photographType = 0
    /**
     * Zero-based slot index of the next capture within the current collage. It returns to 0 after
     * the last slot, so one more capture starts a new collage.
     */
    var currentPhotographNumber = 0
    var cameraView: View? = null
    /**
     * Shared params for the preview. The collage branches mutate them in place; only type 5
     * assigns them back to the preview view.
     */
    var layoutParams: FrameLayout.LayoutParams? = null
    /**
     * The area the collage slots are cut from by integer division; for example, 1080 x 1920 gives
     * 540 x 960 for a 2 x 2 cell.
     */
    lateinit var cameraSize: Size
    lateinit var lensFacing: CameraSelector

    /**
     * 拍照
     */
    private fun takePicture() {
        // Throws IllegalStateException only when imageCapture is null. The let block ends in Unit,
        // so the elvis branch is never reached otherwise, including the early return when no file
        // could be made.
        imageCapture?.let { imageCapture ->
            val metadata = ImageCapture.Metadata()
            // The stored mirror flag is inverted into isReversedHorizontal. When unset, the back
            // camera defaults to not reversed and every other selector to reversed.
            if (lensFacing == CameraSelector.DEFAULT_BACK_CAMERA) {
                metadata.isReversedHorizontal = !XMSPUtils.getInstance().getBoolean("camera_mirror", true)
            } else {
                metadata.isReversedHorizontal = !XMSPUtils.getInstance().getBoolean("camera_mirror", false)
            }
            // Create time-stamped output file to hold the image
            val dateFormat = SimpleDateFormat("yyyy-MM-dd-HH-mm-ss-SSS")
            // externalCacheDir is null when external storage is unavailable. In that case, and
            // when the path is not a directory, the method returns without capturing or reporting
            // anything.
            val cacheDir = externalCacheDir
            if (cacheDir != null && cacheDir.exists() && cacheDir.isDirectory) {
                // The name has millisecond resolution, so two captures within the same millisecond
                // map to one file.
                val photoFile = File(cacheDir.absolutePath + String.format("/%s.jpg", dateFormat.format(System.currentTimeMillis())))
                photoFile.createNewFile()
                // createNewFile also returns false when the file already exists, so this only
                // stops when the file is still absent after the call. An IOException from
                // createNewFile is not caught here.
                if (!photoFile.exists()) return
                // Create output options object which contains file + metadata
                val outputOptions = ImageCapture.OutputFileOptions.Builder(photoFile)
                        .setMetadata(metadata)
                        .build()
                // Setup image capture listener which is triggered after photo has been taken
                imageCapture.takePicture(
                        outputOptions, cameraExecutor,
                        object : ImageCapture.OnImageSavedCallback {
                            // Failure is only logged. No view changes and currentPhotographNumber
                            // is not advanced, so the next capture retries the same slot.
                            override fun onError(exception: ImageCaptureException) {
                                exception.printStackTrace()
                            }

                            // Called on cameraExecutor, not the main thread, so all view work goes
                            // through the runOnUiThread below.
                            override fun onImageSaved(outputFileResults: ImageCapture.OutputFileResults) {
                                // Fall back to the file's own Uri when CameraX reports no
                                // savedUri.
                                savedUri = if (outputFileResults.savedUri == null) { Uri.fromFile(photoFile) } else outputFileResults.savedUri
                                runOnUiThread(object : Runnable {
                                    override fun run() {
                                        // Hidden for every type, including a value outside 0..6.
                                        findViewById<LinearLayout>(R.id.home_camera_left_all).visibility = View.GONE
                                        // In each collage branch the image just saved goes into
                                        // the slot that was just taken, while the gravity and
                                        // margin set after it place the preview over the next
                                        // slot. The last slot hides the shutter and preview, shows
                                        // upload, and resets placement to slot 0.
                                        when (photographType) {
                                            // Single shot: the result replaces the preview at once
                                            // and the upload controls appear.
                                            0 -> {
                                                currentViewState = 1
                                                ImageLoader.with(this@XMHomeCameraActivity).load(savedUri).into(findViewById<ImageView>(R.id.home_camera_image_show))
                                                findViewById<ImageView>(R.id.home_camera_image_mine).visibility = View.GONE
                                                findViewById<ImageView>(R.id.home_camera_image_proportion).visibility = View.GONE
                                                findViewById<ImageView>(R.id.home_camera_image_switch).visibility = View.GONE
                                                findViewById<ImageView>(R.id.home_camera_image_take_picture).visibility = View.GONE
                                                findViewById<PreviewView>(R.id.home_camera_previewView).visibility = View.GONE
                                                findViewById<RelativeLayout>(R.id.home_camera_complete_all).visibility = View.VISIBLE
                                                findViewById<ImageView>(R.id.home_camera_image_return).visibility = View.VISIBLE
                                                findViewById<ImageView>(R.id.home_camera_image_upload).visibility = View.VISIBLE
                                            }
                                            1 -> {
                                                currentViewState = 3
                                                layoutParams?.width = cameraSize.width
                                                // Two full-width halves stacked vertically; a height
                                                // of 1920 gives 960 each.
                                                layoutParams?.height = cameraSize.height / 2
                                                findViewById<RelativeLayout>(R.id.home_camera_complete_all).visibility = View.VISIBLE
                                                findViewById<ImageView>(R.id.home_camera_image_return).visibility = View.VISIBLE
                                                // A currentPhotographNumber outside this branch's
                                                // range matches no case. Sizes and buttons still
                                                // change, but no image is loaded and the counter
                                                // stays put.
                                                if (currentPhotographNumber == 0) {
                                                    currentPhotographNumber = 1
                                                    // Move the preview down to the lower half for the
                                                    // second shot.
                                                    layoutParams?.topMargin = cameraSize.height / 2
                                                    // The !! throws if cameraView is null or lacks this
                                                    // slot's view, so cameraView must hold the layout
                                                    // for the current photographType before the first
                                                    // capture.
                                                    ImageLoader.with(this@XMHomeCameraActivity).load(savedUri).into(cameraView?.findViewById<ImageView>(com.qs.camera.seek.beauty.R.id.type_one_camera_image_1)!!)
                                                    findViewById<ImageView>(R.id.home_camera_image_mine).visibility = View.GONE
                                                    findViewById<ImageView>(R.id.home_camera_image_proportion).visibility = View.GONE
                                                    findViewById<ImageView>(R.id.home_camera_image_switch).visibility = View.VISIBLE
                                                    findViewById<ImageView>(R.id.home_camera_image_upload).visibility = View.GONE
                                                } else if (currentPhotographNumber == 1) {
                                                    currentPhotographNumber = 0
                                                    ImageLoader.with(this@XMHomeCameraActivity).load(savedUri).into(cameraView?.findViewById<ImageView>(com.qs.camera.seek.beauty.R.id.type_one_camera_image_2)!!)
                                                    findViewById<ImageView>(R.id.home_camera_image_mine).visibility = View.GONE
                                                    findViewById<ImageView>(R.id.home_camera_image_proportion).visibility = View.GONE
                                                    findViewById<ImageView>(R.id.home_camera_image_switch).visibility = View.GONE
                                                    findViewById<ImageView>(R.id.home_camera_image_take_picture).visibility = View.GONE
                                                    findViewById<PreviewView>(R.id.home_camera_previewView).visibility = View.GONE
                                                    findViewById<ImageView>(R.id.home_camera_image_upload).visibility = View.VISIBLE
                                                    // Back to the top half, ready for the next collage.
                                                    layoutParams?.gravity = Gravity.TOP
                                                    layoutParams?.topMargin = 0
                                                }
                                            }
                                            // A 2 x 2 grid filled top-left, top-right,
                                            // bottom-left, bottom-right.
                                            2 -> {
                                                currentViewState = 3
                                                layoutParams?.width = cameraSize.width / 2
                                                layoutParams?.height = cameraSize.height / 2
                                                findViewById<RelativeLayout>(R.id.home_camera_complete_all).visibility = View.VISIBLE
                                                findViewById<ImageView>(R.id.home_camera_image_return).visibility = View.VISIBLE
                                                if (currentPhotographNumber == 0) {
                                                    currentPhotographNumber = 1
                                                    layoutParams?.gravity = Gravity.END or Gravity.TOP
                                                    ImageLoader.with(this@XMHomeCameraActivity).load(savedUri).into(cameraView?.findViewById<ImageView>(com.qs.camera.seek.beauty.R.id.type_two_camera_image_1)!!)
                                                    findViewById<ImageView>(R.id.home_camera_image_mine).visibility = View.GONE
                                                    findViewById<ImageView>(R.id.home_camera_image_proportion).visibility = View.GONE
                                                    findViewById<ImageView>(R.id.home_camera_image_switch).visibility = View.VISIBLE
                                                    findViewById<ImageView>(R.id.home_camera_image_upload).visibility = View.GONE
                                                } else if (currentPhotographNumber == 1) {
                                                    currentPhotographNumber = 2
                                                    // The bottom row starts at half the height, e.g. 960
                                                    // for 1920.
                                                    layoutParams?.topMargin = cameraSize.height / 2
                                                    layoutParams?.gravity = Gravity.START
                                                    ImageLoader.with(this@XMHomeCameraActivity).load(savedUri).into(cameraView?.findViewById<ImageView>(com.qs.camera.seek.beauty.R.id.type_two_camera_image_2)!!)
                                                    findViewById<ImageView>(R.id.home_camera_image_mine).visibility = View.GONE
                                                    findViewById<ImageView>(R.id.home_camera_image_proportion).visibility = View.GONE
                                                    findViewById<ImageView>(R.id.home_camera_image_switch).visibility = View.VISIBLE
                                                    findViewById<ImageView>(R.id.home_camera_image_upload).visibility = View.GONE
                                                } else if (currentPhotographNumber == 2) {
                                                    currentPhotographNumber = 3
                                                    layoutParams?.topMargin = cameraSize.height / 2
                                                    layoutParams?.gravity = Gravity.END
                                                    ImageLoader.with(this@XMHomeCameraActivity).load(savedUri).into(cameraView?.findViewById<ImageView>(com.qs.camera.seek.beauty.R.id.type_two_camera_image_3)!!)
                                                    findViewById<ImageView>(R.id.home_camera_image_mine).visibility = View.GONE
                                                    findViewById<ImageView>(R.id.home_camera_image_proportion).visibility = View.GONE
                                                    findViewById<ImageView>(R.id.home_camera_image_switch).visibility = View.VISIBLE
                                                    findViewById<ImageView>(R.id.home_camera_image_upload).visibility = View.GONE
                                                } else if (currentPhotographNumber == 3) {
                                                    currentPhotographNumber = 0
                                                    ImageLoader.with(this@XMHomeCameraActivity).load(savedUri).into(cameraView?.findViewById<ImageView>(com.qs.camera.seek.beauty.R.id.type_two_camera_image_4)!!)
                                                    findViewById<ImageView>(R.id.home_camera_image_mine).visibility = View.GONE
                                                    findViewById<ImageView>(R.id.home_camera_image_proportion).visibility = View.GONE
                                                    findViewById<ImageView>(R.id.home_camera_image_switch).visibility = View.GONE
                                                    findViewById<ImageView>(R.id.home_camera_image_take_picture).visibility = View.GONE
                                                    findViewById<PreviewView>(R.id.home_camera_previewView).visibility = View.GONE
                                                    findViewById<ImageView>(R.id.home_camera_image_upload).visibility = View.VISIBLE
                                                    // Reset to the top-left cell for the next collage.
                                                    layoutParams?.gravity = Gravity.START or Gravity.TOP
                                                    layoutParams?.topMargin = 0
                                                }
                                            }
                                            // Two half-width columns at full height, filled left
                                            // then right.
                                            3 -> {
                                                currentViewState = 3
                                                layoutParams?.width = cameraSize.width / 2
                                                layoutParams?.height = cameraSize.height
                                                findViewById<RelativeLayout>(R.id.home_camera_complete_all).visibility = View.VISIBLE
                                                findViewById<ImageView>(R.id.home_camera_image_return).visibility = View.VISIBLE
                                                if (currentPhotographNumber == 0) {
                                                    currentPhotographNumber = 1
                                                    layoutParams?.gravity = Gravity.END
                                                    ImageLoader.with(this@XMHomeCameraActivity).load(savedUri).into(cameraView?.findViewById<ImageView>(com.qs.camera.seek.beauty.R.id.type_three_camera_image_1)!!)
                                                    findViewById<ImageView>(R.id.home_camera_image_mine).visibility = View.GONE
                                                    findViewById<ImageView>(R.id.home_camera_image_proportion).visibility = View.GONE
                                                    findViewById<ImageView>(R.id.home_camera_image_switch).visibility = View.VISIBLE
                                                    findViewById<ImageView>(R.id.home_camera_image_upload).visibility = View.GONE
                                                } else if (currentPhotographNumber == 1) {
                                                    currentPhotographNumber = 0
                                                    ImageLoader.with(this@XMHomeCameraActivity).load(savedUri).into(cameraView?.findViewById<ImageView>(com.qs.camera.seek.beauty.R.id.type_three_camera_image_2)!!)
                                                    findViewById<ImageView>(R.id.home_camera_image_mine).visibility = View.GONE
                                                    findViewById<ImageView>(R.id.home_camera_image_proportion).visibility = View.GONE
                                                    findViewById<ImageView>(R.id.home_camera_image_switch).visibility = View.GONE
                                                    findViewById<ImageView>(R.id.home_camera_image_take_picture).visibility = View.GONE
                                                    findViewById<PreviewView>(R.id.home_camera_previewView).visibility = View.GONE
                                                    findViewById<ImageView>(R.id.home_camera_image_upload).visibility = View.VISIBLE
                                                    // Reset to the left column for the next collage.
                                                    layoutParams?.gravity = Gravity.START
                                                    layoutParams?.topMargin = 0
                                                }
                                            }
                                            // Three full-width rows, filled top to bottom.
                                            4 -> {
                                                currentViewState = 3
                                                layoutParams?.width = cameraSize.width
                                                layoutParams?.height = cameraSize.height / 3
                                                findViewById<RelativeLayout>(R.id.home_camera_complete_all).visibility = View.VISIBLE
                                                findViewById<ImageView>(R.id.home_camera_image_return).visibility = View.VISIBLE
                                                if (currentPhotographNumber == 0) {
                                                    currentPhotographNumber = 1
                                                    // The second row starts one third down, e.g. 640 for
                                                    // 1920.
                                                    layoutParams?.topMargin = cameraSize.height / 3
                                                    ImageLoader.with(this@XMHomeCameraActivity).load(savedUri).into(cameraView?.findViewById<ImageView>(com.qs.camera.seek.beauty.R.id.type_four_camera_image_1)!!)
                                                    findViewById<ImageView>(R.id.home_camera_image_mine).visibility = View.GONE
                                                    findViewById<ImageView>(R.id.home_camera_image_proportion).visibility = View.GONE
                                                    findViewById<ImageView>(R.id.home_camera_image_switch).visibility = View.VISIBLE
                                                    findViewById<ImageView>(R.id.home_camera_image_upload).visibility = View.GONE
                                                } else if (currentPhotographNumber == 1) {
                                                    currentPhotographNumber = 2
                                                    // Division comes first, so the offset is a whole
                                                    // multiple of one row. Height 1000 gives rows of 333
                                                    // at margins 333 and 666, leaving 1 px below the
                                                    // last row.
                                                    layoutParams?.topMargin = cameraSize.height / 3 * 2
                                                    ImageLoader.with(this@XMHomeCameraActivity).load(savedUri).into(cameraView?.findViewById<ImageView>(com.qs.camera.seek.beauty.R.id.type_four_camera_image_2)!!)
                                                    findViewById<ImageView>(R.id.home_camera_image_mine).visibility = View.GONE
                                                    findViewById<ImageView>(R.id.home_camera_image_proportion).visibility = View.GONE
                                                    findViewById<ImageView>(R.id.home_camera_image_switch).visibility = View.VISIBLE
                                                    findViewById<ImageView>(R.id.home_camera_image_upload).visibility = View.GONE
                                                    layoutParams?.gravity = Gravity.START
                                                } else if (currentPhotographNumber == 2) {
                                                    currentPhotographNumber = 0
                                                    ImageLoader.with(this@XMHomeCameraActivity).load(savedUri).into(cameraView?.findViewById<ImageView>(com.qs.camera.seek.beauty.R.id.type_four_camera_image_3)!!)
                                                    findViewById<ImageView>(R.id.home_camera_image_mine).visibility = View.GONE
                                                    findViewById<ImageView>(R.id.home_camera_image_proportion).visibility = View.GONE
                                                    findViewById<ImageView>(R.id.home_camera_image_switch).visibility = View.GONE
                                                    findViewById<ImageView>(R.id.home_camera_image_take_picture).visibility = View.GONE
                                                    findViewById<PreviewView>(R.id.home_camera_previewView).visibility = View.GONE
                                                    findViewById<ImageView>(R.id.home_camera_image_upload).visibility = View.VISIBLE
                                                    // Reset to the top row for the next collage.
                                                    layoutParams?.gravity = Gravity.TOP
                                                    layoutParams?.topMargin = 0
                                                }
                                            }
                                            // A full-width top half, then the bottom-left and
                                            // bottom-right quarters. The slots differ in size, so
                                            // each branch sets width and height itself and assigns
                                            // layoutParams back to the preview.
                                            5 -> {
                                                currentViewState = 3
                                                findViewById<RelativeLayout>(R.id.home_camera_complete_all).visibility = View.VISIBLE
                                                findViewById<ImageView>(R.id.home_camera_image_return).visibility = View.VISIBLE
                                                if (currentPhotographNumber == 0) {
                                                    layoutParams?.width = cameraSize.width / 2
                                                    layoutParams?.height = cameraSize.height / 2
                                                    findViewById<PreviewView>(R.id.home_camera_previewView).layoutParams = layoutParams
                                                    currentPhotographNumber = 1
                                                    layoutParams?.gravity = Gravity.START
                                                    layoutParams?.topMargin = cameraSize.height / 2
                                                    ImageLoader.with(this@XMHomeCameraActivity).load(savedUri).into(cameraView?.findViewById<ImageView>(com.qs.camera.seek.beauty.R.id.type_five_camera_image_1)!!)
                                                    findViewById<ImageView>(R.id.home_camera_image_mine).visibility = View.GONE
                                                    findViewById<ImageView>(R.id.home_camera_image_proportion).visibility = View.GONE
                                                    findViewById<ImageView>(R.id.home_camera_image_switch).visibility = View.VISIBLE
                                                    findViewById<ImageView>(R.id.home_camera_image_upload).visibility = View.GONE
                                                } else if (currentPhotographNumber == 1) {
                                                    layoutParams?.width = cameraSize.width / 2
                                                    layoutParams?.height = cameraSize.height / 2
                                                    findViewById<PreviewView>(R.id.home_camera_previewView).layoutParams = layoutParams
                                                    currentPhotographNumber = 2
                                                    layoutParams?.gravity = Gravity.END
                                                    layoutParams?.topMargin = cameraSize.height / 2
                                                    ImageLoader.with(this@XMHomeCameraActivity).load(savedUri).into(cameraView?.findViewById<ImageView>(com.qs.camera.seek.beauty.R.id.type_five_camera_image_2)!!)
                                                    findViewById<ImageView>(R.id.home_camera_image_mine).visibility = View.GONE
                                                    findViewById<ImageView>(R.id.home_camera_image_proportion).visibility = View.GONE
                                                    findViewById<ImageView>(R.id.home_camera_image_switch).visibility = View.VISIBLE
                                                    findViewById<ImageView>(R.id.home_camera_image_upload).visibility = View.GONE
                                                } else if (currentPhotographNumber == 2) {
                                                    currentPhotographNumber = 0
                                                    ImageLoader.with(this@XMHomeCameraActivity).load(savedUri).into(cameraView?.findViewById<ImageView>(com.qs.camera.seek.beauty.R.id.type_five_camera_image_3)!!)
                                                    findViewById<ImageView>(R.id.home_camera_image_mine).visibility = View.GONE
                                                    findViewById<ImageView>(R.id.home_camera_image_proportion).visibility = View.GONE
                                                    findViewById<ImageView>(R.id.home_camera_image_switch).visibility = View.GONE
                                                    findViewById<ImageView>(R.id.home_camera_image_take_picture).visibility = View.GONE
                                                    findViewById<PreviewView>(R.id.home_camera_previewView).visibility = View.GONE
                                                    findViewById<ImageView>(R.id.home_camera_image_upload).visibility = View.VISIBLE
                                                    layoutParams?.gravity = Gravity.TOP
                                                    layoutParams?.topMargin = 0
                                                    // Restore the full-width top half that slot 0 of
                                                    // this layout uses.
                                                    layoutParams?.width = cameraSize.width
                                                    layoutParams?.height = cameraSize.height / 2
                                                    findViewById<PreviewView>(R.id.home_camera_previewView).layoutParams = layoutParams
                                                }
                                            }
                                            // A 2 x 3 grid of half-width, third-height cells,
                                            // filled row by row, left then right.
                                            6 -> {
                                                currentViewState = 3
                                                layoutParams?.width = cameraSize.width / 2
                                                layoutParams?.height = cameraSize.height / 3
                                                findViewById<RelativeLayout>(R.id.home_camera_complete_all).visibility = View.VISIBLE
                                                findViewById<ImageView>(R.id.home_camera_image_return).visibility = View.VISIBLE
                                                if (currentPhotographNumber == 0) {
                                                    currentPhotographNumber = 1
                                                    layoutParams?.gravity = Gravity.END or Gravity.TOP
                                                    ImageLoader.with(this@XMHomeCameraActivity).load(savedUri).into(cameraView?.findViewById<ImageView>(com.qs.camera.seek.beauty.R.id.type_six_camera_image_1)!!)
                                                    findViewById<ImageView>(R.id.home_camera_image_mine).visibility = View.GONE
                                                    findViewById<ImageView>(R.id.home_camera_image_proportion).visibility = View.GONE
                                                    findViewById<ImageView>(R.id.home_camera_image_switch).visibility = View.VISIBLE
                                                    findViewById<ImageView>(R.id.home_camera_image_upload).visibility = View.GONE
                                                } else if (currentPhotographNumber == 1) {
                                                    currentPhotographNumber = 2
                                                    // The second row starts one third down, e.g. 640 for
                                                    // 1920.
                                                    layoutParams?.topMargin = cameraSize.height / 3
                                                    layoutParams?.gravity = Gravity.START
                                                    ImageLoader.with(this@XMHomeCameraActivity).load(savedUri).into(cameraView?.findViewById<ImageView>(com.qs.camera.seek.beauty.R.id.type_six_camera_image_2)!!)
                                                    findViewById<ImageView>(R.id.home_camera_image_mine).visibility = View.GONE
                                                    findViewById<ImageView>(R.id.home_camera_image_proportion).visibility = View.GONE
                                                    findViewById<ImageView>(R.id.home_camera_image_switch).visibility = View.VISIBLE
                                                    findViewById<ImageView>(R.id.home_camera_image_upload).visibility = View.GONE
                                                } else if (currentPhotographNumber == 2) {
                                                    currentPhotographNumber = 3
                                                    layoutParams?.topMargin = cameraSize.height / 3
                                                    layoutParams?.gravity = Gravity.END
                                                    ImageLoader.with(this@XMHomeCameraActivity).load(savedUri).into(cameraView?.findViewById<ImageView>(com.qs.camera.seek.beauty.R.id.type_six_camera_image_3)!!)
                                                    findViewById<ImageView>(R.id.home_camera_image_mine).visibility = View.GONE
                                                    findViewById<ImageView>(R.id.home_camera_image_proportion).visibility = View.GONE
                                                    findViewById<ImageView>(R.id.home_camera_image_switch).visibility = View.VISIBLE
                                                    findViewById<ImageView>(R.id.home_camera_image_upload).visibility = View.GONE
                                                } else if (currentPhotographNumber == 3) {
                                                    currentPhotographNumber = 4
                                                    // The third row starts at two thirds, e.g. 1920 / 3
                                                    // * 2 = 1280.
                                                    layoutParams?.topMargin = cameraSize.height / 3 * 2
                                                    layoutParams?.gravity = Gravity.START
                                                    ImageLoader.with(this@XMHomeCameraActivity).load(savedUri).into(cameraView?.findViewById<ImageView>(com.qs.camera.seek.beauty.R.id.type_six_camera_image_4)!!)
                                                    findViewById<ImageView>(R.id.home_camera_image_mine).visibility = View.GONE
                                                    findViewById<ImageView>(R.id.home_camera_image_proportion).visibility = View.GONE
                                                    findViewById<ImageView>(R.id.home_camera_image_switch).visibility = View.VISIBLE
                                                    findViewById<ImageView>(R.id.home_camera_image_upload).visibility = View.GONE
                                                } else if (currentPhotographNumber == 4) {
                                                    currentPhotographNumber = 5
                                                    layoutParams?.topMargin = cameraSize.height / 3 * 2
                                                    layoutParams?.gravity = Gravity.END
                                                    ImageLoader.with(this@XMHomeCameraActivity).load(savedUri).into(cameraView?.findViewById<ImageView>(com.qs.camera.seek.beauty.R.id.type_six_camera_image_5)!!)
                                                    findViewById<ImageView>(R.id.home_camera_image_mine).visibility = View.GONE
                                                    findViewById<ImageView>(R.id.home_camera_image_proportion).visibility = View.GONE
                                                    findViewById<ImageView>(R.id.home_camera_image_switch).visibility = View.VISIBLE
                                                    findViewById<ImageView>(R.id.home_camera_image_upload).visibility = View.GONE
                                                } else if (currentPhotographNumber == 5) {
                                                    currentPhotographNumber = 0
                                                    ImageLoader.with(this@XMHomeCameraActivity).load(savedUri).into(cameraView?.findViewById<ImageView>(com.qs.camera.seek.beauty.R.id.type_six_camera_image_6)!!)
                                                    findViewById<ImageView>(R.id.home_camera_image_mine).visibility = View.GONE
                                                    findViewById<ImageView>(R.id.home_camera_image_proportion).visibility = View.GONE
                                                    findViewById<ImageView>(R.id.home_camera_image_switch).visibility = View.GONE
                                                    findViewById<ImageView>(R.id.home_camera_image_take_picture).visibility = View.GONE
                                                    findViewById<PreviewView>(R.id.home_camera_previewView).visibility = View.GONE
                                                    findViewById<ImageView>(R.id.home_camera_image_upload).visibility = View.VISIBLE
                                                    // Reset to the top-left cell for the next collage.
                                                    layoutParams?.gravity = Gravity.START or Gravity.TOP
                                                    layoutParams?.topMargin = 0
                                                }
                                            }
                                        }
                                    }
                                })
                            }
                        })
            }
        } ?: throw IllegalStateException("Camera initialization failed.")
    }

}
