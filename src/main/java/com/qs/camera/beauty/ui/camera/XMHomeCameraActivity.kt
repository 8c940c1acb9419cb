package com.qs.camera.beauty.ui.camera

import OBOBOBQAQA1D.QA0C0C0COBQA1D.QA0C0C0COBQA1D.QA0C0C0COBQA1D

import OBQA0C0COBQAQA.QA0C0C0COBQA1D.k
import QA0COBQA0CQA0C.OBOBQA0C0C0CQAQA.QA0C0C0COBQA1D.QAOBQAOBOB0C0C1DOB

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.hardware.display.DisplayManager
import android.net.Uri
import android.os.Handler
import android.util.Log
import android.util.Size
import android.view.View
import android.widget.FrameLayout
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageCapture
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import com.qs.camera.beauty.R
import com.qs.camera.beauty.dialog.JJUseSpecialEffectDialog
import com.qs.camera.beauty.dialog.XMPermissionsTipDialog
import com.qs.camera.beauty.dialog.XMPopup
import com.qs.camera.beauty.ui.base.XMBaseHomeCameraActivity
import com.qs.camera.beauty.util.XMFileUtils
import com.qs.camera.beauty.util.XMMmkvUtil
import com.qs.camera.beauty.util.XMPermissionUtil
import java.util.concurrent.ExecutorService
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

class XMHomeCameraActivity : XMBaseHomeCameraActivity(){

    companion object {
        private const val TAG = "ComicCameraActivity"
        private const val PHOTO_ASPECT_RATIO_4_3 = 0
        private const val PHOTO_ASPECT_RATIO_16_9 = 1
    }

    private val ss = arrayOf(Manifest.permission.CAMERA)
    private val ss1 = arrayOf(
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE
    )

    private val displayManager by lazy { getSystemService(Context.DISPLAY_SERVICE) as DisplayManager }

    private val outputDirectory by lazy { XMFileUtils.getRootPath().path + "/" + resources.getString(com.umeng.umzid.R.string.app_name) }

    private var currentViewState = 0

    private var cameraProvider: ProcessCameraProvider? = null

    /**
     * The front camera is the default lens.
     */
    private var lensFacing: CameraSelector = CameraSelector.DEFAULT_FRONT_CAMERA

    private var preview: Preview? = null

    private var imageCapture: ImageCapture? = null

    private lateinit var cameraExecutor: ExecutorService

    private var savedUri: Uri? = null

    private var layoutParams: FrameLayout.LayoutParams? = null

    private var isTake = false

    private var isJigsawed = false

    private var jigsawPopup: XMPopup? = null

    private var intentType = 1

    private var isbz = false

    private var isPauese = false

    /**
     * -1 matches no display, so the listener ignores every change until this is set.
     */
    private var displayId: Int = -1

    private var isOnclick = false

    private var cameraView: View? = null

    /**
     * The no-argument Handler binds to the looper of the thread that builds this activity.
     */
    val handler = Handler()

    private var pos = 1

    private var photographTimes = 1

    private val displayListener = object : DisplayManager.DisplayListener {
        override fun onDisplayAdded(displayId: Int) = Unit
        override fun onDisplayRemoved(displayId: Int) = Unit
        // Only rotation changes on the tracked display reach imageCapture. If the preview view is
        // not found, the listener does nothing.
        override fun onDisplayChanged(displayId: Int) = findViewById<PreviewView>(R.id.home_camera_previewView)?.let { view ->
            if (displayId == this@XMHomeCameraActivity.displayId) {
                Log.d(TAG, "Rotation changed: ${view.display.rotation}")
                imageCapture?.targetRotation = view.display.rotation
            }
        } ?: Unit
    }

    /**
     * Picks whichever of 4:3 or 16:9 is nearest, using long side over short side so orientation
     * doesn't matter. For example, 1080x1920 gives 1.778 and returns PHOTO_ASPECT_RATIO_16_9,
     * while 1080x1440 gives 1.333 and returns PHOTO_ASPECT_RATIO_4_3.
     */
    private fun aspectRatio(width: Int, height: Int): Int {
        val previewRatio = max(width, height).toDouble() / min(width, height)

        val ratioList = listOf(
            4.0 / 3.0,
            16.0 / 9.0
        )

        // A tie goes to 4:3. A zero side makes the ratio Infinity, both distances are equal, and
        // the result is 4:3.
        return if (abs(previewRatio - ratioList[0]) <= abs(previewRatio - ratioList[1]))
            PHOTO_ASPECT_RATIO_4_3
        else
            PHOTO_ASPECT_RATIO_16_9
    }

    /**
     * 检查并请求权限
     */
    @SuppressLint("CheckResult")
    private fun checkAndRequestPermission(pos: Int, flag: Boolean) {
        // The flag is stored before the result arrives, so the request is made only once even if
        // it is dismissed. Later calls only check the grant and show dialog type 2 when it is
        // missing.
        if (!XMMmkvUtil.getBoolean("isHomeFragmentReqPer")) {
            XMMmkvUtil.set("isHomeFragmentReqPer", true)
            isOnclick = true
            QAOBQAOBOB0C0C1DOB(this)
                .OBOBOB1D(*ss)
                .OBOB0CQAOBOB { permission ->
                    this.pos = pos
                    when {
                        permission.QAOBQAOBOB0C0C1DOB_3 -> {
                            toComin(pos, flag)
                        }
                        permission.QAQA0C1D -> {
                            showPermissionDialog1(1, pos, flag)
                        }
                        else -> {
                            showPermissionDialog1(2, pos, flag)
                        }
                    }
                }
        } else {
            when {
                XMPermissionUtil.isGran(ss, this) -> {
                    toComin(pos, flag)
                }
                else -> {
                    showPermissionDialog1(2, pos, flag)
                }
            }
        }
    }

    /**
     * 检查并请求权限
     */
    @SuppressLint("CheckResult")
    fun checkAndRequestPermission1(pos: Int, flag: Boolean) {
        isOnclick = true
        // Unlike checkAndRequestPermission, this asks every time, and a grant starts the camera
        // instead of calling toComin.
        QAOBQAOBOB0C0C1DOB(this)
            .OBOBOB1D(*ss)
            .OBOB0CQAOBOB { permission ->
                this.pos = pos
                when {
                    permission.QAOBQAOBOB0C0C1DOB_3 -> {
                        startCamera()
                    }
                    permission.QAQA0C1D -> {
                        showPermissionDialog1(1, pos, flag)
                    }
                    else -> {
                        showPermissionDialog1(2, pos, flag)
                    }
                }
            }
    }

    @SuppressLint("CheckResult")
    private fun checkAndRequestPermission2(pos: Int, flag: Boolean) {
        isOnclick = true
        // Same flow as checkAndRequestPermission1, but it asks for the two storage permissions in
        // ss1 and uses showPermissionDialog2.
        QAOBQAOBOB0C0C1DOB(this)
            .OBOBOB1D(*ss1)
            .OBOB0CQAOBOB { permission ->
                this.pos = pos
                when {
                    permission.QAOBQAOBOB0C0C1DOB_3 -> {
                        startCamera()
                    }
                    permission.QAQA0C1D -> {
                        showPermissionDialog2(1, pos, flag)
                    }
                    else -> {
                        showPermissionDialog2(2, pos, flag)
                    }
                }
            }
    }

    /**
     * 1440 / 1080 = 1.333, the same 4:3 ratio as num.
     */
    private var cameraSize: Size = Size(1080, 1440)

    // 4:3 的宽高比
    private var num = 1.3333333333

    // 16:9 的宽高比
    private var num2 = 1.7777777777

    private var photographType = 0

    private var currentPhotographNumber = 0

    private var wmUseSpecialEffectDialog : JJUseSpecialEffectDialog? = null

    private var wmPermissionsDialog: XMPermissionsTipDialog?=null


    private var job: k? = null

    private var mTimer: QA0C0C0COBQA1D = QA0C0C0COBQA1D(5000,1000)

    private var firstTime: Long = 0


}
