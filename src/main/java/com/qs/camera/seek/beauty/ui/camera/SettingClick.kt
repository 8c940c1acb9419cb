/*
 * Click handler for settings that reports a "setting" event through MobclickAgent and then opens
 * XMSettingActivity.
 */
package com.qs.camera.seek.beauty.ui.camera

import com.qs.camera.beauty.ui.camera.XMHomeCameraActivity
import android.content.Intent
import com.qs.camera.beauty.ui.mine.XMSettingActivity
import com.umeng.analytics.MobclickAgent

/**
 * @Global 设置
 *
 */
class SettingClick(private val activity: XMHomeCameraActivity) : () -> Unit {
    override fun invoke() {
        // The event is sent before navigation starts.
        MobclickAgent.onEvent(activity, "setting")
        activity.startActivity(
            Intent(
                activity, XMSettingActivity::class.java
            )
        )
    }

}
