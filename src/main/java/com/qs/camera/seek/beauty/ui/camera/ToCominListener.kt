/*
 * On close, this result callback stores the current time under a per-type XMMmkvUtil key, then
 * opens XMTakeCamBaseActivity for that type with isTake set to true.
 */
package com.qs.camera.seek.beauty.ui.camera

import com.qs.camera.beauty.ui.camera.XMHomeCameraActivity
import android.content.Intent
import com.gzh.luck.listener.YResultCallBack
import com.qs.camera.beauty.ui.camera.XMTakeCamBaseActivity
import com.qs.camera.beauty.util.XMMmkvUtil

class ToCominListener(
    private val type: Int,
    private val activity: XMHomeCameraActivity
) : YResultCallBack {
    /**
     * Success needs no action; all the work happens in onClose.
     */
    override fun onSuccess() {

    }

    override fun onClose() {
        // Type 3, for example, writes under the key "home_func_unlock_3".
        XMMmkvUtil.set("home_func_unlock_" + type, System.currentTimeMillis())
        val intent = Intent(activity, XMTakeCamBaseActivity::class.java)
        intent.putExtra("type", type)
        intent.putExtra("isTake", true)
        activity.startActivity(intent)
    }
}
