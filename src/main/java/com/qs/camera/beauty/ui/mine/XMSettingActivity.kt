/*
 * Settings screen. initV wires each row to its action, and initD observes the two view models for
 * the answers to the update check and the feedback call. Both view models come from one factory:
 * it builds a MainViewModel, or a FeedbackViewModel for any other class, each over its own
 * DataSource. Results reach the screen only through the observers registered in initD.
 */
package com.qs.camera.beauty.ui.mine

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.widget.Switch
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.agreement.AgreementStore
import app.ext.setClickListener
import app.repository.FeedbackRepository
import app.repository.MainRepository
import app.repository.datasource.DataSource
import com.google.gson.Gson
import com.qs.camera.beauty.dialog.XMDeleteUserDialog
import com.qs.camera.beauty.model.XMFeedback
import com.qs.camera.beauty.model.XMUpdateInfoBean
import com.qs.camera.beauty.model.XMUpdateRequest
import com.qs.camera.beauty.ui.base.XMBaseActivity
import com.qs.camera.beauty.ui.edit.XMEditContentDialog
import com.qs.camera.beauty.ui.webview.H5Helper
import com.qs.camera.beauty.util.XMChannelUtil
import com.qs.camera.beauty.util.XMSPUtils
import com.qs.camera.beauty.util.XMToastUtils
import com.qs.camera.beauty.viewmodel.FeedbackViewModel
import com.qs.camera.beauty.viewmodel.MainViewModel
import com.qs.camera.seek.beauty.R
import java.io.File

/**
 * Settings: the camera mirror switch that the capture reads, the agreements, the update check,
 * feedback, and withdrawing consent.
 */
class XMSettingActivity : XMBaseActivity() {

    /**
     * Any class other than MainViewModel gets a FeedbackViewModel. The unchecked cast holds
     * because these two classes are the only ones requested below.
     */
    private val factory = object : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T =
            (if (modelClass == MainViewModel::class.java) MainViewModel(MainRepository(DataSource()))
            else FeedbackViewModel(FeedbackRepository(DataSource()))) as T
    }
    /**
     * This is lazy, so the provider is first asked once the activity exists. The provider returns
     * the same instance per class for this activity.
     */
    private val mainViewModel by lazy { ViewModelProvider(this, factory).get(MainViewModel::class.java) }
    private val feedbackViewModel by lazy { ViewModelProvider(this, factory).get(FeedbackViewModel::class.java) }

    override fun setLayoutId() = R.layout.qt_activity_setting_wm

    override fun initV(savedInstanceState: Bundle?) {
        val mirror = findViewById<Switch>(R.id.switch_mirror)
        mirror.isChecked = XMSPUtils.getInstance().getBoolean("camera_mirror", false)
        // The value is written on every flip, so no separate save step is needed. With no stored
        // value, the switch starts off.
        mirror.setOnCheckedChangeListener { _, checked -> XMSPUtils.getInstance().put("camera_mirror", checked) }
        findViewById<TextView>(R.id.tv_user_agreement).setClickListener { H5Helper.showWeb(this, "user_agreement", "用户协议", 1) }
        findViewById<TextView>(R.id.tv_privacy_agreement).setClickListener { H5Helper.showWeb(this, "privacy_agreement", "隐私政策", 1) }
        findViewById<TextView>(R.id.tv_update).setClickListener {
            // The request names the channel, app source and config key. The answer comes back
            // through mainUpdate in initD.
            mainViewModel.getMainUpdate(XMUpdateRequest().apply {
                channelName = XMChannelUtil.getChannel(this@XMSettingActivity)
                appSource = "xmxj"
                configKey = "app_update"
            })
        }
        findViewById<TextView>(R.id.tv_feedback).setClickListener {
            val dialog = XMEditContentDialog(this, "意见反馈")
            dialog.setConfirmListen(object : XMEditContentDialog.OnClickListen {
                override fun onClickConfirm(content: String) {
                    feedbackViewModel.sendFeedback(XMFeedback().apply {
                        // Each feedback sends the device's ANDROID_ID and the installed
                        // versionName along with the text.
                        deviceId = Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID)
                        appSource = "xmxj"
                        this.content = content
                        appVersion = packageManager.getPackageInfo(packageName, 0).versionName
                    })
                }
            })
            dialog.show()
        }
        findViewById<TextView>(R.id.tv_withdraw).setClickListener {
            val dialog = XMDeleteUserDialog(this)
            dialog.setSureListen(object : XMDeleteUserDialog.OnClickListen {
                override fun onClickSure() = withdrawConsent()
            })
            dialog.show()
        }
    }

    override fun initD() {
        mainViewModel.mainUpdate.observe(this) {
            // configValue is itself JSON, which is parsed into XMUpdateInfoBean. If versionId
            // equals the installed versionName, only the up-to-date toast is shown.
            val info = Gson().fromJson(it.configValue, XMUpdateInfoBean::class.java)
            if (info?.versionId == packageManager.getPackageInfo(packageName, 0).versionName) {
                XMToastUtils.showShort("您已是最新版本")
            } else {
                // Any other version shows the release notes and a button that opens downloadUrl in
                // whichever app handles the link.
                AlertDialog.Builder(this).setTitle("发现新版本").setMessage(info?.versionBody)
                    .setPositiveButton("立即更新") { _, _ -> startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(info?.downloadUrl))) }
                    .show()
            }
        }
        feedbackViewModel.feedbackResult.observe(this) { XMToastUtils.showShort(it) }
    }

    /** As the dialog says: consent and every stored preference cleared, then the app closed. */
    private fun withdrawConsent() {
        // Every preferences file is cleared, opened by its name without ".xml". commit writes
        // synchronously, so the clearing is finished before the app closes.
        File(applicationInfo.dataDir, "shared_prefs").list()?.forEach {
            getSharedPreferences(it.removeSuffix(".xml"), MODE_PRIVATE).edit().clear().commit()
        }
        // Marks consent as withdrawn in AgreementStore. finishAffinity then closes this activity
        // and those below it in the task.
        AgreementStore.agreementStatus = false
        finishAffinity()
    }
}
