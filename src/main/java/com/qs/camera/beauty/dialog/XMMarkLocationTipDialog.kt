/*
 * A plain notice dialog with one button, bt_cancle, that closes it; it keeps the constructor
 * context in tcontext and gives the base dialog its layout, a 0.8 width scale and no animations.
 */
package com.qs.camera.beauty.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.widget.TextView
import com.qs.camera.beauty.R

class XMMarkLocationTipDialog(context: Context) : XMBaseDialog(context) {

    private val contentViewId = R.layout.qt_dialog_mark_location_tip
    var tcontext: Context

    init {
        tcontext = context
    }

    override fun getContentViewId(): Int {
        return contentViewId
    }

    @SuppressLint("SetTextI18n")
    override fun init() {

        findViewById<TextView>(R.id.bt_cancle).setOnClickListener {dismiss() }
    }

    override fun setWidthScale() = 0.8f

    override fun setEnterAnim(): Void?  = null

    override fun setExitAnim(): Void? = null

}
