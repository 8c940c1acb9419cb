package com.qs.camera.beauty.util

object XMPermissionConstants {

    const val PERMISSION_TOAST_STR_WRITE_EXTERNAL_STORAGE = "需要存储权限才能保存和读取图片，请在设置中开启"
}
