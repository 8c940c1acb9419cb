/*
 * A two-stage account-cancellation confirmation dialog. The step value passed at construction
 * picks the title, the confirm label and the warning text, and part of the warning is rendered in
 * red through Html. Tapping confirm notifies the listener registered via setSureListen and then
 * closes the dialog, while cancel only closes it. When YSky reports both flags, extra content is
 * also loaded into fl_container.
 */
package com.qs.camera.seek.beauty.dialog

import app.ext.setClickListener as click
import com.qs.camera.beauty.dialog.XMBaseDialog

import android.animation.AnimatorSet
import android.app.Activity
import android.content.Context
import android.text.Html
import android.widget.FrameLayout
import android.widget.TextView

import com.gzh.base.YSky
import com.gzh.luck.na_and_vi.LuckSource
import com.qs.camera.seek.beauty.R

class XMDeleteDialog(context: Context, var step: Int) : XMBaseDialog(context) {
    var onClickListen: OnClickListen? = null

    override fun getContentViewId(): Int {
        return R.layout.qt_dialog_delete
    }

    override fun init() {
        // Both YSky checks must pass; otherwise fl_container stays empty and the rest of init runs
        // unchanged.
        if (YSky.getYIsShow() && YSky.isYTagApp()) {
            val mBean = YSky.findXBeanByPositionId(
                    YSky.decode(YSky.XT_NATIVE)
            )
            // The cast requires the dialog's context to be an Activity, and any other Context
            // throws ClassCastException here.
            LuckSource.Builder(mcontext as Activity, mBean)
                    .setViewGroup(findViewById<FrameLayout>(R.id.fl_container))
                    .setPreload(true)
                    .setType(1)
                    .builder().load()
        }
        // Only step 1 gets the "confirm cancellation" texts; any other value, such as 0 or 2,
        // falls through to the cancellation-notice texts.
        if (step == 1) {
            findViewById<TextView>(R.id.tv_sure).text = "确定"
            findViewById<TextView>(R.id.tv_title).text = "确认注销"
            (findViewById<TextView>(R.id.tv_content)).text = Html.fromHtml(
                    "我们将<font color=\"#FF3E3E\">彻底删除你的相关信息</font>，一旦删除将不可恢复，请确认是否注销")
        } else {
            findViewById<TextView>(R.id.tv_sure).text = "注销"
            findViewById<TextView>(R.id.tv_title).text = "注销提示"
            findViewById<TextView>(R.id.tv_content).text = Html.fromHtml(
                    "注销账号是<font color=\"#FF3E3E\">不可恢复的操作，</font>操作之前请确认与账号相关的服务均可进行妥善处理")
        }

        // The listener runs before dismiss, so the dialog is still showing while it runs; with no
        // listener set, tapping only closes the dialog.
        findViewById<TextView>(R.id.tv_sure).click {
            onClickListen?.onClickAgree()
            dismiss()
        }
        findViewById<TextView>(R.id.tv_cancel).click {
            dismiss()
        }
    }

    override fun setEnterAnim(): AnimatorSet? {
        return null
    }

    override fun setExitAnim(): AnimatorSet? {
        return null
    }

    override fun setWidthScale(): Float {
        return 0.8f
    }

    fun setSureListen(onClickListen: OnClickListen) {
        this.onClickListen = onClickListen
    }

    interface OnClickListen {
        fun onClickAgree()
    }

}
