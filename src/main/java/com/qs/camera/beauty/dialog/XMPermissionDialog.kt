/*
 * A full-screen dialog that explains a permission, with a title and text chosen by code: "0" shows
 * the device wording and "1" the storage wording. Each instance can be shown only until it is
 * first dismissed, because dismiss sets a flag for the current code and show checks that flag.
 */
package com.qs.camera.beauty.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.WindowManager
import android.widget.TextView
import com.qs.camera.beauty.R

class XMPermissionDialog(context: Context, code: String?) : Dialog(context) {

    /**
     * Any other value leaves the layout's own text and makes show do nothing.
     */
    private var code: String? = "0"

    init {
        this.code = code
    }


    private fun initView() {

        if (code == "0") {
            findViewById<TextView>(R.id.tv_permission_name).text = "设备权限"
            findViewById<TextView>(R.id.tv_permission_content).text = "用于识别设备，进行设备安全保障等功能"


        } else if (code == "1") {
            findViewById<TextView>(R.id.tv_permission_name).text = "存储权限"
            findViewById<TextView>(R.id.tv_permission_content).text = "用于缓存图片，存储相关必要信息"


        }
    }

    /**
     * These flags are never cleared, so a dismissed instance stays hidden for good.
     */
    private var isDeviceDismissed = false
    private var isStorageDismissed = false


    override fun dismiss() {
        Log.e("Permissdialog", "dismiss:" + System.currentTimeMillis() + " code = " + code)
        if (code == "0") {
            isDeviceDismissed = true
        } else if (code == "1") {
            isStorageDismissed = true
        }
        super.dismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.qt_splash_dialog_permission)
        // A half-transparent black backdrop stretched over the whole screen.
        window!!.setBackgroundDrawable(ColorDrawable(Color.parseColor("#80000000")))
        window!!.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        initView()
    }

    override fun show() {
        Log.e("Permissdialog", "show:" + System.currentTimeMillis() + " code = " + code)

        if (code == "0") {
            if (!isDeviceDismissed) {
                super.show()
                // The text is applied again after showing; on the first show, onCreate has already
                // filled it in.
                initView()
            }

        } else if (code == "1") {
            if (!isStorageDismissed) {
                super.show()
                initView()
            }

        }

    }

    /**
     * Back finishes the owning activity, if there is one; returning true consumes every key press
     * here.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.ownerActivity?.finish()
        }
        return true
    }

}
