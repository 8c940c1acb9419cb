/*
 * A confirmation dialog for withdrawing consent to the privacy policy and user agreement. Its
 * content text warns that all current information will be cleared and the app will exit, and it
 * names the app in that warning. Confirming reports to the registered listener and then closes the
 * dialog; cancelling only closes it.
 */
package com.qs.camera.beauty.dialog

import android.animation.AnimatorSet
import android.content.Context
import android.widget.TextView
import app.ext.setClickListener
import com.qs.camera.beauty.R
import com.qs.camera.beauty.util.XMSpanUtils

class XMDeleteUserDialog(context: Context) : XMBaseDialog(context) {

    /**
     * Optional; when null, confirming only dismisses. It can be assigned directly or through
     * setSureListen.
     */
    var onClickListen: OnClickListen? = null

    override fun init() {

        // The callback runs before dismiss, so the listener acts while the dialog is still open.
        findViewById<TextView>(R.id.tv_sure).setClickListener {
            onClickListen?.onClickSure()
            dismiss()
        }
        findViewById<TextView>(R.id.tv_cancel).setClickListener {
            dismiss()
        }

        // The app name, read from resources, is inserted three times between the fixed text
        // segments.
        XMSpanUtils.with(findViewById<TextView>(R.id.tv_content))
            .append("撤销同意隐私政策及用户协议后，将清空当前所有信息并退出应用。如果您撤回对")
            .append(context.getString(R.string.app_name))
            .append("隐私政策的同意，我们将会停止收集您的个人信息，并按照法律规定删除应用所收集的个人信息，但其他法律法规对于个人信息保存期限有明确规定的除外。因为")
            .append(context.getString(R.string.app_name))
            .append("服务的提供依赖于必要的个人信息收集，如您撤销同意，则视为您不同意我们继续向您提供")
            .append(context.getString(R.string.app_name))
            .append("的服务。确定撤销?")
            .create()
    }

    override fun getContentViewId() = R.layout.qt_dialog_delete_user

    override fun setWidthScale() = 0.8f

    override fun setEnterAnim(): AnimatorSet? = null

    override fun setExitAnim(): AnimatorSet? = null

    interface OnClickListen {
        fun onClickSure()
    }

    fun setSureListen(onClickListen: OnClickListen) {
        this.onClickListen = onClickListen
    }

}
