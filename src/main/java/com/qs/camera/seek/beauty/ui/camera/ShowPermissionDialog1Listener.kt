/*
 * Confirm callback for a permission tip dialog. Action 1 asks again through
 * checkAndRequestPermission1, passing the stored type and isShowVideo unchanged. Any other action
 * hands off to XMPermissionUtil.goToSetting.
 */
package com.qs.camera.seek.beauty.ui.camera

import com.qs.camera.beauty.ui.camera.XMHomeCameraActivity
import com.qs.camera.beauty.dialog.XMPermissionsTipDialog
import com.qs.camera.beauty.util.XMPermissionUtil

/**
 * @Global 权限提示弹框的确认回调
 *
 */
class ShowPermissionDialog1Listener(
    private val action: Int,
    private val activity: XMHomeCameraActivity,
    private val type: Int,
    private val isShowVideo: Boolean
) : XMPermissionsTipDialog.OnSelectQuitListener {
    override fun sure() {
        if (action == 1) {
            //重新申请权限
            activity.checkAndRequestPermission1(type, isShowVideo)
        } else {
            XMPermissionUtil.goToSetting(activity)
        }
    }
}
