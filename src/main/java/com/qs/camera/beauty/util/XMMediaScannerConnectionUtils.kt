package com.qs.camera.beauty.util

import android.content.Context
import android.media.MediaScannerConnection
import java.io.File

object XMMediaScannerConnectionUtils {

    /** Scans a saved file so the gallery shows it. */
    @JvmStatic
    fun refresh(context: Context, file: File) {
        MediaScannerConnection.scanFile(context, arrayOf(file.absolutePath), null, null)
    }
}
