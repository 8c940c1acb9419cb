package com.qs.camera.beauty.ui.camera

import QA0COBQA0CQA0C.OBOBQA0C0C0CQAQA.QA0C0C0COBQA1D.QAOBQAOBOB0C0C1DOB

import android.annotation.SuppressLint
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import androidx.camera.core.CameraSelector
import com.qs.camera.beauty.dialog.JJUseSpecialEffectDialog
import com.qs.camera.beauty.ui.base.XMBaseHomeCameraActivity
import com.qs.camera.beauty.util.SharedPreUtils
import com.qs.camera.beauty.util.XMDateUtil
import com.qs.camera.beauty.util.XMMmkvUtil
import com.qs.camera.beauty.util.XMPermissionUtil
import com.qs.camera.seek.beauty.R
import java.util.Date
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

open class XMHomeCameraActivity: XMBaseHomeCameraActivity() {
    private val handler = Handler(Looper.getMainLooper())
    private var job: Job? = null

    var isOnclick = false
    var isTake = false
    var isbz = false
    var savedUri: Uri? = null

    override fun onBackPressed() {
        when (currentViewState) {
            1 -> {
                cleanImageCache()
                initHomeCameraView()
                currentViewState = 0
            }

            2 -> {
                mTimer.QAQAQAOBOB0COB1DOB()
                job?.cancel()
                // The continuous view is rebuilt 500 ms after the cache is cleared, after the
                // timer and job are stopped.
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
                // Two presses within 2000 ms exit. With a press at 0 and another at 1500, the
                // activity finishes; at 2500 the toast shows again and the window restarts.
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


    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        cameraExecutor.shutdown()
        getDisplayManager().unregisterDisplayListener(displayListener)
        mTimer.QAQAQAOBOB0COB1DOB()
        // Passing null removes every pending callback and message.
        handler.removeCallbacksAndMessages(null)
    }

    override fun onPause() {
        super.onPause()
        // isPauese is set only when a provider exists, so onResume rebinds only after an unbind.
        cameraProvider?.let { provider ->
            isPauese = true
            // 解绑所有用例以释放资源
            provider.unbindAll()
        }
    }

    override fun onResume() {
        super.onResume()
        if (isPauese) {
            startCamera() // 重新绑定用例
        }
    }

    private var wmUseSpecialEffectDialog: JJUseSpecialEffectDialog? = null
    fun showPopup(type: Int) {
        val isUnlock = XMMmkvUtil.getLong("home_func_unlock_${type}")
        // The unlock time is kept per type; an unlock counts only on the day it was stored.
        if (XMDateUtil.isToday(Date(isUnlock))) {
            checkAndRequestPermission(type,false)
        } else {
            // tryCount is shared by every type, so with the limit of 1 only one free try exists
            // across all effects.
            var attemptCount = SharedPreUtils.getInstance().getParam("tryCount",0) as Int
            val canTry = attemptCount < 1
            wmUseSpecialEffectDialog = JJUseSpecialEffectDialog(
                this, type, true, canTry
            )
            wmUseSpecialEffectDialog!!.setOnSelectButtonListener(object :
                JJUseSpecialEffectDialog.OnSelectQuitListener {
                override fun sure() {
                    checkAndRequestPermission(type,true)
                }

                override fun tryIt() {
                    // The new count is stored before continuing, so the free try stays used after
                    // a restart.
                    attemptCount++
                    SharedPreUtils.getInstance().setParam("tryCount",attemptCount)
                    checkAndRequestPermission(type,false)
                }
            })
            wmUseSpecialEffectDialog!!.show()
        }
    }

    fun toggleCamera() {
        lensFacing = if (lensFacing == CameraSelector.DEFAULT_BACK_CAMERA) {
            CameraSelector.DEFAULT_FRONT_CAMERA
        } else CameraSelector.DEFAULT_BACK_CAMERA
        startCamera()
    }

    @SuppressLint("CheckResult")
    private fun checkAndRequestPermission(type: Int) {
        // The flag is written before the request, so the retry after a denial takes the else
        // branch and shows the dialog instead of asking again.
        if (!XMMmkvUtil.getBoolean("isHomeFragmentReqPer")) {
            XMMmkvUtil.set("isHomeFragmentReqPer", true)
            val rxPermissions = QAOBQAOBOB0C0C1DOB(this)
            rxPermissions.OBOBOB1D(*ss1).OBOB0CQAOBOB {
                if (it) {
                    toEditType(type)
                } else checkAndRequestPermission(type)
            }
        } else {
            val check = XMPermissionUtil.isGran(ss1, this)
            if (check) {
                toEditType(type)
            } else {
                showPermissionDialog()
            }
        }
    }



    /**
     * Without super, no state is written to outState.
     */
    @SuppressLint("MissingSuperCall")
    override fun onSaveInstanceState(outState: Bundle) {

    }
}
