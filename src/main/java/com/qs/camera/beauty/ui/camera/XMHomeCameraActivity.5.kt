package com.qs.camera.beauty.ui.camera

import android.annotation.SuppressLint
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.util.DisplayMetrics
import android.util.Log
import android.util.Size
import android.view.View
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageCapture
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat

import com.qs.camera.beauty.R
import com.qs.camera.beauty.dialog.XMPermissionsTipDialog
import com.qs.camera.beauty.ui.base.XMBaseHomeCameraActivity
import com.qs.camera.beauty.util.XMMediaScannerConnectionUtils
import com.qs.camera.beauty.util.XMPermissionUtil
import com.qs.camera.beauty.util.XMToastUtils

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.concurrent.ExecutionException
import java.util.concurrent.ExecutorService

open class XMHomeCameraActivity : XMBaseHomeCameraActivity() {

    var lensFacing = CameraSelector.DEFAULT_BACK_CAMERA
    lateinit var cameraExecutor: ExecutorService
    var preview: Preview? = null

    var cameraProvider: ProcessCameraProvider? = null

    var imageCapture: ImageCapture? = null

    lateinit var cameraSize: Size

    private fun saveBitmapBeforeAndroidQ(folderName: String, bitmap: Bitmap) {
        val appDir = File(
            Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DCIM
            ).toString()
                    + File.separator + folderName
        )
        // Saving goes ahead only if the DCIM subfolder exists or can be created; otherwise nothing
        // is written and no error is reported.
        if (appDir.exists() && appDir.isDirectory || appDir.mkdirs()) {
            try {
                // createTempFile adds a unique random part to IMG_...png, so repeated saves never
                // overwrite each other.
                val fileImage = File.createTempFile("IMG_", ".png", appDir)
                val fos = FileOutputStream(fileImage)
                // PNG is lossless, so the quality value of 100 has no effect on the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)
                fos.flush()
                fos.close()
                // Tells the media scanner about the new file so it shows up in the gallery.
                XMMediaScannerConnectionUtils.refresh(applicationContext, fileImage)
            } catch (ex: IOException) {
            }
        }
    }

    private fun saveImage(uri: Uri?, view: View? = null) {
        try {
            // When view is null or not yet laid out, width or height is 0 and createBitmap throws;
            // the outer catch then skips the toast and the view reset.
            val bmp = Bitmap.createBitmap(
                view?.width ?: 0,
                view?.height ?: 0,
                Bitmap.Config.ARGB_8888
            )
            val canvas = Canvas(bmp)
            view?.draw(canvas)
            //保存到相册
            if (null != bmp) {
                try {
                    val packageManager = packageManager
                    val applicationInfo = packageManager.getApplicationInfo(packageName, 0)
                    // The app's visible label is used as the album folder name on both storage
                    // paths.
                    val applicationName =
                        packageManager.getApplicationLabel(applicationInfo) as String
                    //适用于android10以前
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                        saveBitmapBeforeAndroidQ(applicationName, bmp)
                    } else {
                        saveBitmapAndroidQ(this, applicationName, bmp)
                    }
                    // The bitmap is not used after saving, so its pixel memory is released at
                    // once.
                    if (!bmp.isRecycled) {
                        bmp.recycle()
                    }
                    System.gc()
                } catch (e: PackageManager.NameNotFoundException) {
                    e.printStackTrace()
                }
            }
            XMToastUtils.showShort("已保存到相册")
            cleanImageCache()
            initHomeCameraView()
        } catch (e: Exception) {
        }
    }

    var wmPermissionsDialog: XMPermissionsTipDialog? = null
    private fun showPermissionDialog(){
        wmPermissionsDialog =
            XMPermissionsTipDialog(
                this, 2
            )

        wmPermissionsDialog!!.setOnSelectButtonListener(object :
            XMPermissionsTipDialog.OnSelectQuitListener {
            override fun sure() {
                // Once the runtime request is refused, the app's system settings screen is the
                // only place left to grant access.
                XMPermissionUtil.GoToSetting(this@XMHomeCameraActivity)
            }
        })
        wmPermissionsDialog!!.show()
    }

    private fun showPermissionDialog1(
        source: Int,
        dstWidth: Int,
        keepRatio: Boolean
    ) {
        //申请图片读取权限通知弹窗
        wmPermissionsDialog =
            XMPermissionsTipDialog(
                this, 1
            )

        wmPermissionsDialog!!.setOnSelectButtonListener(object :
            XMPermissionsTipDialog.OnSelectQuitListener {
            override fun sure() {
                // The callback is registered before the request below, so the result of that
                // request reaches it; on refusal it falls back to the settings dialog.
                XMPermissionCallbackManager.addCallback(this@XMHomeCameraActivity) {
                    if (XMPermissionUtil.checkWriteAndReadPermission(this@XMHomeCameraActivity)) {

                    } else {
                        XMToastUtils.showShort(
                            XMPermissionConstants.PERMISSION_TOAST_STR_WRITE_EXTERNAL_STORAGE
                        )
                        showPermissionDialog()
                    }
                }
                // The system request is made only when read and write access is not already
                // granted.
                if (XMPermissionUtil.checkWriteAndReadPermission(this@XMHomeCameraActivity)) {

                } else {
                    XMPermissionUtil.getWriteAndReadStatePermission(this@XMHomeCameraActivity)
                }
            }
        })
        wmPermissionsDialog!!.show()
    }

    private fun showPermissionDialog2(
        source: Int,
        dstWidth: Int,
        keepRatio: Boolean
    ) {
        //申请图片读取权限通知弹窗
        wmPermissionsDialog =
            XMPermissionsTipDialog(
                this, 2
            )

        wmPermissionsDialog!!.setOnSelectButtonListener(object :
            XMPermissionsTipDialog.OnSelectQuitListener {
            override fun sure() {
                XMPermissionCallbackManager.addCallback(this@XMHomeCameraActivity) {
                    if (XMPermissionUtil.checkWriteAndReadPermission(this@XMHomeCameraActivity)) {

                    } else {
                        XMToastUtils.showShort(
                            XMPermissionConstants.PERMISSION_TOAST_STR_WRITE_EXTERNAL_STORAGE
                        )
                        showPermissionDialog()
                    }
                }
                if (XMPermissionUtil.checkWriteAndReadPermission(this@XMHomeCameraActivity)) {

                } else {
                    XMPermissionUtil.getWriteAndReadStatePermission(this@XMHomeCameraActivity)
                }
            }
        })
        wmPermissionsDialog!!.show()
    }

    @SuppressLint("UnsafeOptInUsageError")
    private fun startCamera() {
        Log.e("startCamera", "....")

        val cameraProviderFuture = ProcessCameraProvider.getInstance(this)
        // The listener runs on the main executor, so the view lookups and lifecycle binding below
        // happen on the UI thread.
        cameraProviderFuture.addListener(Runnable {
            try {
                // If getting the provider is interrupted or fails, the camera is never bound.
                cameraProvider = cameraProviderFuture.get()
            } catch (e: InterruptedException) {
                return@Runnable
            } catch (e: ExecutionException) {
                return@Runnable
            }

            val metrics = DisplayMetrics().also {
                findViewById<PreviewView>(R.id.home_camera_previewView).display.getRealMetrics(it)
            }

            aspectRatio(metrics.widthPixels, metrics.heightPixels)

            // Building every use case with the display's rotation makes preview, capture and
            // analysis frames match the screen's orientation.
            val rotation = findViewById<PreviewView>(R.id.home_camera_previewView).display.rotation

            val cameraProvider =
                cameraProvider ?: throw IllegalStateException("Camera initialization failed.")

            // cameraSize is lateinit and must already be set here, or reading it throws.
            preview = Preview.Builder()
                .setTargetRotation(rotation)
                .setTargetResolution(cameraSize)
                .build()

            imageCapture = ImageCapture.Builder()
                .setCaptureMode(ImageCapture.CAPTURE_MODE_MAXIMIZE_QUALITY)
                .setFlashMode(ImageCapture.FLASH_MODE_OFF)
                .setTargetRotation(rotation)
                .setTargetResolution(cameraSize)
                .build()

            val imageAnalyzer = ImageAnalysis.Builder()
                .setTargetResolution(cameraSize)
                .setTargetRotation(rotation)
                .build()
                .also {
                    // cameraExecutor is lateinit and must be created before startCamera runs.
                    it.setAnalyzer(cameraExecutor) { image ->
                        image.imageInfo.rotationDegrees
                    }
                }

            // Clearing earlier bindings lets this method run again, for example after lensFacing
            // changes, without binding the use cases twice.
            cameraProvider.unbindAll()

            try {
                // A variable number of use-cases can be passed here
                cameraProvider.bindToLifecycle(this, lensFacing, preview, imageCapture, imageAnalyzer)

                // Attach the viewfinder's surface provider to preview use case
                preview?.setSurfaceProvider(
                    findViewById<PreviewView>(R.id.home_camera_previewView).surfaceProvider
                )
            } catch (e: Exception) {
                Log.e("ComicCameraActivity", "Failed to bind use cases", e)
            }
        }, ContextCompat.getMainExecutor(this))
    }
}
