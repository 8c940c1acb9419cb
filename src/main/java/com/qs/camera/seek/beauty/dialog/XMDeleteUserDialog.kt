/*
 * Asks the user to confirm withdrawing consent to the privacy policy and user agreement. init
 * wires the two buttons and builds the notice in tv_content by chaining XMSpanUtils appends,
 * inserting the app_name string three times. Only the confirm button reaches the listener set
 * through setSureListen.
 */
package com.qs.camera.seek.beauty.dialog

import app.ext.setClickListener as click
import com.qs.camera.beauty.dialog.XMBaseDialog

import android.animation.AnimatorSet
import android.content.Context
import android.widget.TextView

import com.qs.camera.seek.beauty.R
import com.qs.camera.beauty.util.XMSpanUtils

class XMDeleteUserDialog(context: Context) : XMBaseDialog(context) {
    var onClickListen: OnClickListen? = null

    override fun getContentViewId(): Int {
        return R.layout.qt_dialog_delete_user
    }

    override fun init() {
        findViewById<TextView>(R.id.tv_sure).click {
            // onClickSure runs before dismiss, and a null listener makes this button behave like
            // cancel.
            onClickListen?.onClickSure()
            dismiss()

        }
        findViewById<TextView>(R.id.tv_cancel).click {
            dismiss()
        }
        // The notice is assembled in call order from fixed pieces and app_name read from
        // resources, so the app name shown comes from resources rather than from the literal text.
        XMSpanUtils.with(findViewById<TextView>(R.id.tv_content))
                .append("撤销同意隐私政策及用户协议后，将清空当前所有信息并退出应用。如果您撤回对")
                .append(context.getString(R.string.app_name))
                .append("隐私政策的同意，我们将会停止收集您的个人信息，并按照法律规定删除应用所收集的个人信息，但其他法律法规对于个人信息保存期限有明确规定的除外。因为")
                .append(context.getString(R.string.app_name))
                .append("服务的提供依赖于必要的个人信息收集，如您撤销同意，则视为您不同意我们继续向您提供")
                .append(context.getString(R.string.app_name))
                .append("的服务。确定撤销?").create()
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
        fun onClickSure()
    }

}
