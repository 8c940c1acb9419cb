package com.qs.camera.beauty.ui.camera

import timer.countdown.util.CountTimer
import com.tbruyelle.rxpermissions2.RxPermissions

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.hardware.display.DisplayManager
import android.os.Bundle
import android.util.Size
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.camera.view.PreviewView
import androidx.constraintlayout.widget.ConstraintLayout
import com.qs.camera.beauty.R
import com.qs.camera.beauty.dialog.XMPopup
import com.qs.camera.beauty.ui.base.XMBaseHomeCameraActivity
import com.qs.camera.beauty.ui.mine.XMSettingActivity
import com.qs.camera.beauty.util.XMRxUtils
import com.qs.camera.beauty.util.XMStatusBarUtil
import com.umeng.analytics.MobclickAgent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * 拍照页面
 */
class XMHomeCameraActivity : XMBaseHomeCameraActivity() {

    var isTake: Boolean = false //是否属性拍摄
    var intentType = 1 //判断进入的界面

    var photographType = 0 //判断界面处理方法
    var photographTimes = 1 //连拍次数
    lateinit var mTimer: CountTimer //连拍定时器

    lateinit var cameraExecutor: ExecutorService //摄像头执行器

    /**
     * Starts at 0 by 0. initV sets it to the screen width by the 3:4 height.
     */
    var cameraSize: Size = Size(0, 0)  //图片尺寸
    private var displayId : Int = -1

    /**
     * Near 4:3 and 16:9, and toInt truncates the product. With a width of 1080, 1080 * num gives
     * 1439 and 1080 * num2 gives 1919, not 1440 and 1920. The when below matches on these same
     * expressions, so they must stay identical to the ones that set cameraSize.
     */
    var num = 1.333333
    var num2 = 1.777777777

    var jigsawPopup : XMPopup? = null

    var currentViewState = 0
    var isJigsawed = false
    var job: Job? = null
    var layoutParams: FrameLayout.LayoutParams? = null

    val displayListener = object : DisplayManager.DisplayListener {
        override fun onDisplayAdded(displayId: Int) = Unit
        override fun onDisplayRemoved(displayId: Int) = Unit
        override fun onDisplayChanged(displayId: Int) = Unit
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    override fun initV(bundle: Bundle?) {
        XMStatusBarUtil.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.home_camera_ll_bg))

        // Missing extras fall back to isTake false and type 1.
        isTake = intent.getBooleanExtra("isTake", false)
        intentType = intent.getIntExtra("type", 1)

        //拍照尺寸
        cameraSize = Size(getScreenWidth(), (getScreenWidth() * num).toInt())
        cameraExecutor = Executors.newSingleThreadExecutor()

        // With a null handler, callbacks arrive on the calling thread's looper. Every callback
        // here does nothing.
        getDisplayManager().registerDisplayListener(displayListener, null)

        // Queued on the main thread, and held until the preview is attached if it is not yet, so
        // it never runs before initV returns.
        findViewById<PreviewView>(R.id.home_camera_previewView).post { initVLambda0(this) }

        // Runs on a separate plain thread, at the same time as the rest of initV, with no ordering
        // against the posted work above.
        Thread { initVLambda1() }.start()

        initPopWindow()

        // The cast throws ClassCastException unless the preview's parent is a FrameLayout.
        layoutParams = findViewById<PreviewView>(R.id.home_camera_previewView).layoutParams as FrameLayout.LayoutParams

        initCameraView()

        XMRxUtils.doubleClick(findViewById<ImageView>(R.id.home_camera_image_mine), object : XMRxUtils.OnEvent{
            override fun onEventClick() {
                MobclickAgent.onEvent(this@XMHomeCameraActivity, "setting")
                startActivity(Intent(this@XMHomeCameraActivity, XMSettingActivity::class.java))
            }
        })

        XMRxUtils.doubleClick2(findViewById<ImageView>(R.id.home_camera_image_proportion), 100, object : XMRxUtils.OnEvent{
            override fun onEventClick() {
                // Permission is checked on every tap. Without camera permission the ratio stays as
                // it is and permission is requested instead.
                if (RxPermissions(this@XMHomeCameraActivity).isGranted(Manifest.permission.CAMERA)){
                    // Cycles the ratio on each tap: 3:4, then 1:1, then 9:16, then full screen,
                    // then back to 3:4. The match is on the current height, and the branches are
                    // tried in order, so if two target heights are equal on a device the earlier
                    // branch wins. Any height not listed falls back to 3:4.
                    when(cameraSize.height) {
                        (getScreenWidth() * num).toInt() -> {
                            cameraSize = Size(getScreenWidth(), getScreenWidth())
                            findViewById<ImageView>(R.id.home_camera_image_proportion).setImageResource(com.qs.camera.seek.beauty.R.mipmap.icon_proportin_1_1)
                            findViewById<ImageView>(R.id.home_camera_image_upload).setImageResource(com.qs.camera.seek.beauty.R.mipmap.icon_home_camera_upload_black)
                        }
                        getScreenWidth() -> {
                            cameraSize = Size(getScreenWidth(), (getScreenWidth() * num2).toInt())
                            findViewById<ImageView>(R.id.home_camera_image_proportion).setImageResource(com.qs.camera.seek.beauty.R.mipmap.icon_proportin_9_16)
                            findViewById<ImageView>(R.id.home_camera_image_upload).setImageResource(com.qs.camera.seek.beauty.R.mipmap.icon_home_camera_upload)
                        }
                        (getScreenWidth() * num2).toInt() -> {
                            cameraSize = Size(getScreenWidth(), getScreenHeight())
                            findViewById<ImageView>(R.id.home_camera_image_proportion).setImageResource(com.qs.camera.seek.beauty.R.mipmap.icon_proportin_full)
                            findViewById<ImageView>(R.id.home_camera_image_upload).setImageResource(com.qs.camera.seek.beauty.R.mipmap.icon_home_camera_upload)
                        }
                        else -> {
                            cameraSize = Size(getScreenWidth(), (getScreenWidth() * num).toInt())
                            findViewById<ImageView>(R.id.home_camera_image_proportion).setImageResource(com.qs.camera.seek.beauty.R.mipmap.icon_proportin_3_4)
                            findViewById<ImageView>(R.id.home_camera_image_upload).setImageResource(com.qs.camera.seek.beauty.R.mipmap.icon_home_camera_upload_black)
                        }
                    }
                    // The camera is restarted after cameraSize changes, before initCameraView
                    // runs.
                    startCamera()
                    initCameraView()
                }else{
                    checkAndRequestPermission1(0, true)
                }
            }
        })

        XMRxUtils.doubleClick(findViewById<ImageView>(R.id.home_camera_image_switch), object : XMRxUtils.OnEvent{
            override fun onEventClick() {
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

        XMRxUtils.doubleClick(findViewById<ImageView>(R.id.home_camera_jigsaw_return), object : XMRxUtils.OnEvent{
            override fun onEventClick() { //拼图点击返回
                // Flips isJigsawed rather than clearing it. The rest returns to single-shot,
                // normal mode with photographTimes 1 and photographType 0.
                isJigsawed = !isJigsawed
                photographTimes = 1
                val drawable = resources.getDrawable(com.qs.camera.seek.beauty.R.mipmap.icon_home_camera_continuous, null)
                // setCompoundDrawables draws with the drawable's own bounds, so they are set to
                // its minimum size first. Without this the icon has empty bounds and is not drawn.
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
                // The popup is shown only once initPopWindow has created it, and the current
                // photographType is preselected after showing.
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
                    // controls, sets currentViewState to 2 and hands the burst to mTimer. mTimer
                    // is lateinit, so it must be assigned before this branch runs or the access
                    // throws.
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
            override fun onEventClick() {
                // The timer is stopped first so no further burst shot starts while the job is
                // cancelled and the cache is cleared. The view reset then runs on the main thread.
                mTimer.stop()
                if (job != null) {
                    job?.cancel()
                }
                CoroutineScope(Dispatchers.Main).launch {
                    cleanImageCache()
                    initHomeCameraView()
                }
            }
        })

        XMRxUtils.doubleClick2(findViewById<TextView>(R.id.home_camera_image_continuous), 500, object : XMRxUtils.OnEvent{
            override fun onEventClick() {
                toLp()
            }
        })

        XMRxUtils.doubleClick(findViewById<ImageView>(R.id.home_camera_tip_close), object : XMRxUtils.OnEvent{
            override fun onEventClick() {
                // Resets only the burst count and its tip. photographType is left as it is, unlike
                // the jigsaw return.
                photographTimes = 1
                val drawable = resources.getDrawable(com.qs.camera.seek.beauty.R.mipmap.icon_home_camera_continuous, null)
                drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                findViewById<TextView>(R.id.home_camera_image_continuous).setCompoundDrawables(null, drawable, null, null)
                findViewById<LinearLayout>(R.id.home_camera_tip_continuous).visibility = View.GONE
                findViewById<TextView>(R.id.home_camera_tip_continuous_model).text = ""
            }
        })


        XMRxUtils.doubleClick(findViewById<ImageView>(R.id.home_camera_image_return), object : XMRxUtils.OnEvent{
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
                checkAndRequestPermission(10)
            }
        })
    }
}
