/*
 * Activity that only sets the qt_activity_manage_space_wm layout. Its view and data init hooks do
 * nothing.
 */
package com.qs.camera.beauty.ui.home

import android.os.Bundle
import com.qs.camera.beauty.ui.base.XMBaseActivity
import com.qs.camera.seek.beauty.R

class XMManageSpaceBaseActivity : XMBaseActivity() {
    override fun setLayoutId(): Int {
        return R.layout.qt_activity_manage_space_wm
    }

    override fun initV(savedInstanceState: Bundle?) {
    }

    override fun initD() {
    }
}
