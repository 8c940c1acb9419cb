/*
 * Maps an edit type code to a picture-picking screen and starts that screen from the home camera
 * activity when invoked as a click callback.
 */
package com.qs.camera.seek.beauty.ui.camera

import com.qs.camera.beauty.ui.camera.XMHomeCameraActivity
import android.content.Intent
import com.qs.camera.beauty.ui.camera.XMSelectPictureBaseVMActivity

/**
 * @Global 按编辑类型跳转选图页面
 *
 */
class EditTypeClick(private val editType: Int, private val activity: XMHomeCameraActivity) :
    () -> Unit {
    override fun invoke() {
        // Type 10 opens XMChoosePictureBaseActivity with no extras; 11, 13, 14 and 15 open
        // XMSelectPictureBaseVMActivity and pass the same code as the "type" extra; any other code
        // does nothing.
        if (editType == 10) {
            activity.startActivity(
                Intent(
                    activity, XMChoosePictureBaseActivity::class.java
                )
            )
        } else if (editType == 11) {
            val intent = Intent(
                activity, XMSelectPictureBaseVMActivity::class.java
            )
            // The extra repeats editType, so editType 14, for example, arrives as type 14 in the
            // selection screen.
            intent.putExtra("type", 11)
            activity.startActivity(intent)
        } else if (editType == 13) {
            val intent = Intent(
                activity, XMSelectPictureBaseVMActivity::class.java
            )
            intent.putExtra("type", 13)
            activity.startActivity(intent)
        } else if (editType == 14) {
            val intent = Intent(
                activity, XMSelectPictureBaseVMActivity::class.java
            )
            intent.putExtra("type", 14)
            activity.startActivity(intent)
        } else if (editType == 15) {
            val intent = Intent(
                activity, XMSelectPictureBaseVMActivity::class.java
            )
            intent.putExtra("type", 15)
            activity.startActivity(intent)
        }
    }
}
