/*
 * Capture screen for the AI effects. initV reads the effect type and may jump straight to the
 * gallery, and initD wires the buttons and binds CameraX to this activity's lifecycle. Both the
 * shutter and the gallery end in toPictureHc, which passes the image path and type to
 * XMPictureHcBaseActivity and finishes this screen. imageCapture is shared state: it stays null
 * until the camera provider is ready, so a shutter tap before then does nothing.
 */
package com.qs.camera.beauty.ui.camera

import android.content.Intent
import android.os.Bundle
import android.provider.MediaStore
import android.util.Log
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat
import com.qs.camera.beauty.ui.base.XMBaseActivity
import com.qs.camera.beauty.util.XMFileUtils
import com.qs.camera.beauty.util.XMRxUtils
import com.qs.camera.beauty.util.XMStatusBarUtil
import com.qs.camera.beauty.util.XMToastUtils
import com.qs.camera.seek.beauty.R
import com.qs.camera.seek.beauty.ui.camera.XMPictureHcBaseActivity
import java.io.File

/**
 * Takes the picture for an AI effect with CameraX, as the home camera does, or picks one from the
 * gallery ("isTake" false opens the gallery at once), then opens XMPictureHcBaseActivity with its
 * path as "imageUri" and the effect's "type".
 */
class XMTakeCamBaseActivity : XMBaseActivity() {

    /**
     * The effect type is passed on unchanged to the next screen; it defaults to 1.
     */
    private var type = 1
    private var imageCapture: ImageCapture? = null

    override fun setLayoutId(): Int = R.layout.xm_activity_take_cam

    override fun initV(savedInstanceState: Bundle?) {
        XMStatusBarUtil.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.rl_take_cam_title))
        type = intent.getIntExtra("type", 1)
        // Cancelling the picker leaves the user on this screen, because onActivityResult only acts
        // on RESULT_OK.
        if (!intent.getBooleanExtra("isTake", true)) toAlbum()
    }

    override fun initD() {
        findViewById<ImageView>(R.id.iv_close).setOnClickListener { finish() }
        XMRxUtils.doubleClick(findViewById<ImageView>(R.id.iv_take_cam), object : XMRxUtils.OnEvent {
            override fun onEventClick() = takePicture()
        })
        XMRxUtils.doubleClick(findViewById<TextView>(R.id.tv_take_cam_album), object : XMRxUtils.OnEvent {
            override fun onEventClick() = toAlbum()
        })
        startCamera()
    }

    private fun startCamera() {
        val cameraProviderFuture = ProcessCameraProvider.getInstance(this)
        // The listener runs on the main thread once the provider future has completed, so get()
        // returns without waiting there.
        cameraProviderFuture.addListener({
            val preview = Preview.Builder().build()
            imageCapture = ImageCapture.Builder().setCaptureMode(ImageCapture.CAPTURE_MODE_MAXIMIZE_QUALITY).build()
            try {
                cameraProviderFuture.get().run {
                    // unbindAll drops any earlier binding. The back camera is then bound, with
                    // preview and capture, to this activity's lifecycle.
                    unbindAll()
                    bindToLifecycle(this@XMTakeCamBaseActivity, CameraSelector.DEFAULT_BACK_CAMERA, preview, imageCapture)
                }
                preview.setSurfaceProvider(findViewById<PreviewView>(R.id.take_cam_previewView).surfaceProvider)
            } catch (e: Exception) {
                // If binding throws, setSurfaceProvider is skipped, so nothing is previewed, and
                // the error is only logged.
                Log.e("XMTakeCamBaseActivity", "Failed to bind use cases", e)
            }
        }, ContextCompat.getMainExecutor(this))
    }

    private fun takePicture() {
        val capture = imageCapture ?: return
        // The millisecond timestamp gives each shot its own file name in the cache directory.
        val file = File(cacheDir, "take_${System.currentTimeMillis()}.jpg")
        capture.takePicture(ImageCapture.OutputFileOptions.Builder(file).build(), ContextCompat.getMainExecutor(this),
            object : ImageCapture.OnImageSavedCallback {
                // The path is passed on only after the file has been written. On error the user
                // sees a toast and stays here to try again.
                override fun onImageSaved(outputFileResults: ImageCapture.OutputFileResults) = toPictureHc(file.absolutePath)

                override fun onError(exception: ImageCaptureException) = XMToastUtils.showShort("拍照失败，请重试")
            })
    }

    private fun toAlbum() {
        startActivityForResult(Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), ALBUM)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == ALBUM && resultCode == RESULT_OK) {
            // XMFileUtils.getPath turns the picked Uri into a path. If it returns null, nothing
            // happens.
            XMFileUtils.getPath(this, data?.data)?.let { toPictureHc(it) }
        }
    }

    private fun toPictureHc(path: String) {
        startActivity(Intent(this, XMPictureHcBaseActivity::class.java).putExtra("imageUri", path).putExtra("type", type))
        // Finishing removes the capture screen, so pressing back on the result screen does not
        // come back here.
        finish()
    }

    private companion object {
        const val ALBUM = 1
    }
}
