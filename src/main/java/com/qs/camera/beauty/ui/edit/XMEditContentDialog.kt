package com.qs.camera.beauty.ui.edit

import android.app.Activity
import android.widget.EditText
import android.widget.TextView
import com.qs.camera.beauty.dialog.XMBaseDialog
import com.qs.camera.beauty.util.XMToastUtils
import com.qs.camera.seek.beauty.R

/**
 * A text input under a title; confirm hands the entered text to the listener and closes, or with
 * nothing typed shows the field's hint and stays open.
 */
class XMEditContentDialog(activity: Activity, private val title: String) : XMBaseDialog(activity) {

    private var listen: OnClickListen? = null

    override fun getContentViewId() = R.layout.qt_dialog_edit_content

    override fun init() {
        findViewById<TextView>(R.id.tv_title).text = title
        findViewById<TextView>(R.id.tv_sure).setOnClickListener {
            val content = findViewById<EditText>(R.id.et_content)
            if (content.text.isBlank()) {
                XMToastUtils.showShort(content.hint)
                return@setOnClickListener
            }
            listen?.onClickConfirm(content.text.toString())
            dismiss()
        }
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener { dismiss() }
    }

    fun setConfirmListen(listen: OnClickListen) {
        this.listen = listen
    }

    interface OnClickListen {
        fun onClickConfirm(content: String)
    }

    override fun setWidthScale() = 0.8f

    override fun setEnterAnim(): Void? = null

    override fun setExitAnim(): Void? = null
}
