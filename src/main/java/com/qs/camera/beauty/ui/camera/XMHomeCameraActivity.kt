/*
 * Runs a camera home screen on CameraX that takes single photos, multi-tile collages or timed
 * bursts, and saves the result to the gallery. initV sets cameraSize to a 3:4 area, creates the
 * capture executor and stores the preview's FrameLayout params in layoutParams. It then posts
 * onPreviewPosted, whose camera grant leads startCamera to bind preview, capture and analysis.
 * initCameraView cuts cameraSize into tiles for photographType; each takePicture callback loads
 * the shot into the slot named by currentPhotographNumber, then moves the shared layoutParams to
 * the next slot. When photographTimes is above 1 the shutter starts mTimer instead, and
 * currentViewState tells onBackPressed which of these screens to undo.
 */
package com.qs.camera.beauty.ui.camera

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
import com.qs.camera.beauty.dialog.XMUseSpecialEffectDialog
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
import android.util.DisplayMetrics
import android.view.Gravity
import android.widget.ImageView
import android.view.LayoutInflater
import android.widget.LinearLayout
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import android.app.Activity
import android.content.ContentResolver
import android.content.ContentValues
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Environment
import android.provider.MediaStore
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.RequiresApi
import androidx.constraintlayout.widget.ConstraintLayout
import java.io.IOException
import java.io.OutputStream
import android.content.pm.PackageManager
import android.graphics.Canvas
import android.os.Build
import androidx.camera.core.ImageAnalysis
import androidx.core.content.ContextCompat
import com.qs.camera.beauty.util.XMMediaScannerConnectionUtils
import com.qs.camera.beauty.util.XMToastUtils
import java.io.File
import java.io.FileOutputStream
import java.util.concurrent.ExecutionException
import com.bumptech.glide.Glide
import androidx.camera.core.ImageCaptureException
import com.qs.camera.beauty.util.XMSPUtils
import java.text.SimpleDateFormat
import android.content.Intent
import com.qs.camera.beauty.ui.huoshan.page.FunctionalDisplayActivity
import timer.countdown.util.CountTimer
import timer.countdown.util.CountTimerListener
import com.tbruyelle.rxpermissions2.RxPermissions
import android.os.Bundle
import com.qs.camera.beauty.ui.mine.XMSettingActivity
import com.qs.camera.beauty.util.XMRxUtils
import com.qs.camera.beauty.util.XMStatusBarUtil
import com.umeng.analytics.MobclickAgent
import java.util.concurrent.Executors
import android.widget.Toast
import com.qs.camera.beauty.util.XMSharedPreUtils
import com.qs.camera.beauty.util.XMDateUtil
import com.qs.camera.seek.beauty.ui.camera.ShowPermissionDialog1Listener
import com.qs.camera.seek.beauty.ui.camera.ShowPermissionDialog2Listener
import com.qs.camera.seek.beauty.ui.camera.XMChoosePictureBaseActivity
import com.qs.camera.seek.beauty.ui.camera.countdownTakePictures
import java.util.Date
import org.greenrobot.eventbus.EventBus

/**
 * 拍照页面
 *
 * 首页Camera操作类
 *
 * Drives single shots and multi-shot collages. photographType picks the layout and
 * currentPhotographNumber picks the slot the next capture fills. Each capture stores its image and
 * moves the preview to the following slot.
 */
class XMHomeCameraActivity : XMBaseHomeCameraActivity(){

    /**
     * TAG labels this screen's log lines. The two constants are the only values aspectRatio
     * returns: 0 when the display is closer to 4:3, 1 when it is closer to 16:9.
     */
    companion object {
        private const val TAG = "ComicCameraActivity"
        private const val PHOTO_ASPECT_RATIO_4_3 = 0
        private const val PHOTO_ASPECT_RATIO_16_9 = 1
    }

    /**
     * Only the camera permission. toPT and the proportion, switch and shutter handlers check it,
     * and fall back to checkAndRequestPermission1 when it is missing.
     */
    private val cameraPermissions = arrayOf(Manifest.permission.CAMERA)
    private val storagePermissions = arrayOf(
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE
    )

    /**
     * Fetched on first use, when initV registers the listener; onDestroy unregisters
     * displayListener from this same instance.
     */
    private val displayManager: DisplayManager by lazy {
        getSystemService(Context.DISPLAY_SERVICE) as DisplayManager
    }

    /**
     * Folder that takePictureAndSaveImage writes into: the root path from XMFileUtils plus the
     * app_name string. Kotlin's default lazy is synchronized, so the startup thread in initV and
     * the capture thread see the same single value. It reads resources, so it must not be touched
     * before the activity is created.
     */
    private val outputDirectory by lazy { XMFileUtils.getRootPath().path + "/" + resources.getString(R.string.app_name) }

    /**
     * Holds either DEFAULT_BACK_CAMERA or DEFAULT_FRONT_CAMERA, and toggleCamera swaps them.
     * startCamera binds with it, and both capture methods compare it to the back selector to pick
     * the mirror default.
     */
    var lensFacing = CameraSelector.DEFAULT_BACK_CAMERA
    /**
     * Rebuilt on every startCamera call; the preview view's surface provider is attached to the
     * newest instance.
     */
    var preview: Preview? = null

    /**
     * Set from the provider future inside startCamera's listener. onPause unbinds only when it is
     * non-null, and only then is isPaused set.
     */
    var cameraProvider: ProcessCameraProvider? = null

    /**
     * Null until the first startCamera listener has run. Before that, takePicture and
     * takePictureAndSaveImage both throw IllegalStateException, so no capture path works until the
     * camera is bound.
     */
    var imageCapture: ImageCapture? = null

    /**
     * Uri of the most recent saved capture. It is written on the capture executor thread and read
     * in the UI-thread runnable that follows.
     * Holds the most recently saved shot. It stays null until the first capture completes.
     */
    var savedUri: Uri? = null
    /**
     * Tells onBackPressed what to undo: 1 after a single shot shows its result, 2 while a burst
     * runs, 3 once a collage shot has filled a slot. Any other value, the starting 0 included,
     * turns back press into a double-press exit.
     */
    var currentViewState = 0
    /**
     * 0 is the single photo, and 1 to 6 pick a collage layout. From the tile sizes in
     * initCameraView: type 1 is 2 rows, type 2 a 2 by 2 grid, type 3 2 columns, type 4 3 rows,
     * type 5 a full-width half over two quarters, and type 6 2 columns by 3 rows. Values outside 0
     * to 6 match no branch anywhere.
     */
    var photographType = 0
    /**
     * Zero-based index of the slot the next collage shot fills. takePicture advances it by one and
     * wraps it to 0 after the last slot, for example 0, 1, 2, 3, 0 for type 2. cleanImageCache
     * resets it to 0 for types 1 to 6.
     */
    var currentPhotographNumber = 0
    /**
     * One shared instance. It is resized in place and then reassigned to the PreviewView in each
     * branch.
     * Shared params for the preview. The collage branches mutate them in place; only type 5
     * assigns them back to the preview view.
     */
    var layoutParams: FrameLayout.LayoutParams? = null
    var cameraView: View? = null

    /**
     * True while collage mode is on. toPT and the jigsaw return button flip it, and both restore
     * methods keep home_camera_preview_all hidden while it is true.
     */
    var isJigsawed = false
    /**
     * Created once in initPopWindow. Its callback switches photographType and rebuilds the tiles,
     * and the palaces button shows it anchored to itself.
     */
    var jigsawPopup: XMPopup? = null//拼图弹窗
    /**
     * Holds the burst coroutine started when mTimer finishes. The cancel button and a back press
     * in state 2 cancel it.
     */
    var job: Job? = null//异步函数

    /**
     * Set in onPause only when a provider was unbound. onResume rebinds only while it is true, so
     * binding on the first resume is left to the permission flow started from initV.
     */
    private var isPaused = false

    /**
     * -1 until onPreviewPosted copies the preview's display id. displayListener reacts only to
     * changes on that display.
     */
    private var displayId: Int = -1

    /**
     * Created on the thread that builds the activity. In the code here only onDestroy touches it,
     * clearing anything queued on it.
     */
    val handler = Handler()

    /**
     * Overwritten with the pos argument each time a permission result arrives in one of the three
     * request methods.
     */
    private var pos = 1

    /**
     * Read from the isTake extra in initV; false when the extra is absent.
     */
    var isTake: Boolean = false //是否属性拍摄
    /**
     * Read from the type extra in initV; 1 when the extra is absent.
     */
    var intentType = 1 //判断进入的界面

    /**
     * Burst size. toLp cycles it 1, 5, 10, 1, and toPT, the jigsaw return and the tip close button
     * reset it to 1. Above 1 the shutter starts mTimer instead of calling takePicture.
     * takePictureAndSaveImage treats index photographTimes - 1 as the last shot, for example index
     * 4 of 5.
     */
    var photographTimes = 1 //连拍次数

    /**
     * Created in initV with a single thread, so the analyzer and every capture callback run one at
     * a time on it. It must exist before startCamera and before any capture, and onDestroy shuts
     * it down.
     */
    lateinit var cameraExecutor: ExecutorService //摄像头执行器

    /**
     * Starts at 0 by 0. initV sets it to the screen width by the 3:4 height.
     * Read on every call to initCameraView; it is the full area that each layout divides into
     * tiles.
     * The area the collage slots are cut from by integer division; for example, 1080 x 1920 gives
     * 540 x 960 for a 2 x 2 cell.
     */
    var cameraSize: Size = Size(0, 0)  //图片尺寸

    /**
     * Near 4:3 and 16:9, and toInt truncates the product. With a width of 1080, 1080 * ratio4To3 gives
     * 1439 and 1080 * ratio16To9 gives 1919, not 1440 and 1920. The when below matches on these same
     * expressions, so they must stay identical to the ones that set cameraSize.
     */
    // 4:3 的宽高比
    var ratio4To3 = 1.333333
    // 16:9 的宽高比
    var ratio16To9 = 1.777777777

    /**
     * Only display changes do anything; added and removed displays are ignored.
     */
    private val displayListener = object : DisplayManager.DisplayListener {
        override fun onDisplayAdded(displayId: Int) = Unit
        override fun onDisplayRemoved(displayId: Int) = Unit
        // Looks the preview up on every change and returns Unit when it is not found. When the
        // tracked display rotates, only imageCapture gets the new target rotation, so later shots
        // are saved in the new orientation without a rebind. Preview and analysis keep the
        // rotation they were built with until startCamera runs again.
        override fun onDisplayChanged(displayId: Int) = findViewById<PreviewView>(R.id.home_camera_previewView)?.let { view ->
            if (displayId == this@XMHomeCameraActivity.displayId) {
                Log.d(TAG, "Rotation changed: ${view.display.rotation}")
                imageCapture?.targetRotation = view.display.rotation
            }
        } ?: Unit
    }

    /**
     * Compares the long-over-short ratio with 4:3 and 16:9 and returns the constant of the closer
     * one. Example: 1080 by 2340 gives 2.1667, which is 0.833 from 4:3 and 0.389 from 16:9, so it
     * returns PHOTO_ASPECT_RATIO_16_9. 1080 by 1440 is exactly 4:3.
     */
    private fun aspectRatio(width: Int, height: Int): Int {
        // Using max over min gives the same result for portrait and landscape sizes. The division
        // is done in Double, so a single zero side gives Infinity instead of throwing, and the tie
        // rule below then returns 4:3.
        val previewRatio = max(width, height).toDouble() / min(width, height)

        val ratioList = listOf(
            4.0 / 3.0,
            16.0 / 9.0
        )

        // A ratio exactly halfway between the two goes to 4:3 because the comparison is <=.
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
        // Opens the page for pos through toComin once the camera permission is granted. The system
        // prompt comes from this path only while the persisted MMKV flag is unset: the first call
        // sets the flag and asks, and later calls only check. The one-argument overload guards
        // with the same key, so whichever of the two runs first uses it up.
        if (!XMMmkvUtil.getBoolean("isHomeFragmentReqPer")) {
            XMMmkvUtil.set("isHomeFragmentReqPer", true)
            isOnclick = true
            RxPermissions(this)
                .requestEach(*cameraPermissions)
                .subscribe { permission ->
                    this.pos = pos
                    // Source 1 goes to the dialog when the system would still show its rationale,
                    // meaning the user denied but can be asked again. Source 2 covers a denial the
                    // system will not prompt for again.
                    when {
                        permission.granted -> {
                            toComin(pos, flag)
                        }
                        permission.shouldShowRequestPermissionRationale -> {
                            showPermissionDialog1(1, pos, flag)
                        }
                        else -> {
                            showPermissionDialog1(2, pos, flag)
                        }
                    }
                }
        } else {
            // Later calls never prompt: a granted camera goes straight to toComin, and anything
            // else opens dialog mode 2.
            when {
                XMPermissionUtil.isGranted(cameraPermissions, this) -> {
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
        // Asks the system for the camera on every call and starts the camera on grant.
        // onPreviewPosted runs it at startup, and the proportion, switch and shutter handlers run
        // it when the permission is missing. pos and flag only reach the dialogs.
        isOnclick = true
        RxPermissions(this)
            .requestEach(*cameraPermissions)
            .subscribe { permission ->
                this.pos = pos
                when {
                    permission.granted -> {
                        startCamera()
                    }
                    permission.shouldShowRequestPermissionRationale -> {
                        showPermissionDialog1(1, pos, flag)
                    }
                    else -> {
                        showPermissionDialog1(2, pos, flag)
                    }
                }
            }
    }

    @SuppressLint("CheckResult")
    fun checkAndRequestPermission2(pos: Int, flag: Boolean) {
        isOnclick = true
        // Same flow as checkAndRequestPermission1, but it asks for the two storage permissions in
        // storagePermissions and uses showPermissionDialog2.
        RxPermissions(this)
            .requestEach(*storagePermissions)
            .subscribe { permission ->
                this.pos = pos
                when {
                    permission.granted -> {
                        startCamera()
                    }
                    permission.shouldShowRequestPermissionRationale -> {
                        showPermissionDialog2(1, pos, flag)
                    }
                    else -> {
                        showPermissionDialog2(2, pos, flag)
                    }
                }
            }
    }

    /**
     * Counts 5000 ms in 1000 ms steps before a burst starts. initCountDownTimerListener attaches
     * the callbacks and the shutter starts the count. Cancel, back in state 2 and onDestroy stop
     * it.
     */
    private var mTimer: CountTimer = CountTimer(5000,1000)

    /**
     * Time of the last back press that showed the exit toast. It starts at 0, so the first press
     * always shows the toast.
     */
    private var firstTime: Long = 0



    /**
     * getMetrics on the default display reports the area available to the app, which can be
     * smaller than the physical panel. The proportion handler uses this as its full-screen height.
     */
    fun getScreenHeight(): Int {
        val metrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(metrics)
        return metrics.heightPixels
    }

    /**
     * Every cameraSize the activity builds uses this width, and the proportion handler computes it
     * again for each branch it compares.
     */
    fun getScreenWidth(): Int {
        val metrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(metrics)
        return metrics.widthPixels
    }


    /**
     * 清除展示图
     */
    fun cleanImageCache() {
        // Returns the result view to its state before capture: collage types restart at slot 0,
        // all their tiles become visible, and the preview's gravity and margin point at the first
        // slot. Types 1 to 4 and 6 only edit the layoutParams object the preview already holds.
        // Type 5 also resizes that object to full width by half height and assigns it again,
        // undoing the quarter size set during its capture. Type 0 leaves the slot index alone,
        // since single shots never change it.
        when (photographType) {
            0 -> {
                val ivShowImage = findViewById<ImageView>(R.id.home_camera_image_show)
                ivShowImage.visibility = View.VISIBLE
            }
            // Two stacked rows: TOP with no margin puts the preview over the first row.
            1 -> {
                currentPhotographNumber = 0
                val cameraImageOne = cameraView?.findViewById<ImageView>(com.qs.camera.seek.beauty.R.id.type_one_camera_image_1)
                // These !! throw if cameraView is still null or lacks this id. So cameraView
                // must hold the layout that matches photographType.
                cameraImageOne!!.visibility = View.VISIBLE
                val cameraImageTwo = cameraView?.findViewById<ImageView>(com.qs.camera.seek.beauty.R.id.type_one_camera_image_2)
                cameraImageTwo!!.visibility = View.VISIBLE
                layoutParams?.gravity = Gravity.TOP
                layoutParams?.topMargin = 0
            }
            // 2 by 2 grid: TOP or START with no margin is the top-left cell.
            2 -> {
                currentPhotographNumber = 0
                val cameraImageOne = cameraView?.findViewById<ImageView>(com.qs.camera.seek.beauty.R.id.type_two_camera_image_1)
                cameraImageOne!!.visibility = View.VISIBLE
                val cameraImageTwo = cameraView?.findViewById<ImageView>(com.qs.camera.seek.beauty.R.id.type_two_camera_image_2)
                cameraImageTwo!!.visibility = View.VISIBLE
                val cameraImageThree = cameraView?.findViewById<ImageView>(com.qs.camera.seek.beauty.R.id.type_two_camera_image_3)
                cameraImageThree!!.visibility = View.VISIBLE
                val cameraImageFour = cameraView?.findViewById<ImageView>(com.qs.camera.seek.beauty.R.id.type_two_camera_image_4)
                cameraImageFour!!.visibility = View.VISIBLE
                layoutParams?.gravity = Gravity.TOP or Gravity.START
                layoutParams?.topMargin = 0
            }
            // Two columns: START keeps the preview on the left half. FrameLayout treats a missing
            // vertical gravity as top, so the preview starts at the top edge.
            3 -> {
                currentPhotographNumber = 0
                val cameraImageOne = cameraView?.findViewById<ImageView>(com.qs.camera.seek.beauty.R.id.type_three_camera_image_1)
                cameraImageOne!!.visibility = View.VISIBLE
                val cameraImageTwo = cameraView?.findViewById<ImageView>(com.qs.camera.seek.beauty.R.id.type_three_camera_image_2)
                cameraImageTwo!!.visibility = View.VISIBLE
                layoutParams?.gravity = Gravity.START
                layoutParams?.topMargin = 0
            }
            // Three rows: TOP with no margin is the first row.
            4 -> {
                currentPhotographNumber = 0
                val cameraImageOne = cameraView?.findViewById<ImageView>(com.qs.camera.seek.beauty.R.id.type_four_camera_image_1)
                cameraImageOne!!.visibility = View.VISIBLE
                val cameraImageTwo = cameraView?.findViewById<ImageView>(com.qs.camera.seek.beauty.R.id.type_four_camera_image_2)
                cameraImageTwo!!.visibility = View.VISIBLE
                val cameraImageThree = cameraView?.findViewById<ImageView>(com.qs.camera.seek.beauty.R.id.type_four_camera_image_3)
                cameraImageThree!!.visibility = View.VISIBLE
                layoutParams?.gravity = Gravity.TOP
                layoutParams?.topMargin = 0
            }
            // Type 5's first slot is the full-width top half, so the preview's size is restored
            // here as well as its position.
            5 -> {
                currentPhotographNumber = 0
                val cameraImageOne = cameraView?.findViewById<ImageView>(com.qs.camera.seek.beauty.R.id.type_five_camera_image_1)
                cameraImageOne!!.visibility = View.VISIBLE
                val cameraImageTwo = cameraView?.findViewById<ImageView>(com.qs.camera.seek.beauty.R.id.type_five_camera_image_2)
                cameraImageTwo!!.visibility = View.VISIBLE
                val cameraImageThree = cameraView?.findViewById<ImageView>(com.qs.camera.seek.beauty.R.id.type_five_camera_image_3)
                cameraImageThree!!.visibility = View.VISIBLE
                layoutParams?.gravity = Gravity.TOP
                layoutParams?.topMargin = 0
                layoutParams?.width = cameraSize.width
                layoutParams?.height = cameraSize.height / 2
                findViewById<PreviewView>(R.id.home_camera_previewView).layoutParams = layoutParams
            }
            // 2 columns by 3 rows: TOP or START with no margin is the top-left cell.
            6 -> {
                currentPhotographNumber = 0
                val cameraImageOne = cameraView?.findViewById<ImageView>(com.qs.camera.seek.beauty.R.id.type_six_camera_image_1)
                cameraImageOne!!.visibility = View.VISIBLE
                val cameraImageTwo = cameraView?.findViewById<ImageView>(com.qs.camera.seek.beauty.R.id.type_six_camera_image_2)
                cameraImageTwo!!.visibility = View.VISIBLE
                val cameraImageThree = cameraView?.findViewById<ImageView>(com.qs.camera.seek.beauty.R.id.type_six_camera_image_3)
                cameraImageThree!!.visibility = View.VISIBLE
                val cameraImageFour = cameraView?.findViewById<ImageView>(com.qs.camera.seek.beauty.R.id.type_six_camera_image_4)
                cameraImageFour!!.visibility = View.VISIBLE
                val cameraImageFive = cameraView?.findViewById<ImageView>(com.qs.camera.seek.beauty.R.id.type_six_camera_image_5)
                cameraImageFive!!.visibility = View.VISIBLE
                val cameraImageSix = cameraView?.findViewById<ImageView>(com.qs.camera.seek.beauty.R.id.type_six_camera_image_6)
                cameraImageSix!!.visibility = View.VISIBLE
                layoutParams?.gravity = Gravity.TOP or Gravity.START
                layoutParams?.topMargin = 0
            }
        }
    }




    /**
     * Sizes the preview and the tile images for the current photographType. cameraSize must be
     * assigned before this runs. layoutParams must be non-null, because a
     * view rejects null layout params.
     */
    fun initCameraView() {
        findViewById<ImageView>(R.id.home_camera_image_show).visibility = View.VISIBLE
        when (photographType) {
            // Single shot: the preview and the image view both take the whole cameraSize.
            0 -> {
                // Drops any collage layout left from an earlier type, so only the preview and the
                // shot image remain.
                findViewById<FrameLayout>(R.id.home_camera_frame_show).removeAllViews()
                layoutParams?.width = cameraSize.width
                layoutParams?.height = cameraSize.height
                findViewById<PreviewView>(R.id.home_camera_previewView).layoutParams =
                    layoutParams

                // The image view's own params are edited and then set again, because assigning
                // layoutParams is what makes a view request a new layout.
                val params =
                    findViewById<ImageView>(R.id.home_camera_image_show).layoutParams
                params.width = cameraSize.width
                params.height = cameraSize.height
                findViewById<ImageView>(R.id.home_camera_image_show).layoutParams =
                    params

            }
            // Inflating with a null parent drops the XML root's layout params, so addView gives
            // the root the FrameLayout's default match-parent params. The preview then shrinks to
            // one row: 1080 by 719 for a 1080 by 1439 area.
            1 -> {
                findViewById<FrameLayout>(R.id.home_camera_frame_show).removeAllViews()
                cameraView = LayoutInflater.from(this)
                    .inflate(com.qs.camera.seek.beauty.R.layout.qt_type_one_camera_image, null)
                findViewById<FrameLayout>(R.id.home_camera_frame_show).addView(
                    cameraView
                )
                layoutParams?.width = cameraSize.width
                layoutParams?.height = cameraSize.height / 2
                findViewById<PreviewView>(R.id.home_camera_previewView).layoutParams =
                    layoutParams
                // Tiles get LinearLayout params sized to the same cells the preview moves through
                // during capture.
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
                // Quarter cell: 540 by 719 for a 1080 by 1439 area. Two rows of 719 cover 1438
                // pixels, so the odd pixel of height is left over.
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
                // Half width at full height: 540 by 1439 for a 3:4 area 1080 wide.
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
                // Thirds truncate: 1439 / 3 is 479, so the three rows cover 1437 pixels, and
                // takePicture's offsets of 479 and 958 line up with them.
                layoutParams?.width = cameraSize.width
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
                // The preview starts at full width by half height over the top tile. takePicture
                // shrinks it to a quarter for the two lower tiles, and cleanImageCache restores
                // this size.
                layoutParams?.width = cameraSize.width
                layoutParams?.height = cameraSize.height / 2
                findViewById<PreviewView>(R.id.home_camera_previewView).layoutParams =
                    layoutParams
                cameraView?.findViewById<ImageView>(com.qs.camera.seek.beauty.R.id.type_five_camera_image_1)
                    ?.layoutParams = LinearLayout.LayoutParams(
                    cameraSize.width,
                    cameraSize.height / 2
                )

                // The two lower tiles are half width each, so side by side they span the row under
                // the first tile.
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
                // One cell of the 2 by 3 grid: 540 by 479 for a 1080 by 1439 area.
                layoutParams?.width = cameraSize.width / 2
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


    /**
     * Brings the home controls back after a burst ends or is cancelled: hides the countdown text
     * and the cancel button, shows the shutter and hides the result panel. The continuous banner
     * stays visible only while photographTimes is above 1, so a 5 or 10 mode is still announced.
     * Unlike initHomeCameraView it acts at once and also sets the chronometer, banner and cancel
     * button. It leaves currentViewState unchanged.
     */
    fun initContinuousModelView() {
        findViewById<ImageView>(R.id.home_camera_image_mine).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.home_camera_image_proportion).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.home_camera_image_switch).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.home_camera_image_mine).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.home_camera_image_proportion).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.home_camera_image_switch).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.home_camera_left_all).visibility = View.VISIBLE
        findViewById<PreviewView>(R.id.home_camera_previewView).visibility = View.VISIBLE
        findViewById<TextView>(R.id.home_camera_chronometer).visibility = View.GONE
        // Collage mode keeps the preview_all panel hidden.
        if (isJigsawed) {
            findViewById<ConstraintLayout>(R.id.home_camera_preview_all).visibility = View.GONE
        } else {
            findViewById<ConstraintLayout>(R.id.home_camera_preview_all).visibility = View.VISIBLE
        }
        findViewById<ImageView>(R.id.home_camera_image_take_picture).visibility = View.VISIBLE
        findViewById<RelativeLayout>(R.id.home_camera_complete_all).visibility = View.GONE
        if (photographTimes > 1) {
            findViewById<LinearLayout>(R.id.home_camera_tip_continuous).visibility = View.VISIBLE
        } else {
            findViewById<LinearLayout>(R.id.home_camera_tip_continuous).visibility = View.GONE
        }
        findViewById<ImageView>(R.id.home_camera_image_cancel).visibility = View.GONE
    }

    /**
     * Attaches the countdown callbacks; toLp calls it whenever it switches to 5 or 10 shots. When
     * the count ends, a coroutine on the main dispatcher runs countdownTakePictures and then
     * restores the continuous controls.
     */
    private fun initCountDownTimerListener() {
        mTimer.setCountTimerListener(object : CountTimerListener {
            override fun onFinish() {
                findViewById<TextView>(R.id.home_camera_chronometer).visibility = View.GONE
                // The scope is new and not tied to the activity, so only cancelling job stops the
                // coroutine, as the cancel button and back press do. Cancellation takes effect at
                // suspension points such as the delay.
                job = CoroutineScope(Dispatchers.Main).launch {
                    countdownTakePictures()
                    // The continuous-mode controls come back 3000 ms after the burst's last shot
                    // starts.
                    delay(3000)
                    initContinuousModelView()
                }
            }

            // Each tick shows the countdown text with value / 1000 in integer division, so a tick
            // value of 3999 displays 3.
            override fun onTick(value: Long) {
                findViewById<TextView>(R.id.home_camera_chronometer).visibility = View.VISIBLE
                findViewById<TextView>(R.id.home_camera_chronometer).text = (value / 1000).toString()
            }

            override fun onCancel() {
            }
        })
    }

    /**
     * 初始化显示界面
     */
    private fun initHomeCameraView() {
        // Restores the home controls and the live preview after a result screen, but only after a
        // 200 ms delay on the main dispatcher. The call therefore returns at once, and code after
        // it, such as onBackPressed resetting currentViewState, runs first. It does not touch the
        // chronometer, the banner or the cancel button.
        CoroutineScope(Dispatchers.Main).launch {
            delay(200)
            findViewById<ImageView>(R.id.home_camera_image_mine).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.home_camera_image_proportion).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.home_camera_image_switch).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.home_camera_left_all).visibility = View.VISIBLE
            findViewById<PreviewView>(R.id.home_camera_previewView).visibility = View.VISIBLE
            if (isJigsawed) {
                findViewById<ConstraintLayout>(R.id.home_camera_preview_all).visibility = View.GONE
            } else {
                findViewById<ConstraintLayout>(R.id.home_camera_preview_all).visibility = View.VISIBLE
            }
            findViewById<RelativeLayout>(R.id.home_camera_complete_all).visibility = View.GONE
            findViewById<ImageView>(R.id.home_camera_image_take_picture).visibility = View.VISIBLE
        }
    }

    /**
     * Builds the collage picker once, from initV. Picking layout i sets photographType and
     * rebuilds the tiles through initCameraView, then gives the palaces button the matching
     * unchecked icon. Any i other than 1 to 6 still changes photographType but keeps the old icon.
     */
    private fun initPopWindow() {
        jigsawPopup = XMPopup(this)
        jigsawPopup!!.setCallBack(object : XMPopup.CallBack {
            @SuppressLint("UseCompatLoadingForDrawables")
            override fun onClick(i: Int) {
                photographType = i
                initCameraView()
                when (i) {
                    1 -> {
                        val drawable: Drawable = resources.getDrawable(
                            com.qs.camera.seek.beauty.R.mipmap.icon_home_camera_jigsaw_uncheck_1, null
                        )
                        drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                        findViewById<TextView>(R.id.home_camera_image_palaces)
                            .setCompoundDrawables(null, drawable, null, null)
                    }
                    2 -> {
                        val drawable: Drawable = resources.getDrawable(
                            com.qs.camera.seek.beauty.R.mipmap.icon_home_camera_jigsaw_uncheck_2, null
                        )
                        drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                        findViewById<TextView>(R.id.home_camera_image_palaces)
                            .setCompoundDrawables(null, drawable, null, null)
                    }
                    3 -> {
                        val drawable: Drawable = resources.getDrawable(
                            com.qs.camera.seek.beauty.R.mipmap.icon_home_camera_jigsaw_uncheck_3, null
                        )
                        drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                        findViewById<TextView>(R.id.home_camera_image_palaces)
                            .setCompoundDrawables(null, drawable, null, null)
                    }
                    4 -> {
                        val drawable: Drawable = resources.getDrawable(
                            com.qs.camera.seek.beauty.R.mipmap.icon_home_camera_jigsaw_uncheck_4, null
                        )
                        drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                        findViewById<TextView>(R.id.home_camera_image_palaces)
                            .setCompoundDrawables(null, drawable, null, null)
                    }
                    5 -> {
                        val drawable: Drawable = resources.getDrawable(
                            com.qs.camera.seek.beauty.R.mipmap.icon_home_camera_jigsaw_uncheck_5, null
                        )
                        drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                        findViewById<TextView>(R.id.home_camera_image_palaces)
                            .setCompoundDrawables(null, drawable, null, null)
                    }
                    6 -> {
                        val drawable: Drawable = resources.getDrawable(
                            com.qs.camera.seek.beauty.R.mipmap.icon_home_camera_jigsaw_uncheck_6, null
                        )
                        drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                        findViewById<TextView>(R.id.home_camera_image_palaces)
                            .setCompoundDrawables(null, drawable, null, null)
                    }
                    else -> {
                    }
                }
            }
        })
    }

    /**
     * 保存图片到相册的 DCIM/[folderName] 目录
     */
    @RequiresApi(Build.VERSION_CODES.Q)
    private fun saveBitmapAndroidQ(activity: Activity, folderName: String, bitmap: Bitmap) {
        // Inserts a row into MediaStore and writes the bitmap as a JPEG to that row's stream. The
        // IMG_ prefix plus the current milliseconds gives one name per millisecond, and
        // RELATIVE_PATH places the image under DCIM/folderName.
        val fileName = "IMG_" + System.currentTimeMillis() + ".jpg"
        val values = ContentValues()
        // These are the MediaStore columns for display name, MIME type and relative path.
        // Relative path exists from API 29, hence the RequiresApi(Q).
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName)
        values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg")
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, "DCIM/" + folderName)
        val contentResolver: ContentResolver = activity.contentResolver
        // Uses the external images table when shared storage is mounted, and the internal table
        // otherwise.
        val uri: Uri = if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        } else {
            MediaStore.Images.Media.INTERNAL_CONTENT_URI
        }
        // If the insert returns null, the method gives up without writing anything or reporting
        // it.
        val insertUri = contentResolver.insert(uri, values) ?: return
        try {
            // An IOException while opening or writing is only printed.
            val stream: OutputStream? = contentResolver.openOutputStream(insertUri)
            // Quality 100 is the top of the JPEG scale, but the output is still lossy.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream)
            if (stream != null) {
                stream.flush()
                stream.close()
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    /**
     * For versions before Android 10: writes a PNG into DCIM/folderName on shared storage, then
     * asks XMMediaScannerConnectionUtils to refresh that file so it appears in the gallery. An
     * IOException is swallowed, so a failed write leaves no trace.
     */
    private fun saveBitmapBeforeAndroidQ(folderName: String, bitmap: Bitmap) {
        val appDir = File(
            Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DCIM
            ).toString()
                    + File.separator + folderName
        )
        // && binds tighter than ||, so mkdirs runs only when the path is not already a directory.
        // If mkdirs fails, nothing is written.
        if (appDir.exists() && appDir.isDirectory || appDir.mkdirs()) {
            try {
                // createTempFile puts a generated part between IMG_ and .png, so repeated saves
                // get distinct names. The file is kept, not deleted on exit.
                val fileImage = File.createTempFile("IMG_", ".png", appDir)
                val fos = FileOutputStream(fileImage)
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)
                fos.flush()
                fos.close()
                XMMediaScannerConnectionUtils.refresh(applicationContext, fileImage)
            } catch (ex: IOException) {
            }
        }
    }

    /**
     * Takes a snapshot of the given view by drawing it into a new ARGB_8888 bitmap of its current
     * size, so the gallery gets the composed screen with its tile images rather than the capture
     * files. The app label names the DCIM folder, and the bitmap is recycled once written. A null
     * or unmeasured view gives a 0 by 0 size, createBitmap throws, and the outer catch swallows
     * it, so neither the toast nor the reset happens.
     */
    private fun saveImage(uri: Uri?, view: View? = null) {
        try {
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
                    val applicationInfo = packageManager.getApplicationInfo(packageName, 0)
                    val applicationName =
                        packageManager.getApplicationLabel(applicationInfo) as String
                    //适用于android10以前
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                        saveBitmapBeforeAndroidQ(applicationName, bmp)
                    } else {
                        saveBitmapAndroidQ(this, applicationName, bmp)
                    }
                    if (!bmp.isRecycled) {
                        bmp.recycle()
                    }
                    System.gc()
                } catch (e: PackageManager.NameNotFoundException) {
                    e.printStackTrace()
                }
            }
            // The toast and the return to the home screen follow any save that did not throw here,
            // even when a helper swallowed a write failure.
            XMToastUtils.showShort("已保存到相册")
            cleanImageCache()
            initHomeCameraView()
        } catch (e: Exception) {
        }
    }

    /**
     * One field shared by the three dialog builders; each call replaces the reference with a new
     * dialog.
     */
    var wmPermissionsDialog: XMPermissionsTipDialog? = null
    /**
     * Dialog in mode 2 whose confirm button opens the app's system settings. The one-argument
     * checkAndRequestPermission uses it when storage is still denied.
     */
    private fun showPermissionDialog(){
        wmPermissionsDialog =
            XMPermissionsTipDialog(
                this, 2
            )

        wmPermissionsDialog!!.setOnSelectButtonListener(object :
            XMPermissionsTipDialog.OnSelectQuitListener {
            override fun sure() {
                XMPermissionUtil.goToSetting(this@XMHomeCameraActivity)
            }
        })
        wmPermissionsDialog!!.show()
    }

    /**
     * Dialog in mode 1. ShowPermissionDialog1Listener receives source, this activity, dstWidth and
     * keepRatio. The callers pass the source code (1 or 2), their pos and their flag.
     */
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

        wmPermissionsDialog!!.setOnSelectButtonListener(ShowPermissionDialog1Listener(source, this, dstWidth, keepRatio))
        wmPermissionsDialog!!.show()
    }

    /**
     * Dialog in mode 2 for the storage requests, built the same way with
     * ShowPermissionDialog2Listener.
     */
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

        wmPermissionsDialog!!.setOnSelectButtonListener(ShowPermissionDialog2Listener(source, this, dstWidth, keepRatio))
        wmPermissionsDialog!!.show()
    }

    /**
     * Binds preview, image capture and analysis for lensFacing to this activity's lifecycle, all
     * targeting cameraSize and the preview display's current rotation. The work runs in a listener
     * on the main executor once the provider future completes. An interrupted or failed future
     * returns quietly and leaves the camera unbound. Every caller (permission grants, onResume
     * after a pause, a proportion change, toggleCamera) gets a full rebuild.
     */
    @SuppressLint("UnsafeOptInUsageError")
    fun startCamera() {
        Log.e("startCamera", "....")

        val cameraProviderFuture = ProcessCameraProvider.getInstance(this)
        cameraProviderFuture.addListener(Runnable {
            try {
                cameraProvider = cameraProviderFuture.get()
            } catch (e: InterruptedException) {
                return@Runnable
            } catch (e: ExecutionException) {
                return@Runnable
            }

            // getRealMetrics on the preview's display includes the system bars, so these are the
            // full panel dimensions.
            val metrics = DisplayMetrics().also {
                findViewById<PreviewView>(R.id.home_camera_previewView).display.getRealMetrics(it)
            }

            aspectRatio(metrics.widthPixels, metrics.heightPixels)

            // Rotation of the preview's display, one of the Surface.ROTATION_ constants; all three
            // use cases start with it.
            val rotation = findViewById<PreviewView>(R.id.home_camera_previewView).display.rotation

            // The local val shadows the mutable property so Kotlin can smart-cast it to non-null
            // below; the throw only covers a null result.
            val cameraProvider =
                cameraProvider ?: throw IllegalStateException("Camera initialization failed.")

            // setTargetResolution is a target, not a guarantee: CameraX picks a supported size
            // near cameraSize. A new cameraSize therefore takes effect only through this rebuild.
            preview = Preview.Builder()
                .setTargetRotation(rotation)
                .setTargetResolution(cameraSize)
                .build()

            // MAXIMIZE_QUALITY trades shutter latency for image quality, and flash stays off for
            // every shot.
            imageCapture = ImageCapture.Builder()
                .setCaptureMode(ImageCapture.CAPTURE_MODE_MAXIMIZE_QUALITY)
                .setFlashMode(ImageCapture.FLASH_MODE_OFF)
                .setTargetRotation(rotation)
                .setTargetResolution(cameraSize)
                .build()

            // The analyzer runs on cameraExecutor, the same single thread that runs the capture
            // callbacks.
            val imageAnalyzer = ImageAnalysis.Builder()
                .setTargetResolution(cameraSize)
                .setTargetRotation(rotation)
                .build()
                .also {
                    it.setAnalyzer(cameraExecutor) { image ->
                        image.imageInfo.rotationDegrees
                    }
                }

            // Removing the previous use cases first lets the new preview, capture and analysis
            // instances replace them instead of being bound next to stale ones.
            cameraProvider.unbindAll()

            try {
                // A variable number of use-cases can be passed here
                cameraProvider.bindToLifecycle(this, lensFacing, preview, imageCapture, imageAnalyzer)

                // Attach the viewfinder's surface provider to preview use case
                preview?.setSurfaceProvider(
                    findViewById<PreviewView>(R.id.home_camera_previewView).surfaceProvider
                )
            } catch (e: Exception) {
                // A binding failure is only logged, and imageCapture then holds an instance that
                // is not bound to any camera.
                Log.e(TAG, "Failed to bind use cases", e)
            }
        }, ContextCompat.getMainExecutor(this))
    }

    /**
     * 拍照
     */
    private fun takePicture() {
        // Takes one shot into the external cache directory and, once it is saved, fills the
        // single-shot view or the current collage slot on the UI thread. The elvis at the end
        // fires only when imageCapture is null: the let block ends in an if without else, which
        // yields Unit, so a bound camera never throws. A missing cache directory, or a file that
        // could not be created, ends the call without any message.
        imageCapture?.let { imageCapture ->
            val metadata = ImageCapture.Metadata()
            // With no stored camera_mirror value, the back camera gets false and the front camera
            // gets true, so front shots are flipped and back shots are not. A stored value applies
            // its inverse to both cameras.
            if (lensFacing == CameraSelector.DEFAULT_BACK_CAMERA) {
                metadata.isReversedHorizontal = !XMSPUtils.getInstance().getBoolean("camera_mirror", true)
            } else {
                metadata.isReversedHorizontal = !XMSPUtils.getInstance().getBoolean("camera_mirror", false)
            }
            // Create time-stamped output file to hold the image
            val dateFormat = SimpleDateFormat("yyyy-MM-dd-HH-mm-ss-SSS")
            val cacheDir = externalCacheDir
            if (cacheDir != null && cacheDir.exists() && cacheDir.isDirectory) {
                // SimpleDateFormat.format accepts the Long as milliseconds, which gives one file
                // name per millisecond in the cache directory.
                val photoFile = File(cacheDir.absolutePath + String.format("/%s.jpg", dateFormat.format(System.currentTimeMillis())))
                // createNewFile returns false for a file that already exists, so only a file that
                // still does not exist afterwards stops the shot.
                photoFile.createNewFile()
                if (!photoFile.exists()) return
                // Create output options object which contains file + metadata
                val outputOptions = ImageCapture.OutputFileOptions.Builder(photoFile)
                        .setMetadata(metadata)
                        .build()
                // Setup image capture listener which is triggered after photo has been taken
                imageCapture.takePicture(
                        outputOptions, cameraExecutor,
                        object : ImageCapture.OnImageSavedCallback {
                            // A failed capture is only printed. The slot index and the controls
                            // stay where they were, so the next tap tries the same slot again.
                            override fun onError(exception: ImageCaptureException) {
                                exception.printStackTrace()
                            }

                            // Runs on cameraExecutor. A file output may report no Uri, so the
                            // file's own Uri is used instead; either way savedUri is set before
                            // the UI runnable reads it.
                            override fun onImageSaved(outputFileResults: ImageCapture.OutputFileResults) {
                                savedUri = if (outputFileResults.savedUri == null) { Uri.fromFile(photoFile) } else outputFileResults.savedUri
                                runOnUiThread(object : Runnable {
                                    override fun run() {
                                        // The left panel is hidden for every layout while a result
                                        // or a half-finished collage is on screen.
                                        findViewById<LinearLayout>(R.id.home_camera_left_all).visibility = View.GONE
                                        when (photographType) {
                                            // Single shot: state 1. The captured image replaces
                                            // the preview, and only the return and upload buttons
                                            // remain.
                                            0 -> {
                                                currentViewState = 1
                                                Glide.with(this@XMHomeCameraActivity).load(savedUri).into(findViewById<ImageView>(R.id.home_camera_image_show))
                                                findViewById<ImageView>(R.id.home_camera_image_mine).visibility = View.GONE
                                                findViewById<ImageView>(R.id.home_camera_image_proportion).visibility = View.GONE
                                                findViewById<ImageView>(R.id.home_camera_image_switch).visibility = View.GONE
                                                findViewById<ImageView>(R.id.home_camera_image_take_picture).visibility = View.GONE
                                                findViewById<PreviewView>(R.id.home_camera_previewView).visibility = View.GONE
                                                findViewById<RelativeLayout>(R.id.home_camera_complete_all).visibility = View.VISIBLE
                                                findViewById<ImageView>(R.id.home_camera_image_return).visibility = View.VISIBLE
                                                findViewById<ImageView>(R.id.home_camera_image_upload).visibility = View.VISIBLE
                                            }
                                            // Type 1 steps: after slot 0 the preview moves down by
                                            // half the height, for example a top margin of 719 in
                                            // a 1439 area, over the second row. After slot 1
                                            // capture ends, the upload button appears, and the
                                            // params point back at the first row for the next
                                            // round.
                                            1 -> {
                                                currentViewState = 3
                                                // Types 1 to 4 and 6 edit the object the preview
                                                // already holds rather than assigning it again; the
                                                // size is rewritten on every shot.
                                                layoutParams?.width = cameraSize.width
                                                layoutParams?.height = cameraSize.height / 2
                                                findViewById<RelativeLayout>(R.id.home_camera_complete_all).visibility = View.VISIBLE
                                                findViewById<ImageView>(R.id.home_camera_image_return).visibility = View.VISIBLE
                                                if (currentPhotographNumber == 0) {
                                                    currentPhotographNumber = 1
                                                    layoutParams?.topMargin = cameraSize.height / 2
                                                    Glide.with(this@XMHomeCameraActivity).load(savedUri).into(cameraView?.findViewById<ImageView>(com.qs.camera.seek.beauty.R.id.type_one_camera_image_1)!!)
                                                    findViewById<ImageView>(R.id.home_camera_image_mine).visibility = View.GONE
                                                    findViewById<ImageView>(R.id.home_camera_image_proportion).visibility = View.GONE
                                                    // The switch button stays visible between collage
                                                    // shots, so each slot can be taken with either
                                                    // camera.
                                                    findViewById<ImageView>(R.id.home_camera_image_switch).visibility = View.VISIBLE
                                                    findViewById<ImageView>(R.id.home_camera_image_upload).visibility = View.GONE
                                                } else if (currentPhotographNumber == 1) {
                                                    currentPhotographNumber = 0
                                                    Glide.with(this@XMHomeCameraActivity).load(savedUri).into(cameraView?.findViewById<ImageView>(com.qs.camera.seek.beauty.R.id.type_one_camera_image_2)!!)
                                                    findViewById<ImageView>(R.id.home_camera_image_mine).visibility = View.GONE
                                                    findViewById<ImageView>(R.id.home_camera_image_proportion).visibility = View.GONE
                                                    findViewById<ImageView>(R.id.home_camera_image_switch).visibility = View.GONE
                                                    findViewById<ImageView>(R.id.home_camera_image_take_picture).visibility = View.GONE
                                                    findViewById<PreviewView>(R.id.home_camera_previewView).visibility = View.GONE
                                                    findViewById<ImageView>(R.id.home_camera_image_upload).visibility = View.VISIBLE
                                                    layoutParams?.gravity = Gravity.TOP
                                                    layoutParams?.topMargin = 0
                                                }
                                            }
                                            // Type 2 order: top-left, then END or TOP for
                                            // top-right, then START with a half-height margin for
                                            // bottom-left, then END with the same margin for
                                            // bottom-right, then back to top-left. START alone
                                            // still aligns to the top, and the margin shifts the
                                            // preview down from there.
                                            2 -> {
                                                currentViewState = 3
                                                layoutParams?.width = cameraSize.width / 2
                                                layoutParams?.height = cameraSize.height / 2
                                                findViewById<RelativeLayout>(R.id.home_camera_complete_all).visibility = View.VISIBLE
                                                findViewById<ImageView>(R.id.home_camera_image_return).visibility = View.VISIBLE
                                                if (currentPhotographNumber == 0) {
                                                    currentPhotographNumber = 1
                                                    layoutParams?.gravity = Gravity.END or Gravity.TOP
                                                    Glide.with(this@XMHomeCameraActivity).load(savedUri).into(cameraView?.findViewById<ImageView>(com.qs.camera.seek.beauty.R.id.type_two_camera_image_1)!!)
                                                    findViewById<ImageView>(R.id.home_camera_image_mine).visibility = View.GONE
                                                    findViewById<ImageView>(R.id.home_camera_image_proportion).visibility = View.GONE
                                                    findViewById<ImageView>(R.id.home_camera_image_switch).visibility = View.VISIBLE
                                                    findViewById<ImageView>(R.id.home_camera_image_upload).visibility = View.GONE
                                                } else if (currentPhotographNumber == 1) {
                                                    currentPhotographNumber = 2
                                                    layoutParams?.topMargin = cameraSize.height / 2
                                                    layoutParams?.gravity = Gravity.START
                                                    Glide.with(this@XMHomeCameraActivity).load(savedUri).into(cameraView?.findViewById<ImageView>(com.qs.camera.seek.beauty.R.id.type_two_camera_image_2)!!)
                                                    findViewById<ImageView>(R.id.home_camera_image_mine).visibility = View.GONE
                                                    findViewById<ImageView>(R.id.home_camera_image_proportion).visibility = View.GONE
                                                    findViewById<ImageView>(R.id.home_camera_image_switch).visibility = View.VISIBLE
                                                    findViewById<ImageView>(R.id.home_camera_image_upload).visibility = View.GONE
                                                } else if (currentPhotographNumber == 2) {
                                                    currentPhotographNumber = 3
                                                    layoutParams?.topMargin = cameraSize.height / 2
                                                    layoutParams?.gravity = Gravity.END
                                                    Glide.with(this@XMHomeCameraActivity).load(savedUri).into(cameraView?.findViewById<ImageView>(com.qs.camera.seek.beauty.R.id.type_two_camera_image_3)!!)
                                                    findViewById<ImageView>(R.id.home_camera_image_mine).visibility = View.GONE
                                                    findViewById<ImageView>(R.id.home_camera_image_proportion).visibility = View.GONE
                                                    findViewById<ImageView>(R.id.home_camera_image_switch).visibility = View.VISIBLE
                                                    findViewById<ImageView>(R.id.home_camera_image_upload).visibility = View.GONE
                                                } else if (currentPhotographNumber == 3) {
                                                    currentPhotographNumber = 0
                                                    Glide.with(this@XMHomeCameraActivity).load(savedUri).into(cameraView?.findViewById<ImageView>(com.qs.camera.seek.beauty.R.id.type_two_camera_image_4)!!)
                                                    findViewById<ImageView>(R.id.home_camera_image_mine).visibility = View.GONE
                                                    findViewById<ImageView>(R.id.home_camera_image_proportion).visibility = View.GONE
                                                    findViewById<ImageView>(R.id.home_camera_image_switch).visibility = View.GONE
                                                    findViewById<ImageView>(R.id.home_camera_image_take_picture).visibility = View.GONE
                                                    findViewById<PreviewView>(R.id.home_camera_previewView).visibility = View.GONE
                                                    findViewById<ImageView>(R.id.home_camera_image_upload).visibility = View.VISIBLE
                                                    layoutParams?.gravity = Gravity.START or Gravity.TOP
                                                    layoutParams?.topMargin = 0
                                                }
                                            }
                                            // Type 3 order: left column, then END for the right
                                            // column, then back to START.
                                            3 -> {
                                                currentViewState = 3
                                                layoutParams?.width = cameraSize.width / 2
                                                layoutParams?.height = cameraSize.height
                                                findViewById<RelativeLayout>(R.id.home_camera_complete_all).visibility = View.VISIBLE
                                                findViewById<ImageView>(R.id.home_camera_image_return).visibility = View.VISIBLE
                                                if (currentPhotographNumber == 0) {
                                                    currentPhotographNumber = 1
                                                    layoutParams?.gravity = Gravity.END
                                                    Glide.with(this@XMHomeCameraActivity).load(savedUri).into(cameraView?.findViewById<ImageView>(com.qs.camera.seek.beauty.R.id.type_three_camera_image_1)!!)
                                                    findViewById<ImageView>(R.id.home_camera_image_mine).visibility = View.GONE
                                                    findViewById<ImageView>(R.id.home_camera_image_proportion).visibility = View.GONE
                                                    findViewById<ImageView>(R.id.home_camera_image_switch).visibility = View.VISIBLE
                                                    findViewById<ImageView>(R.id.home_camera_image_upload).visibility = View.GONE
                                                } else if (currentPhotographNumber == 1) {
                                                    currentPhotographNumber = 0
                                                    Glide.with(this@XMHomeCameraActivity).load(savedUri).into(cameraView?.findViewById<ImageView>(com.qs.camera.seek.beauty.R.id.type_three_camera_image_2)!!)
                                                    findViewById<ImageView>(R.id.home_camera_image_mine).visibility = View.GONE
                                                    findViewById<ImageView>(R.id.home_camera_image_proportion).visibility = View.GONE
                                                    findViewById<ImageView>(R.id.home_camera_image_switch).visibility = View.GONE
                                                    findViewById<ImageView>(R.id.home_camera_image_take_picture).visibility = View.GONE
                                                    findViewById<PreviewView>(R.id.home_camera_previewView).visibility = View.GONE
                                                    findViewById<ImageView>(R.id.home_camera_image_upload).visibility = View.VISIBLE
                                                    layoutParams?.gravity = Gravity.START
                                                    layoutParams?.topMargin = 0
                                                }
                                            }
                                            // Type 4 order: top margins of height / 3, then height
                                            // / 3 * 2. The division happens first, so 1439 gives
                                            // 479 and 958 rather than 959, matching the 479-pixel
                                            // tiles.
                                            4 -> {
                                                currentViewState = 3
                                                layoutParams?.width = cameraSize.width
                                                layoutParams?.height = cameraSize.height / 3
                                                findViewById<RelativeLayout>(R.id.home_camera_complete_all).visibility = View.VISIBLE
                                                findViewById<ImageView>(R.id.home_camera_image_return).visibility = View.VISIBLE
                                                if (currentPhotographNumber == 0) {
                                                    currentPhotographNumber = 1
                                                    layoutParams?.topMargin = cameraSize.height / 3
                                                    Glide.with(this@XMHomeCameraActivity).load(savedUri).into(cameraView?.findViewById<ImageView>(com.qs.camera.seek.beauty.R.id.type_four_camera_image_1)!!)
                                                    findViewById<ImageView>(R.id.home_camera_image_mine).visibility = View.GONE
                                                    findViewById<ImageView>(R.id.home_camera_image_proportion).visibility = View.GONE
                                                    findViewById<ImageView>(R.id.home_camera_image_switch).visibility = View.VISIBLE
                                                    findViewById<ImageView>(R.id.home_camera_image_upload).visibility = View.GONE
                                                } else if (currentPhotographNumber == 1) {
                                                    currentPhotographNumber = 2
                                                    layoutParams?.topMargin = cameraSize.height / 3 * 2
                                                    Glide.with(this@XMHomeCameraActivity).load(savedUri).into(cameraView?.findViewById<ImageView>(com.qs.camera.seek.beauty.R.id.type_four_camera_image_2)!!)
                                                    findViewById<ImageView>(R.id.home_camera_image_mine).visibility = View.GONE
                                                    findViewById<ImageView>(R.id.home_camera_image_proportion).visibility = View.GONE
                                                    findViewById<ImageView>(R.id.home_camera_image_switch).visibility = View.VISIBLE
                                                    findViewById<ImageView>(R.id.home_camera_image_upload).visibility = View.GONE
                                                    layoutParams?.gravity = Gravity.START
                                                } else if (currentPhotographNumber == 2) {
                                                    currentPhotographNumber = 0
                                                    Glide.with(this@XMHomeCameraActivity).load(savedUri).into(cameraView?.findViewById<ImageView>(com.qs.camera.seek.beauty.R.id.type_four_camera_image_3)!!)
                                                    findViewById<ImageView>(R.id.home_camera_image_mine).visibility = View.GONE
                                                    findViewById<ImageView>(R.id.home_camera_image_proportion).visibility = View.GONE
                                                    findViewById<ImageView>(R.id.home_camera_image_switch).visibility = View.GONE
                                                    findViewById<ImageView>(R.id.home_camera_image_take_picture).visibility = View.GONE
                                                    findViewById<PreviewView>(R.id.home_camera_previewView).visibility = View.GONE
                                                    findViewById<ImageView>(R.id.home_camera_image_upload).visibility = View.VISIBLE
                                                    layoutParams?.gravity = Gravity.TOP
                                                    layoutParams?.topMargin = 0
                                                }
                                            }
                                            // Type 5 resizes as it goes. Slot 0 is full width by
                                            // half height at the top. After it, the preview
                                            // becomes a quarter at bottom-left (START with a
                                            // half-height margin), then at bottom-right (END).
                                            // After slot 2 it returns to full width by half height
                                            // at the top. Unlike the other types, this branch
                                            // assigns the params to the preview explicitly.
                                            5 -> {
                                                currentViewState = 3
                                                findViewById<RelativeLayout>(R.id.home_camera_complete_all).visibility = View.VISIBLE
                                                findViewById<ImageView>(R.id.home_camera_image_return).visibility = View.VISIBLE
                                                if (currentPhotographNumber == 0) {
                                                    layoutParams?.width = cameraSize.width / 2
                                                    layoutParams?.height = cameraSize.height / 2
                                                    // Assigning before the gravity and margin are set
                                                    // still works: the preview holds this same object,
                                                    // so the later edits reach it too.
                                                    findViewById<PreviewView>(R.id.home_camera_previewView).layoutParams = layoutParams
                                                    currentPhotographNumber = 1
                                                    layoutParams?.gravity = Gravity.START
                                                    layoutParams?.topMargin = cameraSize.height / 2
                                                    Glide.with(this@XMHomeCameraActivity).load(savedUri).into(cameraView?.findViewById<ImageView>(com.qs.camera.seek.beauty.R.id.type_five_camera_image_1)!!)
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
                                                    Glide.with(this@XMHomeCameraActivity).load(savedUri).into(cameraView?.findViewById<ImageView>(com.qs.camera.seek.beauty.R.id.type_five_camera_image_2)!!)
                                                    findViewById<ImageView>(R.id.home_camera_image_mine).visibility = View.GONE
                                                    findViewById<ImageView>(R.id.home_camera_image_proportion).visibility = View.GONE
                                                    findViewById<ImageView>(R.id.home_camera_image_switch).visibility = View.VISIBLE
                                                    findViewById<ImageView>(R.id.home_camera_image_upload).visibility = View.GONE
                                                } else if (currentPhotographNumber == 2) {
                                                    currentPhotographNumber = 0
                                                    Glide.with(this@XMHomeCameraActivity).load(savedUri).into(cameraView?.findViewById<ImageView>(com.qs.camera.seek.beauty.R.id.type_five_camera_image_3)!!)
                                                    findViewById<ImageView>(R.id.home_camera_image_mine).visibility = View.GONE
                                                    findViewById<ImageView>(R.id.home_camera_image_proportion).visibility = View.GONE
                                                    findViewById<ImageView>(R.id.home_camera_image_switch).visibility = View.GONE
                                                    findViewById<ImageView>(R.id.home_camera_image_take_picture).visibility = View.GONE
                                                    findViewById<PreviewView>(R.id.home_camera_previewView).visibility = View.GONE
                                                    findViewById<ImageView>(R.id.home_camera_image_upload).visibility = View.VISIBLE
                                                    layoutParams?.gravity = Gravity.TOP
                                                    layoutParams?.topMargin = 0
                                                    layoutParams?.width = cameraSize.width
                                                    layoutParams?.height = cameraSize.height / 2
                                                    findViewById<PreviewView>(R.id.home_camera_previewView).layoutParams = layoutParams
                                                }
                                            }
                                            // Type 6 walks the 2 by 3 grid row by row, left cell
                                            // then right cell, with top margins of 0, height / 3
                                            // and height / 3 * 2; for 1439 that is 0, 479 and 958.
                                            6 -> {
                                                currentViewState = 3
                                                layoutParams?.width = cameraSize.width / 2
                                                layoutParams?.height = cameraSize.height / 3
                                                findViewById<RelativeLayout>(R.id.home_camera_complete_all).visibility = View.VISIBLE
                                                findViewById<ImageView>(R.id.home_camera_image_return).visibility = View.VISIBLE
                                                if (currentPhotographNumber == 0) {
                                                    currentPhotographNumber = 1
                                                    layoutParams?.gravity = Gravity.END or Gravity.TOP
                                                    Glide.with(this@XMHomeCameraActivity).load(savedUri).into(cameraView?.findViewById<ImageView>(com.qs.camera.seek.beauty.R.id.type_six_camera_image_1)!!)
                                                    findViewById<ImageView>(R.id.home_camera_image_mine).visibility = View.GONE
                                                    findViewById<ImageView>(R.id.home_camera_image_proportion).visibility = View.GONE
                                                    findViewById<ImageView>(R.id.home_camera_image_switch).visibility = View.VISIBLE
                                                    findViewById<ImageView>(R.id.home_camera_image_upload).visibility = View.GONE
                                                } else if (currentPhotographNumber == 1) {
                                                    currentPhotographNumber = 2
                                                    layoutParams?.topMargin = cameraSize.height / 3
                                                    layoutParams?.gravity = Gravity.START
                                                    Glide.with(this@XMHomeCameraActivity).load(savedUri).into(cameraView?.findViewById<ImageView>(com.qs.camera.seek.beauty.R.id.type_six_camera_image_2)!!)
                                                    findViewById<ImageView>(R.id.home_camera_image_mine).visibility = View.GONE
                                                    findViewById<ImageView>(R.id.home_camera_image_proportion).visibility = View.GONE
                                                    findViewById<ImageView>(R.id.home_camera_image_switch).visibility = View.VISIBLE
                                                    findViewById<ImageView>(R.id.home_camera_image_upload).visibility = View.GONE
                                                } else if (currentPhotographNumber == 2) {
                                                    currentPhotographNumber = 3
                                                    layoutParams?.topMargin = cameraSize.height / 3
                                                    layoutParams?.gravity = Gravity.END
                                                    Glide.with(this@XMHomeCameraActivity).load(savedUri).into(cameraView?.findViewById<ImageView>(com.qs.camera.seek.beauty.R.id.type_six_camera_image_3)!!)
                                                    findViewById<ImageView>(R.id.home_camera_image_mine).visibility = View.GONE
                                                    findViewById<ImageView>(R.id.home_camera_image_proportion).visibility = View.GONE
                                                    findViewById<ImageView>(R.id.home_camera_image_switch).visibility = View.VISIBLE
                                                    findViewById<ImageView>(R.id.home_camera_image_upload).visibility = View.GONE
                                                } else if (currentPhotographNumber == 3) {
                                                    currentPhotographNumber = 4
                                                    layoutParams?.topMargin = cameraSize.height / 3 * 2
                                                    layoutParams?.gravity = Gravity.START
                                                    Glide.with(this@XMHomeCameraActivity).load(savedUri).into(cameraView?.findViewById<ImageView>(com.qs.camera.seek.beauty.R.id.type_six_camera_image_4)!!)
                                                    findViewById<ImageView>(R.id.home_camera_image_mine).visibility = View.GONE
                                                    findViewById<ImageView>(R.id.home_camera_image_proportion).visibility = View.GONE
                                                    findViewById<ImageView>(R.id.home_camera_image_switch).visibility = View.VISIBLE
                                                    findViewById<ImageView>(R.id.home_camera_image_upload).visibility = View.GONE
                                                } else if (currentPhotographNumber == 4) {
                                                    currentPhotographNumber = 5
                                                    layoutParams?.topMargin = cameraSize.height / 3 * 2
                                                    layoutParams?.gravity = Gravity.END
                                                    Glide.with(this@XMHomeCameraActivity).load(savedUri).into(cameraView?.findViewById<ImageView>(com.qs.camera.seek.beauty.R.id.type_six_camera_image_5)!!)
                                                    findViewById<ImageView>(R.id.home_camera_image_mine).visibility = View.GONE
                                                    findViewById<ImageView>(R.id.home_camera_image_proportion).visibility = View.GONE
                                                    findViewById<ImageView>(R.id.home_camera_image_switch).visibility = View.VISIBLE
                                                    findViewById<ImageView>(R.id.home_camera_image_upload).visibility = View.GONE
                                                } else if (currentPhotographNumber == 5) {
                                                    // The sixth shot wraps the index to 0 and ends
                                                    // capture.
                                                    currentPhotographNumber = 0
                                                    Glide.with(this@XMHomeCameraActivity).load(savedUri).into(cameraView?.findViewById<ImageView>(com.qs.camera.seek.beauty.R.id.type_six_camera_image_6)!!)
                                                    findViewById<ImageView>(R.id.home_camera_image_mine).visibility = View.GONE
                                                    findViewById<ImageView>(R.id.home_camera_image_proportion).visibility = View.GONE
                                                    findViewById<ImageView>(R.id.home_camera_image_switch).visibility = View.GONE
                                                    findViewById<ImageView>(R.id.home_camera_image_take_picture).visibility = View.GONE
                                                    findViewById<PreviewView>(R.id.home_camera_previewView).visibility = View.GONE
                                                    findViewById<ImageView>(R.id.home_camera_image_upload).visibility = View.VISIBLE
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


    /**
     * Takes one burst shot into outputDirectory under a millisecond-based .png name and shows it
     * in place of the preview. currTimes is the shot's zero-based index. When it equals
     * photographTimes - 1, for example 9 of 10, the screen resets, a toast confirms the save and
     * the continuous controls return. Throws IllegalStateException when no camera has been bound.
     */
    internal fun takePictureAndSaveImage(currTimes: Int) {
        val imageCapture = imageCapture ?: throw IllegalStateException("Camera initialization failed.")

        val metadata = ImageCapture.Metadata().apply {
            // Horizontal mirroring follows the "camera_mirror" setting, with a different default per camera
            if (lensFacing == CameraSelector.DEFAULT_BACK_CAMERA) {
                isReversedHorizontal = !XMSPUtils.getInstance()
                    .getBoolean("camera_mirror", true)
            } else {
                isReversedHorizontal = !XMSPUtils.getInstance()
                    .getBoolean("camera_mirror", false)
            }
        }

        //创建文件存储的目标文件夹
        if (!File(outputDirectory).exists()) {
            // Calling mkdirs here means the folder exists whichever runs first, this shot or the
            // startup thread.
            File(outputDirectory).mkdirs()
        }
        val file = File(outputDirectory, "${System.currentTimeMillis()}.png")
        val outputFileOptions = ImageCapture.OutputFileOptions.Builder(file)
            .setMetadata(metadata)
            .build()

        imageCapture.takePicture(
            outputFileOptions, cameraExecutor,
            object : ImageCapture.OnImageSavedCallback {
                override fun onError(exception: ImageCaptureException) {exception.printStackTrace()}
                // Runs on cameraExecutor. The image load is posted to the UI thread, while the
                // path lookup and the scan broadcast run here.
                override fun onImageSaved(outputFileResults: ImageCapture.OutputFileResults) {
                    savedUri = outputFileResults.savedUri ?: Uri.fromFile(file)
                    // The preview is made INVISIBLE rather than GONE, so it keeps its layout space
                    // while the shot is shown over it.
                    runOnUiThread {
                        findViewById<PreviewView>(R.id.home_camera_previewView).visibility =
                            View.INVISIBLE
                        Glide.with(this@XMHomeCameraActivity)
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
                        // Both runnables are posted from the same thread in order, so the last
                        // image's load runs before this reset.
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
        // Switches the burst size from 1 to 5 to 10 and back to 1, updating the continuous
        // button's icon and the banner text. It needs both storage permissions; without them it
        // only starts the request and returns, leaving the size unchanged. A photographTimes
        // outside 1, 5 and 10 matches no branch.
        if (!RxPermissions(this)
                .isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            ||
            !RxPermissions(this)
                .isGranted(Manifest.permission.READ_EXTERNAL_STORAGE)
        ) {
            checkAndRequestPermission2(
                0,
                true
            )
            return
        }
        when (photographTimes) {
            1 -> {
                //切换为5张连拍
                photographTimes = 5
                // The timer callbacks are attached only when switching to 5 or 10, the two sizes
                // that use the timer.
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
                findViewById<TextView>(R.id.home_camera_image_continuous).setCompoundDrawables(
                    null,
                    drawable_next,
                    null,
                    null
                )
                findViewById<View>(R.id.home_camera_tip_continuous).visibility =
                    View.VISIBLE
                findViewById<TextView>(R.id.home_camera_tip_continuous_model).text =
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
                findViewById<TextView>(R.id.home_camera_image_continuous).setCompoundDrawables(
                    null,
                    drawable_next,
                    null,
                    null
                )
                findViewById<View>(R.id.home_camera_tip_continuous).visibility =
                    View.VISIBLE
                findViewById<TextView>(R.id.home_camera_tip_continuous_model).text =
                    "10张连拍模式"
            }
            // Back to single shots: the banner is hidden and its text cleared; the timer callbacks
            // stay attached.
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
                findViewById<TextView>(R.id.home_camera_image_continuous).setCompoundDrawables(
                    null,
                    drawable_next,
                    null,
                    null
                )
                findViewById<View>(R.id.home_camera_tip_continuous).visibility =
                    View.GONE
                findViewById<TextView>(R.id.home_camera_tip_continuous_model).text = ""
            }
        }
    }

    /**
     * Saves what is on screen after a capture: the single-shot image for type 0, otherwise the
     * *_all container of the current collage layout. It needs both storage permissions and without
     * them only requests them and returns. The casts to LinearLayout throw if cameraView is null
     * or lacks the container, so the inflated layout must match photographType.
     */
    private fun toDownload() {
        if (!RxPermissions(this)
                .isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            ||
            !RxPermissions(this)
                .isGranted(Manifest.permission.READ_EXTERNAL_STORAGE)
        ) {
            checkAndRequestPermission2(
                0,
                true
            )
            return
        }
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

    /**
     * Passes index as the type extra; the shortcut buttons use 1, 8, 3, 2 and 6.
     */
    private fun toFunctionalDisplayActivity(index : Int){
        startActivity(
            Intent(this@XMHomeCameraActivity, FunctionalDisplayActivity::class.java)
                .putExtra("type", index)
        )
    }

    /**
     * Reached once storage is granted. 10 opens the picture chooser; 11, 13, 14 and 15 open the
     * selection page with the same type; any other index does nothing.
     */
    private fun toEditType(index : Int){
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

    /**
     * Opens the take-camera page with index as the type extra and true as the isTake extra.
     */
    private fun toComin(index : Int , isTake : Boolean){
        val intent = Intent(this@XMHomeCameraActivity, com.qs.camera.beauty.ui.camera.XMTakeCamBaseActivity::class.java)
        intent.putExtra("type", index)
        intent.putExtra("isTake", true)
        startActivity(intent)
    }

    /**
     * Toggles collage mode after checking the camera permission; without it, only the request
     * starts and the mode stays as it was. Either way the burst size drops to 1 and its banner
     * clears, and the continuous button is hidden while collage mode is on. Entering picks layout
     * 1 and shows the palaces picker and the return button; leaving restores type 0.
     * initCameraView at the end lays out whichever type was chosen.
     */
    private fun toPT() {
        if (!RxPermissions(this)
                .isGranted(Manifest.permission.CAMERA)
        ) {
            checkAndRequestPermission1(
                0,
                true
            )
            return
        }
        isJigsawed = !isJigsawed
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
        findViewById<TextView>(R.id.home_camera_image_continuous).setCompoundDrawables(
            null,
            drawable_next,
            null,
            null
        )
        findViewById<View>(R.id.home_camera_tip_continuous).visibility =
            View.GONE
        findViewById<TextView>(R.id.home_camera_tip_continuous_model).text = ""

        if (isJigsawed) {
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
            findViewById<TextView>(R.id.home_camera_image_jigsaw).setCompoundDrawables(
                null,
                drawable_next1,
                null,
                null
            )
            findViewById<TextView>(R.id.home_camera_image_continuous).visibility =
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
            findViewById<TextView>(R.id.home_camera_image_palaces).setCompoundDrawables(
                null,
                drawable_next2,
                null,
                null
            )
            findViewById<TextView>(R.id.home_camera_image_palaces).visibility =
                View.VISIBLE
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
            findViewById<TextView>(R.id.home_camera_image_jigsaw).setCompoundDrawables(
                null,
                drawable_next1,
                null,
                null
            )
            findViewById<TextView>(R.id.home_camera_image_continuous).visibility =
                View.VISIBLE
            findViewById<TextView>(R.id.home_camera_image_palaces).visibility =
                View.GONE
            findViewById<ConstraintLayout>(R.id.home_camera_preview_all).visibility =
                View.VISIBLE
            findViewById<ImageView>(R.id.home_camera_jigsaw_return).visibility =
                View.GONE
        }
        initCameraView()

    }


    /**
     * Sets up the screen in a fixed order. cameraSize comes first because initCameraView and
     * startCamera read it. The executor exists before any binding. The preview post makes the
     * display available when onPreviewPosted reads it. layoutParams is captured before
     * initCameraView edits that object. Everything after that wires the buttons.
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    override fun initV(bundle: Bundle?) {
        XMStatusBarUtil.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.home_camera_ll_bg))

        isTake = intent.getBooleanExtra("isTake", false)
        intentType = intent.getIntExtra("type", 1)

        //拍照尺寸
        cameraSize = Size(getScreenWidth(), (getScreenWidth() * ratio4To3).toInt())
        // The executor and the display listener are ready before onPreviewPosted can run, because
        // the post below only runs after this method returns.
        cameraExecutor = Executors.newSingleThreadExecutor()

        // With a null handler, callbacks arrive on the calling thread's looper.
        displayManager.registerDisplayListener(displayListener, null)

        // post defers the call until the view is attached, when its display, needed for displayId
        // and the rotation, is available.
        findViewById<PreviewView>(R.id.home_camera_previewView).post { onPreviewPosted(this) }

        // The folder is created off the main thread; mkdirs on an existing folder just returns
        // false.
        Thread { createOutputDirectory() }.start()

        initPopWindow()

        // This cast requires the preview's parent to be a FrameLayout. Every later assignment of
        // layoutParams to the preview hands back this same object.
        layoutParams = findViewById<PreviewView>(R.id.home_camera_previewView).layoutParams as FrameLayout.LayoutParams

        initCameraView()

        XMRxUtils.doubleClick(findViewById<ImageView>(R.id.home_camera_image_mine), object : XMRxUtils.OnEvent{
            override fun onEventClick() {
                // Records an analytics event named setting before opening the settings page.
                MobclickAgent.onEvent(this@XMHomeCameraActivity, "setting")
                startActivity(Intent(this@XMHomeCameraActivity, XMSettingActivity::class.java))
            }
        })

        // Cycles the frame by its height: 3:4, then 1:1, then 9:16, then full screen, then back to
        // 3:4. With a width of 1080: 1439 becomes 1080, 1080 becomes 1919, 1919 becomes the usable
        // screen height, and any other height goes back to 1439. After the change, startCamera
        // rebinds at the new size and initCameraView resizes the tiles.
        XMRxUtils.doubleClick2(findViewById<ImageView>(R.id.home_camera_image_proportion), 100, object : XMRxUtils.OnEvent{
            override fun onEventClick() {
                if (RxPermissions(this@XMHomeCameraActivity).isGranted(Manifest.permission.CAMERA)){
                    // when checks its branches from top to bottom and takes the first equal one,
                    // so a screen height equal to an earlier value is handled by that earlier
                    // branch.
                    when(cameraSize.height) {
                        (getScreenWidth() * ratio4To3).toInt() -> {
                            cameraSize = Size(getScreenWidth(), getScreenWidth())
                            findViewById<ImageView>(R.id.home_camera_image_proportion).setImageResource(com.qs.camera.seek.beauty.R.mipmap.icon_proportin_1_1)
                            findViewById<ImageView>(R.id.home_camera_image_upload).setImageResource(com.qs.camera.seek.beauty.R.mipmap.icon_home_camera_upload_black)
                        }
                        getScreenWidth() -> {
                            cameraSize = Size(getScreenWidth(), (getScreenWidth() * ratio16To9).toInt())
                            findViewById<ImageView>(R.id.home_camera_image_proportion).setImageResource(com.qs.camera.seek.beauty.R.mipmap.icon_proportin_9_16)
                            findViewById<ImageView>(R.id.home_camera_image_upload).setImageResource(com.qs.camera.seek.beauty.R.mipmap.icon_home_camera_upload)
                        }
                        (getScreenWidth() * ratio16To9).toInt() -> {
                            cameraSize = Size(getScreenWidth(), getScreenHeight())
                            findViewById<ImageView>(R.id.home_camera_image_proportion).setImageResource(com.qs.camera.seek.beauty.R.mipmap.icon_proportin_full)
                            findViewById<ImageView>(R.id.home_camera_image_upload).setImageResource(com.qs.camera.seek.beauty.R.mipmap.icon_home_camera_upload)
                        }
                        else -> {
                            cameraSize = Size(getScreenWidth(), (getScreenWidth() * ratio4To3).toInt())
                            findViewById<ImageView>(R.id.home_camera_image_proportion).setImageResource(com.qs.camera.seek.beauty.R.mipmap.icon_proportin_3_4)
                            findViewById<ImageView>(R.id.home_camera_image_upload).setImageResource(com.qs.camera.seek.beauty.R.mipmap.icon_home_camera_upload_black)
                        }
                    }
                    startCamera()
                    initCameraView()
                }else{
                    checkAndRequestPermission1(0, true)
                }
            }
        })

        XMRxUtils.doubleClick(findViewById<ImageView>(R.id.home_camera_image_switch), object : XMRxUtils.OnEvent{
            override fun onEventClick() {
                // Switching cameras needs the camera permission; without it, the request flow runs
                // instead.
                if (RxPermissions(this@XMHomeCameraActivity).isGranted(Manifest.permission.CAMERA)){
                    toggleCamera()
                }else{
                    checkAndRequestPermission1(0, true)
                }
            }
        })

        //点击拼图
        XMRxUtils.doubleClick2(findViewById<TextView>(R.id.home_camera_image_jigsaw), 500, object : XMRxUtils.OnEvent{
            override fun onEventClick() {
                toPT()
            }
        })

        // Leaves collage mode the way toPT's else branch does, but without the permission check.
        // toPT shows this button only when it enters collage mode, so flipping isJigsawed here
        // turns it back to false.
        XMRxUtils.doubleClick(findViewById<ImageView>(R.id.home_camera_jigsaw_return), object : XMRxUtils.OnEvent{
            override fun onEventClick() { //拼图点击返回
                isJigsawed = !isJigsawed
                photographTimes = 1
                val drawable = resources.getDrawable(com.qs.camera.seek.beauty.R.mipmap.icon_home_camera_continuous, null)
                drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                findViewById<TextView>(R.id.home_camera_image_continuous).setCompoundDrawables(null, drawable, null, null)
                findViewById<LinearLayout>(R.id.home_camera_tip_continuous).visibility = View.GONE
                findViewById<TextView>(R.id.home_camera_tip_continuous_model).text = ""
                photographType = 0
                val drawable2 = resources.getDrawable(com.qs.camera.seek.beauty.R.mipmap.icon_home_camera_jigsaw_uncheck_1, null)
                drawable2.setBounds(0, 0, drawable2.minimumWidth, drawable2.minimumHeight)
                findViewById<TextView>(R.id.home_camera_image_jigsaw).setCompoundDrawables(null, drawable2, null, null)
                findViewById<TextView>(R.id.home_camera_image_continuous).visibility = View.VISIBLE
                findViewById<TextView>(R.id.home_camera_image_palaces).visibility = View.GONE
                findViewById<ConstraintLayout>(R.id.home_camera_preview_all).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.home_camera_jigsaw_return).visibility = View.GONE
                initCameraView()
            }
        })

        //点击拼图选择
        XMRxUtils.doubleClick(findViewById<TextView>(R.id.home_camera_image_palaces), object : XMRxUtils.OnEvent{
            override fun onEventClick() {
                // Opens the picker below the palaces button and marks the current layout as the
                // chosen one.
                if (jigsawPopup != null){
                    jigsawPopup?.showPopupWindow(findViewById<TextView>(R.id.home_camera_image_palaces))
                    jigsawPopup?.setDefaultCheck(photographType)
                }
            }
        })

        //点击拍照
        XMRxUtils.doubleClick2(findViewById<ImageView>(R.id.home_camera_image_take_picture), 1000, object : XMRxUtils.OnEvent{
            override fun onEventClick() {

                if (RxPermissions(this@XMHomeCameraActivity).isGranted(Manifest.permission.CAMERA)){
                    // A count of one takes a single shot directly. A larger count hides the
                    // controls, sets currentViewState to 2 and hands the burst to mTimer.
                    if (photographTimes == 1){
                        takePicture()
                    }else{
                        currentViewState = 2
                        findViewById<ImageView>(R.id.home_camera_image_mine).visibility = View.GONE
                        findViewById<ImageView>(R.id.home_camera_image_proportion).visibility = View.GONE
                        findViewById<ImageView>(R.id.home_camera_image_switch).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.home_camera_left_all).visibility = View.GONE
                        findViewById<ConstraintLayout>(R.id.home_camera_preview_all).visibility = View.GONE
                        findViewById<ImageView>(R.id.home_camera_image_take_picture).visibility = View.GONE
                        findViewById<RelativeLayout>(R.id.home_camera_complete_all).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.home_camera_tip_continuous).visibility = View.GONE
                        findViewById<ImageView>(R.id.home_camera_image_cancel).visibility = View.VISIBLE
                        mTimer.start()
                    }
                }else{
                    checkAndRequestPermission1(0, true)
                }
            }
        })

        //取消连拍
        XMRxUtils.doubleClick(findViewById<ImageView>(R.id.home_camera_image_cancel), object : XMRxUtils.OnEvent{
            // Stops the countdown and the burst coroutine, then resets the tiles and restores the
            // controls on the main dispatcher. Shots already handed to CameraX still finish and
            // run their callbacks.
            override fun onEventClick() {
                mTimer.stop()
                if (job != null) {
                    job?.cancel()
                }
                CoroutineScope(Dispatchers.Main).launch {
                    cleanImageCache()
                    initContinuousModelView()
                }
            }
        })

        XMRxUtils.doubleClick2(findViewById<TextView>(R.id.home_camera_image_continuous), 500, object : XMRxUtils.OnEvent{
            override fun onEventClick() {
                toLp()
            }
        })

        XMRxUtils.doubleClick(findViewById<ImageView>(R.id.home_camera_tip_close), object : XMRxUtils.OnEvent{
            // Closing the banner returns to single shots and resets the continuous icon; the timer
            // callbacks stay attached.
            override fun onEventClick() {
                photographTimes = 1
                val drawable = resources.getDrawable(com.qs.camera.seek.beauty.R.mipmap.icon_home_camera_continuous, null)
                drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                findViewById<TextView>(R.id.home_camera_image_continuous).setCompoundDrawables(null, drawable, null, null)
                findViewById<LinearLayout>(R.id.home_camera_tip_continuous).visibility = View.GONE
                findViewById<TextView>(R.id.home_camera_tip_continuous_model).text = ""
            }
        })


        XMRxUtils.doubleClick(findViewById<ImageView>(R.id.home_camera_image_return), object : XMRxUtils.OnEvent{
            // Back from a result screen: resets the slot index, then brings the live controls back
            // after initHomeCameraView's delay.
            override fun onEventClick() {
                cleanImageCache()
                initHomeCameraView()
            }
        })

        XMRxUtils.doubleClick(findViewById<ImageView>(R.id.home_camera_image_upload), object : XMRxUtils.OnEvent{
            override fun onEventClick() {
                toDownload()
            }
        })

        XMRxUtils.doubleClick(findViewById<ImageView>(R.id.home_camera_image_rxmh), object : XMRxUtils.OnEvent{
            override fun onEventClick() {
                toFunctionalDisplayActivity(1)
            }
        })

        XMRxUtils.doubleClick(findViewById<ImageView>(R.id.home_camera_image_bbfx), object : XMRxUtils.OnEvent{
            override fun onEventClick() {
                toFunctionalDisplayActivity(8)
            }
        })

        XMRxUtils.doubleClick(findViewById<ImageView>(R.id.home_camera_image_znbm), object : XMRxUtils.OnEvent{
            override fun onEventClick() {
                toFunctionalDisplayActivity(3)
            }
        })

        XMRxUtils.doubleClick(findViewById<ImageView>(R.id.home_camera_image_lzpxf), object : XMRxUtils.OnEvent{
            override fun onEventClick() {
                toFunctionalDisplayActivity(2)
            }
        })

        XMRxUtils.doubleClick(findViewById<ImageView>(R.id.home_camera_image_rxkt), object : XMRxUtils.OnEvent{
            override fun onEventClick() {
                toFunctionalDisplayActivity(6)
            }
        })

        XMRxUtils.doubleClick(findViewById<TextView>(R.id.home_camera_image_Lengths), object : XMRxUtils.OnEvent{
            override fun onEventClick() {
                // Calls the one-argument overload, which checks storage rather than the camera
                // and, on grant, opens the picture chooser for 10.
                checkAndRequestPermission(10)
            }
        })
    }

    /**
     * Set to true by each permission request method before it asks or checks.
     */
    var isOnclick = false

    /**
     * Undoes the screen named by currentViewState and sets the state to 0. From any other state,
     * two presses within 2000 ms exit. Example: with firstTime at 0 the first press always shows
     * the toast and stores its time, and a second press 1500 ms later calls finish instead of the
     * default back handling. In state 2 the controls return 500 ms after the reset.
     */
    override fun onBackPressed() {
        when (currentViewState) {
            1 -> {
                cleanImageCache()
                initHomeCameraView()
                currentViewState = 0
            }

            2 -> {
                mTimer.stop()
                job?.cancel()
                CoroutineScope(Dispatchers.Main).launch {
                    cleanImageCache()
                    delay(500)
                    initContinuousModelView()
                }
                currentViewState = 0
            }

            3 -> {
                cleanImageCache()
                initHomeCameraView()
                currentViewState = 0
            }

            else -> {
                val secondTime: Long = System.currentTimeMillis()
                if (secondTime - firstTime > 2000) {
                    Toast.makeText(this, "请再按一次退出程序", Toast.LENGTH_SHORT).show()
                    firstTime = secondTime
                } else {
                    finish()
                }
            }
        }
    }

    override fun initD() {

    }

    override fun setLayoutId(): Int {
        return R.layout.qt_activity_home_camera
    }


    /**
     * Shuts down cameraExecutor, which lets queued capture tasks finish but accepts no new ones.
     * Stops mTimer so no burst starts after destruction, and unregisters the display listener from
     * the same lazy DisplayManager.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        cameraExecutor.shutdown()
        displayManager.unregisterDisplayListener(displayListener)
        mTimer.stop()
        handler.removeCallbacksAndMessages(null)
    }

    override fun onPause() {
        super.onPause()
        // isPaused is set only when a provider exists, so onResume rebinds only after an unbind.
        cameraProvider?.let { provider ->
            isPaused = true
            // 解绑所有用例以释放资源
            provider.unbindAll()
        }
    }

    /**
     * After onPause unbound the camera, this rebinds it with the current lensFacing and
     * cameraSize.
     */
    override fun onResume() {
        super.onResume()
        if (isPaused) {
            startCamera() // 重新绑定用例
        }
    }

    /**
     * Replaced each time showPopup has to show the dialog.
     */
    private var wmUseSpecialEffectDialog: XMUseSpecialEffectDialog? = null
    /**
     * Gate for a home function. If the stored unlock time for this type falls on today, the
     * permission flow runs with flag false. Otherwise a dialog offers the function, with a trial
     * only while the persisted tryCount is below 1. Confirm runs the flow with flag true; a trial
     * raises the count first, so after one trial the count is 1 and the next dialog offers no
     * trial.
     */
    fun showPopup(type: Int) {
        val unlockTime = XMMmkvUtil.getLong("home_func_unlock_${type}")
        if (XMDateUtil.isToday(Date(unlockTime))) {
            checkAndRequestPermission(type,false)
        } else {
            var attemptCount = XMSharedPreUtils.getInstance().getParam("tryCount",0) as Int
            val canTry = attemptCount < 1
            wmUseSpecialEffectDialog = XMUseSpecialEffectDialog(
                this, type, true, canTry
            )
            wmUseSpecialEffectDialog!!.setOnSelectButtonListener(object :
                XMUseSpecialEffectDialog.OnSelectQuitListener {
                override fun sure() {
                    checkAndRequestPermission(type,true)
                }

                override fun tryIt() {
                    attemptCount++
                    XMSharedPreUtils.getInstance().setParam("tryCount",attemptCount)
                    checkAndRequestPermission(type,false)
                }
            })
            wmUseSpecialEffectDialog!!.show()
        }
    }

    /**
     * Swaps between the two default selectors and rebinds; startCamera's unbindAll releases the
     * previous camera.
     */
    fun toggleCamera() {
        lensFacing = if (lensFacing == CameraSelector.DEFAULT_BACK_CAMERA) {
            CameraSelector.DEFAULT_FRONT_CAMERA
        } else CameraSelector.DEFAULT_BACK_CAMERA
        startCamera()
    }

    /**
     * Opens edit page type once storage is granted. On the first run it asks the system and, if
     * refused, calls itself again. The persisted flag is set by then, so the second pass only
     * checks and opens the settings dialog, which ends the recursion. Later runs check without
     * asking.
     */
    @SuppressLint("CheckResult")
    private fun checkAndRequestPermission(type: Int) {
        if (!XMMmkvUtil.getBoolean("isHomeFragmentReqPer")) {
            XMMmkvUtil.set("isHomeFragmentReqPer", true)
            val rxPermissions = RxPermissions(this)
            rxPermissions.request(*storagePermissions).subscribe {
                if (it) {
                    toEditType(type)
                } else checkAndRequestPermission(type)
            }
        } else {
            val check = XMPermissionUtil.isGranted(storagePermissions, this)
            if (check) {
                toEditType(type)
            } else {
                showPermissionDialog()
            }
        }
    }



    /**
     * Writes nothing and does not call super, so neither fields nor view state are saved for
     * recreation.
     */
    @SuppressLint("MissingSuperCall")
    override fun onSaveInstanceState(outState: Bundle) {

    }

    /**
     * Runs once the preview is attached: tracks its display for rotation, then asks for the camera,
     * whose grant starts it.
     */
    private fun onPreviewPosted(activity: XMHomeCameraActivity) {
        activity.displayId = activity.findViewById<PreviewView>(R.id.home_camera_previewView).display.displayId
        // pos 0 and flag true only reach the dialogs shown on denial.
        activity.checkAndRequestPermission1(0, true)
    }

    /**
     * Runs on the thread started in initV; an existing folder is left as it is.
     */
    private fun createOutputDirectory() {
        File(outputDirectory).mkdirs()
    }
}
