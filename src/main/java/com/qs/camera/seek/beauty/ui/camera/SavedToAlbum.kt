/*
 * After a save, clears the image cache and shows a saved-to-album toast, then waits 500 ms before
 * resetting the continuous-shot view.
 */
package com.qs.camera.seek.beauty.ui.camera

import com.qs.camera.beauty.ui.camera.XMHomeCameraActivity
import com.qs.camera.beauty.util.XMToastUtils
import kotlinx.coroutines.delay

/**
 * @Global 已存入相册
 *
 */
suspend fun XMHomeCameraActivity.savedToAlbum() {
    cleanImageCache()
    XMToastUtils.showShort("已保存到相册")
    delay(500)
    initContinuousModelView()
}
