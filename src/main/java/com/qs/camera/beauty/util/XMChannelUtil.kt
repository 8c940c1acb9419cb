package com.qs.camera.beauty.util

import android.content.Context
import android.content.pm.PackageManager

object XMChannelUtil {

    /** The UMENG_CHANNEL meta-data of the manifest's application, or "" when it is missing. */
    fun getChannel(context: Context): String = try {
        context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            .metaData?.get("UMENG_CHANNEL")?.toString() ?: ""
    } catch (e: PackageManager.NameNotFoundException) {
        ""
    }
}
