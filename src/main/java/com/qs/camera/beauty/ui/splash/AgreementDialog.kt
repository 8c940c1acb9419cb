/*
 * Shows a consent dialog whose body text links to the privacy and user-agreement pages and reports
 * the user's choice through a callback. The companion factory builds the dialog, attaches the
 * callback and owner activity, then shows it; onCreate sets up the window and initView wires the
 * link spans and the two buttons. Tapping either link sets a flag in key-value storage and opens a
 * web page. Back finishes the owning activity rather than closing the dialog, and touching outside
 * is ignored, so the buttons are the way to answer.
 */
package com.qs.camera.beauty.ui.splash

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView

import com.qs.camera.beauty.R.id
import com.qs.camera.beauty.ui.webview.H5Helper
import com.qs.camera.beauty.util.XMMmkvUtil
import com.qs.camera.beauty.util.XMSpanUtils
import com.qs.camera.seek.beauty.R

class AgreementDialog : Dialog {

    /**
     * Both button listeners dereference this, so setCallBack must have been called with a non-null
     * callback before a button is tapped.
     */
    private var mCallBack: AgreementCallBack? = null

    interface AgreementCallBack {
        fun onAgree()
        fun onDelay()
    }

    companion object {
        /**
         * The callback and ownerActivity are set before show(), so they are already in place when
         * onCreate runs and when onKeyDown reads ownerActivity.
         */
        fun showAgreementDialog(activity: Activity?, back: AgreementCallBack?): AgreementDialog? {
            var dialog: AgreementDialog? = null
            if (activity != null)
                dialog = AgreementDialog(activity)
            dialog?.setCallBack(back)
            dialog?.ownerActivity = activity!!
            dialog?.show()
            return dialog
        }
    }

    constructor(context: Context) : super(context) {}

    constructor(context: Context, themeResId: Int) : super(context, themeResId) {}

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.qt_app_splash_dialog_agreement_wm)
        // Together with onKeyDown consuming every key, touching outside cannot close the dialog.
        setCanceledOnTouchOutside(false)
        // The transparent window background lets the layout's own background show; the width fills
        // the screen while the height wraps the content.
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        initView()
    }

    private fun initView() {
        // A transparent highlight stops a pressed link from flashing a colored box behind the
        // text.
        findViewById<TextView>(id.tv_agreement).highlightColor = Color.TRANSPARENT
        // Each setForegroundColor and setClickSpan call styles the segment appended just before
        // it, so only the two bracketed titles become links; create() assembles the text into the
        // TextView.
        XMSpanUtils.with(findViewById<TextView>(id.tv_agreement))
            .append("我们非常重视对个人信息的保护，在您使用我们产品前，请仔细阅读")
            .append("《隐私政策》").setForegroundColor(Color.parseColor("#48C9E6")).setClickSpan(
                object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        Helper.showPrivacy(this@AgreementDialog.context)
                    }

                    // Setting color and underline here keeps each link colored and underlined
                    // however the span is drawn.
                    override fun updateDrawState(ds: TextPaint) {
                        super.updateDrawState(ds)
                        ds.color = Color.parseColor("#48C9E6")
                        ds.isUnderlineText = true
                    }
                }
            )
            .append("和").append("《用户服务协议》").setForegroundColor(Color.parseColor("#48C9E6"))
            .setClickSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    Helper.showAgreement(this@AgreementDialog.context)
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.color = Color.parseColor("#48C9E6")
                    ds.isUnderlineText = true
                }
            })
            .append("全部条款。点击\"同意\"视为您已同意上述协议的全部内容。")
            .create()

        findViewById<TextView>(id.tv_cancel).setOnClickListener {
            // Cancel only notifies the callback and leaves the dialog open; the splash screen's
            // onDelay finishes the activity.
            mCallBack!!.onDelay()
        }
        findViewById<TextView>(id.tv_agree).setOnClickListener {
            mCallBack!!.onAgree()
            // dismiss runs after onAgree returns, so the callback's work starts while the dialog
            // is still on screen.
            dismiss()
        }
    }

    /**
     * Both methods set the same flag to true, so it records that a link was opened, not which one;
     * the key strings passed to showWeb match the keys SplashActivityZs stores agreement addresses
     * under.
     */
    object Helper {
        fun showAgreement(context: Context) {
            XMMmkvUtil.set("agreementDialogIsClick", true)
            H5Helper.showWeb(context, "user_agreement", "用户协议", 1)
        }

        fun showPrivacy(context: Context) {
            XMMmkvUtil.set("agreementDialogIsClick", true)
            H5Helper.showWeb(context, "privacy_agreement", "隐私政策", 1)
        }
    }

    /**
     * Returns true for every key so none reaches the dialog's default handling; back finishes the
     * owner activity instead of cancelling the dialog.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ownerActivity?.finish()
        }
        return true
    }

    fun setCallBack(mCallBack: AgreementCallBack?) {
        this.mCallBack = mCallBack
    }
}
