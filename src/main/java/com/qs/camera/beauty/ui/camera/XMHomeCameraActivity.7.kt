package com.qs.camera.beauty.ui.camera

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.view.PreviewView
import androidx.constraintlayout.widget.ConstraintLayout
import com.image.loader.ImageLoader
import com.permission.helper.ViewHelper
import com.qs.camera.beauty.R
import com.qs.camera.beauty.ui.base.XMBaseHomeCameraActivity
import com.qs.camera.beauty.ui.huoshan.page.FunctionalDisplayActivity
import com.qs.camera.beauty.util.XMFileUtils
import com.qs.camera.beauty.util.XMSPUtils
import com.qs.camera.beauty.util.XMToastUtils
import java.io.File
import java.util.concurrent.ExecutorService

class XMHomeCameraActivity : XMBaseHomeCameraActivity() {

    var isbz = false

    val ss: Array<String> = emptyArray()

    val ss1: Array<String> = emptyArray()

    private var isJigsawed = false

    val handler = Handler(Looper.getMainLooper())

    /**
     * Shots per burst. toLp cycles it through 1, 5 and 10, and toPT resets it to 1.
     */
    internal var photographTimes = 1

    internal lateinit var cameraExecutor: ExecutorService

    internal var imageCapture: ImageCapture? = null

    private var cameraView: View? = null
    /**
     * Holds the most recently saved shot. It stays null until the first capture completes.
     */
    var savedUri: Uri? = null

    internal var lensFacing: CameraSelector = CameraSelector.DEFAULT_BACK_CAMERA

    private var photographType = 0

    /**
     * Captures one shot of a series into a new PNG. currTimes is the zero-based index of this
     * shot, from 0 to photographTimes-1.
     */
    internal fun takePictureAndSaveImage(currTimes: Int) {
        // Fails fast if no ImageCapture use case has been set up yet.
        val imageCapture = imageCapture ?: throw IllegalStateException("Camera initialization failed.")

        val metadata = ImageCapture.Metadata().apply {
            // Horizontal mirroring follows the "camera_mirror" setting, with a different default per camera
            if (lensFacing == CameraSelector.DEFAULT_BACK_CAMERA) {
                // Before the setting is ever stored, the back camera is not mirrored (default
                // true, negated) and the front camera is mirrored (default false, negated).
                isReversedHorizontal = !XMSPUtils.getInstance()
                    .getBoolean("camera_mirror", true)
            } else {
                isReversedHorizontal = !XMSPUtils.getInstance()
                    .getBoolean("camera_mirror", false)
            }
        }

        //创建文件存储的目标文件夹
        if (!File(getOutputDirectory()).exists()) {
            File(getOutputDirectory()).mkdirs()
        }
        val file = File(getOutputDirectory(), "${System.currentTimeMillis()}.png")
        val outputFileOptions = ImageCapture.OutputFileOptions.Builder(file)
            .setMetadata(metadata)
            .build()

        imageCapture.takePicture(
            outputFileOptions, cameraExecutor,
            object : ImageCapture.OnImageSavedCallback {
                override fun onError(exception: ImageCaptureException) {exception.printStackTrace()}
                override fun onImageSaved(outputFileResults: ImageCapture.OutputFileResults) {
                    // The saved URI from the results may be null, so it falls back to a file URI
                    // built from the target file. Either way savedUri is set before the image is
                    // shown or scanned.
                    savedUri = outputFileResults.savedUri ?: Uri.fromFile(file)
                    // The callback runs on cameraExecutor, so view changes are posted to the UI
                    // thread. The path lookup and broadcast below stay on the executor.
                    runOnUiThread {
                        findViewById<PreviewView>(R.id.home_camera_previewView).visibility =
                            View.INVISIBLE
                        ImageLoader.with(this@XMHomeCameraActivity)
                            .load(savedUri)
                            .into(findViewById<ImageView>(R.id.home_camera_image_show))
                    }
                    val path = XMFileUtils.getPath(
                        this@XMHomeCameraActivity,
                        savedUri
                    )
                    sendBroadcast(
                        Intent(
                            Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                            Uri.parse("file://$path")
                        )
                    )
                    // The last shot of the series ends the capture
                    if (currTimes == (photographTimes-1)){
                        runOnUiThread {
                            cleanImageCache()
                            XMToastUtils.showShort("已保存到相册")
                            initContinuousModelView()
                        }
                    }
                }
            })
    }

    /*
    *  连拍模式切换：1张 -> 5张 -> 10张 -> 1张
    * */
    private fun toLp() {
        // Both storage permissions are required. If either is missing, a request is made and the
        // mode is left unchanged, so the user has to tap again after granting.
        if (!ViewHelper(this)
                .hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            ||
            !ViewHelper(this)
                .hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
        ) {
            checkAndRequestPermission2(
                0,
                true
            )
            return
        }
        // Cycles 1 → 5 → 10 → 1. Any other value falls through and changes nothing.
        when (photographTimes) {
            1 -> {
                //切换为5张连拍
                photographTimes = 5
                // The countdown listener is re-initialised when entering 5 or 10 shot mode, but
                // not when returning to 1.
                initCountDownTimerListener()

                val drawable_next = resources.getDrawable(
                    com.qs.camera.seek.beauty.R.mipmap.icon_home_camera_continuous_5, null
                )
                // 调用setCompoundDrawables时，必须调用Drawable.setBounds()方法,否则图片不显示
                drawable_next.setBounds(
                    0,
                    0,
                    drawable_next.minimumWidth,
                    drawable_next.minimumHeight
                )
                (findViewById<View>(R.id.home_camera_image_continuous) as TextView).setCompoundDrawables(
                    null,
                    drawable_next,
                    null,
                    null
                )
                // The burst tip is visible only in the 5 and 10 shot modes.
                findViewById<View>(R.id.home_camera_tip_continuous).visibility =
                    View.VISIBLE
                (findViewById<View>(R.id.home_camera_tip_continuous_model) as TextView).text =
                    "5张连拍模式"

            }
            5 -> {
                //切换为10张连拍
                photographTimes = 10
                initCountDownTimerListener()
                val drawable_next = resources.getDrawable(
                    com.qs.camera.seek.beauty.R.mipmap.icon_home_camera_continuous_10, null
                )
                // 调用setCompoundDrawables时，必须调用Drawable.setBounds()方法,否则图片不显示
                drawable_next.setBounds(
                    0,
                    0,
                    drawable_next.minimumWidth,
                    drawable_next.minimumHeight
                )
                (findViewById<View>(R.id.home_camera_image_continuous) as TextView).setCompoundDrawables(
                    null,
                    drawable_next,
                    null,
                    null
                )
                findViewById<View>(R.id.home_camera_tip_continuous).visibility =
                    View.VISIBLE
                (findViewById<View>(R.id.home_camera_tip_continuous_model) as TextView).text =
                    "10张连拍模式"
            }
            10 -> {
                //切换为1张
                photographTimes = 1
                val drawable_next = resources.getDrawable(
                    com.qs.camera.seek.beauty.R.mipmap.icon_home_camera_continuous, null
                )
                // 调用setCompoundDrawables时，必须调用Drawable.setBounds()方法,否则图片不显示
                drawable_next.setBounds(
                    0,
                    0,
                    drawable_next.minimumWidth,
                    drawable_next.minimumHeight
                )
                (findViewById<View>(R.id.home_camera_image_continuous) as TextView).setCompoundDrawables(
                    null,
                    drawable_next,
                    null,
                    null
                )
                findViewById<View>(R.id.home_camera_tip_continuous).visibility =
                    View.GONE
                (findViewById<View>(R.id.home_camera_tip_continuous_model) as TextView).text = ""
            }
        }
    }

    private fun toDownload() {
        // Same storage permission gate as toLp. Nothing is saved until both permissions are
        // granted.
        if (!ViewHelper(this)
                .hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            ||
            !ViewHelper(this)
                .hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
        ) {
            checkAndRequestPermission2(
                0,
                true
            )
            return
        }
        // Type 0 saves the single-shot image view. Types 1 to 6 save the matching jigsaw container
        // from cameraView. Any other type saves nothing.
        when (photographType) {
            0 -> saveImage(savedUri, findViewById(com.qs.camera.seek.beauty.R.id.home_camera_image_show))
            1 -> saveImage(savedUri, cameraView?.findViewById<View>(com.qs.camera.seek.beauty.R.id.type_one_camera_image_all) as LinearLayout)
            2 -> saveImage(savedUri, cameraView?.findViewById<View>(com.qs.camera.seek.beauty.R.id.type_two_camera_image_all) as LinearLayout)
            3 -> saveImage(savedUri, cameraView?.findViewById<View>(com.qs.camera.seek.beauty.R.id.type_three_camera_image_all) as LinearLayout)
            4 -> saveImage(savedUri, cameraView?.findViewById<View>(com.qs.camera.seek.beauty.R.id.type_four_camera_image_all) as LinearLayout)
            5 -> saveImage(savedUri, cameraView?.findViewById<View>(com.qs.camera.seek.beauty.R.id.type_five_camera_image_all) as LinearLayout)
            6 -> saveImage(savedUri, cameraView?.findViewById<View>(com.qs.camera.seek.beauty.R.id.type_six_camera_image_all) as LinearLayout)
        }

    }

    private fun toFunctionalDisplayActivity(index : Int){
        // The index is forwarded unchanged as the "type" extra.
        startActivity(
            Intent(this@XMHomeCameraActivity, FunctionalDisplayActivity::class.java)
                .putExtra("type", index)
        )
    }

    private fun toEditType(index : Int){
        // Only 10, 11 and 13 to 15 open a screen, and every other index is ignored. Index 10 opens
        // the picker without a "type" extra, while the others pass their own index as "type".
        when(index){
            10 ->{
                startActivity(
                    Intent(
                        this@XMHomeCameraActivity,
                        XMChoosePictureBaseActivity::class.java
                    )
                )
            }
            11 -> {
                startActivity(
                    Intent(
                        this@XMHomeCameraActivity,
                        XMSelectPictureBaseVMActivity::class.java
                    ).putExtra("type", 11)
                )
            }
            13 -> {
                startActivity(
                    Intent(
                        this@XMHomeCameraActivity,
                        XMSelectPictureBaseVMActivity::class.java
                    ).putExtra("type", 13)
                )
            }
            14 -> {
                startActivity(
                    Intent(
                        this@XMHomeCameraActivity,
                        XMSelectPictureBaseVMActivity::class.java
                    ).putExtra("type", 14)
                )
            }
            15 -> {
                startActivity(
                    Intent(
                        this@XMHomeCameraActivity,
                        XMSelectPictureBaseVMActivity::class.java
                    ).putExtra("type", 15)
                )
            }
        }
    }

    private fun toComin(index : Int , isTake : Boolean){
        val intent = Intent(this@XMHomeCameraActivity, com.qs.camera.beauty.ui.camera.XMTakeCamBaseActivity::class.java)
        intent.putExtra("type", index)
        intent.putExtra("isTake", true)
        startActivity(intent)
    }

    private fun toPT() {
        // Toggling jigsaw needs the camera permission, not storage. Without it a request is made
        // and the toggle does not happen.
        if (!ViewHelper(this)
                .hasPermission(Manifest.permission.CAMERA)
        ) {
            checkAndRequestPermission1(
                0,
                true
            )
            return
        }
        // Each call flips between jigsaw and normal mode.
        isJigsawed = !isJigsawed
        // Entering or leaving jigsaw always drops back to single-shot mode and resets the burst
        // icon and tip to match.
        photographTimes = 1
        val drawable_next = resources.getDrawable(
            com.qs.camera.seek.beauty.R.mipmap.icon_home_camera_continuous, null
        )
        // 调用setCompoundDrawables时，必须调用Drawable.setBounds()方法,否则图片不显示
        drawable_next.setBounds(
            0,
            0,
            drawable_next.minimumWidth,
            drawable_next.minimumHeight
        )
        (findViewById<View>(R.id.home_camera_image_continuous) as TextView).setCompoundDrawables(
            null,
            drawable_next,
            null,
            null
        )
        findViewById<View>(R.id.home_camera_tip_continuous).visibility =
            View.GONE
        (findViewById<View>(R.id.home_camera_tip_continuous_model) as TextView).text = ""

        if (isJigsawed) {
            // Jigsaw mode always starts on layout type 1. The burst button is hidden and the
            // palaces button is shown in its place.
            photographType = 1
            val drawable_next1 = resources.getDrawable(
                com.qs.camera.seek.beauty.R.mipmap.icon_home_camera_jigsaw_check_1, null
            )
            drawable_next1.setBounds(
                0,
                0,
                drawable_next1.minimumWidth,
                drawable_next1.minimumHeight
            )
            (findViewById<View>(R.id.home_camera_image_jigsaw) as TextView).setCompoundDrawables(
                null,
                drawable_next1,
                null,
                null
            )
            (findViewById<View>(R.id.home_camera_image_continuous) as TextView).visibility =
                View.GONE
            val drawable_next2 = resources.getDrawable(
                com.qs.camera.seek.beauty.R.mipmap.icon_home_camera_jigsaw_uncheck_1, null
            )
            drawable_next2.setBounds(
                0,
                0,
                drawable_next2.minimumWidth,
                drawable_next2.minimumHeight
            )
            (findViewById<View>(R.id.home_camera_image_palaces) as TextView).setCompoundDrawables(
                null,
                drawable_next2,
                null,
                null
            )
            (findViewById<View>(R.id.home_camera_image_palaces) as TextView).visibility =
                View.VISIBLE
            // The normal preview container is hidden and the return button shown while jigsaw is
            // active. The else branch restores both.
            findViewById<ConstraintLayout>(R.id.home_camera_preview_all).visibility =
                View.GONE
            findViewById<ImageView>(R.id.home_camera_jigsaw_return).visibility =
                View.VISIBLE
        } else {
            photographType = 0
            val drawable_next1 = resources.getDrawable(
                com.qs.camera.seek.beauty.R.mipmap.icon_home_camera_jigsaw_uncheck_1, null
            )
            drawable_next1.setBounds(
                0,
                0,
                drawable_next1.minimumWidth,
                drawable_next1.minimumHeight
            )
            (findViewById<View>(R.id.home_camera_image_jigsaw) as TextView).setCompoundDrawables(
                null,
                drawable_next1,
                null,
                null
            )
            (findViewById<View>(R.id.home_camera_image_continuous) as TextView).visibility =
                View.VISIBLE
            (findViewById<View>(R.id.home_camera_image_palaces) as TextView).visibility =
                View.GONE
            findViewById<ConstraintLayout>(R.id.home_camera_preview_all).visibility =
                View.VISIBLE
            findViewById<ImageView>(R.id.home_camera_jigsaw_return).visibility =
                View.GONE
        }
        initCameraView()

    }

}
