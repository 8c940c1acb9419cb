/*
 * Dialog fragment that asks whether to turn on location permission and reports the answer through
 * OnLocationDialogClickListener. The start text confirms, while the close icon and the not-set
 * text both cancel. onStart then sets the window height to wrap its content.
 */
package com.qs.camera.beauty.dialog

import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.qs.camera.beauty.R
import com.qs.camera.beauty.util.XMSizeUtils

/**
 * 提示是否启动定位权限弹窗
 */
class XMRequestLocationPermissionDialog : XM2BaseDialogFragment() {


    override fun getLayoutId(): Int {
        return com.qs.camera.seek.beauty.R.layout.qt_hc_dialog_request_location_permission
    }


    var onLocationDialogClickListener: OnLocationDialogClickListener? = null


    override fun initWidget() {
        // Runs after super.initWidget, and view!! assumes the fragment's view already exists at
        // this point.
        super.initWidget()

        view!!.findViewById<ImageView>(R.id.ivClose)
            .setOnClickListener {

                // The cancel paths dismiss before calling back, but the confirm path calls back
                // first; dismissAllowingStateLoss does not throw if the host's state was already
                // saved.
                dismissAllowingStateLoss();
                onLocationDialogClickListener?.onLocationDialogCancel()
            }

        view!!.findViewById<TextView>(R.id.tv_start)
            .setOnClickListener {

                onLocationDialogClickListener?.onLocationDialogConfirm()
                dismissAllowingStateLoss();
            }

        view!!.findViewById<TextView>(R.id.tv_not_sett)
            .setOnClickListener {

                dismissAllowingStateLoss();
                onLocationDialogClickListener?.onLocationDialogCancel()
            }

    }


    override fun onStart() {
        super.onStart()
        // Runs after super.onStart so the dialog window exists; the edited attributes object is
        // assigned back to the window so the new size takes effect.
        val attributes = dialog?.window?.attributes
        attributes?.apply {
            //动态定义高度
            height = WindowManager.LayoutParams.WRAP_CONTENT
            // 动态调整宽度
            width = XMSizeUtils.dp2px(285f)
            width = XMSizeUtils.dp2px(300f)
            dialog?.window?.attributes = this
        }
    }


    interface OnLocationDialogClickListener {
        /**
         * 确认
         */
        fun onLocationDialogConfirm()

        /**
         * 取消
         */
        fun onLocationDialogCancel()
    }
}
