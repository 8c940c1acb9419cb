/*
 * Explains a permission before it is requested, built on XMBaseDialog. init() fills the title and
 * body by type and wires the two buttons. The listener can be set through the property or through
 * setOnSelectButtonListener, and it only hears the confirm button.
 */
package com.qs.camera.beauty.dialog

import android.content.Context
import android.widget.TextView
import com.qs.camera.seek.beauty.R

/**
 * Says why a permission is needed: type 1 the camera, any other the storage. Confirm calls sure().
 */
class XMPermissionsTipDialog(context: Context, var type: Int) : XMBaseDialog(context) {

    var listener: OnSelectQuitListener? = null

    override fun getContentViewId() = R.layout.qt_dialog_permissions_tip

    override fun init() {
        if (type == 1) {
            findViewById<TextView>(R.id.tv_title).text = "相机权限"
            findViewById<TextView>(R.id.tv_content).text = "拍摄照片需要使用相机权限，请允许"
        } else {
            findViewById<TextView>(R.id.tv_title).text = "存储权限"
            findViewById<TextView>(R.id.tv_content).text = "读取相册和保存图片需要使用存储权限，请允许"
        }
        findViewById<TextView>(R.id.tv_sure).setOnClickListener {
            // The listener runs before dismiss(). Cancel closes the dialog without calling it, so
            // the caller only carries on after a confirm.
            listener?.sure()
            dismiss()
        }
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener { dismiss() }
    }

    fun setOnSelectButtonListener(listener: OnSelectQuitListener?) {
        this.listener = listener
    }

    interface OnSelectQuitListener {
        fun sure()
    }

    override fun setWidthScale() = 0.8f

    /**
     * Returning a Void? null makes XMBaseDialog's AnimatorSet cast give null, so the dialog opens
     * and closes without animation.
     */
    override fun setEnterAnim(): Void? = null

    override fun setExitAnim(): Void? = null
}
