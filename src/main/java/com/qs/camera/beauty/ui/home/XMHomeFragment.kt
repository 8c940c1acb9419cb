/*
 * Drives the home screen: it wires the settings, camera and feature tiles, and gates a camera flow
 * behind a daily unlock and a permission check. Each feature tile opens FunctionalDisplayActivity
 * with a fixed type code. showPopup(type) decides whether to ask through XMUseSpecialEffectDialog,
 * then hands off to checkAndRequestPermission. That method either requests CAMERA once through
 * RxPermissions or checks the grant directly. On success, toComin starts XMTakeCamBaseActivity
 * with that type. A denial at either stage leads to showPermissionDialog1, whose confirm button
 * sends the user to system settings.
 */
package com.qs.camera.beauty.ui.home

import com.tbruyelle.rxpermissions2.Permission
import com.tbruyelle.rxpermissions2.RxPermissions
import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.os.Handler
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.qs.camera.beauty.dialog.XMPermissionsTipDialog
import com.qs.camera.beauty.dialog.XMUseSpecialEffectDialog
import com.qs.camera.beauty.ui.base.XMBaseFragment
import com.qs.camera.beauty.ui.camera.XMHomeCameraActivity
import com.qs.camera.beauty.ui.camera.XMTakeCamBaseActivity
import com.qs.camera.beauty.ui.huoshan.page.FunctionalDisplayActivity
import com.qs.camera.beauty.ui.mine.XMSettingActivity
import com.qs.camera.beauty.util.XMDateUtil
import com.qs.camera.beauty.util.XMMmkvUtil
import com.qs.camera.beauty.util.XMPermissionUtil
import com.qs.camera.beauty.util.XMRxUtils
import com.qs.camera.beauty.util.XMSharedPreUtils
import com.qs.camera.beauty.util.XMStatusBarUtil
import com.qs.camera.seek.beauty.R
import com.umeng.analytics.MobclickAgent
import java.util.Date

open class XMHomeFragment : XMBaseFragment() {
    private var wmPermissionsDialog: XMPermissionsTipDialog? = null
    /**
     * Rebuilt on every showPopup call for a type not unlocked today.
     */
    private var wmUseSpecialEffectDialog: XMUseSpecialEffectDialog? = null
    override fun setLayoutResId(): Int {
        return R.layout.qt_activity_home
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    override fun initFView() {
        // Adds status-bar padding to the header container so its content starts below the status
        // bar.
        XMStatusBarUtil.setPaddingSmart(requireActivity(), view!!.findViewById<RelativeLayout>(R.id.home_camera_ll_bg))
        val imageMine: ImageView = view!!.findViewById<ImageView>(R.id.home_camera_image_mine)
        // Each click target goes through XMRxUtils.doubleClick with an OnEvent callback. This
        // settings tap also logs a "setting" event to MobclickAgent before opening
        // XMSettingActivity.
        XMRxUtils.doubleClick(imageMine, object : XMRxUtils.OnEvent {
            override fun onEventClick() {
                MobclickAgent.onEvent(requireActivity(),"setting")
                startActivity(Intent(requireActivity(), XMSettingActivity::class.java))
            }
        })
        val tvTakePhoto: TextView = view!!.findViewById<TextView>(R.id.tv_take_photo)
        XMRxUtils.doubleClick(tvTakePhoto, object : XMRxUtils.OnEvent {
            override fun onEventClick() {
                // The camera button opens XMHomeCameraActivity directly, without the unlock and
                // permission steps used by showPopup.
                startActivity(Intent(requireActivity(), XMHomeCameraActivity::class.java))
            }
        })

        val homeRxkt: RelativeLayout = view!!.findViewById<RelativeLayout>(R.id.rl_home_rxkt)
        XMRxUtils.doubleClick(homeRxkt, object : XMRxUtils.OnEvent {
            override fun onEventClick() {
                // The tiles pass the type codes 6, 1, 9, 3 and 8, each sent as the "type" extra.
                toFunctionalDisplayActivity(6);
            }
        })
        val homeSelectphotoRxmh: RelativeLayout =
            view!!.findViewById<RelativeLayout>(R.id.home_camera_image_rxmh)
        XMRxUtils.doubleClick(homeSelectphotoRxmh, object : XMRxUtils.OnEvent {
            override fun onEventClick() {
                toFunctionalDisplayActivity(1);
            }
        })
        val homeSelectphotoXqkk: RelativeLayout =
            view!!.findViewById<RelativeLayout>(R.id.home_btn_xqkk)
        XMRxUtils.doubleClick(homeSelectphotoXqkk, object : XMRxUtils.OnEvent {
            override fun onEventClick() {
                toFunctionalDisplayActivity(9);
            }
        })
        val homeSelectphotoZnbm: LinearLayout =
            view!!.findViewById<LinearLayout>(R.id.ll_znbm)
        XMRxUtils.doubleClick(homeSelectphotoZnbm, object : XMRxUtils.OnEvent {
            override fun onEventClick() {
                toFunctionalDisplayActivity(3);
            }
        })
        val homeSelectphotoBbfx: LinearLayout =
            view!!.findViewById<LinearLayout>(R.id.home_btn_bbfx)
        XMRxUtils.doubleClick(homeSelectphotoBbfx, object : XMRxUtils.OnEvent {
            override fun onEventClick() {
                toFunctionalDisplayActivity(8);

            }
        })
    }

    /**
     * Spread into requestEach and checked by XMPermissionUtil.isGranted. With one entry,
     * requestEach emits a single Permission.
     */
    val cameraPermissions: Array<String> = arrayOf(
        Manifest.permission.CAMERA
    )

    /**
     * Entry point for the gated camera flow. type selects both the per-feature unlock key and the
     * type extra given to XMTakeCamBaseActivity.
     */
    fun showPopup(type: Int) {
        // The key is per feature, so type 2 reads "home_func_unlock_2". The value is a millisecond
        // timestamp, turned into a Date below.
        val unlockTime: Long = XMMmkvUtil.getLong("home_func_unlock_" + type)

        val isUnlockedToday: Boolean = XMDateUtil.isToday(Date(unlockTime))//是否是当天
        // An unlock recorded today skips the dialog and goes straight to the permission step with
        // isShowVideo false.
        if (isUnlockedToday) {
            checkAndRequestPermission(type, false)
        } else {
            // tryCount is one counter shared by all types, defaulting to 0.
            var tryCount = XMSharedPreUtils.getInstance().getParam("tryCount", 0) as Int
            // Only one trial in total is allowed: after one tryIt() the stored count is 1, so
            // later calls pass canTry as false.
            val canTry = tryCount < 1
            wmUseSpecialEffectDialog =
                XMUseSpecialEffectDialog(requireActivity(), type, true, canTry)
            wmUseSpecialEffectDialog!!.setOnSelectButtonListener(object :
                XMUseSpecialEffectDialog.OnSelectQuitListener {
                override fun sure() {
                    // Confirming passes isShowVideo as true to the permission step.
                    checkAndRequestPermission(type, true)
                }

                override fun tryIt() {
                    // Increments the copy captured by this callback and persists it before moving
                    // on, so the trial is spent even if permission is then denied.
                    tryCount++
                    XMSharedPreUtils.getInstance().setParam("tryCount", tryCount)
                    checkAndRequestPermission(type, false)
                }
            })
            wmUseSpecialEffectDialog!!.show()
        }
    }

    @SuppressLint("CheckResult")
    fun checkAndRequestPermission(type: Int, isShowVideo: Boolean) {
        // A stored flag limits the RxPermissions request to the first call. It is written before
        // requesting, so the request counts as made even if no result arrives.
        val isRequested: Boolean = XMMmkvUtil.getBoolean("isHomeFragmentReqPer")
        if (!isRequested) {
            XMMmkvUtil.set("isHomeFragmentReqPer", true)
            // RxPermissions is bound to this fragment. The subscription is not kept, which is why
            // CheckResult is suppressed.
            RxPermissions(this)
                .requestEach(*cameraPermissions)
                .subscribe { permission: Permission ->
                    pos = type
                    if (permission.granted) { // 用户已经同意该权限,
                        toComin(type, isShowVideo)
                    } else if (permission.shouldShowRequestPermissionRationale) { // 用户拒绝了该权限，没有选中『不再询问』,
                        showPermissionDialog1(2, type, isShowVideo)

                    } else { //用户拒绝了该权限，并且选中『不再询问』
                        showPermissionDialog1(2, type, isShowVideo)
                    }
                }
        } else {
            // After the first request, later calls only read the current grant state and never
            // prompt from here.
            if (XMPermissionUtil.isGranted(cameraPermissions, requireActivity())) {
                toComin(type, isShowVideo)
            } else {
                showPermissionDialog1(2, type, isShowVideo)
            }
        }
    }

    /**
     * Uses the Looper of the thread that constructs the fragment. onDestroy clears its queue.
     */
    val handler: Handler = Handler()
    var pos = 1

    /**
     * Every caller in this class passes mode 2, so sure() opens the settings page. Mode 1 would
     * run checkAndRequestPermission again instead.
     */
    private fun showPermissionDialog1(mode: Int, type: Int, isShowVideo: Boolean) {
        wmPermissionsDialog = XMPermissionsTipDialog(
            requireActivity(),
            1
        )
        wmPermissionsDialog!!.setOnSelectButtonListener(object :
            XMPermissionsTipDialog.OnSelectQuitListener {
            override fun sure() {
                if (mode == 1) { //进行第一次申请权限
                    checkAndRequestPermission(type, isShowVideo)
                } else {
                    //去设置页
                    XMPermissionUtil.goToSetting(requireActivity())
                }
            }
        })
        wmPermissionsDialog!!.show()

    }

    /**
     * Starts XMTakeCamBaseActivity with the feature type and isTake set to true.
     */
    private fun toComin(type: Int, isShowVideo: Boolean) {
        var mIntent: Intent =
            Intent(requireActivity(), XMTakeCamBaseActivity::class.java)
        mIntent.putExtra("type", type)
        mIntent.putExtra("isTake", true)
        startActivity(mIntent)
    }

    override fun initFData() {
    }

    override fun onDestroy() {
        super.onDestroy()
        // Passing null removes every pending callback and message, so none runs after the fragment
        // is destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    private fun toFunctionalDisplayActivity(type: Int) {
        // type is the tile code from initFView, carried as the "type" extra.
        var mIntent: Intent = Intent(requireActivity(), FunctionalDisplayActivity::class.java)
        mIntent.putExtra("type", type)
        startActivity(mIntent)
    }
}
