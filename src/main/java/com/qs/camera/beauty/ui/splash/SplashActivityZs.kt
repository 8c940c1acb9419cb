/*
 * Splash screen that gates startup on agreement consent. initV first refreshes the stored
 * agreement page addresses, then proceeds at once when consent was saved on an earlier launch, or
 * shows AgreementDialog; agreeing saves consent, runs the application's post-consent
 * initialization and proceeds, while declining closes the screen. Proceeding requests account keys
 * and posts a task that opens the camera home screen three seconds later. mHandler holds that
 * delayed task, and clearing it in onDestroy keeps the home screen from opening after the splash
 * is gone.
 */
package com.qs.camera.beauty.ui.splash

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.KeyEvent

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import sdk.account.info.AccountInfoCallback
import sdk.account.info.AccountInfoHelper

import app.agreement.AgreementStore

import com.qs.camera.beauty.app.XMMyApplication
import com.qs.camera.beauty.model.XMAgreementConfig
import com.qs.camera.beauty.net.CommonResultXM
import com.qs.camera.beauty.net.RetrofitClientXM
import com.qs.camera.beauty.ui.base.XMBaseActivity
import com.qs.camera.beauty.ui.camera.XMHomeCameraActivity
import com.qs.camera.beauty.util.XMChannelUtil
import com.qs.camera.beauty.util.XMMmkvUtil
import com.qs.camera.seek.beauty.R

class SplashActivityZs : XMBaseActivity() {

    /**
     * The no-argument Handler binds to the looper of the thread creating the activity, the main
     * thread, so mGoMainTask runs on the UI thread.
     */
    private val mHandler = Handler()
    private val mGoMainTask = Runnable {
        val intent = Intent(this, XMHomeCameraActivity::class.java)
        // CLEAR_TOP removes activities above an existing home instance instead of stacking a
        // second one; finish() then drops the splash from the back stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(intent)
        finish()
    }

    override fun setLayoutId(): Int {
        return R.layout.qt_activity_splash_wm
    }

    override fun initV(savedInstanceState: Bundle?) {
        // Runs before the consent check on every launch so the dialog's links can find stored
        // addresses; on the network path the fetch is asynchronous and may complete after the
        // dialog appears.
        getAgreementList()
        if (AgreementStore.agreementStatus) {
            next()
        } else {
            AgreementDialog.showAgreementDialog(this, object : AgreementDialog.AgreementCallBack {
                override fun onAgree() {
                    // Consent is saved first, so later launches skip the dialog and call next
                    // directly.
                    AgreementStore.agreementStatus = true
                    (XMMyApplication.getInstance() as XMMyApplication).initAfterAgreement()
                    next()
                }

                override fun onDelay() {
                    finish()
                }

            })
        }
    }

    fun next() {
        getAccountInfo()
        // The account request is not awaited, so navigation after 3000 ms happens whether or not
        // its callback has fired.
        mHandler.postDelayed(mGoMainTask, 3000)
    }

    @SuppressLint("MissingSuperCall")
    public override fun onDestroy() {
        super.onDestroy()
        // Passing null removes every pending callback and message on this handler, including
        // mGoMainTask.
        mHandler.removeCallbacksAndMessages(null)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back is swallowed while the splash shows; other keys go to the default handling.
        return if (event!!.keyCode == KeyEvent.KEYCODE_BACK) true else super.onKeyDown(keyCode, event)
    }

    override fun initD() {

    }
    private fun getAccountInfo() {
        AccountInfoHelper.requestAccountInfo("xmxj",
            false,
            null, object : AccountInfoCallback() {

                // Stores the two returned values under "ak" and "sk" in key-value storage.
                override fun zijieInfro(ak:String?, sk:String?){
                    XMMmkvUtil.set("ak", ak)
                    XMMmkvUtil.set("sk", sk)
                }
            })
    }

    // Baidu channel builds use fixed agreement pages; other channels load them from the server
    private fun getAgreementList(){
        // The match is a substring test on the channel name; all four keys are written
        // synchronously, so no network call is made on this path.
        if (XMChannelUtil.getChannel(this).contains("baidu")) {
            XMMmkvUtil.set("privacy_agreement", "https://h5.agreement-host.example/protocol-config/xmxj/8929b917e6be429eb5e08b4cae034984.html")
            XMMmkvUtil.set("user_agreement", "https://h5.agreement-host.example/protocol-config/xmxj/e29c5b2c0c5e48b899faa79a0c276caf.html")
            XMMmkvUtil.set("sdk_list_agreement", "https://h5.agreement-host.example/protocol-config/comm/422d7ea39afe448898c771c2d5652ef5.html")
            XMMmkvUtil.set("detailed_list_agreement", "https://h5.agreement-host.example/protocol-config/comm/30e43258fc7541edb9b37721a28d9364.html")
        }else{
            // A scope with only a Job has no dispatcher, so launch runs on Dispatchers.Default off
            // the main thread, and the scope is not tied to the activity, so the request can
            // finish after the splash closes.
            CoroutineScope(Job()).launch {
                try {
                    try {
                        // Any exception from the request or parsing is caught below and discarded,
                        // leaving previously stored addresses as they were.
                        val result: CommonResultXM<List<XMAgreementConfig>> =
                            RetrofitClientXM(2).service.getAgreementConfig()
                        // Only a 200 code with data updates storage; if two entries share a type,
                        // the later one overwrites the earlier, and other types are ignored.
                        if (result.code == 200 && result.data != null) {
                            val config: List<XMAgreementConfig> = result.data!!
                            // protocol types: 1 privacy, 2 user, 7 SDK list, 8 detailed list
                            for (c in config) {
                                if (c != null && c.protocolType != null && c.protocolType == 1)
                                    XMMmkvUtil.set("privacy_agreement", c.protocolUrl)
                                if (c != null && c.protocolType != null && c.protocolType == 2)
                                    XMMmkvUtil.set("user_agreement", c.protocolUrl)
                                if (c != null && c.protocolType != null && c.protocolType == 7)
                                    XMMmkvUtil.set("sdk_list_agreement", c.protocolUrl)
                                if (c != null && c.protocolType != null && c.protocolType == 8)
                                    XMMmkvUtil.set("detailed_list_agreement", c.protocolUrl)
                            }
                        }
                    }catch (e: Exception) {
                    }
                }catch (e: Exception) {
                }
            }
        }
    }

}
